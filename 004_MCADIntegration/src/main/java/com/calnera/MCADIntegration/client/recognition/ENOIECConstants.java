/*
 * Collects the string keys and a few integer settings shared by the recognition code: XML element
 * and attribute names, map keys, attribute display names, status words and thread counts. The
 * class has no methods and no instance state, and other classes read every field directly through
 * the class name. Most fields are final String or int values with literal initializers, so the
 * compiler copies them into each class that reads them, and a change here reaches those classes
 * only after they are recompiled. The fields from sEmptyString through
 * sXCADTemplatePersistencyType are not final, except the two sUndetermined ones, and
 * PS_OBJECT_LIST is a shared mutable list, so those values can change at run time for every reader
 * at once. Several texts appear under more than one name, and many differ from others only by
 * letter case, which String.equals treats as different.
 */
package com.calnera.MCADIntegration.client.recognition;

import java.util.ArrayList;
import java.util.List;

// This class holds the constant values used in entire Recognition Framework of MCAD package
public class ENOIECConstants {

	/**
	 * The three status words are upper case, and String.equals is case-sensitive, so a status read
	 * as "exists" or "Exists" matches none of them.
	 */
	public static final String STATUS_UNKNOWN = "UNKNOWN";
	public static final String STATUS_EXISTS = "EXISTS";
	public static final String STATUS_MODIFIED = "MODIFIED";

	// XML Tag names and values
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
	 * ACTION_NODE holds the same "action" text as XML_ACTION, so either name selects the same tag
	 * or attribute.
	 */
	public static final String ACTION_NODE = "action";

	// XML Attribute names and values
	public static final String LRD_OBJECT = "object";
	public static final String LRD_STRUCTURE = "structure";
	public static final String LRD_REL = "rel";
	public static final String LRD_COMPOSITION = "composition";
	public static final String LRD_VERSION = "version";
	/**
	 * The value is camel case ("objectChangeStamp"); XML names are case-sensitive, so a lookup
	 * must use this exact spelling.
	 */
	public static final String LRD_OBJECT_CHANGE_STAMP = "objectChangeStamp";

	public static final String PHID = "phid";
	public static final String BUSID = "busid";

	// MatrixONE Business Object attributes
	public static final String OID = "oid";
	public static final String LID = "lid";
	/**
	 * CESTAMP and XML_CESTAMP both hold "ceStamp", but XCADSYNCHROSTAMP ("xsStamp") and
	 * XML_XCAD_SYNCHRO_STAMP ("xsstamp") differ in case, so those two never name the same
	 * attribute or key.
	 */
	public static final String CESTAMP = "ceStamp";
	public static final String MACROCESTAMP = "macroceStamp";
	public static final String XCADSYNCHROSTAMP = "xsStamp";
	public static final String HASHCODE = "hashcode";
	/**
	 * HASHCODE's "hashcode" is a prefix of "hashcodefromlrd", so a startsWith test with HASHCODE
	 * matches both keys; only equals tells them apart.
	 */
	public static final String HASHCODEFROMLRD = "hashcodefromlrd";
	/**
	 * FILENAME, KEY_FILENAME and FILE_NAME all hold "filename", so a value stored under any one of
	 * them is found under the others.
	 */
	public static final String FILENAME = "filename";
	public static final String UUID = "uuid";
	public static final String RELUUID = "reluuid";
	public static final String CHILDPHID = "childPhid";

	public static final String STATUS = "status";
	public static final String SERVER_STATUS = "serverstatus";
	public static final String DIR_NAME = "dirname";
	public static final String PARENT_ID = "parentid";
	public static final String CAD_ID = "cadid";
	public static final String SELECTED = "selected";
	/**
	 * These are strings, not booleans. Boolean.parseBoolean ignores case, so it reads "True" as
	 * true, while equals against TRUE does not match "True".
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String RID = "rid";

	/**
	 * Java's charset lookup, for example Charset.forName, accepts "UTF8" as an alias of UTF-8.
	 */
	public static final String UTF8 = "UTF8";
	/**
	 * The value has the "view:attribute" form taken by java.nio.file.Files.getAttribute and
	 * setAttribute, which throw UnsupportedOperationException on a file system without a DOS
	 * attribute view.
	 */
	public static final String DOS_HIDDEN = "dos:hidden";

	/**
	 * ID has the same text as XML_KEY_ID, and NAME the same as XML_NAME. UUID_BIG ("UUID") and
	 * UUID ("uuid") differ only by case, so they are separate keys.
	 */
	public static final String ID = "id";
	public static final String TOP_NODE = "topnode";
	public static final String NAME = "name";
	public static final String UUID_BIG = "UUID";
	public static final String VALUE = "value";

	/**
	 * REQUEST holds "command", not "request". The text "request" belongs to XML_VALUE_REQUEST, so
	 * the two names can't stand in for each other.
	 */
	public static final String REQUEST = "command";
	public static final String RESPONSE = "response";
	public static final String XMLRESPONSE = "xmlresponse";
	public static final String COMMAND_NAME = "cname";
	public static final String CHECKINEX = "checkinEx";
	public static final String CADOBJDETAILS = "cadobjdetails";
	public static final String CHECKOUTEX = "checkoutEx";
	/**
	 * TYPE and XML_CAD_TYPE both hold "type", while ATTR_TYPE is "Type" and KEY_MXTYPE is "TYPE".
	 * Under equals these are three distinct keys.
	 */
	public static final String TYPE = "type";
	public static final String CAD_RELATIONSHIP = "cadrelationship";
	/**
	 * MODIFIED and STATUS_MOD_MODIFIED are lower-case "modified", unlike STATUS_MODIFIED and
	 * sStatusModifiedValue, which hold "MODIFIED".
	 */
	public static final String MODIFIED = "modified";
	public static final String DOWNLOAD = "download";

	/**
	 * The text is the same as CADOBJECT_LIST's, so both names address one element.
	 */
	public static final String XML_CAD_OBJECT_LIST = "cadobjectlist";
	public static final String KEY_CVID = "cvid";
	public static final String XML_CAD_TYPE = "type";

	public static final String RECOGNIZEASNEW = "recognizeasnew";
	public static final String MX_TYPE = "mxtype";
	public static final String AUTH_FILESIZE = "authfilesize";
	public static final String VISU_FILESIZE = "visufilesize";
	public static final String IID = "iid";
	public static final String CSE = "cse";
	public static final String VER = "ver";
	/**
	 * CSE + VER concatenated gives "csever", the same text as CSEVER, so a key built that way
	 * collides with this one.
	 */
	public static final String CSEVER = "csever";
	public static final String CANCEL_CHECKOUT = "cancelcheckout";
	public static final String XML_FAMILY_ID = "familyid";
	public static final String XML_COMPOSER_ID = "composerid";
	public static final String XML_BUS_TYPE = "bustype";
	public static final String XML_DESIGN = "design";

	// ExpressAPI Context Object Key Value
	public static final String KEY_PROJ = "KEY_PROJ";
	public static final String KEY_ORG = "KEY_ORG";
	public static final String KEY_MODIFIED = "KEY_MODIFIED";
	public static final String KEY_CREATE_DT = "KEY_CREATE_DT";
	public static final String KEY_OWNER = "KEY_OWNER";
	public static final String KEY_DESC = "KEY_DESC";
	public static final String KEY_DISPNM = "KEY_DISPLAY_NM";
	public static final String KEY_RESERVEDBY = "KEY_RESERVEDBY";
	/**
	 * "KEY_RESERVED" is a prefix of KEY_RESERVEDBY and KEY_RESERVED_FULLNM, so only equals, not
	 * startsWith, singles it out.
	 */
	public static final String KEY_RESERVED = "KEY_RESERVED";
	public static final String KEY_MOD_DT = "KEY_MOD_DT";
	public static final String KEY_TEMPMD5 = "KEY_TEMPMD5";
	public static final String KEY_CONS_STMP = "KEY_CONS_STMP";

	public static final String KEY_EXTID = "KEY_EXTID";
	public static final String KEY_EXP_TYPE = "KEY_EXPOSEDTYPE";
	public static final String KEY_REV = "KEY_REV";
	public static final String KEY_ISLATESTREV = "KEY_ISLATESTREV";

	public static final String KEY_MODELNM = "KEY_MODELNM";
	public static final String KEY_ITEMNM = "KEY_ITEMNM";
	public static final String KEY_ITEMID = "KEY_ITEMID";
	public static final String KEY_MODEL_FILETYPE = "KEY_MODELFILETYPE";
	public static final String KEY_MODEL_FILENAME = "KEY_MODELFILENAME";
	public static final String KEY_MODEL_SYNCSTATUS = "KEY_MODELSYNCSTAT";

	public static final String KEY_UUID = "KEY_UUID";
	public static final String KEY_STATUS = "KEY_STATUS";
	/**
	 * KEY_STATE breaks the KEY_ pattern. It holds "State", the same text as ATTR_STATE, while
	 * XML_STATE is lower-case "state".
	 */
	public static final String KEY_STATE = "State";
	public static final String KEY_RESERVED_FULLNM = "KEY_RESERVED_FULLNM";

	public static final String XML_NAME = "name";
	public static final String XML_STATUS = "status";
	public static final String XML_STATE = "state";
	public static final String XML_TYPECLASS = "typeclass";
	public static final String XML_TITLE = "title";
	/**
	 * "mx_type" has an underscore that MX_TYPE's "mxtype" lacks, so the two never match each
	 * other.
	 */
	public static final String XML_MX_TYPE = "mx_type";
	public static final String XML_FILENAME_PATH = "filenamepath";

	public static final String XML_LOCKER = "locker";
	public static final String XML_ISLOCKED = "islocked";
	public static final String XML_MXVERSION = "mxversion";
	public static final String XML_BUS_REVISION = "busrevision";
	/**
	 * The value is lower-case "owner", unlike ATTR_OWNER and sOwner, which both hold "Owner".
	 */
	public static final String XML_sENODECIEFOwner = "owner";

	public static final String XML_OBJECT_CREATED = "objectcreated";
	public static final String XML_OBJECT_MODIFIED = "objectmodified";

	public static final String XML_FILENAME_WITHPATH = "filenamewithpath";

	public static final String XML_CESTAMP = "ceStamp";
	public static final String XML_XCAD_SYNCHRO_STAMP = "xsstamp";
	public static final String XML_ITEM_UUID = "itemid";
	public static final String XML_ITEM_NAME = "itemname";
	public static final String XML_FAMILY_NAME = "familyname";

	public static final String XML_TRANSACTION_ID = "transactionid";
	public static final String XML_WORKING_DIR = "workingdirectory";
	public static final String XML_WORKINGSET_DIR = "workingsetdir";
	public static final String XML_STREAMKIND = "streamkind";
	/**
	 * The value has mixed case ("isV5"); a lower-case spelling won't match.
	 */
	public static final String XML_ISV5 = "isV5";
	public static final String XML_STREAMID = "streamid";
	public static final String XML_ISSYNCWITHAUTH = "issyncwithauth";

	public static final String XML_GETFILESIZE = "getfilesize";
	public static final String XML_MAXSIZELIMIT = "maxsizelimit";
	public static final String XML_TOTALFILESIZE = "totalfilesize";
	public static final String XML_USERINPUT = "userinput";
	/**
	 * A reply compared with equals must be exactly "OK" or "Cancel". For example, "ok" or "CANCEL"
	 * equals neither value.
	 */
	public static final String XML_USERINPUT_OK = "OK";
	public static final String XML_USERINPUT_CANCEL = "Cancel";

	public static final String XML_MODEL_SYNCHRO_STATUS = "modelsynchrostatus";
	public static final String XML_CAD_FILENAME = "cadfilename";
	public static final String XML_CAD_FILETYPE = "cadfiletype";

	/**
	 * "islatestrevision" is a different text from sIsLastRevision ("isLastRevision") and
	 * KEY_ISLATESTREV, so each of the three keys is looked up on its own.
	 */
	public static final String XML_ISLATESTREV = "islatestrevision";
	public static final String XML_ORGANIZATION = "organization";
	public static final String XML_PROJECT = "project";

	public static final String XML_NOCOMPLETION = "nocompletion";
	public static final String XML_MCESON3DEXP = "mceson3dexp";
	public static final String XML_DOWNLOADFILEONLY = "downloadfileonly";
	public static final String XML_KEEPCACHE = "keepcache";
	public static final String XML_MODE = "mode";
	/**
	 * XML_ACTION holds "action", like ACTION_NODE. XML_MODE and XML_COMMAND_MODE both hold "mode",
	 * and XML_MODE_DOWNLOAD has the same text as DOWNLOAD.
	 */
	public static final String XML_ACTION = "action";
	public static final String XML_MODE_GENERICDOWNLOAD = "genericdownload";
	public static final String XML_MODE_DOWNLOAD = "download";
	public static final String XML_MODE_EXPAND = "expand";
	public static final String XML_MODE_PATH = "path";
	/**
	 * The value is camel case ("fileSizeCheck"), unlike the lower-case mode values above it.
	 */
	public static final String XML_ACTION_FILESIZECHECK = "fileSizeCheck";

	public static final String XML_PROCESSALLITEMS = "processallitems";
	// used in where used papi command
	public static final String XML_MODE_WHEREUSED = "whereused";
	// KEY FILE
	public static final String KEY_OBJECT_FILE = "objectfile";
	public static final String KEY_LRD_FILE = "lrdfile";

	/**
	 * The thread counts are int compile-time constants. Their numbers are copied into each class
	 * that reads them, so a change here takes effect there only after recompiling.
	 */
	public static final int NOOFTHREADSFORUPLOAD = 5;
	public static final int NOOFTHREADSFORDOWNLOADOLD = 4;
	public static final int NOOFTHREADSFORDOWNLOAD = 5;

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
	 * XML_NODE_SHORTMSG has the same text as XML_KEY_SHORTMSG, so either name reaches the same
	 * node.
	 */
	public static final String XML_NODE_ERROR = "error";
	public static final String XML_NODE_DETAILMSG = "detailmsg";
	public static final String XML_NODE_SHORTMSG = "shortmsg";
	public static final String XML_KEY_ID = "id";
	public static final String XML_KEY_PARAMETER = "parameter";
	public static final String XML_KEY_INTERNALCODE = "internalcode";
	public static final String XML_KEY_MESSAGE = "message";

	/**
	 * Both are int compile-time constants, inlined into readers like the thread counts above.
	 */
	public static final int NOOFTHREADSFORLRDPOOL = 4;
	public static final int NOOFMINLRDOBJECTSFORPOOL = 20;

	public static final String XML_KEY_SHORTMSG = "shortmsg";
	/**
	 * Both values are camel case ("ticketInformation", "receiptInformation"), so lookups must keep
	 * that case.
	 */
	public static final String TICKET_INFO = "ticketInformation";
	public static final String RECEIPT_INFO = "receiptInformation";
	public static final String KEY_ISJOBCREATED = "KEY_ISJOBCREATED";
	public static final String KEY_RAWRESPONSE = "KEY_RAWRESPONSE";
	public static final String KEY_OBJECTINFO = "KEY_OBJINFO";
	public static final String KEY_JOBRESULTS = "KEY_JOBRESULTS";
	public static final String KEY_FINALRESPONSE = "KEY_FINALRESPONSE";
	public static final String KEY_LOCATIONTOOBJINFO = "KEY_LOCATIONTOOBJINFO";
	public static final String KEY_RELATIONSHIPINFO = "KEY_RELATIONSHIPINFO";
	/**
	 * KEY_FILENAME, KEY_HASHCODE and KEY_FILESIZE share their text with FILENAME, HASHCODE and
	 * FILE_SIZE. KEY_SYNCHROSTATUS ("synchroStatus") and SYNCHRO_STATUS ("synchrostatus") differ
	 * by case.
	 */
	public static final String KEY_FILENAME = "filename";
	public static final String KEY_SYNCHROSTATUS = "synchroStatus";
	public static final String KEY_HASHCODE = "hashcode";
	public static final String KEY_FILESIZE = "filesize";
	public static final String COMPOSITE_FILE = "compositefile";
	/**
	 * "LockedbyFullname" has a lower-case b, unlike ATTR_LOCKEDBY's "LockedBy".
	 */
	public static final String XML_TAG_LOCKERFULLNM = "LockedbyFullname";

	/**
	 * An int compile-time constant, so its number is copied into each class that reads it.
	 */
	public static final int CLIENTEXISTANCECHECK_INTERVAL = 30;

	/**
	 * "UNDETERMINED" is upper case, while sUndeterminedCADType is "undetermined", so equals finds
	 * them different.
	 */
	public static final String XML_ATTR_VALUE_CADORIGIN_UNDETERMINED = "UNDETERMINED";

	// -----------------------------------------
	// CATIA Constants
	public static final String KEY_ALL_INSTANCES = "KEY_ALL_INSTANCES";
	public static final String KEY_NODES_INFO = "KEY_NODES_INFO";
	public static final String KEY_MOBJECTS_CESTAMPCOMPARISON = "ObjectsForCEStampComparison";
	public static final String KEY_MINSTANCES_CESTAMPCOMPARISON = "InstancesForCEStampComparison";
	public static final String KEY_MOBJECTS_MCESCOMPARISON = "ObjectsForMCESComparison";
	public static final String KEY_MROOTALLECS = "KEY_MapOfROOTToAllECS";
	public static final String KEY_ServerInformationToUpdateResponse = "KEY_ServerInformationToUpdateResponse";
	public static final String KEY_MxToCADAttrToDBAttr = "KEY_MxToCADAttrToDBAttr";
	public static final String KEY_LAllObjects_CVIDS = "KEY_ListOfAllObjects_CVIDS";
	public static final String KEY_L3DEXPERIENCE_CVIDS = "KEY_ListOf3DEXPERIENCE_CVIDS";
	public static final String KEY_LECs_CVIDS = "KEY_ListOfECs_CVIDS";
	public static final String KEY_LOBJECTS_DownloadFalse_CVIDS = "KEY_ListOfDownloadFalseObjects_CVIDS";
	public static final String KEY_Map_InternalAttributesConnectorAttributes = "KEY_MAP_InternalAttributesConnectorAttributes";
	public static final String KEY_LOBJECTS_CESTAMPComparison_CVIDS = "KEY_ListOfObjectsForCESTAMPComparison_CVIDS";
	public static final String KEY_LMCESComparison_CVIDS = "KEY_ListOfObjectsForMCESComparison_CVIDS";
	public static final String KEY_LINSTANCES_CESTAMPComparison_CVIDS = "KEY_ListOfInstancesForCESTAMPComparison_CVIDS";
	public static final String KEY_MNodes_NotInCache_CVIDS = "KEY_MapOfNodesNotInCache_CVIDS";
	public static final String KEY_LObjectsNotInCache_CVIDS = "KEY_ListOfObjectsNotInCache_CVIDS";
	public static final String KEY_LInstancesNotInCache_CVIDS = "KEY_ListOfInstancesNotInCache_CVIDS";
	public static final String KEY_MOBJECTS_CESTAMPINFO = "ObjectsWithCEStampInfo";
	public static final String KEY_MOBJECTS_MCESINFO = "ObjectsWithMCESInfo";

	/**
	 * All seven suffixes begin with an underscore, and none is the tail of another. "_MUA" does
	 * not end with "_UA", and "_IEFA" does not end with "_IA", so an endsWith test matches at most
	 * one of them.
	 */
	public static final String SUFFIX_ALL_INSTANCES = "_ins";
	public static final String SUFFIX_INTERNAL_ATTRIBUTES = "_IA";
	public static final String SUFFIX_USER_ATTRIBUTES = "_UA";
	public static final String SUFFIX_IEF_ATTRIBUTES = "_IEFA";
	public static final String SUFFIX_MAPPED_USER_ATTRIBUTES = "_MUA";
	public static final String SUFFIX_ALL_ECS = "_ecs";
	public static final String SUFFIX_BASIC_ATTRIBUTES = "_BA";

	public static final String KEY_UNMATCHED_OBJECTS_CESTAMPCOMPARISON = "KEY_UNMATCHED_OBJECTS_CESTAMPCOMPARISON";
	public static final String KEY_UNMATCHED_INSTANCES_CESTAMPCOMPARISON = "KEY_UNMATCHED_INSTANCES_CESTAMPCOMPARISON";
	public static final String KEY_UNMATCHED_OBJECTS_MCESCOMPARISON = "KEY_UNMATCHED_OBJECTS_MCESCOMPARISON";

	public static final String KEY_ATTRIBUTEMAP = "KEY_ATTRIBUTEMAP";
	/**
	 * KEY_IEF_ATTRIBUTES holds "IEFSpecificAttributes", and KEY_TYPE_CLASSIFICATION holds the
	 * mixed-case "Key_Classification", so neither follows the KEY_ naming of its field.
	 */
	public static final String KEY_IEF_ATTRIBUTES = "IEFSpecificAttributes";
	public static final String KEY_TYPE_CLASSIFICATION = "Key_Classification";

	/**
	 * These values start with "Key_", not "KEY_", and equals treats the two prefixes as different.
	 */
	public static final String Key_CONNECTED_FOLDER_IDS = "Key_CONNECTED_FOLDER_IDS";
	public static final String Key_CONNECTED_FOLDER_NAME = "Key_CONNECTED_FOLDER_NAME";
	public static final String Key_FAMILY_ID = "Key_FAMILY_ID";

	/**
	 * Neither value carries a key prefix: "InternalAttributes" and "UserAttributes".
	 */
	public static final String KEY_INTERNAL_ATTRIBUTES = "InternalAttributes";
	public static final String KEY_USER_ATTRIBUTES = "UserAttributes";

	// CATIA attribute names
	// -----------------------------------------
	public static String sEmptyString = "";
	/**
	 * Several of these values contain spaces ("Exposed Type", "Creation Date"), which XML names
	 * can't contain, so they can serve only as attribute values or map keys, not as element or
	 * attribute names.
	 */
	public static String sExposedType = "Exposed Type";
	public static String sExternalIdentifier = "ExternalIdentifier";
	public static String sConsolidatedStamp = "ConsolidatedStamp";
	public static String sIndividualStamp = "IndividualStamp";
	public static String sRevision = "Revision";
	public static String sProjectionFileName = "ProjectionFileName";
	public static String sCreationDate = "Creation Date";
	public static String sModificationDate = "Modification Date";
	public static String sCadExposition = "cadExposition";
	public static String sStructureSynchroStatus = "StructureStatus";
	public static String sCADUUID = "CAD UUID";
	public static String sDescription = "Description";
	public static String sTemporaryMD5 = "MD5";
	public static String sIsLastRevision = "isLastRevision";
	/**
	 * sOrganization, sProject, sOwner, sDescription and sRevision hold the same text as the
	 * matching final ATTR_ constants. Because the s fields can be reassigned, the pairs match only
	 * while nobody changes them.
	 */
	public static String sOrganization = "Organization";
	public static String sOrganizationTitle = "OrganizationTitle";
	public static String sProjectTitle = "ProjectTitle";
	public static String sProject = "Project";
	public static String sObjectSynchroStatus = "ObjectStatus";
	public static String sDisplayedName = "Displayed Name";
	public static String sReservedByFullName = "ReservedByFullName";
	public static String sMaturityState = "maturityState";
	public static String sOwner = "Owner";
	public static String sRelationSynchroStatus = "RelationStatus";
	public static String sParentID = "Parent Id";
	public static String sDocId = "Doc Id";
	public static String sTreeOrder = "treeOrder";
	public static String sPosition = "Position";
	public static String sItemInternalId = "Item Id";
	public static String sItemName = "Item Name";
	public static String sModelName = "Model Name";
	public static String sModelSynchroStatus = "Model Synchro Status";
	public static String sModelFilename = "Model Filename";
	public static String sModelFiletype = "Model Filetype";
	public static String sInternalIdentifier = "InternalIdentifier";
	public static String sCADType = "CAD Type";
	public static String sCADLinkType = "CAD Link Type";
	public static String sAuthoringFileSize = "AuthoringFileSize";
	/**
	 * Holds the same "PartNumber" text as the final PART_NUMBER constant.
	 */
	public static String sPartNumber = "PartNumber";
	/**
	 * These two are final, unlike their neighbours, so their values can't be reassigned and are
	 * inlined into reading classes.
	 */
	public static final String sUndeterminedCADType = "undetermined";
	public static final String sUndeterminedCADClassification = "Classification Undetermined";
	public static String sCADClassification = "CAD Classification";
	/**
	 * This field's value is a map key name, not an attribute name, and like its neighbours it is
	 * not final.
	 */
	public static String mCADExtensionFor3DExpAttributes = "Map_CADExtensionFor3DExpAttributes";
	public static String sReserved = "Reserved";
	public static String sReservedBy = "ReservedBy";
	public static String sStatusModifiedValue = "MODIFIED";
	/**
	 * "EXIST" is not the "EXISTS" of STATUS_EXISTS, so a status compared against one never equals
	 * the other. The lower-case STATUS_MOD_ words further down are also distinct texts.
	 */
	public static String sStatusExistValue = "EXIST";
	public static String sStatusNewValue = "NEW";
	public static String sStatusDeletedValue = "DELETED";
	public static String sStatusReplacedValue = "REPLACED";
	/**
	 * "TO DELETE" holds a space between its two words, so comparisons must keep that exact
	 * spacing.
	 */
	public static String sStatusToDeleteValue = "TO DELETE";

	/**
	 * Each ePlan value starts with the text of TYPE_EPLAN_PROJECT followed by a space, and each
	 * template value starts with TYPE_CAD_TEMPLATE's text and a space.
	 */
	public static String sXCADePlanProjectCreator = "XCADePlanProject Creator";
	public static String sXCADePlanProjectCustomerName = "XCADePlanProject Customer Name";
	public static String sXCADePlanProjectCommission = "XCADePlanProject Commission";
	public static String sXCADePlanProjectDrawingNumber = "XCADePlanProject Drawing Number";
	public static String sXCADTemplateCadInfo = "XCADTemplate Cad Info";
	public static String sXCADTemplatePersistencyType = "XCADTemplate Persistency Type";

	/**
	 * The value is camel case ("busName"). BUS_REVISION ("busRevision") and XML_BUS_REVISION
	 * ("busrevision") likewise differ only by case.
	 */
	public static final String XML_BUS_NAME = "busName";
	public static final String FORMAT_NAME = "formatname";
	public static final String FILEDATE = "filedate";
	public static final String FILE_MODIFIED = "filemodified";
	public static final String CAD_EXPOSITION = "cadexposition";
	public static final String LOAD = "load";
	public static final String ISLOCKABLE = "islockable";
	public static final String ISDOWNLOADABLE = "isdownloadable";
	public static final String LOCALCHECKOUT = "localcheckout";
	public static final String RENAMED_FROM = "renamedfrom";
	public static final String CLONED_FROM = "clonedfrom";
	public static final String MODIFICATION_STATUS = "modificationstatus";
	/**
	 * The value is camel case ("fileSource"). FILE_SOURCE_TEMPLATE and FILE_SOURCE_DESIGN further
	 * down hold lower-case texts.
	 */
	public static final String FILE_SOURCE = "fileSource";

	public static final String sENODECIEFDescription = "description";
	public static final String FAMILY_FILEPATH = "familyfilepath";
	public static final String MOD_CAD_ATTRIBUTES = "modifiedcadattributes";
	public static final String ISLATESTREV_LOCKABLE = "islatestrevlockable";
	public static final String TARGET_FILENAME = "targetfilename";
	public static final String WSVERSION = "wsversion";
	public static final String PRE_CHECKOUT_EVAL = "precheckouteval";
	public static final String LATEST_VERSION = "latestversion";
	public static final String REPRESENTATION = "representation";
	/**
	 * The ATTR_ values are capitalized. LOCK ("lock") and ATTR_LOCK ("Lock") differ only by case,
	 * as do ATTR_REVISION and XML_ATTR_REVISION.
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
	public static final String RELATIVEXFORM = "relativeXform";
	public static final String NEWTRANSFORM = "newtransform";
	/**
	 * "physicalid", "phid" (PHID) and "PHID" (KEY_PHID) are three distinct texts, so each is a
	 * separate key.
	 */
	public static final String PHYSICALID = "physicalid";
	public static final String COMPONENT_ID = "componentID";
	public static final String DPT = "dpt";
	public static final String MUSTINSTRUCTURE = "mustinstructure";
	public static final String INTERNAL = "Internal";
	public static final String BUS_REVISION = "busRevision";
	public static final String ATTRIBUTE = "attribute";
	public static final String XML_ATTR_CADEXTENSIONS = "cadextensions";
	public static final String XML_ATTR_CADEXTATTRIBUTES = "cadextattributes";

	// ePlan project business objects
	public static final String TYPE_EPLAN_PROJECT = "XCADePlanProject";
	public static final String XML_ATTR_NAME_ORIGINATOR = "originator";
	public static final String XML_ATTR_NAME_CUSTOMERNAME = "customername";
	public static final String XML_ATTR_NAME_COMISSION = "commission";
	public static final String XML_ATTR_NAME_DRAWINGNUMBER = "drawingnumber";
	public static final String XML_ATTR_NAME_PERSISTENCY_TYPE = "persistencytype";
	public static final String XML_ATTR_NAME_CADINFO = "cadinfo";

	// CAD UPD Template
	public static final String TYPE_CAD_TEMPLATE = "XCADTemplate";
	public static final String XML_TARGET_TYPE = "targettype";
	public static final String XML_ATTR_NONMAPPEDATTRIBUTE = "nonmappedattributes";

	// Get folder information
	public static final String XML_ATTR_GETFOLDERINFO = "getfolderinfo";
	/**
	 * CONNECTEDFOLDERID ("connectedfolderid") is a different text from Key_CONNECTED_FOLDER_IDS,
	 * so a value stored under one is not found under the other.
	 */
	public static final String CONNECTEDFOLDERID = "connectedfolderid";
	public static final String CONNECTED_FOLDER = "connectedfolder";

	// Where used
	public static final String ISFILTEROBJECT = "isFilterObject";

	/**
	 * The value equals "ListMap_" followed by STREAM_INFO_LIST's text.
	 */
	public static final String LIST_MAP_STREAM_INFO_LIST = "ListMap_streaminfolist";
	public static final String STREAM_INFO_LIST = "streaminfolist";
	public static final String STREAM_FORMAT_INFO = "streamformatinfo";
	public static final String STREAM_INFO = "streaminfo";
	public static final String FORMAT = "format";
	public static final String XML_STREAMCLASSIFICATION = "streamclassification";
	public static final String FILE_NAME = "filename";
	/**
	 * STREAMKIND has the same text as XML_STREAMKIND, and FILE_SIZE the same as KEY_FILESIZE.
	 */
	public static final String STREAMKIND = "streamkind";
	public static final String FILE_SIZE = "filesize";
	public static final String SYNCHRO_STATUS = "synchrostatus";
	public static final String XML_KEY_ORIENTATION = "Orientation";
	// Source type

	public static final String FILE_SOURCE_TEMPLATE = "template";
	public static final String FILE_SOURCE_DESIGN = "designtool";

	/**
	 * These words are lower case ("existing", "deleted", ...), while the sStatus values above are
	 * upper case, so equals never matches across the two sets.
	 */
	public static final String STATUS_MOD_EXISTING = "existing";
	public static final String STATUS_MOD_NEW = "new";
	public static final String STATUS_MOD_DELETE = "deleted";
	public static final String STATUS_MOD_MODIFIED = "modified";
	public static final String STATUS_MOD_REPLACED = "replaced";
	/**
	 * The error code and the message entry are separate strings. The message constant holds a
	 * dotted key, not readable message text.
	 */
	public static final String ERRCODE_NON_CAD_DATA_OPEN_NOTALLOWED = "IEFNonCADDataOpenNotAllowed";
	public static final String ERRMSG_NON_CAD_DATA_OPEN_NOTALLOWED = "mcadIntegration.Server.ErrorMessage.ObjectIsNONCADTypeData";
	public static final String KEY_PART_NUMBER = "KEY_PART_NUMBER";
	public static final String PART_NUMBER = "PartNumber";

	public static final String CHANGE_LOCALE = "changelocale";
	public static final String CHANGE_SECURITY_CONTEXT = "changesecuritycontext";
	public static final String XML_KEY_LANGUAGE = "language";
	public static final String SETTING = "setting";
	public static final String SYNC_LOCAL_RECOGNITION = "synclocalrecognition";

	public static final String XML_TYPE_CLASSIFICATION = "classification";
	public static final String CADORIGIN = "cadorigin";
	public static final String XML_ATTR_CHECK_CONCURRENT_ENGINEERING = "checkconcurrenteng";

	/* Constant for integrations */
	public static final String INTEGRATION_CREO = "CREO";

	/**
	 * KEY_MXTYPE ("TYPE") and KEY_PHID ("PHID") differ from TYPE and PHID only by case.
	 */
	public static final String KEY_MXTYPE = "TYPE";
	public static final String KEY_PHID = "PHID";
	public static final String KEY_CHECKIN_MD_RESULT_CADNODEINFO = "CADNODEINFO";

	/**
	 * define all the business objects in one place.
	 */
	public static List<String> PS_OBJECT_LIST = new ArrayList<String>();
	static {
		// Static initializers run in textual order, so the list already exists when this block
		// adds its four literal texts in order. The field is public, not final, and an
		// unsynchronized ArrayList, so any class can add, remove or replace entries for every
		// reader, and changes from several threads need outside locking.
		PS_OBJECT_LIST.add("TYPE_CAD_MODEL_LIKE");
		PS_OBJECT_LIST.add("TYPE_EMBEDDED_COMPONENT_LIKE");
		PS_OBJECT_LIST.add("TYPE_REPRESENTATION_LIKE");
		PS_OBJECT_LIST.add("TYPE_3DREPRESENTATION_LIKE");
	}

	public static final String XML_ATTR_FILE_UPLOAD = "fileupload";
	public static final String XML_KEY_FOR_FILESYNCHRO = "keyforfilesync";

	// scope attribute and its data exchange value
	public static final String XML_ATTR_SCOPE = "scope";
	public static final String VAL_SCOPE_DATAEXCHNG = "dataexchange";
	public static final String XML_ATTR_PKGNAMEMODIFIED = "modifiedpkgname";

	/**
	 * XML_COMMAND_MODE has the same "mode" text as XML_MODE, so both names read the same
	 * attribute.
	 */
	public static final String XML_COMMAND_MODE = "mode";
	public static final String XML_COMMAND_MODE_IMPORT = "import";

	public static final String BPSDOCUMENT = "bpsdocument";
	public static final String VISUALIZATION = "visualization";
	/**
	 * "revision" is lower case, unlike ATTR_REVISION and sRevision ("Revision"), and differs from
	 * XML_BUS_REVISION ("busrevision").
	 */
	public static final String XML_ATTR_REVISION = "revision";

}
