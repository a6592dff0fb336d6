/*
 * Builds the XML response for a CAD checkout, expand or download-structure request, and prepares
 * the lock, checkout-history and working-set data that go with it. It walks the request's nested
 * cadobject nodes twice. First, validateCheckoutList fills the working-set table, groups selected
 * ids by type and gathers relationship ids, and batch queries then load object, instance and
 * relationship attributes into instance-level caches. Then doCheckout builds the cadobjectlist,
 * relationshiplist and structure nodes from those caches, so the validation pass must run first.
 * Separately, preprocessCheckoutObjects or lockObjectList turn a response-shaped packet into a
 * sorted map of object id to action tags and node, which lockObjectsAndMaintainCheckoutHistory
 * consumes to lock objects and update their nodes.
 */
package com.calnera.MCADIntegration.server.beans.checkout;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFStandardAttrMapping;
import com.calnera.MCADIntegration.server.beans.MCADBeanThread;
import com.calnera.MCADIntegration.server.beans.MCADIntegCheckObsolete;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionData;
import com.calnera.MCADIntegration.server.beans.MCADSessionDataManager;
import com.calnera.MCADIntegration.server.fcs.MCADMCSeFCSHelper;
import com.calnera.MCADIntegration.server.fcs.MCADMCSeFCSHelper_V10;
import com.calnera.MCADIntegration.server.servlet.IEFCommandsServlet;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.FileList;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class is used to handle existing objects in Matrix - for example, checkout.
 */
public class MCADCheckoutHandler extends MCADBeanThread
{
	// Variable used for logging
    private MCADServerLogger logger	= null;
    /**
     * Local configuration supplies the debug switch and, in the second constructor, the
     * per-integration default for copying relationship attributes.
     */
    private MCADLocalConfigObject _LocalConf = null;
    /**
     * Global configuration answers the type-class checks (instance-like, family-like,
     * derived-output-like), preferences and mapping tables used throughout; both constructors only
     * log when it is missing and carry on.
     */
    private MCADGlobalConfigObject _GlobalConf = null;
    private MCADIntegrationSessionData _integSessionData	= null;
    /**
     * Context captured by the constructors; run() takes no arguments, so it builds the response
     * with this context.
     */
    private Context contextForRun = null;

	// This hashtable stores all checked out objects and information about the same.
	Hashtable _checkedoutObjectsInfo = null;
	/**
	 * Request nodes keyed by their busid attribute. addCandidateNodeInfo adds each busid once,
	 * which keeps a shared object from entering the working set twice. getResponseNode,
	 * addInactiveInstancesToWorkingSet and the unselected-instance branch of the validation walk
	 * later look family nodes up here.
	 */
	Hashtable _validatedNodesTable = null;
	Hashtable _firstLevelChildRels = new Hashtable();
	// this hashtable stores all relationshiplist node's id to use in cadobject relid
	Hashtable _relationshipListNodeIdsTable = new Hashtable();
	// This is cadobject list node
	IEFXmlNodeImpl _cadobjectlistNode = null;
	// This is relationship list node
	IEFXmlNodeImpl _relatinshipListNode = null;	
	/**
	 * Request root; only the second constructor sets it. getCheckouthandlerResponse reads it, and
	 * getAttributeToSyncForCheckout reads its dateformat attribute.
	 */
	IEFXmlNode xmlRootNode = null; 
	// Running number - used for relationshiplist
	private int _refNumber = 1;

	// Util class object
	private MCADMxUtil util 					= null;
	/**
	 * General utility bound to this integration; it decides whether a request node counts as
	 * selected and builds attribute nodes and working-set values.
	 */
	private MCADServerGeneralUtil _generalUtil    = null;
    /**
     * Family id to a Vector of unselected instance request nodes met before their family was
     * validated; validateUnselectedInstanceForFamily replays them once the family node is reached.
     * Entries are not removed afterwards.
     */
    private Hashtable familyIdUnselectedInstanceNodeTable = new Hashtable();	
	/**
	 * Cache keyed by "type|mxtype"; each value maps a select expression to the Vector of CAD
	 * attribute names that it feeds. getAttributeToSyncForCheckout fills it, and the
	 * selected-object query reads it.
	 */
	private Hashtable typeAttributeSelectClauseCacheTable = new Hashtable();
	/**
	 * Busid to a Vector. Element 0 is a StringList of six standard values in this order:
	 * newly-created flag, modified flag, IEF UUID, file source, renamed-from, modified CAD
	 * attributes. Element 1, when present, is a Vector of custom attribute nodes. Readers index
	 * these positions directly.
	 */
	private Hashtable selectedObjectIdAttributeDataTable = new Hashtable();
	/**
	 * Relationship id to the Vector of custom relationship attribute nodes; it is filled only when
	 * copying relationship attributes is enabled.
	 */
	private Hashtable selectedRelIdAttributeDataTable = new Hashtable();
	/**
	 * Busid to a StringList of renamed-from and cloned-from values for selected instance-like
	 * objects. It stays null when no such object was selected, and getResponseNode checks for that
	 * before use.
	 */
	private Hashtable selectedInstanceIdAttributeDataTable = null;
	/**
	 * Busid to a table of standard attribute name to value, which getResponseNode merges wholesale
	 * into the response node's attributes.
	 */
	private Hashtable selectedObjectIdStandardAttrDataTable = new Hashtable();
	/**
	 * Relationship ids whose request node carried no relName, so their basic attributes must be
	 * queried from the database in one batch.
	 */
	private StringList _relIdsListForBasicQuery = new StringList();
	/**
	 * Ids of selected family-like nodes, used after the validation walk to add their inactive
	 * instances to the working set.
	 */
	private ArrayList familyLikeIds = new ArrayList();
	/**
	 * Busid to working-set value. It is stored in the session under "MCADHashtableForCheckoutWS"
	 * when non-empty and is exposed by getWorkingSetInfoTable.
	 */
	private Hashtable _workingSetInfoTable = null;
	/**
	 * Result of the last getCheckouthandlerResponse call, returned by getResponseCadObjectList.
	 */
	private IEFXmlNodeImpl _responseCadObjectList = null;
	/**
	 * Set only by the second constructor; when true, custom relationship attributes from the
	 * relationship mapping are queried and added to relationship nodes.
	 */
	private boolean _copyRelAttributesFlag = false;
    /**
     * File-service helper that getResponseNode uses to request a checkout ticket when rapid file
     * access is enabled.
     */
    private MCADMCSeFCSHelper _mcadMCSeFCSHelper = null; 
    /**
     * Relationship id to a table of basic relationship attributes keyed by the constants below. It
     * is filled either from request node attributes during validation or from a batch query, and
     * addAllRelAttributeNodes reads it.
     */
    private Hashtable relationshipInfoCache = new Hashtable(500);
    
    public static final String NEWLY_CREATED_IN_MATRIX = "Newly Created in Matrix";
    public static final String MODIFIED_IN_MATRIX = "Modified in Matrix";
    /**
     * This key and the ones through MUST_IN_STRUCTURE are internal keys of the per-relationship
     * tables in relationshipInfoCache, not schema names.
     */
    public static final String RELATIONSHIP_TYPE_NAME = "RelationshipTypeName";
    public static final String RENAMED_FROM = "Renamed From";
    public static final String QUANTITY = "Quantity";
    public static final String RELATIONSHIP_MODIFICATION_STATUS = "Relationship Modification Status in Matrix";
    public static final String NEW_TRANSFORMATION_MATRIX = "New Transformation Matrix";
    public static final String PARENT_INSTANCE_NAME = "Parent Instance Name";
    public static final String RELUUID = "RelUUID";
    public static final String MUST_IN_STRUCTURE = "Must In Structure";
    

    /**
     * Response attribute name for the connected parent id; it is written only when the LRD value
     * matches this integration.
     */
    public final String CONNECTED_PARENTID = "connectedParentid";
    /**
     * Separator used to join directory and folder names sent back to the client; the constructors
     * switch it to a backslash for Windows clients.
     */
    private String fileSeparator	= "/";
    /**
     * Normalized by the constructors to the string "true" or "false"; the checks in this class
     * compare it against the literal "true".
     */
    private String isCdmCheckoutEx = null;
    /**
     * Preview ticket node. It is detached from the request structure during validation and
     * attached to the response root after the info node.
     */
    private IEFXmlNode previewNode = null;
    /**
     * Major ids collected by getResponseNode when the read-only file behaviour is on; they are
     * used to fetch the existing working-set locations of those objects.
     */
    private StringList _majorObjectIDList = new StringList();
     
    
    
    /**
     * Actual schema names resolved by initSchemaNames, which both constructors call last. They are
     * null before that, and select strings built elsewhere embed them.
     */
    private String renamedFromAttrName = null;
    private String modifiedCADAttributesValue=null; 
    private String modifiedInMatrixAttrActualName=null;
    private String fileSourceAttrActualName=null; 
    private String REL_VERSION_OF =null;
    private String titleAttributeName=null;
    private String clonedFromAttrName = null;
    private String instanceOfRelName = null;
    private String cadTypeAttrActualName = null;
    private String newTransformAttName = null;
    private String quantityAttName = null;
    private String parentInstanceAttrName = null;
    private String relUUIDAttrName = null;
    private String relModificationStatusAttrName = null;
    private String mustInStructure = null;
    private String newlyCreatedInMatrixAttrName = null;
    private String iefUUIDAttrName = null;
    private String sRelName= null;

    // This boolean indicates whether this object instance is being used in expand mode or checkin mode
    private boolean isExpandMode = false;
    /**
     * When true (set through setDownloadStructure), attribute queries and relationship details are
     * skipped, response nodes take title and UUID from the database, and run reports the
     * download-specific error message.
     */
    private boolean isDownloadStructure = false;
    /**
     * Set by doCheckout from the request's openfromweb attribute; it makes addBranchForCheckout
     * map an active version back to its major object id.
     */
    private boolean isOpenFromWeb = false;
    public static final String REL_UUID = "Relationship UUID";
    public static final String ACTIVE_VERSION = "from[Active Version].to.id";
    public static final String CAD_SUBCOMPONENT ="CAD SubComponent";
	// selectable used querying for checkout object attributes 
	private static final String SELECT_LOGICAL_ID = "logicalid";
	/**
	 * Selects for getRelIDBetweenMajorRevisions: the version flag on the relationship's from end
	 * and the VersionOf targets of both ends.
	 */
	public static final String FROM_ATTR_IS_VERSION_OBJECT = "from.attribute[Is Version Object]";
	public static final String FROM_FROM_VERSIONOF_TO_ID = "from.from[VersionOf].to.id";
	public static final String TO_FROM_VERSIONOF_TO_ID = "to.from[VersionOf].to.id";
	/**
	 * Working-set helper passed to the revision lookup in getResponseNode; updateWorkingSet
	 * creates its own instance instead of using this one.
	 */
	private MCADSessionDataManager sessionDataManager =null;
	/**
	 * constructor for MCADCheckoutHandler
	 * 
	 * @param context
	 * @param sessionData
	 * @param integrationName
	 * @param isCdmCheckoutEx
	 * @throws MCADException
	 */
	public MCADCheckoutHandler(Context context,MCADIntegrationSessionData sessionData,
	        String integrationName,String isCdmCheckoutEx) throws MCADException
	{
		
		// Store session data and logger
        _integSessionData = sessionData;
        // This constructor leaves xmlRootNode null and isExpandMode and the
        // copy-relationship-attributes flag false; only the second constructor sets them.
        this.integrationName = integrationName;
        logger = sessionData.getLogger();
	
		util = new MCADMxUtil(context, logger, sessionData.getResourceBundle(), sessionData.getGlobalCache());
        _generalUtil = new MCADServerGeneralUtil(context,sessionData,integrationName);
		// Get global config object
		_GlobalConf = sessionData.getGlobalConfigObject(integrationName, context);
		// A missing configuration is only logged; construction continues and later calls use the
		// field as it is.
		if(_GlobalConf == null)
		{
			logger.log("[MCADCheckoutHandler.MCADCheckoutHandler] Failed to get Global Config Object", MCADLogger.ERROR);
		}
		
		// Get local config object
		_LocalConf = sessionData.getLocalConfigObject();
        if(_LocalConf == null)
        {
            logger.log("[MCADCheckoutHandler.MCADCheckoutHandler] Failed to get Local Config Object", MCADLogger.ERROR);
        }
        // Create this table to store request vs response nodes
		_checkedoutObjectsInfo = new Hashtable();
		
		// Create this table to store valid nodes for this
		_validatedNodesTable = new Hashtable();
		
		_workingSetInfoTable = new Hashtable();
		// Create MCADMCSeFCSHelper
		_mcadMCSeFCSHelper = new MCADMCSeFCSHelper_V10(_integSessionData);
		
        if(_integSessionData.getClientOSIsWindows()){
            fileSeparator = "\\";
        }
        
        // Any value other than exactly "true", including null, is stored as "false".
        if(isCdmCheckoutEx!=null && "true".equals(isCdmCheckoutEx)){
            this.isCdmCheckoutEx = isCdmCheckoutEx;
        }else{
            this.isCdmCheckoutEx = "false";
        }
        sessionDataManager = new MCADSessionDataManager(context,
		        _integSessionData, integrationName);
        
        this.contextForRun = context;
        // Schema names are resolved last, and nothing earlier in the constructor reads them.
        initSchemaNames(context);
	}
	
		
	/**
	 * constructor for MCADCheckoutHandler - needed for checkout cycle OR expand cycle
	 * 
	 * @param context
	 * @param sessionData
	 * @param integrationName
	 * @param xmlRootNode
	 * @param isCdmCheckoutEx
	 * @param isExpandMode
	 * @throws MCADException
	 */
	public MCADCheckoutHandler( Context context, MCADIntegrationSessionData sessionData,
	        String integrationName,IEFXmlNode xmlRootNode,
	        String isCdmCheckoutEx, boolean isExpandMode) throws MCADException
	{
		
		// Store session data and logger
        _integSessionData = sessionData;
        this.integrationName = integrationName;
         logger = sessionData.getLogger();
		
		util = new MCADMxUtil(context, logger, sessionData.getResourceBundle(), sessionData.getGlobalCache());
        _generalUtil = new MCADServerGeneralUtil(context,sessionData,integrationName);
		// Get global config object
		_GlobalConf = sessionData.getGlobalConfigObject(integrationName, context);
		if(_GlobalConf == null)
		{
			logger.log("[MCADCheckoutHandler.MCADCheckoutHandler] Failed to get Global Config Object", MCADLogger.ERROR);
		}
		
		// Get local config object
		_LocalConf = sessionData.getLocalConfigObject();
        if(_LocalConf == null)
        {
            logger.log("[MCADCheckoutHandler.MCADCheckoutHandler] Failed to get Local Config Object", MCADLogger.ERROR);
        }
		// This application context's xml string
		this.xmlRootNode = xmlRootNode;
		
		// Create this table to store request vs response nodes
		_checkedoutObjectsInfo = new Hashtable();
		
		// Create this table to store valid nodes for this
		_validatedNodesTable = new Hashtable();
		
		_workingSetInfoTable = new Hashtable();
		
		// The preference type decides where the copy flag comes from. ENFORCED or HIDDEN means the
		// global preference value wins, and a case-insensitive "TRUE" gives true. Any other type
		// defers to the local configuration for this integration. For example, type ENFORCED with
		// value "false" gives false even if the local setting is on.
		String copyCadAttsOnCOPref = _GlobalConf.getPreferenceType(_GlobalConf.getAttrActualName("attribute_IEF-Pref-MCADInteg-CopyRelAttribOnCheckout"));
		
		if(copyCadAttsOnCOPref.equals("ENFORCED")||copyCadAttsOnCOPref.equals("HIDDEN"))
		{
			_copyRelAttributesFlag = _GlobalConf.getPreferenceValue(_GlobalConf.getAttrActualName("attribute_IEF-Pref-MCADInteg-CopyRelAttribOnCheckout")).equalsIgnoreCase("TRUE")?true:false;
		}
		else
		{
			_copyRelAttributesFlag = _LocalConf.isCopyRelAttribOnCheckoutEnabled(integrationName);
		}
		// Create MCADMCSeFCSHelper
		_mcadMCSeFCSHelper = new MCADMCSeFCSHelper_V10(_integSessionData);
		
        if(_integSessionData.getClientOSIsWindows()){
            fileSeparator = "\\";
        }
        
        if(isCdmCheckoutEx!=null && "true".equals(isCdmCheckoutEx)){
            this.isCdmCheckoutEx = isCdmCheckoutEx;
        }else{
            this.isCdmCheckoutEx = "false";
        }
        sessionDataManager = new MCADSessionDataManager(context,
                _integSessionData, integrationName);
        this.contextForRun = context;
        // In expand mode the validation walk does not add inactive family instances to the working
        // set.
        this.isExpandMode = isExpandMode;       
        initSchemaNames(context);
    }
	
	
    
    /**
     * Resolves each symbolic schema name to its actual name once per handler. Later select strings
     * such as "attribute[...]" are built from these fields, so this must run before any query.
     */
    public void initSchemaNames(Context context) throws MCADException
    {
        renamedFromAttrName             = MCADMxUtil.getActualNameForAEFData(context,"attribute_RenamedFrom");
        modifiedCADAttributesValue      = MCADMxUtil.getActualNameForAEFData(context,  "attribute_ModifiedCADAttributes");
        modifiedInMatrixAttrActualName  = MCADMxUtil.getActualNameForAEFData(context,"attribute_ModifiedinMatrix");
        fileSourceAttrActualName        = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileSource");
        REL_VERSION_OF                  = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
        titleAttributeName              = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
        clonedFromAttrName              = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ClonedFrom");
        instanceOfRelName               = MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf");
        cadTypeAttrActualName           = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
        quantityAttName                 = MCADMxUtil.getActualNameForAEFData(context, "attribute_Quantity");
        newTransformAttName             = MCADMxUtil.getActualNameForAEFData(context, "attribute_NewTransformationMatrix");
        parentInstanceAttrName          = MCADMxUtil.getActualNameForAEFData(context, "attribute_ParentInstance");
        relUUIDAttrName                 = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipUUID");
        relModificationStatusAttrName   = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");        
        mustInStructure                 = MCADMxUtil.getActualNameForAEFData(context,"attribute_MustInStructure");
        sRelName                        = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
        newlyCreatedInMatrixAttrName    = MCADMxUtil.getActualNameForAEFData(context, "attribute_NewlyCreatedinMatrix");
        iefUUIDAttrName                 = MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-UUID");
        
    }
	/** 
	 * Thread entry point: builds the checkout response and records
	 * success, failure and completion state.
	 */
    public void run() 
    {  	
        try 
        {
            // serverResponse, isSuccessful, errorMessage and isCompleted are inherited state read
            // by callers of the thread; isCompleted is set in finally, so it becomes true on
            // success and on failure.
            serverResponse = getCheckouthandlerResponse();
            
            isSuccessful = true;            
        }               
        catch (Throwable th)
        {
            isSuccessful = false;

            logger.printStackTrace(th);
            String stackTrace = "[MCADCheckoutHandler.Run] " + "Exception" + ":" + th.getMessage();
            logger.log(stackTrace, MCADLogger.ERROR);
            
            // The exception message fills the REASON placeholder of a message chosen by mode:
            // download-structure failure or checkout failure.
            Hashtable table = new Hashtable(2);
            table.put("REASON", th.getMessage());
            if(isDownloadStructure)
            { 
            	errorMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.DownloadStructureFailed", table);
            }else{
                errorMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.CheckoutFailed", table);
            }
        }       
        finally 
        {
            // set the state of request processor to false.
            isCompleted = true;            
        }
        MCADUtil.logTimeForOperation("End Checkout First request BackEnd Processing");
    }
    
    
    public IEFXmlNodeImpl getCheckouthandlerResponse() throws MCADException{
    	MCADUtil.logTimeForOperation("Start Checkout First request BackEnd Processing");
        // Relationship list numbers restart at 0 on every call, so the first relationship entry
        // gets rid "0". Validation must finish before doCheckout because it fills the attribute
        // caches and relationship info that response building reads by busid and relationship id.
        _refNumber = 0;
        // Clear all data which will be reused
        util.clearClientTasksList(contextForRun);
		
		// Dump XML packet for trouble shooting
		if(_LocalConf.isTurnDebugOn())
			printPacket(xmlRootNode, "co_in_packet.xml");
		
		/*
		 * Validate selected nodes. Update working set information.
		 */
		validateCheckoutList(contextForRun,xmlRootNode, _workingSetInfoTable);
		
		/*
		 * Create return structure. This structure will have checked out
		 * objects information. Such as Name, Type, Locker,, etc. 
		 */
		_responseCadObjectList = doCheckout(contextForRun,xmlRootNode);
		logger.log("Size of Working set update table after checkout is :"+ _workingSetInfoTable.size(),MCADLogger.DEBUG);
		/*
		 * Now add dataForWorkingSet in session
		 */
		if(_workingSetInfoTable.size() > 0)
		{
			// Only a non-empty table is stored; with no entries the session value under that key
			// is left as it was.
			logger.logDebug("[MCADCheckoutHandler.handleFirstRequest]"+ "Adding dataForWorkingSet to session .....");
			_integSessionData.setSessionObjectByKey("MCADHashtableForCheckoutWS", _workingSetInfoTable);
		}
		else
			logger.logError("[MCADCheckoutHandler.handleFirstRequest] dataForCheckout is ***NULL***");
        if(_LocalConf.isTurnDebugOn()){
            printPacket(_responseCadObjectList,"co_out_packet.xml");
        }
        return _responseCadObjectList;
    }

	
    /**
     * Debug-only dump of an XML packet into the session's logs directory; any exception is
     * ignored, so a failed dump does not stop the checkout.
     */
    private void printPacket(IEFXmlNode _packet, String fileName)
	{
		try
		{
			File file= new File(_integSessionData.getLogsDirName(), fileName);
		
			FileOutputStream fos =  new FileOutputStream(file); 
			_packet.getXmlStream(fos, IEFCommandsServlet.charset);
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * This method validates checkout selected objects and prepares the working set info table.
	 * @param context
	 * @param rootNode, the XML root node which contains the checked out information
	 * @param workingSetInfo table, which will contain necessary information to be stored in Web app session
	 * @return boolean, true if success otherwise false
	 * @throws MCADException
	 */
	private boolean validateCheckoutList(Context context,IEFXmlNode rootNode, Hashtable workingSetInfo) throws MCADException
	{
		// The returned status comes from the last top-level branch processed, since each loop pass
		// overwrites it.
		boolean retStatus = true;

		IEFXmlNode structNode = null;
		Hashtable typeSelectedObjectIdsTable = new Hashtable();
		StringList selectedInstanceObjectIdList = new StringList();
		// get structure node
		structNode = MCADXMLUtils.getChildNodeWithName(rootNode, "structure");
			
		// The preview ticket is removed before the loop so it is not walked as a cadobject branch,
		// and it is kept for the response root.
		previewNode = structNode.getChildByName("previewticket");
		if(null!=previewNode){
			structNode.deleteChild(previewNode);
		}
		Enumeration _childNodes = structNode.elements();
		IEFXmlNode currentChildNode = null;

		try
		{
			// Each top-level child is a branch root; checkOperationStatus between branches lets a
			// user cancellation stop the walk.
			while ( _childNodes.hasMoreElements() )
			{
				checkOperationStatus();
				currentChildNode = (IEFXmlNode) _childNodes.nextElement();
				retStatus = addBranchForCheckoutValidation( context,currentChildNode,
				        workingSetInfo,typeSelectedObjectIdsTable,
				        selectedInstanceObjectIdList);
			}
			// This step needs familyLikeIds and _validatedNodesTable complete, so it runs after
			// all branches; expand mode skips it.
			if(!isExpandMode){
			    addInactiveInstancesToWorkingSet(context,familyLikeIds,workingSetInfo);
			}
		}
		catch(MCADException e)
		{	int errNo = 0;						
			String errldr = "[MCADCheckoutHandler.validateCheckoutList]:" + "Exception occured..." + e.getMessage();
			logger.log(errldr, MCADLogger.ERROR);
            throw e;            
        }
		// Download-structure requests need no attribute data, so all four batch queries are
		// skipped and their caches stay empty; each query reads tables filled by the walk above.
		if(!isDownloadStructure){
			// get object attributes and type attributes for selected instances
			getSelectedObjectAttributes(context,typeSelectedObjectIdsTable);
			getSelectedInstanceObjectStandardAttributes(context,selectedInstanceObjectIdList);
			getSelectedRelationshipAttributes(context);
			getStandardMappedAttributesForCheckout(context,typeSelectedObjectIdsTable);
		}
		return retStatus;
	}
	/**
	 * Called inside loops so that a cancellation takes effect between items; cancellation is
	 * reported through MCADServerException.createManagedException with the IEF0002030016 message.
	 */
	private void checkOperationStatus()throws MCADServerException{
        if (isOperationCancelled())
        {
            logger.logDebug("[MCADCheckoutHandler:checkOperationStatus]User cancelled the operation");
            MCADServerException.createManagedException("IEF0002030016", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002030016"), null);                                                
        }
	}
	/**
	 * Fetches standard and mapped CAD attributes for every selected object in one database call
	 * and stores them per busid in selectedObjectIdAttributeDataTable. The select list is the
	 * fixed standard selects plus the union of the cached mapped selects of every type key except
	 * "all".
	 */
	private void getSelectedObjectAttributes(Context context,Hashtable typeSelectedObjectIdsTable) throws MCADException{
		try
		{
			String newlyObjCreatedAttrCadTypes = "attribute["+newlyCreatedInMatrixAttrName+"]"; 
			String modInMatrixAttrCadTypes = "attribute["+modifiedInMatrixAttrActualName+"]";
			String renamedFromAttrCadTypes ="attribute["+renamedFromAttrName+"]";
			String modifiedCADAttributesAttrCadTypes ="attribute["+modifiedCADAttributesValue+"]";
			String iefuuidAttrCadTypes = "attribute["+iefUUIDAttrName+"]";
			String fileSourceCadTypes ="attribute["+fileSourceAttrActualName+"]";
			// Major revision, version flag and major state are selected so
			// getCustomAttributeNodeForObject can resolve the Major_Revision and Major_State
			// pseudo-keys from the same result row.
			String majorRevisionSelect = "from["+REL_VERSION_OF+"].to.revision";
			String isVersionObjectAtttrSelect ="attribute["+MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject")+"]";
			String majorStateSelect="from["+REL_VERSION_OF+"].to.current";
			logger.logDebug("[getSelectedObjectAttributes] typeSelectedObjectIdsTable Size "+ typeSelectedObjectIdsTable.size());
			StringList objectSelectClauses = new StringList();
				// add select expressions for standard attributes
				objectSelectClauses.addElement(newlyObjCreatedAttrCadTypes);
				objectSelectClauses.addElement(modInMatrixAttrCadTypes);
				objectSelectClauses.addElement(iefuuidAttrCadTypes);
				objectSelectClauses.addElement(fileSourceCadTypes);
                objectSelectClauses.addElement(renamedFromAttrCadTypes);
                objectSelectClauses.addElement(modifiedCADAttributesAttrCadTypes);
                objectSelectClauses.addElement(majorRevisionSelect);
                objectSelectClauses.addElement(isVersionObjectAtttrSelect);
                objectSelectClauses.addElement(majorStateSelect);
                objectSelectClauses.addElement("revision");
                objectSelectClauses.addElement("id");
                objectSelectClauses.addElement("current");
				// add all select expressions for mapped CAD attributes
				// for all object types
				HashSet allCadAttributeSelects = new HashSet();
				HashSet selectedObjectIdsSet = new HashSet();
				Enumeration _keys = typeSelectedObjectIdsTable.keys();
				while(_keys.hasMoreElements())
				{
					
					checkOperationStatus();
					String key = (String) _keys.nextElement();
					selectedObjectIdsSet.addAll((StringList)typeSelectedObjectIdsTable.get(key));
                    Hashtable attributeSelectClauseCADTypeTable = null;
                    // The "all" key holds objects for which attribute copying is not allowed, so
                    // it contributes ids but no mapped selects.
                    if(!key.equalsIgnoreCase("all")){
        				if((attributeSelectClauseCADTypeTable = (Hashtable) typeAttributeSelectClauseCacheTable.get(key))!= null)
        				{
        						Enumeration _selects = attributeSelectClauseCADTypeTable.keys();
        						while(_selects.hasMoreElements())
        							allCadAttributeSelects.add((String) _selects.nextElement());
                            
        				}
                    }
					
				}
					
				objectSelectClauses.addAll(allCadAttributeSelects);
					
				// The id array comes from a HashSet, so its order differs from request order;
				// results are therefore matched by their "id" select, not by position.
				String[] busIdsArray = new String[selectedObjectIdsSet.size()];
				selectedObjectIdsSet.toArray(busIdsArray);
				// collective expand
				BusinessObjectWithSelectList objectInfoList = BusinessObject.getSelectBusinessObjectData(context, busIdsArray, objectSelectClauses);
				_keys = typeSelectedObjectIdsTable.keys();
				while(_keys.hasMoreElements())
				{
					String key = (String) _keys.nextElement();
					StringList busIds = (StringList)typeSelectedObjectIdsTable.get(key);
					Hashtable attributeSelectClauseCADTypeTable = null;
					if(!key.equalsIgnoreCase("all"))
					{
						attributeSelectClauseCADTypeTable = (Hashtable) typeAttributeSelectClauseCacheTable.get(key);
					}
					// For each type key every result row is scanned and kept if its id is in that
					// key's list, so the work grows with the number of keys times the number of
					// rows.
					for(int i = 0; i < objectInfoList.size(); i++)
						{
						    checkOperationStatus();
							BusinessObjectWithSelect objectInfo = (BusinessObjectWithSelect) objectInfoList.elementAt(i);
							String busId = objectInfo.getSelectData("id");
                         
							if(busIds.contains(busId))
							{
								String newlyCreatedInMatrix = objectInfo.getSelectData(newlyObjCreatedAttrCadTypes);
								String modifiedInMatrix= objectInfo.getSelectData(modInMatrixAttrCadTypes);
								String idUUID = objectInfo.getSelectData(iefuuidAttrCadTypes);
                                String renamedFromValue = objectInfo.getSelectData(renamedFromAttrCadTypes);
								String fileSource = objectInfo.getSelectData(fileSourceCadTypes);
								String modifiedCADAttributes = objectInfo.getSelectData(modifiedCADAttributesAttrCadTypes);
								String isVersionObject = objectInfo.getSelectData(isVersionObjectAtttrSelect);
								// The position of each value matters:
								// createCADObjectNodeForSelectedObject reads positions 0 to 3 and
								// getResponseNode reads positions 4 and 5.
								StringList attrValues = new StringList(6);
								attrValues.addElement(newlyCreatedInMatrix);
								attrValues.addElement(modifiedInMatrix);
								attrValues.addElement(idUUID);
								attrValues.addElement(fileSource);
                                attrValues.addElement(renamedFromValue);
                                attrValues.addElement(modifiedCADAttributes);
								Vector objectAttributeDataList = new Vector(4);
								objectAttributeDataList.addElement(attrValues);
								logger.logDebug("--------[getSelectedObjectAttributes] Adding for busId "+ busId +
										        " standatdAttributeValues "+ attrValues);
								
								// Element 1 is added only when the object's type has mapped
								// selects, which is why readers check the Vector size before using
								// it.
								if( !(attributeSelectClauseCADTypeTable==null) && !(attributeSelectClauseCADTypeTable.size()==0))
								{
									// this is for custom mapped attributes.
									objectAttributeDataList.addElement(getCustomAttributeNodeForObject(context,attributeSelectClauseCADTypeTable,objectInfo));
								}
								selectedObjectIdAttributeDataTable.put(busId,objectAttributeDataList);
							}
						}
				}
		}
		catch (Exception e) 
		{	
			logger.log("[MCADCheckoutHandler.getSelectedObjectAttributes]" + "Exception" + ":" + e.getMessage(), MCADLogger.ERROR);
			// throw server exception
			MCADServerException.createManagedException("IEF0042200130",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200130"), e);  
		}
	}
	/**
	 * Reads renamed-from and cloned-from from the InstanceOf relationship of each selected
	 * instance-like object. Results are matched to ids by position in the id array, and only the
	 * first value of each multi-valued select is kept, trimmed. The table is created only when the
	 * list is non-empty.
	 */
	private void getSelectedInstanceObjectStandardAttributes(Context context,StringList okObjectIdList)throws MCADException{
		checkOperationStatus();
		try
		{
			// execute collective expand for standard attributes
			if( !(null== okObjectIdList) )
			{
				int selectedObjectIdListSize = okObjectIdList.size();
				if(selectedObjectIdListSize>0){
				logger.logDebug("[getSelectedInstanceObjectStandardAttributes] selectedInstanceObjectIdListSize Size "+ selectedObjectIdListSize);
				
				// These are relationship selects made from the object side, so each may return one
				// value per InstanceOf connection.
				String renamedFromAttrCadTypes ="relationship["+instanceOfRelName+"].attribute["+renamedFromAttrName+"]"; 
				String clonedFromAttrCadTypes = "relationship["+instanceOfRelName+"].attribute["+clonedFromAttrName+"]";
				String[] objectIdsArray = new String[selectedObjectIdListSize];
				
				for(int i=0;i<selectedObjectIdListSize;i++)
					objectIdsArray[i] = (String) okObjectIdList.elementAt(i);
				
				StringList objectSelectClauses = new StringList();
				objectSelectClauses.addElement(renamedFromAttrCadTypes);
				objectSelectClauses.addElement(clonedFromAttrCadTypes);
				logger.logDebug("[getSelectedInstanceObjectStandardAttributes] Making Collective Expand for Instances");
				BusinessObjectWithSelectList objectInfoList = BusinessObject.getSelectBusinessObjectData(context, objectIdsArray, objectSelectClauses);
				
				selectedInstanceIdAttributeDataTable = new Hashtable();
				
				for(int i = 0; i < objectInfoList.size(); i++)
					{
						checkOperationStatus();
						String busId = objectIdsArray[i];
						BusinessObjectWithSelect objectInfo = (BusinessObjectWithSelect) objectInfoList.elementAt(i);
						StringList attrValues = new StringList(3);
						StringList renameFromInfoList =  objectInfo.getSelectDataList(renamedFromAttrCadTypes);
						StringList clonedFromInfoList =  objectInfo.getSelectDataList(clonedFromAttrCadTypes);
						String renamedFromValue =( (String) renameFromInfoList.elementAt(0)).trim();
						String clonedFromValue =( (String) clonedFromInfoList.elementAt(0)).trim();
						attrValues.addElement(renamedFromValue);
						attrValues.addElement(clonedFromValue);
						selectedInstanceIdAttributeDataTable.put(busId,attrValues);
					}
				}
			}
		}catch (Exception e) 
		{	
			logger.log("[MCADCheckoutHandler.getSelectedInstanceObjectStandardAttributes]" + "Exception" + ":" + e.getMessage(), MCADLogger.ERROR);
			// throw server exception
			MCADServerException.createManagedException("IEF0042200131",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200131"), e);  
		}
	}
	
	/**
	 * Adds basic attributes to relationshipInfoCache for relationship ids the request did not
	 * describe. If the copy preference is on, it then groups every cached relationship id by
	 * relationship type and loads the mapped custom attributes per type.
	 */
	private void getSelectedRelationshipAttributes(Context context) throws MCADException{
		checkOperationStatus();
		try
		{
			String relTypeAttr = "type";
			// Only ids without a relName in the request are queried; ids described by the request
			// were cached during validation.
			if(_relIdsListForBasicQuery.size()>0){
				String renamedFromAttr ="attribute["+renamedFromAttrName+"]";
				String quantityAttr = "attribute["+quantityAttName+"]";
				String modificationStatusAttr = "attribute["+relModificationStatusAttrName+"]";
				String transformationMatrixAttr = "attribute["+newTransformAttName+"]";
				String parentInstanceNameAttr = "attribute["+parentInstanceAttrName+"]";
				String relUUIDAttr = "attribute["+relUUIDAttrName+"]";
				String mustInstructureAttr = "attribute["+mustInStructure+"]";
								
				StringList relSelectList = new StringList();
				// add select expressions for all relationship basic attributes
				relSelectList.addElement(relTypeAttr);
				relSelectList.addElement(renamedFromAttr);
				relSelectList.addElement(quantityAttr);
				relSelectList.addElement(modificationStatusAttr);
				relSelectList.addElement(transformationMatrixAttr);
				relSelectList.addElement(parentInstanceNameAttr);
				relSelectList.addElement(relUUIDAttr);
				relSelectList.addElement(mustInstructureAttr);
				String[] relIDsArray= new String[_relIdsListForBasicQuery.size()];
				_relIdsListForBasicQuery.toArray(relIDsArray);
				logger.logDebug("[getSelectedRelationshipAttributes] relIDsArray "+ relIDsArray);
				
				RelationshipWithSelectList relInfoList = 
					Relationship.getSelectRelationshipData(context, relIDsArray, relSelectList);
				
				for(int i = 0; i < relInfoList.size(); i++)
				{
					checkOperationStatus();
					// Results come back in the order of the id array, so position i identifies the
					// relationship.
					String relID = relIDsArray[i];
					RelationshipWithSelect relInfo = (RelationshipWithSelect) relInfoList.elementAt(i);
					String cadTypes = relInfo.getSelectData(relTypeAttr);
					Hashtable attributeNameValueTable = new Hashtable(8);
					// store basic relationship attributes for all selected relationship ids in a hashtable
					attributeNameValueTable.put(RELATIONSHIP_TYPE_NAME,cadTypes);
					attributeNameValueTable.put(RENAMED_FROM, relInfo.getSelectData("attribute["+renamedFromAttrName+"]"));
					attributeNameValueTable.put(QUANTITY, relInfo.getSelectData("attribute["+quantityAttName+"]"));
					attributeNameValueTable.put(RELATIONSHIP_MODIFICATION_STATUS, relInfo.getSelectData("attribute["+relModificationStatusAttrName+"]"));
					attributeNameValueTable.put(NEW_TRANSFORMATION_MATRIX, relInfo.getSelectData("attribute["+newTransformAttName+"]"));
					attributeNameValueTable.put(PARENT_INSTANCE_NAME, relInfo.getSelectData("attribute["+parentInstanceAttrName+"]"));
					attributeNameValueTable.put(RELUUID, relInfo.getSelectData("attribute["+relUUIDAttrName+"]"));
					attributeNameValueTable.put(MUST_IN_STRUCTURE, relInfo.getSelectData(mustInstructureAttr));
					
					logger.logDebug("[getSelectedRelationshipAttributes] Adding attributeNameValueTable " + attributeNameValueTable );
					relationshipInfoCache.put(relID,attributeNameValueTable);
				}
			}	
			
			//copy custom relationship attributes is on preference
			Hashtable mappedRelAttributes = null;
			Hashtable relIDsListByRelTypeTable = null;
			
			// get mapped custom relationship attributes
			if(_copyRelAttributesFlag)
			{
				mappedRelAttributes = new Hashtable(6);
				relIDsListByRelTypeTable = new Hashtable(6);
				this.getMappedCustomRelAttributes(mappedRelAttributes);
			}
			// now create collective relationship expand query for all custom attributes.
			
			Enumeration _keys = relationshipInfoCache.keys();
			while(_keys.hasMoreElements())
			{
				String relID = (String) _keys.nextElement();
				Hashtable attrTable_ = (Hashtable) relationshipInfoCache.get(relID);
				String relName = (String) attrTable_.get(RELATIONSHIP_TYPE_NAME);
				if(_copyRelAttributesFlag && mappedRelAttributes.containsKey(relName))
					{
					   logger.logDebug("[getSelectedRelationshipAttributes] Custom rel attributes: Collecting rel Ids for "+ relName);
					   Object relListObj = null;
					   StringList relIDsList = null;
					   if((relListObj = relIDsListByRelTypeTable.get(relName)) == null)
					   	{
					   		relIDsList = new StringList();
					   		relIDsListByRelTypeTable.put(relName,relIDsList);
					   	}
					   else
					   	{
					   		relIDsList = (StringList) relListObj;
					   	}
					   relIDsList.addElement(relID);
					}
				}
			// The per-type queries run only when at least one cached id matched a mapping.
			if(_copyRelAttributesFlag){
				if(relIDsListByRelTypeTable != null && relIDsListByRelTypeTable.size()>0)
					createCustomRelationshipAttributes(context,relIDsListByRelTypeTable,mappedRelAttributes);
			}
		}
		catch (Exception e) 
		{	
			logger.log("[MCADCheckoutHandler.getSelectedObjectAttributes]" + "Exception" + ":" + e.getMessage(), MCADLogger.ERROR);
			// throw server exception
			MCADServerException.createManagedException("IEF0042200132",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200132"), e);  
		}
		
	}
	
	/**
	 * @param relIDsListByRelTypeTable
	 * @param mappedRelAttributes
	 * @throws MCADException
	 */
	private void createCustomRelationshipAttributes(Context context,
		Hashtable relIDsListByRelTypeTable, Hashtable mappedRelAttributes)
		throws MCADException
	{
		// Runs one relationship query per type, selecting that type's mapped expressions, and
		// stores the resulting attribute nodes per relationship id; result position i is matched
		// to relIDsArray[i].
		try{
			Enumeration _keys = relIDsListByRelTypeTable.keys();
			
			while(_keys.hasMoreElements())
			{
				checkOperationStatus();
				String relName = (String) _keys.nextElement();
				
				StringList relIDsList = (StringList) relIDsListByRelTypeTable.get(relName);
				
				String[] relIDsArray = new String[relIDsList.size()];
				
				for(int count=0; count<relIDsList.size();count++)
				{
					relIDsArray[count] = (String) relIDsList.elementAt(count);
				}
				
				//perform collective expand and get all custom attributes
				StringList relSelectList = new StringList();
				
				Hashtable mappedRelAttributeTable = (Hashtable) mappedRelAttributes.get(relName);
				
				Enumeration _selects = mappedRelAttributeTable.keys();
				
				while(_selects.hasMoreElements())
				{
					
					relSelectList.addElement((String) _selects.nextElement());
				}
				
				RelationshipWithSelectList relInfoList = 
					Relationship.getSelectRelationshipData(context, relIDsArray, relSelectList);
				
				for(int i = 0; i < relInfoList.size(); i++)
				{
					checkOperationStatus();
					String relID = relIDsArray[i];
					Vector customRelAttributeNodes = getCustomAttributeNodeForRelationship(context,mappedRelAttributeTable,
						(RelationshipWithSelect) relInfoList.elementAt(i));
					selectedRelIdAttributeDataTable.put(relID,customRelAttributeNodes);
				}
			}
		}catch (Exception e) 
		{	
			logger.log("[MCADCheckoutHandler.getSelectedObjectAttributes]" + "Exception" + ":" + e.getMessage(), MCADLogger.ERROR);
			// throw server exception
			MCADServerException.createManagedException("IEF0042200134",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200134"), e);  

		}
	}
	
	/**
	 * Turns one object's query row into attribute nodes for each mapped CAD attribute.
	 * cadParamTable maps a select expression, or one of the pseudo-keys Major_Revision and
	 * Major_State, to the CAD attribute names it feeds.
	 */
	private Vector getCustomAttributeNodeForObject(Context context,Hashtable cadParamTable,
        BusinessObjectWithSelect objectInfo)throws MCADException{
        
		Vector objectNodesList = new Vector();         
		try
		{
			Enumeration _keys = cadParamTable.keys();
			String cadObjectAttrValue = "";
			String selectSubStringWithPipeToken = null;
			while(_keys.hasMoreElements())
				{
					String selectSubString = (String) _keys.nextElement();
					// Major_Revision uses the revision of the VersionOf target and falls back to
					// the object's own revision when that is empty.
					if(selectSubString.equalsIgnoreCase("Major_Revision")){
						cadObjectAttrValue = objectInfo.getSelectData("from["+REL_VERSION_OF+"].to.revision");
						if(cadObjectAttrValue==null || cadObjectAttrValue.trim().equals("")){
						    cadObjectAttrValue = objectInfo.getSelectData("revision");
						}
					}else if(selectSubString.equalsIgnoreCase("Major_State")){
					    // Major_State takes the current state of the VersionOf target for version
					    // objects and the object's own current state otherwise.
					    String isVerObject= objectInfo.getSelectData("attribute["+MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject")+"]");
					    if(isVerObject.equalsIgnoreCase("true")){
					        cadObjectAttrValue = objectInfo.getSelectData("from["+REL_VERSION_OF+"].to.current");
					    }else{
					        cadObjectAttrValue = objectInfo.getSelectData("current");
					    }
					}else{
						// Other selects may be multi-valued; the values are joined with "|" and an
						// empty value leaves an empty segment. Example: ["A", "", "C"] becomes
						// "A||C", and no values at all give an empty string.
						StringList of_cadObjectAttrValues = objectInfo.getSelectDataList(selectSubString);
						if(null!=of_cadObjectAttrValues && !of_cadObjectAttrValues.isEmpty()){
							StringBuffer tempValueBuffer = new StringBuffer("");
	    					for(int _count=0;_count < of_cadObjectAttrValues.size(); _count++){
	    					    if(_count!=0){
    					            tempValueBuffer.append("|");
    					        }
	    					    selectSubStringWithPipeToken=(String) of_cadObjectAttrValues.get(_count);
	    					    
	    					    if(!MCADStringUtils.isNullOrEmpty(selectSubStringWithPipeToken)){    					        
	    					        tempValueBuffer.append(selectSubStringWithPipeToken);
	    					    }
	    					}
	    					cadObjectAttrValue = tempValueBuffer.toString();
	    				}else{
	    					cadObjectAttrValue = "";
	    				}
					}
					String attrDataType = null;
					// Only real attribute selects have a schema data type; other selectables are
					// treated as strings.
					if(selectSubString.startsWith("attribute[")){
						attrDataType = util.getTypeForAttribute(context, MCADMxUtil.getAttributeSelectName(selectSubString));
					}else{
						attrDataType = "string";
					}
					Vector cadValues = (Vector) cadParamTable.get(selectSubString);
					// One node is made per mapped CAD name. The date-time conversion result
					// replaces cadObjectAttrValue, so a second name mapped to the same select
					// receives the already converted value as its input.
					for(int j=0;j<cadValues.size();j++)
					{
					    String attrNameInMappingFile = (String)cadValues.elementAt(j);					    
					    cadObjectAttrValue = _generalUtil.getAttributeValueForDateTime(context, attrNameInMappingFile, cadObjectAttrValue, attrDataType ,false);
						IEFXmlNodeImpl objectNode = _generalUtil.createAttributeNode(attrNameInMappingFile,cadObjectAttrValue);  
						Hashtable attrTable = new Hashtable(1,1);
						attrTable.put("type",attrDataType);
						objectNode.setAttributes(attrTable);
						objectNodesList.addElement(objectNode);
					}
				}
		}
		catch (Exception e) 
		{	
			logger.log("[MCADCheckoutHandler.getCustomAttributeNodeForObject]" + "Exception" + ":" + e.getMessage(), MCADLogger.ERROR);
			// throw server exception
			MCADServerException.createManagedException("IEF0042200136",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200136"), e);  
		}
		return objectNodesList;
	}
	
	/**
	 * Same as the object variant but for relationship rows, without pseudo-keys, multi-value
	 * joining or date-time conversion: each mapped CAD name gets the raw single value.
	 */
	private Vector getCustomAttributeNodeForRelationship(Context context,Hashtable relParamTable,
		RelationshipWithSelect relInfo)throws MCADException{
		Vector objectNodesList = new Vector();         
		try
		{
			Enumeration _keys =  relParamTable.keys();
			String cadRelAttrValue = "";
			while(_keys.hasMoreElements())
				{
					String selectSubString = (String) _keys.nextElement();
					cadRelAttrValue = relInfo.getSelectData(selectSubString);
					String attrDataType = null;
					if(selectSubString.startsWith("attribute[")){
						attrDataType = util.getTypeForAttribute(context, MCADMxUtil.getAttributeSelectName(selectSubString));
					}else{
						attrDataType = "string";
					}
					Vector cadValues = (Vector) relParamTable.get(selectSubString);
					for(int j=0;j<cadValues.size();j++)
					{
						IEFXmlNodeImpl objectNode = _generalUtil.createAttributeNode((String)cadValues.elementAt(j),cadRelAttrValue);
						Hashtable attrTable = new Hashtable(1,1);
						attrTable.put("type",attrDataType);
						objectNode.setAttributes(attrTable);
						objectNodesList.addElement(objectNode);
					}
				}
		}
		catch (Exception e) 
		{	
			logger.log("[MCADCheckoutHandler.getCustomAttributeNodeForRelationship]" + "Exception" + ":" + e.getMessage(), MCADLogger.ERROR);
			// throw server exception
			MCADServerException.createManagedException("IEF0042200135",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200135"), e);  
		}
		return objectNodesList;
	}
	/**
	 * Builds the checkout response node by adding every top level branch of the request structure.
	 * @param context
	 * @param rootNode, the XML root node which contains the checked out information
	 * @return the response node
	 * @throws MCADException
	 */
	private IEFXmlNodeImpl doCheckout(Context context, IEFXmlNode rootNode) throws MCADException
	{
		checkOperationStatus();
        // Only the exact value "true" turns the open-from-web mapping on; this method does not
        // turn it off.
        String openFromWeb = rootNode.getAttribute("openfromweb");
        if(openFromWeb !=null && "true".equals(openFromWeb)){
        	this.setOpenFromWeb(true);
        }

        // The list fields point into the fresh response skeleton, so the recursive builders append
        // directly into this response.
        IEFXmlNodeImpl returnNode = this.createCheckoutResponseRootNode();
        IEFXmlNodeImpl infoNode =(IEFXmlNodeImpl) MCADXMLUtils.getChildNodeWithName(returnNode, "info");
        _cadobjectlistNode = (IEFXmlNodeImpl) MCADXMLUtils.getChildNodeWithName(infoNode, "cadobjectlist");
        _relatinshipListNode = (IEFXmlNodeImpl) MCADXMLUtils.getChildNodeWithName(infoNode, "relationshiplist");
        IEFXmlNodeImpl structNode = (IEFXmlNodeImpl) MCADXMLUtils.getChildNodeWithName(infoNode, "structure");
		IEFXmlNode	requestStructure= MCADXMLUtils.getChildNodeWithName(rootNode, "structure");
		
        IEFXmlNode rootChildNode = null;
        Enumeration _childNodes = requestStructure.elements();

        try
		{
            while (_childNodes.hasMoreElements() )
			{
                rootChildNode = (IEFXmlNode)_childNodes.nextElement();
                
                logger.logDebug(rootChildNode.getAttribute("name"));
                // Top-level nodes have no parent and get no relationship block.
                addBranchForCheckout(context, rootChildNode, null, structNode, true);
            }
            // update read only setting for identification use case.
            if(_GlobalConf.isFileReadOnlyBehaviour())
            {
            	// Runs after all branches because it walks the finished cadobjectlist and uses the
            	// major ids collected while that list was built.
            	this.updateCADObjectNodeForFileReadOnlyAttr(context);
            }
				
        }
        catch(MCADException e)
        {
            logger.log("[MCADCheckoutHandler.doCheckout]" + "Exception" + ":" + e.getMessage(), MCADLogger.ERROR);
            throw e;
        }

		return returnNode;
	}
	
	/**
	 * The children of info are created in the order relationshiplist, cadobjectlist, structure;
	 * the preview ticket, if any, becomes a sibling of info.
	 */
	private IEFXmlNodeImpl createCheckoutResponseRootNode(){
		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
        response.setName("response");
        
        IEFXmlNodeImpl info = new IEFXmlNodeImpl(1);
        info.setName("info");
        response.addNode(info);
        
        IEFXmlNodeImpl relationshipList = new IEFXmlNodeImpl(1);
        relationshipList.setName("relationshiplist");
        info.addNode(relationshipList);
        
        IEFXmlNodeImpl cadobjectlist = new IEFXmlNodeImpl(1);
        cadobjectlist.setName("cadobjectlist");
        info.addNode(cadobjectlist);
        
        IEFXmlNodeImpl structure = new IEFXmlNodeImpl(1);
        structure.setName("structure");
        info.addNode(structure);
        if(null!=previewNode){
        	response.addNode(previewNode);
        }
        return response;
	}
	
	/**
	 * Asks MCADIntegCheckObsolete whether the node's version is obsolete and writes status
	 * OBSOLETE for "true" and EXISTS for "false"; any other answer leaves status untouched. The
	 * selected-node vector holds version, major id, major revision info, an empty slot, revision,
	 * oid and active version, followed by the family status when available.
	 */
	private void updateObsoluteStatus(Context context, IEFXmlNode node) throws Exception{
		
		
		String majorRevisionInfo = node.getAttribute("majorrevisioninfo");
		String status = "";
		String isCheckObsoleteAcrossRevisions = _GlobalConf.checkObsoleteAcrossRevisionsToString();
		String[] args = new String[2];
		args[0] = _integSessionData.getLanguageName();
		args[1] = integrationName;
		boolean caseSensitiveStatus = _integSessionData.isSystemCaseSensitive();
		Hashtable checkObsoleteParamsTable = new Hashtable();
		
		String mxVersion = node.getAttribute("mxversion");
		String majorid = node.getAttribute("majorid");
		String majorRevisionInfoVal = majorRevisionInfo;
		String revision = node.getAttribute("Revision");
		String activeversionid = node.getAttribute("activeversionid");
		String oid = node.getAttribute("oid");
		String activeversion = node.getAttribute("activeversion");	
			
		Vector dataTableForSelectedNode = new Vector();
		dataTableForSelectedNode.add(mxVersion);
		dataTableForSelectedNode.add(majorid);
		dataTableForSelectedNode.add(majorRevisionInfoVal);
		dataTableForSelectedNode.add("");
		dataTableForSelectedNode.add(revision);
		dataTableForSelectedNode.add(oid);
		dataTableForSelectedNode.add(activeversion);
		String familyId = node.getAttribute("familyid");
		String familyStatus = "";
		// The family status is present only when the family was reached earlier in the traversal,
		// because _checkedoutObjectsInfo holds only the response nodes built so far.
		if(familyId!=null && familyId.length()>0){
			IEFXmlNode familyNode = (IEFXmlNode) _checkedoutObjectsInfo.get(familyId);
			if(familyNode!=null){
				 familyStatus = familyNode.getAttribute("status");
				 if(familyStatus!=null){
					 dataTableForSelectedNode.add(familyStatus);
				 }
			}
		}
		
		String mxMajorId = node.getAttribute("mxmajorid");	
		String mxMajorRevison = node.getAttribute("mxmajorrevision");
		String mxActiveVersionId = node.getAttribute("mxactiveversionid");	
		String mxActiveVersion = node.getAttribute("mxactiveversion");
		
		Vector dataTableForReplaceNode = new Vector();
		
		// When obsolescence is checked across revisions, the replacement data are the mx* values;
		// otherwise they are the node's own major id, revision, active version id and active
		// version.
		if(isCheckObsoleteAcrossRevisions.equalsIgnoreCase("true")){
			dataTableForReplaceNode.add(mxMajorId);
			dataTableForReplaceNode.add(mxMajorRevison);
			dataTableForReplaceNode.add(mxActiveVersionId);
			dataTableForReplaceNode.add(mxActiveVersion);
		}else{
			dataTableForReplaceNode.add(majorid);
			dataTableForReplaceNode.add(revision);
			dataTableForReplaceNode.add(activeversionid);
			dataTableForReplaceNode.add(activeversion);
		}	
		
		ArrayList dataList = new ArrayList();
		dataList.add(0,dataTableForSelectedNode);
		dataList.add(1,dataTableForReplaceNode);
		checkObsoleteParamsTable.put("","");
		
		Hashtable sessionDataTable = new DECCustomHashtable(caseSensitiveStatus,2);	
		sessionDataTable.put("isCheckObsoleteAcrossRevision",isCheckObsoleteAcrossRevisions);
		sessionDataTable.put("inputTable",dataList);
		MCADIntegCheckObsolete checkObsolete = new MCADIntegCheckObsolete(context,args);
			
		// Only element 0 of the returned list is read.
		status = (String) checkObsolete.returnObsoleteInfo(context,sessionDataTable).get(0);
		if(status.equalsIgnoreCase("true")){
			node.setAttributeValue("status","OBSOLETE");
		} else if(status.equalsIgnoreCase("false")){
			node.setAttributeValue("status","EXISTS");
		} 
		
	}
	
    /**
     * Builds the response node for a selected object and derives its modification state from the
     * cached standard attributes after DMU session filtering. The state is new if newly-created is
     * "true", otherwise modified if modified-in-Matrix is "true", otherwise existing.
     */
    private IEFXmlNodeImpl createCADObjectNodeForSelectedObject(Context context,
        IEFXmlNode node) throws MCADException
    {
        
        IEFXmlNodeImpl responseNode = null;
        Vector objectAttributeDataList = null;
        String busID =  node.getAttribute("busid").trim();
        String dmuSessionName = node.getAttribute("dmusessionname").trim();
        String cadObjectName = node.getAttribute("name");
        String typeName = node.getAttribute("type");

        try
        {
            String state = "";
            String newlyCreatedInMatrixAttr = null;
            // This cache is empty in download-structure mode, so state stays empty, the obsolete
            // check is skipped and no custom nodes are added.
            if(selectedObjectIdAttributeDataTable.size()>0){
                objectAttributeDataList = (Vector) selectedObjectIdAttributeDataTable.get(busID);
            
                StringList standardAttributeData = (StringList)objectAttributeDataList.elementAt(0);
                newlyCreatedInMatrixAttr = (String) standardAttributeData.elementAt(0);
                String modInMatrixAttr = (String) standardAttributeData.elementAt(1);
                String iefUUIDAttrVal = (String) standardAttributeData.elementAt(2);
                String iefFileSource = (String) standardAttributeData.elementAt(3);
                newlyCreatedInMatrixAttr =  util.filterDMUSessionData(dmuSessionName,newlyCreatedInMatrixAttr);
                String modInMatrixAttrVal =  util.filterDMUSessionData(dmuSessionName,modInMatrixAttr);
                if(newlyCreatedInMatrixAttr.compareToIgnoreCase("true") == 0){
                   state = "new";
                }else if(modInMatrixAttrVal.compareToIgnoreCase("true") == 0){
                   state = "modified";
                }else{
                   state = "existing";
                }
                // Derived-output-like types skip the obsolete check.
                if (!_GlobalConf.isTypeOfClass(typeName,"TYPE_DERIVEDOUTPUT_LIKE")) {
                    updateObsoluteStatus(context,node);
                }
                
                if(null!=iefUUIDAttrVal && false == iefUUIDAttrVal.equals("") && iefUUIDAttrVal.length() > 0){
                	node.setAttributeValue("uuid", iefUUIDAttrVal);
                }
                if(iefFileSource!=null && iefFileSource.length()>0){
                	node.setAttributeValue("fileSource", iefFileSource);
                }                
                
                node.setAttributeValue("uuid", iefUUIDAttrVal);
            }
            
            logger.log("[MCADCheckoutHandler.createCADObjectNodeForSelectedObject]"
                + " Before actual checkout for " + cadObjectName,
                MCADLogger.DEBUG);

            String formatName = node.getAttribute("format");
            if(formatName== null)
                formatName = "";
                            
            String busFileName = node.getAttribute("filename");
            busFileName = busFileName.trim();
            if(busFileName == null)
            	busFileName = "";

            // The busid doubles as the object id passed to getResponseNode; the unselected path
            // passes "--" instead.
            responseNode = getResponseNode(context,busID,cadObjectName, formatName, state, busFileName, node);
            
            // Custom CAD attribute nodes built during validation are appended as children of the
            // response node.
            if(null!=objectAttributeDataList && objectAttributeDataList.size() > 1)
            {
                Vector cadSpecificNodesList =  (Vector)objectAttributeDataList.elementAt(1);
                
                if(cadSpecificNodesList!=null && cadSpecificNodesList.size() > 0)
                {
                    for(int i=0;i<cadSpecificNodesList.size();i++){
                        responseNode.addNode((IEFXmlNode)cadSpecificNodesList.elementAt(i));
                    }
                }
            }
        } 
        catch (Exception e) 
        {
            logger.log("[MCADCheckoutHandler.createCADObjectNodeForSelectedObject]"
                + "Exception" + ":" + e.getMessage(), MCADLogger.ERROR);
            Hashtable table = new Hashtable(1);
            table.put("NAME", cadObjectName);
            // throw server exception
            MCADServerException.createManagedException("IEF0042200137",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200137",table), e);  
        }
    return responseNode;
    }
	
	/**
	 * Records a lock action only when nobody holds the lock. A new entry is ["lock", node]; an
	 * existing tag gains "|lock", so an entry tagged "history" becomes "history|lock" and keeps
	 * its node.
	 */
	private void addObjectToLock(TreeMap objectIdInfoTable,String busID, String observedCurrentObjLocker, IEFXmlNode objectRequestNode) throws Exception
	{			
		try
		{
			if(observedCurrentObjLocker == null || observedCurrentObjLocker.equals(""))
				{
					if(objectIdInfoTable.containsKey(busID))
					{
						Vector objectInfo = (Vector) objectIdInfoTable.get(busID);
						String objectInfoExist = (String)objectInfo.elementAt(0);
						if(!objectInfoExist.equals("lock"))
							{
								objectInfo.removeElementAt(0);
								objectInfo.insertElementAt(objectInfoExist+"|"+"lock",0); 
							}
					}
					else
					{					
						Vector objectInfo = new Vector();
						objectInfo.addElement("lock");
						objectIdInfoTable.put(busID,objectInfo);
						objectInfo.addElement(objectRequestNode);
					}
					logger.log("[MCADCheckoutHandler.addObjectToLock]"+"locked it...", MCADLogger.DEBUG);
				}		
		}
		catch(Exception e)
		{
			logger.log("[MCADCheckoutHandler.lockObject]" + "Exception" + ":" + e.getMessage(),MCADLogger.ERROR);
			throw e;  
		} 
	}
	
	/**
	 * Records a history action for the request node. In extended CDM mode a major object id is
	 * replaced by the id of its active minor. A new entry is ["history", node]; an existing "lock"
	 * entry becomes "lock|history" and gets this node appended after its own.
	 */
	private void addObjectForCheckoutHistory(TreeMap objectIdInfoTable,IEFXmlNode objectRequestNode) throws Exception
	{	
		String busID = objectRequestNode.getAttribute("busid").trim();
		if(isCdmCheckoutEx!=null && "true".equals(isCdmCheckoutEx)){
		    if(!util.isCDMMinorObject(contextForRun,busID)){
		        BusinessObject sourceObject = new BusinessObject(busID);
		        sourceObject.open(contextForRun);
		        BusinessObject minorObject = util.getActiveMinorForCDM(contextForRun,sourceObject);
		        sourceObject.close(contextForRun);
		        busID= minorObject.getObjectId();
		        minorObject.close(contextForRun);
		    }
		}
		logger.log("[MCADCheckoutHandler.addObjectForCheckoutHistory]"+"Adding object for checkout history: "+busID,MCADLogger.DEBUG);
		if(objectIdInfoTable.containsKey(busID))
		{
			Vector objectInfo = (Vector) objectIdInfoTable.get(busID);
			String objectInfoExist = (String)objectInfo.elementAt(0);
			if(!objectInfoExist.equals("history"))
				{
					objectInfo.removeElementAt(0);
					objectInfo.insertElementAt(objectInfoExist+"|"+"history",0);
					objectInfo.addElement(objectRequestNode);
				}
		}
		else
		{
			Vector objectInfo = new Vector();
			objectInfo.addElement("history");
			objectInfo.addElement(objectRequestNode);
			objectIdInfoTable.put(busID,objectInfo);
		}	
        
	}
				
				

	/**
	 * This is a recursive method to validate current level node and all its children branch nodes in checkout.
     * @param cadObjectRequestNode : Current Node being processed for checkout
	 * @throws MCADException 
     */
	private boolean addBranchForCheckoutValidation( Context context,IEFXmlNode cadObjectRequestNode,Hashtable workingSetInfo,Hashtable typeSelectedObjectIdsTable,StringList selectedInstanceObjectIdList ) throws MCADException
    {
        // Validation walk for one node and its cadobject descendants. Selected nodes are added to
        // the working set and grouped by type for the attribute queries; unselected instances are
        // deferred or validated depending on their family; relationship ids are gathered. The
        // return values of the recursive calls are not used.
        IEFXmlNode currentChild = null;
        boolean retStatus = true;
        String nodeName  = cadObjectRequestNode.getAttribute("name");
                
        String nodeType 	= null;
		String mxType 		= null;
        String nodeRef 		= null;
		String familyID		= null;
		checkOperationStatus();
        try
		{
			nodeType = cadObjectRequestNode.getAttribute("type");
			mxType 	 = cadObjectRequestNode.getAttribute("mxtype");
			nodeRef  = cadObjectRequestNode.getAttribute("id");
			familyID  = cadObjectRequestNode.getAttribute("familyid");
            if(_generalUtil.isNodeSelected(cadObjectRequestNode))
            {
                retStatus = addCandidateNodeInfo(context,cadObjectRequestNode, workingSetInfo,familyID);
				// add object id in type table if object is selected for copy custom cad attributes.
				if(retStatus){
				    // retStatus is false when the busid was already validated, so a shared object
				    // is grouped only once. The group key is "type|mxtype" (for example "T|M")
				    // when attributes may be copied, or "all" otherwise.
				    String cacheKey = nodeType + "|" + mxType;
					if(isCopyAttributesAllowed(cadObjectRequestNode))
                    {
						this.getAttributeToSyncForCheckout(context,nodeType,mxType);
					}else{
					      cacheKey= "all";
					}
					Object busIdsObj = null;
					StringList busIds = null;
					if((busIdsObj = typeSelectedObjectIdsTable.get(cacheKey)) == null)
					{
						busIds = new StringList();
						busIds.addElement(nodeRef);
						logger.logDebug("[addBranchForCheckoutValidation]:Adding to typeSelectedObjectIdsTable for type "+ cacheKey+" selectedIds "+ busIds);
						typeSelectedObjectIdsTable.put(cacheKey,busIds);
	
					}
					else
					{
						busIds = (StringList) busIdsObj;
						busIds.addElement(nodeRef);
					}
					// Instance-like ids are also listed separately for the InstanceOf renamed-from
					// and cloned-from query.
					if(_GlobalConf.isTypeOfClass(nodeType, "TYPE_INSTANCE_LIKE")){
					    selectedInstanceObjectIdList.addElement(nodeRef);
					}
				}
				// A selected family validates any instances deferred earlier and is remembered for
				// the inactive-instance pass; this happens even if the family's busid was seen
				// before.
				if(_GlobalConf.isTypeOfClass(nodeType, "TYPE_FAMILY_LIKE")){
					this.validateUnselectedInstanceForFamily(context,nodeRef, workingSetInfo);
					familyLikeIds.add(nodeRef);
				}
            }else{
              // For an unselected instance, traversal order matters: if its family was already
              // validated the instance is validated now, otherwise it is stored until the family
              // node is reached.
              if(_GlobalConf.isTypeOfClass(nodeType,
                  "TYPE_INSTANCE_LIKE")
                  && familyID != null){
                  if(_validatedNodesTable.containsKey(familyID)){
                      retStatus = addCandidateNodeInfo(context,cadObjectRequestNode,
                          workingSetInfo,familyID);
                  }else{
                      storeUnselectedInstance(familyID,cadObjectRequestNode);
                  }
              }
            }
           	// Relationship ids starting with "dummy" are skipped. When the request supplies
           	// relName, basic attributes come from the request node without a database query;
           	// otherwise the id joins the batch query list.
           	String embeddedNodeRID = cadObjectRequestNode.getAttribute("rid");
			// add unselected rel ids only to relationshipSelectClause
			if(( embeddedNodeRID!=null) && (embeddedNodeRID.length() > 0))
			{
			    if(embeddedNodeRID.startsWith("dummy")==false){
			        String relationshipName = cadObjectRequestNode.getAttribute("relName");
			        if(relationshipName!= null && relationshipName.length()> 0){
			            Hashtable attributeNameValueTable = new Hashtable(8);
						// store basic relationship attributes for all selected relationship ids in a hashtable
						attributeNameValueTable.put(RELATIONSHIP_TYPE_NAME,cadObjectRequestNode.getAttribute("relName"));
						attributeNameValueTable.put(RENAMED_FROM, cadObjectRequestNode.getAttribute("renamedFrom"));
						attributeNameValueTable.put(QUANTITY, cadObjectRequestNode.getAttribute("quantity"));
						attributeNameValueTable.put(RELATIONSHIP_MODIFICATION_STATUS, cadObjectRequestNode.getAttribute("relModificationStatus"));
						attributeNameValueTable.put(NEW_TRANSFORMATION_MATRIX,cadObjectRequestNode.getAttribute("transformationMatrix"));
						attributeNameValueTable.put(RELUUID, cadObjectRequestNode.getAttribute("reluuid"));
						attributeNameValueTable.put(MUST_IN_STRUCTURE, cadObjectRequestNode.getAttribute("mustInStructure"));
						relationshipInfoCache.put(embeddedNodeRID,attributeNameValueTable);
						
			        }else{
			            // store all unique relation ids for collective expand
			            _relIdsListForBasicQuery.addElement(embeddedNodeRID);
			        }
				}
			}
            // call recursively for cadobject child node(s)
            Enumeration cadObjectRequestChildren = cadObjectRequestNode.elements();
			
            while ( cadObjectRequestChildren.hasMoreElements() )
            {
                currentChild = (IEFXmlNode)cadObjectRequestChildren.nextElement();
                
                // Only cadobject children are walked as branches; other child elements are ignored
                // here.
                if(currentChild.getName().equals("cadobject"))
                {
                    addBranchForCheckoutValidation( context, currentChild,workingSetInfo,typeSelectedObjectIdsTable,selectedInstanceObjectIdList);
					checkOperationStatus();
                }
            }
					        
        } 
		catch (Exception e) 
		{
            logger.log("[MCADCheckoutHandler.addBranchForCheckoutValidation]"
                + "Exception" + ":", MCADLogger.ERROR);
            Hashtable table = new Hashtable(1);
            table.put("NAME", nodeName);
            // throw server exception
            MCADServerException.createManagedException("IEF0042200129",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200129",table), e);
        }
        return retStatus;
    }

	/**
	 * @param cadObjectRequestNode
	 * @return false only for a non-local checkout with rapid file access enabled
	 */
	private boolean isCopyAttributesAllowed(IEFXmlNode cadObjectRequestNode)
	{
		String isLocalCheckout = cadObjectRequestNode.getAttribute("localcheckout");
		boolean isCopyAttributesAllowed = false;
				
		// Example: rapid file access on with localcheckout "FALSE" gives false; rapid file access
		// off, or localcheckout "true" or any other value, gives true.
		if(_GlobalConf.isRapidFileAccessEnabled() && isLocalCheckout.equalsIgnoreCase("true"))
		{
			isCopyAttributesAllowed = true;
		}
		else if(_GlobalConf.isRapidFileAccessEnabled() && isLocalCheckout.equalsIgnoreCase("false"))
		{
			isCopyAttributesAllowed = false;
		}
		else
		{
			isCopyAttributesAllowed = true;
		}
		return isCopyAttributesAllowed;
	}

	/**
	 * Caches the mapped CAD attribute select clauses for the given type.
	 * @param typeName
	 * @param mxType
	 * @throws MCADException 
	 */
	private void getAttributeToSyncForCheckout(Context context,String typeName, String mxType) throws MCADException
	{
		// if already available in cache return
		Hashtable attributeSelectClauseCADNameTable = null;
		try
		{
			
			// The cache key matches the "type|mxtype" group key used in validation. In
			// download-structure mode nothing is cached, so those types later get no mapped
			// selects.
			if((attributeSelectClauseCADNameTable = (Hashtable) typeAttributeSelectClauseCacheTable.get(typeName+"|"+mxType))==null)
			{
				// There is no need to get this information in case of download structure
				if(!isDownloadStructure)
				{
					// if not then get values from MAP
					attributeSelectClauseCADNameTable = new Hashtable();
					Hashtable mapForPublish = _GlobalConf.getMxCADAttributesMap();
					boolean bGenericDateFormat = false;
					// A request dateformat of exactly "generic" asks the mapping helper for
					// generic date handling.
					String isGenricDate=xmlRootNode.getAttribute("dateformat");
					if(!MCADStringUtils.isNullOrEmpty(isGenricDate) && isGenricDate.equals("generic")){
					    bGenericDateFormat = true;
					}
		            // Without a publish map an empty table is still cached, so this lookup is not
		            // repeated for the type.
		            if(mapForPublish!=null){
		                _generalUtil.populateAttributeSelectClauseCADNameTable(context,mapForPublish,typeName,mxType, attributeSelectClauseCADNameTable, bGenericDateFormat);
		            }
					
					logger.logDebug("[getAttributeToSyncForCheckout]:Adding to typeSelectedObjectIdsTable for type "+ mxType+" attributeSelectClauseCADNameTable "+ attributeSelectClauseCADNameTable);
					typeAttributeSelectClauseCacheTable.put(typeName+"|"+mxType,attributeSelectClauseCADNameTable);
				}
			}
		}
		catch(Exception e)
		{
			MCADServerException.createManagedException("IEF0042200139",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200139"), e);  			
		}
		return;
	}

	/**
	 * This method validates the unselected instance objects which belong to the given family.
	 * @param familyID
	 */
	private void validateUnselectedInstanceForFamily(Context context,String familyID, Hashtable workingSetInfo)throws MCADException{
	    // Replays the stored instance nodes through addCandidateNodeInfo with the family id; nodes
	    // already validated are skipped there by busid.
	    Object unselectedNodesObj = familyIdUnselectedInstanceNodeTable.get(familyID);
        Vector unselectedInstanceNodeTable = null;
        
        if(unselectedNodesObj!=null)
        {
            unselectedInstanceNodeTable = (Vector) unselectedNodesObj;
            for(int i=0;i<unselectedInstanceNodeTable.size();i++)
                addCandidateNodeInfo(context,(IEFXmlNode)unselectedInstanceNodeTable.elementAt(i), workingSetInfo, familyID);
		}
	}
	/**
	 * This method stores an unselected instance node against its family id for further validation
	 * @param familyID
	 */
    private void storeUnselectedInstance(String familyID,IEFXmlNode node){
        Object unselectedNodesObj = familyIdUnselectedInstanceNodeTable.get(familyID);
        Vector unselectedInstanceNodeTable = null;
        if(unselectedNodesObj==null){
            unselectedInstanceNodeTable = new Vector();
        }
        else
        {
            unselectedInstanceNodeTable = (Vector) unselectedNodesObj;
        }
        unselectedInstanceNodeTable.addElement(node);
        familyIdUnselectedInstanceNodeTable.put(familyID,unselectedInstanceNodeTable);
    }

    /**
     * This is a recursive method to process current level node and all its children branch nodes in checkout.
     * @param cadObjectRequestNode, from request
     * @param parentRequestNode, parent request node
     * @param cadObjectResponseNode, to return response
     * @param isTopLevelElement, true if it is of level 1
     * @return boolean TRUE
     * @throws MCADException
     */
    private boolean addBranchForCheckout(Context context,
        IEFXmlNode cadObjectRequestNode, IEFXmlNode parentRequestNode,
        IEFXmlNodeImpl cadObjectResponseNode, boolean isTopLevelElement)
        throws MCADException
    {
        IEFXmlNodeImpl returnNode = null;
        IEFXmlNodeImpl currentChild = null;
        IEFXmlNode childRequestNode = null;
        boolean retStatus = true;

        checkOperationStatus();
        
        try
        {
			// Get Node id.
			String busid = cadObjectRequestNode.getAttribute("id");

            // The request filename becomes the file name reported for unselected nodes.
            String workingSetLocation = cadObjectRequestNode.getAttribute("filename");
            
			// A node with this id is already known (shared node), reuse its response node
           if(_checkedoutObjectsInfo.containsKey(busid) && !("true".equals(isCdmCheckoutEx)))
			{
				// A request id that was already seen reuses its response node, so a shared object
				// appears once in cadobjectlist. Extended CDM mode skips this and builds a fresh
				// node for each occurrence, replacing the map entry.
				currentChild = (IEFXmlNodeImpl) _checkedoutObjectsInfo.get(busid);
                logger.log("[MCADCheckoutHandler.addBranchForCheckout]" + "found shared node in selection!!", MCADLogger.DEBUG);
			}
			else
			{
			        // Unselected nodes get "--" for object id, format and state, keep their
			        // request filename when present, and still get an obsolete status.
			        if(_generalUtil.isNodeSelected(cadObjectRequestNode)){
                    
				        currentChild = createCADObjectNodeForSelectedObject(context,
                            cadObjectRequestNode);
			        }else{
                    String placeholderValue = "--";
                    String busFileName = "--";
                    String cadObjectName = cadObjectRequestNode.getAttribute("name").trim();
                    if(null!=workingSetLocation)
                    {
                        busFileName = workingSetLocation;
                    }
                    updateObsoluteStatus(context,cadObjectRequestNode);
                    currentChild = getResponseNode(context, placeholderValue, cadObjectName,
                        placeholderValue, placeholderValue, busFileName, cadObjectRequestNode);
                }
				// Now add this node to response node drop
				_cadobjectlistNode.addNode(currentChild);
				
				// now add this node to hashtable
				_checkedoutObjectsInfo.put(busid, currentChild);
			}
           // For open-from-web, when the object is a version object and is the active version of
           // its major, the response busid and oid are replaced by the major's id. The
           // relationship names in these selects are written literally.
           if(isOpenFromWeb)
           {
        	   String oidAttr = currentChild.getAttribute("busid");
        	   if(oidAttr!=null)
        	   {
        		   StringList oList = new StringList(1);
                   oList.addElement(oidAttr);
                   String[] oidToOpenList = new String[oList.size()];
                   oList.toArray(oidToOpenList);
                   String attrIsVersionObjAtttrSelect ="attribute["+MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject")+"]";
                   String fromActiveVersionSelect = "from[VersionOf].to.from[Active Version].to.id";
                   String fromVersionOfSelect = "from[VersionOf].to.id";
                   StringList attrData = new StringList(3);
                   attrData.addElement(attrIsVersionObjAtttrSelect);
                   attrData.addElement(fromActiveVersionSelect);
                   attrData.addElement(fromVersionOfSelect);
                   BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(context, oidToOpenList, attrData);
                   BusinessObjectWithSelect busObject = (BusinessObjectWithSelect)busSelectList.elementAt(0);
                   String isVersionObjectAttr = busObject.getSelectData((attrIsVersionObjAtttrSelect));
                   String activeVersionId = busObject.getSelectData((fromActiveVersionSelect));
                   if(Boolean.valueOf(isVersionObjectAttr) 
                        && activeVersionId.equals(oidAttr)){
                	   String fromVersionObjId =  busObject.getSelectData((fromVersionOfSelect));
                	   currentChild.setAttributeValue("busid", fromVersionObjId);
                	   currentChild.setAttributeValue("oid", fromVersionObjId);
                   }
        	   }
           }
			
            // return node(means parent) is used for relationships below.
            returnNode = getReturnStructureNode(currentChild);
            cadObjectResponseNode.addNode(returnNode);

            /**
             * update All relationship info for parentnode and also
             * to the childnode, relationship info will be with all attributes if it is
             * not added yet into the relationship list node.
             */
            if(!isTopLevelElement && parentRequestNode!=null && !(isDownloadStructure))
            {
                updateReturnNodeForRelatinshipInfo(context,parentRequestNode,cadObjectRequestNode,returnNode);
            }
            // call recursively for cadobject child node(s)
            Enumeration cadObjectRequestChildren = cadObjectRequestNode.elements();

            while ( cadObjectRequestChildren.hasMoreElements() )
            {
                childRequestNode = (IEFXmlNode)cadObjectRequestChildren.nextElement();
                
                if(childRequestNode.getName().equals("cadobject"))
                {
                    // The current request node becomes the parent, and its children hang under
                    // this node's structure entry.
                    addBranchForCheckout( context, childRequestNode,cadObjectRequestNode, returnNode, false);
                }
            }
                               
        } 
        catch (Exception e) 
        {
            logger.log("[MCADCheckoutHandler.addBranchForCheckout]" + "Exception" + ":"+ e.getMessage(), MCADLogger.ERROR);
            // throw server exception
            MCADServerException.createManagedException("IEF0042200138",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200138"), e);
        }
        return retStatus;
    }
    /**
     * This method updates the relationship lists for parent,child node
     * first we check whether the parent node is connected to the children node or not,
     * if yes create the relnode for the parentnode and updates the cadobject node for 
     * the parent
     */
    private boolean updateReturnNodeForRelatinshipInfo(Context context,IEFXmlNode parentNode,IEFXmlNode cadobjectRequestNode,IEFXmlNodeImpl cadobjectResponseNode)throws MCADException{
        
        // Only a child request node with a non-empty rid gets a relationship reference; otherwise
        // nothing is added.
        boolean retStatus = true;
		String embeddedNodeRID;
        try{
            embeddedNodeRID = cadobjectRequestNode.getAttribute("rid");
            String dmuSessionName = cadobjectRequestNode.getAttribute("dmusessionname");
    		if(embeddedNodeRID != null && (embeddedNodeRID.length() > 0))
			{
                logger.log("**********"+ cadobjectRequestNode.getAttribute("name")+" : Handle this child Node,........",MCADLogger.INFORMATION);
    			generateRelNodeForRelBlock(context,cadobjectResponseNode,embeddedNodeRID, dmuSessionName,parentNode,cadobjectRequestNode);	
			}
			else
			{
                logger.log(parentNode.getAttribute("name")+" "+parentNode.getAttribute("mxtype")+" : this Parent Node is NOT connected with any child objects",MCADLogger.DEBUG);
			}
        }catch (Exception e) 
        {
            String err4 = "[MCADCheckoutHandler.updateReturnNodeForRelatinshipInfo]"+ " Exception" + ":"+ e.getMessage();
            logger.log(err4,MCADLogger.ERROR);
            // throw server exception
            MCADServerException.createManagedException("IEF0042200140",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200140"), e);
        }
        return retStatus;
    }
    
	private void generateRelNodeForRelBlock(Context context, IEFXmlNodeImpl cadobjectResponseNode, 
			String embeddedNodeRID, String dmuSessionName, IEFXmlNode parentNode,IEFXmlNode cadobjectRequestNode)throws Exception{
		// Each distinct relationship gets one entry in relationshiplist, numbered from _refNumber,
		// and every occurrence adds a small relationship child holding that number to the
		// structure node. Example: rid r1 under top node A, first seen with _refNumber 0, adds
		// list entry rid "0" and child rid "0"; r1 under top node B then gets "1".
		String key = "";
		String topNode = "";
			String relNumber = "";
        IEFXmlNodeImpl relationshipNode = null;
		// All dummy rids share the single key "dummy", so only one list entry is made for them.
		// Their children reference "dummy" rather than a number, while that list entry's rid
		// attribute keeps the number.
		if(embeddedNodeRID.startsWith("dummy"))
		{
			key = "dummy";
		}
		else
		{
			topNode = cadobjectRequestNode.getAttribute("topnode");
			// we need to maintain top node attribute along with rel id. 
			// For two contexts with same rel id, this will solve the problem.
			key = embeddedNodeRID+'|'+topNode;
		}
		
		if((relNumber = (String)_relationshipListNodeIdsTable.get(key))==null)
            {
                relNumber = Integer.toString(_refNumber++);
                relationshipNode = new IEFXmlNodeImpl(1);
                relationshipNode.setName("relationship");
                Hashtable table = new Hashtable(2,1); 
                table.put("rid",relNumber);
                table.put("topnode",topNode);
                relationshipNode.setAttributes(table);
                if(embeddedNodeRID.startsWith("dummy")==false){
    				addAllRelAttributeNodes(context,embeddedNodeRID,dmuSessionName,relationshipNode);
                }else{
                    relNumber= "dummy";
                }
                _relationshipListNodeIdsTable.put(key,relNumber);
                _relatinshipListNode.addNode(relationshipNode);
            }
		
		//***** For Relationships we need to refer to the ID's of the relationship list node 
		//that is defined in the relationhipList block ****
		
		relationshipNode = new IEFXmlNodeImpl(1);
		relationshipNode.setName("relationship"); 
		Hashtable relAttributes = new Hashtable(2); 
		relAttributes.put("rid",relNumber);
		relationshipNode.setAttributes(relAttributes);
		cadobjectResponseNode.addNode(relationshipNode);
	}


    /**
    * If the supplied relid connects version objects, find the id of the matching relationship between the major objects.
    * @param context
    * @param relID
    * @return the relationship id between the major objects, or relID if none is found
    * @throws MCADException
    */
    private String getRelIDBetweenMajorRevisions(Context context, String relID)    
    throws MCADException{
        // Example: a relationship named R from version P.1 to version C.1 with logical id L maps
        // to the R relationship from P's major to C's major whose logicalid is L. If the from end
        // is not a version object, or no match exists, the input id is returned. Errors are
        // printed, and the return in finally yields the current mxID.
        String mxID = relID;
        try {
            StringList busselects = new StringList();
            String[] relID_toQuery = { relID };
            busselects.add("name");
            busselects.add("from.id");
            busselects.add("to.id");
            busselects.add(SELECT_LOGICAL_ID);
            busselects.add(FROM_ATTR_IS_VERSION_OBJECT);
            busselects.add(FROM_FROM_VERSIONOF_TO_ID);
            busselects.add(TO_FROM_VERSIONOF_TO_ID);
            // Get relationship info
            MapList objlistWithRelidInfo = DomainRelationship.getInfo(context,
                    relID_toQuery, busselects);
            if (objlistWithRelidInfo != null && objlistWithRelidInfo.size() > 0) {
                Map  firstRelInfo = (Map)objlistWithRelidInfo.get(0);
                String _isVersionObject = (String) firstRelInfo
                        .get(FROM_ATTR_IS_VERSION_OBJECT);
                if (_isVersionObject != null
                        && _isVersionObject.equalsIgnoreCase("TRUE")) {
                    
                    String _parentMajorRelName = (String) firstRelInfo
                        .get("name");
                    String _parentMajorID = (String) firstRelInfo
                        .get("from.id");
                    String _childMajorID = (String) firstRelInfo
                        .get("to.id");
                    String _connectionLogicalID = (String) firstRelInfo
                        .get(SELECT_LOGICAL_ID);
                    // get both major parent & child objectIds.
                    String _parentMajorOBJID = (String) firstRelInfo
                        .get(FROM_FROM_VERSIONOF_TO_ID);
                    
                    String _childMajorOBJID = (String) firstRelInfo
                        .get(TO_FROM_VERSIONOF_TO_ID);
                    
                    String _businessWhere = "from.id == "
                        + _parentMajorOBJID
                        + " && to.id  == "
                        + _childMajorOBJID
                        + " && logicalid == "
                        + _connectionLogicalID;
                    StringList selectStmtRel = new StringList(1);
                    selectStmtRel.addElement("id[connection]");
                    
                    DomainObject _parentMajorObj = new DomainObject(
                            _parentMajorOBJID);
                    // A one-level expansion from the parent major along the same relationship
                    // name, filtered by the to-id and logical id built above.
                    MapList actualrel = _parentMajorObj.getRelatedObjects(context,
                            _parentMajorRelName, "*", null, selectStmtRel,
                            false, true, (short) 1, null, _businessWhere);
                    
                    if (actualrel != null && actualrel.size() > 0)
                    {
                        mxID = (String)((Map)actualrel.get(0)).get("id[connection]");
                    }
                    
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally     {
            return mxID;
        }
        
    }
    /**
	 * Adds the relationship attributes cached for the given relationship id to the relationship node.
	 */
    private boolean addAllRelAttributeNodes(Context context,String selectedObjectId, 
        String DMUSessionName, IEFXmlNodeImpl relationshipNode)throws MCADException{
    	
        // Expects an entry for this id in relationshipInfoCache, filled during validation or by
        // the batch query. The CAD relationship name comes from the global mapping of the stored
        // relationship type.
        boolean retStatus = true;
        Hashtable relAttributeTable = (Hashtable) this.relationshipInfoCache.get(selectedObjectId);
        String cadType = (String)relAttributeTable.get(RELATIONSHIP_TYPE_NAME);
        String _cadType = _GlobalConf.getCADRelFromMxRel(cadType);
        String typeName = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipUUID");
        try {
		    relationshipNode.setAttributeValue("cadrelationship", _cadType);

            String renamedFrom = (String)relAttributeTable.get(RENAMED_FROM);
            String newQuantity = (String)relAttributeTable.get(QUANTITY);
            
            // When the relationship type has the Relationship UUID attribute but no value is
            // stored, the client gets an mxid instead, resolved to the matching major-level
            // relationship for version connections; a non-empty UUID is sent as reluuid.
            boolean attrRelUUID = _generalUtil.doesAttributeExistsOnRelationship(context, cadType,
                    typeName);
			
            String repInstVal = "";
            repInstVal = (String)relAttributeTable.get(PARENT_INSTANCE_NAME);

            if(repInstVal != null && !repInstVal.equals("")) {
                relationshipNode.setAttributeValue("parentinstancename", repInstVal);
            }
            String relUUID = (String) relAttributeTable.get(RELUUID);
            if(attrRelUUID && (relUUID == null || "".equals(relUUID)) ) {
                relationshipNode.setAttributeValue("mxid", getRelIDBetweenMajorRevisions(context, selectedObjectId));
            } else {
                if(relUUID!=null && relUUID.equals("")==false){
                    relationshipNode.setAttributeValue("reluuid", relUUID);
                }
            }

            String mustInStructureVal = "";
            mustInStructureVal = (String)relAttributeTable.get(MUST_IN_STRUCTURE);
            if(mustInStructureVal != null && !mustInStructureVal.equals("")) {
                relationshipNode.setAttributeValue("mustinstructure", mustInStructureVal);
            }

            // A non-empty renamed-from value is normalized by MCADUtil before it is added as an
            // attribute node.
            if(renamedFrom.length() > 0)
            {
    			renamedFrom = MCADUtil.getCorrectRenamedFromVal(renamedFrom);
            }

            // Renamed-from and quantity nodes are named by their actual attribute names, while the
            // transformation node is named "newtransform". Modification status and transformation
            // are filtered by DMU session first.
            setOneAttributeXMLNode(context,renamedFromAttrName,renamedFromAttrName,renamedFrom, relationshipNode);
            setOneAttributeXMLNode(context,quantityAttName,quantityAttName,newQuantity, relationshipNode);
        
            String modificationStatus = (String)relAttributeTable.get(RELATIONSHIP_MODIFICATION_STATUS);

			modificationStatus = util.filterDMUSessionData(DMUSessionName,modificationStatus);
            relationshipNode.setAttributeValue("modificationstatus", modificationStatus);
            String newTransformationMatrix = (String)relAttributeTable.get(NEW_TRANSFORMATION_MATRIX);
            newTransformationMatrix = util.filterDMUSessionData(DMUSessionName,newTransformationMatrix);
            setOneAttributeXMLNode(context,newTransformAttName,"newtransform",newTransformationMatrix,relationshipNode);
            
    		// Custom relationship attribute nodes from createCustomRelationshipAttributes are
    		// appended last.
    		Vector customRelAttributeNodes = (Vector)selectedRelIdAttributeDataTable.get(selectedObjectId);
    		if(customRelAttributeNodes!=null && customRelAttributeNodes.size() > 0)
    		{
    			for(int i=0;i<customRelAttributeNodes.size();i++){
    			    relationshipNode.addNode((IEFXmlNode)customRelAttributeNodes.elementAt(i));
    			}
    		}
        } catch (Exception e) {
            String err4 = "[MCADCheckoutHandler.addRelAttributeNodes]"
                + " Exception" + ":" + e.getMessage();
            logger.log(err4, MCADLogger.ERROR);
            Hashtable table = new Hashtable(1);
            table.put("RELNAME", _cadType);
            // throw server exception
            MCADServerException.createManagedException("IEF0042200142",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200142",table), e);
        }
        return retStatus;
    }
    /**
     * Returns the text between exactly two "$$" tokens; for example "$$from.name$$" gives
     * "from.name", while one, three or more tokens give null. The search resumes two characters
     * after each match, so tokens do not overlap.
     */
    private String subStringOfBasicSelectable(String relMapAttr) {
    	String substr = null;
    	try{
	    	String token = "$$";
	    	int index =relMapAttr.indexOf(token);
	    	int occur = 0;
	    	ArrayList indexList = new ArrayList();
	    	while(index>=0){
		        indexList.add(Integer.valueOf(index));
		        index = relMapAttr.indexOf(token, index+2);
		        occur++;
	    	}
	    	// This check sees there are only two tokens $$. 
	    	// If there are 1 or 3 or 5 etc we ignore this condition 
	    	// hence leaving it null
	    	if(occur==2){
		    	substr = relMapAttr.substring(((Integer) indexList.get(0)).intValue()+2,((Integer) indexList.get(1)).intValue());
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return substr;
	}

    /** This method collects the mapped custom relationship attributes from the preference.
     * @param mappedRelAttribute table filled with relationship name vs (select expression vs CAD attribute names)
     */
    private boolean getMappedCustomRelAttributes(Hashtable mappedRelAttribute) throws MCADException{
        // Parses the relationship mapping text line by line. A line "RelName,MxAttr|Prop,CadAttr"
        // adds CadAttr to mappedRelAttribute[RelName]["attribute[MxAttr]"]. An MxAttr written as
        // "$$select$$" uses the raw select between the tokens, and several CAD names for one
        // select accumulate in its Vector.
        boolean retStatus = true;
		try{
	        String mxCADRelAttrContent = _GlobalConf.MxCADRelAttributesMapToString();
	        String seperator = "\n";
	        StringTokenizer mxCADAttrTokenizer = new StringTokenizer(mxCADRelAttrContent, seperator);
	       
	        while(mxCADAttrTokenizer.hasMoreTokens()){
	            Vector cadAttrValues = null;
	            String mxCADRelAttrName = mxCADAttrTokenizer.nextToken().trim();
	            StringTokenizer relAttrTokenizer = new StringTokenizer(mxCADRelAttrName, "|");
	           	if(relAttrTokenizer.hasMoreTokens()){
	                String mxMainRel	= relAttrTokenizer.nextToken().trim();
	                StringTokenizer relValTokenizer = new StringTokenizer(mxMainRel, ",");
	               	if(relValTokenizer.hasMoreTokens()){
		                String relationshipName = relValTokenizer.nextToken().trim();
		                // if property is not null
		               	if(relValTokenizer.hasMoreTokens()){
		                    String mxRelAttrName = relValTokenizer.nextToken().trim();
		                    Object cadAttributes  = null;
		                    // The relationship entry is created as soon as a relationship name and
		                    // Matrix attribute are present, even if the line has no CAD part.
		                    if((cadAttributes = mappedRelAttribute.get(relationshipName))==null)
		                    {
		                        cadAttributes = new Hashtable(6);
		                        mappedRelAttribute.put(relationshipName,cadAttributes);
		                    }
		                   	if(relAttrTokenizer.hasMoreTokens()){
			                    String cadMainObj	= relAttrTokenizer.nextToken().trim(); 
			                    StringTokenizer cadValueTokenizer = new StringTokenizer(cadMainObj, ",");
			                    if(cadValueTokenizer.hasMoreTokens()){	
			                        // The CAD property name is read and discarded; only the CAD
			                        // attribute name after the comma is used.
			                        cadValueTokenizer.nextToken().trim();//This is used to get the property name, but not required
			                        String cadRelAttrName = cadValueTokenizer.nextToken().trim();
									String attributeExpression = "";
									logger.log("cadRelAttrName is "+cadRelAttrName,MCADLogger.INFORMATION);
									logger.log("mappedMxRelAttrName is "+mxRelAttrName,MCADLogger.INFORMATION);
									
									if(mxRelAttrName.startsWith("$$")){
										attributeExpression = subStringOfBasicSelectable(mxRelAttrName);
										logger.log("mappedAttrExpression is "+attributeExpression,MCADLogger.INFORMATION);

									}else{
										attributeExpression = "attribute["+mxRelAttrName+"]";
									}
									
	                                if(((Hashtable)cadAttributes).containsKey(attributeExpression)){
	                                    ((Vector) ((Hashtable)cadAttributes).get(attributeExpression)).addElement(cadRelAttrName);
	                                }
	                                else {
	                                    cadAttrValues = new Vector();
	                                    cadAttrValues.addElement(cadRelAttrName);
	                                    ((Hashtable)cadAttributes).put(attributeExpression,cadAttrValues);
	                                }
			                        logger.log("Adding mappedAttrExpression "+ attributeExpression +" cadRelAttrName "+ cadRelAttrName,MCADLogger.DEBUG);
				                }
		                   	}
		               	}	               
	          		}		
	           	}
			}
		}catch (Exception e) {
	        String err4 = "[MCADCheckoutHandler.addRelAttributeNodes]"
	            + " Exception" + ":" + e.getMessage();
	        logger.log(err4, MCADLogger.ERROR);
	        // throw server exception
	        MCADServerException.createManagedException("IEF0042200143",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200143"), e);
		}
        return retStatus;
    }
    
    /**
     * Adds a child attribute node named mxName whose type attribute is the data type of the
     * attribute symName.
     */
    private void setOneAttributeXMLNode(Context context,String symName, String mxName, String valueSet,IEFXmlNodeImpl cadRelationshipNode)
    {
        String typeValue;
        IEFXmlNodeImpl rarts1 = _generalUtil.createAttributeNode(mxName, valueSet);
        Hashtable attributeTable3 = new Hashtable(1,1);	
		
		typeValue = util.getTypeForAttribute(context,symName);	
        attributeTable3.put("type",typeValue);
        rarts1.setAttributes(attributeTable3);
        
        cadRelationshipNode.addNode(rarts1);
    }

    private IEFXmlNodeImpl getReturnStructureNode(IEFXmlNodeImpl cadobjectNode)
    {
        IEFXmlNodeImpl structObjectNode = new IEFXmlNodeImpl(1);
        
        structObjectNode.setName("cadobject");
        String cadid = cadobjectNode.getAttribute("cadid");
                
        Hashtable structureattrib = new Hashtable(1,1);
        structureattrib.put("cadid",cadid);

        structObjectNode.setAttributes(structureattrib);
        
        return structObjectNode;
    }
	
	private boolean addCandidateNodeInfo(Context context,IEFXmlNode objectRequestNode, Hashtable workingSetInfo,String previewAttribute) throws MCADException{		
		// Adds one request node to the working set the first time its busid is seen and returns
		// true; a repeated busid returns false and changes nothing. previewAttribute carries the
		// family id that the callers pass.
		boolean retStatus = false;
		
        String docBusId = objectRequestNode.getAttribute("busid");
        
        // this check is to prevent shared reference objects to be processed twice
        if(!(_validatedNodesTable.containsKey(docBusId)))
        {
            String dirNameForCDMCheckout = objectRequestNode.getAttribute("dirname");
            String lockedForCDMCheckout = objectRequestNode.getAttribute("lock");
            String hashCodeForCDMCheckout = objectRequestNode.getAttribute("hashcode");
            String fileModificationStampCDMCheckout = objectRequestNode.getAttribute("filemodificationstamp");
            String typeName = objectRequestNode.getAttribute("type");
            String urlPath = objectRequestNode.getAttribute("urlPath");
            String fileName = objectRequestNode.getAttribute("filename");
            String targetFileName = objectRequestNode.getAttribute("targetfilename");
            if(null==targetFileName || "".equals(targetFileName)){
                targetFileName = fileName;
            }
                
            try{
            	// For Inventor instance-like nodes, the lowercased name of the family object is
            	// appended to the directory as a subfolder. Example: "C:\work" with family
            	// "Bracket" on a Windows client becomes "C:\work\bracket"; a directory already
            	// ending in the separator gets no second one.
            	if(integrationName.equalsIgnoreCase("Inventor") && _GlobalConf.isTypeOfClass(typeName, "TYPE_INSTANCE_LIKE"))
                {
                	BusinessObject _bus = new BusinessObject(previewAttribute);
            		_bus.open(context, false);	
            		String previewAttributeValue = _bus.getName();
            		_bus.close(context);
            		if(previewAttributeValue!=null && !previewAttributeValue.equals(""))
            		{
            			if(dirNameForCDMCheckout.endsWith(fileSeparator)) {
            				dirNameForCDMCheckout = dirNameForCDMCheckout+previewAttributeValue.toLowerCase(); 
            			} else {
            			dirNameForCDMCheckout = dirNameForCDMCheckout+fileSeparator+previewAttributeValue.toLowerCase();
            			}
            		} 
                }
            } catch (Exception e) 
            {	
                logger.log("[MCADCheckoutHandler.addCandidateNodeInfo]" + "Exception" + ":" + e.getMessage(), MCADLogger.ERROR);
                // throw server exception
                MCADServerException.createManagedException("IEF0042300144",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042300144"), e);
            }
            if(hashCodeForCDMCheckout==null)
            {
                hashCodeForCDMCheckout = "";
            
            }
            
            if(fileModificationStampCDMCheckout==null)
            {
            	fileModificationStampCDMCheckout = "";
            
            }
            
            // A non-empty urlPath replaces the directory as the working-set location and marks the
            // entry for URL renewal.
            boolean isUrlRenewNeeded = false;
            if(!MCADStringUtils.isNullOrEmpty(urlPath))
            {
            	isUrlRenewNeeded = true;
            }
            // The working set is updated only when the file name equals the target file name,
            // which is also the case when no target file name was sent.
            if(fileName.equals(targetFileName)){
	            if(isUrlRenewNeeded)
	            {
	            	_generalUtil.updateWorkingSetInfoTableForCheckout(workingSetInfo,docBusId,urlPath,lockedForCDMCheckout, hashCodeForCDMCheckout,fileModificationStampCDMCheckout, isUrlRenewNeeded);
	            }
	            else
	            {
	            	_generalUtil.updateWorkingSetInfoTableForCheckout(workingSetInfo,docBusId,dirNameForCDMCheckout,lockedForCDMCheckout, hashCodeForCDMCheckout,fileModificationStampCDMCheckout, isUrlRenewNeeded);
	            }
            }
            // Extended CDM mode appends "|" and the file name to the value stored for this busid.
            if(isCdmCheckoutEx!=null && "true".equals(isCdmCheckoutEx)) {
                String value = (String) workingSetInfo.get(docBusId)+ "|" + fileName;
                workingSetInfo.put(docBusId, value);
                logger.log("MCADCheckoutHandler.addCandidateNodeInfo() aadding data to working set for CDM. value  "+value,MCADLogger.DEBUG);    

            }
            
    		_validatedNodesTable.put(docBusId,objectRequestNode);
    		retStatus = true;
    	}
        return retStatus;
    }
    /**
     * Public variant of the method above; the only difference is that the CDM suffix follows the
     * isCdmCheckoutEx argument rather than the handler's field.
     */
    public boolean addCandidateNodeInfo(Context context,IEFXmlNode objectRequestNode, Hashtable workingSetInfo,String previewAttribute,String isCdmCheckoutEx) throws MCADException{      
        boolean retStatus = false;
        
        String docBusId = objectRequestNode.getAttribute("busid");
        
        // this check is to prevent shared reference objects to be processed twice
        if(!(_validatedNodesTable.containsKey(docBusId)))
        {
            String dirNameForCDMCheckout = objectRequestNode.getAttribute("dirname");
            String lockedForCDMCheckout = objectRequestNode.getAttribute("lock");
            String hashCodeForCDMCheckout = objectRequestNode.getAttribute("hashcode");
            String fileModificationStampCDMCheckout = objectRequestNode.getAttribute("filemodificationstamp");
            String typeName = objectRequestNode.getAttribute("type");
            String urlPath = objectRequestNode.getAttribute("urlPath");
            String fileName = objectRequestNode.getAttribute("filename");
            String targetFileName = objectRequestNode.getAttribute("targetfilename");
            if(null==targetFileName || "".equals(targetFileName)){
                targetFileName = fileName;
            }
                
            try{
                if(integrationName.equalsIgnoreCase("Inventor") && _GlobalConf.isTypeOfClass(typeName, "TYPE_INSTANCE_LIKE"))
                {
                    BusinessObject _bus = new BusinessObject(previewAttribute);
                    _bus.open(context, false);  
                    String previewAttributeValue = _bus.getName();
                    _bus.close(context);
                    if(previewAttributeValue!=null && !previewAttributeValue.equals(""))
                    {
                        if(dirNameForCDMCheckout.endsWith(fileSeparator)) {
                            dirNameForCDMCheckout = dirNameForCDMCheckout+previewAttributeValue.toLowerCase(); 
                        } else {
                        dirNameForCDMCheckout = dirNameForCDMCheckout+fileSeparator+previewAttributeValue.toLowerCase();
                        }
                    } 
                }
            } catch (Exception e) 
            {   
                logger.log("[MCADCheckoutHandler.addCandidateNodeInfo]" + "Exception" + ":" + e.getMessage(), MCADLogger.ERROR);
                // throw server exception
                MCADServerException.createManagedException("IEF0042300144",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042300144"), e);
            }
            if(hashCodeForCDMCheckout==null)
            {
                hashCodeForCDMCheckout = "";
            
            }
            
            if(fileModificationStampCDMCheckout==null)
            {
                fileModificationStampCDMCheckout = "";
            
            }
            
            boolean isUrlRenewNeeded = false;
            if(!MCADStringUtils.isNullOrEmpty(urlPath))
            {
                isUrlRenewNeeded = true;
            }
            if(fileName.equals(targetFileName)){
                if(isUrlRenewNeeded)
                {
                    _generalUtil.updateWorkingSetInfoTableForCheckout(workingSetInfo,docBusId,urlPath,lockedForCDMCheckout, hashCodeForCDMCheckout,fileModificationStampCDMCheckout, isUrlRenewNeeded);
                }
                else
                {
                    _generalUtil.updateWorkingSetInfoTableForCheckout(workingSetInfo,docBusId,dirNameForCDMCheckout,lockedForCDMCheckout, hashCodeForCDMCheckout,fileModificationStampCDMCheckout, isUrlRenewNeeded);
                }
            }
            if(isCdmCheckoutEx!=null && "true".equals(isCdmCheckoutEx)) {
                String value = (String) workingSetInfo.get(docBusId)+ "|" + fileName;
                workingSetInfo.put(docBusId, value);
                logger.log("MCADCheckoutHandler.addCandidateNodeInfo() aadding data to working set for CDM. value  "+value,MCADLogger.DEBUG);    

            }
            
            _validatedNodesTable.put(docBusId,objectRequestNode);
            retStatus = true;
        }
        return retStatus;
    }

    /**
     * For each selected family, every object returned by the recursive family-structure lookup
     * that was not validated gets a working-set entry at the family's location, with lock "false"
     * and an empty hash code and modification stamp. Exceptions are caught and ignored, so entries
     * added before a failure stay.
     */
    private void addInactiveInstancesToWorkingSet(Context context,ArrayList familyIDsList,Hashtable workingSetInfo)throws MCADException{
        
        try{
            for(int i=0;i<familyIDsList.size();i++){
                checkOperationStatus();
                String familyId = (String)familyIDsList.get(i);
                IEFXmlNode objectRequestNode = (IEFXmlNode)_validatedNodesTable.get(familyId);
                
                String dirName = objectRequestNode.getAttribute("dirname");
                String urlPath = objectRequestNode.getAttribute("urlPath");
                objectRequestNode.getAttribute("lock");

                String hashCode= "";
                
                boolean isUrlRenewNeeded = false;
                if(!MCADStringUtils.isNullOrEmpty(urlPath))
                {
                	isUrlRenewNeeded = true;
                }
    
                
                // Inventor appends the lowercased family object name as a subfolder, as
                // addCandidateNodeInfo does for instances.
                if(integrationName.equalsIgnoreCase("Inventor")){
                    BusinessObject bus = new BusinessObject(familyId);
                    bus.open(context, false);
                    String majorBusName = bus.getName();
                    if(majorBusName!=null && !majorBusName.equals(""))
                    {
                        dirName = dirName+fileSeparator+majorBusName.toLowerCase();
                    }
                    bus.close(context);
                }

                String lock = "false";
                String[] objectsId = new String[1];
                objectsId[0] = familyId;
                // The family id is the single root of the recursive lookup.
                ArrayList inactiveInstancesInfo = _generalUtil.getFamilyStructureRecursively(context,objectsId,new Hashtable(), null);
                for(int count=0;count<inactiveInstancesInfo.size();count++){
                    String inactiveObject =(String)inactiveInstancesInfo.get(count);
                    if(!_validatedNodesTable.containsKey(inactiveObject)){
                        if(isUrlRenewNeeded)
                        {
                        	_generalUtil.updateWorkingSetInfoTableForCheckout(workingSetInfo,inactiveObject,urlPath,lock, hashCode, hashCode, isUrlRenewNeeded);
                        }
                        else
                        {
                        	_generalUtil.updateWorkingSetInfoTableForCheckout(workingSetInfo,inactiveObject,dirName,lock, hashCode, hashCode, isUrlRenewNeeded);
                        }
                    }
                }
            }
        }catch (Exception e) 
		{	

		}
    }    

	/**
	 * This method returns key information which needs to be forwaded to client in response node
	 * This information is extrated from request node, as well as from Matrix 
	 * @param context
	 * @param busObjectID
	 * @param BusObjectName
	 * @param BusObjectFormat
	 * @param modificationState
	 * @param additionalData file name(s)
	 * @param objectRequestNode
	 * @return
	 * @throws Exception
	 */
	private IEFXmlNodeImpl getResponseNode(Context context, String busObjectID, String BusObjectName, String BusObjectFormat, String modificationState, String additionalData, IEFXmlNode objectRequestNode)throws Exception
    {
        // Builds one cadobject response node. It copies many request attributes, replaces null
        // ones with empty strings, and adds family, renamed-from/cloned-from, standard-attribute,
        // working-set and file-ticket data.
        checkOperationStatus();
        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("cadobject");
        Hashtable busAttr = new Hashtable(60, 1);

        String parentID = "";
        String renamedFromValue = "";
        String clonedFromValue = "";
        String capturedFileName = "";

		String mxType = objectRequestNode.getAttribute("mxtype");
        String mxVersion = objectRequestNode.getAttribute("mxversion");
        // The trimmed request type drives every type-class check and the working-set lookup below.
        String embONodeType = objectRequestNode.getAttribute("type").trim(); //exclude the Model text portion from the type
        String busobjectID = objectRequestNode.getAttribute("busid").trim();
        String selected = objectRequestNode.getAttribute("selected");
        String checkCheckout = objectRequestNode.getAttribute("CheckCheckout");
        String lock = objectRequestNode.getAttribute("lock");
		String lockedBy = objectRequestNode.getAttribute("lockedby");
        String isObjectLockable = objectRequestNode.getAttribute("islockable");
        String isDownloadable = objectRequestNode.getAttribute("isdownloadable");
        String targetFileName = objectRequestNode.getAttribute("targetfilename");
        String download = objectRequestNode.getAttribute("download");
        String lid = objectRequestNode.getAttribute("lid");
        String phid = objectRequestNode.getAttribute("phid");
        String filedate = objectRequestNode.getAttribute("filedate");
        String objectCreated = objectRequestNode.getAttribute("objectcreated");
        String objectModified = objectRequestNode.getAttribute("objectmodified");
		String latestVersion = objectRequestNode.getAttribute("latestversion");
		String versionPhid = objectRequestNode.getAttribute("versionphid");
        String isLatestRevLockable = objectRequestNode.getAttribute("islatestrevlockable");
		String majorID = objectRequestNode.getAttribute("majorid");
		String connectedParentid = objectRequestNode.getAttribute("connectedParentid");
		String status = objectRequestNode.getAttribute("status");
        String hashCodeVal = objectRequestNode.getAttribute("hashcode");
		String instanceUpdateStamp = objectRequestNode.getAttribute("instanceupdatestamp");
		String connectedFolderInfo = objectRequestNode.getAttribute("connectedFolderInfo");
		String latestRevisionLocker = objectRequestNode.getAttribute("latestrevisionlocker");
		String iefLockInformation = objectRequestNode.getAttribute("iefLockInformation");
		String latestIefLockInformation = objectRequestNode.getAttribute("latestiefLockInformation");
		String objState = objectRequestNode.getAttribute("objState");
		String objStateId = objectRequestNode.getAttribute("objStateId");
		String latestVersionOfLatestRevision = objectRequestNode.getAttribute("latestVersionOfLatestRevision");

        // A node requested for locking with an empty lockedby is reported with the current user as
        // locker; a null lockedby becomes an empty string further down instead.
        if(null!=lock && "true".equals(lock) && "".equals(lockedBy))
        {
            lockedBy = context.getUser();
        }
        
        // new attributes for classification
        String connectedFolderPath = objectRequestNode.getAttribute(MCADUtil.CONNECTED_FOLDER);
        String connectedFolderID = objectRequestNode.getAttribute(MCADUtil.CONNECTED_FOLDER_ID);
        String connectedFolderTitle = objectRequestNode.getAttribute(MCADUtil.CONNECTED_FOLDER_TITLE);
                              
        if(connectedFolderPath == null)
        {
            connectedFolderPath = "";
        }
        
        if(connectedFolderID == null)
        {
        	connectedFolderID = "";
        }
        
        if(connectedFolderTitle == null)
        {
        	connectedFolderTitle = "";
        }
        
        if(null==isLatestRevLockable)
        {
            isLatestRevLockable = "";
        }
        
        if(lockedBy == null)
        {
            lockedBy = "";
        }
        
        if(isObjectLockable == null)
        {
            isObjectLockable = "";
        }
        
        if(isDownloadable == null)
        {
            isDownloadable = "";
        }
        
        if(null==targetFileName){
            targetFileName = "";
        }
        
        if(download == null)
        {
        	download = "";
        }
        
        if(lid == null)
        {
        	lid = "";
        }
        
        if(phid == null)
        {
            phid = "";
        }
        
        if(filedate == null)
        {
        	filedate = "";
        }
        String familyName = "";
        String parentattrValue = "";
        String parentFileName = "";
        String modifiedCadAttributesValueHolder = "";
        String oid  = objectRequestNode.getAttribute("oid");
        if(oid!=null && !oid.equals(""))
        {	
        	 oid = oid.trim();
        }
        try {
            // Family data come from the validated family request node when there is one. Otherwise
            // they come from the family object in the database: its name, its Title attribute, and
            // its first file name prefixed by this node's dirname.
            String myParentId = objectRequestNode.getAttribute("familyid");
            String cadobjectname = objectRequestNode.getAttribute("filename");
            if (myParentId != null && !myParentId.trim().equals("")) {
                parentID = myParentId.trim();
                if(_validatedNodesTable.containsKey(myParentId)){
                    IEFXmlNode parentNode = (IEFXmlNode) _validatedNodesTable.get(myParentId);
                    familyName = parentNode.getAttribute("name");
                    parentattrValue = parentNode.getAttribute("title");
                    if(null==parentattrValue){
                      parentattrValue = parentNode.getAttribute("filename");
                    }

					// The family file path is dirname + separator + filename, or just filename
					// when dirname is empty. Example: "C:\w" and "fam.prt" give "C:\w\fam.prt" for
					// a Windows client.
					if((parentNode.getAttribute("dirname").equals("")))
					{
	                    parentFileName = parentNode.getAttribute("filename");
					}
                    else
                    {
                    	parentFileName = parentNode.getAttribute("dirname")+fileSeparator+parentNode.getAttribute("filename");
                    }
                }else{
                    BusinessObject familyObject = new BusinessObject(myParentId);
                    familyObject.open(context,false);
                    familyName = familyObject.getName();
                    parentattrValue = util.getAttributeForBO(context, familyObject,MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));
                    FileList familyFileList = familyObject.getFiles(context);
					if(null!=familyFileList && false == familyFileList.isEmpty())
					{
						String dirNameVal = objectRequestNode.getAttribute("dirname");
						if(dirNameVal!=null){
							matrix.db.File familyFile = (matrix.db.File) familyFileList.get(0);
							if((dirNameVal.equals(""))){
								if(familyFile!=null)
								{
									parentFileName = familyFile.getName();
								}
							}else{
								if(familyFile!=null)
								{
									parentFileName = dirNameVal+fileSeparator+familyFile.getName();
								}
							}
						}
					}
                    
                    familyObject.close(context);
                }
            }
	    // The family title loses its extension, for example "fam.prt" becomes "fam", before it is
	    // used to name instances.
	    if(null!=parentattrValue && false == parentattrValue.isEmpty()){
                parentattrValue = MCADUtil.getNameWithoutExtension(parentattrValue);
            } else if(null!=cadobjectname && false == cadobjectname.isEmpty()){
                cadobjectname = MCADUtil.getNameWithoutExtension(cadobjectname);
            }
            
            // Renamed-from, cloned-from and modified CAD attributes come from caches filled during
            // validation, so this block runs only for selected nodes outside download-structure
            // mode.
            if(selected.equalsIgnoreCase("true") && !isDownloadStructure){
            
                if(_GlobalConf.isTypeOfClass(embONodeType,"TYPE_INSTANCE_LIKE")&& selectedInstanceIdAttributeDataTable!=null){
                    StringList infoData =  (StringList) selectedInstanceIdAttributeDataTable.get(busobjectID); 
                    renamedFromValue =(String) infoData.elementAt(0);
                    clonedFromValue =(String) infoData.elementAt(1);
                    // Stored instance renamed-from values lose their first and last character when
                    // longer than two characters, for example "[abc]" becomes "abc".
                    if(renamedFromValue!= null && renamedFromValue.length()> 2){
                        renamedFromValue = renamedFromValue.substring(1,renamedFromValue.length()-1);
                    }
                }else{
                    Vector attrData = (Vector)selectedObjectIdAttributeDataTable.get(busobjectID); 
                    StringList standardAttrData = (StringList)attrData.elementAt(0);
                    renamedFromValue = (String)standardAttrData.elementAt(4);
                }
                modifiedCadAttributesValueHolder = 
                    (String)(((StringList)(((Vector)selectedObjectIdAttributeDataTable.get(busobjectID)).elementAt(0))).elementAt(5));
            }
	    // Major ids are collected here for the read-only pass at the end of doCheckout.
	    if(_GlobalConf.isFileReadOnlyBehaviour()){
            	_majorObjectIDList.addElement(majorID);
            }
	} catch (Exception e) {
            MCADServerException.createManagedException("IEF0042300144",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042300144"), e);
	}
	Hashtable dataTable = (Hashtable) selectedObjectIdStandardAttrDataTable.get(busobjectID);
	String load = objectRequestNode.getAttribute("load");
        String localCheckout = objectRequestNode.getAttribute("localcheckout");
        String dirNameVal1 = objectRequestNode.getAttribute("dirname");
        
		String representation = objectRequestNode.getAttribute("representation");
        String cadID = objectRequestNode.getAttribute("cadid");
		
        // Without a cadid the trimmed request id is used, and the structure node references this
        // value.
        if(null==cadID || cadID.equals(""))
        {
    			cadID = objectRequestNode.getAttribute("id").trim();
        }
        
        String uuid = objectRequestNode.getAttribute("uuid");
        if(uuid == null)
        {
            uuid = "";
        }
        String fileSource = objectRequestNode.getAttribute("fileSource");
        
        if(fileSource == null)
        {
            fileSource = "";
        }
                
                
        // Inventor nodes with a family get the lowercased family name appended as a subfolder,
        // matching the working-set directory built during validation.
        if(integrationName.equalsIgnoreCase("Inventor") &&
            familyName != null && !familyName.equalsIgnoreCase("")) {
            if(dirNameVal1.endsWith(fileSeparator)) {
                dirNameVal1 = dirNameVal1+familyName.toLowerCase(); 
            } else {
                dirNameVal1 = dirNameVal1+fileSeparator+familyName.toLowerCase();
            }
                
        }
        // islocked is derived from whether a locker is known, not from the lock request flag.
        boolean isLockedVal = true;
        if(lockedBy.equals(""))
        {
            isLockedVal = false;
        }

        busAttr.put("majorid", majorID);
        busAttr.put("busid", busobjectID);
        busAttr.put("bustype", mxType);
        busAttr.put("cadid", cadID);
        busAttr.put("name", BusObjectName);
        busAttr.put("mxtype", mxType);
        busAttr.put("mxversion", mxVersion);
        busAttr.put("dirname", dirNameVal1);
	// Format and file name are trimmed; for unselected nodes the format is the "--" placeholder,
	// and so is the file name unless the request supplied one.
	busAttr.put("formatname", BusObjectFormat.trim());
	busAttr.put("filename", additionalData.trim());
	busAttr.put("lid", lid);
	busAttr.put("phid", phid);
	busAttr.put("filedate", filedate);
	// filemodified repeats the filedate value.
	busAttr.put("filemodified",filedate);
	busAttr.put("objectcreated",objectCreated);
	busAttr.put("objectmodified",objectModified);
		
		
	busAttr.put("type", embONodeType);
	busAttr.put("selected", selected);
	busAttr.put("lock", lock);
	busAttr.put("load", load);
	busAttr.put("islocked", String.valueOf(isLockedVal));
	busAttr.put("islockable", isObjectLockable);
	busAttr.put("isdownloadable", isDownloadable);
	busAttr.put("locker", lockedBy);
        busAttr.put("localcheckout", localCheckout);
	busAttr.put("parentid", parentID);
        busAttr.put("renamedfrom", renamedFromValue);
		
        // mxtype is also sent as design attribute
        busAttr.put("design", mxType);      
        busAttr.put("clonedfrom", clonedFromValue);
        busAttr.put("modificationstatus", modificationState);


		// These lock and state attributes are added only when every attribute tested in the
		// condition is present on the request node.
		if(instanceUpdateStamp!=null && connectedFolderInfo!=null && iefLockInformation!=null && latestIefLockInformation!=null && objState!=null && objStateId != null && latestVersionOfLatestRevision != null )
		{
            busAttr.put("instanceupdatestamp", instanceUpdateStamp);
			busAttr.put("connectedFolderInfo", connectedFolderInfo);
            busAttr.put("latestrevisionlocker", latestRevisionLocker);
			busAttr.put("iefLockInformation", iefLockInformation);
			busAttr.put("latestiefLockInformation", latestIefLockInformation);
			busAttr.put("objState", objState);
			busAttr.put("objStateId", objStateId);
			busAttr.put("latestVersionOfLatestRevision", latestVersionOfLatestRevision);
		}

        busAttr.put(MCADUtil.CONNECTED_FOLDER, connectedFolderPath);
        busAttr.put(MCADUtil.CONNECTED_FOLDER_ID, connectedFolderID);
        busAttr.put(MCADUtil.CONNECTED_FOLDER_TITLE, connectedFolderTitle);
		
	if(hashCodeVal == null)
        {
            hashCodeVal = "";
        }
        busAttr.put("hashcode", hashCodeVal);
	if(null != versionPhid){
		    busAttr.put("versionphid", versionPhid);
	}
		
		busAttr.put("uuid", uuid);
		busAttr.put("fileSource", fileSource);
		busAttr.put("familyname", familyName);
		
		// connectedParentid is sent only when the LRD value is non-empty and either the
		// integration name is empty or equals it, ignoring case.
		String lrdUser = _generalUtil.getLRDValue(_integSessionData);
		
		if(null!=lrdUser && lrdUser.length() > 0 && (integrationName == null || integrationName.isEmpty() || lrdUser.equalsIgnoreCase(integrationName)))
		{
			if((connectedParentid == null)||(connectedParentid.length() == 0)){
				connectedParentid = "";
			}
			busAttr.put( CONNECTED_PARENTID, connectedParentid);
		}
		
		if(null!=parentFileName && !"".equals(parentFileName))
		{
			busAttr.put("familyfilepath", parentFileName);
		}
		
		busAttr.put("modifiedcadattributes", modifiedCadAttributesValueHolder);
		busAttr.put("busName", BusObjectName);
		busAttr.put("busRevision", mxVersion);
		busAttr.put("busType", mxType);
		busAttr.put("islatestrevlockable", isLatestRevLockable);
		busAttr.put("download", download);
		busAttr.put("targetfilename", targetFileName);
		if(null!=status){
			busAttr.put("status",status);
		}
		if(null!=checkCheckout){
			busAttr.put("precheckouteval", checkCheckout);
		}
                if(null!=latestVersion){
			    busAttr.put("latestversion", latestVersion);
                }
		// Element 1 of the working-set lookup is the revision recorded there; it is sent as
		// wsversion when non-empty, and any failure of the lookup is ignored.
		try {
			Vector wsInfo = _generalUtil.getTypeRevisionHashCodeModificationStampFromWorkingSet(context,
			        embONodeType, _GlobalConf.getMappedBusTypes(embONodeType),
			        BusObjectName, dirNameVal1, additionalData,sessionDataManager);
			
			if(null!=wsInfo && !wsInfo.isEmpty()){
				String wsRevision = (String) wsInfo.elementAt(1);
				if(null!=wsRevision && !"".equalsIgnoreCase(wsRevision)){
					busAttr.put("wsversion", wsRevision);
				}
			}
		} catch (Exception e) {
			// Dont hamper functionality in case of the below API hampers
		}
		
		if (oid != null && !oid.equals("")) {
            busAttr.put("oid", oid);
        } 
		logger.logDebug("getResponseNode:DEBUG: isDownloadStructure--"+isDownloadStructure);
		logger.logDebug("getResponseNode:DEBUG: type on node--"+embONodeType);
		// Embedded components take their UUID from the database object, overriding the request
		// value.
		if("embeddedComponent".equals(embONodeType)){
			// Get Business Object
					
			BusinessObject _emb_bus = new BusinessObject(busobjectID);	
					
			String uuid_embBus = util.getAttributeForBO(context,_emb_bus,MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-UUID"));
			logger.logDebug("MCADCheckoutHandler : strUUID "+uuid_embBus);
			busAttr.put("uuid", uuid_embBus);
		}
		/*  This one is required only during Download cycle. 
		 *  So the response here contains title.
		 */
		if(isDownloadStructure){
		    BusinessObject _emb_bus = new BusinessObject(busobjectID);
                    String title_embBus = util.getAttributeForBO(context,_emb_bus,MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));
                    logger.logDebug("MCADCheckoutHandler : strTitle "+title_embBus);	                
                    busAttr.put("title", title_embBus);
                    String uuid_embBus = util.getAttributeForBO(context,_emb_bus,MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-UUID"));
                    logger.logDebug("MCADCheckoutHandler : strUUID "+uuid_embBus);
                    busAttr.put("uuid", uuid_embBus);
		}

		// Standard mapped attributes are merged after the earlier keys, so one with the same key
		// replaces them. When object and file names differ, instance-like nodes get a title
		// derived from the family name and family title, and that title is written back into the
		// cached table.
		if(dataTable!=null)
		{
			if(_GlobalConf.isObjectAndFileNameDifferent()){
				String objectTitle = (String)dataTable.get("title");
				if(_GlobalConf.isTypeOfClass(embONodeType, "TYPE_INSTANCE_LIKE")){
				    logger.logDebug("DEC-[MCADCheckoutHandler.getResponseNode] famName:"+familyName+" famTitle = "+parentattrValue);
					objectTitle = (String)(_generalUtil.getIndivisualInstanceName("",objectTitle,familyName,parentattrValue)).get(1);
				}
				dataTable.put("title",objectTitle);
			}
			busAttr.putAll(dataTable);
		}
		// With rapid file access, a checkout ticket is requested for each selected node that has a
		// format and a file name, and capturedfilename is sent for every such selected node, empty
		// when nothing was captured.
		if(_GlobalConf.isRapidFileAccessEnabled() && selected.equalsIgnoreCase("true") && (!isDownloadStructure)){
			if(BusObjectFormat.length()>0 && additionalData.length()>0)
			{
				_mcadMCSeFCSHelper.getCheckoutTicket(busObjectID, BusObjectFormat, additionalData, true, false);
				capturedFileName = getCapturedFileName(busObjectID,BusObjectFormat,additionalData);
			}
			busAttr.put("capturedfilename", capturedFileName);
		}
		checkOperationStatus();
        if (representation != null && representation.length() > 0) {
            busAttr.put("representation", representation);
        } 
        // Request children other than cadobject are carried into the response; cadobject children
        // are handled by the structure recursion instead.
        responseNode.setAttributes(busAttr);
        // now add all children objects
        Enumeration objectRequestChildren = objectRequestNode.elements();
        IEFXmlNode currentNode = null;
        while (objectRequestChildren.hasMoreElements()) {
            currentNode = (IEFXmlNode) objectRequestChildren.nextElement();
			String nodeName = currentNode.getName();
            if (nodeName != null && !nodeName.equalsIgnoreCase("cadobject"))
            	responseNode.addNode(currentNode);
        }
        // Only selected nodes are counted. A shared node reused from _checkedoutObjectsInfo is not
        // built again, so outside extended CDM mode it is counted once.
        if(selected.equalsIgnoreCase("true")){
            this.incrementMetaCurrentCount();
        }
		if(_LocalConf.isTurnDebugOn()){
			logger.log("Checkout cadobject node : "+responseNode.getXmlString(), MCADLogger.DEBUG);
		}
		return responseNode;
	}
	/**
	 * Callers pass the object id, format and file names. A "|"-separated list yields the captured
	 * names joined by "|" in the same order, for example "a|b" gives captured(a)|captured(b). Null
	 * or blank input gives an empty string.
	 */
	private String getCapturedFileName(String parentntBusType, String renamedFromValue, String fileNames ) throws MCADException, MatrixException{
	
		String capturedFileName = "";
		if(fileNames!=null && !fileNames.trim().equals(""))
		{
			if(fileNames.indexOf('|')>-1){
				Enumeration tokens = MCADUtil.getTokensFromString(fileNames, "|");
				while(tokens.hasMoreElements())
				{
					String fileName = (String)tokens.nextElement();
					String _capturedFileName = _generalUtil.getCapturedFileNameForObject(parentntBusType,renamedFromValue,fileName);
					if(capturedFileName.equals("")){
						capturedFileName = _capturedFileName;
					} else {
						capturedFileName = capturedFileName+"|"+_capturedFileName;
					}
				}
			
			} else {
				capturedFileName = _generalUtil.getCapturedFileNameForObject(parentntBusType,renamedFromValue,fileNames);
											
			}
		}
		
		return capturedFileName;
		
	}
	
	/**
	 * Writes the given working-set table through the session data manager, using the CDM variant
	 * in extended CDM mode. The result has the form "status|error", and a status starting with
	 * "false" is reported through createManagedException with the IEF0042200147 message.
	 */
	public void updateWorkingSet( Context context, Hashtable hashTableForWorkingSet, MCADSessionData integSessionData, boolean isCheckoutOnly) throws MCADException
	{
		logger.log("[MCADCheckoutHandler.updateWorkingSet]",MCADLogger.DEBUG);
		MCADSessionDataManager sessionDataManager = new MCADSessionDataManager(context,_integSessionData,integrationName);
		String result = "";
        if(isCdmCheckoutEx!=null && "true".equalsIgnoreCase(isCdmCheckoutEx)){
            result = sessionDataManager.addSessionDataForCDMCheckout(context, hashTableForWorkingSet,true, isCheckoutOnly);
        }else{
            result = sessionDataManager.addSessionDataForCheckout(context, hashTableForWorkingSet,true, isCheckoutOnly);
        }
        
		StringTokenizer scriptOutputReturned = new StringTokenizer(result, "|");
		
		String returnStatus = "";
		String errorStatus = "";
		if(scriptOutputReturned.hasMoreTokens())
			returnStatus = scriptOutputReturned.nextToken();
		if(returnStatus.startsWith("false"))
			{
				if(scriptOutputReturned.hasMoreTokens())
				errorStatus = scriptOutputReturned.nextToken();

				MCADServerException.createManagedException("IEF0042200147",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200147"), null);   				
			}
		
		return;
	}
	
	public Hashtable getWorkingSetInfoTable() {
		
		return _workingSetInfoTable;
	}

	public IEFXmlNodeImpl getResponseCadObjectList() {
		
		return _responseCadObjectList;
	}


	/**
	 * Must be set before getCheckouthandlerResponse so that validation and response building skip
	 * attribute data.
	 */
	public void setDownloadStructure(boolean download) {
	
		isDownloadStructure = download;
	}
    public void setOpenFromWeb(boolean openFromWeb) {
    	
    	isOpenFromWeb = openFromWeb;
    }

	/**
	* Collects the selected objects to be locked and to be recorded in checkout history.
	* @param context
	* @param xmlRootNode
	* @return table of object id vs (action tags, cadobject node)
	* @throws Exception
	*/
	public TreeMap preprocessCheckoutObjects(Context context, IEFXmlNode xmlRootNode) throws Exception{
        
        // Reads a response-shaped packet (info, cadobjectlist) and returns a TreeMap sorted by
        // object id whose values are [action tags, node]. Selected nodes with a file name get a
        // history action. Selected nodes with lock "true" become lock candidates, and after a
        // locker query only those nobody holds are tagged lock.
        checkOperationStatus();
        IEFXmlNode infoNode = MCADXMLUtils.getChildNodeWithName(xmlRootNode, "info");
        IEFXmlNodeImpl cadobjectlistNode = (IEFXmlNodeImpl) MCADXMLUtils.getChildNodeWithName(infoNode, "cadobjectlist");
        TreeMap objectIdInfoHashTable = new TreeMap();
        
        IEFXmlNode cadObjectNode=null;
        
        
        HashSet uniqueLockedObjectIDs = new HashSet();
        HashSet alreadyLocked = new HashSet();
        HashMap child_parent_map = new HashMap();
        HashMap selectedToLogicalIdMap = new HashMap();
        HashMap objectIDToselectedObjectsIdsMap = new HashMap();
        HashMap majorIDs_MinorID=new HashMap();
   
   		// Nodes are keyed by trimmed busid, so duplicate entries collapse to the last one.
   		Enumeration _childNODES = cadobjectlistNode.getChildrenByName("cadobject");
   		while( _childNODES!=null && _childNODES.hasMoreElements()) {
    			IEFXmlNodeImpl listNode = (IEFXmlNodeImpl)_childNODES.nextElement();
    			objectIDToselectedObjectsIdsMap.put(listNode.getAttribute("busid").trim(),listNode);
   		}
   		
   		for (Iterator itr = objectIDToselectedObjectsIdsMap.keySet().iterator(); itr != null && itr.hasNext();) {
    			String busID = (String)itr.next();
    			cadObjectNode = (IEFXmlNode) objectIDToselectedObjectsIdsMap.get(busID); 
    			String objType = cadObjectNode.getAttribute("type");
    			String isLocked = cadObjectNode.getAttribute("lock");
    			String actual_Filename = cadObjectNode.getAttribute("filename").trim();
    			String iefParentID = cadObjectNode.getAttribute("parentid");
    			if(!_generalUtil.isNodeSelected(cadObjectNode)){
    				continue;
    			} else if("true".equalsIgnoreCase(isLocked) && !uniqueLockedObjectIDs.contains(busID) && !isDownloadStructure) {
    				// Instance-like and family-like objects lock their own id. An instance with a
    				// parentid also adds the parent to the lock query and records the child-parent
    				// pair for the final pass.
    				if(_GlobalConf.isTypeOfClass(objType,"TYPE_INSTANCE_LIKE") || _GlobalConf.isTypeOfClass(objType, "TYPE_FAMILY_LIKE"))  {
    					uniqueLockedObjectIDs.add(busID);
    					//HashMap-child_parent_map Map<ChildID,ParentID>
    					if(_GlobalConf.isTypeOfClass(objType,"TYPE_INSTANCE_LIKE") && iefParentID!=null && !iefParentID.trim().equals("")){
    						uniqueLockedObjectIDs.add(iefParentID.trim());
    						child_parent_map.put(busID,iefParentID.trim());
    					}
    				}else{
    					// In extended CDM mode a major object is replaced by its minor whose title
    					// matches the file name, and the minor id is mapped back to the node.
    					if(isCdmCheckoutEx!=null && "true".equals(isCdmCheckoutEx)){
    					    if(!util.isCDMMinorObject(context,busID)){
    					        BusinessObject actualObjID = new BusinessObject(busID);
    					        actualObjID.open(context);
    					        BusinessObject minorObj = util.getCDMMinorObjectWithFileNameAsTitle(context,actualObjID,actual_Filename);
    					        actualObjID.close(context);
    					        if(minorObj!=null){
    					            minorObj.open(context);
    					            String OID = minorObj.getObjectId();
    					            minorObj.close(context);
    					            uniqueLockedObjectIDs.add(OID);
    					            majorIDs_MinorID.put(OID, cadObjectNode);
    					        }
    					    }else{
				            uniqueLockedObjectIDs.add(busID);
			            }
    					}else{
    					    uniqueLockedObjectIDs.add(busID);
    					}
    				}
    			}
   			// The history action is recorded for every selected node with a file name, whether or
   			// not it is locked.
   			if(actual_Filename!=null && !"".equals(actual_Filename)){
        			addObjectForCheckoutHistory(objectIdInfoHashTable, cadObjectNode);
   			}
    		}
   		
   		
		// Merged so the lock loop can find the node by the minor's id.
		if(isCdmCheckoutEx!=null && "true".equals(isCdmCheckoutEx) && majorIDs_MinorID!=null && !majorIDs_MinorID.isEmpty()){
		    objectIDToselectedObjectsIdsMap.putAll(majorIDs_MinorID);
		}
        
		// check if selected objects exists and lock them
		if(uniqueLockedObjectIDs.size() > 0) {
			// Version objects use the id and locker of their VersionOf target, so locking acts on
			// the major; other objects use their own id and locker.
			String slabel = "from[" + REL_VERSION_OF + "].to.";
			String sActiveVersionfromid = "to[" + sRelName + "].from.id";
			String sActiveVersionlocker = "to[" + sRelName + "].from.locker";
            String attrIsVersionObjAtttr ="attribute["+MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject")+"]";
			String[] latestRevisionsOID = new String[uniqueLockedObjectIDs.size()];
			uniqueLockedObjectIDs.toArray(latestRevisionsOID);
			StringList objectSelects = new StringList(8);
			objectSelects.add("id");
			objectSelects.add("type");
			objectSelects.add("locker");
			objectSelects.add(slabel + "id");
			objectSelects.add(slabel + "locker");
			objectSelects.add(sActiveVersionfromid);
			objectSelects.add(sActiveVersionlocker);
            objectSelects.add(attrIsVersionObjAtttr);
			BusinessObjectWithSelectList attributeDetailsList = BusinessObject.getSelectBusinessObjectData(context, latestRevisionsOID, objectSelects);
			
			
			for(int i = 0; i < attributeDetailsList.size(); i++) {
				BusinessObjectWithSelect attributeDetails = (BusinessObjectWithSelect)attributeDetailsList.elementAt(i); 
				String tabid     = attributeDetails.getSelectData("id");
					String type   = attributeDetails.getSelectData("type");
				String IsVersionObject   = attributeDetails.getSelectData(attrIsVersionObjAtttr);
				// A missing version flag is treated as "true".
				if(null==IsVersionObject){
				    IsVersionObject = "true";
				}
				cadObjectNode = (IEFXmlNode) objectIDToselectedObjectsIdsMap.get(tabid); 
				String logicalObjectID = "";
				String locker = "";
				
				// In extended CDM mode the object's own locker decides and no logical id is
				// derived.
				if(isCdmCheckoutEx!=null && "true".equals(isCdmCheckoutEx)){
				    String cdmLocker= attributeDetails.getSelectData("locker");
				    if(null!=cdmLocker && !cdmLocker.equals("") && !cdmLocker.equals(context.getUser())) {
                        // object is under lock by another user. We can not further process this for
                        // any child object.
                        alreadyLocked.add(tabid);
                    } else if(null==cdmLocker || cdmLocker.equals("")){
                        addObjectToLock(objectIdInfoHashTable,tabid,cdmLocker,cadObjectNode);
                    }
                }else{
				    if(Boolean.parseBoolean(IsVersionObject)==false) {
				        logicalObjectID = tabid;
				        locker  = attributeDetails.getSelectData("locker");
				    } else {
					    logicalObjectID = attributeDetails.getSelectData(slabel + "id");               
					    locker  = attributeDetails.getSelectData(slabel + "locker");
				    }
					
					// Example: a lock held by another user puts the id in alreadyLocked; a lock
					// held by the current user adds nothing; no lock holder adds a lock action.
					if(null!=locker && !locker.equals("") && !locker.equals(context.getUser())) {
							// object is under lock by another user. We can not further process this for
							// any child object.					
							alreadyLocked.add(tabid);
					} else if(null==locker || locker.equals("")){
							addObjectToLock(objectIdInfoHashTable,logicalObjectID,locker,cadObjectNode);
					}
				}
				
				selectedToLogicalIdMap.put(tabid,logicalObjectID);
				
				logger.log("[MCADCheckoutHandler.preprocessCheckoutObjects]"+"locking the business object : "+logicalObjectID+" locker :"+locker, MCADLogger.DEBUG);
				
			}
		}
				
		// An instance whose parent is held by another user loses its lock action, which is found
		// through the selected-to-logical id map.
		for (Iterator itr = child_parent_map.keySet().iterator(); itr != null && itr.hasNext();) {
			String strKey = (String)itr.next();
			String strValue =(String) child_parent_map.get(strKey);
			if(alreadyLocked.contains(strValue)){
				// parent is locked by another user, so the child must not be locked either
				removeObjectFromLock((String)selectedToLogicalIdMap.get(strKey),objectIdInfoHashTable);
			}
		}
        return objectIdInfoHashTable;
	}
    /**
     * Removes the lock action for the given object: the whole entry if lock is its only action,
     * otherwise only the lock tag.
     */
	private void removeObjectFromLock(String objectToRemove,TreeMap objectIdInfoHashTable)
    {
    // An entry whose Vector holds the plain element "lock" is removed entirely. Otherwise a tag
    // ending in "|lock" is shortened, for example "history|lock" becomes "history", and the entry
    // stays.
    if(objectIdInfoHashTable.containsKey(objectToRemove))
    {
	   Vector objectInfo = (Vector) objectIdInfoHashTable.get(objectToRemove);
	   if(!(objectInfo.contains("lock")))
	   {
		   String objectInfoExist = (String)objectInfo.elementAt(0);
		   if(objectInfoExist.endsWith("|lock")){
            objectInfo.removeElementAt(0);
            objectInfo.insertElementAt(objectInfoExist.substring(0, objectInfoExist.indexOf("|lock")),0); 
		   }
    }
    else
    {
		   objectIdInfoHashTable.remove(objectToRemove); // this removes Lock
	   }
    }
    }

	/**
	 * This method returns object modification time and update stamp available in Matrix
	 * @param context
	 * @param xmlRootNode
	 * @throws Exception
	 */
	
	public HashMap getObjectModificationTimeStamp(Context context, IEFXmlNode xmlRootNode) throws Exception{
	
		// Queries all cadobject busids at once and returns id to {objectModified, updatestamp};
		// updatestamp is added only when modification events are configured.
		IEFXmlNode infoNode = MCADXMLUtils.getChildNodeWithName(xmlRootNode, "info");
		IEFXmlNodeImpl cadobjectlistNode = (IEFXmlNodeImpl) MCADXMLUtils.getChildNodeWithName(infoNode, "cadobjectlist");
		HashSet cadobjectIdsSet = new HashSet();
		HashMap<String, Map> cadObjectIdTable = new HashMap();
		String busid = "";
		IEFXmlNodeImpl tmpNode = null;
		Enumeration _childNODES = cadobjectlistNode.getChildrenByName("cadobject");
		while( _childNODES!=null && _childNODES.hasMoreElements()) {
			tmpNode = (IEFXmlNodeImpl)_childNODES.nextElement();
			busid = tmpNode.getAttribute("busid").trim();
			cadobjectIdsSet.add(busid);
		}
		
		String[] businessIds = new String[cadobjectIdsSet.size()];
		cadobjectIdsSet.toArray(businessIds);
		StringList objectSelect =new StringList();
		objectSelect.addElement("id");
		objectSelect.addElement("modified.generic");
		objectSelect.addElement("updatestamp");
		BusinessObjectWithSelectList searchResults = BusinessObject.getSelectBusinessObjectData(context, businessIds, objectSelect);
		for(int i = 0; i < searchResults.size(); i++) {
			BusinessObjectWithSelect object = (BusinessObjectWithSelect)searchResults.getElement(i);
			String objectID = (String)object.getSelectData("id");
			String modifiedGeneric = (String)object.getSelectData("modified.generic");
			String updateStamp = (String)object.getSelectData("updatestamp");
			HashMap _temp = new HashMap(2, 1);
			_temp.put("objectModified",modifiedGeneric);
		    if(!_GlobalConf.getModificationEvents().isEmpty())
		    {
			    _temp.put("updatestamp",updateStamp);    	
		    }

			cadObjectIdTable.put(objectID,_temp);
		}
        
		return cadObjectIdTable;
	}

    /** 
       * Locks the objects marked for locking and updates their cadobject nodes.
       */

    public void lockObjectsAndMaintainCheckoutHistory(Context context, TreeMap uniquedObjectIdTable,String strIsLockAccessEnabled) throws MatrixException, MCADException {
    // Walks the map in id order. Entries whose tag contains "lock" are locked and their node is
    // updated; history-only entries are not handled in this loop. Any exception stops the walk,
    // and objects locked before it stay locked.
    try{
        String locker = context.getUser();
                    
        for (Iterator itr = uniquedObjectIdTable.keySet().iterator(); itr != null && itr.hasNext();) {
            boolean canLock = true;
            String busID = (String)itr.next();
            Vector actionsSet = (Vector) uniquedObjectIdTable.get(busID);
                    
            boolean colorLock = ((String) actionsSet.elementAt(0)).indexOf("lock") > -1;
                    
            IEFXmlNodeImpl cadObjectNode = (IEFXmlNodeImpl)actionsSet.elementAt(1);
    
            if(colorLock) {
                        
                BusinessObject bus = new BusinessObject(busID);
                bus.open(context,false);
                logger.log("[MCADCheckoutHandler.lockObjectsAndMaintainCheckoutHistory]"+"Locking object : "+bus.getName(), MCADLogger.DEBUG);
					
				// The lock-access check applies only when the flag string is "true", ignoring
				// case; without access the object is skipped without a message.
				if(null!=strIsLockAccessEnabled && !strIsLockAccessEnabled.equalsIgnoreCase("") && strIsLockAccessEnabled.equalsIgnoreCase("true"))
                {
					if(!_generalUtil.hasLockAccess(bus,context))
                	{
						canLock = false;
					}
                }
				
                if (canLock)
                {
                    
                	bus.lock(context);
					
					// With attribute-modification events, the update stamp is touched only when
					// the type maps a CAD attribute to $$locker$$.
					if(_GlobalConf.isModificationEvent("attributemodification"))
				    {
				    	
				    	String cadType = util.getCADTypeForBO(context,bus);
				    	String sBusType = bus.getTypeName();
						Vector _property = _GlobalConf.getCADAttribute(sBusType, "$$locker$$", cadType);
						if(!_property.isEmpty())
						{
							//modify updatestamp
							util.modifyUpdateStamp(context,busID);
						}
				    	
				    }   
					
                    String dirNameValue =MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);
                    String clientMachineName = _integSessionData.getClientMachineName();
                    
                    // With enforced lock location, the client machine and the directory are stored
                    // on the object when a directory is known.
                    if(_GlobalConf.isEnforceLockLocation())
                    {       
                        if(dirNameValue != null && !dirNameValue.equals(""))
                        {
                        	_generalUtil.addLockInformationToBO(context, bus, clientMachineName, dirNameValue);
                        }
                    }
                    
                    // The node now reports the current user as locker, with lock and islocked set
                    // to "true".
                    Hashtable attrTable = cadObjectNode.getAttributes();
                    attrTable.put("locker", locker);
                    attrTable.put("islocked", "true");
                    attrTable.put("lock", "true"); 
                    cadObjectNode.setAttributes(attrTable);
                }
                bus.close(context);
            }
        }
                
    }
        	catch (Exception e) 
            {	
                logger.log("[MCADCheckoutHandler.lockObjectsAndMaintainCheckoutHistory]" + "Exception" + ":" + e.getMessage(), MCADLogger.ERROR);
                // throw server exception
                MCADServerException.createManagedException("IEF0042200146",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200146"), e);
            }
	}


	/**
	 * This method collects the given cadobject nodes that are to be locked
	 * @param context
	 * @param _childNODES cadobject nodes
	 * @throws Exception
	 */
	public TreeMap lockObjectList(Context context, Enumeration _childNODES) throws Exception{
		// Lock-only variant of preprocessCheckoutObjects for a caller-supplied sequence of nodes.
		// It records no history actions and does no CDM handling, and an instance's parent comes
		// from its familyid attribute. Nodes without a busid are ignored.
		HashMap <String, IEFXmlNodeImpl>objectList = new HashMap <String, IEFXmlNodeImpl>();
		HashSet uniqueLockedObjectIDs = new HashSet();
		HashSet alreadyLocked = new HashSet();
		HashMap child_parent_map = new HashMap();
		TreeMap objectIdInfoHashTable = new TreeMap();
		HashMap objectIDToselectedObjectsIdsMap = new HashMap();
		IEFXmlNodeImpl cadObjectNode=null;
		//Creates existing object list 
		while( _childNODES!=null && _childNODES.hasMoreElements()) {
			cadObjectNode = (IEFXmlNodeImpl)_childNODES.nextElement();
			String _testiefuuid = cadObjectNode.getAttribute("busid");
			if(_testiefuuid!=null && _testiefuuid.length() >0){
				objectList.put(_testiefuuid,cadObjectNode);
			}
		}
		
		for (Iterator itr = objectList.keySet().iterator(); itr != null && itr.hasNext();)
		{
			String busID = (String)itr.next();
			cadObjectNode = objectList.get(busID); 
			String objType = cadObjectNode.getAttribute("type");
			String isLocked = cadObjectNode.getAttribute("lock");
			String iefParentID = cadObjectNode.getAttribute("familyid");
			
			if(!_generalUtil.isNodeSelected(cadObjectNode)){
				continue;
			} else if("true".equalsIgnoreCase(isLocked) && !uniqueLockedObjectIDs.contains(busID) && !isDownloadStructure) {
				if(_GlobalConf.isTypeOfClass(objType,"TYPE_INSTANCE_LIKE") || _GlobalConf.isTypeOfClass(objType, "TYPE_FAMILY_LIKE"))  {
					uniqueLockedObjectIDs.add(busID);
					//HashMap-child_parent_map Map<ChildID,ParentID>
					if(_GlobalConf.isTypeOfClass(objType,"TYPE_INSTANCE_LIKE") && iefParentID!=null && !iefParentID.trim().equals("")){
						uniqueLockedObjectIDs.add(iefParentID.trim());
						child_parent_map.put(busID,iefParentID.trim());
					}
				}else{
					uniqueLockedObjectIDs.add(busID);
				}
				
			}
		}
		// check if selected objects exists and lock them
				
		if(uniqueLockedObjectIDs.size() > 0) 
		{
            String slabel = "from[" + REL_VERSION_OF + "].to.";
			String sActiveVersionfromid = "to[" + sRelName + "].from.id";
			String sActiveVersionlocker = "to[" + sRelName + "].from.locker";
			String currentUser = context.getUser();
            String attrIsVersionObjAtttr ="attribute["+MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject")+"]";
            
			String[] latestRevisionsOID = new String[uniqueLockedObjectIDs.size()];
			uniqueLockedObjectIDs.toArray(latestRevisionsOID);
			StringList objectSelects = new StringList(8);
			objectSelects.add("id");
			objectSelects.add("type");
			objectSelects.add("locker");
			objectSelects.add(slabel + "id");
			objectSelects.add(slabel + "locker");
			objectSelects.add(sActiveVersionfromid);
			objectSelects.add(sActiveVersionlocker);
            objectSelects.add(attrIsVersionObjAtttr);
			BusinessObjectWithSelectList attributeDetailsList = BusinessObject.getSelectBusinessObjectData(context, latestRevisionsOID, objectSelects);
			
			
			for(int i = 0; i < attributeDetailsList.size(); i++) 
			{
					BusinessObjectWithSelect attributeDetails = (BusinessObjectWithSelect)attributeDetailsList.elementAt(i); 
					String tabid     = attributeDetails.getSelectData("id");
					String type   = attributeDetails.getSelectData("type");
                    String IsVersionObject   = attributeDetails.getSelectData(attrIsVersionObjAtttr);
                    
                    if(null==IsVersionObject){
                        IsVersionObject = "true";
                    }
					cadObjectNode = (IEFXmlNodeImpl) objectList.get(tabid); 
					String logicalObjectID = "";
					String locker = "";
					String tempActiveVersion = "";
       
                    if(Boolean.parseBoolean(IsVersionObject)==false) 
					{
						logicalObjectID = tabid;
						tempActiveVersion  = attributeDetails.getSelectData("locker");
					} else {
						logicalObjectID = attributeDetails.getSelectData(slabel + "id");               
						tempActiveVersion  = attributeDetails.getSelectData(slabel + "locker");
					}
					
					if(null!=tempActiveVersion && !tempActiveVersion.equals("") && !tempActiveVersion.equals(currentUser)) {
							// object is under lock by another user. We can not further process this for
							// any child object.					
							alreadyLocked.add(tabid);
					} else if(null==tempActiveVersion || tempActiveVersion.equals("")){
							addObjectToLock(objectIdInfoHashTable,logicalObjectID,tempActiveVersion,cadObjectNode);
					}
				
				locker = tempActiveVersion;
				objectIDToselectedObjectsIdsMap.put(tabid,logicalObjectID);
				
				logger.log("[MCADCheckoutHandler.preprocessCheckoutObjects]"+"locking the business object : "+logicalObjectID+" locker :"+locker, MCADLogger.DEBUG);
				
			}
		}
				
		for (Iterator itr = child_parent_map.keySet().iterator(); itr != null && itr.hasNext();) {
			String strKey = (String)itr.next();
			String strValue =(String) child_parent_map.get(strKey);
			if(alreadyLocked.contains(strValue)){
				// parent is locked by another user, so the child must not be locked either
				removeObjectFromLock((String)objectIDToselectedObjectsIdsMap.get(strKey),objectIdInfoHashTable);
			}
		}		
		return objectIdInfoHashTable;
	}

	/**
	 * Loads standard mapped attributes for every selected object, grouped by CAD type. A
	 * "type|mxtype" key uses its type part, for example "T|M" gives T. The "all" group first reads
	 * each object's CAD Type attribute and splits the ids by that value.
	 */
	public void getStandardMappedAttributesForCheckout(Context context, Hashtable typeSelectedObjectIdsTable) throws MCADException
	{
		try{
            String cadTypeAttrCadTypes = "attribute["+ cadTypeAttrActualName+"]";
            Hashtable cadTypeAttributeSelectTable = new Hashtable();
			Enumeration _keys = typeSelectedObjectIdsTable.keys();
			while(_keys.hasMoreElements())
			{
				checkOperationStatus();
				String key = (String)_keys.nextElement();
				StringList busIds = (StringList)typeSelectedObjectIdsTable.get(key);
				String[] selectedObjectIds = new String[busIds.size()];
				for(int i=0;i<busIds.size();i++){
					selectedObjectIds[i] = (String)busIds.elementAt(i);
				}
                if(key.equals("all")){
                    StringList objectSelectClauses = new StringList();
                    objectSelectClauses.addElement(cadTypeAttrCadTypes);
                    BusinessObjectWithSelectList objectInfoList = BusinessObject.getSelectBusinessObjectData(context, selectedObjectIds, objectSelectClauses);
                    Hashtable cadTypeMap = new Hashtable();
                    // Result position i corresponds to selectedObjectIds[i].
                    for(int i = 0; i < objectInfoList.size(); i++)
                        {
                            checkOperationStatus();
                            String busId = selectedObjectIds[i];
                            BusinessObjectWithSelect objectInfo = (BusinessObjectWithSelect) objectInfoList.elementAt(i);
                            String cadTypeAttrVal = objectInfo.getSelectData(cadTypeAttrCadTypes);
                            Vector idList = null;
                            if(cadTypeMap.containsKey(cadTypeAttrVal)){
                              idList = (Vector)cadTypeMap.get(cadTypeAttrVal);
                            }else{
                                idList = new Vector();
                            }
                            idList.add(busId);
                            cadTypeMap.put(cadTypeAttrVal,idList);
                        }
                    Enumeration mappedCadTypes = cadTypeMap.keys(); 
                    while(mappedCadTypes.hasMoreElements()){
                        checkOperationStatus();
                        String cadType = (String)mappedCadTypes.nextElement();
                        Vector ids = (Vector)cadTypeMap.get(cadType);
                        String[] busIdArray = new String[ids.size()];
                        for(int count = 0;count< ids.size();count++){
                            busIdArray[count] = (String)ids.get(count);
                        }
                        setStandardAttributesForCadType(context,cadType,busIdArray,cadTypeAttributeSelectTable);
                    }
                }else{
                    StringTokenizer token = new StringTokenizer(key,"|");
					  String cadType = null;
					  if(token.hasMoreTokens()){
					      cadType = token.nextToken();
					      setStandardAttributesForCadType(context,cadType,selectedObjectIds,cadTypeAttributeSelectTable);
					  }
                }
			}
		}catch(Exception e)
		{
			MCADServerException.createManagedException("IEF0042200133",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200133"), e);  
		}
		return;
	}

    /**
     * Builds, once per CAD type, a table from each standard attribute name to its
     * "attribute[actual name]" select, plus title when object and file names differ. It then
     * queries the ids and stores a name-to-value table per busid, matched by position.
     */
    private void setStandardAttributesForCadType(Context context,String cadType, String[] selectedObjectIds,Hashtable cadSpecificAttrSeclectTable)throws MCADException{
        checkOperationStatus();
        try{
            Hashtable attributeSelectVal = (Hashtable)cadSpecificAttrSeclectTable.get(cadType);
            if(attributeSelectVal==null){
                HashMap mappedValues = IEFStandardAttrMapping.getMappingsForType(cadType);
                Iterator standardAttributeNameList = mappedValues.keySet().iterator();
                attributeSelectVal = new Hashtable();
                while(standardAttributeNameList.hasNext()){
                    String standardAttribute =   (String)standardAttributeNameList.next();
                    String symbolicValue =(String) mappedValues.get(standardAttribute);
					String mxValue = MCADMxUtil.getActualNameForAEFData(context,MCADMxUtil.getSymbolicName(context,"attribute",symbolicValue));
					StringBuffer strBuff = new StringBuffer();
					strBuff.append("attribute[")
						   .append(mxValue)
						   .append("]");
                    attributeSelectVal.put(standardAttribute,strBuff.toString());
                }
                if(_GlobalConf.isObjectAndFileNameDifferent()){
                    attributeSelectVal.put("title", "attribute["+titleAttributeName+"]");
                }
                cadSpecificAttrSeclectTable.put(cadType,attributeSelectVal);
            }
            
            StringList objectSelectClauses = new StringList();
            Enumeration selectsList = attributeSelectVal.keys();
            while(selectsList.hasMoreElements()){
                String cadKey = (String)selectsList.nextElement();
                String selectablevalue = (String) attributeSelectVal.get(cadKey);
                objectSelectClauses.addElement(selectablevalue);
            }
            BusinessObjectWithSelectList objectInfoList = BusinessObject.getSelectBusinessObjectData(context, selectedObjectIds, objectSelectClauses);
            for(int i = 0; i < objectInfoList.size(); i++)
            {
                String busId = selectedObjectIds[i];
                BusinessObjectWithSelect objectInfo = (BusinessObjectWithSelect) objectInfoList.elementAt(i);
                Hashtable tempTable = new Hashtable();
                Enumeration attrList = attributeSelectVal.keys();
                while(attrList.hasMoreElements()){
                    String standardAttrName = (String) attrList.nextElement();
                    String attributeSelect = (String) attributeSelectVal.get(standardAttrName);
                    String standardAttrValue = objectInfo.getSelectData(attributeSelect);
                    tempTable.put(standardAttrName,standardAttrValue);
                }
                selectedObjectIdStandardAttrDataTable.put(busId,tempTable);
            }
        }catch(Exception e)
        {
            MCADServerException.createManagedException("IEF0042200145",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200145"), e);  
        }
    }

	/** This method adds working set entries for all cadobject nodes of the response
	 * @param context
	 * @param logger
	 * @param xmlRootNode
	 * @param hashTableForWorkingSet
	 */
	public void addWorkingsetEntriesForCDM(Context context, MCADServerLogger logger, IEFXmlNode xmlRootNode, Hashtable hashTableForWorkingSet) {
		
		// Adds one working-set entry per response cadobject. The value is the working-set string
		// for its directory or urlPath, followed by "|" and its file name, keyed by busid or, when
		// that is empty, by oid.
		IEFXmlNode infoNode = MCADXMLUtils.getChildNodeWithName(xmlRootNode, "info");
		IEFXmlNodeImpl cadobjectlistNode = (IEFXmlNodeImpl) MCADXMLUtils.getChildNodeWithName(infoNode, "cadobjectlist");
		Enumeration _childNODES = cadobjectlistNode.getChildrenByName("cadobject");
		while( _childNODES!=null && _childNODES.hasMoreElements()) {
			IEFXmlNodeImpl cadObjectNode = (IEFXmlNodeImpl)_childNODES.nextElement();
			String busID = cadObjectNode.getAttribute("busid").trim();
			String hash = cadObjectNode.getAttribute("hashcode");
			String dirNameValue =MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);
			String filename = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
            String isLocked = cadObjectNode.getAttribute("lock");
            String urlPath = cadObjectNode.getAttribute("urlPath");
            boolean bIsUrlRenewNeeded = false; 

            // A non-empty urlPath is used in place of the directory and marks the entry for URL
            // renewal.
            if(!MCADStringUtils.isNullOrEmpty(urlPath))
            {
            	bIsUrlRenewNeeded = true;
            }
			if(null==filename){
					filename = "";
			}
			if (null==hash)
				hash="";
            String dirName = "";
            if(bIsUrlRenewNeeded)
            {
              dirName = _generalUtil.getValueForWorkingSetForCheckout(urlPath,isLocked, hash, bIsUrlRenewNeeded);
            }
            else
            {
                dirName = _generalUtil.getValueForWorkingSetForCheckout(dirNameValue,isLocked, hash, bIsUrlRenewNeeded);
            }
            String value = dirName + "|" + filename;         

			
			if(null==busID || "".equals(busID)){
				// fall back to oid when busid is not present
				busID = cadObjectNode.getAttribute("oid").trim();
			}
				if(null!=busID && !"".equals(busID)){
				logger.logDebug("[MCADCheckoutHandler.addWorkingsetEntriesForCDM] Adding entry for updating workingset : "+busID);
				hashTableForWorkingSet.put(busID, value);
				
			}
		}
		logger.logDebug("[MCADCheckoutHandler.addWorkingsetEntriesForCDM] Number of entries to be added in Workingset : "+hashTableForWorkingSet.size());
	}
	
	 /** Set file read only for files which is not held by the user.
	  * This helps the developer to not modify files which are not checked out. 
	  */
	private void updateCADObjectNodeForFileReadOnlyAttr(Context context)
	{
		// For each response node: islocked "true" with another user as locker makes the file
		// read-only, and islocked "true" with the current user leaves it writable. Otherwise lock
		// "true" leaves it writable and anything else makes it read-only.
		try{
		String userWorkingDir = util.getUserHardlinkDir(context,_GlobalConf,_integSessionData);
		Hashtable majoridWSLocation = util.getWorkingSetEntries(context,_GlobalConf,_integSessionData,_majorObjectIDList);
		Enumeration _childNODES = _cadobjectlistNode.getChildrenByName("cadobject");
		while(_childNODES.hasMoreElements())
		{
			checkOperationStatus();
			String makeFileReadOnly = "false";
			IEFXmlNode cadNode = (IEFXmlNode)_childNODES.nextElement();
			String objectId = cadNode.getAttribute("majorid");
			if(null==objectId){
				objectId = "";
			}
			String objectLockedBy = cadNode.getAttribute("locker");
			String isObjectLocked = cadNode.getAttribute("lock");
			String isFileLocked = cadNode.getAttribute("islocked");
			String filePath = cadNode.getAttribute("dirname");
			
				String listOfWorkingSetDir = (String) majoridWSLocation.get(objectId);
				if(null!=isFileLocked && "true".equalsIgnoreCase(isFileLocked)) {
					if(context.getUser().equalsIgnoreCase(objectLockedBy)==false) {
						makeFileReadOnly = "true";
					}
				}else if(isObjectLocked.equalsIgnoreCase("true")){
					makeFileReadOnly = "false";
				}else{
					makeFileReadOnly = "true";
				}
				
				
				// The node's directory is added to its major object's known working-set
				// directories unless it lies under the user's hardlink directory or is already
				// listed. Example: "D1|D2" with directory D3 outside the hardlink directory
				// becomes "D1|D2|D3"; with no known directories the list is just this directory.
				if(listOfWorkingSetDir!=null && !"".equalsIgnoreCase(listOfWorkingSetDir))
				{
					if(userWorkingDir==null || filePath.startsWith(userWorkingDir)==false){
						Vector dirList = MCADUtil.getVectorFromString(listOfWorkingSetDir,"|");
						if(!dirList.contains(filePath))
						{
							listOfWorkingSetDir = listOfWorkingSetDir+"|"+filePath;
						}
					}
					
				}else{
					if(userWorkingDir==null || filePath.startsWith(userWorkingDir)==false){
						listOfWorkingSetDir = filePath;
					}
				}
				cadNode.setAttributeValue("workingsetlocationlist", listOfWorkingSetDir);
				cadNode.setAttributeValue("makefilereadonly", makeFileReadOnly);
		}
		}catch(Exception e){
			logger.printStackTrace(e);
		}
	}
}
