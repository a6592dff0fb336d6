/*
 * Gathers the string constants shared by the integration's server code: type and relationship
 * names, map and parameter keys, interface names and selectables. It holds only public static
 * final String fields, so it has no state, no methods and no order of calls.
 */
package com.calnera.MCADIntegration.server;

/**
 * MCADServerSettings holds some MCAD Integrator related settings.     
 */
public class MCADServerSettings {

    /**
     * The revision is kept as the text "1", not as a number.
     */
    public static final String MCAD_LCO_TYPE_NAME = "MCADInteg-LocalConfig";
    public static final String MCAD_LCO_REVISION = "1";

    // Hashtable
    public static final String MCAD_INTEGRATION_SESSION_DATA_OBJECT = "MCADIntegrationSessionDataObject";
    /**
     * These keys hold values equal to their own field names, so a search for either finds the same
     * text.
     */
    public static final String MCAD_HASHTABLE_FOR_EBOM_AUTONAME     = "MCAD_HASHTABLE_FOR_EBOM_AUTONAME";
    public static final String MCAD_HASHTABLE_FOR_EBOM_INSTID_FAMID = "MCAD_HASHTABLE_FOR_EBOM_INSTID_FAMID";
    public static final String MCAD_HASHTABLE_FOR_CHECKIN_WS        = "MCAD_HASHTABLE_FOR_CHECKIN_WS";
    public static final String MCAD_HASHTABLE_FOR_CHECKIN_UNSELECTED_ITEMS = "MCAD_HASHTABLE_FOR_CHECKIN_UNSELECTED_ITEMS";
    
    public static final String MCAD_DELETE_ON_CHECKIN_FLAG = "MCAD_DELETE_ON_CHECKIN_FLAG";
    public static final String MCAD_LOCK_ON_CHECKIN_FLAG = "MCAD_LOCK_ON_CHECKIN_FLAG";
    
    public static final String MCAD_HASHTABLE_FOR_BUSID_CHECKEDIN_FILE_INFO = "MCAD_HASHTABLE_FOR_BUSID_CHECKEDIN_FILE_INFO";

    public static final String MCAD_CLIENT_CHECK_TIMER           = "MCAD_CLIENT_CHECK_TIMER";
    public static final String MCAD_INTEGRATION_ENCRYPTION_KEY   = "MCADIntegrationEncryptionKey";

    /**
     * Unlike the keys around it, this value is a readable phrase with spaces, and string equality
     * needs its spaces and capitals matched exactly.
     */
    public static final String DELETE_ALL_FILES = "Delete All Local Files";

	public static final String SEARCH_RESULT_REMAINING_PAGES     = "SEARCH_RESULT_REMAINING_PAGES";
	
	public static final String MCAD_BEAN_FOR_CHECKIN = "MCAD_BEAN_FOR_CHECKIN";	
	
	/**
	 * The "Like" values are not built from the field names: DRAWING_LIKE holds "Associated
	 * Drawing" and EXTERNAL_REFERENCE_LIKE holds "ExternalRefereneLike", so copy the value from
	 * here rather than rebuilding it from the field name.
	 */
	public final static String FAMILY_LIKE                 = "FamilyLike";	
	public final static String ASSEMBLY_LIKE               = "AssemblyLike";	
	public final static String DRAWING_LIKE                = "Associated Drawing";	
	public final static String DERIVEDOUTPUT_LIKE          = "DerivedOutputLike";	
	public final static String EXTERNAL_REFERENCE_LIKE     = "ExternalRefereneLike";
	public final static String CIRCULAR_EXTERNAL_REFERENCE_LIKE = "CircularExternalReferenceLike";	
	public final static String CAD_SUBCOMPONENT_LIKE       = "CADSubComponentLike";
	public final static String REL_REF_DOC_LIKE       = "ReferencedDocumentLike";

	public static final String ISDECDelete = "DECDelete";
	
	public static final String DEFAULT_PARENT_INSTANCE_NAME = "Generic";
		
	public static final String VERSIONOF_REL_NAME = "VersionOf";
	
	public static final String ISFINALIZED_ATTR_NAME = "IsFinalized";
	
	/**
	 * Both relationship names contain a space, which must be kept wherever they are matched.
	 */
	public final static String ACTIVE_VERSION_REL_NAME = "Active Version";
	public final static String LATEST_VERSION_REL_NAME = "Latest Version";
	
	public final static String JPO_EXECUTION_STATUS = "jpoExecutionStatus"; 
	public final static String JPO_STATUS_MESSAGE = "jpoStatusMessage"; 
	public final static String JPO_FAILED_MESSAGES = "jpoFailedMessages"; 
	public final static String JPO_SELECTED_OBJECTS_LIST = "jpoSelectedObjectsList"; 
	
	/**
	 * Various object types handled by the MCAD integration framework.
	 */
    public static final String GCO_TYPE_NAME = "PackedGCOType";
    
    /**
     * Various business object keys used in the integration.
     */
    public static final String PACKED_GCO_OBJECT = "PackedGCOObject";
    /**
     * These two object keys end in "Object" and are separate from the type name "PackedGCOType"
     * held in GCO_TYPE_NAME.
     */
    public static final String GCO_OBJECT = "GCOObject";
    public static final String LCO_OBJECT = "LCOObject";

    /**
     * Various parameters that can be passed in the hashmap while calling interfaces.
     */
    public static final String LANGUAGE_NAME = "LanguageName";
    /**
     * Several parameter keys differ from their field names: OBJECT_ID is "busId", MESSAGE_PRIORITY
     * is "priority", SELECTED_OBJECTID_LIST is "selectedList" and MINOR_BUSID_LIST is "busIdList",
     * so a map lookup must use the value.
     */
    public static final String OBJECT_ID = "busId";
    public static final String INSTANCE_NAME = "instanceName";
    public static final String FAMILY_NAME = "familyName";
    /**
     * The values "oldfamilyName" and "oldfamilyTitle" use a lower-case f, unlike "familyName" and
     * "oldTitle".
     */
    public static final String OLD_FAMILY_NAME = "oldfamilyName";
    public static final String OLD_FAMILY_TITLE = "oldfamilyTitle";
    public static final String NEW_NAME = "newName";
    public static final String OLD_NAME = "oldName";
    public static final String OLD_TITLE = "oldTitle";
    public static final String MESSAGE_PRIORITY = "priority";
    public static final String JPO_EXECUTION_RESULT = "jpoExecutionResult";
    public static final String SELECTED_PART_TABLE = "SelectedPartTable"; 
    public static final String SELECTED_OBJECTID_LIST = "selectedList";
    public static final String PURGE_REQUIRED = "purgeRequired";
    public static final String MINOR_BUSID_LIST = "busIdList";
    public static final String JPO_METHOD_NAME = "jpoMethodName";
    
    public static final String CASE_SENSITIVE_FLAG = "caseSensitiveFlag";  
    
    // This key provide the operation method UID
    public static final String OPERATION_UID = "OperationUID";
    	
    // Custom integration interfaces used.
    public static final String IEF_CHECKIN      = "IEF_CHECKIN";
    /**
     * The checkin and checkout names come in plain and EX forms, each value equal to its field
     * name.
     */
    public static final String IEF_CHECKOUT     = "IEF_CHECKOUT";
    public static final String IEF_CHECKINEX    = "IEF_CHECKINEX";
    public static final String IEF_CHECKOUTEX   = "IEF_CHECKOUTEX";

    public static final String IEF_LOCK_UNLOCK  = "IEF_LOCK_UNLOCK";
    public static final String IEF_ATTR_SYNC   = "IEF_ATTR_SYNC";
    public static final String IEF_ATTR_SYNC_MAJOR   = "IEF_ATTR_SYNC_MAJOR";
    public static final String IEF_ATTR_SYNC_MINOR   = "IEF_ATTR_SYNC_MINOR";
    
	public static final String INSTANCE_FAMILY_OPEN_BRACE = "(";
	public static final String INSTANCE_FAMILY_CLOSE_BRACE = ")"; 
    
	//OOTB Filters.
	public static final String VIEW_BASELINE  = "Baseline";
	
	/**
	 * The value ends in an underscore and reads as a prefix: appending 3 gives
	 * "DEC_Default_Col_3".
	 */
	public static final String DEC_DEFAULT_COLUMN  = "DEC_Default_Col_";

    public static final String MCS_URL  = "mcsURL";
    
    //OOTB Interface names need to append extra text, so declare it as constants.
	public static final String INTEGRATION_INTERFACE_SUFFIX = " User Settings";
	
	/**
	 * MUSTINSTRUCTURE holds the mixed-case "MustInStructure", while RELNAME keeps the all-caps
	 * "RELNAME".
	 */
	public static final String MUSTINSTRUCTURE     = "MustInStructure";
	
	public static final String RELNAME     = "RELNAME";
	
	public static final String OBJECT_ID_LIST =  "ObjectIDList";
	
	//Value shown where access is denied.
	public static final String NOACCESS =  "#DENIED!";
	
	public static final String KEY_OID = "OID";
    public static final String KEY_RID = "RID";
	public static final String KEY_COLLABSPACE = "CS";
	public static final String RPE_DEC_REVISE_OPERATION = "RPE_DEC_REVISE_OPERATION";
	/**
	 * The value "BOOKMARK_CONTENT_REVISE_FLOAT" shares no words with the field name, so search by
	 * the value when tracing its use.
	 */
	public static final String RPE_DEC_VAULTEDOBJECT_REVISE = "BOOKMARK_CONTENT_REVISE_FLOAT"; 
    /**
     * PRSD values drop the underscores and use camel case; for example, PRSD_INSERT_AS_CHILD is
     * "PRSDInsertAsChild".
     */
    public static final String PRSD_INSERT_AS_CHILD = "PRSDInsertAsChild"; 
    public static final String PRSD_INSERT_WHEN_PARENT = "PRSDInsertWhenParent";
    public final static String PRSD_DUPLICATE = "PRSDDuplicate";
    public final static String PRSD_REVISE = "PRSDRevise";
    public final static String PRSD_REMOVE_INSTANCE_WHEN_PARENT = "PRSDRemoveInstanceWhenParent";
    public final static String PRSD_REMOVE_INSTANCE_WHEN_CHILD = "PRSDRemoveInstanceWhenChild";
    public final static String PRSD_EXPAND_EXCLUDE_IF_TO_SIDE = "PRSDExpandExcludeIfToSide";
    public static final String PRSD_EXPAND_EXCLUDE_TYPE = "PRSDExpandExcludeType";
    public final static String PRSD_API_ACTIVE = "PRSDAPIActive";
    public static final String PRSD_DUPLICATE_REUSE_WHEN_PARENT_ANALYSIS_LIKE = "PRSDDuplicate_ReuseWhenParentAnalysisLike";
    
    //Constants for the 'Deleted Items' interface and its error codes.
    public static final String PRSD_LOGICAL_DELETE_INTERFACE                    = "DeletedItemInterface";
        /**
         * The error codes are short lower-case words; their deeper indent does not nest them, and
         * they are ordinary fields of the class.
         */
        public static final String PRSD_LOGICAL_DELETE_ERRORCODE_NODELETEACCESS       = "nodeleteaccess";
        public static final String PRSD_LOGICAL_DELETE_ERRORCODE_USED                 = "used";
        public static final String PRSD_LOGICAL_DELETE_ERRORCODE_USEDNOACESS          = "usednoaccess";
        public static final String PRSD_LOGICAL_DELETE_ERRORCODE_BATCHJOBRUNNING      = "batchjobrunning";
        public static final String PRSD_LOGICAL_DELETE_ERRORCODE_OTHER                = "other";
        public static final String PRSD_LOGICAL_DELETE_ERRORCODE_CHILDNOACCESS        = "childnoaccess";
        public final static String PRSD_DELETE_WHEN_ROOT = "PRSDDeleteWhenRoot";
        
    /**
     * The value is only "useTitle", without the PRSD prefix the other PRSD fields carry.
     */
    public static final String PRSD_DUPLICATE_USE_TITLE = "useTitle";
    
    //Key for skipping the DEC delete trigger.
    public static final String PRSD_LOGICAL_DELETE_SKIP_TRIGGERS = "SkipDECDeleteTrigger";
    
    /**
     * Unlike the keys above, these two are path-style selectables over the "Instance Of"
     * relationship, ending in the name and the Title attribute.
     */
    public final static String FAMILY_NAME_FROM_INSTANCE  = "to[Instance Of].from.name";
    public final static String FAMILY_TITLE_FROM_INSTANCE  = "to[Instance Of].from.attribute[Title]";
}
