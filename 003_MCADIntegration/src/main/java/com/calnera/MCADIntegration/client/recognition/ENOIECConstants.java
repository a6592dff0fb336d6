/*
 * Holds the shared string and integer constants of the recognition client. These cover XML tag and
 * attribute names for CAD objects, relationships, files, commands and responses, KEY_ map keys,
 * attribute labels, status words and thread counts. There are no methods or state beyond these
 * fields, so callers read each value as ENOIECConstants.NAME. Several fields hold identical text
 * under different names, so any of them matches the same tag or key. The static final fields are
 * compile-time constants copied into callers when they compile, so changing one needs a rebuild of
 * every class that reads it.
 */
package com.calnera.MCADIntegration.client.recognition;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but every member is
 * static and an instance adds nothing.
 */
public class ENOIECConstants
{
    /**
     * Upper-case status words; String.equals is case-sensitive, so STATUS_MODIFIED equals
     * sStatusModifiedValue ("MODIFIED") but not STATUS_MOD_MODIFIED ("modified").
     */
    public static final String STATUS_UNKNOWN = "UNKNOWN";
    /**
     * "EXISTS" is a different string from sStatusExistValue, which is "EXIST" with no final S, so
     * an equals test between the two is false.
     */
    public static final String STATUS_EXISTS = "EXISTS";
    public static final String STATUS_MODIFIED = "MODIFIED";

    /**
     * The names come in list and item pairs; XML_CAD_OBJECT_LIST holds the same text
     * "cadobjectlist", so either field names this tag.
     */
    public static final String CADOBJECT_LIST = "cadobjectlist";
    public static final String CADOBJECT = "cadobject";

    public static final String RELATIONSHIP_LIST = "relationshiplist";
    public static final String RELATIONSHIP = "relationship";

    public static final String FILE_LIST = "filelist";
    public static final String FILEDETAILS = "filedetails";
    public static final String INFO = "info";
    public static final String ACTIVE = "active";
    public static final String FAMILY = "family";
    /**
     * ACTION_NODE and XML_ACTION hold the same text "action" and are interchangeable.
     */
    public static final String ACTION_NODE = "action";

    /*Local Recognition XML Node Names*/
    public static final String LRD_OBJECT = "object";
    public static final String LRD_STRUCTURE = "structure";
    public static final String LRD_REL = "rel";
    public static final String LRD_COMPOSITION = "composition";
    public static final String LRD_VERSION = "version";
    public static final String LRD_OBJECT_CHANGE_STAMP = "objectChangeStamp";

    /**
     * Identifier attribute names are lower case except ceStamp and macroceStamp, which mix case
     * and must be matched exactly as written.
     */
    public static final String PHID = "phid";
    public static final String BUSID = "busid";
    public static final String OID = "oid";
    public static final String LID = "lid";
    public static final String CESTAMP = "ceStamp";
    public static final String MACROCESTAMP = "macroceStamp";
    public static final String HASHCODE = "hashcode";
    public static final String FILENAME  = "filename";
    /**
     * UUID ("uuid") and UUID_BIG ("UUID") differ only in case, so a case-sensitive lookup treats
     * them as two separate names.
     */
    public static final String UUID = "uuid";
    public static final String RELUUID = "reluuid";

    public static final String CHILDPHID = "childPhid";
    public static final String STATUS = "status";

    public static final String DIR_NAME = "dirname";
    public static final String PARENT_ID = "parentid";
    public static final String CAD_ID = "cadid";

    public static final String SELECTED = "selected";
    /**
     * These are lower-case strings, not booleans: "True".equals(TRUE) is false, while
     * Boolean.parseBoolean ignores case and would accept either.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String RID = "rid";
    /**
     * Java accepts "UTF8" as an alias of the UTF-8 charset, so this value works with
     * Charset.forName and similar calls.
     */
    public static final String UTF8 = "UTF8";

    /**
     * The form view:name is what java.nio.file.Files.getAttribute and setAttribute take; on a file
     * system without the DOS view they throw UnsupportedOperationException.
     */
    public static final String DOS_HIDDEN = "dos:hidden";
    public static final String ID = "id";
    public static final String TOP_NODE= "topnode";
    public static final String NAME = "name";
    public static final String UUID_BIG = "UUID";
    public static final String VALUE = "value";


    /**
     * REQUEST is the text "command", not "request"; XML_VALUE_REQUEST holds "request", so the two
     * fields are not interchangeable.
     */
    public static final String REQUEST = "command";
    public static final String RESPONSE = "response";
    public static final String XMLRESPONSE = "xmlresponse";
    public static final String COMMAND_NAME = "cname";

    public static final String CHECKINEX = "checkinEx";

    public static final String CADOBJDETAILS = "cadobjdetails";

    public static final String CHECKOUTEX ="checkoutEx";

    /**
     * TYPE and XML_CAD_TYPE both hold "type".
     */
    public static final String TYPE ="type";
    public static final String CAD_RELATIONSHIP = "cadrelationship";

    public static final String MODIFIED = "modified";
    public static final String DOWNLOAD  = "download";

    public static final String XML_CAD_OBJECT_LIST = "cadobjectlist";

    public static final String KEY_CVID = "cvid";

    public static final String XML_CAD_TYPE = "type";

     public final static String RECOGNIZEASNEW = "recognizeasnew";

     public static final String MX_TYPE = "mxtype";

     public final static String AUTH_FILESIZE = "authfilesize";
     public final static String VISU_FILESIZE = "visufilesize";
     public final static String IID = "iid";
     public final static String CSE = "cse";
     public final static String VER = "ver";
     public final static String CSEVER = "csever";

     public final static String CANCEL_CHECKOUT = "cancelcheckout";

     public static final String XML_FAMILY_ID = "familyid";
     public static final String XML_COMPOSER_ID = "composerid";
     public static final String XML_BUS_TYPE = "bustype";
     public static final String XML_DESIGN = "design";

     /**
      * Map keys here mostly repeat the field name, but some do not: KEY_DISPNM is
      * "KEY_DISPLAY_NM", KEY_EXP_TYPE is "KEY_EXPOSEDTYPE", KEY_MODEL_SYNCSTATUS is
      * "KEY_MODELSYNCSTAT", and the stored text, not the field name, is what matches.
      */
     public final static String KEY_PROJ ="KEY_PROJ";
     public final static String KEY_ORG ="KEY_ORG";
     public final static String KEY_MODIFIED = "KEY_MODIFIED";
     public final static String KEY_CREATE_DT = "KEY_CREATE_DT";
     public final static String KEY_OWNER = "KEY_OWNER";
     public final static String KEY_DESC = "KEY_DESC";
     public final static String KEY_DISPNM = "KEY_DISPLAY_NM";
     public final static String KEY_RESERVEDBY = "KEY_RESERVEDBY";
     public final static String KEY_RESERVED = "KEY_RESERVED";
     public final static String KEY_MOD_DT ="KEY_MOD_DT";

     public final static String KEY_TEMPMD5 = "KEY_TEMPMD5";

     public final static String KEY_CONS_STMP ="KEY_CONS_STMP";

     public final static String KEY_EXTID = "KEY_EXTID";

     public final static String KEY_EXP_TYPE = "KEY_EXPOSEDTYPE";

     public final static String KEY_REV = "KEY_REV";

     public final static String KEY_ISLATESTREV ="KEY_ISLATESTREV";

     public final static String KEY_MODELNM = "KEY_MODELNM";

     public final static String KEY_ITEMNM = "KEY_ITEMNM";

     public final static String KEY_ITEMID = "KEY_ITEMID";

     public final static String KEY_MODEL_FILETYPE = "KEY_MODELFILETYPE";

     public final static String KEY_MODEL_FILENAME = "KEY_MODELFILENAME";

     public final static String KEY_MODEL_SYNCSTATUS = "KEY_MODELSYNCSTAT";

     public final static String KEY_UUID = "KEY_UUID";

     public final static String KEY_STATUS = "KEY_STATUS";

     /**
      * KEY_STATE is "State" with no KEY_ prefix and equals ATTR_STATE, so a HashMap keyed by both
      * fields holds a single entry.
      */
     public final static String KEY_STATE = "State";

     public final static String KEY_RESERVED_FULLNM = "KEY_RESERVED_FULLNM";


     public static final String XML_NAME = "name";
     /**
      * Taken from STATUS, a compile-time constant, so XML_STATUS is "status" and stays equal to it
      * if STATUS changes.
      */
     public static final String XML_STATUS = STATUS;
     public static final String XML_STATE = "state";
     public static final String XML_TYPECLASS = "typeclass";
     public static final String XML_TITLE = "title";
     public static final String XML_MX_TYPE = "mx_type";
     public static final String XML_FILENAME_PATH = "filenamepath";
     public static final String XML_LOCKER ="locker";
     public static final String XML_ISLOCKED = "islocked" ;
     public static final String XML_MXVERSION = "mxversion";
     public static final String XML_BUS_REVISION ="busrevision";
     /**
      * "owner" here is lower case, unlike ATTR_OWNER and sOwner, which are both "Owner".
      */
     public static final String XML_sENODECIEFOwner ="owner";

     public static final String XML_OBJECT_CREATED = "objectcreated";
     public static final String XML_OBJECT_MODIFIED = "objectmodified";

     public static final String XML_FILENAME_WITHPATH = "filenamewithpath";

     /**
      * Defined through CESTAMP, so the text is "ceStamp" with its capital S.
      */
     public static final String XML_CESTAMP = CESTAMP;
     public static final String XML_ITEM_UUID = "itemid";
     public static final String XML_ITEM_NAME = "itemname";
     public static final String XML_FAMILY_NAME = "familyname";

     public static final String XML_TRANSACTION_ID = "transactionid";
     public static final String XML_WORKING_DIR = "workingdirectory";
     public static final String XML_WORKINGSET_DIR = "workingsetdir";

     public static final String XML_STREAMKIND = "streamkind";

     public static final String XML_ISSYNCWITHAUTH = "issyncwithauth";
     public static final String XML_GETFILESIZE = "getfilesize";
     public static final String XML_MAXSIZELIMIT = "maxsizelimit";
     public static final String XML_TOTALFILESIZE = "totalfilesize";
     public static final String XML_USERINPUT = "userinput";
     /**
      * Exact mixed-case values "OK" and "Cancel"; an equals test against "ok" or "CANCEL" is
      * false.
      */
     public static final String XML_USERINPUT_OK = "OK";
     public static final String XML_USERINPUT_CANCEL = "Cancel";


     public static final String XML_MODEL_SYNCHRO_STATUS = "modelsynchrostatus";
     public static final String XML_CAD_FILENAME = "cadfilename";

     public static final String XML_CAD_FILETYPE = "cadfiletype";
     public static final String XML_ISLATESTREV = "islatestrevision";
     public static final String XML_ORGANIZATION = "organization";
     public static final String XML_PROJECT = "project";

     public static final String XML_NOCOMPLETION = "nocompletion";

     public static final String XML_MODE = "mode";
     public static final String XML_ACTION = "action";
     public static final String XML_MODE_GENERICDOWNLOAD = "genericdownload";

     /**
      * XML_MODE_DOWNLOAD equals DOWNLOAD, both "download".
      */
     public static final String XML_MODE_DOWNLOAD = "download";
     public static final String XML_MODE_EXPAND = "expand";
     public static final String XML_MODE_PATH = "path";
     /**
      * Unlike the other mode and action values, "fileSizeCheck" is camel case.
      */
     public static final String XML_ACTION_FILESIZECHECK = "fileSizeCheck";

     public static final String KEY_OBJECT_FILE = "objectfile";
     public static final String KEY_LRD_FILE = "lrdfile";


    /**
     * Fixed counts of 5 for upload and 4 for download; as final ints they are inlined into each
     * class that reads them.
     */
    public static final int NOOFTHREADSFORUPLOAD = 5;
    public static final int NOOFTHREADSFORDOWNLOAD = 4;


    public static final String LOCATIONNAME_RECEIPTINFO = "locationNameReceiptInfo";

    public static final String FAILEDFILES_CVIDLIST = "failedFilesCvidList";
    public static final String FAILEDFILES_CADIDLIST = "failedFilesCadIdList";

    public static final String XML_KEY_ERRORCODE = "errorcode";
    public static final String XML_KEY_RESULT = "result";
    public static final String XML_KEY_REASON = "reason";
    public static final String XML_KEY_FAILURELIST = "failurelist";
    public static final String XML_VALUE_SUCCESS = "success";
    public static final String XML_VALUE_FAILURE = "failure";
    public static final String XML_VALUE_REQUEST = "request";
    /**
     * XML_NODE_SHORTMSG and XML_KEY_SHORTMSG both hold "shortmsg".
     */
    public static final String XML_NODE_ERROR = "error";
    public static final String XML_NODE_DETAILMSG = "detailmsg";
    public static final String XML_NODE_SHORTMSG = "shortmsg";
    /**
     * XML_KEY_ID equals ID; both are "id".
     */
    public static final String XML_KEY_ID = "id";
    public static final String XML_KEY_PARAMETER = "parameter";
    public static final String XML_KEY_INTERNALCODE = "internalcode";

    public static final String XML_KEY_MESSAGE = "message";


   // LRD pool sizing
    public static final int NOOFTHREADSFORLRDPOOL      = 4;
    /**
     * NOOFTHREADSFORLRDPOOL has the same value, 4, as NOOFTHREADSFORDOWNLOAD, but it is a separate
     * field, so changing one leaves the other unchanged.
     */
    public static final int NOOFMINLRDOBJECTSFORPOOL   = 20;


    /**
     * Same text as XML_NODE_SHORTMSG.
     */
    public static final String XML_KEY_SHORTMSG = "shortmsg";
    public static final String TICKET_INFO = "ticketInformation";
    public static final String RECEIPT_INFO = "receiptInformation";


    /**
     * The first four keys here use KEY_ text, but KEY_OBJECTINFO is "KEY_OBJINFO", and the last
     * four are plain lower- or camel-case words.
     */
    public static final String KEY_ISJOBCREATED ="KEY_ISJOBCREATED";
    public static final String KEY_RAWRESPONSE = "KEY_RAWRESPONSE";
    public static final String KEY_OBJECTINFO  = "KEY_OBJINFO";
    public static final String KEY_JOBRESULTS  = "KEY_JOBRESULTS";
    public static final String KEY_LOCATIONTOOBJINFO  = "KEY_LOCATIONTOOBJINFO";
    public static final String KEY_RELATIONSHIPINFO  = "KEY_RELATIONSHIPINFO";
    /**
     * KEY_FILENAME equals FILENAME ("filename") and KEY_HASHCODE equals HASHCODE ("hashcode"), so
     * either field reaches the same map entry.
     */
    public static final String KEY_FILENAME  = "filename";
    public static final String KEY_SYNCHROSTATUS  = "synchroStatus";
    public static final String KEY_HASHCODE  = "hashcode";
    public static final String KEY_FILESIZE  = "filesize";


    /**
     * XML Tag Name
     */
    public static final String XML_TAG_LOCKERFULLNM = "LockedbyFullname";

    /**
     * A bare int, 15; this class gives it no unit.
     */
    public static final int CLIENTEXISTANCECHECK_INTERVAL = 15;

    //ComparisonConstants

    public static final String KEY_ALL_INSTANCES = "KEY_ALL_INSTANCES";
    public static final String KEY_PRODUCTSTRUCTURE = "KEY_PRODUCTSTRUCTURE";
    public static final String KEY_NODES_COMPARISON = "KEY_NODES_COMPARISON";
    /**
     * These comparison keys are plain camel-case words without the KEY_ prefix that their
     * neighbours carry, and KEY_MCAD_TYPES below is "KEY_CAD_TYPES".
     */
    public static final String KEY_MOBJECTS_CESTAMPCOMPARISON = "ObjectsForCEStampComparison";
    public static final String KEY_MINSTANCES_CESTAMPCOMPARISON = "InstancesForCEStampComparison";
    public static final String KEY_MOBJECTS_MCESCOMPARISON = "ObjectsForMCESComparison";
    public static final String KEY_MCAD_TYPES = "KEY_CAD_TYPES";
    public static final String KEY_MROOTALLECS = "KEY_MROOTALLECS";

    /**
     * Suffixes are appended text, so the exact spelling counts: "A1" + SUFFIX_CESTAMP gives
     * "A1_ceSamp" and "A1" + SUFFIX_MCES gives "A1_MCES".
     */
    public static final String SUFFIX_CESTAMP ="_ceSamp";
    public static final String SUFFIX_MCES ="_MCES";

    /**
     * The case of these suffixes is mixed: "A1" + SUFFIX_ALL_INSTANCES is "A1_ins" and "A1" +
     * SUFFIX_ALL_ECS is "A1_ecs", while "A1" + SUFFIX_USER_ATTRIBUTES is "A1_UA".
     */
    public static final String SUFFIX_ALL_INSTANCES = "_ins";
    public static final String SUFFIX_INTERNAL_ATTRIBUTES  = "_IA";
    public static final String SUFFIX_USER_ATTRIBUTES = "_UA";
    public static final String SUFFIX_IEF_ATTRIBUTES = "_IEFA";
    public static final String SUFFIX_MAPPED_USER_ATTRIBUTES = "_MUA";
    public static final String SUFFIX_ALL_ECS = "_ecs";

    public static final String KEY_UNMATCHED_OBJECTS_CESTAMPCOMPARISON = "KEY_UNMATCHED_OBJECTS_CESTAMPCOMPARISON";
    public static final String KEY_UNMATCHED_INSTANCES_CESTAMPCOMPARISON = "KEY_UNMATCHED_INSTANCES_CESTAMPCOMPARISON";
    public static final String KEY_UNMATCHED_OBJECTS_MCESCOMPARISON = "KEY_UNMATCHED_OBJECTS_MCESCOMPARISON";

    public static final String KEY_ATTRIBUTEMAP = "KEY_ATTRIBUTEMAP";
    public static final String KEY_IEF_ATTRIBUTES = "IEFSpecificAttributes";
    public static final String KEY_TYPE_CLASSIFICATION = "Key_Classification";
    /**
     * These two use a Key_ field prefix, and their values repeat that mixed case.
     */
    public static final String Key_CONNECTED_FOLDER_IDS = "Key_CONNECTED_FOLDER_IDS";
    public static final String Key_CONNECTED_FOLDER_NAME = "Key_CONNECTED_FOLDER_NAME";

    public static final String KEY_INTERNAL_ATTRIBUTES = "InternalAttributes";
    public static final String KEY_USER_ATTRIBUTES = "UserAttributes";
    //Author Attributes
    public static String sEmptyString = "";
    /**
     * The s-prefixed label fields are static but not final, so they are not compile-time
     * constants: they are read at run time, cannot be switch case labels, and an assignment in any
     * class changes them for every reader.
     */
    public static String sExposedType = "Exposed Type";
    public static String sExternalIdentifier = "ExternalIdentifier";
    public static String sConsolidatedStamp = "ConsolidatedStamp";
    public static String sIndividualStamp = "IndividualStamp";
    public static String sRevision = "Revision";
    public static String sProjectionFileName = "ProjectionFileName";
    /**
     * Several labels contain spaces, such as "Creation Date" and "CAD UUID", and must be matched
     * with those spaces.
     */
    public static String sCreationDate = "Creation Date";
    public static String sModificationDate = "Modification Date";
    public static String sCadExposition = "cadExposition";
    public static String sStructureSynchroStatus = "StructureStatus";
    public static String sCADUUID = "CAD UUID";
    public static String sDescription ="Description";
    public static String sTemporaryMD5 = "MD5";
    public static String sIsLastRevision = "isLastRevision";
    public static String sOrganization = "Organization";
    public static String sProject = "Project";
    public static String sObjectSynchroStatus = "ObjectStatus";
    public static String sDisplayedName = "Displayed Name";
    public static String sReservedByFullName = "ReservedByFullName";
    public static String sMaturityState = "maturityState";
    public static String sOwner = "Owner";
    //Relationship Attributes
    public static String sRelationSynchroStatus = "RelationStatus";
    /**
     * The relationship labels follow the same rules: they are not final, and "Parent Id" and "Doc
     * Id" contain spaces.
     */
    public static String sParentID = "Parent Id";
    public static String sDocId = "Doc Id";
    public static String sTreeOrder = "treeOrder";
//	Part Attributes
    public static String sPosition = "Position";


//    Hidden Attributes
//    internal
    public static String sItemInternalId = "Item Id";
    /**
     * These labels are title-cased words with spaces, such as "Model Synchro Status";
     * InternalIdentifier is the one with no space.
     */
    public static String sItemName = "Item Name";
    public static String sModelName = "Model Name";
    public static String sModelSynchroStatus = "Model Synchro Status";
    public static String sModelFilename = "Model Filename";
    public static String sModelFiletype = "Model Filetype";
    public static String sInternalIdentifier = "InternalIdentifier";
    public static String sCADType = "CAD Type";

    // Authoring Attributes
    public static String sCADLinkType = "CAD Link Type";
    public static String sAuthoringFileSize = "AuthoringFileSize";

    // Document
    public static String sPartNumber= "PartNumber";
    public static String sWorldOrientation = "WorldOrientation";

    // Modify status
    public static String sStatusModifiedValue= "MODIFIED";
    /**
     * Upper-case status labels; "TO DELETE" contains a space, and "DELETED" differs from
     * STATUS_MOD_DELETE ("deleted") only by case, so equalsIgnoreCase matches them while equals
     * does not.
     */
    public static String sStatusExistValue = "EXIST";
    public static String sStatusNewValue = "NEW";
    public static String sStatusDeletedValue = "DELETED";
    public static String sStatusReplacedValue = "REPLACED";
    public static String sStatusToDeleteValue = "TO DELETE";


    /**
     * XML_BUS_NAME is camel case "busName"; in the same way, BUS_REVISION ("busRevision") and
     * XML_BUS_REVISION ("busrevision") are distinct names.
     */
    public final static String XML_BUS_NAME = "busName" ;
    public final static String FORMAT_NAME = "formatname" ;
    public final static String FILEDATE = "filedate" ;
    public final static String FILE_MODIFIED = "filemodified" ;
    public final static String CAD_EXPOSITION = "cadexposition" ;
    public final static String LOAD = "load" ;
    public final static String ISLOCKABLE = "islockable" ;
    public final static String ISDOWNLOADABLE = "isdownloadable" ;
    public final static String LOCALCHECKOUT = "localcheckout" ;
    public final static String RENAMED_FROM = "renamedfrom" ;
    public final static String CLONED_FROM = "clonedfrom" ;
    public final static String MODIFICATION_STATUS = "modificationstatus" ;
    public final static String FILE_SOURCE = "fileSource" ;
    /**
     * Unlike sDescription, which holds "Description" and is not final, this field is final and
     * holds lower-case "description".
     */
    public final static String sENODECIEFDescription = "description" ;
    public final static String FAMILY_FILEPATH = "familyfilepath" ;
     public static final String MOD_CAD_ATTRIBUTES = "modifiedcadattributes";
    public static final String ISLATESTREV_LOCKABLE = "islatestrevlockable";

    public static final String TARGET_FILENAME = "targetfilename";

    public static final String WSVERSION = "wsversion";

    public static final String PRE_CHECKOUT_EVAL = "precheckouteval";
    public static final String LATEST_VERSION = "latestversion";

    public static final String REPRESENTATION = "representation";

    /**
     * ATTR_ values are title case; LOCK ("lock") and ATTR_LOCK ("Lock") differ by case, and
     * ATTR_REV ("Rev") and ATTR_REVISION ("Revision") are different strings.
     */
    public static final String ATTR_TYPE = "Type";
    public static final String LOCK = "lock";
    public static final String ATTR_LOCK = "Lock";
    public static final String ATTR_TITLE = "Title";
    public static final String ATTR_NAME = "Name";
    public static final String ATTR_PROJECT = "Project";
    public static final String ATTR_REV = "Rev";
    public static final String ATTR_VER = "Ver";
    public static final String ATTR_LOCKEDBY = "LockedBy";
    public static final String ATTR_ORGANIZATION = "Organization";
    public static final String ATTR_STATE = "State";
    public static final String ATTR_OWNER = "Owner";
    public static final String ATTR_DESCRIPTION = "Description";
    public static final String ATTR_PREVIEW = "preview";
    public static final String ATTR_REVISION = "Revision";
    public static final String MXID = "mxid";
    public static final String CHILDDOCID = "childdocid";
    public static final String TREEORDER = "treeorder";

    /**
     * Camel-case "relativeXform" sits beside the all-lower-case "newtransform".
     */
    public static final String RELATIVEXFORM = "relativeXform";
    public static final String NEWTRANSFORM = "newtransform";

    /**
     * "physicalid" is a separate string from PHID ("phid").
     */
    public static final String PHYSICALID = "physicalid";
    public static final String COMPONENT_ID = "componentID";
    public static final String DPT = "dpt";

    public static final String MUSTINSTRUCTURE = "mustinstructure";

    public static final String INTERNAL = "Internal";

    public static final String BUS_REVISION = "busRevision";


    public static final String XML_ATTR_GETFOLDERINFO = "getfolderinfo" ;
    public static final String CONNECTEDFOLDERID = "connectedfolderid" ;
    public static final String CONNECTED_FOLDER = "connectedfolder" ;

    public static final String XML_KEY_ORIENTATION = "Orientation";

    /**
     * FILE_SOURCE_TEMPLATE holds "template" and FILE_SOURCE_DESIGN holds "designtool"; FILE_SOURCE
     * itself is "fileSource".
     */
    public static final String FILE_SOURCE_TEMPLATE = "template";
    public static final String FILE_SOURCE_DESIGN = "designtool";

    /**
     * Lower-case counterparts of the upper-case s-prefixed status labels; "existing" differs from
     * both "EXIST" and "EXISTS" in more than case.
     */
    public static final String STATUS_MOD_EXISTING = "existing";
    public static final String STATUS_MOD_NEW = "new";
    public static final String STATUS_MOD_DELETE = "deleted";
    public static final String STATUS_MOD_MODIFIED = "modified";
    public static final String STATUS_MOD_REPLACED = "replaced";

    public static final String KEY_PART_NUMBER = "KEY_PART_NUMBER";
    /**
     * PART_NUMBER and sPartNumber both hold "PartNumber", while KEY_PART_NUMBER is the distinct
     * string "KEY_PART_NUMBER".
     */
    public static final String PART_NUMBER = "PartNumber";
    
    public static final String CHANGE_LOCALE= "changelocale";
    public static final String XML_KEY_LANGUAGE = "language";
    public static final String SETTING = "setting";
    
    public static final String SYNC_LOCAL_RECOGNITION= "synclocalrecognition";
    
    public static final String XML_TYPE_CLASSIFICATION = "classification";

    public static final String CADORIGIN = "cadorigin";
    
    /**
     * The last name is lower case, "checkconcurrenteng", like most XML attribute names in this
     * class.
     */
    public static final String XML_ATTR_CHECK_CONCURRENT_ENGINEERING = "checkconcurrenteng";



}
