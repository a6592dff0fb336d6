/*
 * Holds string constants for UPS processing: page-object and config-object names, separators,
 * config-table keys, XML element and attribute names, resource path pieces, command and response
 * node names, and login-response node names. Other classes join several of them into paths. For
 * example, IEF_UPS + integration name + SERVER_COMPATIBILITY_INFO gives
 * "/IEFUPS/X_Server_Compatibility_Info.xml" for integration "X". Some names share a value: VERSION
 * and LOGIN_VERSION are both "version", NAME and PAGEOBJECT_INTEGRATION_NAME are both "name", and
 * CADORIGIN and PAGEOBJECT_INTEGRATION_CADORIGIN are both "cadorigin".
 */
package com.calnera.MCADIntegration.server.ups;

/**
 * This class holds constants, (keys, values) definitions needed for UPS processing.
 */
public class ENOIEFUPSConstant {

    /**
     * Name of the config page object, followed by the keys for its integration list and each
     * integration's entries.
     */
    public static final String PAGEOBJECT_NAME = "IEFUPSConfig";
    public static final String PAGEOBJECT_INTEGRATIONLIST = "integrationlist";

    public static final String PAGEOBJECT_INTEGRATION_NAME = "name";

    public static final String PAGEOBJECT_INTEGRATION_GCONAME = "gconame";

    public static final String PAGEOBJECT_INTEGRATION_CADORIGIN = "cadorigin";

    public static final String PAGEOBJECT_INTEGRATION_LRDDISABLE = "lrddisable";

    public static final String PAGEOBJECT_INTEGRATION_GCOTYPE = "gcotype";

    public static final String PAGEOBJECT_INTEGRATION_GCOREVISION = "gcorevision";

    /**
     * The separators are a newline between key-value pairs, "|" between key and value, and ","
     * between data items.
     */
    public static final String KEYVALUEPAIR_SEP = "\n";
    public static final String KEYVALUE_SEP = "|";
    public static final String DATA_SEP = ",";
    public static final String ATTRIBUTE_PREFIX = "IEF-Pref-";

    /**
     * Type and policy names for local and global config objects. Local config objects use the
     * fixed revision "TEAM".
     */
    public static final String UPS_LCO_TYPE = "type_MCADInteg-UPSLocalConfig";
    public static final String UPS_GCO_TYPE = "type_MCADInteg-UPSGlobalConfig";

    public static final String VERSION = "version";
    public static final String LCO_REVISION = "TEAM";
    public static final String CONFIG_POLICY = "policy_UPSConfigObjectPolicy";

    /**
     * The checker uses CLIENT_COMPATIBILITY_VERSION both as a config-table key and as an element
     * name in the compatibility XML. It uses CLIENT_FEATURE_LIST_VERSION both as a config-table
     * key and as the attribute on each feature_list node.
     */
    public static final String CLIENT_COMPATIBILITY_VERSION = "clientcompatibilityversion";
    public static final String CLIENT_FEATURE_LIST_VERSION = "clientfeaturelistversion";
    public static final String DO_RULE_LIST = "dorulelist";
    public static final String GET_SUPPORTED_PROTOCOL = "getsupportedprotocol";
	/**
	 * Has the same value as VERSION, so lookups with either constant hit the same entry.
	 */
	public static final String LOGIN_VERSION = "version";
    /**
     * Leading and trailing slashes let IEF_UPS + name + suffix form a classpath resource path
     * without extra separators.
     */
    public static final String IEF_UPS = "/IEFUPS/";
    public static final String SERVER_COMPATIBILITY_INFO = "_Server_Compatibility_Info.xml";
    public static final String EMPTY = "";
    /**
     * Element names read from the compatibility XML: supported_protocols holds protocol_info
     * children, each with a name child.
     */
    public static final String SUPPORTED_PROTOCOLS = "supported_protocols";
    public static final String PROTOCOL_INFO = "protocol_info";
    public static final String NAME = "name";

    /**
     * Note that XML is ".xml", a file suffix, while Xml further down is the bare format value
     * "xml".
     */
    public static final String XML = ".xml";

    /**
     * Element names of the supported-protocol response, nested as protocol, feature_list, feature,
     * IEF_Protocol_List and IEF_Protocol; the last carries its text in the value attribute.
     */
    public static final String PROTOCOL = "protocol";
    public static final String FEATURE_LIST = "feature_list";
    public static final String FEATURE = "feature";

    public static final String IEF_PROTOCOL_LIST = "IEF_Protocol_List";
    public static final String IEF_PROTOCOL = "IEF_Protocol";
    public static final String VALUE = "value";

    /**
     * Element names for protocol versions and their mandatory, optional and IEF feature lists.
     */
    public static final String PROTOCOL_VERSION = "protocol_version";
    public static final String MAND_FEATURES = "mand_features";
    public static final String OPTIONAL_FEATURES = "optional_features";
    public static final String IEF_FEATURE_LIST = "IEF_feature_List";
    public static final String IEF_FEATURE = "IEF_Feature";

    /**
     * Product keys and the matching support-flag names for weight-and-balance and IP
     * classification.
     */
    public static final String DES_PRODUCT="DES_Product";
    public static final String IP_CLASSIFICATION_PRODUCT="IP_CLASSIFICATION_Product";
    public static final String WEIGHT_AND_BALANCE_SUPPORT = "weightandbalanceattribute_support";
    public static final String IP_CLASSIFICATION_SUPPORT = "ipclassification_support";

    /**
     * Format values are "xml", "string" and "json", with parameter and client-type keys.
     */
    public static final String FORMAT = "format";
    public static final String Xml = "xml";
    public static final String STRING = "string";
    public static final String JSON = "json";
    public static final String PARAMETERES = "parameters";
    public static final String CONFIGRATOR = "configrator";
    public static final String CLIENTTYPE = "clienttype";
    public static final String PLMCSACLIENT = "PLMCSAClient";
    
    public static final String LISTOFOBJECTTOSENDNODE = "listOfObjectsToSend";
    public static final String COMMANDINFONODE = "commandinfo";
    /**
     * Written "utf-8", with a hyphen.
     */
    public static final String CHARSET = "utf-8";
    public static final String COMMANDNODE = "command";
    public static final String COMMANDROOTNODE = "commandroot";
    public static final String COMMANDSTATUS = "commandstatus";
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String COMMANDNAME = "commandname";

    /**
     * Type names used as string tags; VECTOR is lower-case, unlike the others.
     */
    public static final String INPUT  = "input";
    public static final String INTEGER = "Integer";
    public static final String HASHTABLE = "Hashtable";
    public static final String HASHMAP = "HashMap";   
    public static final String LIST = "List";    
    public static final String VECTOR = "vector";
   
    /**
     * Response node and field names, including the error code and the client compatibility info
     * key.
     */
    public static final String RESPONSE = "response";
    public static final String RESULT = "result";
    public static final String INFO = "info";
    public static final String REASON = "reason";
    public static final String COMMANDNODE_ATTRIBUTES = "commandNodeAttr";
    public static final String ERRORCODE = "errorcode";
    public static final String IEFUPSCLIENTCOMPATINFO = "IEFUPSClientCompatInfo";
    public static final String CADOBJECTDETAILS_COMMANDNODE = "commandNode";
    
    public static final String MDC_USERNAME = "userName";
    public static final String MDC_SESSIONID = "sessionId";
    public static final String CNAME = "cname";
    public static final String IID = "iid";
    public static final String WASSESSIONTIMEOUT = "wasSessionTimeout";
	
	/**
	 * Unlike the rest, these fields are not final, so any code can reassign them and every reader
	 * then sees the new value.
	 */
	public static String sNativeType = "NativeType";
    public static String sDefaultValue = "DefaultValue";
    public static String sMandatory = "Mandatory";
    public static String sDimension = "Dimension";
    public static String sPreferredUnit = "Unit";
    public static String sAuthorizedValues = "AuthorizedValues";
    public static String sMaxLength = "MaxLength";
    public static String sIsMultivaluated = "IsMultivaluated" ;
    
    // Login_xmlResponse node and subnodes
    public static final String LOGIN_XMLRESPONSE = "Login_xmlResponse";
    /**
     * Child node names of the login XML response, including settings, user details, search mode,
     * services info and security context.
     */
    public static final String LOGIN_EXTRAINFO = "Login_Extrainfo";
    public static final String LOGIN_WARNING = "warning";
    public static final String LOGIN_GSETTINGS = "gsettings";
    public static final String LOGIN_LSETTINGS = "lsettings";
    public static final String LOGIN_USERNAME = "username";
    public static final String LOGIN_USEROBJECTID ="userobjectid";
    public static final String LOGIN_SYSTEMCASESENSITIVITY = "systemcasesensitivity";
    public static final String LOGIN_SEARCHMODE = "searchmode";
    public static final String LOGIN_ACTIVEMODELER = "activeModeler";
    public static final String LOGIN_SERVICEINFO = "services_info";
    public static final String LOGIN_PAGEOBJECTDATA = "pageobjectdata";
    public static final String LOGIN_TENENT = "tenant";
    public static final String LOGIN_USERDETAILNODE = "userDetailRequestNode";
    public static final String LOGIN_HTTPREQUEST = "request";
    public static final String LOGIN_SECURITYCONTEXT = "securitycontext";
    
    /**
     * Keys describing a CAD object's file: ids, types, stream kind and classification, size in
     * bytes, and file and directory names.
     */
    public static final String CVID = "cvId";
    public static final String CADID = "cadid";
    public static final String CADTYPE = "cadType";
    public static final String BUSTYPE = "bustype";
    public static final String STREAMKIND = "streamKind";
    public static final String FILESIZEINBYTE = "fileSizeInBytes";
    public static final String CADORIGIN = "cadorigin";
    public static final String FILENAME = "filename";
    public static final String DIRNAME = "dirname";
    public static final String STREAMCLASSIFICATION = "streamclassification";
    public static final String FILENAMEPATH = "fileNamePath";
    
    public static final String COUNT = "count";
}
