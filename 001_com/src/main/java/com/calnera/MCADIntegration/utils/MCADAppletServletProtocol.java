package com.calnera.MCADIntegration.utils;

/**
 * Constants of the protocol between the MCAD applet and the servlets
 *
 */
public class MCADAppletServletProtocol
{
    /**
     * hex array
     */
    private static final char[] hexa_char_array = new char[] {(char)0x0B};
    
    /**
     * switch for debugging build.
     */
    public static final boolean DEBUG_BUILD = true;

    /**
      * String containing the UNIT_SEPERATOR(31).
      *
      */
    public static final String UNIT_SEPERATOR = String.valueOf((char)31);  

    /**
      * String containing the RECORD_SEPERATOR(30).
      *
      */
    public static final String RECORD_SEPERATOR = String.valueOf((char)30);  

    /**
      * String containing the GROUP_SEPERATOR(29).
      *
      */
    public static final String GROUP_SEPERATOR = String.valueOf((char)29);  


    /**
      * String containing the name of the IEF servlet.
      *
      */
    public static final String IEF_COMMANDS_SERVLET_NAME = "/servlet/IEFCommandsServlet";

    /**
      * String containing the name of the IEF servlet used for
      * Rapid File Access.
      *
      */
    public static final String IEF_RAPID_FILE_ACCESS_SERVLET_NAME = "/servlet/IEFRapidFileAccessServlet";

    /**
      *HTTP_HEADER_ATTRIBUTE_NAME_ACCEPT_LANGUAGE
      *
      */
    public static final String ACCEPT_LANGUAGE = "Accept-Language";

    /**
      * Session attribute which stores key = 
      * GSHashtable for GSFileDescription objects
      *
      */
    public static final String MCAD_HASHTABLE_FOR_CHECKOUT_WS = "MCADHashtableForCheckoutWS";

    /**
      * session attribute which stores file to be uploaded
      *
      */
    public static final String MCAD_UPLOADED_FILE_STREAM = "MCADUploadedFileStream";

    /**
      * String containing the hexa delit used to devide 
      * Hexa decimal character value and its display header  
      */
    public static final String HEXA_DELIT = "|";

    /**
      * String containing the command started by the user from HTML
      */
    public static final String HTML = "HTML";

    /**
      * String containing the command started by the GCOS
      */
    public static final String GCOS = "GCOS";

    /**
      * String containing the command started by the LCOS
      */
    public static final String LCOS = "LCOS";
    
    /**
      * String containing the ERROR constant
      */
    public static final String ERROR = "ERROR";
   
    /**
      * String containing the SUCCESS constant
      */
    public static final String SUCCESS = "SUCCESS";

    /**
      * String containing the PROPERTIES constant
      */
    public static final String PROPERTIES = "PROPERTIES";

    /**
      * String containing the APPLET_PROPERTY_MARKER constant
      */
    public static final String APPLET_PROPERTY_MARKER = "mcadintegration.applet.";

    /**
      * constant used by the applet to send its version to the CSE
      * the CSE set a property to be fetched by the applet on init() back in the protocol
      */
    public static final String COMPATIBLE_CSE_VERSION = "compatibleCSEVersion";


    /**
      * String containing the boundery deliter used to seperate
      * the content type info from the actual data 
      */
    public static final String BOUNDERY_DELIT = "#";

    /**
      * String containing the file delimiter used for File name and its details 
      */
    public static final String FILE_MAP_DELIT = "=";

    /**
      * String containing the file delimiter used for params with in file details 
      */
    public static final String FILE_DETAILS_DELIT = "&";

    /**
      * String containing the file delimiter used to devide file name and modified name 
      */
    public static final String FILE_SEMICOLON_DELIT = ";";

    /**
      * String containing the boolean true.
      */
    public static final String TRUE = "true";

    /**
      * String containing the boolean false.
      */
    public static final String FALSE = "false";

    /**
     * The protocol Strings for TRANSACTION
     */
    public static final String TRANSACTION_STATUS = "TransactionStatus";
    /**
     * Transaction status value that lets the transaction go on.
     */
    public static final String CONTINUE = "Continue";
    /**
     * Transaction status value that stops the transaction.
     */
    public static final String ABORT = "Abort";
    /**
     * Transaction status value that completes the transaction.
     */
    public static final String COMMIT = "Commit";
    

    /**
      * String containing the key FileName used in Hashtable
      */
    public static final String FILE_NAME = "FileName";

    /**
      * String containing the key FileDetails used in Hashtable
      */
    public static final String FILE_DETAILS = "FileDetails";

    /**
      * String containing the key FileUniqueIdentifier used in Hashtable
      */
    public static final String FILE_UNIQUE_IDENTIFIER = "FileUniqueIdentifier";
    
    
    /**
      * String containing the prefix for IEFAssignedIntegration used in Session object attributes
      */
    public static final String IEF_PREFIX = "ief";

    
    /**
      * String containing the key FormatName used in IEF System Information table(TEXT - ID = 2) and IEF New Format 
      * page(HTML).
      */
    public static final String FORMAT_NAME = "FormatName";

    /**
      * String containing the key BusOdjectId used in Hashtable
      */
    public static final String BUS_OBJECT_ID = "BusObjectId";

    /**
      * String containing the key error message used in Hashtable
      */
    public static final String ERROR_MESSAGE = "ErrorMessage";

    /**
      * String containing the key command used in Hashtable
      */
    public static final String COMMAND = "Command";

    /**
      * String containing the key integration name used in Hashtable.
      */
    public static final String INTEGRATION_NAME = "IntegrationName";

    /**
      * String containing the key file separator used in Hashtable.
      */
    public static final String FILE_SEPARATOR = "FileSeparator";

    /**
      * String containing the key IS_OS_WINDOWS used in Hashtable.
      */
    public static final String IS_OS_WINDOWS = "IsOSWindows";

    /**
      * String containing the key IS_FILE_ZIP_USED used in Hashtable.
      */
    public static final String IS_FILE_ZIP_USED = "IsFileZipUsed";
    
    /**
      * String containing the key IS_CREATE_CONTEXT used in Hashtable.
      * passed on check in to create the mx context in CSE land from the integration
      */
    public static final String IS_CREATE_CONTEXT = "IsCreateContext";


    /**
      * String containing the key TransactionUID used in Hashtable.
      */
    public static final String TRANSACTION_UID = "TransactionUID";
    
    
    /**
      * String containing the key CheckinSynchronous used in Hashtable.
      */
    public static final String CHECKIN_SYNCHRONOUS = "CheckinSynchronous";
    

    /**
     * String containing the MODEL AUTO SERIES used in Hashtable.
     */
    public static final String MODEL_AUTO_SERIES = "ModelSeriesName";


    /**
     * String containing the DRAWING AUTO SERIES used in Hashtable.
     */
    public static final String DRAWING_AUTO_SERIES = "DrawingSeriesName";

    /**
     * String containing the MODEL NAME COUNT used in Hashtable.
     */
    public static final String MODEL_NAMES_COUNT = "ModelNamesCount";

    /**
     * String containing the DRAWING NAME COUNT used in Hashtable.
     */
    public static final String DRAWING_NAMES_COUNT = "DrawingNamesCount";    

    
	/**
	 * String containing the file status details comes from GSApplet.
	 */
	public static final String FILE_STATUS = "FileStatus";

	/**
	 * String containing the file status details is open.
	 */
	public static final String FILE_OPEN = "FileOpen";
	
	/**
	 * String containing the file status details is write.
	 */
	public static final String FILE_WRITE = "FileWrite";
    
	/**
	 * String containing the file status details is close.
	 */
	public static final String FILE_CLOSE = "FileClose";

	/**
	 * String containing the file status details is both open and close.
	 */
	public static final String FILE_OPENCLOSE = "FileOpenClose";

	
	/**
	 * String containing the file status details is empty.
	 */
	public static final String FILE_EMPTY = "FileEmpty";
    
    /**
     * String containing DIR_NAME.
     */   
    public static final String DIR_NAME = "DirName";

    /**
     * String containing InnerSeparatorDelitt.
     */   
    public static final String INNER_SEPARATOR = "|";
  
    /**
     * String containing command for content
     */   
    public static final String PAGE_CREATE = "PageCreate";

    
    /**
     * String containing the command used to generate the content on the checkout page.
     */
    public static final String CMD_GET_CHECKOUT_CONTENT = "GetCheckoutContent";

    /**
     * String containing the command used to generate the version information about the file on checkout page.
     */
    public static final String CMD_GET_CHECKOUT_VERSION_CONTENT = "GetCheckoutVersionContent";
    
    /**
     * String containing the command used to generate the view information about the file on checkout page.
     */
    public static final String CMD_GET_CHECKOUT_VIEW_CONTENT = "GetCheckoutViewContent";
    
    /**
     * String containing the command used to load contents when expanding a node from the table on checkout page.
     */
    public static final String CMD_GET_CHECKOUT_EXPANDED_NODE_CONTENT = "GetCheckoutExpandedNodeContent";
       
       
    /***
     * RFA CMD IDs
    */
    public static final String CMD_GET_PREVIEW_FILE = "GetPreviewFile";
    
    /**
     * String containing the command used to generate the content on the SaveAs page.
     */
   public static final String CMD_GET_SAVEAS_CONTENT = "GetSaveAsContent";
    
    
    /**
    * String containing the APPLY_RECURSIVELY, a value
    * that comes from the GUI
    */
    public static final String APPLY_RECURSIVELY = "ApplyProgramRecursively";

    
    /**
      * String containing the parameters for new SaveAs page
      */
    public static final String ARG_SAVEAS_CONTENT = "ArgSaveAsContent";
    
    /**
      * String containing the parameters for new checkout page
      */
    public static final String ARG_CHECKOUT_CONTENT = "ArgCheckoutContent";

    /**
      * String containing the parameters used to generate the version information on new checkout page
      */
    public static final String ARG_CHECKOUT_VERSION_CONTENT = "ArgCheckoutVersionContent";
    
    /**
      * String containing the parameters used to generate the view information on new checkout page
      */
    public static final String ARG_CHECKOUT_VIEW_CONTENT = "ArgCheckoutViewContent";

    /**
      * String containing the parameters used to expand a node from the table on new checkout page
      */
    public static final String ARG_CHECKIN_EXPAND_CONTENT = "ArgCheckinExpandContent";
    
    /**
      * String containing the parameters used to pass to the MQL commands from the checkin page
      */
    public static final String ARG_MQL_COMMAND_CONTENT = "ArgMQLCommandContent";
    
    /**
      * String containing the parameters for operation cancelled.
      */
    public static final String ARG_OPERATION_CALCELLED = "ArgOperationCancelled";
    
    /**
      * String containing the parameters for selected table 
      */
    public static final String ARG_SELECTED_TABLE = "ArgSelectedTable";


    /**
     * String containing the parameter Client Machine Name, passed as query parameter while using Rapid File Access 
     * feature. This parameter is used to check whether the requested client is allowed to access the file being 
     * accessed.
     */
    public static final String ARG_CLIENT_MACHINE_NAME = "ClientMachineName";

    /**
     * String containing the parameter Username, passed as query parameter while using Rapid File Access 
     * feature. This parameter is used to login into ENOVIA Matrix when accessing the files resting on ENOVIA
     * Matrix.
     */
    public static final String ARG_USERNAME = "UserName";

    /**
     * String containing the parameter Password, passed as query parameter while using Rapid File Access 
     * feature. This parameter is used to login into ENOVIA Matrix when accessing the files resting on ENOVIA
     * Matrix.
     */
    public static final String ARG_PASSWORD = "Password";
    
    /**
     * String containing the parameter Vault, passed as query parameter while using Rapid File Access 
     * feature. This parameter is used to login into ENOVIA Matrix when accessing the files resting on ENOVIA
     * Matrix.
     */
    public static final String ARG_VAULT = "Vault";

    
    /**
     * String containing the parameter ObjectID, passed as query parameter while using Rapid File Access 
     * feature. This parameter object id of the file to be downloaded
     */
    public static final String ARG_OBJECT_ID = "ObjectID";
    
    /**
     * String containing the parameter UserHardlinkDir, passed as query parameter while using Rapid File Access 
     * feature. User hardlink.
     */
    public static final String ARG_USER_HARDLINK_DIR = "UserHardlinkDir";
    
    /**
     * String containing command name to generate Symbolic Names cache
     */
    public static final String GENERATE_SYMBOLICNAMES_CACHE = "GenerateSymbolicNamesCache";
    
    /**
     * String containing command name to load Symbolic Names cache
     */
    public static final String LOAD_SYMBOLICNAMES_CACHE = "LoadSymbolicNamesCache";
    
    /**
     * String containing the AsStored view
     */
    public static final String VIEW_AS_STORED = "AsStored";
        
    /**
     * String containing the default view for matrix applicstions
     */
    public static final String VIEW_DEFAULT = "Default";
    
    /**
     * String containing None.
     */
    public static final String VIEW_NONE = "None";
    
    /**
     * String containing the command type for choosing mx to cad dsc command for check in 
     * from mcad popup menu
     */
    public static final String MX_TO_CAD = "matrix-to-cad";

    /**
     * String containing the command type for choosing cad to mx dsc command for check in 
     * from mcad popup menu
     */
    public static final String CAD_TO_MX = "cad-to-matrix";
    
    /**
     * String containing the dsc command name getFamilyLike.
     */
    public static final String FAMILY_LIKE = "FamilyLike";
    
    /**
     * String containing the dsc command name getAssemblyLike.
     */
    public static final String ASSEMBLY_LIKE = "AssemblyLike";
    
    /**
     * String containing the dsc command name getDerivedOutputLike.
     */
    public static final String DERIVEDOUTPUT_LIKE = "DerivedOutputLike";
    
    /**
     * String containing all.
     */
    public static final String ALL = "all";
    
    /**
     * String containing the dependent marker.
     */
    public static final String DEPENDENT = "dpt";
    
    /**
     * String containing the dependee marker.
     */
    public static final String DEPENDEE = "dpe";
    
    /**
     * String containing MicroStation name which uses no selection in initial search command.
     */
    public static final String MICROSTATION = "Microstation";

    /**
     * String containing table name Like Cad Model.
     */
    public static final String TYPE_CADMODEL_LIKE = "TYPE_CADMODEL_LIKE";

    /**
     * String containing table name Like Derived Output.
     */
    public static final String TYPE_DERIVEDOUTPUT_LIKE = "TYPE_DERIVEDOUTPUT_LIKE";

    /**
     * String containing table name Like Instance.
     */
    public static final String TYPE_INSTANCE_LIKE = "TYPE_INSTANCE_LIKE";

    /**
     * String containing table name Like Family.
     */
    public static final String TYPE_FAMILY_LIKE = "TYPE_FAMILY_LIKE";

    /**
     * String containing table name Like Assembly.
     */
    public static final String TYPE_ASSEMBLY_LIKE = "TYPE_ASSEMBLY_LIKE";

    /**
     * String containing table name Like Component.
     */
    public static final String TYPE_COMPONENT_LIKE = "TYPE_COMPONENT_LIKE";

    /**
     * String containing table name Like Assembly Family.
     */
    public static final String TYPE_ASSEMBLY_FAMILY_LIKE = "TYPE_ASSEMBLY_FAMILY_LIKE";

    
    /**
     * String containing table name Like Component Family.
     */
    public static final String TYPE_COMPONENT_FAMILY_LIKE = "TYPE_COMPONENT_FAMILY_LIKE";
    
    /**
     * String containing table name Like Object Without File.
     */
    public static final String TYPE_OBJECT_WITHOUTFILE_LIKE = "TYPE_OBJECT_WITHOUTFILE_LIKE";
    
    /**
     * String containing Environment property.
     */
    public static final String ENVIRONMENT = "Environment";
    
    /**
     * String containing MCADIntegration.
     */
    public static final String MCAD_INTEGRATION_VERDI = "mcadintegration-verdi";
    
    /**
     * String containing MCADIntegration.
     */
    public static final String MCAD_INTEGRATION = "mcadintegration";
    
    /**
     * String containing Inventor.
     */
    public static final String MCAD_INTEGRATION_INVENTER = "Inventor";
    
    /**
     * String containing IEF.
     */
    public static final String DIR_IEF = "ief";
    
    /**
     * String containing APP_NAME.
     */
    public static final String APP_NAME = "ApplicationName";

    /**
     * String containing ENGINEERING_CENTRAL.
     */
    public static final String ENGINEERING_CENTRAL = "engineeringcentral";

    /**
     * String containing INFO_CENTRAL.
     */
    public static final String INFO_CENTRAL = "infocentral";    

    /**
    * String  containing the RESPONSE_STATE key used by the checkin/checkout functions
    * to determine the successful completion (one of the STATE* members)
    */
    public static final String RESPONSE_STATE = "ResponseState";    
    
    /**
    * String  containing the SUCCESSFUL_STATE key of the checkin/checkout function
    * determing that the transaction was completed 
    */
    public static final String STATE_SUCCESSFUL = "StateSuccessful";
    
    /**
    * String  containing the NOT_COMPLETED state of the checkin/checkout function
    * determing that the transaction was not completed 
    */
    public static final String STATE_NOT_COMPLETED = "StateNotCompleted";

    /**
    * String  containing the FAILED state of the checkin/checkout function
    * determing that the transaction failed 
    */
    public static final String STATE_FAILED = "StateFailed";

    /**
     * String containing STRUCTURE_VIEW.
     */
    public static final String STRUCTURE_VIEW = "structureview";

    /**
     * String containing STRUCTURE_VIEW_STORE.
     */
    public static final String STRUCTURE_VIEW_STORE = "store";
    
    /**
     * String containing STRUCTURE_VIEW_REPLACE.
     */
    public static final String STRUCTURE_VIEW_REPLACE = "replace";

    /**
     * String containing STRUCTURE_VIEW_APPEND.
     */
    public static final String STRUCTURE_VIEW_APPEND = "append";

    /**
     * String containing STRUCTURE_VIEW_NONE.
     */
    public static final String STRUCTURE_VIEW_NONE = "none";

    /**
    * String  containing the RELATIONSHIP_TOP_DOWN key, which will be used while 
    * copying objects
    */
    public static final String RELATIONSHIP_TOP_DOWN = "TopDown";    
    
    /**
    * String  containing the RELATIONSHIP_BOTTOM_UP key, which will be used while 
    * copying objects
    */
    public static final String RELATIONSHIP_BOTTOM_UP = "BottomUp";    
    
    /**
     * String containing the component status as locked.
     */
    public static final String LOCK_STATUS_LOCKED = "locked";

    /**
     * String containing the component status as UNlocked.
     */
    public static final String LOCK_STATUS_UNLOCKED = "unlocked";

    /**
     * String containing the component status as not active locked.
     */
    public static final String LOCK_STATUS_LOCKED_NOT_ACTIVE = "lockedNotActive";

    /**
     * String containing the component status as not active UNlocked.
     */
    public static final String LOCK_STATUS_UNLOCKED_NOT_ACTIVE = "unlockedNotActive";
    
    /**
     * String containing the propert name to enbale the Active EFCS settings.
     */
    public static final String PROPERTY_ACTIVATE_EFCS = "mcadIntegration.ActivateeFCS";

    /**
     * String containing the propert name to indicate that HttpUrlConnection from mxClient be used for EFCS uploads
     */
    public static final String PROPERTY_USEMATRIXHTTPURLCONNECTION_CHECKIN = "mcadIntegration.UseMatrixHttpUrlConnectionOnCheckin";

    /**
     * String containing the propert name to indicate that HttpUrlConnection from mxClient be used for EFCS downloads
     */
    public static final String PROPERTY_USEMATRIXHTTPURLCONNECTION_CHECKOUT = "mcadIntegration.UseMatrixHttpUrlConnectionOnCheckout";
    
    /**
     * String containing the propert name for EFCS Ticket.
     */
    public static final String EFCS_TICKET = "ticket";

    /**
     * String containing the propert name for EFCS Action URL.
     */
    public static final String EFCS_ACTION_URL = "actionURL";

    /**
     * String containing the propert name for EFCS Location URL.
     */
    public static final String LOCATION_URL = "locationURL";

    /**
     * String containing the propert name for EFCS Location Ticket information.
     */
    public static final String LOCATION_TICKET_INFO = "locationTicketInfo";

    /**
     * String containing the propert name for EFCS Location Files list.
     */
    public static final String LOCATION_FILES_LIST = "locationFilesList";

    /**
     * String containing the propert name for EFCS Location MX Files list.
     */
    public static final String LOCATION_MX_FILES_LIST = "locationMxFilesList";
    
    /**
     * String containing the property name for EFCS Store Name.
     */
    public static final String STORE_NAME = "storeName";
    
    /**
     * String containing the property name for EFCS Location Name.
     */
    public static final String LOCATION_NAME = "locationName";

    /**
     * String containing the status of new component.
     */
    public static final String NEW = "new";
    
    /**
     * String containing the status of existing component.
     */
    public static final String EXISTING = "existing";
    
    /**
 	 * String containing the status of modified component.
 	 */
 	public static final String MODIFIED = "modified";
 	
 	/**
 	 * String containing the blank revision value
 	 */
 	public static final String BLANK_REVISION_STR = "";

 	/**    
     * The parameter holding all the details sent to Finalization page
     * when user clicks Finalization option which comes from popup menu 
     */
    
 	public static final String ARG_FINALIZATION_CONTENT = "ArgFinalizationContent";
    
    /**    
    * The parameter holding all the finalization details to be displayed on the lateral navigation panel
    * when user clicks Finalization option which comes from popup menu 
    */    
	public static final String ARG_FINALIZATION_VERSION_CONTENT = "ArgFinalizationVersionContent";
    
    /**    
    * The parameter holding all the finalization details to be displayed on the Icon bar 
    * when user clicks Finalization option which comes from popup menu 
    */    
    public static final String ARG_FINALIZATION_VIEW_CONTENT = "ArgFinalizationViewContent";
    
    /**    
    * The parameter holding all the finalization details sent to Finalization page
    * when user expands a node of treetable 
    */
    public static final String ARG_FINALIZATION_EXPANDED_NODE_CONTENT = "ArgFinalizationExpandedNodeContent";
    
    /**    
    * The constant holding command name
    * of Finalization to be executed
    * when user clicks Finalization option which comes from popup menu 
    */
    public static final String CMD_FINALIZATION_CONTENT = "getFinalizationPageContent";

    /**    
    * The constant holding command name
    * of Finalization Version Context to be executed
    * when user clicks Finalization option which comes from popup menu 
    */
    public static final String CMD_FINALIZATION_VERSION_CONTENT = "getFinalizationPageLateralNavigationContent";

    /**    
    * The constant holding command name
    * of Finalization View Menu to be executed
    * when user clicks Finalization option which comes from popup menu 
    */
    public static final String CMD_FINALIZATION_VIEW_CONTENT = "getFinalizationPageViewContent";

    /**
    * The constant holding command name
    * of Finalization Expand Node Context to be executed
    * when user clicks Finalization option which comes from popup menu 
    */
    public static final String CMD_FINALIZATION_EXPANDED_NODE_CONTENT = "getFinalizationPageExpandedNodeContent";
    
    /**
     * String containing the argument ArgIsMultiPromote which will be
     * passed to finalization page
     */
    public static final String ARG_IS_MULTI_PROMOTE = "ArgIsMultiPromote";
    
    /**
     * String containing the mode current to Attribute IEF_ATTR_USERDIRALIAS
     */
    public static final String ATTR_USERDIRALIAS_MODE_CURRENT = "current";
    
    /**
     * String containing the mode not allowed to Attribute IEF_ATTR_USERDIRALIAS
     */
    public static final String ATTR_USERDIRALIAS_MODE_NOT_ALLOWED = "not allowed";

    /**
     * String containing the mode allowed to Attribute IEF_ATTR_USERDIRALIAS
     */
    public static final String ATTR_USERDIRALIAS_MODE_ALLOWED = "allowed";    
        
    /**
    * String  containing the table name, which will be
    * used in cad file to get the table details
	*
    */
    public static final String TABLE_NAME = "tableName";
    
    /**
     * String containing the pageName value
     */
    public static final String PAGE_NAME = "pageName";
    
    /**
     * String containing the selectedCues value 
     * that will be sent to findcontent command to send 
     * the corresponding colms for the specific table name
    */
    public static final String SELECTED_CUES = "selectedCues";
    
    /**
     * QUEUE_NAME
     */
    
    public static final String QUEUE_NAME = "DSCQueue";
    
    
    /**
     * KEYVALUEPAIR_SEP
     */
    public static final String KEYVALUEPAIR_SEP = "\n";
    
    /**
     * KEYVALUE_SEP
     */
    public static final String KEYVALUE_SEP = "|";
    
    /**
     * DATA_SEP
     */
    public static final String DATA_SEP = ",";
    
    /**
     * VALUE_SEP
     */    
    public static final String VALUE_SEP = "@";
    
    /**
     * TABLE_SEP
     */
    public static final String TABLE_SEP = "$";
    
    /**
     * WIN_FILE_SEPARATOR
     */     
    public static final String WIN_FILE_SEPARATOR = "\\"; // "\\" is returned as "\"
    
    /**
     * String containing Store Path property key.
     */
    public static final String PROPERTY_STORE_PATH = "mcadIntegration.StorePath";
    
    /**
     * String containing HardLink Root Path property key.
     */
    public static final String PROPERTY_HARDLINK_ROOT = "mcadIntegration.HardlinkRootPath";
    
    /**
     * String containing HardLink cleanup interval property key.
     */
    public static final String PROPERTY_HARDLINK_CLEANUP_INTERVAL = "mcadIntegration.HardlinkCleanupInterval";
        
    /**
     * String containing RFA_DEBUG_FLAG property key.
     */
    public static final String RFA_DEBUG_FLAG = "mcadIntegration.DebugFlag";

    /**
     * String containing AUTO RFA Update attribute.
     */
    public static final String ATTR_AUTORFAUPDATE = "IEF-AutoRFAUpdate";

    /**
     * String containing META_CURRENT_COUNT
     */
    public static final String META_CURRENT_COUNT = "MetaCurrentCount";

    /**
     * String containing FILE_CURRENT_COUNT
     */
    public static final String FILE_CURRENT_COUNT = "FileCurrentCount";

    /**
     * String containing IEF recent checkin attribute.
     */
    public static final String ATTR_RECENT_CHECKIN_FILES = "IEF-RecentCheckinFiles";
    
    /**
     *  String containing IEF recent checkin max file display attribute.
     */
    public static final String ATTR_RECENT_CHECKIN_MAX_FILE_DISPLAY = "IEF-RecentCheckinMaxFileDisplayed";
    
    /**
     * String containing the select expression for ATTR_RECENT_CHECKIN_FILES
     */
    public static final String SELECT_RECENT_CHECKIN_FILES = "attribute[" + ATTR_RECENT_CHECKIN_FILES +"]";
    
    /**
     * String containing - ${}$
     */
    public static final String DELIMITER = "${}$";
    
    
    /**
     * String containing Tilde (~) separator.
     */
    public static final String TNR_SEPARATOR = "~";
    
    /**
     * String containing the relationship typename from EFCS Bottom-Up Action
     */
    public static final String EXTERNALREF_RELATIONSHIP_BOTTOM_UP = "ExternalRefBottomUp";
    
    /**
     *  String containing the relationship typename from EFCS Top-Down Action
     */
    public static final String EXTERNALREF_RELATIONSHIP_TOP_DOWN = "ExternalRefTopDown";
    
    /**
     *  String containing the file source as designtool
     */
    public static final String FILESOURCE_DESIGNTOOL = "designtool";
    
    /**
     *  String containing the file source as template
     */
    public static final String FILESOURCE_TEMPLATE = "template";
    
    /**
     *  String containing the file source as saveas
     */
    public static final String FILESOURCE_SAVEAS = "copy";
    
    /**
     *  String containing the file source as rename
     */
    public static final String FILESOURCE_RENAME = "rename";
    
    
}
