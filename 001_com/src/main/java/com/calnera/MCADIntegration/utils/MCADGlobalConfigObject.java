/*
 * Holds one integration-wide set of settings: maps between CAD and Mx types, relationships,
 * policies, formats, attributes and class groupings, plus on/off flags and plain string values.
 * The map setters parse newline-separated records of the form key|values, with values often
 * comma-separated, into Hashtables whose values are Vectors of Strings. The getters and lookup
 * methods read those tables, and several of them join two tables on the same CAD relationship key.
 * The ...ToString methods write the tables back as record text, and getXmlNode wraps that text and
 * the flags in a "gsettings" ParseNode tree. Preference values stored through setPreferenceValue
 * feed the readers for default type policies and default config tables.
 */
package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All state is per instance and held in Hashtables and Vectors. Many getters return the stored
 * table or Vector itself, so a caller that changes the result changes this configuration.
 */
public class MCADGlobalConfigObject implements Serializable {
    
    /**
     * CAD type mapped to a Vector of Mx type strings, filled by setBusTypeMap. An entry may carry
     * a bracketed suffix, which isMajorType strips through getActualTypeNameFromMappedString
     * before comparing.
     */
    private Hashtable             _MCADMxBusTypeMapper = null;
    /**
     * CAD relationship text mapped to a two-element Vector, [direction, Mx relationship name],
     * filled by setRelationshipMap. Every relationship getter depends on index 0 being the
     * direction and index 1 being the name.
     */
    private Hashtable             _MCADTypeRelMap = null;
    /**
     * Type mapped to a Vector of policies. getDefaultPolicyForType treats element 0 as the
     * default, and the keys of this map are what isMCADType accepts.
     */
    private Hashtable             _MxTypePolicyMap = null;
    private Hashtable             _MxTypeChangeMap = null;
    /**
     * Keyed by "cadType|mxType", with a one-element Vector that holds the format, as built by
     * setTypeFormatMap.
     */
    private Hashtable             _MCADTypeFormatMap = null;
    /**
     * The key is everything before the last comma of a record and the value Vector collects the
     * text after it. For example, the record "Assembly,Title|Document,Description" stores key
     * "Assembly,Title|Document" with the value ["Description"], which is the key layout that
     * getAttributeNameFromMapping builds.
     */
    private Hashtable             _CADMxAttributesMap = null;
    private Hashtable             _MxCADAttributesMap = null;
    /**
     * Relationship attribute maps are built by createMapFromString, so a record
     * "Rel1,Qty|MxRel,Quantity" stores key "Rel1,Qty" with ["MxRel","Quantity"]. getAttribute
     * expects exactly that two-element value.
     */
    private Hashtable             _CADMxRelAttributesMap = null;
    private Hashtable             _MxCADRelAttributesMap = null;
    /**
     * CAD relationship mapped to a Vector of class names. getMxRelNameDirnTableForClass and
     * isRelationshipOfClass look each of its keys up in _MCADTypeRelMap, so every key here must
     * also be present there.
     */
    private Hashtable             _MxRelationshipClassMap = null;
    /**
     * CAD type mapped to a Vector of derived-output types. A record with nothing after "|" stores
     * an empty Vector.
     */
    private Hashtable             m_MxCadTypeToDerivedOutputMapping = null;
    /**
     * Feature name mapped to a one-element Vector holding the JPO name. The recognition-program
     * map and the two policy-state maps below use the same one-element shape.
     */
    private Hashtable             _MxFeatureJPOMap = null;
    /**
     * Class name mapped to a Vector of CAD types, read by getTypeListForClass. The classes
     * "TYPE_FAMILY_LIKE" and "TYPE_DERIVEDOUTPUT_LIKE" are looked up by name elsewhere in this
     * class.
     */
    private Hashtable             _MxTypeClassMap = null;
    private Hashtable             _MxRecognitionProgramMap =null;
    /**
     * CAD type mapped to a Vector of template types. getCADTypeForTemplateType searches these
     * Vectors in the reverse direction.
     */
    private Hashtable             _TypeTemplateMap = null;
    /**
     * Has the same key and value layout as _MxCADAttributesMap and is filled by the same parser.
     */
    private Hashtable             _MxToCADMandatoryAttrMap = null;    
    private Hashtable             _PolicyFinalizationStateMap = null;
    private Hashtable             _PolicyReleasedStateMap = null;
    
    /**
     * Each flag is read through booleanValue(), so it must hold a Boolean before its getter runs.
     * The constructor gives most of them a default, and the String setters replace them through
     * Boolean.valueOf.
     */
    private Boolean               _bEnableMajorRevCreation;
    private Boolean               _bCheckHashcodeInAllDirEnabled;
    private Boolean               _bCheckHashcodeObsoleteFileEnabled;
    private Boolean               _bAttribureBasedFinalization;
    private Boolean               _bDisableConfigurations;
    private Boolean               _bUseLateralViewMustInCheckout;
    private Boolean               _bExpandedSubComponent;
    private Boolean               _bAttributeBasedConfigurations;
    private Boolean               _bCreateDerivedOutputObj;
    /**
     * Kept as a String rather than a Boolean. setAcquireLockOnCheckin stores it unchanged and
     * getXmlNode writes it out unchanged.
     */
    private String                m_AcquireLockOnCheckin;
    private Boolean               _bRenameFileInServer;
    private Boolean               _bEnableHashcodeComputation;
    private Boolean               _bShowCheckoutWarningMessages;
    private Boolean               _bUniqueInstanceNameInDB;
    private Boolean               _bPurgeAllMinorsDuringFinalization;
    private Boolean               _bAllowLeapFroggingInCheckin;
    private Boolean               _bAllowVirtualStructureFinalizaton;    
    private Boolean               _bCreateVersionObjects;
    private Boolean               _bConfigUIEnabled;
    private Boolean               _bProcessIndividualFamilyInstance;
    
    /**
     * Table names appended by setAdminTables, which splits on "|". AdminTablesToString joins them
     * with "," instead.
     */
    private Vector                _AdminTables = null;
    
    // user exit events registered by the administrator
    private Vector                _UserExitRegisteredEvents = null;
    
    // excluded types
    private Hashtable             _ExcludedTypeMap = null;
    
    /**
     * Both of these flags are set to false in the constructor, so their getters and the toString
     * calls in getXmlNode have a value to read.
     */
    private Boolean               _bEnableRapidFileAccess = null;
    private Boolean               _bUsePreviousObjectStore = null;
    
    // enables the batch processor for rename
    private Boolean               _bEnableBatchProcessorForRename = null;

    // UUID conflict check flag
    private Boolean               _bCheckUUIDConflict;

    // optional auto recognition
    private	Boolean				_bEnableAutoRecognition;

    // background checkin
    private Boolean               _bBackgroundCheckin;

    // check effectivity dates across revisions for obsolete MCAD files
    private Boolean               _bCheckObsoleteAcrossRevisions = null;
    
    // interface attribute mapping with configurable Enterprise Part and Rel attributes
    private Hashtable             IEFPartCADRelAttrMapping = null;   
    /**
     * Unlike the other maps, the two IEFPart mappings append to the Vector of an existing key, so
     * repeated keys across records or calls collect every value.
     */
    private Hashtable             IEFPartCADObjectAttrMapping = null;
    
    // attributes which a custom JPO can use to map custom interface attributes
    private Vector                 _MappedInterfaceAttributes = null;
    /**
     * These string settings start as "" in the constructor. Their setters store the given value
     * without trimming or checking it.
     */
    private String _sCSEName;
    private String _sNotificationCriteriaJPO;
    private String _sNonSupportedCharacters;
    private String _sEBOMRefDesignator;
    private String _preferencePageLayoutJPOName;
    private String _sEBOMRegistryTNR;
    private String _sMassPromoteRegistryTNR;
    private String _sSourceDetails;
    
    /**
     * Not set in the constructor, so getRenameSaveAsRelatedDocumentJPO returns null until
     * setRenameSaveAsRelatedDocumentJPO has been called.
     */
    private String _sRenameSaveAsRelatedDocumentJPO;

    private String _sCheckinRevisionBehavior;
   	private String _sUUIDConflictAdminRole;
    
    /**
     * Custom attribute name mapped to a String value. getXmlNode writes a "customattributes" node
     * only when this table is non-empty.
     */
    private Hashtable  customAttributesTable = null;
    /**
     * Preference values keyed by the attribute name with its leading "IEF-Pref-" removed. A value
     * may take the form "(type)value", which getPreferenceValue and getPreferenceType split apart.
     */
    private Hashtable _preferenceNameValMap = null;
    /**
     * Cache from relationship class to a table of Mx relationship name and direction. An entry is
     * built on the first request and kept, so it reflects the maps as they were at that time.
     */
    Hashtable 	_mxRelsOfClass = new Hashtable();

	private final String RECORD_SEP 				= "&";
    /**
     * KEYVALUEPAIR_SEP and KEYVALUE_SEP lay out custom attribute text, DATA_SEP splits default
     * policy lists, PAGENAME_SEP splits config-table records, and TABLENAME_SEP splits
     * "page$table" keys.
     */
    private final String KEYVALUEPAIR_SEP 		= "\n";
    private final String KEYVALUE_SEP 			= "|";
    private final String DATA_SEP 				= ",";
    private final String PAGENAME_SEP 			= "@";
    private final String TABLENAME_SEP          = "$";
    
    public static final String FEATURE_EBOMSYNCHRONIZE = "EBOMSynchronize";
    public static final String FEATURE_FINALIZE = "Finalize";
    public static final String FEATURE_UNDOFINALIZE = "UndoFinalize";
    public static final String FEATURE_PURGE = "Purge";
    public static final String FEATURE_RENAME = "Rename";
    public static final String FEATURE_SAVEAS = "SaveAs";
    public static final String FEATURE_CHECKOUT = "checkout";
    public static final String DEFAULT_OPERATION = "default";
    public static final String FEATURE_CHECKIN = "Checkin";
    public static final String FEATURE_LOCK_UNLOCK = "LockUnLock";
    public static final String FEATURE_RECOGNIZE_VERSION = "RecognizeVersion";
    public static final String FEATURE_DESIGN_CHANGE_REPORT =
        "DesignChangeReport";
    public static final String FEATURE_VERSIONS_CLIENT = "VersionsClient";
    
    public static final String FEATURE_VERSIONS_SERVER = "VersionsServer";
    
    public static final String FEATURE_RELATED_DRAWINGS = "RelatedDrawings";
    public static final String FEATURE_RELATED_MODELS      = "RelatedModels";
    public static final String FEATURE_WHERE_USED          = "WhereUsed";
    public static final String FEATURE_REVISIONS        = "Revisions";
    public static final String FEATURE_RELATED_ITEMS = "RelatedItems";
    public static final String FEATURE_NAVIGATE        = "Navigator";
    public static final String FEATURE_MY_LOCKED_OBJECTS = "MyLockedObjects";
    public static final String FEATURE_SEARCH             = "Search";
    public static final String FEATURE_ATTRIBSYNCH = "AttribSynch";
    public static final String FEATURE_START_DESIGN = "StartDesign";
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

    // preference attribute names
    public static final String Attr_IEF_Pref_MCADInteg_CheckOutDirectory = "IEF-Pref-MCADInteg-CheckOutDirectory";
    public static final String Attr_IEF_Pref_MCADInteg_CopyAttribOnCheckout ="IEF-Pref-MCADInteg-CopyAttribOnCheckout";
    public static final String Attr_IEF_Pref_MCADInteg_LoadObjectsInCADTool ="IEF-Pref-MCADInteg-LoadObjectsInCADTool";
    public static final String Attr_IEF_Pref_MCADInteg_SelectChildItems ="IEF-Pref-MCADInteg-SelectChildItems";
    public static final String Attr_IEF_Pref_MCADInteg_LockObjectOnCheckout ="IEF-Pref-MCADInteg-LockObjectOnCheckout";
    public static final String Attr_IEF_Pref_MCADInteg_SelectFirstLevelChildren ="IEF-Pref-MCADInteg-SelectFirstLevelChildren";
    public static final String Attr_IEF_Pref_MCADInteg_DeleteLocalFileOnCheckin="IEF-Pref-MCADInteg-DeleteLocalFileOnCheckin";
    public static final String Attr_IEF_Pref_IEF_DeleteFilesBehaviourOnCheckin="IEF-Pref-IEF-DeleteFilesBehaviourOnCheckin";
    public static final String Attr_IEF_Pref_MCADInteg_CopyAttribOnCheckin ="IEF-Pref-MCADInteg-CopyAttribOnCheckin";
    public static final String Attr_IEF_Pref_MCADInteg_CreateVersionOnCheckin ="IEF-Pref-MCADInteg-CreateVersionOnCheckin";
    public static final String Attr_IEF_Pref_MCADInteg_LockObjectOnCheckin ="IEF-Pref-MCADInteg-LockObjectOnCheckin";
    public static final String Attr_IEF_Pref_MCADInteg_BackgroundCheckin ="IEF-Pref-MCADInteg-BackgroundCheckin";
    public static final String Attr_IEF_Pref_MCADInteg_PreCheckInEvaluation ="IEF-Pref-MCADInteg-PreCheckInEvaluation";
    public static final String Attr_IEF_Pref_IEF_ProcessInactiveInstances ="IEF-Pref-IEF-ProcessInactiveInstances";
    public static final String Attr_IEF_Pref_IEF_ExpandAllSharedDesigns ="IEF-Pref-IEF-ExpandAllSharedDesigns";
    public static final String Attr_IEF_Pref_IEF_EnableProgressiveLoading ="IEF-Pref-IEF-EnableProgressiveLoading";

    // checkin revisioning options
    public static final String ALLOW_REVISIONING_WITH_NEXT_DEFAULT = "Allow Revisioning with NEXT default";
    public static final String ALLOW_REVISIONING_WITHOUT_NEXT_DEFAULT = "Allow Revisioning without NEXT Default";
    public static final String ALLOW_REVISIONING_WITH_LATEST_UNFINALIZED_DEFAULT = "Allow Revisioning with latest unfinalized default";
    public static final String DISALLOW_REVISIONING = "Disallow Revisioning";

    // default config tables and default type policy settings preference
    public static final String DEFAULT_CONFIG_TABLES = "IEF-DefaultConfigTables";
    public static final String DEFAULT_TYPE_POLICY_SETTINGS = "MCADInteg-DefaultTypePolicySettings";
    
    // options for "Acquire Lock On Checkin"
    public static final String ACQUIRE_LOCK_OPTION_NEVER    = "NEVER";
    public static final String ACQUIRE_LOCK_OPTION_ALWAYS    = "ALWAYS";
    public static final String ACQUIRE_LOCK_OPTION_OVERRIDE    = "OVERRIDE";
    public static final String ACQUIRE_LOCK_OPTION_SELECT    = "SELECT";

    //constants for page enforcement validation
    public static final String PAGE_CHECKIN = "Checkin";
    public static final String PAGE_CHECKOUT = "Checkout";
    public static final String PAGE_LOCKUNLOCK = "LockUnlock";
    public static final String PAGE_RECOGNIZE_VERSION = "RecognizeVersion";
    public static final String PAGE_FINALIZE = "Finalize";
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
    public static final String PAGE_START_DESIGN = "StartDesign";
    /**
     * Constructor.
     */
    
    public MCADGlobalConfigObject() {
        
        // Every map is created here so that setters and lookups can use them without null checks.
        // _ExcludedTypeMap is the exception: it stays null until setExcludedTypeMap is called, and
        // isExcludedType allows for that.
        _MCADMxBusTypeMapper = new Hashtable();
        _MCADTypeRelMap =  new Hashtable();
        _MxTypePolicyMap = new Hashtable();
        _MCADTypeFormatMap = new Hashtable();
        m_MxCadTypeToDerivedOutputMapping = new Hashtable();
        
        _CADMxAttributesMap  = new Hashtable();
        _MxCADAttributesMap  = new Hashtable();
        _CADMxRelAttributesMap  = new Hashtable();
        _MxCADRelAttributesMap  = new Hashtable();
        _MxRelationshipClassMap = new Hashtable();

        customAttributesTable = new Hashtable();
        _MxFeatureJPOMap = new Hashtable();
        _MxTypeClassMap = new Hashtable();
        _MxRecognitionProgramMap = new Hashtable();
        _preferenceNameValMap = new Hashtable();
        _TypeTemplateMap = new Hashtable();
        _MxToCADMandatoryAttrMap = new Hashtable();
        _PolicyFinalizationStateMap = new Hashtable();
        _PolicyReleasedStateMap = new Hashtable();
        _MxTypeChangeMap = new Hashtable();
        // set flags to default values
        _bEnableMajorRevCreation = new Boolean(false);
        _bAttribureBasedFinalization = new Boolean(false);
        _bDisableConfigurations = new Boolean(false);
        _bUseLateralViewMustInCheckout = new Boolean(false);
        // These three flags default to true while the neighbouring ones default to false, so a
        // setter given anything other than "true" turns them off.
        _bExpandedSubComponent = new Boolean(true);
        _bRenameFileInServer = new Boolean(true);
        _bAttributeBasedConfigurations = new Boolean(true);
        _bCreateDerivedOutputObj = new Boolean(false);
        _sCSEName = new String("");
        _sNotificationCriteriaJPO = new String("");
        _sNonSupportedCharacters = new String("");
        _sEBOMRefDesignator = new String("");
         
        m_AcquireLockOnCheckin = new String(""); 
        
        // Hashcode computation defaults to on, and checking hashcodes in all directories defaults
        // to off.
        _bEnableHashcodeComputation = new Boolean(true);
        _bCheckHashcodeInAllDirEnabled = new Boolean(false);
        _preferencePageLayoutJPOName = new String("");
        _sEBOMRegistryTNR = new String("");
        _sMassPromoteRegistryTNR = new String("");
        _bShowCheckoutWarningMessages = new Boolean(true);
        
        // enforce unique instance names in the database
        _bUniqueInstanceNameInDB = new Boolean(true);

        _sSourceDetails = new String("");
        _bPurgeAllMinorsDuringFinalization = new Boolean(false);
        _sCheckinRevisionBehavior = new String("");
        _bAllowLeapFroggingInCheckin = new Boolean(false);
        _bAllowVirtualStructureFinalizaton = new Boolean (false);

        _bCreateVersionObjects = new Boolean(true);

        _bConfigUIEnabled = new Boolean(false);

        // The 4 is only an initial capacity. The Vector grows as setAdminTables appends to it.
        _AdminTables = new Vector(4);
        
        _UserExitRegisteredEvents = new Vector();

        _bEnableRapidFileAccess = new Boolean (false);

        _bProcessIndividualFamilyInstance = new Boolean(false);

        _bBackgroundCheckin = new Boolean(false);
        
        _bUsePreviousObjectStore = new Boolean(false);
        
        _bEnableBatchProcessorForRename = new Boolean(false);

        _bCheckUUIDConflict = new Boolean(true);
        _sUUIDConflictAdminRole = new String("");

         _bEnableAutoRecognition = new Boolean(true);
         
         // The String constructor of Boolean yields true only for "true", ignoring case, so ""
         // makes this flag false.
         _bCheckObsoleteAcrossRevisions = new Boolean ("");
         
         IEFPartCADRelAttrMapping = new Hashtable();   
         IEFPartCADObjectAttrMapping = new Hashtable();
         
         _MappedInterfaceAttributes = new Vector();
         
    }
    
    
    
    /**
     * Get the derived output types mapped to the specified CAD Type.
     */
    public Vector getMappedDependentDocs (String MapTypeFrom) {
        // Returns the stored Vector itself, or null when the CAD type has no derived-output entry.
        Vector vv = ( Vector ) m_MxCadTypeToDerivedOutputMapping.get(MapTypeFrom);
        return vv;
    }
    
    /**
     * Get all Matrix Types mapped to the specified CAD Type.
     */
    public Vector getMappedBusTypes (String MapTypeFrom) {
        // Returns null for an unmapped CAD type. getValidFamilyTypes iterates the result directly,
        // so every family-class CAD type needs an entry here.
        Vector vv = ( Vector ) _MCADMxBusTypeMapper.get(MapTypeFrom);
        return vv;
    }
    /**
     * Return Available Keys of Mx to CAD Dep Docs Mapping .
     */
    public Enumeration getAvailableCADTypesForDepDoc () {
        // Enumerates the same keys that setCadTypeDependentDocMap stored, in Hashtable order.
        return m_MxCadTypeToDerivedOutputMapping.keys();
    }
    /**
     * Convert a Vector of Strings to one String, token seperator is ",".
     */
    private String VectorToString (Vector vectorToConvert) {
        // Puts a comma after every element, including the last. For example, ["A","B"] gives
        // "A,B," and an empty Vector gives "". Elements must be Strings or the cast fails.
        Enumeration vectorList = vectorToConvert.elements();
        StringBuffer strNew = new StringBuffer( );
        String nextElement = "";
        while (vectorList.hasMoreElements()) {
            nextElement = (String) vectorList.nextElement();
            strNew.append(nextElement);
            strNew.append(",");
        }
        return strNew.toString();
    }
    /**
     * Convert a Vector of Strings to one String, using the given token seperator.
     */
    private String VectorToString (Vector vectorToConvert,String tokenSeparator) {
        // Same as the comma form but with the given separator. UserExitRegisteredEventsToString
        // uses " ", so ["E1","E2"] becomes "E1 E2 ".
        Enumeration vectorList = vectorToConvert.elements();
        StringBuffer strNew = new StringBuffer( );
        String nextElement = "";
        while (vectorList.hasMoreElements()) {
            nextElement = (String) vectorList.nextElement();
            strNew.append(nextElement);
            strNew.append(tokenSeparator);
        }
        return strNew.toString();
    }
    /**
     * Convert a String to Vector of Strings, token seperator is ",".
     */
    private Vector StringToVector (String sToConvert) {
        // StringTokenizer skips empty tokens, so "A,,B," gives [A, B]. Tokens are not trimmed
        // here, unlike in createVectorFromString.
        StringTokenizer st = new StringTokenizer(sToConvert,",");
        Vector vNew = new Vector();
        while (st.hasMoreTokens()) {
            vNew.addElement(st.nextToken());
        }
        return vNew;
    }
    
    /**
     * Get all unique Dependent Doc Types
     * @return Vector
     */
    public Vector getUniqueDependentDocs () {
        // Joins all derived-output Vectors into one comma text and keeps the first occurrence of
        // each name. For example, {X:[A,B], Y:[B,C]} gives "A,B,,B,C,,", whose tokens A, B, B, C
        // reduce to "A,B,C," and then to [A, B, C]. The order follows Hashtable enumeration.
        Enumeration     enmElems = m_MxCadTypeToDerivedOutputMapping.elements();
        StringBuffer    sbAllTypes = new StringBuffer();
        String          sUnqLst = new String();
        while ( enmElems.hasMoreElements() ) {
            sbAllTypes.append(VectorToString((Vector)enmElems.nextElement()));
            sbAllTypes.append(",");
        }
        StringTokenizer stAllTok = new StringTokenizer(sbAllTypes.toString(),",",false);
        String  sNxtTok = new String();
        while ( stAllTok.hasMoreTokens() ) {
            sNxtTok = stAllTok.nextToken();
            // Whole names are matched between separators, so "Doc" after "MyDoc" is kept.
            if ( ("," + sUnqLst).indexOf("," + sNxtTok + ",") == -1 ) {
                sUnqLst=sUnqLst + sNxtTok;
                sUnqLst=sUnqLst + ",";
            }
        }
        return StringToVector(sUnqLst);
    }
    
    /**
     * Records take the form "cadType|mxType1,mxType2"; for example "Assembly|TypeA,TypeB" stores
     * Assembly mapped to [TypeA, TypeB]. Existing keys are replaced and others are kept, records
     * without a "|" part are skipped, and the method always returns true.
     */
    public boolean setBusTypeMap(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        String token3 = ",";
        
        createMapFromString(value, token1, token2, token3, _MCADMxBusTypeMapper);
        
        return bRet;
    }
    
    /**
     * Records take the form "cadRel|class1,class2", and keys and classes are trimmed. A record
     * with no text after "|" is ignored, and a repeated key replaces the earlier class list.
     */
    public boolean setRelationshipClassMap(String value)
    {
        boolean bRet = true;

        String token1 = "\n";
        String token2 = "|";
        String token3 = ",";

        StringTokenizer st = new StringTokenizer(value, token1);
        while(st.hasMoreTokens())
        {
            String s1 = st.nextToken();
            StringTokenizer st1 = new StringTokenizer(s1, token2);
            if(st1.hasMoreTokens())
            {
                String cad_relationship = st1.nextToken().trim();
                if (st1.hasMoreTokens())
                {
                    Vector classVector = new Vector();

                    String relClasses = st1.nextToken().trim();
                    StringTokenizer st2 = new StringTokenizer(relClasses,token3);
                    while(st2.hasMoreTokens())
                    {
                        String relationship_class = st2.nextToken().trim();
                        classVector.addElement(relationship_class);
                    }
                    _MxRelationshipClassMap.put(cad_relationship, classVector);
                }
            }
        }
        return bRet;
    }
    
    /**
     * Each record must have the form "cadType|mxType,format". A missing part throws
     * NoSuchElementException, which this method does not catch, and records parsed before that
     * stay stored. For example, "Part|TypeA,fmt1" stores key "Part|TypeA" with ["fmt1"], and
     * anything after the format is ignored.
     */
    public boolean setTypeFormatMap(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        String token3 = ",";
        
        StringTokenizer st = new StringTokenizer(value, token1);
        while(st.hasMoreTokens()) {
            String s1 = st.nextToken();
            StringTokenizer st1 = new StringTokenizer(s1, token2);
            String cad_type = st1.nextToken().trim();
            String Type_Format = st1.nextToken().trim();
            StringTokenizer st2 = new StringTokenizer(Type_Format, token3);
            String MxType = st2.nextToken().trim();
            String MxFormat = st2.nextToken().trim();
            Vector typeFormat = new Vector();
            typeFormat.addElement(MxFormat);
            
            // key is "cadType|mxType"
            _MCADTypeFormatMap.put((cad_type + "|" + MxType), typeFormat);
        }
        
        return bRet;
    }
    
    /**
     * A record without a "|" part maps its CAD type to an empty Vector instead of being skipped.
     */
    public boolean setCadTypeDependentDocMap (String value) {
        boolean     bRet = true;
        String      token1 = "\n";
        String      token2 = "|";
        StringTokenizer st = new StringTokenizer(value, token1);
        String s1 = null;
        String depDocList = null;
        String cad_type = null;
        
        while(st.hasMoreTokens()) {
            s1 = st.nextToken();
            StringTokenizer st1 = new StringTokenizer(s1, token2);
            if (st1.hasMoreTokens ())
                cad_type = st1.nextToken().trim();
            if (st1.hasMoreTokens ())
                depDocList = st1.nextToken().trim();
            else
                depDocList = "";
            m_MxCadTypeToDerivedOutputMapping.put(cad_type,StringToVector(depDocList));
        }
        return bRet;
    }
    
    /**
     * Each record must have the form "descr|direction,relName"; for example,
     * "Assembly-Part|to,RelA" stores [to, RelA]. A missing part throws NoSuchElementException out
     * of the method. The "parent-child" shape of descr is what isCADTypeFromThisCADRel matches on.
     */
    public boolean setRelationshipMap(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        
        StringTokenizer st = new StringTokenizer(value, token1);
        while(st.hasMoreTokens()) {
            String s1 = st.nextToken();
            StringTokenizer st1 = new StringTokenizer(s1, token2);
            String rel_descr = st1.nextToken();
            rel_descr = rel_descr.trim();
            String rel_dir_name = st1.nextToken().trim();
            StringTokenizer st2 = new StringTokenizer(rel_dir_name, ",");
            String dir = st2.nextToken().trim();
            String rel_name = st2.nextToken().trim();
            Vector relVect = new Vector();
            relVect.addElement(dir);
            relVect.addElement(rel_name);
            
            _MCADTypeRelMap.put(rel_descr, relVect);
        }
        return bRet;
    }
    
    /**
     * Same record layout as setBusTypeMap. The first policy listed for a type becomes its default
     * in getDefaultPolicyForType.
     */
    public boolean setTypePolicyMap(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        String token3 = ",";
        
        createMapFromString(value, token1, token2, token3, _MxTypePolicyMap);
        
        return bRet;
    }
    
    public boolean setTypeChangeMap(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        String token3 = ",";
        
        createMapFromString(value, token1, token2, token3, _MxTypeChangeMap);
        
        return bRet;
    }
    
    /**
     * createAttribMapFromString splits each record only at its last comma, so the "|" passed here
     * does not separate anything. Values collect per key across records and calls.
     */
    public boolean setAttribMap(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        String token3 = ",";
        
        createAttribMapFromString(value, _CADMxAttributesMap, token1, token2, token3);
        
        return bRet;
    }
    
    public boolean setMxCADAttribMap(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        String token3 = ",";
        
        createAttribMapFromString(value, _MxCADAttributesMap, token1, token2, token3);
        
        return bRet;
    }
    
    public boolean setMxToCADMandatoryAttrMap(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        String token3 = ",";
        
        createAttribMapFromString(value, _MxToCADMandatoryAttrMap, token1, token2, token3);
        
        return bRet;
    }
    
    /**
     * Uses the key|values parser, so each record must carry exactly two comma parts after "|" for
     * getAttribute to return anything.
     */
    public boolean setCADMxRelAttribMap(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        String token3 = ",";
        
        createMapFromString(value, token1, token2, token3, _CADMxRelAttributesMap);
        
        return bRet;
    }
    
    public boolean setMxCADRelAttribMap(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        String token3 = ",";
        
        createMapFromString(value, token1, token2, token3, _MxCADRelAttributesMap);
        
        return bRet;
    }
    
    
    /**
     * Records take the form "feature|jpo"; text after a second "|" is dropped, and records without
     * a JPO are ignored. The one-element Vector lets FeatureJPOMapToString write the same record
     * shape back.
     */
    public boolean setFeatureJPOMap(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        
        StringTokenizer st = new StringTokenizer(value, token1);
        while(st.hasMoreTokens()) {
            String s1 = st.nextToken();
            StringTokenizer st1 = new StringTokenizer(s1, token2);
            if (st1.hasMoreTokens ()) {
                String sFeatureName = st1.nextToken().trim();
                if (st1.hasMoreTokens ()) {
                    String sJPOName = st1.nextToken().trim();
                    Vector vectJPOName = new Vector();
                    vectJPOName.addElement(sJPOName);
                    _MxFeatureJPOMap.put(sFeatureName, vectJPOName);
                }
            }
        }
        
        return bRet;
    }
    
    /**
     * Policy name mapped to one state, parsed the same way as setFeatureJPOMap.
     * getFinalizationState trims the name it looks up.
     */
    public boolean setPolicyFinalizationState(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        
        StringTokenizer st = new StringTokenizer(value, token1);
        while(st.hasMoreTokens()) {
            String s1 = st.nextToken();
            StringTokenizer st1 = new StringTokenizer(s1, token2);
            if (st1.hasMoreTokens ()) {
                String sFeatureName = st1.nextToken().trim();
                if (st1.hasMoreTokens ()) {
                    String sJPOName = st1.nextToken().trim();
                    Vector vectJPOName = new Vector();
                    vectJPOName.addElement(sJPOName);
                    _PolicyFinalizationStateMap.put(sFeatureName, vectJPOName);
                }
            }
        }
        
        return bRet;
    }

    /**
     * Same parsing as the finalization map. getReleasedState reads element 0.
     */
    public boolean setPolicyReleasedState(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        
        StringTokenizer st = new StringTokenizer(value, token1);
        while(st.hasMoreTokens()) {
            String s1 = st.nextToken();
            StringTokenizer st1 = new StringTokenizer(s1, token2);
            if (st1.hasMoreTokens ()) {
                String sFeatureName = st1.nextToken().trim();
                if (st1.hasMoreTokens ()) {
                    String sJPOName = st1.nextToken().trim();
                    Vector vectJPOName = new Vector();
                    vectJPOName.addElement(sJPOName);
                    _PolicyReleasedStateMap.put(sFeatureName, vectJPOName);
                }
            }
        }
        
        return bRet;
    }

    /**
     * Unlike the other setters, this one adds to existing keys through getMapFromString instead of
     * replacing them. It always returns true.
     */
    public boolean setIEFPartCADObjectAttrMapping(String value)
 {
     boolean bRet = true;
     String token1 = "\n";
     String token2 = "|";
     
     getMapFromString(value,token1,token2,IEFPartCADObjectAttrMapping);
     return true;
 }
 
 public boolean setIEFPartCADRelAttrMapping(String value)
 {
     boolean bRet = true;
     String token1 = "\n";
     String token2 = "|";
     getMapFromString(value,token1,token2,IEFPartCADRelAttrMapping);
     return true;
 }
 
 /**
  * Splits each record at its first '|' only, so "PartAttr|A|B" stores "A|B" under PartAttr. A
  * record with no '|' makes substring(0, -1) throw; the catch prints the message, and the
  * remaining records are not read.
  */
 private void getMapFromString(String input, String delim1, String delim2,Hashtable readAttrMap)
 {
     Vector temp = new Vector();
     createVectorFromString(input, delim1, temp);
     try
     {
         for(int iCount=0; iCount<temp.size(); iCount++)
         {
             String attrRelStringMapStr = ((String)(temp.elementAt(iCount)));
             int index = attrRelStringMapStr.indexOf('|');
             String partAttrname = attrRelStringMapStr.substring(0,index);
             String mappedValue = attrRelStringMapStr.substring(index + 1);
             Vector mappingList = (Vector)readAttrMap.get(partAttrname);
             if(mappingList==null)
                 mappingList = new Vector();
             mappingList.addElement(mappedValue);
             readAttrMap.put(partAttrname,mappingList);
         }
     }
     catch(Exception e){
         System.out.println(e.getMessage());
     }    
 }
    
    /**
     * Program label mapped to a one-element Vector with the program name. getRecognitionPrograms
     * hands out this whole table.
     */
    public boolean setRecognitionProgramMap(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        
        StringTokenizer st = new StringTokenizer(value, token1);
        while(st.hasMoreTokens()) {
            String s1 = st.nextToken();
            StringTokenizer st1 = new StringTokenizer(s1, token2);
            if (st1.hasMoreTokens ()) {
                String sProgramLabel = st1.nextToken().trim();
                if (st1.hasMoreTokens ()) {
                    String sProgramName = st1.nextToken().trim();
                    Vector vectProgName = new Vector();
                    vectProgName.addElement(sProgramName);
                    _MxRecognitionProgramMap.put(sProgramLabel, vectProgName);
                }
            }
        }
        
        return bRet;
    }
    
    /**
     * Records take the form "className|cadType1,cadType2". isTypeOfClass later compares against
     * these types without regard to case.
     */
    public boolean setTypeClassMap (String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        String token3 = ",";
        
        createMapFromString(value, token1, token2, token3, _MxTypeClassMap);
        
        return bRet;
    }
    
    public boolean setTypeTemplateMap(String value) {
        boolean bRet = true;
        
        String token1 = "\n";
        String token2 = "|";
        String token3 = ",";
        
        createMapFromString(value, token1, token2, token3, _TypeTemplateMap);
        
        return bRet;
    }

    /**
     * Names are trimmed and appended to _AdminTables, so calling this again adds to the list
     * instead of replacing it.
     */
    public boolean setAdminTables (String sAdminTables) {
        boolean bRet = true;
        createVectorFromString(sAdminTables, "|", _AdminTables);
        return bRet;
    }
    
    public void setUUIDConflictAdminRole (String value){
        _sUUIDConflictAdminRole = value;
    }

    /**
     * Boolean.valueOf is true only for "true", ignoring case, and false for null or any other
     * text. All Boolean setters below follow this rule.
     */
    public void setCheckObsoleteAcrossRevisions (String value){
         _bCheckObsoleteAcrossRevisions = Boolean.valueOf(value);
    }
    
    public void setCheckUUIDConflict (String value){
         _bCheckUUIDConflict = Boolean.valueOf(value);
    }

    public void setEnableAutoRecognition (String value){
         _bEnableAutoRecognition = Boolean.valueOf(value);
    }
    
    /**
     * The UUID conflict admin role is stored and returned as given, and getXmlNode writes it out.
     */
    public String getUUIDConflictAdminRole () {
        return _sUUIDConflictAdminRole;
    }

    public boolean getCheckObsoleteAcrossRevisions() {
        return _bCheckObsoleteAcrossRevisions.booleanValue();
    }
    
    public boolean getCheckUUIDConflict() {
        return _bCheckUUIDConflict.booleanValue();
    }

    public boolean isAutoRecognitionEnable() {
        return _bEnableAutoRecognition.booleanValue();
    }
    
    // events are separated by spaces
    public boolean setUserExitRegisteredEvents (String sUserExitRegisteredEvents) {
		// Events are appended to any already registered, so repeated calls accumulate, and empty
		// tokens are skipped.
		boolean bRet = true;
		String eventSeparatorToken = " ";
		createVectorFromString(sUserExitRegisteredEvents, eventSeparatorToken, _UserExitRegisteredEvents);
		return bRet;
	}
	
    /**
     * Appends trimmed names to _MappedInterfaceAttributes. getMappedInterfaceAttributes returns
     * that same Vector.
     */
    public void setMappedInterfaceAttributes(String sMappedInterfaceAttributes) {
				
		String delimiterToken = ",";
		createVectorFromString(sMappedInterfaceAttributes, delimiterToken, _MappedInterfaceAttributes);				
	}
    
    public void setMCADIntegEnableMajorRevCreation(String value) {
        _bEnableMajorRevCreation = Boolean.valueOf(value);
    }
    
    public void setAttributeBasedFinalization(String value) {
        _bAttribureBasedFinalization = Boolean.valueOf(value);
    }
    
    // flag allowing a virtual structure to be finalized
   public void setVirtualStructureFinalization(String value) {
       _bAllowVirtualStructureFinalizaton = Boolean.valueOf(value);
   }
    
    public void setCreateVersionObjectsFlag(String value) {
        _bCreateVersionObjects = Boolean.valueOf(value);
    }
    
    public void setDisableConfigurations(String value) {
        _bDisableConfigurations = Boolean.valueOf(value);
    }
    
    public void setUseLateralViewMustInCheckout(String value) {
        _bUseLateralViewMustInCheckout = Boolean.valueOf(value);
    }
    
    
    public void setExpandedSubComponent(String value) {
        _bExpandedSubComponent = Boolean.valueOf(value);
    }
    
    /**
     * Stores the caller's Hashtable itself. isExcludedType only asks whether a key maps to a
     * non-null value.
     */
    public void setExcludedTypeMap(Hashtable map) {
        _ExcludedTypeMap = map;
    }
    
    
    public void setRenameFilesInServerFlag(String value) {
        _bRenameFileInServer = Boolean.valueOf(value);
    }
    
    public void setEnableHashcodeComputation(String value) {
        _bEnableHashcodeComputation = Boolean.valueOf(value);
    }
    
    public void setAttributeBasedConfigurations(String value) {
        _bAttributeBasedConfigurations = Boolean.valueOf(value);
    }
    
    public void setCreateDependentDocObj (String value) {
        _bCreateDerivedOutputObj = Boolean.valueOf(value);
    }
    
    public void setCSEName(String value) {
        _sCSEName = value;
    }
    
    public void setNotificationCriteriaJPO(String value) {
        _sNotificationCriteriaJPO = value;
    }
    
    public void setEBOMRegistryTNR(String value) {
        _sEBOMRegistryTNR = value;
    }
    
    public void setMassPromoteRegistryTNR(String value) {
        _sMassPromoteRegistryTNR = value;
    }
    
    public void setSourceDetails(String value) {
        _sSourceDetails = value;
    }
    
    public void setNonSupportedCharacters(String value) {
        _sNonSupportedCharacters = value;
    }
    
    public void setEBOMRefDesignator(String value) {
        _sEBOMRefDesignator = value;
    }

    /**
     * Stored without checking it against the ACQUIRE_LOCK_OPTION_* constants.
     */
    public void setAcquireLockOnCheckin(String value) {
        m_AcquireLockOnCheckin = value;
    }
    
    public void setShowCheckoutWarningMessages (String value) {
        _bShowCheckoutWarningMessages = Boolean.valueOf(value);
    }
    
    public void setUniqueInstanceNameInDB(String value) {
        _bUniqueInstanceNameInDB = Boolean.valueOf(value);
    }
    
    public void setRenameSaveAsRelatedDocumentJPO (String value) {
        _sRenameSaveAsRelatedDocumentJPO=value;
    }
    
    public void setPurgeAllMinorsDuringFinalization(String value) {
        _bPurgeAllMinorsDuringFinalization = Boolean.valueOf(value);
    }
    
    /**
     * A null given here becomes "" on the next call to getCheckinRevisionBehavior.
     */
    public void setCheckinRevisionBehavior (String sCheckinRevisionBehavior) {
        _sCheckinRevisionBehavior = sCheckinRevisionBehavior;
    }
    
    public void setCheckHashcodeInAllDirEnabled (String value) {
        _bCheckHashcodeInAllDirEnabled = Boolean.valueOf(value);
    }
    
    public void setCheckHashcodeObsoleteFileEnabled (String value) {
        _bCheckHashcodeObsoleteFileEnabled = Boolean.valueOf(value);
    }
    
    public void setAllowLeapFroggingInCheckin(String value) {
        _bAllowLeapFroggingInCheckin = Boolean.valueOf(value);
    }
    
    public void setIsConfigUIEnabled(String value) {
        _bConfigUIEnabled = Boolean.valueOf(value);
    }
    
    public void setEnableRapidFileAccess(String value) {
        _bEnableRapidFileAccess = Boolean.valueOf(value);
    }

    public void setProcessIndividualFamilyInstance (String value) {
        _bProcessIndividualFamilyInstance = Boolean.valueOf(value);
    }

    public void setUsePreviousObjectStore(String value) {
        _bUsePreviousObjectStore = Boolean.valueOf(value);
    }
    
    public void setEnableBatchProcessorForRename(String value) {
        _bEnableBatchProcessorForRename = Boolean.valueOf(value);
    }
    
    /**
     * Appends each token trimmed. The tokenizer drops empty tokens, but a blank token still adds
     * "", so "a| |b" split on "|" gives [a, "", b].
     */
    private void createVectorFromString(String input, String token, Vector v) {
        StringTokenizer st = new StringTokenizer(input, token);
        
        while(st.hasMoreTokens()) {
            String entry = st.nextToken();
            entry = entry.trim();
            v.addElement(entry);
        }
    }
    
    /**
     * The first delim2 part is the key and the second is split by delim3 into the value Vector.
     * Later parts are ignored, and records without a second part are skipped. A repeated key
     * replaces the earlier value, and an exception prints its message and stops the remaining
     * records.
     */
    private void createMapFromString(String input, String delim1, String delim2, String delim3, Hashtable map) {
        Vector temp = new Vector();
        createVectorFromString(input, delim1, temp);
        
        try {
            
            for(int iCount=0; iCount<temp.size(); iCount++) {
                Vector temp1 = new Vector();
                createVectorFromString((String)(temp.elementAt(iCount)), delim2, temp1);
                Vector val = new Vector();
                if(temp1.size() > 1) {
                    createVectorFromString((String)(temp1.elementAt(1)), delim3, val);
                    map.put((String)(temp1.elementAt(0)), val);
                }
            }
        }
        catch(Exception e){
            System.out.println(e.getMessage());
        }
    }
    
    /**
     * Stores a plain String value and keeps only records that split into exactly two delim2 parts.
     */
    private void createMapFromString(String input, String delim1, String delim2, Hashtable map) {
        Vector temp = new Vector();
        createVectorFromString(input, delim1, temp);
        
        try {
            
            for(int iCount=0; iCount<temp.size(); iCount++) {
                String keyValue = ((String)(temp.elementAt(iCount)));
                StringTokenizer st = new StringTokenizer(keyValue,delim2);
                
                if (st.countTokens() == 2)
                    map.put(st.nextToken(),st.nextToken());
             }
         }
        catch(Exception e) {
            System.out.println(e.getMessage());
        }
    }
	
	/**
	 * Records take the form "name|value", separated by newlines. A record with no value stores "",
	 * text after a second "|" is dropped, and a repeated name overwrites the earlier value.
	 */
	private void createCustomAttributesTable(String customAttributesString) {
	
		StringTokenizer attributesTokens = new StringTokenizer(customAttributesString, KEYVALUEPAIR_SEP); 
		while(attributesTokens.hasMoreTokens()) {
			String attributeNameValuePair = attributesTokens.nextToken();
			StringTokenizer attributeTokens = new StringTokenizer(attributeNameValuePair, KEYVALUE_SEP); 
			String attributeName = attributeTokens.nextToken();
			String attributeValue = ""; //to support empty attribute values
			if(attributeTokens.hasMoreTokens())
			{
				attributeValue = attributeTokens.nextToken();
			}

			customAttributesTable.put(attributeName, attributeValue);
		}
	}
    
    /* method to return Relationship class for the corresponding CAD Relationship */
    public String getRelationshipClass (String relationshipName) {
        // Returns only the first class listed for the relationship, or "" when it has none. The
        // name is trimmed before the lookup, so a null name throws NullPointerException.
        String relClass = "";
        Vector relClassVector = (Vector) _MxRelationshipClassMap.get(relationshipName.trim());
        if(relClassVector != null) {
            relClass = (String) relClassVector.elementAt(0);
        }
        return relClass;
    }
    
    /*method to check if relClass is the Class of given CAD Relationship */
    public boolean isCADRelOfThisClass(String inRelClass, String CADRelName)
    {
       // Compares class names without regard to case, whereas isRelationshipOfClass and
       // getMxRelNameDirnTableForClass use exact equals.
       boolean bRet = false;
        Vector relClassVector = (Vector) _MxRelationshipClassMap.get(CADRelName.trim());
        if (relClassVector != null)
        {
           Enumeration elements = relClassVector.elements();
           while (elements.hasMoreElements())
           {
               String relClass = (String) elements.nextElement();
               if ( inRelClass.equalsIgnoreCase(relClass))
               {
                   bRet = true;
                   break;
               }
            }
        }
      return bRet;
    }
    
    public String  getRelationshipName (String CADType) {
        String mxRel = "";
        // The lookup is exact and case-sensitive. The result is element 1 of the [direction, name]
        // pair, and "" is returned when the key is absent.
        if (_MCADTypeRelMap.size() > 0) {
            Vector relVector = ((Vector)_MCADTypeRelMap.get( CADType));
            if(relVector != null ) {
                mxRel = (String) relVector.elementAt( 1);
            }
        }
        return mxRel;
    }
    
    public String  getRelationshipDirection (String CADType) {
        String mxRel = "";
        // Returns element 0 of the same pair as getRelationshipName, or "" when the key is absent.
        if (_MCADTypeRelMap.size() > 0) {
            Vector relVector = ((Vector)_MCADTypeRelMap.get( CADType));
            if (relVector != null ) {
                mxRel = (String) relVector.elementAt( 0);
            }
        }
        return mxRel;
    }

    public String getRelatinshipEndFromMapping(String inputCadRelType, String relationshipName){

        String mxRel = "";
        
        // Scans every key because the match ignores case. The loop keeps looking until a key with
        // a matching Mx relationship name turns up, and then returns that key's direction.
        for(Enumeration CADRelTypes = _MCADTypeRelMap.keys(); CADRelTypes.hasMoreElements();){
            String CADRelType = (String) CADRelTypes.nextElement();
            if(CADRelType.equalsIgnoreCase(inputCadRelType)){
                Vector relVector = ((Vector)_MCADTypeRelMap.get(CADRelType));
                String relatedRelationshipName = "";
                if(relVector != null)
                    relatedRelationshipName = (String) relVector.elementAt(1);
                if (relatedRelationshipName.equalsIgnoreCase(relationshipName)) {
                    mxRel = (String) relVector.elementAt(0);
                    break;
                }
            }
        }
        return mxRel;
     }

    public String getCADRelFromMxRel(String mxRelationshipName) {
        String cadRel = "";
        // When several CAD relationships map to the same Mx relationship, the key returned depends
        // on Hashtable enumeration order.
        for(Enumeration CADRelTypes = _MCADTypeRelMap.keys(); CADRelTypes.hasMoreElements();) {
            String CADRelType = (String) CADRelTypes.nextElement();
            Vector relVector = ((Vector)_MCADTypeRelMap.get(CADRelType));
            String relatedRelationshipName = "";
            if(relVector != null)
                relatedRelationshipName = (String) relVector.elementAt(1);
            // When no entry matches, "" is returned.
            if (relatedRelationshipName.equalsIgnoreCase(mxRelationshipName)) {
                cadRel = CADRelType;
                break;
            }
        }
        return cadRel;
    }
    
    /**
     * Keeps CAD relationship keys whose "parent-child" form names the type on the requested side.
     * For example, key "Assembly-Part" matches ("Assembly", true) and ("Part", false). The first
     * direction seen for each Mx relationship name is the one kept.
     */
    public  Hashtable getWheareUsedRelationships (String parentCADType, boolean isParent) {
        Hashtable mxRels = new Hashtable();
        for(Enumeration CADRelTypes = _MCADTypeRelMap.keys(); CADRelTypes.hasMoreElements();) {
            String CADRelType = (String) CADRelTypes.nextElement();
            if (isCADTypeFromThisCADRel(CADRelType,parentCADType,isParent)) {
                Vector relVector = ((Vector)_MCADTypeRelMap.get(CADRelType));
                String relatedRelationshipName = (String) relVector.elementAt(1);
                String relationshipDirection = (String) relVector.elementAt(0);
                if (!mxRels.containsKey(relatedRelationshipName)) {
                    mxRels.put(relatedRelationshipName, relationshipDirection);
                }
            }
        }
        return mxRels;
    }

    // results are cached per relationship class
    public Hashtable getRelationshipsOfClass (String inRelClass) {

        // _mxRelsOfClass is created at declaration, so this branch runs only after the field has
        // been set to null.
        Hashtable mxRels = null;

        if(_mxRelsOfClass == null) {
        	_mxRelsOfClass = new Hashtable(6);
        	mxRels = new Hashtable(10);
        	//inRelClass is used to find actual Cad Relationship+Direction
        	getMxRelNameDirnTableForClass(mxRels, inRelClass );
        	_mxRelsOfClass.put(inRelClass, mxRels);

        } else {
        	mxRels = (Hashtable) _mxRelsOfClass.get(inRelClass);
        	if (mxRels == null) {
        		mxRels = new Hashtable(10);
        		//inRelClass is used to find actual Cad Relationship+Direction
        		getMxRelNameDirnTableForClass(mxRels, inRelClass );
        		_mxRelsOfClass.put(inRelClass, mxRels);
        	}
        }
        return mxRels;
    }

    /**
     * The class "all" matches every class. The map passed in is filled in place and also returned,
     * so the caller's table keeps the additions. Each key of the class map is looked up in the
     * relationship map, which must hold it or relVector is null.
     */
    public Hashtable getMxRelNameDirnTableForClass(Hashtable mxRels, String inRelClass) {
    	Enumeration allCADRelTypes = _MxRelationshipClassMap.keys();

        for (;allCADRelTypes.hasMoreElements();) { // loop for all rel elements of _MxRelationshipClassMap

        	String CADRelName = (String)allCADRelTypes.nextElement();
            String relClass = "";

        	Vector relClassVector = (Vector) _MxRelationshipClassMap.get(CADRelName.trim());
            if(relClassVector != null) {

            	for(int i=0; i < relClassVector.size(); i++)
                {

                    relClass = (String) relClassVector.elementAt(i);
                    if(inRelClass.equals("all") || inRelClass.equals(relClass))
		            {
                        Vector relVector = ((Vector)_MCADTypeRelMap.get(CADRelName));
                        String relatedRelationshipName = (String) relVector.elementAt(1);
                        String relationshipDirection = (String) relVector.elementAt(0);
                        if (!mxRels.containsKey(relatedRelationshipName)) {
                            mxRels.put(relatedRelationshipName, relationshipDirection);
                        }
                    }
                }
            }
        }
        return mxRels;
    }

    /**
     * The dash is part of the test, so "AssemblyX-Part" does not match the parent type "Assembly".
     */
    private boolean isCADTypeFromThisCADRel(String cadRelName, String cadType, boolean parentFlag) {
        boolean bRet = false;
        if (parentFlag) {
            if (cadRelName.startsWith(cadType + "-")) {
                bRet = true;
            }
        }
        else {
            if (cadRelName.endsWith("-" + cadType)) {
                bRet = true;
            }
        }
        return bRet;
    }
    
    
    /**
     * Returns "" both when the type is absent and when its policy Vector is empty.
     */
    public String getDefaultPolicyForType (String TypeName) {
        String retStr = "";
        if ( _MxTypePolicyMap.containsKey (TypeName)) {
            Vector policyVector = (Vector)_MxTypePolicyMap.get(TypeName);
            if(policyVector.size() > 0) {
                retStr = (String) policyVector.elementAt (0);
            }
        }
        return retStr;
    }
    
    /**
     * The parameters come in Mx-then-CAD order, but the key is built CAD-first, as
     * "cadType|mxType".
     */
    public String getFormatsForType (String MxType, String CADType) {
        String retStr = "";
        Vector vFmt = (Vector)_MCADTypeFormatMap.get(CADType + "|" + MxType);
        if(vFmt != null && vFmt.size() > 0) {
            retStr = (String) vFmt.elementAt (0);
        }
        return retStr;
    }
    
    /**
     * The format comparison is exact. Several keys can share one format, so the result may hold
     * more than one entry.
     */
    public Vector getCADMxTypeForFormat(String format) {
        Vector validCadMxTypes = new Vector();
        Enumeration cadMxTypes = _MCADTypeFormatMap.keys();
        while (cadMxTypes.hasMoreElements()) {
            String key = (String) cadMxTypes.nextElement();
            Vector vFormats = (Vector) _MCADTypeFormatMap.get(key);
            for (int i=0; i < vFormats.size(); i++) {
                String tmpFormat = (String) vFormats.elementAt(i);
                if (tmpFormat.equals(format)) {
                    // key is "cadType|mxType", not the cad type alone
                    validCadMxTypes.addElement(key);
                }
            }
        }
        return  validCadMxTypes;
    }
    
    /**
     * Returns the stored Vector, or null when the type is absent, whereas getTypeListForClass
     * returns an empty Vector in that case.
     */
    public Vector getPolicyListForType (String TypeName) {
        Vector retVector = null;
        if (_MxTypePolicyMap.containsKey (TypeName)) {
            retVector = (Vector)_MxTypePolicyMap.get(TypeName);
        }
        return retVector;
    }
    
    
    public Vector getTypeChangeMapList (String TypeName) {
        Vector retVector = null;
        if (_MxTypeChangeMap.containsKey (TypeName)) {
            retVector = (Vector)_MxTypeChangeMap.get(TypeName);
        }
        return retVector;
    }
    
    
    /**
     * Lower-cases the type, appends "_", and then appends the source with brackets, slashes and
     * spaces removed. For example, ("Type", "Part (A/B)") gives "Part  A B " after the
     * replacements, whose tokens produce "type_PartAB". Only the first doubled "Specification" is
     * shortened.
     */
    private static String  createMapString (String type, String src) {
        String delimiter = "_";
        String strAfterProcess = type.toLowerCase() + delimiter;
        String strToProcess = src;
        strToProcess =  strToProcess.replace('(',' ');
        strToProcess =  strToProcess.replace(')',' ');
        strToProcess =  strToProcess.replace('/',' ');
        StringTokenizer st = new StringTokenizer(strToProcess," ");
        String nextToken = "";
        while (st.hasMoreTokens()) {
            nextToken = st.nextToken();
            strAfterProcess = strAfterProcess+nextToken;
        }
        // replace a doubled "Specification" with a single one
        String bugString = "SpecificationSpecification";
        String rightString = "Specification";
        String dest;
        int locBugString = strAfterProcess.indexOf ( bugString );
        if (locBugString > -1) {
            dest = strAfterProcess.substring( 0, locBugString );
            int len = strAfterProcess.length();
            dest+=rightString ;
            dest+=( strAfterProcess.substring( ( locBugString + bugString.length() ), len ) ) ;
        }
        else dest = strAfterProcess;
        return dest;
    }
    
    public boolean isMajorRevCreationEnabled() {
        return _bEnableMajorRevCreation.booleanValue();
    }
    
    public boolean isFinalizationBasedOnAttribute() {
        return _bAttribureBasedFinalization.booleanValue();
    }
    
    public boolean areConfigurationsDisabled() {
        return _bDisableConfigurations.booleanValue();
    }
    
    public boolean isUseLateralViewMustInCheckout() {
        return _bUseLateralViewMustInCheckout.booleanValue();
    }
    
    /**
     * The obsolete-file flag is not set in the constructor, so calling its getter before its
     * setter throws NullPointerException.
     */
    public boolean isCheckHashcodeInAllDirEnabled(){
        return _bCheckHashcodeInAllDirEnabled.booleanValue();
    }
    
    public boolean isCheckHashcodeObsoleteFileEnabled(){
        return _bCheckHashcodeObsoleteFileEnabled.booleanValue();
    }
    
    /**
     * False for a null type or when no excluded map has been set. Otherwise true for any key that
     * maps to a non-null value.
     */
    public boolean isExcludedType(String type)
    {
        boolean returnb = false;
        if(type != null && _ExcludedTypeMap != null) {
            Object foundType = _ExcludedTypeMap.get(type);
            if (foundType != null)
                returnb = true;
        }
        return returnb;
    }
    
    public boolean isAttributeBasedConfigurations() {
        return _bAttributeBasedConfigurations.booleanValue();
    }
    
    
    public boolean isExpandedSubComponent () {
        return _bExpandedSubComponent.booleanValue();
    }
    
    
    public boolean isFileRenameOnServerSide() {
        return _bRenameFileInServer.booleanValue();
    }
    
    public boolean isCreateDependentDocObj () {
        return _bCreateDerivedOutputObj.booleanValue();
    }
    
    public boolean isEnableHashcodeComputation() {
        return _bEnableHashcodeComputation.booleanValue();
    }
    
    public boolean isConfigUIEnabled() {
        return _bConfigUIEnabled.booleanValue();
    }

    public boolean isProcessIndividualFamilyInstance() {
        return _bProcessIndividualFamilyInstance.booleanValue();
    }
    
    /**
     * Returns the live Vector, so changes the caller makes show up in AdminTablesToString and
     * getXmlNode.
     */
    public Vector getAdminTableNames () {
        return _AdminTables;
    }
    
    public Vector getUserExitRegisteredEvents () {
        return _UserExitRegisteredEvents;
    }
    
    public String getCSEName() {
        return _sCSEName;
    }
    
    public String getNotificationCriteriaJPO() {
        return _sNotificationCriteriaJPO;
    }
    
    public String getEBOMRegistryTNR() {
        return _sEBOMRegistryTNR;
    }
    
    public String getMassPromoteRegistryTNR() {
        return _sMassPromoteRegistryTNR;
    }
    
    public String getSourceDetails() {
        return _sSourceDetails;
    }
    
    /**
     * Trims the policy name and returns "" when no finalization state is mapped for it.
     */
    public String getFinalizationState(String policyName) {
        String finalizationState = "";
        Vector finalizationStateVector = (Vector) _PolicyFinalizationStateMap.get(policyName.trim());
        if(finalizationStateVector != null) {
            finalizationState = (String) finalizationStateVector.elementAt(0);
        }
        return finalizationState;
    }

    public String getReleasedState(String policyName) {
        String releasedState = "";
        Vector releasedStateVector = (Vector) _PolicyReleasedStateMap.get(policyName.trim());
        if(releasedStateVector != null) {
            releasedState = (String) releasedStateVector.elementAt(0);
        }
        return releasedState;
    }

    /**
     * Puts a space before each stored character and a backslash before each backslash or double
     * quote. For example, ab" becomes " a b \"".
     */
    public String getNonSupportedCharacters() {
        StringBuffer unsupportedChars = new StringBuffer();
        for (int i = 0; i < _sNonSupportedCharacters.length(); i++) {
            String unsupportedChar = String.valueOf(_sNonSupportedCharacters.charAt(i));
            if (unsupportedChar.equals("\\") || unsupportedChar.equals("\"")) {
                unsupportedChar = "\\" + unsupportedChar;
            }
            unsupportedChars.append(" " + unsupportedChar);
        }
        return unsupportedChars.toString();
    }
    
    public String getEBOMRefDesignator() {
        return _sEBOMRefDesignator;
    }

    public String getAcquireLockOnCheckinSetting() {
        return m_AcquireLockOnCheckin;
    }
    
    public boolean isShowCheckoutMessagesOn () {
        return _bShowCheckoutWarningMessages.booleanValue();
    }
    
    public boolean isUniqueInstanceNameInDBOn(){
        return _bUniqueInstanceNameInDB.booleanValue();
    }

    public String  getRenameSaveAsRelatedDocumentJPO () {
        return _sRenameSaveAsRelatedDocumentJPO;
    }
    
    public boolean isPurgeAllMinorsDuringFinalization() {
        return _bPurgeAllMinorsDuringFinalization.booleanValue();
    }
    
    /**
     * A null or empty value is stored back as "", so getXmlNode, which reads the field directly,
     * sees "" after this call.
     */
    public String getCheckinRevisionBehavior () {
        if (_sCheckinRevisionBehavior ==null || _sCheckinRevisionBehavior.length() == 0) {
            _sCheckinRevisionBehavior = "";
        }
        return _sCheckinRevisionBehavior;
    }

    /**
     * Returns the live table that setIEFPartCADObjectAttrMapping fills.
     */
    public Hashtable getIEFPartCADObjectAttrMapping()
 {
     return IEFPartCADObjectAttrMapping;
 }
 
 public Hashtable getIEFPartCADRelAttrMapping()
 {
     return IEFPartCADRelAttrMapping;
 }
 
    public Vector getMappedInterfaceAttributes() {
        return _MappedInterfaceAttributes;
    }
 
    public boolean isLeapFroggingAllowedInCheckin(){
        return _bAllowLeapFroggingInCheckin.booleanValue();
    }

    public boolean isVirtualStructureFinalizationAllowed() {
    	return _bAllowVirtualStructureFinalizaton.booleanValue();
    }
   
    public boolean isCreateVersionObjectsEnabled() {
        return _bCreateVersionObjects.booleanValue();
    }
    
    public boolean isRapidFileAccessEnabled() {
        return _bEnableRapidFileAccess.booleanValue();
    }
    
    public boolean isUsePreviousObjectStore() {
        return _bUsePreviousObjectStore.booleanValue();
    }
    
    public boolean isBatchProcessorForRenameEnabled() {
        return _bEnableBatchProcessorForRename.booleanValue();
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     *
     */
    public String  HashtableToString(Hashtable table) {
        // Writes one "key|v1,v2" line per key with no trailing comma; for example, {A:[x,y]} gives
        // "A|x,y\n". This is the layout the key|values setters read back. An empty table gives
        // "null", which createAttributeNode turns into empty content.
        String sHashtable = "";
        
        for(Enumeration eKeys = table.keys(); eKeys.hasMoreElements();) {
            String keyName = (String) eKeys.nextElement();
            sHashtable = sHashtable + keyName + "|";
            
            Vector busTypes = (Vector)table.get(keyName);
            
            for(Enumeration eBusTypes = busTypes.elements(); eBusTypes.hasMoreElements();) {
                String busTypeName = (String) eBusTypes.nextElement();
                sHashtable = sHashtable + busTypeName;
                if ( eBusTypes.hasMoreElements()) {
                    sHashtable = sHashtable + ","; 
                }
            }
            sHashtable = sHashtable + "\n"; 
        }
        if (sHashtable.length() == 0) {
            sHashtable = "null";
        }
        return sHashtable;
    }
    
    /**
     * Convert a Hashtable of single String values to one String.
     *
     */
    public String  HashtableToStringForSingleValue(Hashtable table) {
        // For tables whose values are single Strings; each line is "key|value". An empty table
        // gives "null".
        StringBuffer hashtableBuffer = new StringBuffer();
        
        for(Enumeration eKeys = table.keys(); eKeys.hasMoreElements();) {
            String keyName = (String) eKeys.nextElement();
            hashtableBuffer.append(keyName + "|");
            
            String busTypes = (String)table.get(keyName);
            hashtableBuffer.append(busTypes);
            hashtableBuffer.append("\n"); 
        }
        
        
        if (hashtableBuffer.length() == 0) {
            hashtableBuffer.append("null");
        }
        
        return hashtableBuffer.toString();
    }
    
    
    /**
     * Convert Type Format Map Hashtable to a String
     *
     */
    public String typeFormatMapToString(Hashtable table) {
        // The keys already hold "cadType|mxType", so a line such as "Part|TypeA,fmt1" comes out in
        // the same layout that setTypeFormatMap parses.
        String sHashtable = "";
        
        for(Enumeration eKeys = table.keys(); eKeys.hasMoreElements();) {
            String keyName = (String) eKeys.nextElement();
            sHashtable = sHashtable + keyName + ",";
            
            Vector busTypes = (Vector)table.get(keyName);
            
            for(Enumeration eBusTypes = busTypes.elements(); eBusTypes.hasMoreElements();) {
                String busTypeName = (String) eBusTypes.nextElement();
                sHashtable = sHashtable + busTypeName;
                if ( eBusTypes.hasMoreElements()) {
                    sHashtable = sHashtable + ","; 
                }
            }
            sHashtable = sHashtable + "\n"; 
        }
        if (sHashtable.length() == 0) {
            sHashtable = "null";
        }
        return sHashtable;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public String  StringHashtableToString(Hashtable table) {
        // Produces the same output as HashtableToString.
        String sHashtable = "";
        
        for(Enumeration eKeys = table.keys(); eKeys.hasMoreElements();) {
            String keyName = (String) eKeys.nextElement();
            sHashtable = sHashtable + keyName + "|";
            
            Vector busTypes = (Vector)table.get(keyName);
            
            for(Enumeration eBusTypes = busTypes.elements(); eBusTypes.hasMoreElements();) {
                String busTypeName = (String) eBusTypes.nextElement();
                sHashtable = sHashtable + busTypeName; 
                if ( eBusTypes.hasMoreElements()) {
                    sHashtable = sHashtable + ","; 
                }
            }
            sHashtable = sHashtable + "\n"; 
        }
        if (sHashtable.length() == 0) {
            sHashtable = "null";
        }
        return sHashtable;
    }

    /**
     * Convert a Hashtable of Strings to one String.
     */
    public String  MCADMxBusTypeMapperToString () {
        String sMCADMxBusTypeMapper = HashtableToString(_MCADMxBusTypeMapper);
        return sMCADMxBusTypeMapper;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public String  MCADTypeRelMapToString () {
        // Because each value is [direction, name], the lines come out as
        // "descr|direction,relName", which setRelationshipMap reads back.
        String sMCADTypeRelMapToString = HashtableToString(_MCADTypeRelMap);
        return sMCADTypeRelMapToString;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public String  MxTypePolicyMapToString () {
        String sMxTypePolicyMapToString = HashtableToString(_MxTypePolicyMap);
        return sMxTypePolicyMapToString;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public String  MxTypeChangeMapToString () {
        String sMxTypeChangeMapToString = HashtableToString(_MxTypeChangeMap);
        return sMxTypeChangeMapToString;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public String  MxCADTypeDependentDocMapToString() {
        String sMxCADTypeDerivedOutputMapToString = HashtableToString(m_MxCadTypeToDerivedOutputMapping);
        return sMxCADTypeDerivedOutputMapToString;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public String relationshipClassMapToString() {
        String sMxRelationshipClassMap = HashtableToString(_MxRelationshipClassMap);
        return sMxRelationshipClassMap;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public String  MCADTypeFormatMapToString () {
        String sMCADTypeFormatMapToString = typeFormatMapToString(_MCADTypeFormatMap);
        return sMCADTypeFormatMapToString;
    }
    
    /**
     * attributeMapToString writes one "key,value" line per value. That keeps the last comma as the
     * split point that createAttribMapFromString uses.
     */
    public String  CADMxAttributesMapToString() {
        String sMCADMxAttributesMapToString = attributeMapToString(_CADMxAttributesMap);
        return sMCADMxAttributesMapToString;
    }
    
    public String  MxCADAttributesMapToString() {
        String sMCADMxAttributesMapToString = attributeMapToString(_MxCADAttributesMap);
        return sMCADMxAttributesMapToString;
    }
    
    
    public String  MxToCADMandatoryAttrMapToString () {
        String sMxToCADMandatoryAttrMapToString = attributeMapToString(_MxToCADMandatoryAttrMap);
        return sMxToCADMandatoryAttrMapToString;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public String  CADMxRelAttributesMapToString() {
        String sMCADMxAttributesMapToString = HashtableToString(_CADMxRelAttributesMap);
        return sMCADMxAttributesMapToString;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public String  MxCADRelAttributesMapToString() {
        String sMCADMxAttributesMapToString = HashtableToString(_MxCADRelAttributesMap);
        return sMCADMxAttributesMapToString;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public String  FeatureJPOMapToString() {
        String sFeatureJPOMap = HashtableToString(_MxFeatureJPOMap);
        return sFeatureJPOMap;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public String PolicyFinalizationStateMapToString() {
        String sPolicyFinalizationStateMap = HashtableToString(_PolicyFinalizationStateMap);
        return sPolicyFinalizationStateMap;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public  String RecognitionProgramMapToString() {
        String sFeatureJPOMap = HashtableToString(_MxRecognitionProgramMap);
        return sFeatureJPOMap;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public  String TypeClassMapToString() {
        String sTypeClassMap = HashtableToString(_MxTypeClassMap);
        return sTypeClassMap;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public String TypeTemplateMapToString() {
        String sTypeTemplateMap = HashtableToString(_TypeTemplateMap);
        return sTypeTemplateMap;
    }
    
    /**
     * Convert a Vector of Strings to one String token seperator is ",".
     */
    public String AdminTablesToString() {
        // Uses "," with a trailing comma; for example, [T1, T2] gives "T1,T2,", while
        // setAdminTables splits on "|".
        String sAdminTables = VectorToString(_AdminTables);
        return sAdminTables;
    }
   
    /**
     * Convert a Vector of Strings to one String token seperator is " ".
     */
    public String UserExitRegisteredEventsToString() {
        // Uses the same space separator that setUserExitRegisteredEvents splits on, and leaves a
        // trailing space.
        String sUserExitRegisteredEvents = VectorToString(_UserExitRegisteredEvents, " ");
        return sUserExitRegisteredEvents;
    }
    
    /**
     * Convert a boolean to a string
     */
    public String EnableMajorRevCreationToString() {
        // Each of these ...ToString flag helpers gives exactly "true" or "false", the same text as
        // Boolean.toString.
        if (isMajorRevCreationEnabled())
            return  "true";
        else return  "false";
    }
    
    public String isConfigUIEnabledToString() {
        if (isConfigUIEnabled())
            return  "true";
        else return  "false";
    }
    
    public String renameFileInServerToString() {
        if (isFileRenameOnServerSide())
            return  "true";
        else return  "false";
    }
    
    public String AttributeBasedFinalizationToString() {
        if (isFinalizationBasedOnAttribute())
            return  "true";
        else return  "false";
    }
    
    public String DisableConfigurationsToString() {
        if (areConfigurationsDisabled())
            return  "true";
        else return  "false";
    }
    
    public String UseLateralViewMustInCheckoutToString() {
        if (isUseLateralViewMustInCheckout())
            return  "true";
        else return  "false";
    }
    
    public String ExpandedSubComponentToString() {
        if (isExpandedSubComponent())
            return  "true";
        else return  "false";
    }
    
    
    
    public String AttributeBasedConfigurationsToString(){
        if (isAttributeBasedConfigurations())
            return  "true";
        else return  "false";
    }
    
    public String CreateDependentDocObjToString() {
        if (isCreateDependentDocObj())
            return  "true";
        else return  "false";
    }
    
    public String EnableHashcodeComputationToString() {
        if (isEnableHashcodeComputation())
            return  "true";
        else return  "false";
    }

	/**
	 * Writes "name|value\n" per entry, the layout createCustomAttributesTable reads. Order follows
	 * Hashtable enumeration.
	 */
	public String CustomAttributesToString() {
		
		String customAttributesString = "";
		Enumeration customAttributeTokens = customAttributesTable.keys();
		while(customAttributeTokens.hasMoreElements())
		{
			String attributeName = (String)customAttributeTokens.nextElement();
			String attributeValue = (String)customAttributesTable.get(attributeName);
			customAttributesString = customAttributesString + attributeName + KEYVALUE_SEP + attributeValue + KEYVALUEPAIR_SEP;
		}

		return customAttributesString;

	}

    /**
     * Reads through getCheckObsoleteAcrossRevisions, so it depends on the constructor default of
     * false until setCheckObsoleteAcrossRevisions is called.
     */
    public String checkObsoleteAcrossRevisionsToString(){
        if (getCheckObsoleteAcrossRevisions())
            return  "true";
        else return  "false";
    }

    public String ShowCheckoutWarningMessagesToString() {
        if (isShowCheckoutMessagesOn())
            return  "true";
        else return  "false";
    }
    
    public String  UniqueInstanceNameInDBToString() {
        if (isUniqueInstanceNameInDBOn())
            return  "true";
        else return  "false";
    }
    
    public String PurgeAllMinorsDuringFinalization() {
        if (isPurgeAllMinorsDuringFinalization())
            return  "true";
        else return  "false";
    }
    public String checkHashcodeInAllDirToString() {
        if (isCheckHashcodeInAllDirEnabled())
            return  "true";
        else return  "false";
    }
    
    public String allowLeapFroggingInCheckinToString() {
        if (isLeapFroggingAllowedInCheckin())
            return  "true";
        else return  "false";
    }

    public String allowVirtualStructureInFinalization() {
    	if (isVirtualStructureFinalizationAllowed())
    		return "true";
    	else return  "false";
    }
        
    public String CreateVersionObjectsToString() {
        if (isCreateVersionObjectsEnabled())
            return "true";
        else return  "false";
    }
    
    public String EnableRapidFileAccess() {
        if (isRapidFileAccessEnabled())
            return "true";
        else return  "false";
    }
    
    // node types: 1 element, 4 text, 8 character data
    private ParseNode createAttributeNode(String sName, String sValue , boolean parse) {
        // Builds attribute(name(text), value(...)). Without parse, the value holds sValue as one
        // content node. With parse, a single line that has no "|" becomes one content node, with
        // "null" in any case written as "". Otherwise each "n|v" line becomes a nested attribute,
        // and lines that don't split into exactly two parts are dropped; for example, "A|x,y"
        // gives name A and value "x,y".
        ParseNode attributeNode = new ParseNode(1);
        attributeNode.setName("attribute");
        
        ParseNode attributeNameNode = new ParseNode(1);
        attributeNameNode.setName("name");
        
        ParseNode attributeNameNodeContent = new ParseNode(4);
        attributeNameNodeContent.setContent(sName);
        
        attributeNameNode.addNode(attributeNameNodeContent);
        attributeNode.addNode(attributeNameNode);
        
        ParseNode attributeValueNode = new ParseNode(1);
        attributeValueNode.setName("value");
        
        if (!parse) {
            ParseNode attributeValueNodeContent = new ParseNode(8);
            attributeValueNodeContent.setContent(sValue);
            attributeValueNode.addNode(attributeValueNodeContent);
        }
        else {
            StringTokenizer st = new StringTokenizer(sValue, "\n");
            // An empty sValue has zero lines, so it goes to the multi-line branch, adds nothing,
            // and leaves the value node empty.
            if (st.countTokens()==1 && sValue.indexOf("|")== -1) {
                ParseNode attributeValueNodeContent = new ParseNode(8);
                if (sValue.equalsIgnoreCase("null"))
                    attributeValueNodeContent.setContent("");
                else
                    attributeValueNodeContent.setContent(sValue);
                attributeValueNode.addNode(attributeValueNodeContent);
            }
            else {
                
                while (st.hasMoreTokens()) {
                    
                    ParseNode internalAttributeNode = new ParseNode(1);
                    internalAttributeNode.setName("attribute");
                    
                    StringTokenizer attrNameValue = new StringTokenizer(st.nextToken(), "|");
                    if (attrNameValue.countTokens()==2) {
                        ParseNode internalAttributeNameNode = new ParseNode(1);
                        internalAttributeNameNode.setName("name");
                        
                        ParseNode internalAttributeNameNodeContent = new ParseNode(4);
                        internalAttributeNameNodeContent.setContent(attrNameValue.nextToken());
                        
                        internalAttributeNameNode.addNode(internalAttributeNameNodeContent);
                        internalAttributeNode.addNode(internalAttributeNameNode);
                        
                        ParseNode internalAttributeValueNode = new ParseNode(1);
                        internalAttributeValueNode.setName("value");
                        
                        ParseNode internalAttributeValueNodeContent = new ParseNode(8);
                        internalAttributeValueNodeContent.setContent(attrNameValue.nextToken());
                        
                        internalAttributeValueNode.addNode(internalAttributeValueNodeContent);
                        internalAttributeNode.addNode(internalAttributeValueNode);
                        
                        attributeValueNode.addNode(internalAttributeNode);
                    }
                }
            }
        }
        
        attributeNode.addNode(attributeValueNode);
        
        return attributeNode;
    }
	
	private ParseNode createCustomAttributeNodes() {

	
		// Writes the same attribute/name/value shape as createAttributeNode, one node per custom
		// attribute, without splitting the values.
		ParseNode customAttributesNode = new ParseNode(1);
        customAttributesNode.setName("customattributes");

		Enumeration customAttributeTokens = customAttributesTable.keys();
		while(customAttributeTokens.hasMoreElements())
		{
			String attributeName = (String)customAttributeTokens.nextElement();
			String attributeValue = (String)customAttributesTable.get(attributeName);

			ParseNode internalAttributeNode = new ParseNode(1);
			internalAttributeNode.setName("attribute");
			
			ParseNode internalAttributeNameNode = new ParseNode(1);
			internalAttributeNameNode.setName("name");
			
			ParseNode internalAttributeNameNodeContent = new ParseNode(4);
			internalAttributeNameNodeContent.setContent(attributeName);
			
			internalAttributeNameNode.addNode(internalAttributeNameNodeContent);

			internalAttributeNode.addNode(internalAttributeNameNode);
			
			ParseNode internalAttributeValueNode = new ParseNode(1);
			internalAttributeValueNode.setName("value");
			
			ParseNode internalAttributeValueNodeContent = new ParseNode(8);
			internalAttributeValueNodeContent.setContent(attributeValue);
			
			internalAttributeValueNode.addNode(internalAttributeValueNodeContent);

			internalAttributeNode.addNode(internalAttributeValueNode);
			customAttributesNode.addNode(internalAttributeNode);
		}

		return customAttributesNode;
	}

    /**
     * Returns the String representation of the Global Settings.
     *
     */
    public String toXmlString() {
    	// Rebuilds the whole tree on every call, so the text always reflects the current settings.
    	return getXmlNode().getXmlString();
    }    
    
    public ParseNode getXmlNode() {        
        // Each child is one attribute node, and map settings pass parse=true so that their record
        // lines become nested attributes. The order of the addNode calls fixes the order of the
        // written nodes.
        ParseNode nodeGlobalSettings = new ParseNode(1);
        nodeGlobalSettings.setName("gsettings");        
               
        //    Map between business types and mcad types
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-BusTypeMapping", MCADMxBusTypeMapperToString(), true));        
        //  Map between relationship and mcad relationship
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-RelMapping", MCADTypeRelMapToString(), true));        
        //  Map between type and policy
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-TypePolicyMapping", MxTypePolicyMapToString(), true));        
        //  Map between cad type and cad format
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-TypeFormatMapping", MCADTypeFormatMapToString(), true));
        // Map between CAD attributes and MX attributes
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-CADToMxAttribMapping",  CADMxAttributesMapToString(), true));
        // Map between MX attributes and CAD attributes
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-MxToCADAttribMapping",  MxCADAttributesMapToString(), true));            
        // Map between CAD relationship attributes and MX relationship attributes
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-CADToMxRelAttribMapping",  CADMxRelAttributesMapToString(), true));
        // Map between MX relationship attributes and CAD relationship attributes
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-MxToCADRelAttribMapping",  MxCADRelAttributesMapToString(), true));                    
        
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-EnableMajorRevCreation", EnableMajorRevCreationToString(), false));
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-ExpandedSubComponent",  ExpandedSubComponentToString(), false));
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-AttributeBasedConfigurations", AttributeBasedConfigurationsToString(), false));
        // This property determines whether to create Derived Output objects or not
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-CreateDerivedOutputObj", CreateDependentDocObjToString(), false));
        nodeGlobalSettings.addNode(createAttributeNode("IEF-NotificationCriteriaJPO", _sNotificationCriteriaJPO, false));
        nodeGlobalSettings.addNode(createAttributeNode("IEF-EBOMSynch-RegistryTNR", _sEBOMRegistryTNR, false));
        
        nodeGlobalSettings.addNode(createAttributeNode("IEF-MassPromote-RegistryTNR", _sMassPromoteRegistryTNR, false));
        // the string containing the unsupported character list
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-NonSupportedCharacters",   _sNonSupportedCharacters, false));
        
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-EBOMRefDesignator",   _sEBOMRefDesignator, false));
        
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-AcquireLockOnCheckin",    m_AcquireLockOnCheckin, false));
        
        // Boolean.toString gives the same "true"/"false" text as the ...ToString helpers used for
        // the other flags.
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-UseLateralViewMustInCheckout",    _bUseLateralViewMustInCheckout.toString(), false));
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-AttributeBasedFinalization",    _bAttribureBasedFinalization.toString(), false));
        // To Disable Configurations
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-DisableConfigurations",    _bDisableConfigurations.toString(), false));
                
        //  Map between relationship name and relationship class
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-RelationShipClassMapping", relationshipClassMapToString(), true));
        
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-TypeDerivedOutputMapping", MxCADTypeDependentDocMapToString(), true));
        
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-FeatureJPOMapping", FeatureJPOMapToString(), true));
        
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-TypeClassMapping", TypeClassMapToString(), true));
        
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-EnableHashcodeComputation", EnableHashcodeComputationToString(), false));
        
        nodeGlobalSettings.addNode(createAttributeNode("MCADInteg-RecognitionProgramMapping", RecognitionProgramMapToString(), true));
        
        nodeGlobalSettings.addNode(createAttributeNode("IEF-ShowCheckoutWarningMessages", _bShowCheckoutWarningMessages.toString(), false));
         nodeGlobalSettings.addNode(createAttributeNode("IEF-TypeTemplateMapping", TypeTemplateMapToString(), true));
         
         nodeGlobalSettings.addNode(createAttributeNode("IEF-SourceDetails", _sSourceDetails, false));

         nodeGlobalSettings.addNode(createAttributeNode("IEF-MxToCADMandatoryAttrMapping", MxToCADMandatoryAttrMapToString(), true));
         nodeGlobalSettings.addNode(createAttributeNode("IEF-PurgeAllMinorsDuringFinalization", PurgeAllMinorsDuringFinalization(), false));
         nodeGlobalSettings.addNode(createAttributeNode("IEF-CheckinRevisionBehavior", _sCheckinRevisionBehavior, false));
         
         nodeGlobalSettings.addNode(createAttributeNode("IEF-CheckHashcodeInAllDir", checkHashcodeInAllDirToString(), false));
         
         nodeGlobalSettings.addNode(createAttributeNode("IEF-AllowLeapFroggingInCheckin", allowLeapFroggingInCheckinToString(), false));
         nodeGlobalSettings.addNode(createAttributeNode("IEF-EnforceInstanceNameUniqueness", UniqueInstanceNameInDBToString(), false));
         nodeGlobalSettings.addNode(createAttributeNode("IEF-EnableConfigUI", isConfigUIEnabledToString(), false));
         
         // With parse=true, a one-line value without "|" such as "T1,T2," stays as a single
         // content node.
         nodeGlobalSettings.addNode(createAttributeNode("IEF-AdminTables", AdminTablesToString(), true));
         
         nodeGlobalSettings.addNode(createAttributeNode("IEF-AllowVirtualStructureInFinalization", allowVirtualStructureInFinalization(), false));

         // "true" or "false" has one line and no "|", so parse=true still writes it as plain
         // content.
         nodeGlobalSettings.addNode(createAttributeNode("IEF-CreateVersionObjects", CreateVersionObjectsToString(),true));
         nodeGlobalSettings.addNode(createAttributeNode("IEF-UserExitEventRegistration", UserExitRegisteredEventsToString(),true));
         nodeGlobalSettings.addNode(createAttributeNode("IEF-EnableRapidFileAccess", _bEnableRapidFileAccess.toString(),false));

         nodeGlobalSettings.addNode(createAttributeNode("IEF-ProcessIndividualFamilyInstance", _bProcessIndividualFamilyInstance.toString(),false));

         nodeGlobalSettings.addNode(createAttributeNode("IEF-BackgroundCheckin", _bBackgroundCheckin.toString(),false));
         
         nodeGlobalSettings.addNode(createAttributeNode("IEF-UsePreviousObjectStore", _bUsePreviousObjectStore.toString(),false));
        
         nodeGlobalSettings.addNode(createAttributeNode("IEF-UUIDConflictAdminRole", _sUUIDConflictAdminRole,false));
         nodeGlobalSettings.addNode(createAttributeNode("IEF-CheckUUIDConflict", _bCheckUUIDConflict.toString(),false));

         nodeGlobalSettings.addNode(createAttributeNode("IEF-EnableAutoRecognition", _bEnableAutoRecognition.toString(),false));
         
         nodeGlobalSettings.addNode(createAttributeNode("IEF-CheckObsoleteAcrossRevisions", checkObsoleteAcrossRevisionsToString(),false));
         
         
         
		// custom attributes
		if (customAttributesTable.size() > 0)
        	nodeGlobalSettings.addNode(createCustomAttributeNodes());
        
        
        return nodeGlobalSettings;
    }

    /**
     * Tries the exact key "type1,attr" first and falls back to "all,attr" only when the exact key
     * is missing. The stored pair must have two elements, and its first must equal sType2 or
     * "all". For example, with "Rel1,Qty" mapped to [MxRel, Quantity], ("Rel1","Qty","MxRel")
     * gives "Quantity" and ("Rel1","Qty","Other") gives "".
     */
    public String getAttribute(Hashtable map,String sType1, String sAttribute,String sType2) {
        String sKey ="";
        String sRetAttribute ="";
        sKey = sType1.trim() + "," + sAttribute.trim();
        String sKeyAll = "all" + "," + sAttribute.trim();
        if (map.containsKey(sKey) || map.containsKey(sKeyAll)) {
            Vector TypeAttrVector = (Vector)map.get(sKey);
            if (TypeAttrVector == null ) {
                TypeAttrVector = (Vector)map.get(sKeyAll);
            }
            if(TypeAttrVector.size() == 2) {
                String Type = (String) TypeAttrVector.elementAt (0);
                if ( Type.equals(sType2) || Type.equals("all") ) {
                    sRetAttribute = (String) TypeAttrVector.elementAt(1);
                }
            }
        }

        return sRetAttribute;
    }
    
    /**
     * This method gets the mapped MX Atrribute for the inputted CAD Attribute
     *
     * @param String sCADType
     * @param String sCADAttribute
     * @param String sMxType
     *
     * @return Vector sMxAttributes
     */
    public Vector getMxAttribute(String sCADType, String sCADAttribute, String sMxType) {
        // Returns an empty Vector when no key matches, and otherwise the stored Vector itself.
        return getAttributeNameFromMapping(_CADMxAttributesMap, sCADType, sCADAttribute, sMxType);
    }
    
    /**
     * This method gets the mapped MCAD Atrribute for the inputted MX Attribute
     *
     * @param String sMxType
     * @param String sMxAttribute
     * @param String sCADType
     *
     * @return Vector sCADAttributes
     */
    public Vector getCADAttribute(String sMxType, String sMxAttribute, String sCADType) {
        return getAttributeNameFromMapping(_MxCADAttributesMap, sMxType, sMxAttribute, sCADType);
    }
    
    /**
     * This method gets the list of mandatory MCAD Atrributes for the inputted MX Attribute
     *
     * @param String sMxType
     * @param String sMxAttribute
     * @param String sCADType
     *
     * @return Vector sCADAttributes
     */
    public Vector getMandataoryCADAttribute(String sMxType, String sMxAttribute, String sCADType) {
        return getAttributeNameFromMapping(_MxToCADMandatoryAttrMap, sMxType, sMxAttribute, sCADType);
    }
    
    /**
     * This method gets the mapped MX Atrribute for the inputted CAD Attribute
     *
     * @param String sCADRelType
     * @param String sCADRelAttribute
     * @param String sMxRelType
     *
     * @return String sMxRelAttributeName
     */
    public String getMxRelAttribute(String sCADRelType, String sCADRelAttribute, String sMxRelType) {
        return getAttribute(_CADMxRelAttributesMap, sCADRelType, sCADRelAttribute, sMxRelType);
    }
    
    /**
     * This method gets the mapped MCAD Atrribute for the inputted MX Attribute
     *
     * @param String sMxRelType
     * @param String sMxRelAttribute
     * @param String sCADRelType
     *
     * @return String sCADRelAttributeName
     */
    public String getCADRelAttribute(String sMxRelType, String sMxRelAttribute, String sCADRelType) {
        return getAttribute(_MxCADRelAttributesMap, sMxRelType, sMxRelAttribute, sCADRelType);
    }
    
    /**
     * This method checks if inputted Type Name is a Major Type or not
     *
     * @param String sTypeName
     *
     * @return boolean
     */
    public boolean isMajorType(String sTypeName) {
        
        // Searches every bus type value, comparing the name with its bracketed suffix removed
        // against the given name exactly.
        boolean bMajorType = false;
        Enumeration eKeys = _MCADMxBusTypeMapper.keys();
        
        while(eKeys.hasMoreElements()) {
            
            String keyName = (String) eKeys.nextElement();
            Vector busTypes = (Vector)_MCADMxBusTypeMapper.get(keyName);
            Enumeration eBusTypes = busTypes.elements();
            
            while(eBusTypes.hasMoreElements()) {
                
                String busTypeName = (String) eBusTypes.nextElement();
                String actualBusTypeName = getActualTypeNameFromMappedString(busTypeName);

                if(actualBusTypeName.equals(sTypeName)) {
                    bMajorType = true;
                    break;
                }
            }
            
            if(bMajorType){
                break;
            }
        }
        
        return bMajorType;
    }
    
    /**
     * This method returns the actual name of the matrix type from the string passed. Ex:Document(MDOC/DOC) will return Document.
     *
     * @param String
     * @return String
     */
    public String getActualTypeNameFromMappedString(String typeName) {
        // Cuts at the last "(", so "A (B) (C)" gives "A (B)". A name with no "(" is only trimmed.
        String retStr = "";
        String openBracket = "(";
        String closeBracket = ")";
        
        int index = 0;
        
        if ( (index =  typeName.lastIndexOf( openBracket )) == -1 ) {
            retStr = typeName.trim();
        } else {
            retStr = typeName.substring( 0 , index );
            retStr = retStr.trim();
        }
        
        return retStr;
    }
    
    /**
     * This method checks if inputted Type Name is a MCAD Type or not
     *
     * @param String sTypeName
     *
     * @return boolean
     */
    public boolean isMCADType(String sTypeName) {
        
        // Gives the same result as _MxTypePolicyMap.containsKey(sTypeName).
        boolean bMCADType = false;
        Enumeration eKeys = _MxTypePolicyMap.keys();
        
        while(eKeys.hasMoreElements()) {
            
            String keyName = (String) eKeys.nextElement();
            if(keyName.equals(sTypeName)) {
                bMCADType = true;
                break;
            }
            
        }
        
        return bMCADType;
    }
    
    /**
     * This method checks if inputted Format Name is a MCAD Format or not
     *
     * @param String sFormatName
     *
     * @return boolean
     */
    public boolean isMCADFormat(String sFormatName) {
        
        // Compares only element 0 of each format Vector, exactly.
        boolean bMCADFormat = false;
        Enumeration eKeys = _MCADTypeFormatMap.keys();
        
        while(eKeys.hasMoreElements()) {
            
            Vector typeFormat = (Vector)_MCADTypeFormatMap.get(eKeys.nextElement());
            String thisFormat = (String) typeFormat.elementAt(0);
            
            if(thisFormat.equals(sFormatName)) {
                bMCADFormat = true;
                break;
            }
            
        }
        
        return bMCADFormat;
    }
    
    /**
     * This method checks if inputted Type Name is a Minor Type or not
     *
     * @param String sTypeName
     *
     * @return boolean
     */
    public boolean isMinorType(String sTypeName) {
        
        // A type is minor when it has a policy entry but appears in no bus type mapping. A type
        // with no policy entry is neither major nor minor here.
        boolean bMinorType = false;
        
        if(isMCADType(sTypeName)) {
            bMinorType = !isMajorType(sTypeName);
        }
        
        return bMinorType;
    }
    
    /**
     * This method gets the Format Name to be used to fetch the drawing preview format file
     *
     * @return String sFormatName
     */
    public String getPreviewFormatName() {
        // The format name is a fixed constant and does not depend on any setting.
        return "Image";
    }
    
    /**
     * This method sets the custom attribute in the Global Config Object.
     *
     * @param attributeName  Name of the custom attribute to add
     * @param attributeValue Custom Attribute value
     */
	public void setCustomAttribute(String attributeName, String attributeValue) {

		// Hashtable rejects null, so a null name or value throws NullPointerException. A repeated
		// name replaces its earlier value.
		this.customAttributesTable.put(attributeName, attributeValue);
	}
    
    /**
     * To get the JPO name for feature
     * @param String
     * @return String jpoName
     */
    public String getFeatureJPO(String featureName) {
        // Trims the feature name and returns "" when no JPO is mapped.
        String jpoName = "";
        Vector jpoVector = (Vector) _MxFeatureJPOMap.get(featureName.trim());
        if(jpoVector != null) {
            jpoName = (String) jpoVector.elementAt(0);
        }
        return jpoName;
    }
    

    /**
     * Returns the live table rather than a copy.
     */
    public  Hashtable getRecognitionPrograms() {
        return _MxRecognitionProgramMap;
    }
    
    public Vector getTypeListForClass(String ClassName) {
        // Returns a new empty Vector for an unknown class, so callers can iterate the result
        // without a null check.
        Vector retVector = new Vector ();
        if (_MxTypeClassMap.containsKey (ClassName)) {
            retVector = (Vector)_MxTypeClassMap.get(ClassName);
        }
        return retVector;
    }
    


    public Vector getTemplateTypesForCADType (String cadType) {
        // Returns an empty Vector when the CAD type has no templates, and otherwise the stored
        // one.
        Vector retVector = new Vector();
        if (_TypeTemplateMap.containsKey(cadType)) {
            retVector = (Vector)_TypeTemplateMap.get(cadType);
        }
        return retVector;
    }
    

    public Vector getCADTypesFromTypeTemplateMapping() {
        // Copies the keys into a new Vector, so changing the result does not touch the map.
        Vector retVector = new Vector();
        for (Enumeration keys = _TypeTemplateMap.keys(); keys.hasMoreElements();) {
            String cadType = (String)keys.nextElement();
            retVector.addElement(cadType);
        }
        return retVector;
    }
    
    /**
     * It gives the CAD Type for the Template Type in metafile
     * @param templateType
     * @return cadType for the given templateType
     */
    public String getCADTypeForTemplateType(String templateType) {
        // Returns the first CAD type, in enumeration order, whose list contains the template type
        // exactly, or "" when none does.
        String retVal = "";
        for (Enumeration keys = _TypeTemplateMap.keys(); keys.hasMoreElements();) {
            String cadType = (String)keys.nextElement();
            Vector mappedTemplateTypesList = (Vector)_TypeTemplateMap.get(cadType);
            if (mappedTemplateTypesList.contains(templateType)) {
                retVal = cadType;
                break;
            }
        }
        return retVal;
    }
    
    /**
     * The key must start with "cadType|", so "Part" does not match "PartX|TypeA". The Mx type is
     * the text after the first "|".
     */
    public Vector getMxTypeListForCADTypeFromFormatMapping(String cadType) {
        Vector mxTypeList = new Vector();
        for (Enumeration keys = _MCADTypeFormatMap.keys(); keys.hasMoreElements();) {
            String typeMapping = (String)keys.nextElement();
            if(typeMapping.indexOf(cadType + "|") == 0) {
                String mxType = typeMapping.substring(typeMapping.indexOf("|") + 1);
                mxTypeList.addElement(mxType);
            }
        }
        return mxTypeList;
    }
    /**
     *  To check whether given type is of mentioned class
     * @param TypeName
     * @param ClassName
     * @return boolean
     */
    public boolean isTypeOfClass(String TypeName, String ClassName) {
        // Compares types without regard to case. An unknown class yields an empty list and so
        // false.
        boolean bRet = false;
        Vector vecTypes = getTypeListForClass(ClassName);
        Enumeration eTypes = vecTypes.elements();
        while(eTypes.hasMoreElements() ) {
            if (TypeName.equalsIgnoreCase ((String)eTypes.nextElement())) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }
    
    /**
     * For each CAD relationship that has classes, compares its Mx name (element 1 of the
     * relationship map) exactly, then checks its classes. Every key of the class map must also be
     * present in the relationship map.
     */
    public boolean isRelationshipOfClass(String inRelTypeName,String inRelClass) {
    	
    	boolean bRet = false ;
        Enumeration allCADRelTypes = _MxRelationshipClassMap.keys();

         for(;allCADRelTypes.hasMoreElements();){  //checks for all cad rel elements of _MxRelationshipClassMap
	        String CADRelName = (String)allCADRelTypes.nextElement();

	  	    Vector relVector = ((Vector)_MCADTypeRelMap.get(CADRelName));
            String mxRelName = (String) relVector.elementAt(1);

            if(mxRelName.equals(inRelTypeName) ){
	            Vector relClassVector = (Vector)_MxRelationshipClassMap.get(CADRelName.trim());

                Enumeration elements = relClassVector.elements();

                while (elements.hasMoreElements()){  //checks for all the className corresponding to the individual relName
                    String relClass = (String) elements.nextElement();
                    if(inRelClass.equals(relClass))
					{
						bRet = true ;	           // once any 'relClass' matches inRelClass, no need to go further
				   		break ;
					}
                }
		    }
        }
        return bRet;
    }
    
    public String getPreferencesPageLayoutJPOName() {
        return _preferencePageLayoutJPOName;
    }
    
    /**
     * Stored as given; getPreferencesPageLayoutJPOName returns it and getXmlNode does not write
     * it.
     */
    public void setPreferencesPageLayoutJPOName(String value) {
        _preferencePageLayoutJPOName = value;
    }
    
    /**
     * Returns the Matrix types mapped to the CAD types of the
     * "TYPE_FAMILY_LIKE" class.
     */
    public Vector getValidFamilyTypes() {
        // Duplicates are kept when two family CAD types map to the same Mx type. The doubled size
        // is only an initial capacity.
        Vector familyCADTypes = getTypeListForClass("TYPE_FAMILY_LIKE");
        Vector familyMxTypes = new Vector(familyCADTypes.size() * 2);
        
        for(Enumeration elements = familyCADTypes.elements(); elements.hasMoreElements();) {
            String cadType = (String)elements.nextElement();
            Vector mappedTypesList = getMappedBusTypes(cadType);
            for(Enumeration elementsOfMappedTypesList = mappedTypesList.elements(); elementsOfMappedTypesList.hasMoreElements();){
                String mxType = (String)elementsOfMappedTypesList.nextElement();
                familyMxTypes.addElement(mxType);
            }
        }
        return familyMxTypes;
    }
    
    
    
    
    public  Hashtable getMxCADAttributesMap() {
        return _MxCADAttributesMap;
    }
    
    public Hashtable getMxToCADMandatoryAttributesMap() {
        return _MxToCADMandatoryAttrMap;
    }
    
    
    
    /**
     * Returns the name of the actual attribute from the string passed.
     * Ex:Part_Number,Title will return "Title".
     * Ex:Last_Revision will return "Last_Revision".
     * @param String
     * @return String
     */
    public String getAttributeToAdd(String MxTypeAttrNameString ) {
        // Returns the last comma token; for example, "A,B,C" gives "C". An empty input, or one
        // made only of commas, gives "".
        String attributeValue = "";
        StringTokenizer attributeTokens = new StringTokenizer(MxTypeAttrNameString, ","); 
        
        while(attributeTokens.hasMoreTokens()) {
            attributeValue = attributeTokens.nextToken();
        }
        
        return attributeValue;
    }
    
    /**
     * To print all the elements(Strings) in the input Vector
     * @param v
     */
    public void printVector(Vector v) {
        
        // Each element is printed on its own line to standard output using its toString.
        for(Enumeration elements = v.elements(); elements.hasMoreElements();) {
            System.out.println(elements.nextElement());
        }
        
    }
    
    
    /**
     * Returns a list of all Mx Types that are mapped and valid.
     * This will exclude those cad types which are part of 'TYPE_DERIVEDOUTPUT_LIKE' group.
     * @return
     */
    public Vector getAllMappedTypes() {
        
        // Mx types are appended in key order and duplicates are kept. CAD types in the
        // derived-output class are skipped, compared without regard to case.
        Vector mappedMatrixTypes = new Vector();
        Enumeration eKeys = _MCADMxBusTypeMapper.keys();
        
        while(eKeys.hasMoreElements()) {
            
            String cadTypeName = (String) eKeys.nextElement();
            
            if (isTypeOfClass(cadTypeName, "TYPE_DERIVEDOUTPUT_LIKE")) {
                continue;
            }
            
            Vector mxTypes = (Vector)_MCADMxBusTypeMapper.get(cadTypeName);
            mappedMatrixTypes.addAll(mxTypes);
            
        }
        
        
        return mappedMatrixTypes;
    }
    
    /**
     * Always drops the first nine characters, the length of "IEF-Pref-", whether or not the name
     * starts with that prefix. A shorter name throws StringIndexOutOfBoundsException.
     */
    public void setPreferenceValue(String attrName, String attrVal) {
    	String prefix = "IEF-Pref-";
    	attrName = attrName.substring(prefix.length(),attrName.length());
        _preferenceNameValMap.put(attrName, attrVal);
    }
    

    /**
     * The prefix is optional here. The value is cut after the first ")"; for example, "(T)abc"
     * gives "abc", while a value without both brackets is returned whole. The name must already be
     * stored, since its value is read without a null check.
     */
    public String getPreferenceValue(String attrName) {
        String prefix = "IEF-Pref-";
    	if(attrName.startsWith(prefix))
        {
    	    attrName = attrName.substring(prefix.length(),attrName.length());
        }
        String prefAttrVal = (String) _preferenceNameValMap.get(attrName);
        String retVal = "";
        int index1 = prefAttrVal.indexOf("(");
        int index2 = prefAttrVal.indexOf(")");
        if (index1 >= 0 && index2 >= 0) {
                retVal = prefAttrVal.substring(index2 + 1,prefAttrVal.length());
        } else 
        {
                retVal = prefAttrVal;
        }
    	return retVal;
    }
    
    /**
     * Returns the text between the first "(" and the first ")", for example "T" from "(T)abc", or
     * "" when either bracket is missing.
     */
    public String getPreferenceType(String attrName) {
        String prefix = "IEF-Pref-";
    	if (attrName.startsWith(prefix))
        {
    	    attrName = attrName.substring(prefix.length(),attrName.length());
        }
        String prefAttrVal = (String) _preferenceNameValMap.get(attrName);
        String retVal = "";
        int index1 = prefAttrVal.indexOf("(");
        int index2 = prefAttrVal.indexOf(")");
        if (index1 >= 0 && index2 >= 0) {
                retVal = prefAttrVal.substring(index1 + 1,index2);
        }
        return retVal;
    }
    
    /**
     * Reads newline-separated "(type)value" lines and maps each value to its type; for example,
     * "(T)TypeA|Pol1,Pol2" maps "TypeA|Pol1,Pol2" to "T". Lines without both brackets are skipped.
     */
    private Hashtable getPrefValsPrefTypesMapFromDefaultTypePolicySettingsAttr() {
        Hashtable prefValsPrefTypesMap = new Hashtable();
        String prefAttrVals = (String) _preferenceNameValMap.get(DEFAULT_TYPE_POLICY_SETTINGS);
        StringTokenizer prefAttrValsToken = new StringTokenizer(prefAttrVals, "\n");
        String prefAttrVal = "";
        String prefVal = "";
        String prefType = "";
        while (prefAttrValsToken.hasMoreElements()) {
            prefAttrVal = (String) prefAttrValsToken.nextElement();
            int index1 = prefAttrVal.indexOf("(");
            int index2 = prefAttrVal.indexOf(")");
            if (index1 >= 0 && index2 >= 0) {
                prefVal = prefAttrVal.substring(index2 + 1,prefAttrVal.length());
                prefType = prefAttrVal.substring(index1 + 1,index2);
                prefValsPrefTypesMap.put(prefVal, prefType);
            }
        }
        return prefValsPrefTypesMap;
    }
    
    /**
     * The key is the Mx type before the first "|". When two lines name the same type, the one
     * enumerated later wins.
     */
    public Hashtable getMxTypesPrefTypesMapFromDefaultTypePolicySettingsAttr() {
        Hashtable matrixTypesPrefTypesMap = new Hashtable();
        Hashtable prefValsPrefTypesMap = getPrefValsPrefTypesMapFromDefaultTypePolicySettingsAttr();
        
        String prefVal = "";
        String prefType = "";
        String matrixType = "";
        Enumeration prefValsEnum = prefValsPrefTypesMap.keys();
        while (prefValsEnum.hasMoreElements()) {
            prefVal = (String) prefValsEnum.nextElement();
            prefType = (String) prefValsPrefTypesMap.get(prefVal);
            StringTokenizer prefValToken = new StringTokenizer(prefVal, "|");
            if (prefValToken.hasMoreElements()) {
                matrixType = (String) prefValToken.nextElement();
                matrixTypesPrefTypesMap.put(matrixType, prefType);
            }
        }
        return matrixTypesPrefTypesMap;
    }
    
    /**
     * Each value must contain a "|", or the second nextElement throws NoSuchElementException. The
     * text after it is split on DATA_SEP, so "TypeA|Pol1,Pol2" gives TypeA mapped to [Pol1, Pol2].
     */
    public Hashtable getMxTypesDefPolsMapFromDefaultTypePolicySettingsAttr() {
        Hashtable matrixTypesDefPoliciesMap = new Hashtable();
        Hashtable prefValsPrefTypesMap = getPrefValsPrefTypesMapFromDefaultTypePolicySettingsAttr();
        
        String prefVal = "";
        String matrixType = "";
        String defPols = "";
        Enumeration prefValsEnum = prefValsPrefTypesMap.keys();
        while (prefValsEnum.hasMoreElements()) {
            Vector defPolicies = new Vector();
            prefVal = (String) prefValsEnum.nextElement();
            StringTokenizer prefValToken = new StringTokenizer(prefVal, "|");
            if (prefValToken.hasMoreElements()) {
                matrixType = (String) prefValToken.nextElement();
                defPols = (String) prefValToken.nextElement();
                StringTokenizer defPolsToken = new StringTokenizer(defPols, DATA_SEP);
                while (defPolsToken.hasMoreElements()) {
                    defPolicies.addElement((String) defPolsToken.nextElement());
                }
                matrixTypesDefPoliciesMap.put(matrixType, defPolicies);
            }
        }
        return matrixTypesDefPoliciesMap;
    }
    
    /**
     * Parses the same lines as getPrefValsPrefTypesMapFromDefaultTypePolicySettingsAttr but keeps
     * line order and duplicates, because it reads the text directly instead of a Hashtable.
     */
    public Vector getMxTypesFromDefaultTypePolicySettingsAttr() {
        Vector matrixTypes = new Vector();
        String prefAttrVals = (String) _preferenceNameValMap.get(DEFAULT_TYPE_POLICY_SETTINGS);
        StringTokenizer prefAttrValsToken = new StringTokenizer(prefAttrVals, "\n");
        String prefAttrVal = "";
        String prefVal = "";
        String matrixType = "";
        while (prefAttrValsToken.hasMoreElements()) {
            prefAttrVal = (String) prefAttrValsToken.nextElement();
            int index1 = prefAttrVal.indexOf("(");
            int index2 = prefAttrVal.indexOf(")");
            if (index1 >= 0 && index2 >= 0) {
                prefVal = prefAttrVal.substring(index2 + 1,prefAttrVal.length());
                StringTokenizer prefValToken = new StringTokenizer(prefVal, "|");
                if (prefValToken.hasMoreElements()) {
                    matrixType = (String) prefValToken.nextElement();
                    matrixTypes.addElement(matrixType);
                }
            }
        }
        return matrixTypes;
    }
    
    /**
     * Records are separated by "@" and each has the form "(type)value". For example,
     * "(ENFORCED)Checkin$TableA" maps "Checkin$TableA" to "ENFORCED". Records without both
     * brackets are skipped.
     */
    public Hashtable getConfigTableAttr() {
        Hashtable configTable = new Hashtable();
        String prefAttrVals = (String) _preferenceNameValMap.get(DEFAULT_CONFIG_TABLES);
        StringTokenizer prefAttrValsToken = new StringTokenizer(prefAttrVals, PAGENAME_SEP);
        String prefAttrVal = "";
        String prefVal = "";
        String prefType = "";
        while (prefAttrValsToken.hasMoreElements()) {
            prefAttrVal = (String) prefAttrValsToken.nextElement();
            int index1 = prefAttrVal.indexOf("(");
            int index2 = prefAttrVal.indexOf(")");
            if (index1 >= 0 && index2 >= 0) {
                prefVal = prefAttrVal.substring(index2 + 1,prefAttrVal.length());
                prefType = prefAttrVal.substring(index1 + 1,index2);
                configTable.put(prefVal, prefType);
            }
        }
        return configTable;
    }
    
    /**
     * Keeps only keys that split into exactly two "$" parts and maps page to table, so
     * "Checkin$TableA" gives Checkin mapped to TableA.
     */
    public Hashtable getConfigTableAttrValue() {
        Hashtable configTableValue = new Hashtable();
        Hashtable configTableLink = getConfigTableAttr();
        Enumeration prefValsEnum = configTableLink.keys();
        String prefVal = "";
        String prefType = "";
        while (prefValsEnum.hasMoreElements()) {
            prefVal = (String) prefValsEnum.nextElement();
            prefType = (String) configTableLink.get(prefVal);
            StringTokenizer prefValToken = new StringTokenizer(prefVal, TABLENAME_SEP);
            if (prefValToken.countTokens() == 2) {
               configTableValue.put(prefValToken.nextToken(), prefValToken.nextToken());
            }
        }
        return configTableValue;
    }
    
    /* getLabelTableEnforceDefaultList populates the defaultTableValue and enforcedValue for each page;
       "DEFAULTVALUE" is used when no enforcement value is configured for the page's table
       */
    public Vector getLabelTableEnforceDefaultList(String defaultTableValue) {
        // Adds one four-element Vector, [pageName, enforce value, table, label], for each of the
        // 18 pages below, in this fixed order. Each call re-reads and re-parses the config-table
        // preference twice.
        Vector globalPrefContent = new Vector();
        String pageLabel = "mcadIntegration.Server.FieldName.CheckinLabel";
        String pageName = PAGE_CHECKIN;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue );
 
        pageLabel = "mcadIntegration.Server.FieldName.CheckoutLabel";
        pageName = PAGE_CHECKOUT;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
 
        pageLabel = "mcadIntegration.Server.FieldName.LockUnlockLabel";
        pageName = PAGE_LOCKUNLOCK;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
 
        pageLabel = "mcadIntegration.Server.FieldName.RecognizeVersionLabel";
        pageName = PAGE_RECOGNIZE_VERSION;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
 
        pageLabel = "mcadIntegration.Server.FieldName.FinalizeLabel";
        pageName = PAGE_FINALIZE;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
 
        pageLabel = "mcadIntegration.Server.FieldName.SaveAsLabel";
        pageName = PAGE_SAVEAS;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
 
        pageLabel = "mcadIntegration.Server.FieldName.DesignChangeReportLabel";
        pageName = PAGE_DESIGN_CHANGE_REPORT;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
 
        pageLabel = "mcadIntegration.Server.FieldName.PurgeLabel";
        pageName = PAGE_PURGE;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
 
        pageLabel = "mcadIntegration.Server.FieldName.VersionsClientSideLabel";
        pageName = PAGE_VERSIONS_CLIENTSIDE;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
          
        pageLabel = "mcadIntegration.Server.FieldName.VersionsServerSideLabel";
        pageName = PAGE_VERSIONS_SERVERSIDE;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
 
        pageLabel = "mcadIntegration.Server.FieldName.RelatedDrawingsLabel";
        pageName = PAGE_RELATED_DRAWINGS;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
 
        pageLabel = "mcadIntegration.Server.FieldName.RelatedModelsLabel";
        pageName = PAGE_RELATED_MODELS;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
 
        pageLabel = "mcadIntegration.Server.FieldName.WhereUsedLabel";
        pageName = PAGE_WHERE_USED;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
 
        pageLabel = "mcadIntegration.Server.FieldName.RevisionsLabel";
        pageName = PAGE_REVISIONS;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
 
        pageLabel = "mcadIntegration.Server.FieldName.RelatedItemsLabel";
        pageName = PAGE_RELATED_ITEMS;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
 
        pageLabel = "mcadIntegration.Server.FieldName.NavigatorLabel";
        pageName = PAGE_NAVIGATOR;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
 
        pageLabel = "mcadIntegration.Server.FieldName.MyLockedObjectsLabel";
        pageName = PAGE_MY_LOCKED_OBJECTS;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);

        pageLabel = "mcadIntegration.Server.FieldName.StartDesign";
        pageName = PAGE_START_DESIGN;
        getLabelTableEnforceDefaultListCreator(pageLabel, globalPrefContent,
                pageName, defaultTableValue);
         return globalPrefContent;
    }
    
    /**
     * Reassigning defaultTableValue changes only the local copy, so the caller's value is used for
     * any page without a configured table. For example, with "(ENFORCED)Checkin$TableA", Checkin
     * gives [Checkin, ENFORCED, TableA, label]; a page with no record gives [page, DEFAULTVALUE,
     * caller's table, label].
     */
    public void getLabelTableEnforceDefaultListCreator(String pageLabel,
            Vector globalPrefContent, String pageName, String defaultTableValue) {
        Vector globalPrefContentValue = new Vector();
        Hashtable globalPrefPageMap = getConfigTableAttr();
        Hashtable globalPrefTableMap = getConfigTableAttrValue();
        String defaultEnforceValue = "DEFAULTVALUE";
        String keyForEnforce = "";
        if (globalPrefTableMap.containsKey(pageName)) {
         defaultTableValue = (String)globalPrefTableMap.get(pageName);
         keyForEnforce = pageName + TABLENAME_SEP   + defaultTableValue;
         if (globalPrefPageMap.containsKey(keyForEnforce)) {
             defaultEnforceValue = (String) globalPrefPageMap.get(keyForEnforce);
         }
        }
        globalPrefContentValue.addElement(pageName);
        globalPrefContentValue.addElement(defaultEnforceValue);
        globalPrefContentValue.addElement(defaultTableValue);
        globalPrefContentValue.addElement(pageLabel);
        globalPrefContent.addElement(globalPrefContentValue);
    }
    
    /**
     * The key is "page$table". The result is true only when that record's bracketed type is
     * exactly "ENFORCED".
     */
    public boolean isPageEnforced(String keyForEnforce) {
       boolean bRet = false;
       Hashtable globalPrefPageMap = getConfigTableAttr();
       String defaultEnforceValue = "DEFAULTVALUE";
       if (globalPrefPageMap.containsKey(keyForEnforce)) {
            defaultEnforceValue = (String) globalPrefPageMap.get(keyForEnforce);
      }
      if (defaultEnforceValue.equals("ENFORCED"))
        bRet = true;
      return bRet;
    }
    
    /**
     * Returns "" when the page has no "page$table" record.
     */
    public String getDefaultTableForPage(String pageName) {
        String defaultTableName = "";
        Hashtable pageTableMap = getConfigTableAttrValue();
        if (pageTableMap.containsKey(pageName)) {
            defaultTableName = (String) pageTableMap.get(pageName);
        }
        return defaultTableName;
    }
    
    /**
     * Tries the keys in this order: exact, then type1 as "all", then type2 as "all", then both as
     * "all". For example, ("Assembly","Title","Document") first looks up
     * "Assembly,Title|Document". type1 and the attribute are trimmed but type2 is not. An empty
     * Vector is returned when nothing matches.
     */
    public Vector getAttributeNameFromMapping(Hashtable map, String sType1, String sAttName, String sType2) {
        String sKey = "";
        Vector attributeNames = new Vector();
        sKey = sType1.trim() + "," + sAttName.trim() + "|" + sType2;
        // fall back to keys with "all" in place of either or both types
        String sKeyType1All = "all" + "," + sAttName.trim() + "|" + sType2;
        String sKeyType2All = sType1.trim() + "," + sAttName.trim() + "|"  + "all";
        String sKeyBothTypesAll = "all" + "," + sAttName.trim() + "|" + "all";
        if (map.containsKey(sKey)) {
            attributeNames = (Vector) map.get(sKey);
        } else if(map.containsKey(sKeyType1All)) {
            attributeNames = (Vector) map.get(sKeyType1All);
        } else if(map.containsKey(sKeyType2All)) {
            attributeNames = (Vector) map.get(sKeyType2All);
        } else if(map.containsKey(sKeyBothTypesAll)) {
            attributeNames = (Vector) map.get(sKeyBothTypesAll);
        }
        return attributeNames;
    }
    
    /**
     * Convert a Hashtable of Strings to one String token seperator is ",".
     */
    public String  attributeMapToString(Hashtable table) {
        // An empty table gives "null", which createAttributeNode writes as empty content.
        String sHashtable = "";
        
        for(Enumeration eKeys = table.keys(); eKeys.hasMoreElements();) {
            String keyName = (String) eKeys.nextElement();
            Vector value = (Vector)table.get(keyName);
            for(int i=0; i < value.size(); i++) {
                sHashtable = sHashtable + keyName + "," + (String)value.elementAt(i) + "\n";
            }
        }
        
        if (sHashtable.length() == 0) {
            sHashtable = "null";
        }
        
        return sHashtable;
    }
    
    /**
     * This method parses a string of delimeted values and creates a attribute map using them.
     * Only 2 levels of delimeters are suported per call to this method.
     */
    
    private void createAttribMapFromString(String sInput, Hashtable map, String sDelimit1, String sDelimit2, String sDelimit3) {
        // A record without a comma makes substring(0, -1) throw, and the empty catch silently
        // stops the remaining records. A record with an empty key or value is skipped. A value
        // already listed for a key is not added twice.
        Vector temp = new Vector();
        createVectorFromString(sInput, sDelimit1, temp);
        
        try {
            
            for(int iCount=0; iCount < temp.size(); iCount++) {
                String sTemp = (String)(temp.elementAt(iCount));
                String sKey = sTemp.substring(0, sTemp.lastIndexOf(sDelimit3));
                String sValue = sTemp.substring(sTemp.lastIndexOf(sDelimit3) + 1);
                if(sKey != null && sKey.length() > 0 && sValue != null && sValue.length() > 0) {
                    Vector CADAttributeNames = null;
                    if ((CADAttributeNames = (Vector)map.get(sKey)) != null) {
                        if (!CADAttributeNames.contains(sValue)) {
                            CADAttributeNames.addElement(sValue);
                        }
                    } else {
                        CADAttributeNames = new Vector();
                        CADAttributeNames.addElement(sValue);
                    }
                    map.put(sKey, CADAttributeNames);
                }
            }
        }
        catch(Exception e) {}
        
    }
    
} //endof class
