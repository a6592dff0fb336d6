/*
 * Runs a check-in request as a background job. It reads an XML packet holding a cadobjectlist, a
 * relationshiplist and a structure tree with active and family branches, and turns it into
 * database objects, relationships and an XML reply. run drives the stages in a fixed order: object
 * creation on a worker pool, instance and dependent-document creation, post-processing, part
 * association, relationship creation on a second pool, clean-up, session storage and the response.
 * Every stage shares the table from CAD id to MCADCheckinData, and the worker tasks also share the
 * relation table, several id lists and the progress counter. The constructor runs init before run
 * can start, because init builds every helper handler that run uses.
 */
package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.IEFEBOMConfigObject;
import com.calnera.MCADIntegration.server.beans.IEFSimpleObjectExpander;
import com.calnera.MCADIntegration.server.beans.MCADBeanThread;
import com.calnera.MCADIntegration.server.beans.MCADBrowserLockUnlockHandler;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionDataManager;
import com.calnera.MCADIntegration.server.servlet.IEFCommandsServlet;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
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
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Runs as an MCADBeanThread. run reports its outcome through the inherited fields serverResponse,
 * isSuccessful, errorMessage, errorCode, isCompleted and isTransactionCompleted. Progress goes
 * through the inherited metaCurrentCountData and metaCurrentCount, which the worker tasks also
 * receive.
 */
public  class MCADObjectsAndStructureCreationHandler extends MCADBeanThread {
	
	/**
	 * Logger taken from the session data in the constructor. The same instance is handed to every
	 * worker task, so log lines from all threads end up in one place.
	 */
	protected MCADServerLogger _logger = null;
    /**
     * Context kept by the constructor because run takes no arguments. Every stage of run, the
     * response builder and its bulk select use it.
     */
    protected Context contextForRun = null;
	
	
	/**
	 * Both configuration objects are only logged as errors when the session data cannot supply
	 * them; construction carries on either way.
	 */
	private MCADLocalConfigObject _LocalConf = null;
	private MCADGlobalConfigObject _GlobalConf = null;
	
	/**
	 * Used only when unselected files are matched against working-set data before being listed for
	 * local deletion.
	 */
	private MCADSessionDataManager _sessionDataMgr = null;
    
	/**
	 * _util serves most database helpers in this class. A second MCADMxUtil built with the same
	 * arguments, util, is used only in the relationship logical-id lookup.
	 */
	protected MCADMxUtil _util = null;
    
    private MCADServerGeneralUtil _generalUtil = null;
	
	protected MCADServerResourceBundle serverResourceBundle = null;
	protected MCADIntegrationSessionData _integSessionData = null;
    
    /**
     * The request packet. The constructor stores it, init and run read it, and setXMLPacket can
     * swap in a newer packet while keeping server-side attributes of known cad objects.
     */
    private IEFXmlNode xmlRootNode = null;
    /**
     * Windows flag string, passed unchanged to the creation handlers and to the working-set
     * update.
     */
    private String sIsWindows = null;
    
    /**
     * Maps each CAD id to its MCADCheckinData. Worker tasks put entries, instance and
     * dependent-document creation add theirs, and every later stage and the response read it. The
     * same instance is given to the assembly structure handler in init and to each relationship
     * task, so it must never be replaced by a new table.
     */
    protected Hashtable _CADObjectsInfoTable = new Hashtable ();
    /**
     * Maps each relationship rid to its node from the relationshiplist. It is filled at the start
     * of manageRelationShips and read by the relationship tasks and by the family-structure walk,
     * which therefore only work after that step.
     */
    private Hashtable _relationsTable = new Hashtable ();
    /**
     * Store directory to a list of five-item file records for unselected objects whose local files
     * may be deleted. It is saved in the session under
     * MCAD_HASHTABLE_FOR_CHECKIN_UNSELECTED_ITEMS.
     */
    private Hashtable _unselectedObjectsInfoTable = new Hashtable ();
    /**
     * Family bus ids gathered from the worker tasks and from instance creation. postProcessCheckin
     * unlocks each of them that no longer carries a lock of the current user.
     */
    private ArrayList selectedFamiliesForUnlock = new ArrayList ();
    
    /**
     * One Vector per uploaded file. The response reads index 0 as file name, 1 as bus id, 2 as
     * format, 3 as store and 4 as mx file name, and the delete JPO receives the whole list.
     */
    private Vector _filePathObjectDetailsList = new Vector();
    /**
     * Working-set data filled by the working-set update. It is saved in the session only when
     * non-empty, and only outside revise mode.
     */
    private Hashtable _selectedObjectsTable = new Hashtable ();
    /**
     * Defaults to true and is overwritten in init from the packet's deletefiles attribute. It
     * gates the listing of unselected local files and is saved in the session as the string true
     * or false.
     */
    private boolean deleteOnCheckinFlag = true;
    /**
     * Read from uuidconflictresolved in init and passed to the object creation handler as a
     * Boolean.
     */
    private boolean uuidConflictResolved = false;
    
    private IEFSimplifiedRepHandler simplifiedRepHandler = null;
    private IEFDepDocObjectHandler depDocObjectHandler = null;
    private MCADObjectCreationHandler _objectcreationHandler = null;
    private MCADInstanceObjectCreationHandler _instanceObjectCreationHandler = null;
    private IEFFamilyDataHandler familyDataHandler = null;
    private IEFDepDocStructureHandler _depDocStructureHandler = null;
	private IEFAssemblyStructureHandler _assemblyStructureHandler = null;
	
	/**
	 * Family root CAD id to its structure node under the family branch. It is filled while
	 * relationships are built, so the background dependent-document walk, which reads it, must run
	 * after manageRelationShips.
	 */
	private HashMap familyIDFamilyStructNodeTable = new HashMap();
	/**
	 * Bus id to an array of type, name, revision, backgroundseldepdoc value and family name, for
	 * objects that asked for a background derived-output job. A non-empty table triggers the
	 * message object and the batch id list in run.
	 */
	private HashMap objIDSelBackgroundDepDocTable = new HashMap();
	/**
	 * Operation name placed in the message arguments sent to the background message JPO.
	 */
	private final String BACKGROUND_DERIVEDOUTPUT_OPERATION = "BackgroundDerivedOutput";

	/**
	 * These selectables are static. Every new handler rewrites them in init for all instances, and
	 * they stay empty strings until the first init has run.
	 */
	protected static String SELECT_ON_MAJOR = "";
	protected static String SELECT_ATTR_SOURCE = "";
    protected static String SELECT_ON_RELATED_PART = "";
	/**
	 * Set in init. It switches the working-set lookup for unselected files, skips attribute
	 * handling, and turns collected extension files into an error.
	 */
	private boolean isCDMCommand = false;
	/**
	 * True only between a push in clearContextTaskAndPushContextIfRequired and the matching pop,
	 * so a pop is never attempted for a context this object did not push.
	 */
	private boolean isContextPushed = false;
	/**
	 * Marks that client tasks were cleared and the context possibly pushed. It stops
	 * manageBusinessObjectOperations from repeating that step when called from run, and
	 * popContextIfPushed resets it.
	 */
	private boolean _isPreprocessingDone = false;

	/**
	 * CAD ids handled through notify. Each worker task gets its own copy, and the new list each
	 * task returns is appended here after the pool finishes.
	 */
	private ArrayList cadidsHandledThroughNotify = new ArrayList ();
	/**
	 * Object ids whose lock information postProcessCheckin removes. Worker task results are
	 * appended here, and getMajorObjectIDFromNode adds ids too.
	 */
	private ArrayList unselectedObjIDListForLockAttr = new ArrayList ();
	
	/**
	 * Bus ids whose existing relationships' logical ids are read from the database. The same
	 * Vector is given to every worker task, so entries arrive from several threads; duplicates are
	 * dropped later through a HashSet.
	 */
	private Vector selectBusIdForRelUUID = new Vector();
	
	/**
	 * These four lists are used only by postProcessMajorObject: candidate leaf CAD ids,
	 * AssemblyLike rids, parents reached through an AssemblyLike rid, and derived-output CAD ids.
	 */
	private List rootCadIdList = new ArrayList();
	private List assemblyLikeRelList = new ArrayList();
	private List parentIdList = new ArrayList();
	private List derivedOutputLikeList = new ArrayList();
	/**
	 * True when the relationshiplist holds no relationship outside DerivedOutputLike or
	 * unclassified ones. In that case every existing cad object has its old relationships
	 * disconnected, not only the leaves.
	 */
	private boolean isRelationNodeEmpty = false;
	/**
	 * Set in init from mode revise. It skips the major post-processing, the working set, the
	 * deletions, the session storage and the dependent-document update.
	 */
	private boolean isReviseMode = false;
	/**
	 * The revisebehavior attribute, passed to every worker task and to instance creation.
	 */
	private String reviseBehaviour = "";
	
	/**
	 * Public constant with no use inside this class.
	 */
	public static final String UNLOCK_CURRENT_REVISION = "unlockcurrentrevision";
	
	/**
	 * Shared with every worker task and with instance and dependent-document creation, which can
	 * add records to it. In this class it is only logged at the end of run.
	 */
	private MapList mlDataForProjectUpdate = new MapList();
	/**
	 * Bus ids collected by lockDesignsForBackgroundDepDoc. The response joins them with a bar into
	 * batchprocessOidlist.
	 */
	private StringList slBatchProcessOidList = new StringList();
	
	/**
	 * Actual schema names and selectables resolved in init. Like the fields above they are static,
	 * so one init sets them for every instance.
	 */
	protected static String REL_LATEST_VERSION = "";
	protected static String REL_ACTIVE_VERSION = "";
	protected static String REL_VERSION_OF = "";
	protected static String IS_VERSION_OBJ  = "";
	protected static String SELECT_ON_LATEST = "";
	protected static String SELECT_ON_ACTIVE = "";
	protected static String SELECT_ISVERSIONOBJ = "";
	protected static String SELECT_ON_VERSIONOF_REL = "";
	protected static String SELECT_IEF_FILE_SOURCE_ATTR = "";
	protected static String SELECT_RENAMED_FROM_ATTR = "";
	

	/**
	 * Used only in updateRelLogialIdMapForBusObj, for the major-object lookups.
	 */
	private MCADMxUtil util = null;
	
	/**
	 * Reads logger, resource bundle and configuration from the session data, fills in each cad
	 * object's createversion, then builds the utilities and calls init. The packet must contain a
	 * cadobjectlist, since it is read without a null check.
	 */
	public MCADObjectsAndStructureCreationHandler(Context context, IEFXmlNode rootNode,MCADIntegrationSessionData integSessionData, String integrationName, String sIsWindows)throws MCADException{
		_logger = integSessionData.getLogger();
        this.sIsWindows = sIsWindows;
        _integSessionData = integSessionData;
        this.integrationName = integrationName; //this variable is declared in parent class(MCADBeanThread)
        serverResourceBundle = _integSessionData.getResourceBundle();
        _sessionDataMgr = new MCADSessionDataManager(context,_integSessionData,integrationName);
        _GlobalConf = _integSessionData.getGlobalConfigObject (integrationName, context);
        util = new MCADMxUtil(context, _logger,
        		_integSessionData.getResourceBundle(), _integSessionData.getGlobalCache());
        if (_GlobalConf == null) {
			_logger.log ("[MCADObjectsAndStructureCreationHandler] Failed to get Global Config Object", MCADLogger.ERROR);
		}
		
		_LocalConf = _integSessionData.getLocalConfigObject ();
		if (_LocalConf == null) {
			_logger.log ("[MCADObjectsAndStructureCreationHandler] Failed to get Local Config Object", MCADLogger.ERROR);
		}
		
		xmlRootNode = rootNode;

		// A cad object without its own createversion gets the root's value. One that has its own
		// value gets it written back unchanged, so after the loop each cad object carries the
		// attribute whenever either level set it.
		String packetVersion = xmlRootNode.getAttribute("createversion");
		//Cad objects without their own create version take the one of the request root element.
		IEFXmlNode cadObjectListNode = xmlRootNode.getChildByName("cadobjectlist");
		Enumeration cadObjectEnumeration = cadObjectListNode.getChildrenByName("cadobject");
		
		while (cadObjectEnumeration.hasMoreElements()) {
		    IEFXmlNode oneXML = (IEFXmlNode) cadObjectEnumeration.nextElement();
		    String cadNodeCreateVersion = oneXML.getAttribute("createversion");
		    if(null==cadNodeCreateVersion){
		    	cadNodeCreateVersion = packetVersion;
		    }
			oneXML.setAttributeValue("createversion", cadNodeCreateVersion);
		}
		
		_util = new MCADMxUtil(context, _logger,integSessionData.getResourceBundle(),integSessionData.getGlobalCache());
		_generalUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);
		// Stored before init runs. init reads both xmlRootNode, assigned above, and rootNode,
		// which point to the same packet here.
		contextForRun = context;
		// Initialize the relationship and attribute selectables as required.
		init(context, rootNode);
	}
	
	/**
	 * Writes the packet as XML into the named file in the session's logs directory, replacing an
	 * earlier file of that name. It is only called when debug is on, and any exception is
	 * swallowed so the check-in goes on.
	 */
	private void printPacket(IEFXmlNode xmlRootNode,String fileName)
	{
		FileOutputStream fout = null;
		try{
		File file = new File(_integSessionData.getLogsDirName(),fileName);
		fout=new FileOutputStream(file);
		xmlRootNode.getXmlStream(fout, IEFCommandsServlet.charset);
		}
		catch(Exception e)
		{
			// Writing the debug packet is best effort only.
		}
	}
	
	/**
	 * Resolves symbolic schema names into the static selectables, reads request flags from the
	 * root attributes, and builds the helper chain. The order matters: each later helper takes
	 * earlier ones as constructor arguments, and the dependent-document structure handler takes
	 * data from the helper.
	 */
	private void init(Context context, IEFXmlNode rootNode) throws MCADException {
			String versionRelName = MCADMxUtil.getActualNameForAEFData(context,"relationship_VersionOf");
			String sourceAttName = MCADMxUtil.getActualNameForAEFData(context,"attribute_Source");
			String relatedPartRelName = MCADMxUtil.getActualNameForAEFData(context, "relationship_PartSpecification");
			// Example: if the VersionOf relationship resolves to name R, SELECT_ON_MAJOR becomes
			// from[R].to., and a field such as the locker selectable is appended to it later.
			SELECT_ON_MAJOR = "from[" + versionRelName + "].to.";
			SELECT_ATTR_SOURCE = "attribute[" + sourceAttName + "]";
            SELECT_ON_RELATED_PART = "to[" + relatedPartRelName + "].from.";
            
            REL_LATEST_VERSION = MCADMxUtil.getActualNameForAEFData(context,"relationship_LatestVersion");
            IS_VERSION_OBJ = MCADMxUtil.getActualNameForAEFData(context,"attribute_IsVersionObject");
    		SELECT_ON_LATEST = "to[" + REL_LATEST_VERSION + "].from.";
    		SELECT_ISVERSIONOBJ = "attribute["+ IS_VERSION_OBJ +"]";
    		SELECT_ON_VERSIONOF_REL = "from["+ versionRelName +"]";
    		SELECT_IEF_FILE_SOURCE_ATTR ="attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileSource")+"]";
    		SELECT_RENAMED_FROM_ATTR="attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_RenamedFrom")+"]";
    		REL_ACTIVE_VERSION = MCADMxUtil.getActualNameForAEFData(context,"relationship_ActiveVersion");
    		SELECT_ON_ACTIVE = "from[" + REL_ACTIVE_VERSION + "].to.";
    		
			deleteOnCheckinFlag = MCADUtil.getBoolean(rootNode.getAttribute("deletefiles"));
			uuidConflictResolved = MCADUtil.getBoolean(rootNode.getAttribute("uuidconflictresolved"));

			reviseBehaviour = rootNode.getAttribute("revisebehavior");
			
			//Identify CDM command
			String dataModel = xmlRootNode.getAttribute("datamodel");
			// A request counts as CDM when its cname is cdmcheckinEx, or when its datamodel equals
			// cdm in any letter case.
			if ("cdmcheckinEx".equals(xmlRootNode.getAttribute("cname")) ||
					(null != dataModel && !"".equals(dataModel) && "cdm".equalsIgnoreCase(dataModel))) {
				isCDMCommand = true;
			}
			
			simplifiedRepHandler = new IEFSimplifiedRepHandler(context, _integSessionData, integrationName);
			
			// The type names here must match, in order and count, a constructor of the class the
			// factory returns. classArgs must line up with them one to one.
			String[] classParams = {"matrix.db.Context", "com.calnera.MCADIntegration.utils.xml.IEFXmlNode", "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData", "java.lang.String", "com.calnera.MCADIntegration.server.beans.checkin.IEFSimplifiedRepHandler"};
			Object[] classArgs = {context, rootNode, _integSessionData, integrationName, simplifiedRepHandler};
			
			String helperClass = "com.calnera.MCADIntegration.server.beans.checkin.MCADObjectCreationHelper";
			
			MCADObjectCreationHelper helper = null;
			try
			{
				// The factory builds the named class through the server registry, which can supply
				// another implementation. The cast requires the result to be an
				// MCADObjectCreationHelper.
				helper = (MCADObjectCreationHelper) DSCCustomClassFactory.getCustomClassInstance(helperClass, classParams, classArgs,_integSessionData.getServerRegistry());
			}catch(Exception e)
			{
				MCADException.createException(e.getMessage(),e);
			}
			
			// The same helper and simplified-rep handler go to every creation handler built below,
			// so all of them work on one shared state.
			familyDataHandler = new IEFFamilyDataHandler(context, rootNode, _integSessionData, helper,integrationName);
			classParams = new String[]{"matrix.db.Context", "com.calnera.MCADIntegration.utils.xml.IEFXmlNode", "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData", "java.lang.String", "java.lang.String", "com.calnera.MCADIntegration.server.beans.checkin.MCADObjectCreationHelper", "com.calnera.MCADIntegration.server.beans.checkin.IEFSimplifiedRepHandler", "com.calnera.MCADIntegration.server.beans.checkin.IEFFamilyDataHandler", "java.lang.Boolean"};
			// uuidConflictResolved is boxed to a Boolean here to match the java.lang.Boolean entry
			// in classParams.
			classArgs = new Object[]{context, rootNode, _integSessionData,integrationName, sIsWindows,helper,simplifiedRepHandler,familyDataHandler,uuidConflictResolved};
			
			String handlerName = "com.calnera.MCADIntegration.server.beans.checkin.MCADObjectCreationHandler";

			try
			{
				_objectcreationHandler = (MCADObjectCreationHandler) DSCCustomClassFactory.getCustomClassInstance(handlerName, classParams, classArgs,_integSessionData.getServerRegistry());
			}catch(Exception e)
			{
				MCADException.createException(e.getMessage(),e);
			}
			_instanceObjectCreationHandler = new MCADInstanceObjectCreationHandler(context,rootNode,_integSessionData,integrationName,sIsWindows,helper,simplifiedRepHandler);
			
			depDocObjectHandler = new IEFDepDocObjectHandler(context, rootNode, _integSessionData, integrationName, sIsWindows,helper); 
			
			_depDocStructureHandler = new IEFDepDocStructureHandler(context, _integSessionData,integrationName);
			// The assembly handler gets the live _CADObjectsInfoTable, so entries added during
			// object creation are visible to it later.
			_assemblyStructureHandler = new IEFAssemblyStructureHandler(context, _integSessionData,integrationName,simplifiedRepHandler,_CADObjectsInfoTable);

			// The helper's derived-output logical-id map is handed to the dependent-document
			// structure handler. updateRelLogialIdMapForBusObj later reads it back from there as
			// the overwrite list and clears it.
			_depDocStructureHandler.setOverWriteObjectLStableDORel(helper.getDerivedOutputLogicalIDMap());
			
			// Only the exact value revise turns on revise mode.
			String revise = rootNode.getAttribute("mode");
			if(null != revise && "revise".equals(revise)) {
				isReviseMode = true;
			}
	}
	
	/**
	 * Drives the whole check-in. Any Throwable is caught, logged and turned into errorMessage and
	 * errorCode. The finally block pops a pushed context and then sets isCompleted and
	 * isTransactionCompleted, so callers waiting on the job are released on success and on
	 * failure.
	 */
	public void run () {
		try {
			// Pushes the contextuser context once. manageBusinessObjectOperations below sees the
			// preprocessing flag, so it neither pushes again nor pops this push.
			clearContextTaskAndPushContextIfRequired (contextForRun);
			//if debug on print incoming packet
			if (_LocalConf.isTurnDebugOn()) {
				printPacket(xmlRootNode,"ci_packet.xml");
			}
			
			// If the operation is cancelled then return with error.
			checkOperationStatus ();
			
			MCADUtil.logTimeForOperation("Start Object Creation");
			// Creates or updates all business objects and fills _CADObjectsInfoTable, which every
			// later step reads.
			manageBusinessObjectOperations(contextForRun, xmlRootNode);
					
			// Works through the cad objects already created: attribute handling, simplified reps,
			// the background dependent-document table, working-set and upload records, and the
			// list of unselected files to delete.
			postProcessBusinessObjectOperation (contextForRun, xmlRootNode);
			
			
			// Runs before manageRelationShips, so old relationships of existing major objects are
			// removed before the new structure is connected.
			if(false == isReviseMode){
				//Post Processing on Major is performed only for non-revise mode
				postProcessMajorObject(contextForRun,xmlRootNode);
			}
			
			MCADUtil.logTimeForOperation("End Object Creation");
			// If the operation is cancelled then return with error.
			checkOperationStatus ();
			MCADUtil.logTimeForOperation("Start Part Association");
			managePartAssociation (contextForRun, xmlRootNode);
			MCADUtil.logTimeForOperation("End Part Association");
							
			MCADUtil.logTimeForOperation("Start Structure Creation");
			// Returns the busid and busname of the last active root handled, or null when the
			// active branch is empty. EBOM synch may replace this value below.
			Hashtable activeObjDetails = manageRelationShips(contextForRun, xmlRootNode);
			
			//Check if instances are deleted from structure or not
			if(_LocalConf.isTurnDebugOn()) {
				_logger.log("Check if instances are deleted from structure or not", MCADLogger.INFORMATION);
			}
			// Instances found missing from their families while relationships were built are
			// deleted here, after the relationship tasks have all finished.
			if(_generalUtil.isInstanceDeleted()) {
				if(_LocalConf.isTurnDebugOn()) {
					_logger.log("One or multiple deleted instances are identified in the structure. Need to delete those instances", MCADLogger.INFORMATION);
				}
				_generalUtil.deleteObjects(contextForRun);
			}
			
			if(!isReviseMode){
				// With EBOM synch on and bulk loading off, the response attributes become
				// bar-joined ids and names of all selected objects in the active structure instead
				// of the single root.
				if(_GlobalConf.isEBOMSynchOnDesignCreation() && !_LocalConf.isUseBulkLoadingEnabled(integrationName)) {
					activeObjDetails = getEBOMSynchBusObjectInfo(contextForRun, xmlRootNode);
				}
				
				// createMessageObject needs familyIDFamilyStructNodeTable, filled by
				// manageRelationShips, to walk instance families, so it cannot move above that
				// call.
				if(!objIDSelBackgroundDepDocTable.isEmpty()){
					//create message object
					createMessageObject(contextForRun, xmlRootNode);
					//lock the designs
					lockDesignsForBackgroundDepDoc(contextForRun);
				}
				
				// A null, empty or true (any letter case) JPO result also runs the built-in
				// deletion; any other result skips it. When no JPO is configured, or the call
				// throws, the result is true, so the built-in deletion runs.
				String deleteJPOresult = executeDeleteMissingInstancesForOverwriteJPO(contextForRun, _filePathObjectDetailsList);
				if (null==deleteJPOresult || "".equals(deleteJPOresult) || "true".equalsIgnoreCase(deleteJPOresult)) {
					//call existing API
					familyDataHandler.deleteMissingInstancesForOverwrite(contextForRun);
				}
			}
		
			
			if(_LocalConf.isTurnDebugOn())
			{
				_logger.log("Size of Working set Data table is :"+_selectedObjectsTable.size(), MCADLogger.INFORMATION);
				_logger.log("Size of BO table is :"+_filePathObjectDetailsList.size(), MCADLogger.INFORMATION);
			}
			
			// Session data and unlocking are left out in revise mode. The response is built in
			// every mode.
			if(!isReviseMode){
				//Save the working set data in the session
				if(_selectedObjectsTable.size() > 0){
					if(_LocalConf.isTurnDebugOn())
					{
						_logger.log("[MCADObjectsAndStructureCreationHandler.run]Adding data for WorkingSet to session .....", MCADLogger.DEBUG);
					}
					_integSessionData.setSessionObjectByKey("MCAD_HASHTABLE_FOR_CHECKIN_WS",_selectedObjectsTable);
					_integSessionData.setSessionObjectByKey("MCAD_HASHTABLE_FOR_CHECKIN_UNSELECTED_ITEMS",_unselectedObjectsInfoTable);
					// Stored as the string true or false.
					_integSessionData.setSessionObjectByKey("MCAD_DELETE_ON_CHECKIN_FLAG",deleteOnCheckinFlag+"");
				}
				// Unlocks families and strips lock information after all objects and relationships
				// exist.
				postProcessCheckin (contextForRun, selectedFamiliesForUnlock);
			}  
			// The reply lists every entry of _CADObjectsInfoTable and every uploaded file.
			serverResponse = getEncodedStringForCheckin(_filePathObjectDetailsList,activeObjDetails,_CADObjectsInfoTable);

			if(_LocalConf.isTurnDebugOn())
			{
				_logger.log("Data for project update is :"+mlDataForProjectUpdate, MCADLogger.INFORMATION);
			}
			
			isSuccessful = true;
			MCADUtil.logTimeForOperation("End Of Structure Creation");
		} catch (Throwable e) {
			String msg = "[MCADObjectsAndStructureCreationHandler.Run] Exception:" + e.getMessage();
			_logger.printStackTrace (e);
			_logger.log(msg, MCADLogger.ERROR);
			
			// Operation has failed.
			isSuccessful = false;
			
			// Set the exception info.
			errorMessage = MCADServerException.getErrorMessage (serverResourceBundle.getString ("mcadIntegration.Server.Message.IEF0032200009"), e);
			errorCode = MCADServerException.getErrorCode ("IEF0032200009", e);

			// Messages left in the client task list are appended, so the caller sees them together
			// with the main error.
			errorMessage += _util.getErrorMessageFromClientTaskList(contextForRun); 
		} finally{
			try
			{
				// A failing pop overwrites the error message and marks the job failed. The two
				// flags below are set whether or not the pop failed.
				popContextIfPushed(contextForRun);
			}catch(Throwable e){
				errorMessage = "[MCADObjectsAndStructureCreationHandler.Run] Exception:" + e.getMessage();
				isCompleted = true;
				isTransactionCompleted = true;
				isSuccessful = false;
				_logger.log(errorMessage, MCADLogger.ERROR);
				_logger.printStackTrace (e);
			}
			isCompleted = true;
			isTransactionCompleted = true;
		}	
	}
    
	/**
     * Relationships may come with or without a relationship UUID.
     * @param context
     * @return true if any relationship has a relationship UUID or an mxid, else false
     * @throws Exception
     */
	private boolean processForRelationshipUUID(Context context) throws Exception
	{
		boolean processForRelationshipUUID= false;

		IEFXmlNode xmlRelationshipListNode  = xmlRootNode.getChildByName("relationshiplist");

		// A missing relationshiplist gives false. The loop stops at the first match, so later
		// relationship nodes are not read.
		if (xmlRelationshipListNode != null) {

			Enumeration enumeration = xmlRelationshipListNode.getChildrenByName("relationship");

			while(enumeration.hasMoreElements()) {

				IEFXmlNode relationshipNode = (IEFXmlNode) enumeration.nextElement();
				String relUUID = relationshipNode.getAttribute("reluuid");
				String mxid =  relationshipNode.getAttribute("mxid");
				if( (relUUID!= null && !relUUID.equals(""))||(mxid != null && !mxid.equals("")) )
				{
					processForRelationshipUUID = true;
					break;
				} 
				
				
			}
		}
		return processForRelationshipUUID;
	}

	/**
	 * Expands the given bus ids one level over a relationship set chosen by the flags and records
	 * logical ids. In the assembly pass it stores relationship keys in relKeyPHIDValueMap. In the
	 * other pass it records derived-output pairs for the dependent-document structure handler and
	 * deletes derived outputs attached to overwritten objects. relKeyPHIDValueMap may be null only
	 * when processForRelationshipUUID is false, since only that branch writes to it.
	 */
	private void updateRelLogialIdMapForBusObj(Context context,Set selectedBusIdsForRelUUID , Hashtable relKeyPHIDValueMap,boolean assemblyLikePass,boolean processForRelationshipUUID) throws Exception
	{

		String relationshipLogicalIDSelAttr = "logicalid";

		// Example: if the RelationshipUUID attribute resolves to name U, this selectable reads
		// attribute[U].
		String relationshipUUIDSelAttr = (new StringBuffer("attribute[")).append(MCADMxUtil.getActualNameForAEFData(context,"attribute_RelationshipUUID")).append("]").toString();

		String[] arySelectables = new String[selectedBusIdsForRelUUID.size()];

		selectedBusIdsForRelUUID.toArray(arySelectables);
		// The three project role names serve both for the role check on the context and for the
		// temporary access grant before derived outputs are deleted.
		String sProjectLeaderRole = MCADMxUtil.getActualNameForAEFData(context,"role_VPLMProjectLeader");
		String sProjectAdminRole = MCADMxUtil.getActualNameForAEFData(context,"role_VPLMProjectAdministrator");
		String sCreatorRole = MCADMxUtil.getActualNameForAEFData(context,"role_VPLMCreator");
		StringList sllistofroles = new StringList(3);
		sllistofroles.add(sProjectLeaderRole);
		sllistofroles.add(sProjectAdminRole);
		sllistofroles.add(sCreatorRole);
		// The access that is granted, and the key it is granted under. revokeAccessForRole later
		// removes the grant by the same key.
		String accessFlag = "delete";

		String disconnect = "DECDODelete";

		Hashtable relUsedByInstIdMap = null;

		Hashtable typeRelAttrHashtable = _GlobalConf.getRelationshipsOfClass("DerivedOutputLike");

		Hashtable relKeyHashTable = null;

		// With relationship UUIDs, the assembly pass expands AssemblyLike relationships as stored.
		// The other pass uses the same table with its ends changed by
		// MCADUtil.changeEndsForRelationshipMap, plus DerivedOutputLike relationships. Without
		// UUIDs, only DerivedOutputLike relationships are expanded.
		if(processForRelationshipUUID)
		{
			
			Hashtable assemblyHashTable = _GlobalConf.getRelationshipsOfClass("AssemblyLike");
			// Works on a copy rather than on the table the global config returned, so changes
			// below do not reach the config.
			relKeyHashTable = new Hashtable (assemblyHashTable);

			
			if(!assemblyLikePass)
			{
				relKeyHashTable = MCADUtil.changeEndsForRelationshipMap(relKeyHashTable);	
				relKeyHashTable.putAll(typeRelAttrHashtable);
			}
				
		}
		else
		{
			relKeyHashTable = new Hashtable (typeRelAttrHashtable);
		}

		String CADTYPEAEF = MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType");
		String CADTYPESel = (new StringBuffer("attribute[")).append(CADTYPEAEF).append("]").toString();
		
		String from_ActiveVersion = "from[" + MCADMxUtil.getActualNameForAEFData(context,"relationship_ActiveVersion") + "].to.id"; 
		
		String REL_isVersionObject = "attribute[" + MCADMxUtil.getActualNameForAEFData(context,"attribute_IsVersionObject") + "]";
		
		String from_VersionOfRevision = "from[" + MCADMxUtil.getActualNameForAEFData(context,"relationship_VersionOf") + "].to.revision"; 
		
		StringList sBUSSelect = new StringList();
		StringList sRELSelect = new StringList();

		// Name and UUID are only needed to build relationship keys, so they are selected only when
		// UUIDs are processed.
		if(processForRelationshipUUID )
		{
			sBUSSelect.add(DomainObject.SELECT_NAME);
			sRELSelect.add(DomainObject.SELECT_ID);
			sRELSelect.add(relationshipUUIDSelAttr);
		}
		
		sBUSSelect.add(DomainObject.SELECT_REVISION);
		sBUSSelect.add(CADTYPESel);
		sBUSSelect.add(relationshipLogicalIDSelAttr);
		sBUSSelect.add(from_ActiveVersion);
		sBUSSelect.add(REL_isVersionObject);
		sBUSSelect.add(from_VersionOfRevision);
		
		sRELSelect.add(relationshipLogicalIDSelAttr);
		sRELSelect.add(DomainObject.SELECT_TYPE);
		
		// One level only: direct neighbours of each selected object.
		short levelToBeExpanded = 1;
		IEFSimpleObjectExpander simpleObjectExpander = new IEFSimpleObjectExpander(arySelectables, relKeyHashTable,sBUSSelect,sRELSelect,levelToBeExpanded);
		simpleObjectExpander.expandInputObjects(context);

		// Maps each expanded bus id to a map from relationship id to the bus id at that
		// relationship's other end.
		HashMap relidChildMap =  simpleObjectExpander.getBusIdRelidChildBusIdMap();

		// The derived-output table exists only in the non-assembly pass, the only pass that writes
		// to it or hands it on.
		if (!assemblyLikePass) {
			relUsedByInstIdMap = new Hashtable();
		}

		boolean deleteAccessFlag = false;
		// The list set from the helper in init. A non-empty list marks objects whose attached
		// derived outputs are replaced.
		matrix.util.List overWriteObjectLStableDORel = _depDocStructureHandler.getOverWriteObjectLStableDORel();

		Set sDOId = new HashSet();
		Set disconnDoSet = new HashSet();

		for ( String keyID : (Set<String>) relidChildMap.keySet())
		{
			//Map <relID,childBusID>
			Map relChildMap = (Map) relidChildMap.get(keyID);

			// Starts as the expanded object's id. The key-building branch below may replace it
			// with that object's major id.
			String majorBusIdAtLevel0 = keyID;
			BusinessObjectWithSelect busWS = simpleObjectExpander.getBusinessObjectWithSelect(keyID);
			// The expanded object's active version id, matched against the overwrite list below.
			String version_versionID = busWS.getSelectData(from_ActiveVersion);
			
			for(String keyRelID : (Set<String>) relChildMap.keySet())
			{
				String sChildID = (String)relChildMap.get(keyRelID);
				BusinessObjectWithSelect relatedBusWS;
				// In the assembly pass busWS stays the expanded object and relatedBusWS is the
				// other end. In the other pass the two are swapped, so the object passed first to
				// the key builder is the other end there.
				if(!assemblyLikePass)
				{
					relatedBusWS = simpleObjectExpander.getBusinessObjectWithSelect(keyID);
					busWS = simpleObjectExpander.getBusinessObjectWithSelect(sChildID);
				}
				else
				{
					relatedBusWS = simpleObjectExpander.getBusinessObjectWithSelect(sChildID);
				}
				RelationshipWithSelect relWS  = simpleObjectExpander.getRelationshipWithSelect(keyRelID);

				String logicalId = relWS.getSelectData(relationshipLogicalIDSelAttr);
				String RelationType = relWS.getSelectData(DomainObject.SELECT_TYPE);
				// A derived-output relationship met in the second pass records the other end's
				// logical id and the relationship's logical id. The key is the expanded id, a bar,
				// and the other end's CAD type; for example, expanded id 1.2 and a child of CAD
				// type T give the key 1.2|T.
				if(!assemblyLikePass && _GlobalConf.isRelationshipOfClass(RelationType,"DerivedOutputLike"))	
				{
					if(overWriteObjectLStableDORel != null && overWriteObjectLStableDORel.size()>0)
					{

						// When the overwrite list holds the expanded object or its active version,
						// the derived output at the other end is marked for deletion and the
						// expanded object for a temporary delete grant.
						if(overWriteObjectLStableDORel.contains(version_versionID) || overWriteObjectLStableDORel.contains(majorBusIdAtLevel0)){
							sDOId.add(sChildID);
							disconnDoSet.add(majorBusIdAtLevel0);
						}

					}
					
					String[] values = new String[2];
					values[0] = busWS.getSelectData(relationshipLogicalIDSelAttr);
					values[1] =logicalId;
					relUsedByInstIdMap.put(majorBusIdAtLevel0+"|"+busWS.getSelectData(CADTYPESel), values);
				}
				else
				{
					if(processForRelationshipUUID )
					{ 
						String relID_UUID = relWS.getSelectData(relationshipUUIDSelAttr);

						// The first writer wins, so the assembly pass keeps its entries when the
						// second pass meets the same relationship id or key.
						if(!relKeyPHIDValueMap.containsKey(keyRelID)) {
							relKeyPHIDValueMap.put(keyRelID, logicalId);
						}
						
						// For version objects the revision is read through VersionOf, so keys
						// carry the major revision. A missing value becomes the empty string.
						String childRevision = "";
						if(Boolean.parseBoolean(busWS.getSelectData(REL_isVersionObject)))
							childRevision =busWS.getSelectData(from_VersionOfRevision)!=null?busWS.getSelectData(from_VersionOfRevision):"";
						else
							childRevision =busWS.getSelectData(DomainObject.SELECT_REVISION);
						
						String parentRevision = "";
						if(Boolean.parseBoolean(relatedBusWS.getSelectData(REL_isVersionObject)))
							parentRevision =relatedBusWS.getSelectData(from_VersionOfRevision)!=null?relatedBusWS.getSelectData(from_VersionOfRevision):"";
						else
							parentRevision =relatedBusWS.getSelectData(DomainObject.SELECT_REVISION);

						// Without a UUID on the relationship, keys are built from every
						// CADSubComponent relationship leaving the major object, each using its
						// connection id where the UUID would go.
						if(relID_UUID ==null ||  relID_UUID.equals(""))
						{
							// Without a relationship UUID, build the keys from the CAD sub component connections of the major object

							String CAD_SUB_COMPONENT_REL =MCADMxUtil.getActualNameForAEFData(context,"relationship_CADSubComponent");
							String CADTYPESelMod = "attribute[" + MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType") + "]";

							// A minor object is replaced by its major, because the sub-component
							// relationships are read from the major.
							if(!util.isMajorObject(context,majorBusIdAtLevel0))
							{
								BusinessObject mxObj = new BusinessObject(majorBusIdAtLevel0);
								majorBusIdAtLevel0 = util.getMajorObject(context, mxObj).getObjectId(context);
							}

							DomainObject par  = DomainObject.newInstance(context, majorBusIdAtLevel0); 

							StringList sBUSSelectMod = new StringList();
							sBUSSelectMod.add(DomainObject.SELECT_ID); 
							sBUSSelectMod.add(DomainObject.SELECT_NAME);
							
							sBUSSelectMod.add(DomainObject.SELECT_TYPE); 
							sBUSSelectMod.add("physicalid");
							sBUSSelectMod.add(CADTYPESelMod); 
						
							StringList sRELSelectMod = new StringList();
							if(processForRelationshipUUID)
							{
								sRELSelectMod.add("id[connection]"); 
								sRELSelectMod.add(relationshipLogicalIDSelAttr);
							}
							// Follows CADSubComponent relationships from the major to objects of
							// any type, one level deep, with no where clauses.
							MapList  mapListResult = par.getRelatedObjects(		
									context,CAD_SUB_COMPONENT_REL,						
									"*",							//type pattern
									sBUSSelectMod,							//object selects
									sRELSelectMod,		//relationship selects
									false,								//get To
									true,								//get From
									(short) 1,							//recurse to level 
									null,								//object where clause 
									null);								//relationship where clause


							for (int j = 0; j < mapListResult.size(); j++) {
								Map objectMap = (Map) mapListResult.get(j);
								String objTypeMod = (String)objectMap.get(DomainObject.SELECT_TYPE);
								String objIdMod = (String)objectMap.get(DomainObject.SELECT_ID);
								String connectId = (String)objectMap.get("id[connection]");
								String objName = (String)objectMap.get(DomainObject.SELECT_NAME);
															
								logicalId = (String)objectMap.get(relationshipLogicalIDSelAttr);

								// The sub-component's name takes the slot that the other branch
								// fills with relatedBusWS's name. The revisions come from the pair
								// worked out above.
								relID_UUID  = MCADMxUtil.getRelationshipUUIDKey(connectId, busWS.getSelectData(CADTYPESel), busWS.getSelectData(DomainObject.SELECT_NAME),childRevision, relatedBusWS.getSelectData(CADTYPESel), objName, parentRevision);

								if(!relKeyPHIDValueMap.containsKey(relID_UUID)) {
									relKeyPHIDValueMap.put(relID_UUID, logicalId);
								}
								
							}

						}
						else
						{
							relID_UUID = MCADMxUtil.getRelationshipUUIDKey(relID_UUID, busWS.getSelectData(CADTYPESel), busWS.getSelectData(DomainObject.SELECT_NAME),childRevision, relatedBusWS.getSelectData(CADTYPESel), relatedBusWS.getSelectData(DomainObject.SELECT_NAME), parentRevision);

							if(!relKeyPHIDValueMap.containsKey(relID_UUID)) {
								relKeyPHIDValueMap.put(relID_UUID, logicalId);
							}
						}						
					}
				}
			}
		}
		// After the loop, the second pass deletes all marked derived outputs in one call and then
		// clears the overwrite list, so a later call does not delete them again.
		if(!assemblyLikePass) {

			if(overWriteObjectLStableDORel != null && overWriteObjectLStableDORel.size()>0)
			{

				if((sDOId.size()>0))
				{
					// In a solution-based environment, delete access is granted on each disconnect
					// object before the deletion and revoked after it. This happens only when the
					// context role string contains one of the three project roles.
					if(MCADMxUtil.isSolutionBasedEnvironment(context))
					{
						String sRole = context.getRole();

						if((sRole.contains(sProjectLeaderRole) || sRole.contains(sProjectAdminRole) || sRole.contains(sCreatorRole)) && (disconnDoSet.size()> 0) && (sDOId.size() > 0)) {
							deleteAccessFlag = true;

							for (String str : (Set<String>) disconnDoSet) {
								_generalUtil.grantAccessForRole(context,str,sllistofroles,accessFlag,disconnect);
							}
						}
					}
					String sObjectId[] = new String[sDOId.size()];
					sDOId.toArray(sObjectId);
					DomainObject.deleteObjects(context,sObjectId);

					if(deleteAccessFlag){
						for (String str : (Set<String>) disconnDoSet) {
							_generalUtil.revokeAccessForRole(context,str,disconnect);
						}
					}
				}
				overWriteObjectLStableDORel.removeAllElements();

			}
			// Called in every non-assembly pass, with an empty table when no derived-output
			// relationship was met.
			_depDocStructureHandler.setRelIDLogicalIDMapFromDB(relUsedByInstIdMap);				
		}
	}

	/**
	 * Reads relationship logical ids from the database for the objects the worker tasks collected,
	 * and does nothing for an empty vector. With UUIDs in the packet, the assembly pass runs
	 * before the other pass on one shared map, which then goes to the assembly structure handler.
	 * Without them, only the derived-output pass runs, and no map is used.
	 */
	private void updateLogialIdMapForRelationshipAndObject(Context context,Vector selectedBusIdForRelUUID) throws Exception
	{
		boolean processForRelationshipUUID = processForRelationshipUUID(context);		
		if(!selectedBusIdForRelUUID.isEmpty())
		{
			// The HashSet drops the duplicates that several worker tasks may have added.
			Set selectedBusIdsForRelUUID = new HashSet();
			selectedBusIdsForRelUUID.addAll(selectedBusIdForRelUUID);
			if(processForRelationshipUUID)
			{
				Hashtable relKeyPHIDValueMap = new Hashtable();

				updateRelLogialIdMapForBusObj(context,selectedBusIdsForRelUUID, relKeyPHIDValueMap,true,processForRelationshipUUID);
				updateRelLogialIdMapForBusObj(context,selectedBusIdsForRelUUID, relKeyPHIDValueMap,false,processForRelationshipUUID);
				_assemblyStructureHandler.setRelUUIRelIDDLogicalIDMapFromDB(relKeyPHIDValueMap);
			}
			else
			{
				updateRelLogialIdMapForBusObj(context,selectedBusIdsForRelUUID, null,false,processForRelationshipUUID);
			}
		}
	}
	
	/**
	 * Clear any client tasks in the context and push context if required.
	 */
	private void clearContextTaskAndPushContextIfRequired(Context context) throws Exception {
		// The flag makes this step run once until popContextIfPushed resets it. The context is
		// pushed only for a non-empty contextuser that differs from the current user, and
		// isContextPushed records that a pop is owed.
		if(!_isPreprocessingDone) {
			_logger.logDebug("[MCADObjectsAndStructureCreationHandler.clearContextTaskAndPushContextIfRequired] Entered");

			String userName = xmlRootNode.getAttribute("contextuser");
			if(userName != null && !userName.equals("") && !userName.equals(context.getUser())) {
				ContextUtil.pushContext(context, userName, null, null);
				isContextPushed = true;
			}

			// Clearing the list here means the messages run's error path later reads from it come
			// from this job.
			_util.clearClientTasksList(context);
			_isPreprocessingDone = true;
		}
	}
	
	/**
	 * Pop the context if already pushed
	 */
	private void popContextIfPushed(Context context) throws Exception {
		_logger.logDebug("[MCADObjectsAndStructureCreationHandler.popContextIfPushed] Entered");
		// Pops only a context this object pushed, then resets both flags so the next preprocessing
		// call starts afresh.
		if(isContextPushed) {
			ContextUtil.popContext(context);
			isContextPushed = false;
		}
		_isPreprocessingDone = false;
	}
	
	/**
	 * Does the additional post process checkin activities
	 */
	private void postProcessCheckin (Context context, ArrayList selectedFamiliesForUnlock) throws Exception {
		// Unlocks each family in selectedFamiliesForUnlock unless the current user still locks one
		// of its instances or their majors, directly or through the family's active version. It
		// then strips lock information from the collected unselected objects and saves the recent
		// check-in file list. Any exception becomes managed error IEF0032200069.
		try {
			if (!selectedFamiliesForUnlock.isEmpty()) {
				String contextUserName  = context.getUser();		
				String RELATIONSHIP_ACTIVE_VERSION = MCADMxUtil.getActualNameForAEFData(context,"relationship_ActiveVersion");
				String RELATIONSHIP_VERSION_OF = MCADMxUtil.getActualNameForAEFData(context,"relationship_VersionOf");
				String SELECT_ON_ACTIVE_VERSION = "from[" + RELATIONSHIP_ACTIVE_VERSION + "].to.";
				String SELECT_ON_VERSIONOF = "from[" + RELATIONSHIP_VERSION_OF + "].to.";
				
				String RELATIONSHIP_INSTANCE_OF = MCADMxUtil.getActualNameForAEFData(context,"relationship_InstanceOf");
				// Lockers are read through InstanceOf from the family, and through VersionOf from
				// each instance. One select therefore returns the lockers of every instance and of
				// its major.
				String SELECT_ON_INSTANCE_OF = "from[" + RELATIONSHIP_INSTANCE_OF + "].to.";
				String SELECT_INSTANCE_OF_LOCKER = SELECT_ON_INSTANCE_OF + DomainObject.SELECT_LOCKER;
				String SELECT_INSTANCE_OF_VERSION_LOCKER = SELECT_ON_INSTANCE_OF + SELECT_ON_VERSIONOF + DomainObject.SELECT_LOCKER;
								
				// Ids may repeat, since task results were appended; all of them go into one batch
				// select.
				String selectables[] = new String[selectedFamiliesForUnlock.size()];					
				selectedFamiliesForUnlock.toArray(selectables);
				
				StringList slSelectList = new StringList();
				slSelectList.add(DomainObject.SELECT_ID);
				slSelectList.add(SELECT_INSTANCE_OF_LOCKER);
				slSelectList.add(SELECT_INSTANCE_OF_VERSION_LOCKER);		
				
				slSelectList.add(SELECT_ON_ACTIVE_VERSION + SELECT_INSTANCE_OF_LOCKER);					
				slSelectList.add(SELECT_ON_ACTIVE_VERSION + SELECT_INSTANCE_OF_VERSION_LOCKER);
				
				// A single select fetches the locker data of all families at once instead of one
				// query per family.
				BusinessObjectWithSelectList bwsl = BusinessObject.getSelectBusinessObjectData(context, selectables, slSelectList);
				
				BusinessObjectWithSelect bws = null;
				for (int i=0; i<bwsl.size();i++) {
					
					bws = (BusinessObjectWithSelect) bwsl.getElement(i);
					String busId = bws.getSelectData(DomainObject.SELECT_ID);
					StringList lockersList = bws.getSelectDataList(SELECT_ON_ACTIVE_VERSION + SELECT_INSTANCE_OF_VERSION_LOCKER);					
					StringList activeMinorLockerList = bws.getSelectDataList(SELECT_ON_ACTIVE_VERSION + SELECT_INSTANCE_OF_LOCKER);					
					StringList instanceOfLockersList = bws.getSelectDataList(SELECT_INSTANCE_OF_LOCKER);
					StringList instanceOfVersionLockersList = bws.getSelectDataList(SELECT_INSTANCE_OF_VERSION_LOCKER);					
					boolean containsCurrentContext = false;
					
					// Example: if the current user locks one instance of a family, that family
					// stays locked. Only families with no match in any of the four locker lists
					// are unlocked.
					if(MCADUtil.containsObject(lockersList,contextUserName) || MCADUtil.containsObject(activeMinorLockerList,contextUserName)
							|| MCADUtil.containsObject(instanceOfLockersList,contextUserName) || MCADUtil.containsObject(instanceOfVersionLockersList,contextUserName)){
						containsCurrentContext = true;
					}
					
					if(!containsCurrentContext) {
						// Logic to unlock the structure
						BusinessObject busObj = new BusinessObject(busId);
						busObj.open(context);
						busObj.unlock(context);
						// When lock location is enforced, the stored lock information is removed
						// from the family as well, so no stale location remains after unlocking.
						if(_GlobalConf.isEnforceLockLocation())
						{
							_generalUtil.removeLockInformationFromBO(context,busObj);
							_logger.log("[MCADObjectAndStructureCreationHandler:postProcessCheckin]removed IEF-LockInformation on family, objId is :" + busId , MCADLogger.INFORMATION);
						}
						// Called while the object is still open, before it is closed below.
						modifyUpdateStamp(context, busId, busObj);
						busObj.close(context);						
					}				
				}
								
			}
			
			// Remove the lock information from the collected unselected objects.
			if (!unselectedObjIDListForLockAttr.isEmpty()) {				
				
				// Each collected unselected object is opened only to remove its lock information,
				// then closed again.
				for(int i =0 ;i<unselectedObjIDListForLockAttr.size(); i++){
					String objid = (String)unselectedObjIDListForLockAttr.get(i);
					BusinessObject busObj = new BusinessObject(objid);
					busObj.open(context);
					_generalUtil.removeLockInformationFromBO(context,busObj);
					busObj.close(context);	
				}
				
			}
			// The list from the object creation handler is written both to the local config
			// object's attribute in the database and to its in-memory preferences, so the session
			// and the stored value agree.
			String recentCheckinFileList = _objectcreationHandler.getRecentCheckinFileList();
			_util.setLCOAttribute(context, _LocalConf, MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-RecentCheckinFiles"), recentCheckinFileList);			
			_LocalConf.setGlobalPreferenceValue(MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-RecentCheckinFiles"), recentCheckinFileList);

		}catch (Exception e) 
        {
        	MCADServerException.createManagedException("IEF0032200069", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200069"), e);
        }
	}
	
	// Update the modification stamp when a locker attribute is mapped for the type
	private void modifyUpdateStamp(Context context, String busId, BusinessObject busObj) throws Exception{
		// Both conditions must hold: attribute modification events are configured, and the
		// object's type maps the $$locker$$ CAD attribute. Otherwise the stamp is left as it is.
		if (_GlobalConf.isModificationEvent("attributemodification")) {
			// Reopened without write access just to read the CAD type and type name.
			busObj.open(context,false);
			String CADType = _util.getCADTypeForBO(context, busObj);
			String mxType = busObj.getTypeName();
			Vector lockerAttrName = _GlobalConf.getCADAttribute(mxType, "$$locker$$", CADType);	
			if(!lockerAttrName.isEmpty()) {
				_util.modifyUpdateStamp(context, busId);
			}
		}
	}
	
	/**
     * Does the additional post processing on major objects
     */
	private void postProcessMajorObject(Context context,IEFXmlNode xmlRootNode) throws Exception{
		// Finds the leaf objects of the assembly tree and disconnects their old DerivedOutputLike
		// and AssemblyLike relationships. Example: active root A with child B over an AssemblyLike
		// rid, and B with child C over an AssemblyLike rid and a derived output D. C and B are
		// collected, B and A are recorded as parents, and after the removal only C remains.
		try{

			// The structure and active nodes must exist, since they are used without null checks.
			IEFXmlNode xmlStructureNode = xmlRootNode.getChildByName("structure");
			IEFXmlNode xmlFamilyNode = xmlStructureNode.getChildByName("family");
			IEFXmlNode xmlActiveNode = xmlStructureNode.getChildByName("active");
			
			derivedOutputLikeCadIdList();
			assemblyLikeCadIdList ();
			IEFXmlNode xmlRelationListNode = MCADXMLUtils.getChildNodeWithName(xmlRootNode,"relationshiplist");
			
			// isRelationNodeEmpty ends true when every relationship is unclassified or
			// DerivedOutputLike, or the list is empty. The first relationship of another class
			// sets it false and stops the scan; for example, one DerivedOutputLike and one
			// AssemblyLike relationship give false.
			if(!xmlRelationListNode.isEmpty()){
				
				Enumeration enumRelList = xmlRelationListNode.elements();
				
				while(enumRelList.hasMoreElements()){
					IEFXmlNode xmlRelationNode = (IEFXmlNode) enumRelList.nextElement();
					String cadRelationname = xmlRelationNode.getAttribute("cadrelationship");
					String relation = _GlobalConf.getRelationshipClass(cadRelationname);
					
					if( (relation == null) || (relation!=null && relation.equals("DerivedOutputLike")) ){
						isRelationNodeEmpty = true;
					}
					else{
						isRelationNodeEmpty = false;
						break;
					}
				}
				
			}
			else{
				isRelationNodeEmpty = true;
			}
			
			// The structure walk is skipped when no such relationship exists. The disconnect step
			// then picks every existing object instead of only the leaves.
			if(!isRelationNodeEmpty){
				if(xmlFamilyNode!=null && !xmlFamilyNode.isEmpty()){
					Enumeration enumFamilyStructureList = xmlFamilyNode.elements();
					while(enumFamilyStructureList.hasMoreElements()){
						IEFXmlNode structureNode = (IEFXmlNode)enumFamilyStructureList.nextElement();
						getStructureNodeInformation(context,structureNode, rootCadIdList);
					}
				}
				Enumeration enumActiveStructureList = xmlActiveNode.elements();
				while(enumActiveStructureList.hasMoreElements()){
					IEFXmlNode structureNode = (IEFXmlNode)enumActiveStructureList.nextElement();
					getStructureNodeInformation(context,structureNode, rootCadIdList);
				}
			}
			
			// Removing the parents from the candidates leaves only cad ids that are never a parent
			// through an AssemblyLike relationship.
			deleteParentCadIds(parentIdList,rootCadIdList);
			disconnectLeafAssemblyLikeRelationships(context,xmlRootNode, rootCadIdList);
		}
		catch(Exception e){
			throw e;
		}
	}
	
	private void deleteParentCadIds(List parentIdList, List rootCadIdList) throws Exception{
		
		// Removes every occurrence of each parent id, so an id that was added several times as a
		// child is gone entirely.
		for(int i=0;i<parentIdList.size();i++){
			String parentId = (String)parentIdList.get(i);
			if(rootCadIdList.contains(parentId)){
				rootCadIdList.removeAll(Collections.singleton(parentId));
			}
		}
	}
	
	/**
	 * Walks the subtree depth first. Children are handled before their own entry is recorded, and
	 * the node passed in is never recorded itself, only its descendants, each with its direct
	 * parent's cad id.
	 */
	private void getStructureNodeInformation(Context context,IEFXmlNode structureNode,List rootCadIdList) throws Exception{
		
		String parentID = structureNode.getAttribute("cadid");
		Enumeration enumStructureNode = structureNode.getChildrenByName("cadobject");
		
		while(enumStructureNode.hasMoreElements()){
			IEFXmlNode childNode = (IEFXmlNode)enumStructureNode.nextElement();
			getStructureNodeInformation(context,childNode, rootCadIdList);
			getStructureNodeInfo(context,childNode,rootCadIdList, parentID);
		}
	}
	
	private void getStructureNodeInfo(Context context,IEFXmlNode structureNode,List rootCadIdList, String parentID) throws Exception{
	
		// Derived-output CAD ids are left out of the candidates. Each structure child must carry a
		// relationship child, whose rid decides whether the parent is recorded as an AssemblyLike
		// parent.
		String cadID = structureNode.getAttribute("cadid");
		if(!derivedOutputLikeList.contains(cadID))
		rootCadIdList.add(cadID);
		IEFXmlNode xmlRelationshipNode = MCADXMLUtils.getChildNodeWithName(structureNode,"relationship");
		String sRelID = xmlRelationshipNode.getAttribute("rid");
		
		if(assemblyLikeRelList.contains(sRelID)){
			parentIdList.add(parentID);
		}
			
	}
	
	/**
	 * Collects the rid of every relationship whose CAD relationship maps to class AssemblyLike.
	 * Names that map to no class are skipped.
	 */
	private void assemblyLikeCadIdList() throws Exception{
						
		IEFXmlNode xmlRelationListNode = MCADXMLUtils.getChildNodeWithName(xmlRootNode,"relationshiplist");
		Enumeration enumRelationList = xmlRelationListNode.elements();
    				    
		while(enumRelationList.hasMoreElements()){
			
		    	IEFXmlNode relationshipNode = (IEFXmlNode) enumRelationList.nextElement();
		    	String cadRelname = relationshipNode.getAttribute("cadrelationship");
		    	String relID = relationshipNode.getAttribute("rid");
		    	String mxRelationship = _GlobalConf.getRelationshipClass(cadRelname);
		    	
		    	if(mxRelationship!=null){
		    		if(mxRelationship.equals("AssemblyLike"))
		    			
		    			assemblyLikeRelList.add(relID);
		    	}
		    	
		 	
		    }
					
	}
	
	/**
	 * Collects the cadid of each cad object whose type is in TYPE_DERIVEDOUTPUT_LIKE. elements()
	 * is used, so every child of cadobjectlist is read, whatever its name.
	 */
	private void derivedOutputLikeCadIdList() throws Exception{
		 			
		IEFXmlNode xmlCadObjectListNode = MCADXMLUtils.getChildNodeWithName(xmlRootNode,"cadobjectlist");
		Enumeration enumCadObjectList = xmlCadObjectListNode.elements();
    		
		 while(enumCadObjectList.hasMoreElements()){
			
		    	IEFXmlNode cadObjectNode = (IEFXmlNode) enumCadObjectList.nextElement();
		    	String cadid = cadObjectNode.getAttribute("cadid");
		    	String cadType = cadObjectNode.getAttribute("type");
		    	
		    	if(_GlobalConf.isTypeOfClass(cadType, "TYPE_DERIVEDOUTPUT_LIKE"))
		    		derivedOutputLikeList.add(cadid);  	
		 	
		    }
					
	}
	
	/**
	 * Disconnects the old derived output and assembly relationships of existing objects in the root id list.
	 * @param rootNode
	 * @param rootIdList
	 * @throws Exception
	 */
	private void disconnectLeafAssemblyLikeRelationships(Context ctx,IEFXmlNode rootNode,List rootIdList) throws Exception{
		// Picks existing objects only. A status of NEW in any letter case is skipped, and a
		// missing status counts as existing.
		IEFXmlNode cadObjListNode = MCADXMLUtils.getChildNodeWithName(rootNode,"cadobjectlist");					
		Enumeration objListEnum = cadObjListNode.elements();
		ArrayList sObjId = new ArrayList();
		
		int countObjs = 0;
		
		while(objListEnum.hasMoreElements())
	 	{
	 		IEFXmlNode cadObjectNode = (IEFXmlNode) objListEnum.nextElement();
	 		String cadid = cadObjectNode.getAttribute("cadid");
			String status = cadObjectNode.getAttribute("status");
			
			if(status==null)
				status="";
			// An object qualifies when it is a leaf from the walk, or when isRelationNodeEmpty is
			// set, in which case every existing object qualifies. Entries without checkin data, or
			// with an empty object id, are skipped.
			if((!"NEW".equalsIgnoreCase(status)) && (rootIdList.contains(cadid) || isRelationNodeEmpty)){
				MCADCheckinData cadData = (MCADCheckinData) _CADObjectsInfoTable.get(cadid);
				
				if(cadData != null){
					String businessObjectId = cadData.getObjectId();
					if(!MCADStringUtils.isNullOrEmpty(businessObjectId))
					{
						sObjId.add(businessObjectId);
						countObjs++;
					}

				}
			}
	 	}
		
		String relClass[] = {"DerivedOutputLike","AssemblyLike"};
		
		// One call disconnects both relationship classes from the majors of all collected ids.
		// When none are collected, nothing is called.
		if(sObjId.size()>0){
			String sObjectIdArray[] = new String[sObjId.size()];
			sObjId.toArray(sObjectIdArray);
			_generalUtil.disconnectOldRelsConnectedToMajor(ctx,sObjectIdArray,relClass);
		}
	}
	 
	/**
	 * Does after BO operations
	 */
	private boolean postProcessBusinessObjectOperation (Context context, IEFXmlNode rootNode) throws Exception {
        // Runs per-object follow-up after creation, and skips derived-output types. Selected
        // objects get simplified-rep data, background dependent-document entries and, outside
        // revise mode, working-set and upload records. Unselected ones may have their local files
        // listed for deletion. The result is always true; failures surface as managed error
        // IEF0032200304.
        boolean postProcessingStatus = true;
        try
        {
         	IEFXmlNode cadObjListNode = MCADXMLUtils.getChildNodeWithName(rootNode,"cadobjectlist");			
         	Enumeration objListEnum = cadObjListNode.elements();
         	
         	// CAD id to bus id pairs of the selected non document-like objects, used for attribute handling
         	Map<String,String> chkBusidPair = new HashMap<String,String>();
         	while(objListEnum.hasMoreElements())
	 		{
	 			IEFXmlNode cadObjectNode = (IEFXmlNode) objListEnum.nextElement();
	 			
	 			String mxVersion = null;
	 			String mxType = null;
	 			String cadid = cadObjectNode.getAttribute("cadid");
	 			String cadType = cadObjectNode.getAttribute("type");
				if(_GlobalConf.isTypeOfClass(cadType, "TYPE_DERIVEDOUTPUT_LIKE")){
					continue;
				}
				else if(_generalUtil.isNodeSelected(cadObjectNode)) {					
						// A selected node must already have an entry in _CADObjectsInfoTable,
						// since the entry is used without a check.
						MCADCheckinData cadData = (MCADCheckinData) _CADObjectsInfoTable.get(cadid);
						String busid = cadData.getObjectId();
						mxVersion = cadData.getObjectRevision();
						mxType = cadData.getObjectType();
					
						String parentname = "";
						
						Map activeData = null;
						// When present, the active version info holds the minor's id first and its
						// revision second. Both go into the map passed to the working-set update.
						String[] activeMinorData = cadData.getActiveVersionInfo();
						if(activeMinorData != null && activeMinorData.length > 0){
							activeData = new HashMap();
							activeData.put("KEY_ACTIVEMINORID", activeMinorData[0]);
							activeData.put("KEY_ACTIVEMINORREV", activeMinorData[1]);
						}
						
						// For instances the family name comes from the parent's node, which must
						// be in _CADObjectsInfoTable under the parentid.
						if(_GlobalConf.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")){
							String parentId = cadObjectNode.getAttribute("parentid");
							MCADCheckinData parentCadData = (MCADCheckinData) _CADObjectsInfoTable.get(parentId);
							parentname = parentCadData.getNode().getAttribute("name");

						}
												
						// Document-like types are kept out of the pairs, so they get no attribute
						// handling after the loop.
						if(!_GlobalConf.isTypeOfClass(cadType, "TYPE_DOCUMENT_LIKE")) {
							chkBusidPair.put(cadid, busid);
						}

						// Handle simplified representations for a checked-in item
						if (simplifiedRepHandler != null) {
							simplifiedRepHandler.storeSimplifiedRepsData(context, cadObjectNode, busid, parentname);
						}
						
						// Reads the object id from _CADObjectsInfoTable, so it only records
						// objects that were created or found.
						populateSelBackgroundDepDocTable(cadObjectNode);
						if(!isReviseMode){
							_objectcreationHandler.updateWorkinsSetAndFileUploadInfo(context, cadObjectNode, mxType, mxVersion, busid, activeData,_filePathObjectDetailsList ,_selectedObjectsTable, sIsWindows);
						}
						
				}
				else 
				{
					boolean isSelectedInstance = false;
					// An unselected instance whose parent family is selected is not listed for
					// local deletion.
					if(_GlobalConf.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")) {
						String parentId = cadObjectNode.getAttribute("parentid");
						MCADCheckinData parentCadData = (MCADCheckinData) _CADObjectsInfoTable.get(parentId);
						if(_generalUtil.isNodeSelected(parentCadData.getNode())){
							isSelectedInstance = true;
						}
					}
					
					// Files are listed only when the packet allows deletion and the local config
					// behaviour is Delete All Local Files, compared ignoring case.
					if((!isSelectedInstance) && (deleteOnCheckinFlag) && (_LocalConf.getDeleteFilesBehaviourOnCheckin(integrationName).equalsIgnoreCase("Delete All Local Files")))
					{
						addUnselectedFilesListForDeleteLocalFiles(context,isCDMCommand, _unselectedObjectsInfoTable, cadObjectNode);
					}
				}	
				
	 		} // End of while(objListEnum.hasMoreElements()). Every CAD iteration is completed.
         	
         	// Handle attributes on Checkin for a set of CAD items.
         	if ( !isCDMCommand) {
	        	// Attributes of all collected non-document objects are handled in one call after
	        	// the loop, and never for CDM requests.
	        	if ((chkBusidPair != null) && (chkBusidPair.size() > 0)) {
	    			_objectcreationHandler.handleAttributes(context, chkBusidPair, _CADObjectsInfoTable);	
	        	}
         	}
         
            
        } catch (Exception ex) {
	    	// Set the exception info.
        	MCADServerException.createManagedException("IEF0032200304", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200304"), ex);
        }    
        return postProcessingStatus;
    }
	
	/**
	 * Takes a newer packet. For every cad object already known, the listed attributes are copied
	 * from the stored node onto the new node whenever the stored value is not null, and the
	 * checkin data then points to the new node. Cad objects not yet in the table keep what was
	 * sent.
	 */
	public void setXMLPacket(IEFXmlNode rootNode)
	{
		String[] attrList = new String[]{"parentid","status","mxversion","targetrev","folderid","applytochild","versionpolicy","designpolicy","mxtype","design","store","hasuuidconflict","title","createversion"};
		xmlRootNode = rootNode;	
		IEFXmlNode cadObjListNode = MCADXMLUtils.getChildNodeWithName(rootNode,"cadobjectlist");			
     	Enumeration objListEnum = cadObjListNode.elements();
     	
     	while(objListEnum.hasMoreElements())
	 	{
	 		IEFXmlNode cadObjectNode = (IEFXmlNode) objListEnum.nextElement();
	 		String cadid = cadObjectNode.getAttribute("cadid");
	 		MCADCheckinData cadData = (MCADCheckinData) _CADObjectsInfoTable.get(cadid);
	 		
	 		if(cadData != null)
	 		{
	 			IEFXmlNode oldNode = cadData.getNode();
	 			
	 			mergeCADObjectNodes(oldNode,cadObjectNode,attrList);
	 			cadData.setNode(cadObjectNode);
	 		}
	 	}
	}
	
	 /**
	  * Old values win: an attribute set on the old node ends with the old value, and one missing
	  * there keeps the new node's value. Example: old mxversion B with none on the new node gives
	  * B; none on the old node and C on the new keeps C.
	  */
	 private void mergeCADObjectNodes(IEFXmlNode oldNode, IEFXmlNode newNode,String[] attrName)
	 { 
		 for(int i=0; i<attrName.length;i++ )
		 {
			 String attrValue = oldNode.getAttribute(attrName[i]);
			 if(attrValue != null)
				 newNode.setAttributeValue(attrName[i], attrValue);
		 }
	 }
	
	
	/**
	 * Creates or updates the business objects of all cad objects in parallel. It then creates
	 * selected and unselected instances, reads relationship logical ids, processes dependent
	 * documents and registers active instances, in that order. It can be called on its own, so it
	 * pushes the context when that was not done yet and pops only what it pushed. Failures become
	 * managed error IEF0032200059.
	 */
	public boolean manageBusinessObjectOperations (Context ctx,IEFXmlNode rootNode) throws MCADException {
     	// Print status of existing list of cadids got from client as they have Major business pair
     	if(_LocalConf.isTurnDebugOn()) {
     		_logger.log("[MCADObjectAndStructureCreationHandler:manageBusinessObjectOperations]cadids Handled Through Notify :" + cadidsHandledThroughNotify, MCADLogger.INFORMATION);
     	}
       StringList sExtensionList = new StringList ();
    	boolean businessObjectStatus = true;
        // Local flag recording whether this call did the push, so the finally block pops only in
        // that case.
        boolean isPreproessingDone = false;
        
    	try{
        	if (!_isPreprocessingDone) {
        		clearContextTaskAndPushContextIfRequired (ctx);
        		isPreproessingDone = true;
        		if (_LocalConf.isTurnDebugOn()) {
                    printPacket(rootNode,"ci_cadnotify_packet.xml");
                }
        	}
        	this.simplifiedRepHandler.setRootNode(rootNode);
        	 
        	// The children of cadobjectlist are sorted by toberevisedid before the tasks start,
        	// which sets the order in which they are submitted.
        	MCADXMLUtils.sortXMLChildNodes(rootNode, "toberevisedid", "cadobjectlist", false);
        	        	
        	// The progress maximum is the number of children of cadobjectlist. Instances and
        	// dependent documents raise the current count further below.
        	IEFXmlNode objectlist = MCADXMLUtils.getChildNodeWithName (rootNode, "cadobjectlist");
 	 		//Initialize Meta max holding total count
        	initializeMetaMaxData ("OBJECT_CREATION",objectlist.getChildCount());
        	
	 		Enumeration objListEnum = objectlist.elements();
	 		
	 		// Selected and unselected instance nodes are collected separately by the threads and
	 		// used afterwards for creating the instances
	 		Hashtable selectedInstanceCadIdNodeTable = new Hashtable();
	 		// These three collections are shared by every worker task rather than copied. The main
	 		// thread processes the instances and dependent documents they hold once the pool has
	 		// finished.
	 		Hashtable unselectedInstanceCadIdNodeTable = new Hashtable();
	 		Vector selectedDepDocNodeList = new Vector();
	
	 		IEFXmlNode cadObjNode = null;
	 		
	 		_logger.log("[MCADObjectAndStructureCreationHandler:manageBusinessObjectOperations]in here :",MCADLogger.INFORMATION);
			
	 		// The pool size is the cad object count capped at four. With no cad objects no pool is
	 		// created and the merge step is skipped. Example: 10 objects give 4 threads, 3 give 3.
	 		int threadcount = objectlist.getChildCount();
			if (threadcount > 4) {
				threadcount = 4;
			}
			if(threadcount>0)
			{
			ExecutorService executor = Executors.newFixedThreadPool(threadcount);
			ArrayList futures = new ArrayList();
	 		while(objListEnum.hasMoreElements())
	 		{
	 			// Each task gets its own copies of these lists, taken from the main lists before
	 			// any task has reported. It returns its new entries in a map that is merged after
	 			// the pool finishes, so the plain lists are never written by several threads at
	 			// once.
	 			ArrayList cadidsHandledThroughNotifycopy = new ArrayList();
	 			ArrayList selectedFamiliesForUnlockcopy = new ArrayList ();
	 			ArrayList unselectedObjIDListForLockAttrcopy = new ArrayList ();
	 			
	 			int metaCurrentCountis = 0 ;  
		 		
	 			StringList sExtensionListcopy = new StringList ();
	 			cadidsHandledThroughNotifycopy.addAll(cadidsHandledThroughNotify);
	 			selectedFamiliesForUnlockcopy.addAll(selectedFamiliesForUnlock);
	 			unselectedObjIDListForLockAttrcopy.addAll(unselectedObjIDListForLockAttr);
	 			sExtensionListcopy.addAll((matrix.util.List) sExtensionList);
	 			cadObjNode = (IEFXmlNode) objListEnum.nextElement();
	 			
	 			IEFBusinessObjectOperationThread  businessObjectOperation = new IEFBusinessObjectOperationThread(ctx);
	 			businessObjectOperation.setXmlRootNode(rootNode);
	 			businessObjectOperation.setIntegSessionData(_integSessionData);
	 			businessObjectOperation.setLogger(_logger);
	 			businessObjectOperation.setLocalConfig(_LocalConf);
	 			businessObjectOperation.setGlobalConfig(_GlobalConf);
	 			businessObjectOperation.setUtil(_util);
	 			
	 			businessObjectOperation.setGeneralUtil(_generalUtil);
	 			businessObjectOperation.setCadidsHandledThroughNotify(cadidsHandledThroughNotifycopy);
	 			businessObjectOperation.setMetaCurrentCountData(metaCurrentCountData);
	 			String mxType = cadObjNode.getAttribute("type");
	 			// Document-like types are always run as CDM, whatever the request's own data
	 			// model.
	 			if(_GlobalConf.isTypeOfClass(mxType, "TYPE_DOCUMENT_LIKE")){
	 				businessObjectOperation.setCDMCommand(true);
	 			}else{
	 				businessObjectOperation.setCDMCommand(isCDMCommand);
	 			}
	 			businessObjectOperation.setObjectCreationHandler(_objectcreationHandler);
	 			businessObjectOperation.setSelectedFamiliesForUnlock(selectedFamiliesForUnlockcopy);
	 			businessObjectOperation.setReviseBehaviour(reviseBehaviour);
	 			businessObjectOperation.setMlDataForProjectUpdate(mlDataForProjectUpdate);
	 			// The checkin table, the relationship id vector and the project-update list are
	 			// passed as shared instances, not copies.
	 			businessObjectOperation.setCadObjectsInfoTable(_CADObjectsInfoTable);
	 			businessObjectOperation.setSelectBusIdForRelUUID(selectBusIdForRelUUID);
	 			businessObjectOperation.setMetaCurrentCount(metaCurrentCountis);
	 			businessObjectOperation.setUnselectedObjIDListForLockAttr(unselectedObjIDListForLockAttrcopy);
	 			// The cancel state is copied when the task is built, so a cancel after submission
	 			// does not reach the task through this value.
	 			businessObjectOperation.setOperationCancelled(isOperationCancelled());
	 			businessObjectOperation.setCadObjectNode(cadObjNode);
	 			
	 			businessObjectOperation.setsExtensionList(sExtensionListcopy);
	 			businessObjectOperation.setSelectedInstanceCadIdNodeTable(selectedInstanceCadIdNodeTable);
	 			businessObjectOperation.setUnselectedInstanceCadIdNodeTable(unselectedInstanceCadIdNodeTable);
	 			
	 			businessObjectOperation.setSelectedDepDocNodeList(selectedDepDocNodeList);
	 			futures.add(executor.submit(businessObjectOperation));
	 		}
	 		
	 		// shutdown accepts no new tasks. The loop then spins until every task has ended, so
	 		// each get below returns at once, or throws if its task threw.
	 		executor.shutdown();
	 		 
			while (!executor.isTerminated()) {}
			
			for (int fuIn = 0; fuIn < futures.size(); fuIn++) {
				// Each task returns a map with keys newCadidsHandledThroughNotify,
				// newSelectedFamiliesForUnlock, newUnselectedObjIDListForLockAttr,
				// newSExtensionList and newMetaCurrentCount. The lists are appended and the count
				// is added to metaCurrentCount.
				HashMap mapvalues = (HashMap)(((Future) futures.get(fuIn)).get());
				ArrayList cadidsHandledanddthroughNotifyThread = (ArrayList)mapvalues.get("newCadidsHandledThroughNotify");
				ArrayList selectedFamiliesForUnlockThread = (ArrayList)mapvalues.get("newSelectedFamiliesForUnlock"); 
				ArrayList unselectedObjIDListForLockAttrThread = (ArrayList)mapvalues.get("newUnselectedObjIDListForLockAttr");
				StringList sExtensionListThread =(StringList)mapvalues.get("newSExtensionList");
				int metaCurrentCountThread =((Integer)(mapvalues.get("newMetaCurrentCount"))).intValue();
				
				cadidsHandledThroughNotify.addAll(cadidsHandledanddthroughNotifyThread);
				selectedFamiliesForUnlock.addAll(selectedFamiliesForUnlockThread);
				unselectedObjIDListForLockAttr.addAll(unselectedObjIDListForLockAttrThread);
				sExtensionList.addAll((matrix.util.List) sExtensionListThread);
				metaCurrentCount += metaCurrentCountThread;
			}
			
			}
			// For CDM commands, files collected in the extension list are reported as an error
			if(isCDMCommand && sExtensionList.size()>0) {
				Hashtable replacementHashtable = new Hashtable();
				replacementHashtable.put("FILENAMES", sExtensionList.toString());
				MCADServerException.createManagedException("IEF0032000182",
						  _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032000182",replacementHashtable), null);
				
			}
			
			// Check instance renaming on the client, then create the instances.
			_instanceObjectCreationHandler.checkInstanceRenamingOnClient(ctx, selectedInstanceCadIdNodeTable);
			HashMap activeInstanceUnderMajorMap = new HashMap();
			// Create selected instances
			Enumeration selInstObjEnum = selectedInstanceCadIdNodeTable.elements();
			while(selInstObjEnum.hasMoreElements()){
				IEFXmlNode instanceCadNode = (IEFXmlNode)selInstObjEnum.nextElement();
				String parentId = instanceCadNode.getAttribute("parentid");	
				// Parent Major should be present. Get it from cadobject list else throw an error  
				MCADCheckinData parentCadData = (MCADCheckinData) _CADObjectsInfoTable.get(parentId);
				MCADCheckinData instCADData = null;
				if(parentCadData == null)
				{
					_logger.logError ("Unable to find Parent CAD ID : " + parentId);
					MCADServerException.createManagedException("IEF0002100068", serverResourceBundle.getString ("mcadIntegration.Server.Message.IEF0002100068"),null);
				}
				
				// The instance's earlier object id is taken from busid, else toberevisedid, else
				// busidtoexpand, and stored as its revised-from id. It can stay null when none of
				// these is set.
				String rootBusId = instanceCadNode.getAttribute("busid");
				if(null == rootBusId) {
					rootBusId = instanceCadNode.getAttribute("toberevisedid");
					if(null == rootBusId) {
						rootBusId = instanceCadNode.getAttribute("busidtoexpand");
					}
				}
				
				
				// Instance creation adds to the same file list, family unlock list and
				// project-update list as the worker tasks did.
				instCADData = _instanceObjectCreationHandler.createObject(ctx,instanceCadNode, parentCadData,_filePathObjectDetailsList,selectedFamiliesForUnlock,reviseBehaviour,mlDataForProjectUpdate);
				instCADData.setRevisedFromBusid(rootBusId);
			   	if(_LocalConf.isTurnDebugOn()) { 	    	  			
		    	  	_logger.logDebug("Created instance Object successfully");
		   	  	}
				String cadid = instanceCadNode.getAttribute("cadid");
				// Skip the instance in the unselected list once it is created as selected.
				if(unselectedInstanceCadIdNodeTable.containsKey(cadid)){
					unselectedInstanceCadIdNodeTable.remove(cadid);
				}
				_CADObjectsInfoTable.put (cadid, instCADData);
				
				// Allows at most one active instance per selected parent.
				checkIfActiveInstance(ctx,instanceCadNode,instCADData,parentCadData,activeInstanceUnderMajorMap);
				
				// If the operation is cancelled then return with error.
				checkOperationStatus ();
					
				// Each created instance raises the progress count in both counters.
				metaCurrentCountData.incrementCurrentCount();
				incrementMetaCurrentCount();
			}
			
			// Create Unselected instances
			Enumeration unselInstObjEnum = unselectedInstanceCadIdNodeTable.elements();
			while(unselInstObjEnum.hasMoreElements()){
				IEFXmlNode instanceCadNode = (IEFXmlNode)unselInstObjEnum.nextElement();
				String parentId = instanceCadNode.getAttribute("parentid");	
				boolean isParentSelected = false;
				// Parent Major should be present. Get it from cadobject list else throw an error  
				MCADCheckinData parentCadData = (MCADCheckinData) _CADObjectsInfoTable.get(parentId);
				if(parentCadData == null)
				{
					_logger.logError ("Unable to find Parent CAD ID : " + parentId);
					MCADServerException.createManagedException("IEF0002100068", serverResourceBundle.getString ("mcadIntegration.Server.Message.IEF0002100068"),null);
				}
				
				IEFXmlNode parentNode = parentCadData.getNode();
				// Whether the parent is selected decides how handleUnselectedInstance treats the
				// instance.
				if(_generalUtil.isNodeSelected(parentNode)){
					isParentSelected = true;
				}
				MCADCheckinData instCADData = _instanceObjectCreationHandler.handleUnselectedInstance(ctx,instanceCadNode,parentCadData,isParentSelected,_filePathObjectDetailsList,_selectedObjectsTable);
				_CADObjectsInfoTable.put (instanceCadNode.getAttribute("cadid"), instCADData);
				checkIfActiveInstance(ctx,instanceCadNode, instCADData, parentCadData, activeInstanceUnderMajorMap);
			}
			
			// Sets the rel id logical id maps from db to DepDocStructureHandler and AssemblyStructureHandler for the selected cad objects of this request
			updateLogialIdMapForRelationshipAndObject(ctx,selectBusIdForRelUUID);
			
			// Dependent documents are processed after the other objects.
			int dosize = selectedDepDocNodeList.size();
			// Dependent documents run after updateLogialIdMapForRelationshipAndObject, so
			// getRelIDLogicalIDMapFromDB already holds the logical ids read from the database.
			_logger.log("process DOs:"+dosize,MCADLogger.INFORMATION);
			for(int dc = 0;dc<dosize; dc++){
				IEFXmlNode depDocCadNode = (IEFXmlNode)selectedDepDocNodeList.elementAt(dc);
				
				// Null entries are skipped but still counted for progress.
				if(depDocCadNode != null) {
					MCADCheckinData depDocCADData = null;
					if(!isReviseMode){
						depDocCADData = depDocObjectHandler.updateDepDocObjectsInfo(ctx, depDocCadNode, _CADObjectsInfoTable, _filePathObjectDetailsList,_depDocStructureHandler.getRelIDLogicalIDMapFromDB(),mlDataForProjectUpdate);
					}else{
						// In revise mode the node is only wrapped in new checkin data, with no
						// database work.
						depDocCADData = new MCADCheckinData(depDocCadNode);
					}
		   	  		
		   	  		_CADObjectsInfoTable.put (depDocCadNode.getAttribute("cadid"), depDocCADData);
		   	  	
		   	  		
					// If the operation is cancelled then return with error.
					checkOperationStatus ();
				}
				
				metaCurrentCountData.incrementCurrentCount();
				incrementMetaCurrentCount();
			}
			_logger.log("process DOs DONE:",MCADLogger.INFORMATION);
			// Active instances are registered only after every selected and unselected instance
			// exists.
			familyDataHandler.addActiveInstances(ctx, activeInstanceUnderMajorMap);
			// Marks the progress counter complete before the extension hook runs.
			metaCurrentCountData.setOperationComplete(true);
         		
	 		// Extension point for subclasses; the base version does nothing.
	 		manageExtendedBusinessObjectOperations (selectedDepDocNodeList, _filePathObjectDetailsList);
	 		
        } catch (Throwable e) {
        	String msg = "[MCADObjectsAndStructureCreationHandler.manageBusinessObjectOperations] Exception:While getting node info: " + e.getMessage();
			_logger.logError (msg);
			MCADServerException.createManagedException("IEF0032200059", serverResourceBundle.getString ("mcadIntegration.Server.Message.IEF0032200059"), e);
        }finally {
        	try {
        		// Pops only when this call did the push, leaving a push made by run to run's own
        		// finally block.
        		if (isPreproessingDone) {
						popContextIfPushed(ctx);	
        		}
			} catch (Exception e) {
				MCADServerException.createException(e.getMessage(), e);
			}
        }
        return businessObjectStatus;
    }
	
	/**
	 * Registers an instance as its parent's active instance when the parent is selected, has an
	 * object id, and the instance's isactiveinstance attribute parses as true. The map is keyed by
	 * the parent's MCADCheckinData, so a second active instance under the same parent raises
	 * IEF0032100359.
	 */
	private void checkIfActiveInstance(Context ctx,IEFXmlNode instanceCadNode, MCADCheckinData instCADData, MCADCheckinData parentCadData,HashMap activeInstanceUnderMajorMap) throws Exception{
		//If parent was selected, get if it is an active instance
		if(_generalUtil.isNodeSelected(parentCadData.getNode())) {
			String isactiveinstance = instanceCadNode.getAttribute("isactiveinstance");
			if((parentCadData.getObjectId() != null) && (MCADBooleanUtils.parseBoolean(isactiveinstance))) {
			if(activeInstanceUnderMajorMap.get(parentCadData)==null){
					activeInstanceUnderMajorMap.put(parentCadData, instCADData);
				}else{
					// Only one active instance is allowed under a parent
					MCADServerException.createManagedException("IEF0032100359", serverResourceBundle.getString ("mcadIntegration.Server.Message.IEF0032100359"), null);
				}
			} 
		}		
	}
	
	/**
	 * Lists the local files of one unselected object that match working-set data, grouped by store
	 * directory, for later deletion. For each bar-separated file name it looks up the working-set
	 * record, works out the type to report, and appends a five-item record.
	 */
	private void addUnselectedFilesListForDeleteLocalFiles(Context ctx,boolean isCDM, Hashtable unselectedObjectsInfoTable, IEFXmlNode unselObjectNode) throws Exception{
		String mxType = unselObjectNode.getAttribute("type");
		String busName = unselObjectNode.getAttribute("name");
		String parentName = unselObjectNode.getAttribute("familyname");
		// Both the directory and the bar-separated file names come from the cad object node.
		String store =  MCADUtil.getDirNameFromCadObjectNode(unselObjectNode);
		String fileList = MCADUtil.getFileNameFromCadObjectNode(unselObjectNode); 
		
		// Files in the user hardlink directory are skipped when rapid file access is enabled
		if(_GlobalConf.isRapidFileAccessEnabled() && _integSessionData.getUserHardlinkDirectory().equals(store)){
			// With rapid file access on, files stored in the user's hardlink directory are never
			// listed.
			return;
		}
		
		if(_GlobalConf.isTypeOfClass(mxType, "TYPE_INSTANCE_LIKE")){
			// Instance names are built from the family name, the same way as elsewhere in this
			// class.
			busName = _generalUtil.getNameForInstance(parentName,busName);
		}
		
		Vector multiFileList = MCADUtil.getVectorFromString(fileList,"|");
			
		for(int fls=0;fls<multiFileList.size(); fls++)
		{
			ArrayList fileList_temp = new ArrayList(); // Arraylist holding file details for that store for that bus 
			String singleFileName = (String)multiFileList.get(fls);
			Vector typeRevMxFile = null;
			
			// CDM requests use a different working-set lookup than other requests.
			if(isCDM) {
				typeRevMxFile = _generalUtil.getTypeRevisionHashCodeFromWorkingSetCDM(ctx, mxType, _GlobalConf.getMappedBusTypes(mxType), busName, store, singleFileName,_sessionDataMgr);
			}else{
				typeRevMxFile = _generalUtil.getTypeRevisionHashCodeModificationStampFromWorkingSet(ctx, mxType, _GlobalConf.getMappedBusTypes(mxType), busName, store, singleFileName,_sessionDataMgr);
			}
			
				// Files with no working-set record are skipped.
				if((typeRevMxFile!=null) && (typeRevMxFile.size()>0))
				{
					// Check type change scenario. If typechange, put old type as mxType
					String newMxType = mxType;
					
					String typeValueFromDB = (String) typeRevMxFile.get(0);
					String dbType = typeValueFromDB;
					
					// When the database type is not a mapped bus type of the node's type, the
					// first type in the type-change list whose mapped types contain it becomes the
					// reported type. Example: node type A maps to X, the database holds Y, and A's
					// list is B then C, with B mapping to Y; the reported type becomes B.
					if(!_GlobalConf.getMappedBusTypes(mxType).contains(dbType)){

						Vector typeChangeList = _GlobalConf.getTypeChangeMapList(mxType);
						if(typeChangeList!=null){
							for(int i=0;i<typeChangeList.size();i++){
								String typeChangeFrom = (String)typeChangeList.elementAt(i);

								if(_GlobalConf.getMappedBusTypes(typeChangeFrom).contains(dbType)){
									newMxType = typeChangeFrom;
									break;
								}
							}
						}

					}	

					// Record order: database type, object name, the working-set items at index 1
					// and 3, and the reported type.
					fileList_temp.add(typeValueFromDB);
					fileList_temp.add(busName);
					fileList_temp.add(typeRevMxFile.get(1));
					fileList_temp.add(typeRevMxFile.get(3));
					fileList_temp.add(newMxType);
					
					ArrayList filesData = null;
					// The list for a store is created on first use and then reused for later files
					// in the same store.
					if(unselectedObjectsInfoTable.containsKey(store))
						filesData = (ArrayList)unselectedObjectsInfoTable.get(store);
					else
					{
						filesData = new ArrayList();
						unselectedObjectsInfoTable.put(store, filesData);
					}
								
					filesData.add(fileList_temp); 
					
					
			}      
		}
	}
	
	/**
	 * Do any post process works in extended classes.
	 * 
	 * @param selectedDepDocNodeList
	 */
	protected void manageExtendedBusinessObjectOperations(Vector selectedDepDocNodeList,Vector filePathObjectDetailsList) {
		// Place holder for any post processing.		
	}

	
	/**
     * Creates the relationships of the structure
     * 
     */
	private Hashtable manageRelationShips (Context context,IEFXmlNode rootNode) throws MCADException {
		// Creates the structure relationships. It indexes the relationshiplist, gathers
		// relationship UUID keys to preserve, then submits one relationship task per cad object,
		// first for the active branch and then for the family branch, each on its own pool. It
		// returns the last active root's busid and busname, or null when the active branch is
		// empty. Failures become managed error IEF0032200062.
		Hashtable activeNodeInfo =null;
        try {
           	
           	  IEFXmlNode relationListXMLNode = MCADXMLUtils.getChildNodeWithName(rootNode, "relationshiplist");			
           	  
           	  // Store all relationships which may be used in further processing while creating the
           	  // Structure.
           	  Enumeration relPv = relationListXMLNode.elements();
          	  // Each relationship is indexed by rid and offered to the assembly handler for
          	  // preservation before any task runs.
          	  while(relPv.hasMoreElements()) {
          		  IEFXmlNode relNode = (IEFXmlNode)relPv.nextElement();
          		  String relationID = relNode.getAttribute("rid");
          		  
          		  // populate relationships
          		  _relationsTable.put(relationID, relNode);
          		  _assemblyStructureHandler.collectRelationsToBePreserved(relNode);
          	  }
          	  
           	if(_LocalConf.isTurnDebugOn()) {
    			_logger.logDebug("rootNode in manager rel "+ rootNode.getXmlString());
    		}
           
    		IEFXmlNode requestedStructureNode = MCADXMLUtils.getChildNodeWithName(rootNode,"structure");
    		if(_LocalConf.isTurnDebugOn()) {
    			_logger.logDebug("requestedStructureNode in manager rel "+ requestedStructureNode.getXmlString());
    		}
    		
    		IEFXmlNode activeStructureNode = MCADXMLUtils.getChildNodeWithName(requestedStructureNode,"active");
    		IEFXmlNode familyStructureNode = MCADXMLUtils.getChildNodeWithName(requestedStructureNode,"family");
    		
    		ArrayList relUuidIdList = new ArrayList();
    		
    		// Keys from both branches are collected before the overwrite preprocessing that uses
    		// them.
    		processStrcutureForRelUUIDKeys(context,activeStructureNode,relUuidIdList);
    		processStrcutureForRelUUIDKeys(context,familyStructureNode,relUuidIdList);
    		
    		_assemblyStructureHandler.setRelUUIDKeystoPreserveFromCAD(relUuidIdList);
    		// Must follow setRelUUIDKeystoPreserveFromCAD, since it works with the keys set there.
    		_assemblyStructureHandler.preProcessSelectedObjectsForOverwrite(context);
    		
    		
    		//Initialize Meta max for Relationship creation    		
    		initializeMetaMaxData ("RELATIONSHP_CREATION",getTotalRelationCount(requestedStructureNode,0));
    		
    		if(_LocalConf.isTurnDebugOn()) {
    			_logger.logDebug("activeStructureNode in manager rel "+ activeStructureNode.getXmlString());
    		}
    		
    		// These lists and tables are filled once by getDeletedObjectListWithNameAndId and then
    		// shared by every relationship task of both branches.
    		StringList unselectedRelNodes = new StringList();
    		StringList selectedDeletedInstanceBusIds = new StringList();
    		StringList selectedDeletedInstanceRelIds = new StringList();
    		Hashtable relatedInstanceIdsTable = new Hashtable();
    		Hashtable majorInstanceIdsTable = new Hashtable();
    		boolean isDeleteInstanceFlag = false;
    		
    		// The pool size is the relationship count capped at two and raised to one when there
    		// are none. Example: 5 relationships give 2 threads, 0 give 1.
    		int threadcount = relationListXMLNode.getChildCount();
			if (threadcount > 2) {
				threadcount = 2;
			} else if (threadcount < 1) {
				threadcount = 1; //set one thread
			}
			// The active branch is processed only when it has children, and then returns the root
			// details.
			if(activeStructureNode.getChildCount()>0) {
			ExecutorService executor = Executors.newFixedThreadPool(threadcount);
			Enumeration strcutureNodeEnum = null;
			strcutureNodeEnum = activeStructureNode.elements();
			IEFXmlNode rootCADNode = null;
			ArrayList futures = new ArrayList();
			while (strcutureNodeEnum.hasMoreElements()) {
				
				// In case of structures having families, we need to identify the deletion of instances
				if(_LocalConf.isTurnDebugOn()) {
					_logger.log("In case of structures having families, we need to identify the deletion of instances", MCADLogger.INFORMATION);
				}
				
				// getDeletedObjectListWithNameAndId always returns true, so it runs once, for the
				// first root, across both branches.
				if(!isDeleteInstanceFlag)
					isDeleteInstanceFlag = getDeletedObjectListWithNameAndId(context,rootNode,selectedDeletedInstanceBusIds,selectedDeletedInstanceRelIds,relatedInstanceIdsTable,majorInstanceIdsTable);
				
				// Build the structure. Navigates entire tree.
				rootCADNode = (IEFXmlNode) strcutureNodeEnum.nextElement();
				// Overwritten for each root, so the last active root decides the returned details.
				activeNodeInfo = getActiveNodeObjectdetails(rootCADNode);
				// Submits tasks for the whole subtree without waiting, so all roots' tasks share
				// the same pool.
				buildStructureUnderNode (context, rootCADNode,rootNode,unselectedRelNodes,selectedDeletedInstanceBusIds,selectedDeletedInstanceRelIds,relatedInstanceIdsTable,majorInstanceIdsTable,executor,futures);
			}
			
			executor.shutdown();
			 
			while (!executor.isTerminated()) {}
			
			// get rethrows any exception a task threw, and the catch below turns it into a managed
			// error. The Boolean result itself is not used.
			for (int fuIn = 0; fuIn < futures.size(); fuIn++) {
				Boolean err = (Boolean)(((Future) futures.get(fuIn)).get());
			}
			
			// Called only after every task of the branch has ended.
			_assemblyStructureHandler.disconnectDesiredRelsFromObject(context);
	    	
			}
    		
    		if(familyStructureNode.getChildCount()>0){
			ExecutorService executor = Executors.newFixedThreadPool(threadcount);
			Enumeration strcutureNodeEnum = null;
			strcutureNodeEnum = familyStructureNode.elements();
    		IEFXmlNode rootCADNode = null;
    		ArrayList futures = new ArrayList();
    		while (strcutureNodeEnum.hasMoreElements()) {
    						
				// In case of structures having families, we need to identify the deletion of instances
				if(_LocalConf.isTurnDebugOn()) {
					_logger.log("In case of structures having families, we need to identify the deletion of instances", MCADLogger.INFORMATION);
				}
				
				if(!isDeleteInstanceFlag)				
					isDeleteInstanceFlag = getDeletedObjectListWithNameAndId(context,rootNode,selectedDeletedInstanceBusIds,selectedDeletedInstanceRelIds,relatedInstanceIdsTable,majorInstanceIdsTable);
					
    			// Build the structure. Navigates entire tree.
    			rootCADNode = (IEFXmlNode) strcutureNodeEnum.nextElement();
    			String rootCADID = rootCADNode.getAttribute("cadid");
    			// Records each family root, so the background dependent-document walk can later
    			// find an instance's family structure.
    			familyIDFamilyStructNodeTable.put(rootCADID, rootCADNode);
    			if(_LocalConf.isTurnDebugOn()) {
        			_logger.logDebug("building structure under top node:");
        		}
    			buildStructureUnderNode (context, rootCADNode,rootNode,unselectedRelNodes,selectedDeletedInstanceBusIds,selectedDeletedInstanceRelIds,relatedInstanceIdsTable,majorInstanceIdsTable,executor,futures);
    		}
    		
    		executor.shutdown();
			 
			while (!executor.isTerminated()) {}
			
			for (int fuIn = 0; fuIn < futures.size(); fuIn++) {
				Boolean err = (Boolean)(((Future) futures.get(fuIn)).get());
			}
			// As for the active branch, disconnection waits for all of the family branch's tasks.
			_assemblyStructureHandler.disconnectDesiredRelsFromObject(context);
        	}
    		
      		// Marks the relationship progress complete once both branches are done.
      		metaCurrentCountData.setOperationComplete(true);
        	
        } // End of try.
        catch (Exception e) {
        	String msg = "[MCADObjectAndStructureCreationHandler.manageRelationShips] Exception:" + e.getMessage();
        	e.printStackTrace();
			_logger.log(msg, MCADLogger.ERROR);
            MCADServerException.createManagedException("IEF0032200062", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200062"), e);
        }
        return activeNodeInfo;
    }
	
	/**
	 * Finds instances removed from families and fills the four outputs: major ids for all bus ids
	 * in the packet, and the instance bus ids and relationship ids of selected existing families
	 * that are no longer present. It also rejects a new unselected instance in an existing
	 * unselected family. In undocheckout mode it does nothing. It always returns true.
	 */
	private boolean getDeletedObjectListWithNameAndId(Context context,IEFXmlNode rootNode,StringList selectedDeletedInstanceBusIds,StringList selectedDeletedInstanceRelIds, Hashtable relatedInstanceIdsTable, Hashtable majorInstanceIdsTable ) throws MCADException, MatrixException {
		
		String revisebehaviour = rootNode.getAttribute("mode");
		if(revisebehaviour == null || !revisebehaviour.equals("undocheckout")) {
			
			IEFXmlNode cadObjectListNode = rootNode.getChildByName("cadobjectlist");
			Enumeration cadObjEnum = cadObjectListNode.getChildrenByName("cadobject");
			
			StringList selectedTopNodeBusIds = new StringList();
			StringList relIds = new StringList();
			StringList selectedTopNodeFamilyBusIds = new StringList();
			StringList selectedExistingInstanceNames = new StringList();
			Hashtable familyIdTable = new Hashtable();
			
			Hashtable tempTable = new Hashtable();
			
			
			while(cadObjEnum.hasMoreElements()) {
				IEFXmlNode objectNode = (IEFXmlNode)cadObjEnum.nextElement();
				String mxType = objectNode.getAttribute("type");
				String name = objectNode.getAttribute("title");
				String selected = objectNode.getAttribute("selected");
				
				// Every cad object with a busid adds it together with its selected value, whatever
				// its type.
				String busId = objectNode.getAttribute("busid");   
				if(busId!=null && !busId.equals("")) {
					selectedTopNodeBusIds.add(busId);
					tempTable.put(busId,selected);
				}
									
				// Only instance-like and family-like types go through the checks below.
				if(!_GlobalConf.isTypeOfClass(mxType, "TYPE_INSTANCE_LIKE") && !_GlobalConf.isTypeOfClass(mxType, "TYPE_FAMILY_LIKE")) {
					continue;
				}
				
				boolean instanceOrFamilyrevise = false;
				String targetRev=objectNode.getAttribute("targetrev");
				// A targetrev of next, in any letter case, marks the object as being revised.
				if(targetRev!=null && targetRev.equalsIgnoreCase("next"))
						instanceOrFamilyrevise=true;
				
				boolean isNew = MCADXMLUtils.isNodeNew(objectNode);
				
				// Only existing objects that are not being revised are compared with the database:
				// instance titles that have a busid, and families by busid. Families are also
				// indexed by cad id for the lookup below.
				if(!instanceOrFamilyrevise && !isNew) {
					if(_GlobalConf.isTypeOfClass(mxType, "TYPE_INSTANCE_LIKE")) {
						if(busId!=null && !busId.equals("")) {
							selectedExistingInstanceNames.add(objectNode.getAttribute("title"));
						}
					} else if(_GlobalConf.isTypeOfClass(mxType, "TYPE_FAMILY_LIKE")) {
						String familyBusId = objectNode.getAttribute("busid");
						familyIdTable.put(objectNode.getAttribute("cadid"), objectNode);
						if(familyBusId!=null && !familyBusId.equals("")) {
							selectedTopNodeFamilyBusIds.add(familyBusId);
						}
				    }
				}
				
				// A new, unselected instance needs its family. When the family has not been
				// indexed yet, the whole cadobjectlist is scanned for a family-like node with that
				// cad id.
				if( _GlobalConf.isTypeOfClass(mxType, "TYPE_INSTANCE_LIKE") && isNew && selected.equals("false")){								
					String parentId = objectNode.getAttribute("familyid");
					IEFXmlNode familyStructNode = null;
					
					if(!familyIdTable.containsKey(parentId)) {
						Enumeration cadNodeEnum = cadObjectListNode.getChildrenByName("cadobject");
						while(cadNodeEnum.hasMoreElements()) {
							IEFXmlNode tempNode = (IEFXmlNode)cadNodeEnum.nextElement(); 
							String tempType = tempNode.getAttribute("type");
							if(_GlobalConf.isTypeOfClass(tempType, "TYPE_FAMILY_LIKE")) {
								if(parentId.equals(tempNode.getAttribute("cadid"))) {
									familyStructNode = tempNode;
									break;
								}
							}
						}
					} else {
						familyStructNode = (IEFXmlNode) familyIdTable.get(parentId);
					}
					
					String fselected=familyStructNode.getAttribute("selected");
					String fName=familyStructNode.getAttribute("title");
					
					boolean fnewNode = MCADXMLUtils.isNodeNew(familyStructNode);
					
					// Fails with IEF0032200066 when that family is unselected and already exists,
					// naming the instance and the family.
					if(fselected.equals("false") && (!fnewNode)){
						Hashtable replacementHashtable = new Hashtable();
						replacementHashtable.put("NEWINSTANCENAME", name);
						replacementHashtable.put("EXISTFAMILYNAME", fName);
						
						MCADServerException.createManagedException("IEF0032200066", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200066", replacementHashtable), null);
					}								
				} 
			}
			
			//Get Major Id for the instances in the checkin packet
			if(_LocalConf.isTurnDebugOn()) {
				_logger.log("Getting the major ids of instances in checkinex request to process...", MCADLogger.INFORMATION);
			}
			
			if(!selectedTopNodeBusIds.isEmpty() && selectedTopNodeBusIds != null) {
				// The helper maps the packet's bus ids to major ids, with the selected values
				// passed alongside.
				majorInstanceIdsTable.putAll(_generalUtil.getAllMajorObjectIdMap(context, selectedTopNodeBusIds, tempTable));
			}
			
			if(_LocalConf.isTurnDebugOn()) {
				_logger.log("Major ids od the instances identified in the checkinex request are " + majorInstanceIdsTable, MCADLogger.INFORMATION);
			}
			
			if(!selectedTopNodeFamilyBusIds.isEmpty() && selectedTopNodeFamilyBusIds != null) {
				if(_LocalConf.isTurnDebugOn()) {
					_logger.log("Getting the insatnces for the families in the checkinex request to process...", MCADLogger.INFORMATION);
				}
				StringList allRelatedInstanceBusIds = _generalUtil.getAllRelatedInstances(context, selectedTopNodeFamilyBusIds, relatedInstanceIdsTable, relIds);
				if(_LocalConf.isTurnDebugOn()) {
					_logger.log("List of all instances of families in checkinex request " + allRelatedInstanceBusIds, MCADLogger.INFORMATION);
				}
				
				// A related instance whose bus id has no entry in the major map was not sent in
				// the packet, so its bus id is listed as deleted.
				for(int i =0; i < allRelatedInstanceBusIds.size(); i++) {
					if(!majorInstanceIdsTable.containsKey(allRelatedInstanceBusIds.getElement(i))) {
						selectedDeletedInstanceBusIds.add((String)allRelatedInstanceBusIds.getElement(i));
					}
				}
				
				// Entries in relIds that match no title of an existing selected instance are
				// listed as deleted relationships.
				for( int i=0; i< relIds.size(); i++) {
					if(!selectedExistingInstanceNames.contains(relIds.getElement(i))) {
						selectedDeletedInstanceRelIds.add((String)relIds.getElement(i));
					}
				}
				
			}
		}
		return true;
	}
	
	/**
	 * Counts the nodes named relationship in the subtree, passing the running total down and back
	 * up; it does not look inside a relationship node. Example: two cad objects, each with one
	 * relationship child and one child cad object holding its own relationship, give 4.
	 */
	private int getTotalRelationCount(IEFXmlNode structureNode, int totalCount){
		
		if(structureNode.getName().equals("relationship")){
			totalCount++;
		}
		
		else if(structureNode.getChildCount()>0){
			Enumeration strcutureNodeEnum = structureNode.elements();
	    	while(strcutureNodeEnum.hasMoreElements()) {
	    		IEFXmlNode structNode = (IEFXmlNode) strcutureNodeEnum.nextElement();
	    		totalCount = getTotalRelationCount(structNode,totalCount);
	    	}
		}
		
		return totalCount;
	}
						
	/**
	 * Returns a two-entry table with the root's bus id and name when it is selected, or empty
	 * strings for both otherwise. The root's cad id must be in _CADObjectsInfoTable.
	 */
	private Hashtable getActiveNodeObjectdetails(IEFXmlNode activeNodeStruct) throws MCADException{
		Hashtable topNodeInfo = new Hashtable(2);
		
		String nodeID = activeNodeStruct.getAttribute("cadid");
		MCADCheckinData cadData = (MCADCheckinData) _CADObjectsInfoTable.get(nodeID);
		if(_generalUtil.isNodeSelected(cadData.getNode())) {
			topNodeInfo.put("busid",cadData.getObjectId());
			topNodeInfo.put("busname",cadData.getNode().getAttribute("name"));
		} else {
			topNodeInfo.put("busid","");
			topNodeInfo.put("busname","");
		}
		
		return topNodeInfo;
		
	}
	
	/**
	 * Together with build, walks the structure depth first and submits one relationship task per
	 * cad object below the node passed in. Failures are logged and rethrown.
	 */
	private boolean buildStructureUnderNode (Context context, IEFXmlNode node,IEFXmlNode rootNode,StringList unselectedRelNodes,StringList selectedDeletedInstanceBusIds,StringList selectedDeletedInstanceRelIds,Hashtable relatedInstanceIdsTable, Hashtable majorInstanceIdsTable ,ExecutorService executor,ArrayList futures) throws Exception {
		boolean buildStructureStatus = true;
		
        try {
            Vector allChildren = _generalUtil.getChildObjectNodeList(node,"cadobject");
            if( (allChildren !=null) && (allChildren.size() > 0) ) {
            	Enumeration allChild = null;
         		allChild = allChildren.elements();
        
            	IEFXmlNode childNode = null;
         		while (allChild.hasMoreElements()) {
         			childNode = (IEFXmlNode) allChild.nextElement();
         			build(context, childNode,node,unselectedRelNodes,selectedDeletedInstanceBusIds,selectedDeletedInstanceRelIds,relatedInstanceIdsTable,majorInstanceIdsTable,executor,futures);
         		} // End of while (allChild.hasMoreElements())
            }
        } catch (Exception e) {
        	String msg = "[MCADObjectAndStructureCreationHandler.buildStructureUnderNode] Exception:While building structure under a top node: " + e.getMessage();
			_logger.logError (msg);
        	buildStructureStatus = false;
			throw e;
        }
        return buildStructureStatus;
	}

/**
 * Submits the subtree's tasks first, then this node's task with its parent node, so submission
 * order is bottom-up; with two threads, tasks may still overlap. The cancel check follows each
 * submission, so a cancel stops further submission but not tasks already queued.
 */
private void build(Context context, IEFXmlNode node,IEFXmlNode rootNode, StringList unselectedRelNodes,StringList selectedDeletedInstanceBusIds,StringList selectedDeletedInstanceRelIds,Hashtable relatedInstanceIdsTable,Hashtable majorInstanceIdsTable ,ExecutorService executor,ArrayList futures) throws Exception {
    try {
    	buildStructureUnderNode (context, node,rootNode,unselectedRelNodes,selectedDeletedInstanceBusIds,selectedDeletedInstanceRelIds,relatedInstanceIdsTable,majorInstanceIdsTable,executor,futures);
    	IEFRelationshipsCreationThread buildRelation= new IEFRelationshipsCreationThread(context);
    	buildRelation.setParentNode(rootNode);
    	buildRelation.setCadNode(node);
    	buildRelation.setRelationsTable(_relationsTable);
    	buildRelation.setLocalConfig(_LocalConf);
    	buildRelation.setGlobalConfig(_GlobalConf);
    	buildRelation.setLogger(_logger);
    	buildRelation.setCadObjectsInfoTable(_CADObjectsInfoTable);
    	buildRelation.setServerResourceBundle(serverResourceBundle);

    	buildRelation.setGeneralUtil(_generalUtil);
    	buildRelation.setFamilyDataHandler(familyDataHandler);
    	buildRelation.setDepDocStructureHandler(_depDocStructureHandler);
    	buildRelation.setAssemblyStructureHandler(_assemblyStructureHandler);
    	buildRelation.setReviseMode(isReviseMode);
    	buildRelation.setMetaCurrentCountData(metaCurrentCountData);
  	 	buildRelation.setParentIdsDisconnected(unselectedRelNodes,selectedDeletedInstanceBusIds,selectedDeletedInstanceRelIds,relatedInstanceIdsTable,majorInstanceIdsTable);
    	futures.add(executor.submit(buildRelation));    	
    	// If the operation is cancelled then return with error.
     	checkOperationStatus ();
    } catch (Exception e) {
    	String msg = "[MCADObjectAndStructureCreationHandler.build] Exception:While building matrix structure: " + e.getMessage();
		_logger.logError (msg);
        throw e;
    }
}

	/**
	 * Raises IEF0032100227, naming both objects, when the parent is selected but a child flagged
	 * hasuuidconflict is not. Every other combination passes.
	 */
	private void validateConflictUUIDNodesSelection(MCADCheckinData parentCadData, MCADCheckinData childCadData) throws MCADException {
		IEFXmlNode parentNode = parentCadData.getNode();
		IEFXmlNode childNode = childCadData.getNode();
		boolean isParentSelected = _generalUtil.isNodeSelected(parentNode);
		boolean isChildSelected = _generalUtil.isNodeSelected(childNode);
		// A selected parent must not have an unselected child with a UUID conflict
		if(isParentSelected && !isChildSelected && MCADUtil.getBoolean(childNode.getAttribute("hasuuidconflict"))) {
			String parentName = parentNode.getAttribute("name");
			String childName = childNode.getAttribute("name");
			Hashtable replacementHashtable = new Hashtable();
			replacementHashtable.put("PARENTNAME", parentName);
			replacementHashtable.put("CHILDNAME", childName);
			MCADServerException.createManagedException("IEF0032100227", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032100227", replacementHashtable), null);
		}
	}

	/**
	 * Returns the locker of the object, taken from the major object for version objects.
	 * @param busSelect
	 * @return
	 * @throws MatrixException
	 */
	private String getLockedData(Context context, BusinessObjectWithSelect busSelect) throws MatrixException{
		// For a version object, the locker comes from its major through VersionOf when that
		// relationship exists, else from the object linked through LatestVersion. Other objects
		// report their own locker. The select must contain these paths, as the bulk select in
		// getEncodedStringForCheckin does.
		String Lockedby = "";
		
		
		boolean isVersionObj  = Boolean.parseBoolean(busSelect.getSelectData(SELECT_ISVERSIONOBJ));
		if(isVersionObj)
		{
			boolean isVersionOf  = MCADUtil.getBoolean(busSelect.getSelectData(SELECT_ON_VERSIONOF_REL));
			if(isVersionOf){
				Lockedby = (String)busSelect.getSelectData(SELECT_ON_MAJOR + DomainObject.SELECT_LOCKER);
			}else{
				Lockedby =  (String)busSelect.getSelectData(SELECT_ON_LATEST+ DomainObject.SELECT_LOCKER) ;
			}
		}
		else{
			Lockedby =  (String)busSelect.getSelectData(DomainObject.SELECT_LOCKER) ;
		}
		
		return Lockedby;
	}
	
	/**
	 * Returns the comma separated values of the alert selectables.
	 * @param busSelect
	 * @param alertSelects
	 * @return
	 * @throws MatrixException
	 */
	private String getAlertData(Context context, BusinessObjectWithSelect busSelect, String[] alertSelects) throws MatrixException{
		
		// Joins the selectable values in order with commas, and any exception makes the result
		// empty. Example: values a and b give a,b.
		String alertData = "";
		
		try
		{
		for(int count=0; count < alertSelects.length; count++){
			String selectable = alertSelects[count];
				if(count==0){
					alertData = busSelect.getSelectData(selectable); 
				}else{
					alertData += "," +  busSelect.getSelectData(selectable); 
				}
		}
		}catch(Exception ex){
			alertData = "";
		}
		
		return alertData;
		
	}
	
	/**
	 * Returns the translated state of the object, taken from the major object for version objects.
	 * @param busSelect
	 * @return
	 * @throws MatrixException
	 */
public String getMajorStateLabel(Context context, BusinessObjectWithSelect busSelect) throws MatrixException{
	
	// Template types are read from the object itself even when they are version objects. The state
	// name is then translated for the resource bundle's language, and any failure gives an empty
	// string.
	String stateInNls = "";
	try
		{
			String state = "";
			String policy = "";
			
			String type = (String)busSelect.getSelectData(DomainObject.SELECT_TYPE);
			
			boolean isVersionObj  = Boolean.parseBoolean(busSelect.getSelectData(SELECT_ISVERSIONOBJ));
			if(isVersionObj && !_GlobalConf.isTemplateType(type))
			{
				boolean isVersionOf = MCADUtil.getBoolean(busSelect.getSelectData(SELECT_ON_VERSIONOF_REL));
				if(!isVersionOf){
					state = busSelect.getSelectData(SELECT_ON_LATEST+ DomainObject.SELECT_CURRENT);
					policy = busSelect.getSelectData(SELECT_ON_LATEST + DomainObject.SELECT_POLICY);
				}else{
					state = busSelect.getSelectData(SELECT_ON_MAJOR + DomainObject.SELECT_CURRENT);
					policy =  busSelect.getSelectData(SELECT_ON_MAJOR + DomainObject.SELECT_POLICY);
				}
			}
			else{
				
				state =  busSelect.getSelectData(DomainObject.SELECT_CURRENT);
				policy =  busSelect.getSelectData(DomainObject.SELECT_POLICY);
			}
			stateInNls = MCADMxUtil.getNLSName(context, "State", state, "Policy", policy, serverResourceBundle.getLanguageName());
		}
		catch(Exception ex)
		{
			stateInNls = "";
			ex.printStackTrace();
		}
		return stateInNls;
		
	}
	
	/**
	 * Builds the checkinresponse node. It holds the active root details as attributes, one
	 * cadobject child per checkin table entry with database details added, a filelist with one
	 * file per upload record, and a batchprocessOidlist with the bar-joined ids.
	 */
	private IEFXmlNodeImpl getEncodedStringForCheckin(Vector busInfoDetailsList,Hashtable activeNodeDetails,Hashtable cadObjectsInfoTable)throws MCADException, MatrixException
	{
		String physicalIDAtr = "physicalid";

		String SELECT_ON_MAJOR_LOCKER = SELECT_ON_MAJOR + DomainObject.SELECT_LOCKER;
		String SELECT_ON_LATEST_LOCKER = SELECT_ON_LATEST + DomainObject.SELECT_LOCKER;
		String SELECT_ON_MAJOR_CURRENT = SELECT_ON_MAJOR + DomainObject.SELECT_CURRENT;
		String SELECT_ON_MAJOR_POLICY = SELECT_ON_MAJOR + DomainObject.SELECT_POLICY;
		
		String SELECT_ON_LATEST_CURRENT = SELECT_ON_LATEST + DomainObject.SELECT_CURRENT;
		String SELECT_ON_LATEST_POLICY = SELECT_ON_LATEST + DomainObject.SELECT_POLICY;
		
        String SELECT_ACTIVE_MINOR_PHYSICAL_ID = SELECT_ON_ACTIVE + physicalIDAtr;
		
		String[] alertSelects = {SELECT_IEF_FILE_SOURCE_ATTR,SELECT_RENAMED_FROM_ATTR};
		String[] partSpecSelect = {physicalIDAtr, "project.property[Title].value", DomainObject.SELECT_CURRENT, DomainObject.SELECT_LOCKER, DomainObject.SELECT_POLICY, DomainObject.SELECT_TYPE, SELECT_ATTR_SOURCE};
		String[] ALL = new String[]{};
		// The bulk selects cover the major, latest and active-version paths that getLockedData and
		// getMajorStateLabel read.
		String[] bulkSelects = {SELECT_ON_MAJOR_LOCKER, SELECT_ON_LATEST_LOCKER, SELECT_ISVERSIONOBJ,SELECT_ON_VERSIONOF_REL, SELECT_IEF_FILE_SOURCE_ATTR, SELECT_RENAMED_FROM_ATTR, SELECT_ON_MAJOR_CURRENT, SELECT_ON_MAJOR_POLICY, SELECT_ON_LATEST_CURRENT, SELECT_ON_LATEST_POLICY, SELECT_ACTIVE_MINOR_PHYSICAL_ID  };
		
		IEFXmlNodeImpl overAllXmlNode = new IEFXmlNodeImpl(1);
		
		overAllXmlNode.setName("checkinresponse");
		
		// The active root's busid and busname become attributes of the response root.
		overAllXmlNode.setAttributes(activeNodeDetails);
		
		IEFXmlNodeImpl cadObjectsListNode = new IEFXmlNodeImpl(1);
		cadObjectsListNode.setName("cadobjectlist");
		
		Set busidsSet = new HashSet();
		
		Enumeration keysEnum = cadObjectsInfoTable.keys();
		// First pass: collects the object ids of non-derived-output entries that have no
		// pre-fetched response data, so one bulk query covers all of them.
		while(keysEnum.hasMoreElements())
		{
			
			MCADCheckinData checkinData = null;
			
			checkinData = (MCADCheckinData) cadObjectsInfoTable.get((String)keysEnum.nextElement());
	 
		
			IEFXmlNode cadNode = checkinData.getNode();
			String nodeType = cadNode.getAttribute("type");
			BusinessObjectWithSelect busobj = checkinData.getResponseAttrSelects();
			if(!(_GlobalConf.isTypeOfClass(nodeType, "TYPE_DERIVEDOUTPUT_LIKE")) && (busobj==null)){
				String busid = checkinData.getObjectId();
				if(busid!=null && !busid.equals("")){
					busidsSet.add(busid);
				}
			}
		}
		HashMap mxIDBusMap = null;

		if(busidsSet.size()>0){
			// Returns a map from object id to its selected data.
			mxIDBusMap = _util.getAttributesForBusids(contextForRun,busidsSet,partSpecSelect,ALL,bulkSelects);
		}
		
		keysEnum = cadObjectsInfoTable.keys();
		while(keysEnum.hasMoreElements())
		{
			
			MCADCheckinData checkinData = null;
			
			checkinData = (MCADCheckinData) cadObjectsInfoTable.get((String)keysEnum.nextElement());
	 
		
			BusinessObjectWithSelect bws = checkinData.getResponseAttrSelects();
			
			// A clone is used, so adding response attributes does not change the node stored in
			// the checkin data.
			Hashtable <String,String> attrHash = (Hashtable <String,String>)checkinData.getNode().getAttributes().clone();
			
			String mxType = checkinData.getObjectType();
			String mxVersion = checkinData.getMinorRevision();
			String oid = checkinData.getObjectId();
			
			// Null type, version or id become empty strings, so the response always carries
			// mxtype, mxversion and oid.
			if(mxType == null)
				mxType = "";
			if(mxVersion == null)
				mxVersion = "";
			if(oid == null)
				oid = "";
			
			
			attrHash.put("mxtype", mxType);
			attrHash.put("mxversion", mxVersion);
			attrHash.put("oid", oid);
				
			
			if(!oid.equals("")){
				
				BusinessObjectWithSelect busObj = null;

				// Bulk-query data is preferred, and the pre-fetched data is the fallback.
				if(mxIDBusMap!=null && mxIDBusMap.containsKey(oid)){
					busObj = (BusinessObjectWithSelect)mxIDBusMap.get(oid);
				}else{
					busObj = bws;
				}
				
				if(busObj!=null)
				{
					String phid = busObj.getSelectData(physicalIDAtr);
					if( phid != null &&  !phid.equals(""))
					{
						attrHash.put("phid", phid);
					} 
					
					// Unlike phid, an empty versionphid is still written; only a null value is
					// left out.
					String versionPHID = busObj.getSelectData(SELECT_ACTIVE_MINOR_PHYSICAL_ID);
					
					if( versionPHID != null)
					{
						attrHash.put("versionphid", versionPHID);
					}
					
					String locked = getLockedData(contextForRun,busObj);					
									
					if(locked!=null)
					{
						attrHash.put("lockedby", locked);
					}
				
					String projectID = busObj.getSelectData("project.property[Title].value");
					if(projectID!=null && !projectID.equals(""))
						attrHash.put("project", projectID);
					
					String status = getAlertData(contextForRun,busObj,alertSelects);
							 
					if( status != null && !status.equals(""))
					{
						attrHash.put("alerts",status);
					}
					
					// The state is added only when a non-empty label came back.
					String stateInNls = getMajorStateLabel(contextForRun, busObj);					
					
					if(stateInNls!=null)
					{
						if(!stateInNls.equals(""))
							attrHash.put("state", stateInNls);
					}
					
				}
				
			}
			
			
			// cadobject children follow the checkin table's enumeration order, not the packet
			// order.
			IEFXmlNodeImpl ilistNode  = new IEFXmlNodeImpl(1);
			ilistNode.setName("cadobject");
			ilistNode.setAttributes(attrHash);
			cadObjectsListNode.addNode(ilistNode);
			
		
		}	
		
		
		overAllXmlNode.addNode(cadObjectsListNode);
		
		IEFXmlNodeImpl filistNode =  new IEFXmlNodeImpl(1);
		filistNode.setName("filelist");
		
		Enumeration busInfoEnum = busInfoDetailsList.elements();
		while(busInfoEnum.hasMoreElements()){
			// Each record is read by position, so every Vector must hold at least five string
			// entries.
			Vector singleBusData = (Vector)busInfoEnum.nextElement();
			String fileName = (String)singleBusData.elementAt(0);
			String busID = (String)singleBusData.elementAt(1);
			String fileRevision = (String)singleBusData.elementAt(2);
			String cadToolStore =(String)singleBusData.elementAt(3);
			String mxFilename = (String)singleBusData.elementAt(4);
			
			IEFXmlNodeImpl cnode = new IEFXmlNodeImpl(1);
			cnode.setName("file");
			
			MCADXMLUtils.setChildNode(cnode,"filename", fileName, true);
			MCADXMLUtils.setChildNode(cnode,"mxfilename", mxFilename, true);
			MCADXMLUtils.setChildNode(cnode,"busid", busID, true);
			MCADXMLUtils.setChildNode(cnode,"format", fileRevision, true);
			
			MCADXMLUtils.setChildNode(cnode,"store", cadToolStore, true);
			filistNode.addNode(cnode);
		}
		
		overAllXmlNode.addNode(filistNode);
		
	    // The ids collected by lockDesignsForBackgroundDepDoc are joined with a bar into the
	    // node's content.
	    String oidlist = (StringUtil.join(slBatchProcessOidList,"|"));
	    IEFXmlNodeImpl batchprocessnode =  new IEFXmlNodeImpl(1);
	    batchprocessnode.setName("batchprocessOidlist");
	    batchprocessnode.setContent(oidlist);
	    overAllXmlNode.addNode(batchprocessnode);
		
		return overAllXmlNode;
	}

	/**
	 * Collects the objects selected for background dependent document checkout
	 */
	private void populateSelBackgroundDepDocTable(IEFXmlNode topNode){
		
		// Only objects with a non-empty backgroundseldepdoc attribute and checkin data are
		// recorded, keyed by object id. Instance names are built from the family name, and the
		// last slot holds that family name or an empty string.
		String rootCadId = topNode.getAttribute("cadid");											
		String mxType = topNode.getAttribute("type");											
		String busName = topNode.getAttribute("name");
		String parentName = "";
		
		if(_GlobalConf.isTypeOfClass(mxType, "TYPE_INSTANCE_LIKE")){
			parentName = topNode.getAttribute("familyname");
			busName = _generalUtil.getNameForInstance(parentName,busName);
		}
		
		String bgDepDoc = topNode.getAttribute("backgroundseldepdoc");
		
		if(bgDepDoc!=null && !bgDepDoc.equals("")){
		
			MCADCheckinData cadData = (MCADCheckinData) _CADObjectsInfoTable.get(rootCadId);
			if(cadData != null)
			{
				String busId = cadData.getObjectId();
			
				String[] values = new String[5];
				values[0] = mxType;
				values[1] = busName;
				values[2] = cadData.getObjectRevision();
				values[3] = bgDepDoc;
				values[4] = parentName;
				
				objIDSelBackgroundDepDocTable.put(busId, values);
			
			}
		}
	}
	
	private String getBackgroundDepDocCheckoutID(IEFXmlNode topNode) {
		String backgrounndDepDocCheckoutID = null;
		
		String rootCadId = topNode.getAttribute("cadid");											
		MCADCheckinData topCadData = (MCADCheckinData)_CADObjectsInfoTable.get(rootCadId);
		String busId  = topCadData.getObjectId();
			
		if(objIDSelBackgroundDepDocTable.get(busId)!=null){
			backgrounndDepDocCheckoutID = busId;
		}else{
			IEFXmlNode cadObject = topCadData.getNode();
			String mxType = cadObject.getAttribute("type");
			
			String parentID = cadObject.getAttribute("parentid");
			
			if(parentID!=null && _GlobalConf.isTypeOfClass(mxType, "TYPE_INSTANCE_LIKE")){
			
				String parentBusID = ((MCADCheckinData)_CADObjectsInfoTable.get(parentID)).getObjectId();
				
				if(objIDSelBackgroundDepDocTable.get(parentBusID)!=null){
					backgrounndDepDocCheckoutID = busId;
				}
			}
		}
		
		return backgrounndDepDocCheckoutID;
	}
	
	
	/**
	 * For an instance with a familyid, returns the FamilyLike chain of nodes under that family's
	 * structure node instead of the node itself; otherwise returns just the node. The type is read
	 * from the checkin data, not from the structure node.
	 */
	private ArrayList getStructNodesToNavigate(IEFXmlNode node) throws MCADException{
		ArrayList structNodesToNavigate = new ArrayList();
		
		String rootCadId = node.getAttribute("cadid");
		String parentCadID = node.getAttribute("familyid");
		String mxType = ((MCADCheckinData) _CADObjectsInfoTable.get(rootCadId)).getNode().getAttribute("type");
		
		if(parentCadID!=null && _GlobalConf.isTypeOfClass(mxType, "TYPE_INSTANCE_LIKE")){
			IEFXmlNode parentStructNode = (IEFXmlNode)familyIDFamilyStructNodeTable.get(parentCadID);
			
			Enumeration childrenEnum = parentStructNode.getChildrenByName("cadobject");
			while(childrenEnum.hasMoreElements()){
				IEFXmlNode subNode = (IEFXmlNode)childrenEnum.nextElement();
				getInstanceStructNodeFromFamilyStructure(subNode,structNodesToNavigate);
			}
			
		}else{
			structNodesToNavigate.add(node);
		}
		
		return structNodesToNavigate;
	}
	
	/**
	 * Follows only relationships of class FamilyLike, adding each such node and descending into
	 * it. A rid missing from _relationsTable, or of another class, ends that branch. Each node
	 * must carry a relationship child.
	 */
	private void getInstanceStructNodeFromFamilyStructure(IEFXmlNode node,ArrayList structNodesToNavigate) throws MCADException{
		
		String relid = MCADXMLUtils.getChildNodeWithName(node,"relationship").getAttribute("rid");
		
		if(_relationsTable.containsKey(relid)){
			IEFXmlNode relNode = (IEFXmlNode)_relationsTable.get(relid);
			String cadRelName = relNode.getAttribute("cadrelationship");
	
			if(_GlobalConf.getRelationshipClass(cadRelName).equals("FamilyLike")){
				structNodesToNavigate.add(node);
				Enumeration childrenEnum = node.getChildrenByName("cadobject");
				while(childrenEnum.hasMoreElements()){
					IEFXmlNode subNode = (IEFXmlNode)childrenEnum.nextElement();
					getInstanceStructNodeFromFamilyStructure(subNode,structNodesToNavigate);
				}
			}
		}
	}

	/**
	 * Walks the active structure depth first and visits each cad id once. At a node with a
	 * checkout id it records type, name, minor revision and revised-from id under that id and
	 * stops descending; otherwise it descends. The revised-from id comes from toberevisedid, else
	 * from the checkin data, else it is empty.
	 */
	private void buildBackgroundDepDocCheckoutMap(Context context,IEFXmlNode node, HashMap objIdCheckoutDetailsMap, HashSet visitedCadIDSet) throws Exception{

		Enumeration objNode = node.getChildrenByName("cadobject");
		
		while(objNode.hasMoreElements()){
				IEFXmlNode childNode = (IEFXmlNode)objNode.nextElement();
				ArrayList structNodesToNavigate = getStructNodesToNavigate(childNode);
				
				for(int i=0;i<structNodesToNavigate.size();i++){
					IEFXmlNode childSubNode = (IEFXmlNode)structNodesToNavigate.get(i);
					String cadIdInChild = childSubNode.getAttribute("cadid");

					if(!visitedCadIDSet.contains(cadIdInChild)){
						
						visitedCadIDSet.add(cadIdInChild);
						
						//get checkout id if exists
						String checkoutID = getBackgroundDepDocCheckoutID(childSubNode);
						
						if(checkoutID!=null){
							
							String[] values = new String[4];
							
							MCADCheckinData  cadData = (MCADCheckinData)_CADObjectsInfoTable.get(childSubNode.getAttribute("cadid"));
						
							IEFXmlNode childNodeIn = cadData.getNode();
							String nameInChild = childNodeIn.getAttribute("name");
							String mxTypeInChild = childNodeIn.getAttribute("type");
							String minorRevInChild = cadData.getMinorRevision();
							String revisedFrom =  childNodeIn.getAttribute("toberevisedid");
							if(revisedFrom == null || revisedFrom.equals("")) {
								revisedFrom = cadData.getRevisedFromBusid();
							}
							if(revisedFrom == null) {
								revisedFrom = "";
							}
							
							
							if(_GlobalConf.isTypeOfClass(mxTypeInChild, "TYPE_INSTANCE_LIKE")){
								
								String parentName = childNodeIn.getAttribute("familyname");
								nameInChild = _generalUtil.getNameForInstance(parentName,nameInChild);
							}
							
							values[0] = mxTypeInChild;
							values[1] = nameInChild;
							values[2] = minorRevInChild;
							values[3] = revisedFrom;
							objIdCheckoutDetailsMap.put(checkoutID, values);
						} else {
							//Navigate the structure
							buildBackgroundDepDocCheckoutMap(context,childSubNode,objIdCheckoutDetailsMap,visitedCadIDSet);
						}
					}
				}
				
				
		}
		 
		
	}

	/**
	 * Builds the checkout details from the active branch and passes them, with the background
	 * table, language, global config and the maintainlock value, to the createMessageObject method
	 * of the DSC_BackgroundDepDocMessageCreation JPO. Failures become managed error IEF0032200072.
	 */
	private void createMessageObject(Context context,IEFXmlNode node) throws Exception{
		try{
			HashMap objIDBackgroundCheckoutDetailsMap = new HashMap();
			HashSet visitedCadIDSet = new HashSet();
			String maintainLock = node.getAttribute("maintainlock");
			
			IEFXmlNode topNode= MCADXMLUtils.getChildNodeWithName(node,"structure");
			IEFXmlNode activeNode = MCADXMLUtils.getChildNodeWithName(topNode,"active");
			
			buildBackgroundDepDocCheckoutMap(context,activeNode,objIDBackgroundCheckoutDetailsMap,visitedCadIDSet);
			
			HashMap messageArguments = new HashMap();
			messageArguments.put("integrationName", integrationName);
			messageArguments.put("operationName", BACKGROUND_DERIVEDOUTPUT_OPERATION);
			messageArguments.put("objIDSelBackgroundDepDocTable", objIDSelBackgroundDepDocTable);
			messageArguments.put("objIDBackgroundCheckoutDetailsMap", objIDBackgroundCheckoutDetailsMap);
			messageArguments.put("language", serverResourceBundle.getLanguageName());
			messageArguments.put("GCO", _GlobalConf);
			messageArguments.put("retainlock", maintainLock);
			
			_util.executeJPO(context, "DSC_BackgroundDepDocMessageCreation", "createMessageObject", JPO.packArgs(messageArguments));
		}catch(Exception e){
			MCADServerException.createManagedException("IEF0032200072", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200072"), e);
		}
	}
	
	/**
	 * Builds checkin data for an object that already exists, opening it by its mxtype, name and
	 * mxversion attributes to get its id, and stores it under the cad id. A revisedfrom value is
	 * also queued for the relationship logical-id lookup.
	 */
	private void manageDataForCheckinRestrictedToDepDoc(Context context,IEFXmlNode cadObjNode)throws Exception{
		MCADCheckinData data = new MCADCheckinData(cadObjNode);
		String mxType = cadObjNode.getAttribute("type");
		String cadtype = cadObjNode.getAttribute("mxtype");
		String name = cadObjNode.getAttribute("name");
		String version = cadObjNode.getAttribute("mxversion");
		String revisedFrom = cadObjNode.getAttribute("revisedfrom");
		if(revisedFrom != null && !revisedFrom.equals("")) {
			if(data != null) {
				data.setRevisedFromBusid(revisedFrom);
			}
			selectBusIdForRelUUID.add(revisedFrom);
		}
		
		if(_GlobalConf.isTypeOfClass(mxType, "TYPE_INSTANCE_LIKE")){
			String parentName = cadObjNode.getAttribute("familyname");
			if(parentName!=null && !parentName.equals("")) {
				name = _generalUtil.getNameForInstance(parentName,name);
			}
		}
		
		BusinessObject bo = new BusinessObject(cadtype,name,version,"");
		bo.open(context);
			
		String objectId = bo.getObjectId();
		
		bo.close(context);
		
		data.setPseudoFlag(false);
		data.setObjectId(objectId);
		data.setObjectRevision(version);
		
		_CADObjectsInfoTable.put(cadObjNode.getAttribute("cadid"), data);
		
		
	}
	
	/**
	 * Adds every object id from the background table to slBatchProcessOidList, which the response
	 * sends as batchprocessOidlist. Failures become managed error IEF0032200071.
	 */
	protected void lockDesignsForBackgroundDepDoc(Context context) throws Exception {
		try {
			new MCADBrowserLockUnlockHandler(context, _integSessionData, integrationName);
			Set selBackgroundDepDocIds = objIDSelBackgroundDepDocTable.keySet();
			_logger.log("[lockDesignsForBackgroundDepDoc]objIDSelBackgroundDepDocTable ....." + objIDSelBackgroundDepDocTable, MCADLogger.DEBUG);
			// Object ids sent back in the batch process list of the response
			for (Object busId : selBackgroundDepDocIds) {
				String oid = busId.toString();
				slBatchProcessOidList.addElement(oid);
			}
		} catch (Exception e) {
			MCADServerException.createManagedException("IEF0032200071", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200071"), e);
		}
	}
	
	/**
	 * Does nothing unless the global config assigns CAD model names from parts. Otherwise every
	 * selected cad object with a non-empty partid adds its part id, name and object type under its
	 * object id, and the whole table is passed on in one call. Always returns true; failures
	 * become managed error IEF0032200074.
	 */
	private boolean managePartAssociation (Context context, IEFXmlNode rootNode) throws MCADException {
	    boolean status = true;
	    Hashtable objectPartAssociationTable = new Hashtable();
	    try
	    {
	    	boolean assignCADFromPart = _GlobalConf.isAssignCADModelNameFromPart();
	  	    if(! assignCADFromPart){
	  	    	return status;
	    	}
	    	
	        IEFXmlNode cadObjListNode = MCADXMLUtils.getChildNodeWithName(rootNode,"cadobjectlist");			
	        Enumeration objListEnum = cadObjListNode.elements();
	        while(objListEnum.hasMoreElements())
	 		{
	        	IEFXmlNode objNode = (IEFXmlNode) objListEnum.nextElement();
	        	if(_generalUtil.isNodeSelected(objNode)){
	        		String partId = objNode.getAttribute("partid");
	    	 		if((partId!=null) && !"".equals(partId)){
	    	 			String partName = objNode.getAttribute("name");
	    	 			String cadID = objNode.getAttribute("cadid");
	    	 			MCADCheckinData data = (MCADCheckinData) this._CADObjectsInfoTable.get(cadID);
	    		 		String busID = data.getObjectId();
	    		 		String mXType = data.getObjectType();
	    		 		Vector singlePartAssociationDetails = new Vector(3);
	    		 		singlePartAssociationDetails.add(partId);
	    		 		singlePartAssociationDetails.add(partName);
	    		 		singlePartAssociationDetails.add(mXType);
	    		 		objectPartAssociationTable.put(busID, singlePartAssociationDetails);
	    	 		}
	        	}
	 	 	}
	        connectCADObjectToPartForAll (context,objectPartAssociationTable);
	    } catch (Exception e) {
			String errorMessage = "[MCADObjectsAndStructureCreationHandler.managePartAssociation] Exception:While Creating the Part Association: " + e.getMessage();
			_logger.logError(errorMessage);
			MCADServerException.createManagedException("IEF0032200074", serverResourceBundle.getString ("mcadIntegration.Server.Message.IEF0032200074"), e);
		}
		return status;
	}
	
	
	private void connectCADObjectToPartForAll(Context context,Hashtable objectPartAssociationTable) throws Exception {
        if ((objectPartAssociationTable != null) && (objectPartAssociationTable.size() > 0)) {    	
	    	serverResourceBundle.getLanguageName();
	
    		String locationRegistry = _GlobalConf.getEBOMRegistryTNR();
    		StringTokenizer strTok = new StringTokenizer (locationRegistry, "|");
    		if (strTok.countTokens() < 3) {
    			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.EBOMRegistryNotDefined"), null);
    		}
    		String ebomTypeLCO= (String) strTok.nextElement();
            String ebomPolicyLCO = (String) strTok.nextElement();
            String ebomItemTypeLCO = (String) strTok.nextElement();
            
            new IEFEBOMConfigObject (context, ebomTypeLCO, ebomPolicyLCO, ebomItemTypeLCO);
    		
            // Select the part related data of all the objects in one go
            StringList sListSelects = new StringList (20);
            sListSelects.add(DomainObject.SELECT_ID);
            sListSelects.add(SELECT_ON_RELATED_PART + DomainObject.SELECT_ID);
            sListSelects.add(SELECT_ATTR_SOURCE);
            sListSelects.add(SELECT_ON_MAJOR + DomainObject.SELECT_ID);
            sListSelects.add(SELECT_ON_MAJOR + SELECT_ON_RELATED_PART + DomainObject.SELECT_ID);
            
            String[] selectables = new String[objectPartAssociationTable.size()];	
            Set objectPartAssociationKeys = objectPartAssociationTable.keySet();
            objectPartAssociationKeys.toArray(selectables);
            
    		BusinessObjectWithSelect.getSelectBusinessObjectData(context, selectables, sListSelects);
        }
	}
	
	/**
	 * Collects ids and names for EBOM synch. Each non-instance active root that is selected adds
	 * its own id and name, and each selected root is walked to the last level through its children
	 * and instance families. Ids and names go into separate sets and are returned as two
	 * bar-joined strings under busid and busname.
	 */
	private Hashtable getEBOMSynchBusObjectInfo(Context context,IEFXmlNode rootNode) throws MCADException {
		Vector processedNodeList = null;
		Hashtable busObjInfoTable = new Hashtable ();
		HashSet busObjIdentsSet = new HashSet ();
		HashSet busObjNamesSet = new HashSet ();
		try {
			IEFXmlNode structureNode = MCADXMLUtils.getChildNodeWithName (rootNode, "structure");
			IEFXmlNode activeNode = MCADXMLUtils.getChildNodeWithName (structureNode,"active");
			IEFXmlNode familyNode = MCADXMLUtils.getChildNodeWithName (structureNode,"family");
			// Get all major objects of bus List
			Enumeration enumActiveNodeList = activeNode.elements();
			MCADCheckinData cadData = null;
	 		IEFXmlNode cadObjNode = null;
	 		IEFXmlNode objectNode = null;
	 		String cadId = null;
				
	 		while (enumActiveNodeList.hasMoreElements()) {
	 			cadObjNode = (IEFXmlNode) enumActiveNodeList.nextElement();
	 			cadId = cadObjNode.getAttribute("cadid");
	 			cadData = (MCADCheckinData) _CADObjectsInfoTable.get(cadId);
	 			objectNode = cadData.getNode();
	 			String cadType = objectNode.getAttribute("type");
	 			if(!_GlobalConf.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")){
	 				Hashtable busObjTable  = getActiveNodeObjectdetails (cadObjNode);
	 				String busObjIdent = (String) busObjTable.get("busid");
	 				String busObjName = (String) busObjTable.get("busname");
	 				// Unselected roots come back with empty strings and are skipped here.
	 				if(!("").equals(busObjIdent) && !("").equals(busObjName)){
	 					busObjIdentsSet.add (busObjIdent);
	 					busObjNamesSet.add (busObjName);
	 				}
	 			}
	 			if(_generalUtil.isNodeSelected(objectNode)) {
	 				// Created once and shared by all roots, so an instance met under two roots is
	 				// handled once.
	 				if (null == processedNodeList) {
			        	processedNodeList = new Vector ();
			        }
			    	// Will recursively update the business object table. Expand till last level.
			    	getEBOMSynchBusObjectInfoUnderNode (context, cadObjNode, familyNode, busObjIdentsSet, busObjNamesSet, processedNodeList);
	 			}
	 		} // End of while (enumActiveNodeList.hasMoreElements())		
		} catch (Exception e) {
			String msg = "[MCADObjectAndStructureCreationHandler.getEBOMSynchBusObjectInfo] Exception:While Gettting the node information: " + e.getMessage();
			_logger.logError (msg);
			MCADServerException.createManagedException("IEF0032200073", serverResourceBundle.getString ("mcadIntegration.Server.Message.IEF0032200073"), e);
		}
		busObjInfoTable.put ("busid", MCADUtil.getDelimitedStringFromCollection (busObjIdentsSet, "|"));
		busObjInfoTable.put ("busname", MCADUtil.getDelimitedStringFromCollection (busObjNamesSet, "|"));
		return busObjInfoTable;
	} // End of method getEBOMSynchBusObjectInfo
	
	/**
	 * Each cad id has its instance handling done once, thanks to processedNodeList, but its
	 * children are still visited every time the node is reached.
	 */
	private boolean getEBOMSynchBusObjectInfoUnderNode (Context context, IEFXmlNode node, IEFXmlNode familyNode, HashSet busObjIdentsSet, HashSet busObjNamesSet, Vector processedNodeList) throws Exception {
        boolean structureBuildStatus = true;
        try {
            String cadId = node.getAttribute("cadid");
            if (!processedNodeList.contains(cadId)) {
            	processedNodeList.add (cadId);  
            	getEBOMSynchBusObjectInfoForInstances (context, node, familyNode, busObjIdentsSet, busObjNamesSet, processedNodeList);
            }
            Vector allChildren = _generalUtil.getChildObjectNodeList(node,"cadobject");
            if( (allChildren !=null) && (allChildren.size() > 0) ) {
            	Enumeration allChild = allChildren.elements();
                while (allChild.hasMoreElements()) {
                	IEFXmlNode childNode = (IEFXmlNode) allChild.nextElement();
                    getEBOMSynchBusObjectInfoUnderNode (context, childNode, familyNode, busObjIdentsSet, busObjNamesSet, processedNodeList);
                } // End of while (allChild.hasMoreElements())
            }
        } catch (Exception e) {
        	String msg = "[MCADObjectAndStructureCreationHandler.getEBOMSynchBusObjectInfoUnderNode] Exception:While building structure under a top node: " + e.getMessage();
			_logger.logError (msg);
			structureBuildStatus = false;
			MCADServerException.createException(e.getMessage(), e);
        }
        return structureBuildStatus;
	} // End of method getEBOMSynchBusObjectInfoUnderNode 
	
	/**
	 * Only instance-like nodes add data. The cancel check runs for every node visited, so a long
	 * walk stops soon after a cancel.
	 */
	private boolean getEBOMSynchBusObjectInfoForInstances (Context context, IEFXmlNode node, IEFXmlNode familyNode, HashSet busObjIdentsSet, HashSet busObjNamesSet, Vector processedNodeList) throws Exception {
        boolean instanceProcessStatus = true;
        try {
            String cadId = node.getAttribute("cadid");
            MCADCheckinData cadData = (MCADCheckinData) _CADObjectsInfoTable.get(cadId);

            IEFXmlNode objectNode = cadData.getNode();
            String mxType = objectNode.getAttribute("type");	
         	if(_GlobalConf.isTypeOfClass(mxType, "TYPE_INSTANCE_LIKE")){
         		// Collect the selected instances of the family
         		instanceProcessStatus = getSelectedInstancesObjectIdInfo (context, objectNode, familyNode, busObjIdentsSet, busObjNamesSet, processedNodeList);
         	}
         	
         	// Will check if operation is cancelled.If yes return with error.
     		checkOperationStatus ();
        } catch (Exception e) {
        	String msg = "[MCADObjectAndStructureCreationHandler.getEBOMSynchBusObjectInfoForInstances] Exception:While getting the Instances Info: " + e.getMessage();
			_logger.logError (msg);
			instanceProcessStatus = false;
			MCADServerException.createException(e.getMessage(), e);
        }
        return instanceProcessStatus;
	} // End of method getEBOMSynchBusObjectInfoForInstances
	
	/**
	 * Adds the instance itself when selected. It then finds the family structure node whose cadid
	 * equals the instance's parentid, adds every other selected instance in it, and walks each
	 * instance's children. Only the first matching family node is used.
	 */
	private boolean getSelectedInstancesObjectIdInfo (Context context, IEFXmlNode node, IEFXmlNode familyNode, HashSet busObjIdentsSet, HashSet busObjNamesSet, Vector processedNodeList) throws Exception {
        boolean processSuccess = true;
        String parentCadId = node.getAttribute("parentid");
        String instCadId = node.getAttribute("cadid");
        MCADCheckinData instanceCadData = (MCADCheckinData) _CADObjectsInfoTable.get(instCadId);
        IEFXmlNode instanceNode = instanceCadData.getNode();
        if(_generalUtil.isNodeSelected(instanceNode)){
        	String instId = instanceCadData.getObjectId();
			String instName = instanceNode.getAttribute("name");
			busObjIdentsSet.add (instId);
			busObjNamesSet.add (instName);
        }
        
        // Find the family structure of the parent and collect its other selected instances
        Enumeration familyEnum = familyNode.elements();
        while (familyEnum.hasMoreElements()) {
        	IEFXmlNode familyStructNode = (IEFXmlNode) familyEnum.nextElement();
        	if (!familyStructNode.getAttribute("cadid").equals(parentCadId)) {
        		continue;
        	}
        	Vector allChildren = _generalUtil.getChildObjectNodeList(familyStructNode, "cadobject");
        	if ((allChildren != null) && (allChildren.size() > 0)) {
        		Enumeration allChild = allChildren.elements();
        		while (allChild.hasMoreElements()) {
        			IEFXmlNode childNode = (IEFXmlNode) allChild.nextElement();
        			String childCadId = childNode.getAttribute("cadid");
        			MCADCheckinData childCadData = (MCADCheckinData) _CADObjectsInfoTable.get(childCadId);
        			IEFXmlNode childObjectNode = childCadData.getNode();
        			String childType = childObjectNode.getAttribute("type");
        			if (_generalUtil.isNodeSelected(childObjectNode) && !childCadId.equals(instCadId)
        					&& _GlobalConf.isTypeOfClass(childType, "TYPE_INSTANCE_LIKE")) {
        				String childId = childCadData.getObjectId();
        				String childName = childObjectNode.getAttribute("name");
        				busObjIdentsSet.add (childId);
        				busObjNamesSet.add (childName);
        			}
        			if (_GlobalConf.isTypeOfClass(childType, "TYPE_INSTANCE_LIKE")) {
        				Vector instanceChildren = _generalUtil.getChildObjectNodeList(childNode, "cadobject");
        				if ((instanceChildren != null) && (instanceChildren.size() > 0)) {
        					Enumeration instanceChild = instanceChildren.elements();
        					while (instanceChild.hasMoreElements()) {
        						getEBOMSynchBusObjectInfoUnderNode (context, (IEFXmlNode) instanceChild.nextElement(), familyNode, busObjIdentsSet, busObjNamesSet, processedNodeList);
        					}
        				}
        			}
        		}
        	}
        	break;
        }
    	return processSuccess;
	}

	/**
	 * Calls the deleteInstance method of the JPO configured for the
	 * DeleteMissingInstancesForOverwrite feature, with the file list, the debug flag and the
	 * language. Without a configured JPO, or when the call throws, the result is true, which makes
	 * run also call the built-in deletion.
	 */
	private String executeDeleteMissingInstancesForOverwriteJPO(Context context, Vector busObjectInfoList) throws Exception {
		String result = "true";
		String jpoName = _GlobalConf.getFeatureJPO("DeleteMissingInstancesForOverwrite");
		if (null != jpoName && !jpoName.equals("")) {
			String[] initArgs = new String[0];
			Hashtable jpoArgsTable = new Hashtable(1);
			jpoArgsTable.put("busObjectInfoList", busObjectInfoList);
			jpoArgsTable.put("isDebugOn", String.valueOf(_LocalConf.isTurnDebugOn()));
			jpoArgsTable.put("language", _integSessionData.getLanguageName());
			String[] packedArgs = JPO.packArgs(jpoArgsTable);
			try {
				result = (String) _util.executeJPO(context, jpoName, initArgs, "deleteInstance", packedArgs, String.class);
			} catch (Exception e) {
				String msg = "[MCADObjectsAndStructureCreationHandler.executeDeleteMissingInstancesForOverwriteJPO]... Exception: " + e.getMessage();
				_logger.printStackTrace(e);
				_logger.logError(msg);
			}
			return result;
		}
		_logger.logDebug("[MCADObjectsAndStructureCreationHandler.executeDeleteMissingInstancesForOverwriteJPO] executeDeleteMissingInstancesForOverwriteJPO JPO name is null.");
		return result;
	}
	
	/**
	 * Throws managed error IEF0002030016 once the operation is cancelled. It is called between
	 * stages and after each submitted relationship task, so a cancel ends the job at the next
	 * check.
	 */
	private void checkOperationStatus () throws MCADException {
		// If the operation is cancelled then return with error.
		if (isOperationCancelled()) {
			if(_LocalConf.isTurnDebugOn()) {
				_logger.logDebug("[MCADObjectsAndStructureCreationHandler]User cancelled the operation");
			}
			MCADServerException.createManagedException("IEF0002030016", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002030016"), null);
		}
	}
	
	/**
	 * Returns the major id for the node's object and queues an id for lock-information removal:
	 * the object itself when it is a minor, or its active minor when it is the major.
	 */
	private String getMajorObjectIDFromNode(Context context, IEFXmlNode node) throws Exception {
		String objectId = "";
		BusinessObject bus = _generalUtil.getObjectFromNode(node, _GlobalConf);
		String id = bus.getObjectId(context);
		if(!_util.isMajorObject(context, id)) {
			// Its a minor revision object
			BusinessObject majorObj = _util.getMajorObject(context, bus);
			objectId =majorObj.getObjectId(context);
			unselectedObjIDListForLockAttr.add(bus.getObjectId());
		}else{
			objectId = bus.getObjectId(context);
			BusinessObject objActiveMinor = _util.getActiveMinor(context, bus);
			unselectedObjIDListForLockAttr.add(objActiveMinor.getObjectId(context));
		}
		return objectId;
	}
	
	/**
	 * Handles children first, then the node's own relationship child. For a relationship whose
	 * entry in _relationsTable has a reluuid, it adds a key built from the UUID, the owner and the
	 * child, plus a second key from mxid when that is set. The owner is the parent node, except
	 * when the relationship's topnode is dpe, when it is the node itself.
	 */
	private void processRelationsForRelUUIDKeys(Context context,IEFXmlNode node, IEFXmlNode parentNode,List relUuidIDList ) throws MCADException {
		
		Enumeration childNode  = node.getChildrenByName("cadobject");
		 
		 while(childNode.hasMoreElements()) {
			 IEFXmlNode cadObjectNode = (IEFXmlNode)childNode.nextElement();
			 
			 processRelationsForRelUUIDKeys(context,cadObjectNode,node,relUuidIDList);
		 }
				
		IEFXmlNode relNode = MCADXMLUtils.getChildNodeWithName(node,"relationship");
		if(null != relNode) {
			String relId = relNode.getAttribute("rid");
			IEFXmlNode existingNode = (IEFXmlNode)_relationsTable.get(relId);
			String relUuid;
			if(existingNode != null && (relUuid = existingNode.getAttribute("reluuid")) != null) {
					
					IEFXmlNode tempNode = parentNode;
					if(existingNode.getAttribute("topnode").equals("dpe"))
						tempNode = node;
					
					MCADCheckinData ownerCadData = (MCADCheckinData) _CADObjectsInfoTable.get(tempNode.getAttribute("cadid"));
					String owner_CadType = ownerCadData.getNode().getAttribute("type");
					String owner_busId = ownerCadData.getObjectId();
					String owner_Rev = ownerCadData.getObjectRevision();
					String owner_Name = MCADObjectCreationHelper.getObjectName(_GlobalConf,ownerCadData.getNode());
					
					MCADCheckinData cadData = (MCADCheckinData) _CADObjectsInfoTable.get(node.getAttribute("cadid"));
					IEFXmlNode cadNode = cadData.getNode();
					String childCadType = cadNode.getAttribute("type");
					String childRevision = cadData.getObjectRevision();
					
					// Revisions missing in the packet are taken from the major objects
					if(null == childRevision || null == owner_Rev) {		
						// Missing revisions are read as major revisions from the database, looking
						// objects up by busid or, failing that, by phid. An object with neither
						// gets an empty revision.
						Set busIdForObjDetails = new HashSet();
						String child_busId = cadNode.getAttribute("busid");
						if(MCADStringUtils.isNullOrEmpty(child_busId)) {
							child_busId = cadNode.getAttribute("phid");
						}
						if(MCADStringUtils.isNullOrEmpty(owner_busId)) {
							owner_busId = ownerCadData.getNode().getAttribute("phid");
						}
						
						if(!MCADStringUtils.isNullOrEmpty(owner_busId)) {
							busIdForObjDetails.add(owner_busId);
						}
						if(!MCADStringUtils.isNullOrEmpty(child_busId)) {
							busIdForObjDetails.add(child_busId);
						}

						HashMap objectDetails = _util.getMajorObjectDetails(context, busIdForObjDetails);
						
						if(!MCADStringUtils.isNullOrEmpty(child_busId)) {
							childRevision = (String) ((HashMap)objectDetails.get(child_busId)).get("major_revision");
						}else
							childRevision = "";
						
						if(!MCADStringUtils.isNullOrEmpty(owner_busId)) {
							owner_Rev = (String) ((HashMap)objectDetails.get(owner_busId)).get("major_revision");
						}else
							owner_Rev = "";							
					}
					
					String childName = MCADObjectCreationHelper.getObjectName(_GlobalConf,cadNode);
					
					// Argument order is UUID, owner type, owner name, owner revision, child type,
					// child name and child revision, matching the keys read from the database for
					// comparison.
					relUuidIDList.add(MCADMxUtil.getRelationshipUUIDKey(relUuid, owner_CadType, owner_Name, owner_Rev, childCadType, childName, childRevision));
					
					String mxId = existingNode.getAttribute("mxid");
					if(mxId != null && !"".equals(mxId)) {
						relUuidIDList.add(MCADMxUtil.getRelationshipUUIDKey(mxId, owner_CadType, owner_Name, owner_Rev, childCadType, childName, childRevision));
					}
			}
				
		}
	
	}
		
	/**
	 * Starts the walk at each child of the branch, passing a null parent.
	 */
	private void processStrcutureForRelUUIDKeys(Context context,IEFXmlNode familynode,List relUuidIDList) throws MCADException{
		Enumeration enumnode = familynode.elements();
		while(enumnode.hasMoreElements()) {
			IEFXmlNode node = (IEFXmlNode)enumnode.nextElement();
			processRelationsForRelUUIDKeys(context,node,null,relUuidIDList);
		}
	}
	
}
