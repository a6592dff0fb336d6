/*
 * Defines the shared string vocabulary that other classes read by name: request keys, command
 * names, status and error codes, view and type names, delimiters, servlet paths and property
 * names. It has no methods and no instance state; every member is static. Most members are final
 * fields set from string literals, which Java treats as compile-time constants and copies into
 * each class that reads them, so changing a value means recompiling every reader, not just this
 * class. A few members are computed when the class loads or are non-final and can be reassigned at
 * run time. Several distinct constants share one value, so code that tells inputs apart can only
 * compare values, never which constant produced them.
 */
package com.calnera.MCADIntegration.utils;

/**
 * Used only as a namespace: members are read statically as MCADAppletServletProtocol.NAME, and
 * nothing here depends on an instance.
 */
public class MCADAppletServletProtocol {

	/**
	 * Non-final and non-volatile, so any code may reassign it at run time; a write on one thread
	 * is not guaranteed visible to another without other synchronization, and every reader in the
	 * JVM shares the one value, false until set.
	 */
	public static boolean DEBUG_BUILD = false;
	/**
	 * Same rules as DEBUG_BUILD: mutable, shared by every reader in the JVM, and starts as true.
	 */
	public static boolean CLIENT_IN_PROCESS = true;

    /**
     * Built with String.valueOf, so unlike the literal constants it is not a compile-time
     * constant: readers load it from this class at run time instead of copying it. Chars 31, 30
     * and 29 are the ASCII unit, record and group separators, a nesting of units inside records
     * inside groups. As control characters they rarely occur in ordinary text, which is what lets
     * them split fields without escaping.
     */
    public static final String UNIT_SEPERATOR = String.valueOf((char)31);
    public static final String RECORD_SEPERATOR = String.valueOf((char)30);
    public static final String GROUP_SEPERATOR = String.valueOf((char)29);

    /**
     * Two more single-character control codes below 32. They are distinct from the three
     * separators above, so text split on these can still hold units, records or groups intact.
     */
    public static final String IEF_SEPERATOR_ONE = String.valueOf((char)22);
    public static final String IEF_SEPERATOR_TWO = String.valueOf((char)23);

    /**
     * Both paths start with a slash, unlike the resource paths defined further down, and are plain
     * literals with no host or context part.
     */
    public static final String IEF_COMMANDS_SERVLET_NAME = "/servlet/IEFCommandsServlet";
    public static final String IEF_RAPID_FILE_ACCESS_SERVLET_NAME = "/servlet/IEFRapidFileAccessServlet";

    /**
     * The standard HTTP request header name, spelled as the HTTP specification gives it; header
     * lookups in the servlet API ignore case, but equals on this string does not.
     */
    public static final String ACCEPT_LANGUAGE = "Accept-Language";

    public static final String MCAD_HASHTABLE_FOR_CHECKOUT_WS = "MCADHashtableForCheckoutWS";
    public static final String MCAD_UPLOADED_FILE_STREAM = "MCADUploadedFileStream";

    // CAD integrations names
    public static final String PROE_INTEG_NAME = "MxPRO";
    public static final String CT4_INTEG_NAME = "MxCATIAV4";
    public static final String CT5_INTEG_NAME = "MxCATIAV5";
    public static final String SOLIDWORKS_INTEG_NAME = "SolidWorks";

	/**
	 * The value "|" is also used by INNER_SEPARATOR and KEYVALUE_SEP, so a string joined with one
	 * splits on the others too. String.split reads its argument as a regex in which a bare | is an
	 * empty alternation and splits between every character, so callers must pass
	 * Pattern.quote(HEXA_DELIT) or use indexOf.
	 */
	public final static String HEXA_DELIT		= "|";
	public final static String HTML				= "HTML";
	public final static String GCOS				= "GCOS";
	public final static String LCOS				= "LCOS";
	/**
	 * ERROR and SUCCESS are upper case, unlike the mixed-case RESPONSE_STATE codes defined later;
	 * equals is case-sensitive, so the two sets never match each other.
	 */
	public final static String ERROR			= "ERROR";
	public final static String SUCCESS			= "SUCCESS";
	public final static String PROPERTIES		= "PROPERTIES";
    /**
     * Ends with a dot so it can be used with startsWith to pick out property names under it. The
     * prefixes of the PROPERTY_ constants below start "mcadIntegration." with a capital I, so a
     * case-sensitive check against this marker does not match them.
     */
    public final static String APPLET_PROPERTY_MARKER = "mcadintegration.applet.";
    public final static String COMPATIBLE_CSE_VERSION = "compatibleCSEVersion";

	/**
	 * None of these four characters has special meaning in a Java regex outside a character class,
	 * so String.split on them splits literally, for example "a=b&c".split(FILE_DETAILS_DELIT)
	 * gives "a=b" and "c".
	 */
	public final static String BOUNDERY_DELIT		= "#";
	public final static String FILE_MAP_DELIT		= "=";
	public final static String FILE_DETAILS_DELIT	= "&";
	public final static String FILE_SEMICOLON_DELIT	= ";";
	
	/**
	 * Lower case, the same text Boolean.toString produces; Boolean.parseBoolean ignores case, so
	 * it also accepts "TRUE", while equals against these does not.
	 */
	public final static String TRUE = "true";
	public final static String FALSE = "false";
	
	public final static String TRANSACTION_STATUS = "TransactionStatus";

	/**
	 * Three mutually exclusive values; each is capitalized, so comparisons must match that case
	 * exactly.
	 */
	public final static String CONTINUE = "Continue";
	public final static String ABORT = "Abort";
	public final static String COMMIT = "Commit";
	
	public final static String FILE_NAME = "FileName";
	public final static String FILE_DETAILS = "FileDetails";
	public final static String FILE_UNIQUE_IDENTIFIER = "FileUniqueIdentifier";
	
	/**
	 * Lower case, while most keys in this class start with a capital letter, so a prefix test with
	 * this value does not match "IEF" in upper case.
	 */
	public final static String IEF_PREFIX = "ief";
	
	public final static String FORMAT_NAME = "FormatName";
	public final static String BUS_OBJECT_ID = "BusObjectId";
	
	public final static String ERROR_MESSAGE = "ErrorMessage";
	
	public final static String COMMAND = "Command";
	public final static String IS_CDM_PARAM = "IsCDMCommand";
	
	public final static String INTEGRATION_NAME = "IntegrationName";

	public final static String FILE_SEPARATOR = "FileSeparator";
	public final static String IS_OS_WINDOWS= "IsOSWindows";
	public final static String IS_FILE_ZIP_USED= "IsFileZipUsed";
    public final static String IS_USE_ZIP_ON = "IsUseZipOn";
    public final static String IS_CREATE_CONTEXT = "IsCreateContext";

	public final static String TRANSACTION_UID = "TransactionUID";
	
	public final static String CHECKIN_SYNCHRONOUS = "CheckinSynchronous";
	public final static String IS_SYNCHRONOUS = "IsSynchronous";
	public final static String MODEL_AUTO_SERIES = "ModelSeriesName";
	public final static String DRAWING_AUTO_SERIES = "DrawingSeriesName";
	public final static String MODEL_NAMES_COUNT = "ModelNamesCount";
	public final static String DRAWING_NAMES_COUNT = "DrawingNamesCount";
	
	/**
	 * Each of these values equals its constant's name, which keeps them readable in logs and lets
	 * a value be matched back to its constant by text.
	 */
	public final static String DESIGN_OUT_OF_SYNC = "DESIGN_OUT_OF_SYNC";
	public final static String DESIGN_OBSOLETE = "DESIGN_OBSOLETE";
	public final static String DESIGN_IN_SYNC = "DESIGN_IN_SYNC";
	
	public final static String PROMOTE = "Promote";

	public final static String FILE_STATUS = "FileStatus";
	public final static String FILE_OPEN = "FileOpen";
	public final static String FILE_WRITE = "FileWrite";
	public final static String FILE_CLOSE = "FileClose";
	public final static String FILE_OPENCLOSE = "FileOpenClose";
	public final static String FILE_EMPTY = "FileEmpty";
	
	public final static String DIR_NAME = "DirName";
	
	/**
	 * Same "|" value as HEXA_DELIT and KEYVALUE_SEP, with the same need to quote it before passing
	 * it to String.split.
	 */
	public static final String INNER_SEPARATOR = "|";
	
	public final static String PAGE_CREATE = "PageCreate";

	/**
	 * CMD_ values name requests and ARG_ values name the arguments that go with them; the CMD_GET_
	 * values start with a capital "Get", unlike the finalization CMD_ values further down, which
	 * start with a lower-case "get".
	 */
	public final static String CMD_GET_CHECKOUT_CONTENT	= "GetCheckoutContent";
	public final static String CMD_GET_CHECKOUT_VERSION_CONTENT	= "GetCheckoutVersionContent";
	public final static String CMD_GET_CHECKOUT_VIEW_CONTENT = "GetCheckoutViewContent";
	public final static String CMD_GET_CHECKOUT_EXPANDED_NODE_CONTENT = "GetCheckoutExpandedNodeContent";
	public final static String CMD_GET_CHECKOUT_RESOVED_REVISION_CONTENT	= "GetCheckoutResolvedRevisionConflictContent";
	public final static String CMD_GET_PREVIEW_FILE = "GetPreviewFile";
	public final static String CMD_GET_SAVEAS_CONTENT = "GetSaveAsContent";
	public final static String CMD_GET_SAVEAS_VIEW_CONTENT = "GetSaveAsViewContent";
	public final static String CMD_GET_SAVEAS_VERSION_CONTENT = "GetSaveAsVersionContent";
	public final static String APPLY_RECURSIVELY = "ApplyProgramRecursively";
	public final static String ARG_SAVEAS_CONTENT = "ArgSaveAsContent";
	public final static String ARG_EBOMSYNCH_CONTENT = "ArgEBOMSynchContent";
	public final static String ARG_CHECKOUT_CONTENT = "ArgCheckoutContent";
	public final static String ARG_CHECKOUT_VERSION_CONTENT = "ArgCheckoutVersionContent";
	public final static String ARG_CHECKOUT_VIEW_CONTENT = "ArgCheckoutViewContent";
	public final static String ARG_CHECKIN_EXPAND_CONTENT = "ArgCheckinExpandContent";
	public final static String ARG_MQL_COMMAND_CONTENT = "ArgMQLCommandContent";
	public final static String ARG_OPERATION_CALCELLED = "ArgOperationCancelled";
	public final static String ARG_SELECTED_TABLE = "ArgSelectedTable";
	public final static String ARG_ISOPENFROM_BASELINE = "ArgIsOpenFromBaseline";
	public final static String ARG_BASELINEID = "ArgBaselineId";
	//Dynamic cip integration
	public final static String ARG_CLIENT_MACHINE_NAME = "ClientMachineName";
	public final static String ARG_USERNAME = "UserName";
	public final static String ARG_PASSWORD = "Password";
	public final static String ARG_VAULT = "Vault";
	public final static String ARG_OBJECT_ID = "ObjectID";
	public final static String ARG_USER_HARDLINK_DIR = "UserHardlinkDir";
  //Encryption support
    public final static String ARG_ENCRYPTED = "encrypted";
    public final static String ARG_EKEY = "eKey";
	//MxAD
	public final static String ENTITY_FAMILY_BUS_NAME = "familybusname";
	public final static String ENTITY_INSTANCE_BUS_NAME = "instancebusname";
	public final static String ENTITY_BUS_NAME = "busname";
	public final static String ENTITY_FILE_NAME = "filename";
	public final static String ENTITY_FOLDER_NAME = "foldername";
	public final static String ENTITY_FAMILY_TITLE = "familytitle";
	public final static String ENTITY_TITLE = "title";
	public final static String ENTITY_INSATNCE_TITLE = "instancetitle";
	public final static String GENERATE_SYMBOLICNAMES_CACHE = "GenerateSymbolicNamesCache";
	public final static String LOAD_SYMBOLICNAMES_CACHE = "LoadSymbolicNamesCache";

	// As Designed / As Planned
	public final static String VIEW_AS_BUILT = "As-Built";
	public final static String VIEW_CONNECTED_LATEST_REVISION = "ConnectedLatestRevision";
	public final static String VIEW_AsSaved = "As-Saved";
	public final static String VIEW_DEFAULT = "Default";
	public final static String VIEW_NONE = "None";	
	public final static String VIEW_BASELINE = "Baseline"; 
	/**
	 * A pair of direction values that are lower case and hyphenated, unlike the capitalized view
	 * names above.
	 */
	public final static String MX_TO_CAD = "matrix-to-cad";
	public final static String CAD_TO_MX = "cad-to-matrix";
	public final static String FAMILY_LIKE = "FamilyLike";
	public final static String ASSEMBLY_LIKE = "AssemblyLike";
	public final static String DRAWING_LIKE = "DrawingLike";
	// derived output
	public static final String DERIVEDOUTPUT_LIKE = "DerivedOutputLike";
	// Related Object Info	
	public final static String ALL = "all";
	/**
	 * DEPENDENT and DEPENDEE differ only in their last letter, so any change to one must keep the
	 * two distinct; ALL is a third value in the same lower-case style.
	 */
	public final static String DEPENDENT = "dpt";
	public final static String DEPENDEE = "dpe";
	public final static String MICROSTATION = "Microstation";
	// Login Mode
	public final static String IS_SSO_LOGIN = "SSOLogin";
	public final static String SSO_COOKIE = "SSOCookie";	
	public final static String SSO_USER_NAME = "SSOUserName";
	/**
	 * Each TYPE_ value equals its constant's name, so the constant is found by searching for the
	 * text, unlike FAMILY_LIKE and ASSEMBLY_LIKE above, whose values drop the TYPE_ prefix and use
	 * mixed case.
	 */
	public final static String TYPE_DRAWING_LIKE = "TYPE_DRAWING_LIKE";
	public final static String TYPE_CADMODEL_LIKE = "TYPE_CADMODEL_LIKE";
	public final static String TYPE_DERIVEDOUTPUT_LIKE = "TYPE_DERIVEDOUTPUT_LIKE";
	public final static String TYPE_INSTANCE_LIKE = "TYPE_INSTANCE_LIKE";
	public final static String TYPE_FAMILY_LIKE = "TYPE_FAMILY_LIKE";
	public final static String TYPE_ASSEMBLY_LIKE = "TYPE_ASSEMBLY_LIKE";
	public final static String TYPE_COMPONENT_LIKE = "TYPE_COMPONENT_LIKE";
	public final static String TYPE_ASSEMBLY_FAMILY_LIKE = "TYPE_ASSEMBLY_FAMILY_LIKE";
	public final static String TYPE_COMPONENT_FAMILY_LIKE = "TYPE_COMPONENT_FAMILY_LIKE";
	public final static String TYPE_OBJECT_WITHOUTFILE_LIKE = "TYPE_OBJECT_WITHOUTFILE_LIKE";
	public final static String TYPE_NEUTRAL = "TYPE_NEUTRAL";
	public final static String TYPE_DOCUMENT_LIKE = "TYPE_DOCUMENT_LIKE";
	public final static String TYPE_DEPENDENT_LIKE = "TYPE_DEPENDENT_LIKE";

	//Support for SolidWorks CDM
	public final static String TYPE_CDM_NONOFFICEDOC 	= "mswin";

	public final static String ENVIRONMENT = "Environment";

	public final static String MCAD_INTEGRATION_VERDI	= "mcadintegration-verdi";
	public final static String MCAD_INTEGRATION			= "mcadintegration";
	public final static String MCAD_INTEGRATION_INVENTOR = "Inventor";
	public final static String APP_NAME="ApplicationName";

	public final static String ENGINEERING_CENTRAL = "engineeringcentral";
    public final static String INFO_CENTRAL = "infocentral";
	/**
	 * RESPONSE_STATE is the key; CODE_SUCCESS, the intermediate and not-completed codes, and
	 * DEFAULT_ERROR_CODE are the plain-text values that may go with it, next to the coded IEF
	 * values below.
	 */
	public final static String RESPONSE_STATE 						 = "ResponseState";
	public final static String CODE_SUCCESS 						 = "StateSuccessful";
    public final static String CODE_SUCCESS_INTERMEDIATE_PROCESS_COMPLETE = "StateSuccessfulIntermediate";
    public final static String CODE_PROCESS_NOT_COMPLETED            = "StateNotCompleted";
	public final static String DEFAULT_ERROR_CODE 					 = "StateFailed";
	/**
	 * Coded identifiers are kept as whole strings so the letter prefix and leading zeros survive;
	 * parsing them as numbers would fail on the prefix, so they should only be compared with
	 * equals.
	 */
	public final static String STRUCTURE_UPDATE_ERROR="IEF035520651";
	public final static String UPDATE_TREE_ORDER_FAIL="IEF035520653";
	public final static String UPDATE_TREE_ORDER_ERROR="IEF035520654";
	
	/**
	 * Login and session codes follow the same coded form; each value is distinct, so one equals
	 * check picks out exactly one case.
	 */
	public final static String CODE_NOT_LOGGED_IN 					 = "IEF0021030105";
	public final static String CODE_LOGIN_NOT_ALLOWED                = "IEF0021200210";
	public final static String CODE_LOGIN_FAILED                     = "IEF0002300017";
	public final static String CODE_SESSION_TIMEOUT                = "IEF0002000004";
	
	public final static String CODE_CLIENT_SERVER_MISMATCH           = "IEF0012300643";
	// Baseline
	public final static String CODE_BASELINE_EXIT                    ="IEF0141200203";

	// Tree enhancement - structure view 
	public final static String STRUCTURE_VIEW ="structureview";
	public final static String STRUCTURE_VIEW_STORE ="store";
	public final static String STRUCTURE_VIEW_REPLACE ="replace";
	public final static String STRUCTURE_VIEW_APPEND ="append";
	public final static String STRUCTURE_VIEW_NONE ="none";

	/* Relationship Method */
	public final static String RELATIONSHIP_TOP_DOWN = "TopDown";
	public final static String RELATIONSHIP_BOTTOM_UP = "BottomUp";

	// Engineering Central Start
	public final static String LOCK_STATUS_LOCKED ="locked";
	public final static String LOCK_STATUS_UNLOCKED ="unlocked";
	public final static String LOCK_STATUS_LOCKED_NOT_ACTIVE ="lockedNotActive";
	public final static String LOCK_STATUS_UNLOCKED_NOT_ACTIVE ="unlockedNotActive";
	/**
	 * Property names share the "mcadIntegration." prefix, with different case from
	 * APPLET_PROPERTY_MARKER, so a case-sensitive prefix filter keeps these two groups apart.
	 */
	public final static String PROPERTY_ACTIVATE_EFCS ="mcadIntegration.ActivateeFCS";
	public final static String PROPERTY_USEMATRIXHTTPURLCONNECTION_CHECKIN ="mcadIntegration.UseMatrixHttpUrlConnectionOnCheckin";
	public final static String PROPERTY_USEMATRIXHTTPURLCONNECTION_CHECKOUT ="mcadIntegration.UseMatrixHttpUrlConnectionOnCheckout";
	public final static String EFCS_TICKET = "ticket";
	public final static String EFCS_ACTION_URL = "actionURL";
	public final static String LOCATION_URL = "locationURL";
	public final static String LOCATION_TICKET_INFO = "locationTicketInfo";
	public final static String LOCATION_FILES_LIST = "locationFilesList";
	public final static String LOCATION_FILE_FORMATS_LIST = "locationFileFormatsList";
	public final static String LOCATION_MX_FILES_LIST = "locationMxFilesList";
	public final static String LOCATION_CADID_LIST = "locationCadidList";
	public final static String STORE_NAME = "storeName";
	public final static String LOCATION_NAME = "locationName";
	public final static String CAD_ID_LIST = "cadIdList";
	
	// Engineering Central End
    public final static String NEW = "new";
    public final static String EXISTING = "existing";
    public final static String MODIFIED = "modified";
    public final static String BLANK_REVISION_STR = "";
    
    // Finalization Transaction
    public final static String ARG_FINALIZATION_CONTENT = "ArgFinalizationContent";
    public final static String ARG_FINALIZATION_VERSION_CONTENT	= "ArgFinalizationVersionContent";
    public final static String ARG_FINALIZATION_VIEW_CONTENT = "ArgFinalizationViewContent";
    public final static String ARG_FINALIZATION_EXPANDED_NODE_CONTENT = "ArgFinalizationExpandedNodeContent";
    public final static String CMD_FINALIZATION_CONTENT = "getFinalizationPageContent";
    public final static String CMD_FINALIZATION_VERSION_CONTENT = "getFinalizationPageLateralNavigationContent";
    public final static String CMD_FINALIZATION_VIEW_CONTENT = "getFinalizationPageViewContent";
    public final static String CMD_FINALIZATION_EXPANDED_NODE_CONTENT = "getFinalizationPageExpandedNodeContent";
    public final static String ARG_IS_MULTI_PROMOTE = "ArgIsMultiPromote";
    
    // MxAD
    public final static String ATTR_USERDIRALIAS_MODE_CURRENT ="current";
    public final static String ATTR_USERDIRALIAS_MODE_NOT_ALLOWED ="not allowed";
    public final static String ATTR_USERDIRALIAS_MODE_ALLOWED ="allowed";
	
	// AppX
	public static final String TABLE_NAME = "tableName";
	public static final String PAGE_NAME = "pageName";
	public static final String SELECTED_CUES = "selectedCues";
	
	// Collaborative Transaction
	public static final String QUEUE_NAME = "DSCQueue";
	
	/**
	 * Pairs are joined with a newline and each key is joined to its value with "|", for example
	 * keys a and b with values 1 and 2 give "a|1\nb|2". A key or value that itself contains "|" or
	 * a newline makes the text ambiguous.
	 */
	public static final String KEYVALUEPAIR_SEP = "\n";
	public static final String KEYVALUE_SEP = "|";

	/**
	 * "," and "@" split literally, but "$" is a regex end anchor, so "x$y".split(TABLE_SEP)
	 * returns the whole string unsplit; use Pattern.quote or indexOf for TABLE_SEP.
	 */
	public static final String DATA_SEP = ",";//KEYValue
	public static final String VALUE_SEP = "@";//KeyValue
	public static final String TABLE_SEP = "$";
	/**
	 * The Java literal "\\" is a single backslash character; java.io.File.separator gives the
	 * separator of the platform actually running.
	 */
	public final static String WIN_FILE_SEPARATOR = "\\";
    public final static String UNIX_FILE_SEPARATOR = "/";
    public final static String SELECTBASELINESFORVIEWS = "SelectBaselinesforViews";
    public final static String SELECTBASELINESFORSEARCH = "SelectBaselinesforSearch";
    
    /* 
	 * SIP Hardlink Web Download
	 */
	public final static String  PROPERTY_STORE_PATH = "mcadIntegration.StorePath";
	public final static String  PROPERTY_HARDLINK_ROOT = "mcadIntegration.HardlinkRootPath";
	public final static String  PROPERTY_HARDLINK_CLEANUP_INTERVAL = "mcadIntegration.HardlinkCleanupInterval";
    public final static String  RFA_DEBUG_FLAG = "mcadIntegration.DebugFlag";
    
    /**
     * Four key names, with the Meta and File counts kept apart and each having a plain and an
     * Extended form.
     */
    public final static String  META_CURRENT_COUNT = "MetaCurrentCount";
    public final static String  FILE_CURRENT_COUNT = "FileCurrentCount";
    public final static String  EXTENDED_META_CURRENT_COUNT = "ExtendedMetaCurrentCount";
    public final static String  EXTENDED_FILE_CURRENT_COUNT = "ExtendedFileCurrentCount";
    /* Version Context Check-In */
	public final static String  CLIENT_PREPROCESSING = "CLIENT_PREPROCESSING";
	public final static String  OBJECT_CREATION = "OBJECT_CREATION";
	public final static String  RELATIONSHP_CREATION = "RELATIONSHP_CREATION";
	/**
	 * Four characters, all regex metacharacters ($ anchors, {} marks a repeat count), so it must
	 * be quoted with Pattern.quote before use with split or replaceAll; TNR_SEPARATOR "~" below
	 * has no such need.
	 */
	public final static String  DELIMITER = "${}$";
	public final static String  TNR_SEPARATOR = "~";
	/* END IEF COMMON CONSTANTS */
	
	// VerticalView Enh -  Starts
    public static final String EXTERNALREF_RELATIONSHIP_BOTTOM_UP = "ExternalRefBottomUp";
    public static final String EXTERNALREF_RELATIONSHIP_TOP_DOWN = "ExternalRefTopDown";
    
    // New Document in Matrix Begins
    public static final String FILESOURCE_DESIGNTOOL = "designtool";
    public static final String FILESOURCE_TEMPLATE = "template";
    public static final String FILESOURCE_SAVEAS = "copy";
    public static final String FILESOURCE_RENAME = "rename";
    // New Document in Matrix Ends
    
 // VerticalView Enh -  Ends
    public static final String BUS_ID = "busId";
    public static final String INSTANCE_NAME = "instanceName";
    // TnR Modernization Begins
    public static final String ACTION = "Action";
    public static final String VERTICAL_VIEW_PROGRAM = "verticalViewProgram";
    public static final String NODE_DETAILS = "NodeDetails";
    public static final String ACTION_STATUS = "ActionStatus";
    public static final String EBOM = "EBOM";
	/**
	 * ACTION_STATUS_NO_UPDATE is "-" while ACTION_STATUS_RELEASE_NO_UPDATE is "NoUpdate"; despite
	 * the similar names these are distinct values and must not be swapped.
	 */
	public static final String ACTION_STATUS_NEW = "New";
	public static final String ACTION_STATUS_REMOVE = "Remove";
	public static final String ACTION_STATUS_ATTRIBUTE_UPDATE = "AttributeUpdate";
	public static final String ACTION_STATUS_RELEASE_NO_UPDATE = "NoUpdate";
	public static final String ACTION_STATUS_FULL_UPDATE = "FullUpdate";
	public static final String ACTION_STATUS_NO_UPDATE = "-";
	public static final String ALERT = "Alert";
	public static final String ARG_JPO_NAME = "ArgJPOName";
    public static final String ARG_JPO_METHOD = "JPOMethod";
    public static final String SOURCE_APPLICATION = "SourceApplication";
    public static final String IID = "iid";
    public static final String MS_OFFICE_INTEGRATION_NAME = "MSOffice";
    /**
     * Parentheses are regex grouping characters, so quote them before using them as split or
     * replaceAll patterns; they are plain characters for indexOf.
     */
    public static final String INSTANCE_FAMILY_OPEN_BRACE = "(";
    public static final String INSTANCE_FAMILY_CLOSE_BRACE = ")";
    // TnR Modernization Ends
    
	/* BEGIN IEF CONSTANTS FOR BPS */
	public final static int CLIENT_TYPE_ENGINE = 4;
	public final static String STATIC_HEX_SECRET_KEY = "STATIC_HEX_SECRET_KEY_PLACEHOLDER";
	/**
	 * "Blowfish" is the standard Java Cryptography Architecture algorithm name, as accepted by
	 * Cipher.getInstance and KeyGenerator.getInstance; this class only holds the name.
	 */
	public final static String ENCRYPTION_ALGORITHM = "Blowfish";
	public final static String USER_ACCOUNT_LOGIN_ACTION = "useraccountaction";
	public final static String EMBEDDED_FILE_LIST = "embeddedfilelist";
	public final static String CAD_NOTIFY_SUCCESS_CODE = "CAD_NOTIFY_SUCCESS";
	public final static String USE_CLONED_CONTEXT="USE_CLONED_CONTEXT";
	public static final String PROXY_ENDECRYT_KEY = "PROXY_ENDECRYPT_KEY_PLACEHOLDER";
	public static final String ERROR_INFO = "Error_Info";
	/**
	 * Short and long forms of the same ideas, "phid" and "lid" against "physicalid" and
	 * "logicalid", are different strings and never match each other under equals; "to" and "from"
	 * name the two ends.
	 */
	public static final String STR_PHID = "phid";
	public static final String STR_LID = "lid";
	public static final String STR_TO_END = "to";
	public static final String STR_FROM_END = "from";
	public static final String STR_PHYSICALID = "physicalid";
	public static final String STR_LOGICALID = "logicalid";
	public static final String STR_BUSID = "busid";
	public final static String OBJECT_VIEW_INFO 				= "ObjectViewInfo";
	
	/* START - For BPS Secondary Security Context selection feature support */
	public final static String SELECTED_LIST = "selectedList";
	
	/**
	 * Keys in this group are all lower case with no separators, unlike most keys in the class.
	 */
	public final static String IS_SECURITY_CONTEXT_REQUIRED = "issecuritycontextrequired";
	public final static String SECURITY_CONTEXT_LIST = "securitycontextlist";
	public final static String DEFAULT_SECURITY_CONTEXT = "defaultsecuritycontext";
	public final static String ROLE_DISPLAY_NAME_LIST = "roledisplaynamelist";
	public final static String SECURITY_CONTEXT = "securitycontextname";
	public final static String HIDDEN_PREFERENCE_TYPE = "HIDDEN";
	public final static String ENFORCED_PREFERENCE_TYPE = "ENFORCED";
	public final static String INVALIDATE_SESSION = "invalidatecurrenthttpsession";
	// Default and Current Revision preference
	public final static String CONFIG_OBJECT_DEFAULT_REVISION = "TEAM";
	public final static String IS_REVISE_MODE = "isReviseMode";
	
	/* Start UpdateStamp related CONSTANTS*/ 
	public final static String UPDATESTAMP_EVENT_CHECKIN = "checkin";
	public final static String UPDATESTAMP_EVENT_CLONE_INSTANCE = "cloneinstance";
	public final static String UPDATESTAMP_EVENT_RENAME = "rename";
	public final static String UPDATESTAMP_EVENT_ADD_CHILD = "addchild";
	public final static String UPDATESTAMP_EVENT_DELETE_CHILD = "deletechild";
	public final static String UPDATESTAMP_EVENT_ATTRIBUTE_MODIFICATION = "attributemodification";
	/* End UpdateStamp related CONSTANTS*/ 
	
	
	public final static String USER_DETAIL_LIST ="userdetaillist";
	public final static String CLIENT_DATE_TIME_PATTERN ="clientdatetimepattern";
	public final static String CLIENT_TIME_ZONE_OFFSET ="clienttimezoneoffset";
	public final static String CLIENT_LOCALE ="clientlocale";
	
	/* Start Constants for country selection support on login page */ 
	public final static String IS_COUNTRY_SELECTION ="iscountryselection";
	public final static String COUNTRY_LIST ="countrylist";
	public final static String SELECTED_COUNTRY ="countryname";
	public final static String SECURITY_MESSAGE = "securitymessage";
	public final static String SECURITY_REMAINDER = "securityreminder";
	/* End Constants for country selection support on login page */ 
	
	public final static String UNIFIEDLOGIN_TICKET_SERVLET = "/ticket/login";
	
	// Save As and auto-naming arguments
	public final static String ARG_SAVEAS_REGEX = "regEx";
	public final static String ARG_SAVEAS_REPLACE_STR = "replaceString";
	public final static String ARG_SAVEAS_STD_PART = "StdPart";
	public final static String FOLDER_ID = "folderId";
	public final static String ARG_AUTO_NAME_MODEL = "cadModelSeries";
	public final static String ARG_AUTO_NAME_DRW = "cadDrwSeries";
	
	public final static String SESSIONCACHE_SERVERRESPONSE = "CacheServerResponse";
	
	public final static String REL_REF_DOC_LIKE = "ReferencedDocumentLike";
	
	public final static String IGNORE_DEC_LICENSECHECK = "IgnoreLicenseCheck";
	
	public final static String ACTIVE_MODELER = "UPS";
	public final static String CADOBJ_RESPONSE = "CADOBJ_RESPONSE";
	public final static String CADOBJ_ADDITIONALNODES_RESPONSE = "CADOBJ_ADDITIONAL_NODES_RESPONSE";
	
	public final static String VIEW_MANUAL_SELECTION = "ManualSelection";
	

    /**
     * Four client version keys share the "iefClient" prefix, so a startsWith test on
     * "iefClientVersion" matches both the version and the version-number keys.
     */
    public final static String IEF_CLIENT_VERSION = "iefClientVersion";
	public final static String IEF_CLIENT_VERSION_NUMBER = "iefClientVersionNumber";
	public final static String IEF_CLIENT_BUILD_DATE= "iefClientBuildDate";
	public final static String IEF_CLIENT_SERIALIZATION_UUID="iefClientSerializationUUID";
	
	public final static String IEF_CLOUD_CLIENT_VERSION_NUMBER		= "iefCloudClientVersionNumber";
	
	/****** MCADIntegration Login Response ******/
	public final static String KEY_LOGINRES_IEFPROP		= "LIN_IEFPROP";
	public final static String KEY_LOGINRES_USERNM		= "LIN_USERNM";
	public final static String KEY_LOGINRES_RFAURL		= "LIN_RFAURL";
	public final static String KEY_LOGINRES_RFAMAPPEDDRV= "LIN_RFAMAPPEDDRV";
	public final static String KEY_LOGINRES_CUSTOMTBL	= "LIN_CUSTOMTBL";
	
	public final static String KEY_LOGINRES_EXTENDED	= "LIN_EXTENDED";
	public final static String KEY_LOGINRES_USERID		= "LIN_USERID";
	public final static String KEY_LOGINRES_CASESENSITIVE = "LIN_CASESENSITIVE";
	public final static String KEY_LOGINRES_TENANTNM	= "LIN_TENANTNM";
	public final static String KEY_LOGINRES_DTSETTINGS	= "LIN_DTSETTINGS";
	public final static String KEY_LOGINRES_CLOUDENV	= "LIN_CLOUDENV";
	
	public final static String KEY_LOGINRES_SEARCHMODE	= "LIN_SEARCHMODE";
	public final static String KEY_LOGINRES_USERDET		= "LIN_USERDET";
	public final static String KEY_LOGINRES_SCDET		= "LIN_SCDET";
	public final static String KEY_LOGINRES_SCROLEDET	= "LIN_SCROLEDET";
	public final static String KEY_LOGINRES_PSUACTIVE	="LIN_PSUACTIVE";
	public final static String KEY_LOGINRES_INTEGNAMEPAGEDET	="LIN_INTEGNAMEPAGEDET";
	
	//3DS App, 3DDashboard
	public final static String KEY_LOGINRES_MYAPPSURL	="LIN_MYAPPSURL";
	public final static String KEY_LOGINRES_REGISTRYURL	="LIN_REGISTRYURL";
	
	//UPS integrations check
	public final static String KEY_LOGINRES_UPSINTEGS	= "LIN_UPSINTEGS";
	
	//LRDOFF UPS integrations check
	public final static String KEY_LOGINRES_LRDOFF_UPSINTEGS	= "LIN_LRDOFF_UPSINTEGS";
	
	
	public final static String KEY_LOGINRES_GSETTINGS	= "LIN_GSETTINGS"; 
	public final static String KEY_LOGINRES_LSETTINGS	= "LIN_LSETTINGS";
	public final static String KEY_LOGINRES_LCOATTRVALS	= "LIN_LCOATTRVALS";

	/**
	 * KEY_LOGINRES_MODE is the key; VAL_SUPPORTSC and VAL_LOGIN are its two values, both starting
	 * with "MODE_".
	 */
	public final static String KEY_LOGINRES_MODE		= "LIN_MODE";
	public final static String VAL_SUPPORTSC			= "MODE_SUPPORTSC";
	public final static String VAL_LOGIN				= "MODE_LOGIN";
	
	//Additional INFO
	public final static String KEY_LOGINRES_ADDITIONINFO ="LIN_ADDITIONINFO";
	public final static String KEY_LOGINRES_SCPRJDET = "LIN_SCPRJDET";
	public final static String KEY_LOGINRES_SCORGDET = "LIN_SCORGDET";
	public final static String KEY_LOGINRES_WARNING 				= "WARNING";
	public final static String XML_KEY_ADDITIONALINFO 				= "additionalinfo";

	// Compatibility check is disabled when this environment variable is set
	public static final boolean DISABLE_IEFUPS_COMPATIBILITY_CHECK 
		= (System.getenv("DISABLE_IEFUPS_COMPATIBILITY_CHECK") != null);
	public final static String IEFUPSCLIENT_COMPATIBILITY_INFO = "IEFUPSClientCompatInfo";
	public final static String XML_ATTR_PROTOCOLVERSION 			= "version";
	/**
	 * A string key, unrelated to the boolean above despite the similar name; it is all lower case
	 * and spelled IECUPS where the boolean says IEFUPS.
	 */
	public final static String DISABLE_IECUPS_COMPATIBILITY_CHECK 	= "disableiecupscompatibilitycheck";
	public final static String CHECK_COMPATIBILITY_ON_CLOUD         = "compatibilityoncloud";
	public final static String STR_IEF_MODE_SECONDARY 				= "SECONDARY";
	
	//COLLAB SPACE PATH
	public final static String IEF_COLLAB_SPACE_PATH = "resources/bps/cspaces";
	public final static String IEF_BPS_PASSPORT_PATH = "resources/bps/menu/passport";
	public final static String STR_IS_DEFAULT = "isDefault";
	
	
	/** All informational keys from transient response must be added here other than the mandatory CAS transient request info **/ 
	public final static String IEF_TRANSIENT_INFO_STR = "ief_transient_info";
	
	/**
	 * Lower-case snake_case keys, a different style from the rest of the class, and must be
	 * matched exactly.
	 */
	public final static String INFO_CAS_TRANSIENT = "cas_transient";
	public final static String INFO_PASSPORT_URL = "passport_url";
	public final static String INFO_TENANT = "tenant";
    // IEF Cloud Login/Init Constants	
	public final static String STR_API_AUTHENTICATED_CAS_TRANSIENT_PATH = "/api/authenticated/cas/transient";
	
	public final static String STR_X3DS_REAUTH_URL = "x3ds_reauth_url";
	public final static String STR_PASSPORT_URL = "passportURL";
	/**
	 * "JSESSIONID" is the default session cookie name from the Java Servlet specification.
	 */
	public final static String STR_JSESSIONID = "JSESSIONID";
	
	public final static String PING_STR = "ping";
	
	// Profiling Starts
	  public static final String PROFILING_UPSEXECUTE = "ENOIEFUPSCommandProcessor::execute";
	  public static final String PROFILING_CREATEINTEGRATIONSESSIONDATA = "ENOIEFUPSCommandProcessor::createIntegrationSessionData";
	  public static String PROFILING_PLMCSAEXECUTE = "ENOIEFPLMCSACmdProcessor::execute";
	  public static String PROFILING_EXECUTECOMMAND = "ENOIEFUPSCommandProcessor::executeCommand";
	  public static String PROFILING_IECEXECUTECOMMAND = "ENOIEFCommandProcessor::executeCommand";
	  public static String PROFILING_IECCREATEINTEGRATIONSESSIONDATA = "ENOIEFCommandProcessor::createIntegrationSessionData";
      public static final String PROFILING_IECEXECUTE = "ENOIEFCommandProcessor::execute";
	// Profiling Ends
      
      public static String STABLE_LOGICALID = "STABLE_LOGICALID";
}
