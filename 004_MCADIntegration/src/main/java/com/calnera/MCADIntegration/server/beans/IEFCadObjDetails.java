/*
 * Gathers database details for the CAD objects listed in a request XML node and returns them as a
 * table keyed by cadid, running as a bean thread whose run method sets the inherited result,
 * success and error fields. Request nodes may first be split into unchanged ones, whose business
 * id and cestamp match the database, and changed ones. Changed nodes get matrix data from
 * MCADCheckinPageMatrixData when named, or by file-name identification when not. They then get
 * status, lock and per-revision access attributes and optional UI evaluation. latestRevision and
 * isLatestRevision are set per node in the main loop and read by the access helpers it calls.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.checkin.MCADCheckinPageMatrixData;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUICommand;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIComponent;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUICustom;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIMenu;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUITable;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIWebForm;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.IEFClientKeyUtil;
import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Uses the serverResponse, isSuccessful, isCompleted, errorMessage and errorCode fields inherited
 * from MCADBeanThread. isCompleted is set in a finally block after the others, whether run
 * succeeds or fails.
 */
public class IEFCadObjDetails extends MCADBeanThread
{
    private MCADServerLogger                     _logger                              = null;
    private Context                              _context                             = null;
    private MCADGlobalConfigObject               _globalConf                          = null;
    private MCADSessionDataManager               _sessionDataMgr                      = null;
    private MCADServerResourceBundle             serverResourceBundle                 = null;
    private MCADMxUtil                           _util                                = null;
    private MCADServerGeneralUtil                _generalUtil                         = null;

    private IEFXmlNode                           rootNode                             = null;
    private String                               userHardlinkDirectory                = null;

    boolean                                      _bSynchToMatrix                      = false;
    private MCADIntegrationSessionData           _integSessionData                    = null;
    private String                               _integrationName                     = "";
    private IEFConfigUIUtil                      configUIUtil                         = null;
    private MCADCheckinPageMatrixData            checkinPageMatrixData                = null;
    private String                               defaultCustomTable                   = "";
    /**
     * Select prefix that reaches the major object from a version object through the VersionOf
     * relationship. It is built in the constructor and put in front of "revisions" selects when
     * the object to be revised is a minor.
     */
    private String                               SELECT_ON_MAJOR                      = "";
    private MCADLocalConfigObject                _localConf                           = null;
    /**
     * Maps cadid to the attribute table of objects that are only evaluated for the UI. They join
     * the evaluation lists under their "oid" value, but prepareResponse leaves out their
     * ObjectDetailsTable and matrix cache entry.
     */
    private HashMap                              cadidObjectDetailsForUIEvalutionOnly = null;
    /**
     * Matrix data, keyed by cadid, for nodes identified without a name attribute.
     * populateNodeWithoutNameMatrixData fills it, and getNodeMatrixData reads it when the checkin
     * page data has no entry for the cadid.
     */
    private Hashtable                             cadIDNodeWithoutNameDataTable        = new Hashtable();
    /**
     * Session cache key read from the request's "transactionuid" attribute. When it is set, matrix
     * data cached by an earlier call with the same uid is loaded, extended and stored back. It is
     * null when the object was built without a request node.
     */
    private String                               transactionUID                       = "";
    /**
     * Set from the request's "getreviseaccess" attribute; when true, the Next row of each revision
     * table also carries a "reviseaccess" flag.
     */
    private boolean                              isGetReviseAccess                    = false;
    /**
     * Read from the AllowCheckinOnOldRevisions property. When false, rows for revisions other than
     * the latest are forced to no access with the SaveNotAllowedFromOldRevision message.
     */
    private boolean                              allowCheckinOnOldRevision            = false;
    /**
     * Whether the node being processed is at its latest revision. It is recomputed per node in
     * detailsOfCADObjects before setNextRevisionInfo and getStreamCheckinAccessTable read it.
     */
    private boolean                              isLatestRevision                     = true;
    /**
     * True when this integration is listed in the ief bundle's IgnoreMultifileNofile entry. It
     * turns on the multi-file check and the active-iteration lock data for document-like types.
     */
    private boolean                              failMultifileNofile                  = false;

    /**
     * Latest revision of the node processed last, or its own revision when it has no latest-revision
     * data. It is compared case-insensitively against revision names
     * when checkin on old revisions is not allowed.
     */
    private String                               latestRevision                       = "";

    /**
     * Keys shared by the maps built in getCADIDVsInputDataHMap and getCADIDVsDBDataHMap, so
     * getChangedAndUnchangedCADIDLists reads both maps with the same names. The "type" value
     * doubles as a select expression.
     */
    private String                               _BUSID_IDENTIFIER_FOR_HMAP           = "busid";
    private String                               _CESTAMP_IDENTIFIER_FOR_HMAP         = "cestamp";
    private String                               _TYPE_IDENTIFIER_FOR_HMAP            = "type";

    private String                               _CADOBJDETAILS_REQ_COMP_INSTANCE_STRING     = "componentInstance";
    private String                               _CADOBJDETAILS_REQ_ASSY_INSTANCE_STRING     = "assemblyInstance";
    
    private String _IS_VERSION_OBJECT = "";
    private String _REL_VERSION_OF = "";
    /**
     * Nodes whose object exists but failed the read/show access check in loadCadIdNodesTable,
     * keyed by cadid. They are dropped from the changed list before processing and reported as
     * failures at the end of prepareResponse.
     */
    Hashtable                             cadIDObjectNodesWithoutAccess        = new Hashtable();

    /**
     * Reads only configuration and request flags; no database work happens until run.
     * requestedNode may be null, in which case transactionUID and the revise-access flag stay
     * unset. run and isGlobalRefesh read rootNode directly.
     */
    public IEFCadObjDetails(
    	Context context, 
    	MCADIntegrationSessionData integrationSessionData, 
    	String integrationName, 
    	IEFXmlNode requestedNode, 
    	HashMap cadidObjectDetailsForUIEvalutionOnly, 
    	String userHardlinkDirectory) throws Exception
    {

    	// Resolves the symbolic AEF names to the actual schema names first, because
    	// SELECT_ON_MAJOR below is built from the relationship name.
    	_IS_VERSION_OBJECT = "attribute["+MCADMxUtil.getActualNameForAEFData(context,"attribute_IsVersionObject") +"]";
    	_REL_VERSION_OF    = MCADMxUtil.getActualNameForAEFData(context,"relationship_VersionOf") ;
    	SELECT_ON_MAJOR   = "from[" + _REL_VERSION_OF + "].to.";

        _logger = integrationSessionData.getLogger();
        _globalConf = integrationSessionData.getGlobalConfigObject(integrationName, context);
        _context = context;
        this.serverResourceBundle = integrationSessionData.getResourceBundle();
        _util = new MCADMxUtil(_context, _logger, integrationSessionData.getResourceBundle(), integrationSessionData.getGlobalCache());
        _generalUtil = new MCADServerGeneralUtil(context, integrationSessionData, integrationName);
        _sessionDataMgr = new MCADSessionDataManager(context, integrationSessionData, integrationName);
        _integrationName = integrationName;
        failMultifileNofile = failMultiFileFor(_integrationName);
        _integSessionData = integrationSessionData;
        _localConf = integrationSessionData.getLocalConfigObject();
        configUIUtil = new IEFConfigUIUtil(context, _integSessionData, _integrationName);
        rootNode = requestedNode;
        this.cadidObjectDetailsForUIEvalutionOnly = cadidObjectDetailsForUIEvalutionOnly;
        this.userHardlinkDirectory = userHardlinkDirectory;
        // getInvalidCacheKeys builds this without a request node.
        transactionUID = rootNode == null ? null : rootNode.getAttribute("transactionuid");
        if( _localConf == null )
        {
        	_logger.log("[IEFCadObjDetails] Failed to get Local Config Object", MCADLogger.ERROR);
        }
        // Matched case-sensitively: only the exact value "true" turns revise access on.
        String strGetReviseAccess = rootNode == null ? null : rootNode.getAttribute("getreviseaccess");
		if (strGetReviseAccess != null && strGetReviseAccess.equals("true")) {
			isGetReviseAccess = true;
		}
		// Boolean.valueOf gives true only for a case-insensitive "true". A missing property gives
		// false, which disallows checkin on old revisions.
		allowCheckinOnOldRevision = Boolean
				.valueOf(MCADIntegrationSessionData.getPropertyValue("mcadIntegration.server.AllowCheckinOnOldRevisions"));
    }

    /**
     * Reads the request flags, builds the checkin page data object and chooses which cadobject
     * nodes to process. It stores the table from detailsOfCADObjects in serverResponse. All of
     * this runs in a read-only transaction that is committed on success and aborted on any
     * throwable.
     */
    public void run()
    {
    	Hashtable errorDetails  = new Hashtable();
    	
    	try
    	{
    		// The read-only transaction spans every database read of the run, including those made
    		// by the helper objects created below.
    		_util.startReadOnlyTransaction(_context);
    		String strisCaseSensitive = rootNode.getAttribute("casesensitive");
    		_logger.log("IEFCadObjDetails.run => isCaseSensitive = " + strisCaseSensitive, MCADLogger.DEBUG);

    		boolean isCADObjDetailsLightModeDev = false;
    		String isCADObjDetailsLightModeStr = rootNode.getAttribute("CADObjDetailsLightMode");
    		if(null != isCADObjDetailsLightModeStr)
    		{
    			isCADObjDetailsLightModeStr = isCADObjDetailsLightModeStr.trim();

    			if(isCADObjDetailsLightModeStr.equalsIgnoreCase("true"))
    			{
    				isCADObjDetailsLightModeDev = true;
    			}
    		}
    		_logger.log("IEFCadObjDetails.run => Now reading from root node: isCADObjDetailsLightModeStr = \"" + isCADObjDetailsLightModeStr +
    				"\" isCADObjDetailsLighMode = " + isCADObjDetailsLightModeDev, MCADLogger.DEBUG);

    		// An empty or missing casesensitive attribute falls back to the session's system
    		// setting before the value is handed to the checkin data object.
    		if(null == strisCaseSensitive || true == "".equals(strisCaseSensitive))
    		{
    			strisCaseSensitive = String.valueOf(_integSessionData.isSystemCaseSensitive());
    		}

    		boolean isProcessUpdatedNodes = false;
    		String isProcessUpdatedNodesStr = rootNode.getAttribute("processupdatednodes");
    		if(null != isProcessUpdatedNodesStr)
    		{
        		isProcessUpdatedNodesStr = isProcessUpdatedNodesStr.trim();

        		if(isProcessUpdatedNodesStr.equalsIgnoreCase("true"))
        		{
        			isProcessUpdatedNodes = true;
        		}
    		}
    		_logger.log("IEFCadObjDetails.run => Now reading from root node: isProcessUpdatedNodesStr = \"" + isProcessUpdatedNodesStr +
    				"\" isProcessUpdatedNodes = " + isProcessUpdatedNodes, MCADLogger.DEBUG);

    		// Fetched first because the default custom checkin table name is one of the
    		// constructor arguments of the data object below.
    		defaultCustomTable = configUIUtil.getDefaultCustomTableName(_integrationName, "Checkin", _integSessionData);
            // Creates the data object through DSCCustomClassFactory with the server registry, so a
            // configured class can be substituted. The type names and values must stay in the same
            // order as the constructor parameters. The fifth value selects "globalrefresh" or
            // "cadobjectdetails" mode.
            String classNamesStr = "com.calnera.MCADIntegration.server.beans.checkin.MCADCheckinPageMatrixData";
            String argumentsTypeStr[] = new String[] {
                "matrix.db.Context", "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData", "java.lang.String", "java.lang.String", "java.lang.String", "java.lang.String" };
            Object argumentsValuesObj[] = new Object[] {
                _context, _integSessionData, _integrationName, defaultCustomTable, (isGlobalRefesh() ? "globalrefresh" : "cadobjectdetails"), strisCaseSensitive };

            checkinPageMatrixData = (MCADCheckinPageMatrixData)DSCCustomClassFactory.getCustomClassInstance(classNamesStr, argumentsTypeStr, argumentsValuesObj, _integSessionData.getServerRegistry());
            checkinPageMatrixData.setGetReviseAccess(isGetReviseAccess);
            _logger.log("IEFCadObjDetails.run => After reading from root node: isCADObjDetailsLighMode = " + isCADObjDetailsLightModeDev, MCADLogger.DEBUG);
            checkinPageMatrixData.setValueForCADObjDetailsLightMode(isCADObjDetailsLightModeDev);
            // Clears the client task list before any work, so the messages appended to
            // errorMessage on failure come from this run.
            _util.clearClientTasksList(_context);
            _logger.log("before getting cad object details", MCADLogger.DEBUG);

            if(_localConf.isTurnDebugOn() && null != _logger)
            {
            	String logStr = rootNode.getXmlString();
            	_logger.log(logStr, MCADLogger.DEBUG);
            }

            // Both lists start empty. The unchanged list only gets entries when
            // processupdatednodes is set; otherwise detailsOfCADObjects skips the unchanged-node
            // response.
            ArrayList iUnchangedCADObjArrayList = new ArrayList();
            iUnchangedCADObjArrayList.clear();

            ArrayList iChangedCADObjArrayList = new ArrayList();
            iChangedCADObjArrayList.clear();

            // With processupdatednodes, nodes whose id and cestamp still match the database go to
            // the unchanged list and skip the database detail lookup. Otherwise every child of
            // cadobjectlist is treated as changed.
            if(true == isProcessUpdatedNodes)
            {
            	getSeparateObjectNodeLists(rootNode, iUnchangedCADObjArrayList, iChangedCADObjArrayList, "cadobjectlist", _integSessionData.isSystemCaseSensitive());
            }
            else
            {
            	iChangedCADObjArrayList = getAllCADObjNodesArrayList(rootNode);
            }

            // The output node is optional. Without it there is no UI evaluation, and
            // evaluateForAll stays true.
            IEFXmlNodeImpl outputNode = rootNode.getChildByName("output");
            serverResponse = detailsOfCADObjects(_context, iUnchangedCADObjArrayList, iChangedCADObjArrayList, outputNode, userHardlinkDirectory);

            _util.commitReadOnlyTransaction(_context);
            if(_localConf.isTurnDebugOn() && null != _logger)
    		{
            	_logger.logDebug("[IEFCadObjDetails.run]  : DONE commitReadOnlyTransaction");
    		}
            isSuccessful = true;
            if(_localConf.isTurnDebugOn() && null != _logger)
    		{
            	String isSuccessfulStr = String.valueOf(isSuccessful);
            	_logger.logDebug("[IEFCadObjDetails.run]  : isSuccessful = " + isSuccessfulStr);
    		}
    	}
        catch (Throwable e)
        {
        	// Throwable is caught, so any failure, including errors, aborts the transaction and
        	// fills errorMessage and errorCode. The client task messages are appended to the
        	// resource message.
        	e.printStackTrace();
        	_util.abortReadOnlyTransaction(_context);
            String errStr = "" + e.getMessage();
            String logStr = "[IEFCadObjDetails.run] Exception:" + errStr;
            if(_localConf.isTurnDebugOn() && null != _logger)
    		{
            	_logger.log(logStr, MCADLogger.ERROR);
            	_logger.printStackTrace(e);
    		}
            errorDetails.put("REASON",errStr);
            errorMessage = MCADServerException.getErrorMessage(serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0052200038"),e);
            errorCode = MCADServerException.getErrorCode("IEF0052200038", e);
            errorMessage += _util.getErrorMessageFromClientTaskList(_context);
            isSuccessful = false;
        }
        finally
        {
        	// Marks the thread finished in both outcomes.
        	isCompleted = true;
        }
    }

	/**
	 * Runs the per-node pipeline. It classifies changed nodes by name and access, loads their
	 * matrix data and builds each node's attribute table in the main loop. It then adds
	 * global-refresh and UI-only objects, evaluates the output node, assembles the response and
	 * stores the matrix data cache. The returned table is keyed by cadid, and its values hold
	 * ObjectDetailsTable, optional ObjectUIDetails and resultPerNode.
	 */
	private Hashtable detailsOfCADObjects (
		Context context,
		ArrayList iUnchangedCADObjArrayList,
		ArrayList iChangedCADObjArrayList,
		IEFXmlNode outputNode,
		String isHardlinkDirStr) throws Exception
	{
		HashMap objDetailsMap = new HashMap();//key=objectid, value=hashmap of node attributes

    	// Counter for placeholder ids of objects without a business id: the first such node gets
    	// "New1", the second "New2".
    	int countForbusIdAbsent = 0;
    	// Only an explicit "false" on the output node turns this off. Then nodes with status
    	// EXISTS or EXIST_TYPECHANGE get no revision table and are not sent for UI evaluation.
    	boolean evaluateForAll = true;
    	if(outputNode != null && !outputNode.isEmpty()){
    		String  evaluateForAllAttr = outputNode.getAttribute("evaluateforall");
    		if(evaluateForAllAttr != null && evaluateForAllAttr.equalsIgnoreCase("false"))
    			evaluateForAll = false;
    	}

		boolean isGlobalRefresh  = isGlobalRefesh();

		// Reuses matrix data cached by an earlier request with the same transaction uid. The map
		// is added to in prepareResponse and written back at the end, so both calls share one
		// cache entry.
		HashMap cacheKeyNodeMatrixDataTable = null;
		if(transactionUID != null && !transactionUID.equals("")) {
			cacheKeyNodeMatrixDataTable = (HashMap)_integSessionData.getFromCache("Session", "Session", transactionUID, true);
		}

		if(null == cacheKeyNodeMatrixDataTable ) {
			cacheKeyNodeMatrixDataTable = new HashMap();
		}

		Hashtable cadidNodesWithNameTable  = new Hashtable();
        Hashtable cadidNodesWithoutNameTable  = new Hashtable();

        // Splits the changed nodes into named and nameless tables and records the nodes that fail
        // the access check. These tables decide which population method fills each node's matrix
        // data.
        loadCadIdNodesTable(context, iChangedCADObjArrayList, cadidNodesWithNameTable, cadidNodesWithoutNameTable);

        // Nodes without access are removed from the changed list, so the main loop does not look
        // up data for them. prepareResponse reports them separately as failures.
        if (!cadIDObjectNodesWithoutAccess.isEmpty()) {
           for (Iterator iterator = iChangedCADObjArrayList.iterator(); iterator.hasNext();) {
			IEFXmlNode node = (IEFXmlNode) iterator.next();
			String cadid = node.getAttribute("cadid");
			if (cadIDObjectNodesWithoutAccess.keySet().contains(cadid)) {
				iterator.remove();
				_logger.logDebug("[IEFCadObjDetails] Removing cadId from cadIDObjectNodesWithoutAccess CadId :" + cadid);
                }
           }
        }
        
        // Named nodes get their matrix data from the checkin page data object, which
        // getNodeMatrixData reads back by cadid. This must happen before the main loop.
        if (!cadidNodesWithNameTable.isEmpty())
        {
        	checkinPageMatrixData.populateNodeMatrixData(context, cadidNodesWithNameTable,rootNode,null);
        }

       // Nameless nodes are identified by file name here. Their data goes into
       // cadIDNodeWithoutNameDataTable, the fallback source in getNodeMatrixData.
       if (!cadidNodesWithoutNameTable.isEmpty())
        {
        	populateNodeWithoutNameMatrixData(context, cadidNodesWithoutNameTable);
        }
       
        Hashtable cadobjectDetailsResponse =new Hashtable();
        MapList busidList = new MapList();
        ArrayList cadobjIdList = new ArrayList();
        // cadid of a family -> error message for that family, filled while processing its instances
        HashMap familyErrorMessageMap = new HashMap();
        HashMap objEvaluationMap = null;
        // Maps cadid to the key used in objDetailsMap, which is the business id or a "NewN"
        // placeholder. It is used to find a family's entry from an instance's familyid, and later
        // by the UI evaluation helpers.
        HashMap cadIDObjIdTable = new HashMap();
        // Maps cadid to request node; the cache keys for cacheKeyNodeMatrixDataTable are computed
        // from it after the loop.
        Map cadidObjectNodeHMap = new HashMap();

        // dirName and isCDM are reassigned for every node; isCDM is reset to false before each
        // type check.
        int index = 0;
        String dirName = "";
        boolean isCDM = false;
        Iterator iter = iChangedCADObjArrayList.iterator();
        while(iter.hasNext())
        {
        	index++;
        	if(_localConf.isTurnDebugOn() && null != _logger)
        	{
        		_logger.logDebug("[IEFCheckinExManager.detailsOfCADObjects] ==================== Starting the lIterationNumInLoop : " + index);
        	}
        	String readAccess = "";
        	String type = "";
        	String lName = "";

        	try
        	{
        		// The cancel check runs before each node, so a user cancel is noticed between
        		// nodes rather than only at the end.
        		if(isOperationCancelled())
        		{
        			if(_localConf.isTurnDebugOn() && null != _logger)
        	    	{
        				String log = "[IEFCadObjDetails]User cancelled the operation";
        				_logger.logDebug(log);
        	    	}
        			MCADServerException.createManagedException("IEF0002030016", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002030016"),null);
        		}

        		IEFXmlNode cadobjNode = (IEFXmlNode)iter.next();
        		String cadid = (String)cadobjNode.getAttribute("cadid");
                if(_localConf.isTurnDebugOn() && null != _logger)
                {
                	String log = "[IEFCheckinExManager.detailsOfCADObjects] cadid = "+cadid;
                	_logger.logDebug(log);
                }

    			// Removed from the request node before its attributes are copied below, so
    			// instancenewname does not reach the attribute table.
    			cadobjNode.removeAttribute("instancenewname");

				cadidObjectNodeHMap.put(cadid, cadobjNode);

				Hashtable workingSetTable = new Hashtable();
				IEFXmlNode workingSetNode = null;

				// The named table is tried first. Otherwise the node comes from the nameless
				// table, and isNodeWithoutName makes the server-derived name be written back to
				// the attributes later.
				boolean isNodeWithoutName = false;
				workingSetNode = (IEFXmlNode)cadidNodesWithNameTable.get(cadid);
				if(null == workingSetNode)
				{
					workingSetNode = (IEFXmlNode)cadidNodesWithoutNameTable.get(cadid);
					isNodeWithoutName = true;
				}

				if(_localConf.isTurnDebugOn() && null != _logger)
                {
					String workingSetNodeXMLStr = workingSetNode.getXmlString();
		            _logger.logDebug("[IEFCadObjDetails] Processing child node : " + workingSetNodeXMLStr);
                }

		        dirName = MCADUtil.getDirNameFromCadObjectNode(workingSetNode);
				String selectionMessage = (String)workingSetNode.getAttribute("selectionmessage");
				String selectable = (String)workingSetNode.getAttribute("selectable");

		        String isVersionObject = "";

				type = (String)workingSetNode.getAttribute("type");
	            String uuid1 = (String)workingSetNode.getAttribute("uuid");
	            String hostMachineName = _integSessionData.getClientMachineName();
	            // Key of the form host|directory, compared with a revision's lock information when
	            // lock location is enforced. For host "ws01" and directory "C:\work" it is
	            // "ws01|C:\work".
	            String computerTaskKey = new StringBuffer(hostMachineName).append("|").append(dirName).toString();
	            boolean isRecognizedAsNew = false;
	            String checkinAccess = "true";

	            String updateStamp = null;
	            String toBeRevisedId = null;

	            // A node without a selectable attribute counts as selectable.
	            if(selectable == null)
	            {
	            	selectable = "true";
	            }

	            // Named-node data is preferred, with the nameless-node table as fallback; every
	            // value read below comes from this one table.
	            Hashtable objMatrixDataTable = getNodeMatrixData(cadid);

				lName = (String)objMatrixDataTable.get("Name");
				String lStatus = (String)objMatrixDataTable.get("Status");
				String lTargetRevision = (String)objMatrixDataTable.get("TargetRevision");
				String lVersion = (String)objMatrixDataTable.get("MatrixVersion");
				String lRevision = (String)objMatrixDataTable.get("Revision");
		        String lVersionPolicy = "";
		        String lDesignPolicy = (String)objMatrixDataTable.get("DesignPolicy");
		        // The version policy is not read from the matrix data but derived from the design
		        // policy.
		        lVersionPolicy = _util.getRelatedPolicy(context,lDesignPolicy);
				String lType = (String)objMatrixDataTable.get("Type");
				String lDesign = (String)objMatrixDataTable.get("Design");
				String lLockIconStatus = (String)objMatrixDataTable.get("LockIconStatus");
				String lLockedBy = (String)objMatrixDataTable.get("LockedBy");
				String lBusid = (String)objMatrixDataTable.get("BusId");
				isVersionObject = (String)objMatrixDataTable.get("IsVersionObject");
				String last = (String)objMatrixDataTable.get("last");
				String majorId = (String)objMatrixDataTable.get("majorId");
				String lastActiveMinor = (String)objMatrixDataTable.get("lastActiveMinor");
				String cestamp = (String)objMatrixDataTable.get("cestamp");
				String lCheck = (String)objMatrixDataTable.get("Check");
				String lObsolete = (String)objMatrixDataTable.get("Obsolete");

				String lCorrespondingTypeToChange = (String)objMatrixDataTable.get("CorrespondingTypeToChange");
				String folderName = (String)objMatrixDataTable.get("FolderName");
				String folderTitle = (String)objMatrixDataTable.get("FolderTitle");
				String folderId = (String)objMatrixDataTable.get("FolderId");
				String sharedAccesslist = (String)objMatrixDataTable.get("AccessList");

				// A non-empty ERROR from the matrix data takes priority over every other access
				// check below.
				String error = (String)objMatrixDataTable.get("ERROR");
				String uuid2 = (String)objMatrixDataTable.get("MxUUID");

				String objCreated = (String)objMatrixDataTable.get("objectcreated");
				String objModified = (String)objMatrixDataTable.get("objectmodified");
				updateStamp = (String)objMatrixDataTable.get("updatestamp");
				String filemodified = (String)objMatrixDataTable.get("filemodified");

				String physicalid = (String)objMatrixDataTable.get("PhysicalID");
				String revisionphysicalid = (String)objMatrixDataTable.get("revisionPhysicalID");
				String isModifiedObsolete = "false";
				String autorecognized = (String)objMatrixDataTable.get("AutoRecognized");
				
				String lNeedClientHashcode = (String)objMatrixDataTable.get("NeedClientHashcode");
				String lServerFileMessageDigest = (String)objMatrixDataTable.get("ServerFileMessageDigest");
				String lLatestRevisionVal = (String) objMatrixDataTable.get("latestRevision");
				String lLatestVerOfLatestRevVal = (String) objMatrixDataTable.get("latestVersionOfLatestRevision");
				String lLatestRevStateVal = (String) objMatrixDataTable.get("latestRevisionState");
				String lLatestRevLockerVal = (String) objMatrixDataTable.get("lockerOfLatestRevision");
				String lLatestRevLockedInfoVal = (String) objMatrixDataTable.get("lockedInformationOfLatestRevision");
				String lStateOfCurrentMajorObjectVal = (String) objMatrixDataTable.get("stateOfCurrentMajorObject");

				// Sets the shared latest-revision state for this node. With revision "B" and
				// latest "C", latestRevision becomes "C" and isLatestRevision false. With no
				// latest-revision value, the node's own revision is used and the node counts as
				// latest.
				if((lLatestRevisionVal != null) && lRevision != null) {
					latestRevision = lLatestRevisionVal;
					if(!lRevision.equalsIgnoreCase(lLatestRevisionVal)) {
    					isLatestRevision = false;
					} else {
						isLatestRevision = true;
					}
					
				} else {
					latestRevision = (lRevision != null) ? lRevision : "";
					isLatestRevision = true;
				}
				

				// Applies to document-like types when the integration is listed for the multi-file
				// rule. A node flagged as multi-file or no-file then stops with the
				// UnableToProcessMultifile message naming its type, name and revision.
				Object isMultifileOrNofileOld = objMatrixDataTable.get("isMultifileOrNofile");				
				isCDM = false;
				if(type != null) {
					isCDM = _integSessionData.getGlobalConfigObject(_integrationName).isTypeOfClass(type, "TYPE_DOCUMENT_LIKE");
				} 
				if(failMultifileNofile && isCDM) {
			        if(isMultifileOrNofileOld != null && ((Boolean)isMultifileOrNofileOld).booleanValue())
			        {
			            Hashtable messageParams = new Hashtable(2);
			            messageParams.put("TYPE", lType);
			            messageParams.put("NAME", lName);
			            messageParams.put("REV", lRevision);
			            error = serverResourceBundle.getString("mcadIntegration.Server.Message.UnableToProcessMultifile", messageParams);
			            MCADServerException.createManagedException("IEF0052200051", error, null);
			        }
				}
				// In the same case the lock state comes from the active iteration. "TRUE" marks it
				// locked by that locker and any other value unlocked; a missing flag keeps the
				// lock data read above.
				if(failMultifileNofile && isCDM) {
					String lok=(String) objMatrixDataTable.get("activeIterationLocked");
					String locker = (String) objMatrixDataTable.get("activeIterationLocker");
					if(lok!=null) {
						if(lok.equalsIgnoreCase("TRUE")) {
							lLockedBy=locker;
							lLockIconStatus="locked";
						}else {
							lLockedBy=locker;
							lLockIconStatus="unlocked";
						}
					}
				}
				// Only a node that is both MODIFIED and obsolete is flagged modified-obsolete.
				if(lStatus != null && lStatus.equalsIgnoreCase("MODIFIED")
	            		&& lObsolete != null && lObsolete.equalsIgnoreCase("true"))
	            {
					isModifiedObsolete  = "true";
				}

				boolean conflict = validateUUID(uuid1, uuid2);

				String cadobjectWorkingsetloactonList = null;
				// With read-only file behaviour, the node's directory is appended to the stored
				// working-set list unless it lies under the hardlink directory. For list "D:\a",
				// directory "D:\b" and hardlink "D:\h", the result is "D:\a|D:\b". With an empty
				// list it is just "D:\b", and a directory under "D:\h" leaves the list as it was.
				if(_globalConf.isFileReadOnlyBehaviour())
				{
					//Add the directory of the node to cadobjectWorkingsetloactonList unless it lies in the hardlink directory
					cadobjectWorkingsetloactonList = (String)objMatrixDataTable.get("WorkingSetDirList");

					if(null != cadobjectWorkingsetloactonList && false == "".equalsIgnoreCase(cadobjectWorkingsetloactonList) )
					{
						if(null != isHardlinkDirStr)
						{
							if(false == dirName.startsWith(isHardlinkDirStr))
							{
								cadobjectWorkingsetloactonList = cadobjectWorkingsetloactonList + "|" + dirName;
							}
						}
						else
						{
							cadobjectWorkingsetloactonList = cadobjectWorkingsetloactonList + "|" + dirName;
						}
					}
					else
					{
						if(null != isHardlinkDirStr)
						{
							if(false == dirName.startsWith(isHardlinkDirStr))
							{
								cadobjectWorkingsetloactonList = dirName;
							}
						}
						else
						{
							cadobjectWorkingsetloactonList = dirName;
						}
					}
				}

				// A missing access list becomes an empty vector, so the revise check on the Next
				// row still runs.
				Vector shareaccessList = null;
				if(sharedAccesslist != null)
				{
					shareaccessList = MCADUtil.getVectorFromString(sharedAccesslist, ",");
				}
				if(shareaccessList == null)
				{
					shareaccessList = new Vector();
				}
				String objectId = "";
				// Trimmed business id, or empty for objects not yet in the database; the empty
				// case gets a placeholder key further down.
				if(lBusid != null)
				{
					objectId = lBusid.trim();
				}
				// Column 4 of the row for the current revision holds the id of the object to be
				// revised. It is written to the attributes as toberevisedid and later read by
				// verifyExistingNodesCacheData.
				IEFNamedTable streamLockInfoTable = (IEFNamedTable)objMatrixDataTable.get("StreamLockInfoTable");
				if(streamLockInfoTable != null) {
					toBeRevisedId = (String)streamLockInfoTable.getElementAt(lRevision, 4);
				}
				// NAME is shared by several of the messages chosen below.
				Hashtable messageParams = new Hashtable(2);
				messageParams.put("NAME", lName);
				boolean selectRevisionRadioButton = true;
				// A node the client recognized as new is treated as NEW whatever the database
				// status, and it cannot pick a revision.
				String recognizedAsNew = (String)workingSetNode.getAttribute("recognizeasnew");
				if(recognizedAsNew != null && recognizedAsNew.equalsIgnoreCase("true")) {
					lStatus = "NEW";
					isRecognizedAsNew = true;
					selectRevisionRadioButton  = false;
				}

				// Checks run in order and the first match decides. The order is: an error from the
				// matrix data, a failed pre-checkin evaluation, an empty target revision, a node
				// referred through the hardlink directory under rapid file access, an obsolete
				// node without leapfrogging, then a non-selectable node with a selection message.
				String lCheckinAccessErrorCode = "";
				if(null != error && !error.equalsIgnoreCase("") && (error.length() > 0)) {
					checkinAccess = "false";
				}
				else if(lCheck != null && lCheck.startsWith("false|")) {
					selectRevisionRadioButton = false;
					checkinAccess = "false";
					// The pre-checkin result has the form "false|reason". For "false|Missing
					// weight" the REASON parameter is "Missing weight", the text after the first
					// bar.
					messageParams.put("REASON", lCheck.substring(lCheck.indexOf("|")+1));
					error = serverResourceBundle.getString("mcadIntegration.Server.Message.CanNotSelectItemPreCheckInEvaluationFailed", messageParams);
					lCheckinAccessErrorCode = "IEF0032200058";
				}
				else if(lTargetRevision.equals(""))
				{
					checkinAccess = "false";
					error = serverResourceBundle.getString("mcadIntegration.Server.Message.InvalidTargetRevisionSelection", messageParams);
				}
				else if(_globalConf.isRapidFileAccessEnabled() && dirName.equalsIgnoreCase(isHardlinkDirStr))
				{
					selectRevisionRadioButton = false;
					checkinAccess = "false";
					error = serverResourceBundle.getString("mcadIntegration.Server.Message.ObjectIsBeingReferredThroughHardlink");
					lCheckinAccessErrorCode = "IEF0031100320";
				}
				else if(lObsolete.equalsIgnoreCase("true"))
				{
					// Obsolete nodes are relabelled OBSOLETE in every case, but they keep checkin
					// access when leapfrogging is allowed.
					lStatus = "OBSOLETE";

					if(!_globalConf.isLeapFroggingAllowedInCheckin())
					{
						checkinAccess = "false";
						selectRevisionRadioButton = false;
						error = serverResourceBundle.getString("mcadIntegration.Server.Message.CanNotSelectItemItObsolate", messageParams);
						lCheckinAccessErrorCode = "IEF0031100319";
					}
				}
				else if(selectionMessage != null)
				{
					if(selectable != null)
					{
						if("FALSE".equalsIgnoreCase((selectable)))
						{
							selectRevisionRadioButton = false;
							checkinAccess = "false";
							error = selectionMessage;
							lCheckinAccessErrorCode = "IEF0052200326";
						}
					}
				}
				// With unique instance names in the database, an existing instance whose family is
				// still NEW cannot be checked in. The family also gets the error. If the family
				// was already processed, its stored entry is overwritten with a blocked Next row.
				// Otherwise the message waits in familyErrorMessageMap until the family node comes
				// up.
				if(_globalConf.isTypeOfClass(type, "TYPE_INSTANCE_LIKE") && !lStatus.equals("NEW") && _globalConf.isUniqueInstanceNameInDBOn()) {
					String FamilyIdNode =  workingSetNode.getAttribute("familyid");
					if(FamilyIdNode != null) {
						Hashtable FamilyObjtable = getNodeMatrixData(FamilyIdNode);
						if(FamilyObjtable != null) {
							String familyStatus = (String)FamilyObjtable.get("Status");
							if(familyStatus.equalsIgnoreCase("NEW")) {
								checkinAccess = "false";
								selectRevisionRadioButton = false;
								error = serverResourceBundle.getString("mcadIntegration.Server.Message.InstanceNameNotUniqueForNewFamily", messageParams);
								// The instance is reported as MODIFIED rather than with its
								// database status.
								lStatus = "MODIFIED";
								String connectedFamilyObjId = (String)cadIDObjIdTable.get(FamilyIdNode);
								Hashtable objTempTable1 = (Hashtable)objDetailsMap.get(connectedFamilyObjId);
								if(objTempTable1 != null) {
									Hashtable revisionInfoList = new Hashtable(3);
									Hashtable revisionInfoListNext = new Hashtable(3);
									setNextRevisionInfo(revisionInfoListNext, "false" ,"false", error);
									revisionInfoListNext.put("currentversion","");
									revisionInfoListNext.put("lockedby","");
									revisionInfoListNext.put("lockstatus","");

									revisionInfoList.put("Next", revisionInfoListNext);
									objTempTable1.put("revisioninfolist", revisionInfoList);
									objTempTable1.put("checkinaccess", "false");
								} else {
									familyErrorMessageMap.put(FamilyIdNode, error);
								}
							}
						}
					}
				} else if(_globalConf.isTypeOfClass(type, "TYPE_FAMILY_LIKE") && familyErrorMessageMap.containsKey(cadid)) {
					// A family processed after one of its blocked instances picks up the stored
					// message and loses checkin access.
					checkinAccess = "false";
					selectRevisionRadioButton = false;
					error = (String)familyErrorMessageMap.get(cadid);
				}

				// Hashtable rejects null values, so the error defaults to an empty string before
				// it reaches the revision rows.
				if(error == null){
					error = "";
				}
				String lLockStatus;
				// Lock status comes from the icon status prefix: anything starting with "locked"
				// gives "true", everything else "false".
				if(lLockIconStatus.startsWith("locked")) {
					lLockStatus = "true";
				} else {
					lLockStatus = "false";
				}
				// The response attributes start from the request node's own attributes, minus the
				// bustype, busname and busrevision keys.
				Hashtable attributesTable = workingSetNode.getAttributes();
	            attributesTable.remove("bustype");
	            attributesTable.remove("busname");
	            attributesTable.remove("busrevision");
				// A localized Next target revision is normalized to the literal "next".
				if(lTargetRevision.equals(_integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next")))
				{
					lTargetRevision = "next";
				}
				// Defaults to empty strings because these values go into a Hashtable, which does
				// not accept null.
				if(last==null) {
					last="";
				}
				if(lastActiveMinor==null) {
					lastActiveMinor="";
				}
				if(isVersionObject==null) {
					isVersionObject="";
				}
				if(majorId==null) {
					majorId="";
				}
				// The server digest is sent only together with a non-empty client-hashcode request
				// flag.
				if(lNeedClientHashcode != null && lNeedClientHashcode.length()>0 && lServerFileMessageDigest != null && lServerFileMessageDigest.length()>0) {
					attributesTable.put("ServerFileMessageDigest", lServerFileMessageDigest);
					attributesTable.put("NeedClientHashcode", lNeedClientHashcode);
				}
				attributesTable.put("status",lStatus);
				attributesTable.put("mxtype",lType);
				attributesTable.put("targetrev",lTargetRevision);
				attributesTable.put("mxversion",lVersion);
				attributesTable.put("mxrevision",lRevision);
				attributesTable.put("versionpolicy",lVersionPolicy);
				attributesTable.put("designpolicy",lDesignPolicy);
				attributesTable.put("design",lDesign);
				attributesTable.put("lockedby",lLockedBy);
				attributesTable.put("islocked",lLockStatus);
				attributesTable.put("oid",objectId);
				attributesTable.put("majorid",majorId);
				attributesTable.put("last",last);
				attributesTable.put("lastactiveminor",lastActiveMinor);
				attributesTable.put("isVersionObject",isVersionObject);
				attributesTable.put("checkinaccess", checkinAccess);
				attributesTable.put("ismodifiedobsolete", isModifiedObsolete);
				attributesTable.put("objectcreated", objCreated);
				attributesTable.put("objectmodified", objModified);
				attributesTable.put("filemodified", filemodified);
				// Each latest-revision value is blanked when missing, since Hashtable.put rejects
				// null, and logged when debugging is on.
				if(null==lLatestRevisionVal) {
					lLatestRevisionVal = "";
				}
				attributesTable.put("latestRevision",lLatestRevisionVal);
				if (_localConf!=null) {
					if(_localConf.isTurnDebugOn() && null != _logger)
					{
						_logger.logDebug("[IEFCadObjDetails.detailsOfCADObjects] => MCADCheckinPageMatrixData.LATEST_REVISION = latestRevision lLatestRevisionVal: "+lLatestRevisionVal);
					}
				}

				if(null==lLatestVerOfLatestRevVal) {
					lLatestVerOfLatestRevVal = "";
				}
				attributesTable.put("latestVersionOfLatestRevision",lLatestVerOfLatestRevVal);
				if (_localConf!=null) {
					if(_localConf.isTurnDebugOn() && null != _logger)
					{
						_logger.logDebug("[IEFCadObjDetails.detailsOfCADObjects] => MCADCheckinPageMatrixData.LATEST_VERSION_OF_LATEST_REVISION = latestVersionOfLatestRevision "
								+ "lLatestVerOfLatestRevVal: "+lLatestVerOfLatestRevVal);
					}
				}

				if(null==lLatestRevStateVal) {
					lLatestRevStateVal = "";
				}
				attributesTable.put("latestRevisionState",lLatestRevStateVal);
				if (_localConf!=null) {
					if(_localConf.isTurnDebugOn() && null != _logger)
					{
						_logger.logDebug("[IEFCadObjDetails.detailsOfCADObjects] => MCADCheckinPageMatrixData.LATEST_REVISION_STATE = latestRevisionState lLatestRevStateVal: "+lLatestRevStateVal);
					}
				}

				if(null==lLatestRevLockerVal) {
					lLatestRevLockerVal = "";
				}
				attributesTable.put("lockerOfLatestRevision",lLatestRevLockerVal);
				if (_localConf!=null) {
					if(_localConf.isTurnDebugOn() && null != _logger)
					{
						_logger.logDebug("[IEFCadObjDetails.detailsOfCADObjects] => MCADCheckinPageMatrixData.LOCKER_OF_LATEST_REVISION = lockerOfLatestRevision lLatestRevLockerVal: "+lLatestRevLockerVal);
					}
				}

				if(null==lLatestRevLockedInfoVal) {
					lLatestRevLockedInfoVal = "";
				}
				attributesTable.put("lockedInformationOfLatestRevision",lLatestRevLockedInfoVal);
				if (_localConf!=null) {
					if(_localConf.isTurnDebugOn() && null != _logger)
					{
						_logger.logDebug("[IEFCadObjDetails.detailsOfCADObjects] => MCADCheckinPageMatrixData.LOCKED_INFORMATION_OF_LATEST_REVISION = lockedInformationOfLatestRevision lLatestRevLockedInfoVal: "+lLatestRevLockedInfoVal);
					}
				}

				if(null==lStateOfCurrentMajorObjectVal) {
					lStateOfCurrentMajorObjectVal = "";
				}
				attributesTable.put("stateOfCurrentMajorObject",lStateOfCurrentMajorObjectVal);
				if (_localConf!=null) {
					if(_localConf.isTurnDebugOn() && null != _logger)
					{
						_logger.logDebug("[IEFCadObjDetails.detailsOfCADObjects] => MCADCheckinPageMatrixData.STATE_OF_CURRENT_MAJOR_OBJECT = stateOfCurrentMajorObject lStateOfCurrentMajorObjectVal: "+lStateOfCurrentMajorObjectVal);
					}
				}
				// Only document-like nodes carry isCDMNode; other nodes omit the key.
				if (isCDM) {
					attributesTable.put("isCDMNode", "true");
				}

				if (autorecognized != null)
				{
					attributesTable.put("autorecognized", autorecognized);
				}

				//readAccess
				readAccess = (String)objMatrixDataTable.get("readAccess");
				// A read access value containing "DENIED" becomes "FALSE"; any other non-empty
				// value is passed through unchanged.
				if(readAccess!=null && !readAccess.equals("")) {
					if(readAccess.contains("DENIED")){
						attributesTable.put("readAccess","FALSE");
					}else if(readAccess.equalsIgnoreCase("TRUE")) {
						attributesTable.put("readAccess",objMatrixDataTable.get("readAccess"));
					}else {
						attributesTable.put("readAccess",objMatrixDataTable.get("readAccess"));
					}

				}

				if(physicalid != null && !physicalid.equals(""))
				{
					attributesTable.put("phid", physicalid);
				}

				if(revisionphysicalid != null && !revisionphysicalid.equals(""))
				{
					attributesTable.put("revisionphid", revisionphysicalid);
				}

				// uuidconflict appears only when UUID conflict checking is configured, so a
				// missing key is not the same as false.
				if(_globalConf.getCheckUUIDConflict())
				{
					attributesTable.put("uuidconflict", String.valueOf(conflict));
				}

				//Setting Identified object revision and lockedby change
				if((evaluateForAll || (!lStatus.equals("EXISTS") && !lStatus.equals("EXIST_TYPECHANGE"))) && !isGlobalRefresh)
				{
					// The revision table is skipped during global refresh. It is also skipped for
					// EXISTS or EXIST_TYPECHANGE nodes when evaluateForAll is off.
					attributesTable.put("revisioninfolist", getStreamCheckinAccessTable(context, streamLockInfoTable ,objMatrixDataTable,lName,lRevision,checkinAccess,selectRevisionRadioButton,shareaccessList,error, computerTaskKey, lCheckinAccessErrorCode));
				}

				if(cadobjectWorkingsetloactonList != null)
				{
					attributesTable.put("workingsetlocationlist", cadobjectWorkingsetloactonList);
				}

				if(folderName == null)
				{
					folderName = "";
				}
	            attributesTable.put("connectedfolder", folderName);

				if(folderTitle == null)
				{
					folderTitle = "";
				}
	            attributesTable.put("connectedfoldertitle", folderTitle);

				if(folderId == null)
				{
					folderId = "";
				}
	            attributesTable.put("connectedfolderid", folderId);

	            boolean isRecongnizedFromJPO = false;
        		String recognizedFromJpoStr = workingSetNode.getAttribute("recognizedFromJPO");

        		if(null != recognizedFromJpoStr && true == "true".equalsIgnoreCase(recognizedFromJpoStr))
        		{
        			isRecongnizedFromJPO = true;
        		}

	            // The name is written back only when the server worked it out, which happens for
	            // nameless nodes and for nodes recognized from a JPO.
	            if(isNodeWithoutName || isRecongnizedFromJPO)
	            {
	            	attributesTable.put("name", lName);
	            }

				if(toBeRevisedId != null) {
					attributesTable.put("toberevisedid", toBeRevisedId);
				}

				if(lCorrespondingTypeToChange != null && !lCorrespondingTypeToChange.equals("")){
					attributesTable.put("changedmajormxtype", lCorrespondingTypeToChange);
				}
				// updatestamp is sent only for existing objects, and only when modification events
				// are configured.
				if(!lStatus.equals("NEW") && !_globalConf.getModificationEvents().isEmpty())
				{
					attributesTable.put("updatestamp", updateStamp);
				}
				if(null == cestamp) {
					cestamp="";
				}
				if(_localConf!=null) {
					if(_localConf.isTurnDebugOn() ) {
		            	_logger.logDebug("IEFCAFObjectDetails:detailsOfCADObject => cestamp: "+cestamp);
		            }
				}
				attributesTable.put("cestamp", cestamp);
				
				// Revision mode is added only when it is non-empty.
				String revisionMode = (String)objMatrixDataTable.get("FTRevisionMode");

				if(null != revisionMode && false == "".equals(revisionMode) )
				{
					attributesTable.put("revisionmode", revisionMode);
				}

				if(_localConf!=null) {
					if(_localConf.isTurnDebugOn() ) {
						_logger.logDebug("setting attributes for cadobject node: " + attributesTable.toString());
					}
				}
				// Existing objects join busidList for UI evaluation together with their read
				// access. Objects without an id get the next placeholder, so the third new object
				// becomes "New3". An existing object skipped by evaluateForAll still lands in
				// objDetailsMap under its id.
				if(!objectId.equals("") && (evaluateForAll || (!lStatus.equals("EXISTS") && !lStatus.equals("EXIST_TYPECHANGE")))) {
					HashMap busMap = new HashMap(1);
					busMap.put("id", objectId);
					busMap.put("readaccess", objMatrixDataTable.get("readAccess"));
					busidList.add(busMap);
				}else if(objectId.equals("")){
					countForbusIdAbsent++;
					objectId="New"+countForbusIdAbsent;
				}
				// Records the node under its key in processing order; cadobjIdList fixes the order
				// of the response loop.
				objDetailsMap.put(objectId, attributesTable);
                cadobjIdList.add(objectId);
                cadIDObjIdTable.put(cadid, objectId);
                // Advances the progress counter once per processed node.
                incrementMetaCurrentCount();
        	}
        	catch(Exception e)
        	{
        		// A failure for one node is wrapped with the node's type and name under code
        		// IEF0052200051.
        		e.printStackTrace();
        		Hashtable messageParams = new Hashtable();
        		messageParams.put("TYPE", type);
        		messageParams.put("NAME", lName);
        		String errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0052200051", messageParams);
        		MCADServerException.createManagedException("IEF0052200051", errorMessage, e);
        	}
		}


        //Check for Global Refresh

        if(isGlobalRefresh) {
        	// The global refresh helper may add objects to objDetailsMap. New ones are appended to
        	// the id lists with the id mapped to itself in place of a cadid, and
        	// ismodifiedobsolete is removed from every entry.
        	IEFGlobalRefreshHelper globalRefreshHelper = new IEFGlobalRefreshHelper(_context, _integrationName, _integSessionData);
        	globalRefreshHelper.processForGlobalRefresh(objDetailsMap);

        	Iterator objectIterator = objDetailsMap.keySet().iterator();

        	while(objectIterator.hasNext()) {
        		String objectId = (String) objectIterator.next();
        		if(!cadobjIdList.contains(objectId)) {
        			cadobjIdList.add(objectId);
        			cadIDObjIdTable.put(objectId,objectId);
        			HashMap busMap = new HashMap(1);
    				busMap.put("id", objectId);
    				busidList.add(busMap);
        		}

        		Map objectData = (Map) objDetailsMap.get(objectId);
        		objectData.remove("ismodifiedobsolete");
        	}
        }
        // Evaluation

        String uielementKey = IEFClientKeyUtil.getUIElementKey(outputNode);
        // Adds the UI-only objects from the constructor to the same id lists and maps as the
        // changed nodes. The UI element key read just before names the slot under ObjectUIDetails
        // in which each evaluation table is returned.
        prepareForUIEvaluation(countForbusIdAbsent, busidList, cadobjIdList, objDetailsMap, cadIDObjIdTable);

        // An empty or missing output node leaves objEvaluationMap null, so the response carries no
        // ObjectUIDetails.
        if(outputNode != null && !outputNode.isEmpty()){
        	objEvaluationMap = evaluateOutputNode(context, countForbusIdAbsent, outputNode, busidList, cadobjIdList, objDetailsMap, cadIDObjIdTable);
        }

        // Computed from the changed nodes recorded in the loop; prepareResponse uses it to key the
        // cached matrix data.
        Map cadidCacheKeyMap = IEFClientKeyUtil.getCADIDCacheKeyMap(cadidObjectNodeHMap, _globalConf);
        // Unchanged nodes are entered first, and prepareResponse then adds the changed ones to the
        // same table.
        if((null != iUnchangedCADObjArrayList) && (0 < iUnchangedCADObjArrayList.size()))
        {
        	prepareResponseForUnchangedNodes(context, iUnchangedCADObjArrayList, cadobjectDetailsResponse);
        }
        else
        {
        	if(_localConf.isTurnDebugOn() && null != _logger)
    		{
                if(null != iUnchangedCADObjArrayList)
                {
                	String log = "[IEFCheckinExManager.detailsOfCADObjects] Skipped prepareResponseForUnchangedNodes -> iUnchangedObjectsArrayList.size() = " +
                			iUnchangedCADObjArrayList.size();
                	_logger.logDebug(log);
                }
                else
                {
                	String log = "[IEFCheckinExManager.detailsOfCADObjects] Skipped prepareResponseForUnchangedNodes -> iUnchangedObjectsArrayList is null";
                	_logger.logDebug(log);
                }
    		}
        }

        prepareResponse(context, cadobjIdList, cadobjectDetailsResponse, cadidCacheKeyMap, cacheKeyNodeMatrixDataTable, objDetailsMap, objEvaluationMap, uielementKey);

        if(_localConf.isTurnDebugOn() && null != _logger)
		{
        	String debugStr = "[IEFCheckinExManager.detailsOfCADObjects] Done prepareResponse -> cadobjIdList \t\t\t\t\t: " + cadobjIdList;
            _logger.logDebug(debugStr);
            debugStr = "[IEFCheckinExManager.detailsOfCADObjects] Done prepareResponse -> cadobjDetailsResponse \t\t\t: " + cadobjectDetailsResponse;
            _logger.logDebug(debugStr);
            debugStr = "[IEFCheckinExManager.detailsOfCADObjects] Done prepareResponse -> cadidCacheKeyMap \t\t\t\t: " + cadidCacheKeyMap;
            _logger.logDebug(debugStr);
            debugStr = "[IEFCheckinExManager.detailsOfCADObjects] Done prepareResponse -> cacheKeyNodeMatrixDataTable \t: " + cacheKeyNodeMatrixDataTable;
            _logger.logDebug(debugStr);
            debugStr = "[IEFCheckinExManager.detailsOfCADObjects] Done prepareResponse -> objDetailsMap \t\t\t\t\t: " + objDetailsMap;
            _logger.logDebug(debugStr);
            debugStr = "[IEFCheckinExManager.detailsOfCADObjects] Done prepareResponse -> objEvaluationMap \t\t\t\t: " + objEvaluationMap;
            _logger.logDebug(debugStr);
            debugStr = "[IEFCheckinExManager.detailsOfCADObjects] Done prepareResponse -> uiElementKey \t\t\t\t\t: " + uielementKey;
            _logger.logDebug(debugStr);
		}
        // Writes the extended cache back under the transaction uid for later requests in the same
        // transaction.
        if(transactionUID != null && !transactionUID.equals("")) {
        	_integSessionData.addToCache("Session", "Session", transactionUID, cacheKeyNodeMatrixDataTable);
        	if(_localConf.isTurnDebugOn() && null != _logger)
    		{
	        	String logStr = "[IEFCadObjDetails.detailsOfCADObjects] Done _integSessionData.addToCache : cacheKeyNodeMatrixDataTable => " + cacheKeyNodeMatrixDataTable;
	            _logger.logDebug(logStr);
    		}
        }
        if(_localConf.isTurnDebugOn() && null != _logger)
        {
        	String logStr = "[IEFCadObjDetails.detailsOfCADObjects] DONE EXECUTION : Response : " + cadobjectDetailsResponse;
            _logger.logDebug(logStr);
        }
        return cadobjectDetailsResponse;
	}

	/**
	 * Fills the versionaccess, overwriteaccess and errormessage entries of a Next revision row. If
	 * checkin on old revisions is disallowed and the current node is not at its latest revision,
	 * both accesses become "false" with the SaveNotAllowedFromOldRevision message, whatever was
	 * passed in. It relies on isLatestRevision having been set for this node.
	 */
	private void setNextRevisionInfo(Hashtable revisionInfoList, String versionAccess,String overwriteAccess, String errormessage) {

		if(!allowCheckinOnOldRevision) {
			if(!isLatestRevision) {
				Hashtable messageParams = new Hashtable();
				String externalErrorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.SaveNotAllowedFromOldRevision",messageParams);

				revisionInfoList.put("versionaccess", "false");
				revisionInfoList.put("overwriteaccess", "false");
				revisionInfoList.put("errormessage", externalErrorMessage);
			}else {
				revisionInfoList.put("versionaccess", versionAccess);
				revisionInfoList.put("overwriteaccess", overwriteAccess);
				revisionInfoList.put("errormessage", errormessage);
			}
		}else {
			revisionInfoList.put("versionaccess", versionAccess);
			revisionInfoList.put("overwriteaccess", overwriteAccess);
			revisionInfoList.put("errormessage", errormessage);
		}

	}

	/**
	 * Adds each UI-only object to the id lists. A non-empty "oid" goes to the selection list and
	 * is used as key; an empty one gets a placeholder numbered after count, so with count 2 the
	 * first empty oid becomes "New3". Each attribute table must hold an oid value. count is a
	 * copy, so the caller's counter is unchanged.
	 */
	private void prepareForUIEvaluation(int count, MapList selectionIdList, ArrayList bussesIdList, HashMap objectDetailsMap, HashMap cadidObjectIdTable) {
		Iterator iterator = cadidObjectDetailsForUIEvalutionOnly.keySet().iterator();
		while(iterator.hasNext()){
			String cadid = (String) iterator.next();
			Hashtable attributes = (Hashtable) cadidObjectDetailsForUIEvalutionOnly.get(cadid);
			String busid = (String) attributes.get("oid");
			if(!busid.equals("")){
				HashMap busMap = new HashMap(1);
				busMap.put("id", busid);
				selectionIdList.add(busMap);
			}else if(busid.equals("")){
				count++;
				busid="New"+count;
			}
			objectDetailsMap.put(busid, attributes);
			bussesIdList.add(busid);
			cadidObjectIdTable.put(cadid, busid);
		}
	}


    /**
     * Evaluates the first child of the output node as a UI component over the selected business
     * objects and returns a map from object key to evaluation table. It first adds the UI-only
     * objects, then picks the component class by element name. Afterwards it fills rows for
     * placeholder objects and resolves default-column markers. A failure is passed to
     * createManagedException with code IEF0052200050.
     */
    private HashMap evaluateOutputNode(Context context, int countFornonexist, IEFXmlNode outputNode, MapList selectionIdList, ArrayList bussesIdList, HashMap objectDetailsMap, HashMap cadidObjectIdTable) throws MCADException
    {
    	_logger.logDebug("[IEFCheckinExManager.evaluateOutputNode] START EXECUTION OF METHOD");
        HashMap objEvaluationMap = null;
        try
        {
        	prepareForUIEvaluation(countFornonexist, selectionIdList, bussesIdList, objectDetailsMap, cadidObjectIdTable);

        	if(_localConf.isTurnDebugOn() && null != _logger)
			{
        		_logger.logDebug("[IEFCheckinExManager.evaluateOutputNode] Done prepareForUIEvaluation");
	            _logger.logDebug("[IEFCheckinExManager.evaluateOutputNode] Done prepareForUIEvaluation newObjCount \t  : " + countFornonexist);
	            _logger.logDebug("[IEFCheckinExManager.evaluateOutputNode] Done prepareForUIEvaluation busidList \t\t  : " + selectionIdList);
	            _logger.logDebug("[IEFCheckinExManager.evaluateOutputNode] Done prepareForUIEvaluation cadobjIdList\t  : " + bussesIdList);
	            _logger.logDebug("[IEFCheckinExManager.evaluateOutputNode] Done prepareForUIEvaluation objDetailsMap    : " + objectDetailsMap);
	            _logger.logDebug("[IEFCheckinExManager.evaluateOutputNode] Done prepareForUIEvaluation cadIDObjIdTable  : " + cadidObjectIdTable);
			}

            // The user's assignments are passed to the component evaluation.
            Vector assignments = PersonUtil.getAssignments(context);
            DSCUIComponent uiComponent = null;
            IEFXmlNode uiNode = outputNode.getFirstChild();
            String nodeName = uiNode.getName();
            if(null != nodeName)
            {
            	if(nodeName.equalsIgnoreCase("table"))
            	{
            		uiComponent = new DSCUITable(context, _integSessionData,_integrationName);
                }
            	else if(nodeName.equalsIgnoreCase("menu"))
            	{
            		uiComponent = new DSCUIMenu(context, _integSessionData,_integrationName);
            	}
            	else if(nodeName.equalsIgnoreCase("webform"))
            	{
            		uiComponent = new DSCUIWebForm(context, _integSessionData,_integrationName);
            		// For a web form with more than one selected object, the last instance-like
            		// object in the selection moves to the front of the list. With selection [part
            		// A, instance B, instance C], C is chosen. It moves only if the list holds an
            		// entry equal to a map with just its id, which is the form added by
            		// prepareForUIEvaluation and global refresh.
            		if(selectionIdList != null && selectionIdList.size()>1) {
            			String busToMove = "";
            			for(int i=0; i<selectionIdList.size(); i++) {
            				HashMap selectedObjectMap  = (HashMap) selectionIdList.get(i);
            				String busid = (String) selectedObjectMap.get("id");
            				Hashtable selectedObjectAttributes = (Hashtable) objectDetailsMap.get(busid);
            				// The type is read from the request attribute "type", not from mxtype.
            				String mxtype = (String) selectedObjectAttributes.get("type");
            				if(mxtype !=null && !mxtype.equals("")) {
            					if(_globalConf.isTypeOfClass(mxtype, "TYPE_INSTANCE_LIKE")) {
            						busToMove = busid;
            					}
            				}
            			}
            			if(busToMove != null && !"".equals(busToMove) && busToMove.trim().length()>0) {
                			HashMap busMap = new HashMap(1);
                			busMap.put("id", busToMove.trim());
                			if(selectionIdList.contains(busMap)) {
                				selectionIdList.remove(busMap);
                				selectionIdList.add(0, busMap);
                			}
            			}

            		}
            	}
            	else if(nodeName.equalsIgnoreCase("command"))
            	{
            		uiComponent = new DSCUICommand(context, _integSessionData,_integrationName);
            	}
            	else if(nodeName.equalsIgnoreCase("custom"))
            	{
            		uiComponent = new DSCUICustom(context, _integSessionData,_integrationName);
            	}
            }
            // An element name other than table, menu, webform, command or custom leaves no
            // component and no evaluation map.
            if(null != uiComponent)
            {
                objEvaluationMap = uiComponent.getEvaluation(context, uiNode, selectionIdList, assignments, null,-1);

            }
            // Rows for placeholder objects and default-column markers are filled after the
            // component evaluation.
            updateEvaluationMapForNewObjects(context, bussesIdList, objEvaluationMap, objectDetailsMap, cadidObjectIdTable);
            updateEvaluationMapForDefaultColumns(bussesIdList, objEvaluationMap, objectDetailsMap, cadidObjectIdTable);
        }
		catch(Exception e){
			e.printStackTrace();
			if(_localConf.isTurnDebugOn() && null != _logger)
			{
				_logger.logDebug("[IEFCheckinExManager.evaluateOutputNode] CAUGHT EXCEPTION!!!");
				_logger.printStackTrace(e);
			}
			MCADServerException.createManagedException("IEF0052200050", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0052200050"),e);
		}

		if(_localConf.isTurnDebugOn() && null != _logger)
        {
			String logkey = "[IEFCheckinExManager.evaluateOutputNode] objEvaluationMap : " + objEvaluationMap;
            _logger.logDebug(logkey);
            logkey = "[IEFCheckinExManager.evaluateOutputNode] DONE EXECUTION OF METHOD";
            _logger.logDebug(logkey);
        }
		return objEvaluationMap;
	}


	/**
	 * True when the request's addnquery attribute, split on commas, contains the exact token
	 * "refresh". For "expand,refresh" it is true; for "refreshall" it is false.
	 */
	private boolean isGlobalRefesh() {
		boolean isRefresh=false;
		if(rootNode.getAttribute("addnquery") != null && !rootNode.getAttribute("addnquery").equals("")){
			String addnQueryAttr= rootNode.getAttribute("addnquery");

			if(addnQueryAttr==null){
			}else{
			Vector attrVector = MCADUtil.getVectorFromString(addnQueryAttr, ",");
			if(attrVector.contains("refresh")){
				isRefresh =true;
			}
			}
		}
		return isRefresh;
	}

	/**
	 * Reports a conflict only when UUID checking is enabled, both values exist, the database UUID
	 * is non-empty and the two differ. A missing client UUID does not count as a conflict.
	 */
	private boolean validateUUID(String uuid1,String uuid2) throws MCADException
	{
		boolean conflict = false;
		if(_globalConf.getCheckUUIDConflict() && uuid2!=null && uuid1!=null && !uuid2.equals("") && !uuid2.equals(uuid1)) {
			_logger.logDebug("[IEFCheckinExManager.validateUUID] caduuid : " +uuid1);
			_logger.logDebug("[IEFCheckinExManager.validateUUID] mxuuid : " +uuid2);
			conflict = true;
		}
		return conflict;
	}

	/**
	 * Builds the per-revision access table returned as revisionInfoList: one row per revision in
	 * the stream lock table, plus a Next row when the table has one, or only a Next row when there
	 * is no table. queryResult is the node's checkin access string; unless it is "true", rows keep
	 * access "false" and the disabling message. Row columns read are 0 collab lock flag, 1 locker,
	 * 2 lock status, 3 lock/unlock right, 5 lock data, 6 current version, 8 lock information and 9
	 * access list.
	 */
	private Hashtable getStreamCheckinAccessTable(Context context, IEFNamedTable streamLockInfoTable, Hashtable objMatrixDataTable, String busName, String busRevision, String queryResult, boolean selectRevisionRadioButton,Vector accessVector, String disablingMessage, String computerTaskKey, String errorCode) throws MCADException
	{
		Hashtable objlockedInfoTable = new Hashtable(6);
		ArrayList accessList = new ArrayList();
		String user = context.getUser();
		if(streamLockInfoTable!=null) {
			Vector keys = streamLockInfoTable.getKeysByInputOrder();
	        for(int i=0;i<keys.size();i++) {
	        	// Each revision starts from the node-level disabling message and may replace it
	        	// below.
	        	String errorMessage = disablingMessage;
	            String revName = (String)keys.elementAt(i);
	            // Next rows, literal or localized, are skipped here and handled after the loop.
	            if(!revName.equalsIgnoreCase("next") && !revName.equals(_integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next"))) {

	            	Hashtable revisionData = new Hashtable(6);
	            	String versionAccess = "false";
		            String overwriteAccess = "false";

		            String lockPath = "";String lockerComputerName = "";
		            String currentversion = (String)streamLockInfoTable.getElementAt(revName, 6);
					String setLockBy = (String)streamLockInfoTable.getElementAt(revName, 1);
					String lockStatus = (String)streamLockInfoTable.getElementAt(revName, 2);
					String lockInformation = (String)streamLockInfoTable.getElementAt(revName, 8);

		            if (queryResult.equalsIgnoreCase("true")) {
						String collabLocked = (String) streamLockInfoTable.getElementAt(revName, 0);
						accessList = (ArrayList) streamLockInfoTable.getElementAt(revName, 9);
						// A missing collab lock flag is read as "true".
						if (collabLocked == null) {
							collabLocked = "true";
						}
						// When the collab lock flag is "false", access stays false and only the
						// message is chosen. The order is: no checkin right, no lock/unlock right,
						// enforced lock location with no locker, locked by another user, lock
						// location mismatch, otherwise not checked out with lock.
						if (collabLocked.equalsIgnoreCase("false")) {
							Hashtable messageParams = new Hashtable(2);
							messageParams.put("NAME", busName);
		            	
			            	String canNotLockUnlock = (String)streamLockInfoTable.getElementAt(revName, 3);
			            	setLockBy = (String)streamLockInfoTable.getElementAt(revName, 1);
			            	if(!MCADUtil.hasAcess(accessList, "checkin"))
			            	{
			            		errorMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.NoCheckinAccess");
			            	}
			            	else if(canNotLockUnlock.equalsIgnoreCase("false"))	{
			            		errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.CanNotSelectItemUserDoesNotHaveLockUnlockAccess", messageParams);
			            	} else if(_globalConf.isEnforceLockLocation() && (setLockBy == null || setLockBy.equals(""))) {
								errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032330316", messageParams);
			            	} else if((setLockBy!= null) && !(user.equals(setLockBy))) {
								messageParams.put("LOCKER", setLockBy);
			            		errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.CanNotSelectItemNotLockedByUser", messageParams);
			            	} else if(_globalConf.isEnforceLockLocation() && !computerTaskKey.equals(lockInformation))
			            	{
			            		// Lock information has the form computer|path, so "ws01|C:\work"
			            		// gives computer "ws01" and path "C:\work". Without a bar both
			            		// stay empty.
			            		if((lockInformation.indexOf("|")) != -1) {
			            			lockerComputerName = lockInformation.substring(0, lockInformation.indexOf("|"));
			            			lockPath = lockInformation.substring(lockInformation.indexOf("|")+1);
			            		}
			            		messageParams.put("LOCKPATH", lockPath);
			            		messageParams.put("COMPUTERNAME", lockerComputerName);
			            		errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.CanNotSelectItemLockInformationDoesNotMatch", messageParams);
			            	}
			            	else
			            	{
			            		errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.CanNotSelectItemNotCheckedOutWithLock",messageParams);
			            	}
						}
			            else
			            {
			            	// When the collab lock flag is true, missing checkin or modify rights
			            	// block only the node's own revision. Otherwise version access is
			            	// granted unless lock data is "true", and overwrite access is granted
			            	// only on the node's own revision. Other revisions get a finalized or
			            	// cannot-overwrite message.
			            	String lockData = (String)streamLockInfoTable.getElementAt(revName, 5);
			            	if(!MCADUtil.hasAcess(accessList, "checkin") && revName.equals(busRevision)){
			            		errorMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.NoCheckinAccess");
			            	}else if(!MCADUtil.hasAcess(accessList, "modify") && revName.equals(busRevision)){
			            		errorMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.NoModifyAccess");
			            	}else{

			            		if(!lockData.equalsIgnoreCase("true")) {
			            			versionAccess = "true";
			            		}
			            		else {
			            			Hashtable messageParams = new Hashtable();
			            			messageParams.put("NAME", busName);
									errorMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.CantReviseFinalizedObject", messageParams);
			            		}
			            		if(revName.equals(busRevision)) {
			            			overwriteAccess = "true";
			            		}
			            		else
			            		{
			            			if(lockData.equals("true"))
			            			{
			            				Hashtable messageParams = new Hashtable();
			            				messageParams.put("REVISION", revName);
			            				errorMessage =serverResourceBundle.getString("mcadIntegration.Server.Message.RevisionIsFinalized", messageParams);
			            			}
			            			else {
			            				Hashtable messageParams = new Hashtable();
										messageParams.put("REVISION", busRevision);
			            				errorMessage =serverResourceBundle.getString("mcadIntegration.Server.Message.CannotOverwriteIntoOtherRevisions", messageParams);
			            			}
			            		}
			            	}
			            }
					}

					// With old-revision checkin disallowed, only the row matching latestRevision
					// keeps its computed values, and only when the node itself is at its latest
					// revision. For latest "C", the rows "A" and "B" are forced to false.
					if(!allowCheckinOnOldRevision) {
						if(latestRevision.equalsIgnoreCase(revName) && isLatestRevision) {
							revisionData.put("versionaccess", versionAccess);
							revisionData.put("overwriteaccess", overwriteAccess);
							revisionData.put("errormessage", errorMessage);
						}else {
							Hashtable messageParams = new Hashtable();
							String externalErrorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.SaveNotAllowedFromOldRevision",messageParams);
							revisionData.put("versionaccess", "false");
							revisionData.put("overwriteaccess", "false");
							revisionData.put("errormessage", externalErrorMessage);
						}
					}else {
						revisionData.put("versionaccess", versionAccess);
						revisionData.put("overwriteaccess", overwriteAccess);
						revisionData.put("errormessage", errorMessage);
					}

					revisionData.put("currentversion", currentversion);
		            revisionData.put("lockedby", setLockBy);
		            revisionData.put("lockstatus", lockStatus);

		            objlockedInfoTable.put(revName, revisionData);
			   }
	         } 

			// The Next row is built only when the stream table has a row under the localized Next
			// label.
			if(streamLockInfoTable.getRowData(_integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next")) != null)
			{
			Hashtable revisionData = new Hashtable(3);
			String versionAccess = "false";
			String overwriteAccess = "false";
			String errorMessage = disablingMessage;
			String collabLocked = (String)streamLockInfoTable.getElementAt(_integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next"), 0);
			// Version access on Next needs a selectable revision and "revise" in the node's shared
			// access vector.
			if(selectRevisionRadioButton)
			{
				if(MCADUtil.hasAcess(accessVector, "revise"))
	            	{
					versionAccess = "true";
					errorMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToReviseBusObjNoCreateVersion");
	            	}
				else
				{
					errorMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.NoReviseAccess");
				}
			}
			// reviseaccess uses accessList and the isLastRevisionRevisionable flag from the matrix
			// data. accessList holds the list from the last non-Next row when checkin access is
			// "true", otherwise the initial empty list.
			String allowReviseAccess = "false";
       		if(selectRevisionRadioButton) 
			{
       			String isLastRevisionRevisionable =  (String)objMatrixDataTable.get("isLastRevisionRevisionable");
       			if (MCADUtil.hasAcess(accessList, "revise")
						&& isLastRevisionRevisionable.equalsIgnoreCase("true")) {
					allowReviseAccess = "true";
				}

			}

			// Overwrite into Next is offered only when version objects are not created.
			if(_globalConf.isCreateVersionObjectsEnabled())
			{
				overwriteAccess = "false";
			}
			else
			{
				overwriteAccess="true";
			}
           
			// When lock location is enforced and Next is not collab-locked, both accesses are
			// withdrawn. The message then names the other locker, the mismatching location, or the
			// missing lock.
			if(_globalConf.isEnforceLockLocation() && 	"false".equalsIgnoreCase(collabLocked)) {
				versionAccess = "false";
	            overwriteAccess = "false";
				Hashtable messageParams = new Hashtable();
				messageParams.put("NAME", busName);
				String lockerComputerName="";String lockPath="";
				String nextLockedBy = "";
				String nextLockInformation = "";
				nextLockedBy = (String)streamLockInfoTable.getElementAt(_integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next"), 1);
				nextLockInformation =  (String)streamLockInfoTable.getElementAt(_integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next"), 8);
				if(nextLockedBy != null && !nextLockedBy.equals("")) {
					if(!(user.equals(nextLockedBy))) {
						messageParams.put("LOCKER", nextLockedBy);
						 errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.CanNotSelectItemNotLockedByUser", messageParams);
	            	} else if(!computerTaskKey.equals(nextLockInformation)){
	            		if((nextLockInformation.indexOf("|")) != -1) {
	            			lockerComputerName = nextLockInformation.substring(0, nextLockInformation.indexOf("|"));
                			lockPath = nextLockInformation.substring(nextLockInformation.indexOf("|")+1);
		            	}
		            	messageParams.put("LOCKPATH", lockPath);
		            	messageParams.put("COMPUTERNAME", lockerComputerName);
		            	 errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.CanNotSelectItemLockInformationDoesNotMatch", messageParams);
	            	}
				}
				else {
				 errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032330316", messageParams);
				}

			}

			// The old-revision rule is applied on top through setNextRevisionInfo. errorcode, and
			// reviseaccess when requested, are added only on this Next row.
			setNextRevisionInfo(revisionData, versionAccess, overwriteAccess, errorMessage);
			revisionData.put("currentversion", "");
			revisionData.put("lockedby", "");
			revisionData.put("lockstatus", "");
			revisionData.put("errorcode", errorCode);
			if(isGetReviseAccess) {
				revisionData.put("reviseaccess", allowReviseAccess);
			}
			objlockedInfoTable.put("Next", revisionData);

			}
		}else
		{
			// Without a stream table, the single Next row grants both version and overwrite access
			// exactly when checkin access is "true".
			Hashtable revisionData = new Hashtable(4);
			String versionAccess = "false";
			String overwriteAccess = "false";
			String errorMessage = disablingMessage;
			
			if(queryResult.equalsIgnoreCase("true"))
			{
				versionAccess = "true";
				overwriteAccess = "true";
            } 
			setNextRevisionInfo(revisionData, versionAccess, overwriteAccess, errorMessage);
			revisionData.put("currentversion", "");
			revisionData.put("lockedby", "");
			revisionData.put("lockstatus", "");
			objlockedInfoTable.put("Next", revisionData);
		}
		return objlockedInfoTable;
	}

	/**
	 * Sorts the changed nodes, keeping only "cadobject" elements with a non-empty cadid. Nodes
	 * with a name, or all of them when object and file names may differ, go to the named table;
	 * the rest go to the nameless table. For integrations listed in the CadobjectResposePerNode
	 * property, a node with a phid whose object exists is kept only if read and show access pass.
	 * A node that fails goes to cadIDObjectNodesWithoutAccess.
	 */
	private void loadCadIdNodesTable(Context context, ArrayList iChangedCADObjArrayList, Hashtable cadidNodesWithNameTable,
			Hashtable cadidNodesWithoutNameTable)
	{
		boolean isObjectAndFileNameDifferent =_globalConf.isObjectAndFileNameDifferent();
		try {
			for (int i = 0; i < iChangedCADObjArrayList.size(); i++) {
				IEFXmlNode node = (IEFXmlNode) iChangedCADObjArrayList.get(i);
				if (node.getName().equals("cadobject")) {
					String cadid = (String) node.getAttribute("cadid");
					if ((cadid != null) && (false == cadid.isEmpty())) {
						String name = node.getAttribute("name");
						if ((null != name && (false == "".equals(name))) || isObjectAndFileNameDifferent) {
							String isAccessCheckRequiredForIntegrationsStr = "";
							try {
								isAccessCheckRequiredForIntegrationsStr = MCADIntegrationSessionData
										.getPropertyValue("mcadIntegration.CadobjectResposePerNode.integrations");
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							// Matching uses String.contains on the raw property value, so it is a
							// substring test rather than a token match.
							if (false == MCADStringUtils.isNullOrEmpty(isAccessCheckRequiredForIntegrationsStr)
									&& isAccessCheckRequiredForIntegrationsStr.contains(_integrationName)) {
								String oid = node.getAttribute("phid");
								// Without a phid, or when the object does not exist, no access
								// check is made and the node counts as named.
								if (true == MCADStringUtils.isNullOrEmpty(oid)) {
									cadidNodesWithNameTable.put(cadid, node);
								} else {
									BusinessObject busObj = new BusinessObject(oid);
									if (busObj.exists(context)) {

										ArrayList hashSet = new ArrayList();
										hashSet.add("read");
										hashSet.add("show");
										String[] oidArray = new String[1];
										oidArray[0] = oid;

										StringList selectStrList = new StringList();
										selectStrList.addElement("physicalid");
										// ArrayList.toString renders the list as "[read, show]",
										// so the select becomes "current.access[read, show]". Only
										// a result that parses as "true" counts as access.
										String accessString = "current.access" + hashSet;
										selectStrList.addElement(accessString);
										BusinessObjectWithSelectList selectBusinessObjectData = BusinessObject
												.getSelectBusinessObjectData(context, oidArray, selectStrList);
										BusinessObjectWithSelect bws = (BusinessObjectWithSelect) selectBusinessObjectData
												.getElement(0);
										bws.getSelectData("physicalid");
										if (Boolean.parseBoolean(bws.getSelectData(accessString))) {
											cadidNodesWithNameTable.put(cadid, node);
										} else {
											cadIDObjectNodesWithoutAccess.put(cadid, node);
										}
									} else {

										cadidNodesWithNameTable.put(cadid, node);
									}
								}

							} else {
								cadidNodesWithNameTable.put(cadid, node);
							}
						} else {
							cadidNodesWithoutNameTable.put(cadid, node);
						}
					}
				}
			}
		}catch (Exception e1) {

			// A failure stops the classification: nodes after the failing one are left in neither
			// table, and the error is only logged.
			e1.printStackTrace();
			String message=e1.getMessage();
			_logger.logDebug(message);

		}

	}

	/**
	 * Builds an evaluation row for each placeholder ("New...") object from its attributes,
	 * replacing whatever the component produced. Every row gets Name and Type, plus Status as the
	 * localized NEW. Title and ownername are added when object and file names may differ.
	 * objEvaluationMap must be non-null.
	 */
	private void updateEvaluationMapForNewObjects(Context context, ArrayList bussesIdList, HashMap objEvaluationMap, HashMap objectDetailsMap, HashMap cadidObjIdTable)
	{
		Iterator iter = bussesIdList.iterator();
		while(iter.hasNext()){
			String objId = (String)iter.next();
			if(objId.startsWith("New"))
			{
				if(null != objectDetailsMap && !objectDetailsMap.isEmpty())
				{
					Hashtable objTempTable = (Hashtable)objectDetailsMap.get(objId);
					if(null != objTempTable)
					{
						Hashtable objectEvaluationTable = new Hashtable();

						String title = (String)objTempTable.get("title");
						String name = (String)objTempTable.get("name");
						String design = (String)objTempTable.get("design");
						String familyName = (String)objTempTable.get("familyname");
						// An instance's name and title are shown together with its family's. The
						// family title loses its extension first, so "bracket.prt" becomes
						// "bracket" and "a.b.prt" becomes "a.b". familyid is a cadid, resolved to
						// the family's entry through cadidObjIdTable.
						if(familyName != null && !familyName.equals(""))
						{
							name = MCADUtil.getDisplayNameForInstance(familyName,name);

							String familyObjId = (String)objTempTable.get("familyid");
							String familyTitle =  (String)((Hashtable)objectDetailsMap.get((String)cadidObjIdTable.get(familyObjId))).get("title");
							if(title!=null && familyTitle!=null) {
								if(familyTitle.contains(".")) {
									familyTitle=familyTitle.substring(0,familyTitle.lastIndexOf("."));
								}
								title = MCADUtil.getDisplayNameForInstance(familyTitle,title);
							}

		            	}
						
						// An empty title falls back to the name.
						if(_globalConf.isObjectAndFileNameDifferent()) {
							if(title == null || title.equals("")) {
								title = name;
							}
							objectEvaluationTable.put("title", title);
							objectEvaluationTable.put("ownername", context.getUser());
						}
						try {
							 // The design type is shown in the session language; if the lookup
							 // fails, the raw type name is kept.
							 design = MCADMxUtil.getNLSName(context, "Type", design, "", "", _integSessionData.getLanguageName());
                        } catch (Exception e) {
                           e.printStackTrace();
                           _logger.logDebug("[IEFCadObjDetails:updateEvaluationMapForNewObjects] could not get NLS value for bustype ...");
                           _logger.logDebug("Error Message : " + e.getMessage());
                           _logger.printStackTrace(e);
                        }
						objectEvaluationTable.put("Name", name);
						objectEvaluationTable.put("Type",design);
						String statusNew = _integSessionData.getStringResource("mcadIntegration.Server.Message.Status.NEW");
						objectEvaluationTable.put("Status", statusNew);
						objEvaluationMap.put(objId, objectEvaluationTable);
					}

				}
			}
		}
	}

	/**
	 * Post-processes evaluation rows present in both maps. Instance names get the family prefix,
	 * and a changed major type replaces Type in the session language. Any value of the form
	 * DEC_Default_Col_<key> is replaced by that key's attribute. For "DEC_Default_Col_status" with
	 * status "MODIFIED", Status shows the Status.MODIFIED resource if non-empty, else "MODIFIED".
	 * A missing attribute leaves the marker in place.
	 */
	private void updateEvaluationMapForDefaultColumns(ArrayList bussesIdList,
			HashMap objEvaluationMap, HashMap objectDetailsMap,
			HashMap cadidObjIdTable) {
		
		Iterator iter = bussesIdList.iterator();
		while(iter.hasNext()){
			String objId = (String)iter.next();
			Hashtable objEvaluationTable =  (Hashtable)objEvaluationMap.get(objId);
			Hashtable objTempTable = (Hashtable)objectDetailsMap.get(objId);
			if(null != objEvaluationTable && !objEvaluationTable.isEmpty() && null != objTempTable && !objTempTable.isEmpty()){
							
				String type = (String)objTempTable.get("type");
				String changedmajormxtype = (String)objTempTable.get("changedmajormxtype");
				if(type!=null && !type.equals("")) {
					if(_globalConf.isTypeOfClass(type, "TYPE_INSTANCE_LIKE")) {
						String name = (String)objTempTable.get("name");
						String familyName = (String)objTempTable.get("familyname");
						if(name!=null && !name.equals("")) {
							if(familyName!=null && ! familyName.equals("")) {
								name = MCADUtil.getDisplayNameForInstance(familyName, name);
								
								objEvaluationTable.put("Name", name);
							}
						}
						
					}
				}
				if(changedmajormxtype!= null && !changedmajormxtype.equals("")){
					try {
						String languageName = _integSessionData.getLanguageName();
						changedmajormxtype = MCADMxUtil.getNLSName(_context, "Type", changedmajormxtype, "", "", languageName);
					} catch (Exception e) {
                        e.printStackTrace();
                        _logger.logDebug("[IEFCadObjDetails:updateEvaluationMapForDefaultColumns] could not get NLS value for bustype ...");
                        _logger.logDebug("Error Message : " + e.getMessage());
                        _logger.printStackTrace(e);
                     }
					objEvaluationTable.put("Type", changedmajormxtype);					
				}
				Enumeration enuKeys = objEvaluationTable.keys();
				while(enuKeys.hasMoreElements()){
					String key = (String) enuKeys.nextElement();
					String value = (String) objEvaluationTable.get(key);
					if(null != value && value.startsWith("DEC_Default_Col_")){
						value = (String) objTempTable.get(value.substring(value.indexOf("DEC_Default_Col_")+"DEC_Default_Col_".length(), value.length()));
						if(key.equals("Status")){
							String resourceValue = _integSessionData.getStringResource("mcadIntegration.Server.Message.Status."+value);
							if(null != resourceValue && !"".equals(resourceValue)){
								value = resourceValue;
							}
						}
						if(null != value)
						{
							objEvaluationTable.put(key, value);
						}
					}
				}
			}
		}
	}


	/**
	 * Builds one response entry per key in cadobjIdList, stored under the cadid from the object's
	 * attribute table. A later entry with the same cadid replaces an earlier one, including
	 * entries written for unchanged nodes. UI-only objects get only their evaluation. The others
	 * also get ObjectDetailsTable, and their matrix data goes into the transaction cache under the
	 * key from cadidCacheKeyMap. Nodes that failed the access check come last, with resultPerNode
	 * "failure" and code IEF0036210650.
	 */
	private void prepareResponse(Context context, ArrayList cadobjIdList, Hashtable cadobjectDetailsResponse, Map cadidCacheKeyMap,HashMap cacheKeyNodeMatrixDataTable,
			HashMap objDetailsMap, HashMap objEvaluationMap, String uielementKey) throws MCADException{

		Iterator iter = cadobjIdList.iterator();
		int lWhileIterationNum=0;
		while(iter.hasNext())
		{
			lWhileIterationNum++;
			if(_localConf.isTurnDebugOn() && null != _logger)
        	{
				String debuglog = "[IEFCadObjDetails.prepareResponse] Started  lWhileIterationNum = " + lWhileIterationNum;
                _logger.logDebug(debuglog);
        	}

			String objId =(String) iter.next();
			_logger.logDebug("[IEFCadObjDetails.prepareResponse] objId = "+objId);
			Hashtable uiDetailsTable = null;
			Hashtable cadobjectNodeDetails =new Hashtable();

			Hashtable objTempTable = (Hashtable)objDetailsMap.get(objId);
			String cadId = (String)objTempTable.get("cadid");
			cadobjectDetailsResponse.put(cadId, cadobjectNodeDetails);
			if(_localConf.isTurnDebugOn() && null != _logger)
        	{
				String logPuttingCadid = "[IEFCadObjDetails.prepareResponse] putting cadid = " + cadId + " in cadobjectNodeDetails => " + cadobjectNodeDetails;
                _logger.logDebug(logPuttingCadid);
        	}

			if(null != objEvaluationMap && !objEvaluationMap.isEmpty())
			{
				uiDetailsTable = (Hashtable)objEvaluationMap.get(objId);
				if(null != uiDetailsTable)
				{
					Hashtable uielementAndEvaluationTable = new Hashtable();
					uielementAndEvaluationTable.put(uielementKey, uiDetailsTable);
					cadobjectNodeDetails.put("ObjectUIDetails", uielementAndEvaluationTable);
					if(_localConf.isTurnDebugOn() && null != _logger)
		        	{
						String logPuttingObjectUIDetails = "[IEFCadObjDetails.prepareResponse] putting ObjectUIDetails as key and " +
								"value as uielementAndEvaluationTable = " + uielementAndEvaluationTable +
								" in cadobjectNodeDetails => " + cadobjectNodeDetails;
		                _logger.logDebug(logPuttingObjectUIDetails);
		        	}
				}
			}

			if(!cadidObjectDetailsForUIEvalutionOnly.containsKey(cadId))
			{
				cadobjectNodeDetails.put("ObjectDetailsTable", objTempTable);

				Hashtable matrixDataTable = getNodeMatrixData(cadId);

				if(matrixDataTable != null) {
					cacheKeyNodeMatrixDataTable.put((String)cadidCacheKeyMap.get(cadId), matrixDataTable);
					checkinPageMatrixData.getTNROfTargetObject(context, objTempTable, "true", true);
				}
			}
			cadobjectNodeDetails.put("resultPerNode", "success");

			if(_localConf.isTurnDebugOn() && null != _logger)
        	{
				String logCadobjectNodeDetails = "[IEFCadObjDetails.prepareResponse] cadid = " + cadId + " cadobjectNodeDetails => " + cadobjectNodeDetails;
                _logger.logDebug(logCadobjectNodeDetails);
                logCadobjectNodeDetails = "[IEFCadObjDetails.prepareResponse] Ended lWhileIterationNum = " + lWhileIterationNum;
                _logger.logDebug(logCadobjectNodeDetails);
        	}
		}

		if(!cadIDObjectNodesWithoutAccess.isEmpty()) {

			for (Enumeration enumeration = cadIDObjectNodesWithoutAccess.keys(); enumeration.hasMoreElements();) {
				final String cadIdFailed = (String) enumeration.nextElement();
				IEFXmlNode node = (IEFXmlNode) cadIDObjectNodesWithoutAccess.get(cadIdFailed);
				// The failure entry carries the request node's own attributes, since no database
				// data was gathered for that node.
				Hashtable objTempTable = node.getAttributes();

				final String errorCodeStr = "IEF0036210650";

				final String errorMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0036210650");

				Hashtable cadobjectNodeDetails = new Hashtable();
				cadobjectNodeDetails.put("errorMessage", errorMessage);
				cadobjectNodeDetails.put("errorcode", errorCodeStr);
				cadobjectNodeDetails.put("resultPerNode", "failure");
				cadobjectNodeDetails.put("ObjectDetailsTable", objTempTable);
				if(_localConf.isTurnDebugOn() && null != _logger)
	        	{
					final String logPutCadobjectNodeDetailsPerFailedCADID = "[IEFCadObjDetails.prepareResponse] cadIdFailed = " + cadIdFailed + " cadobjectNodeDetails => " + cadobjectNodeDetails;
	                _logger.logDebug(logPutCadobjectNodeDetailsPerFailedCADID);
	        	}
				cadobjectDetailsResponse.put(cadIdFailed, cadobjectNodeDetails);
			}
		}

		if(_localConf.isTurnDebugOn() && null != _logger)
    	{
			String logkey = "[IEFCadObjDetails.prepareResponse] ioCADObjDetailsResponse => " + cadobjectDetailsResponse;
            _logger.logDebug(logkey);
            logkey = "[IEFCadObjDetails.prepareResponse] Finished execution of method";
            _logger.logDebug(logkey);
    	}
	}

	/**
	 * Returns FOLDER_ID and FOLDER_NAME of the object at the from end of a VaultedDocuments
	 * relationship to busObj. With several such relationships the last one enumerated wins. A null
	 * object or no such relationship gives an empty map. The object is opened if needed and left
	 * open.
	 */
	private HashMap getConnectedFolderDetailsMap(Context context, BusinessObject busObj) throws Exception{
    	String relDocumentInformation = "";
        HashMap folderInfoMap = new HashMap();
        relDocumentInformation = MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");

    	if(null != busObj) {
	    	if(!busObj.isOpen())
	    	{
	    		busObj.open(context);
	    	}
	        Relationship vaultRel;

	        for (Enumeration te = busObj.getAllRelationship(context).elements(); te.hasMoreElements(); ) {
	     		vaultRel = (Relationship) te.nextElement();
	     		if (vaultRel.getTypeName().equalsIgnoreCase(relDocumentInformation)) {
	     			String folderName = vaultRel.getFrom().getName();
	
	     			folderInfoMap.put("FOLDER_ID",vaultRel.getFrom().getObjectId(context));
	     			folderInfoMap.put("FOLDER_NAME",folderName);
	
	     		}
	     	}
    	}

        return folderInfoMap;
        }

	/**
	 * Builds matrix data for nameless nodes by identifying the object from the node's file name
	 * and working-set directory. A minor object is mapped to its major: design policy and revision
	 * come from the major, version policy and version from the minor. Status starts at EXISTS and
	 * may become OBSOLETE or MODIFIED, and target revision, lock, folder and pre-checkin result
	 * are added. A caught failure stores its message as ERROR and keeps the defaults.
	 */
	private void populateNodeWithoutNameMatrixData(Context context, Hashtable cadidNodesWithoutNameTable) throws MatrixException
   {
		for (Enumeration enumeration = cadidNodesWithoutNameTable.keys(); enumeration.hasMoreElements();)
		{
            String cadid = (String) enumeration.nextElement();
            Hashtable matixDataTable = new Hashtable();

            IEFXmlNode cadObjectNode = (IEFXmlNode)cadidNodesWithoutNameTable.get(cadid);
			String lType = cadObjectNode.getAttribute("type");
			String lHashcode = (String)cadObjectNode.getAttribute("hashcode");
			String lModificationstamp = (String)cadObjectNode.getAttribute("filemodificationstamp");
			String lFileName = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
			String isModified = cadObjectNode.getAttribute("modified");
			String dirName = MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);

			String busName = "";
			String lName = "";
			String lStatus = "";
			String lTargetRevision = "";
			String lVersion = "";
            String lRevision = "";
            String lVersionPolicy = "";
            String lDesignPolicy = "";
			String lType2 = "";
			String lDesign = "";
			String lLockIconStatus = "";
			String lLockedBy = "";
			String lBusid = "";
			String lCheck ="";
			String lObsolete ="";
			String lCorrespondingTypeToChange = "";
			Map folderInfoMap = new HashMap();
			String busExistence = "";
			String error = "";
			IEFNamedTable streamLockInfoTable = null;
			BusinessObject majorObj = null;
			Vector accessList = new Vector();

			String[] workingSetStampData = null;
			try {
			BusinessObject busObj = _sessionDataMgr.identifyBusObjForFilenameInDir(dirName, lFileName);

			if(busObj != null && busObj.exists(context)){
				busName = busObj.getName();
				lType2 = busObj.getTypeName();
				String revision = busObj.getRevision();
				busObj.open(context);
				String busObjId = busObj.getObjectId();
				// isMajorObject decides the mapping. For a major object both policy and revision
				// come from the object itself, and the version stays empty.
				if (!(_util.isMajorObject(context, busObjId)))
				{
					majorObj = _util.getMajorObject(context, busObj);
					lDesignPolicy = majorObj.getPolicy(context).getName();
					lVersionPolicy = busObj.getPolicy(context).getName();
					lVersion = revision;
				}
				else
				{
					majorObj = busObj;
					lDesignPolicy =  busObj.getPolicy(context).getName();
				}
				busExistence = "EXISTS";
			}
			else{
				// Without an identified object the node cannot be handled, because the request
				// sent no name; the NameAttributeRequired message names the file.
				lStatus = "NEW";
				Hashtable messageParams = new Hashtable(2);
				messageParams.put("FILE_NAME", lFileName);
				if(_localConf.isTurnDebugOn() && null != _logger)
	        	{
	                _logger.logDebug("[IEFCadObjDetails.detailsForCADObjects]Cannot get cad object details as the design is unrecognized or new and name attribute has not been sent in the request.");
	        	}
				MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.NameAttributeRequired", messageParams), null);
			}
			majorObj.open(context);
			lType2 = busObj.getTypeName();
			String revision = busObj.getRevision();
			lBusid = busObj.getObjectId(context);
			folderInfoMap = getConnectedFolderDetailsMap(context, busObj);

			Vector busTypesVector = checkinPageMatrixData.getMappedBusTypesForCADType(lType);
			lName = busName;
			lStatus = busExistence;
			lRevision = majorObj.getRevision();
			lDesign = majorObj.getTypeName();
			lObsolete = "false";
			// Obsolete detection uses the working-set hashcode and modification stamp, and it is
			// skipped for instance-like types.
			if(!_globalConf.isTypeOfClass(lType, "TYPE_INSTANCE_LIKE")){
				workingSetStampData= _sessionDataMgr.getHashcodeAndmodificationstampFromWorkingSet(lType2,lName,dirName,lFileName);

				Vector obsoleteBusInfo = checkinPageMatrixData.getObsoleteBusInfo(context, busObj, majorObj.getObjectId(context), workingSetStampData, lFileName, false);
				String IsObsoleteBusObj = "false";
				if(null != obsoleteBusInfo && !obsoleteBusInfo.isEmpty()) {

					IsObsoleteBusObj = (String)obsoleteBusInfo.elementAt(0);
				}
				if(null != IsObsoleteBusObj && IsObsoleteBusObj.equalsIgnoreCase("true")) {
					lStatus = "OBSOLETE";
						lObsolete = "true";
					}
				}
			// Obsolete nodes keep their status; the modified checks below run only for the others.
			if(!lStatus.equals("OBSOLETE"))
			{

					// What is compared depends on configuration. With default file modification
					// stamps, the working set's stamp at index 1 is compared with the node's
					// filemodificationstamp; otherwise its hashcode at index 0 is compared with
					// the node's hashcode. Working set "h1" against node "h2" makes the node
					// MODIFIED. A missing working-set value leaves the status alone unless the
					// node says modified.
					boolean enableDefaultFileModificationstamp = _globalConf.isEnableDefaultFileModificationstamp();
					String fileModStamp;
					String rightFoModStamp;

					if(enableDefaultFileModificationstamp)
					{
						fileModStamp = (workingSetStampData == null) ? null : workingSetStampData[1];
						rightFoModStamp = lModificationstamp;
					}
					else
					{
						fileModStamp = (workingSetStampData == null) ? null : workingSetStampData[0];
						rightFoModStamp = lHashcode;
					}
				if(isModified!=null && !isModified.equals("") && isModified.equalsIgnoreCase("true")){
					lStatus = "MODIFIED";

				}else if(fileModStamp != null && !"".equals(fileModStamp) && !(fileModStamp.equalsIgnoreCase(rightFoModStamp))){
						lStatus = "MODIFIED";

				}

					if(lStatus.equals("MODIFIED") && busExistence.equalsIgnoreCase("EXIST_TYPECHANGE")) {
						lStatus = "MODIFIED_TYPECHANGE";
				}
			}

			StringBuffer buffer = new StringBuffer();
            streamLockInfoTable = checkinPageMatrixData.getStreamLockInfoTable(context, lType2, lName, revision, accessList, lObsolete, buffer,cadObjectNode);
            // When the stream lock table did not set the localized Next label, the first
            // dot-separated token of the revision is appended to the buffer. With an empty buffer
            // and revision "B.3", the target revision is "B".
            if (buffer.toString().equals("") || !buffer.toString().equalsIgnoreCase(_integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next")))
            {
            	buffer = buffer.append(MCADUtil.getFirstTokenFromString(revision, "."));

            }
            lTargetRevision = buffer.toString();
            	
			if(streamLockInfoTable != null)
			{
				// The locker comes from column 1 of the major revision's row; any non-empty locker
				// shows as locked.
				lLockedBy = (String)streamLockInfoTable.getElementAt(lRevision, 1);
			}
			if(lLockedBy != null && !lLockedBy.equalsIgnoreCase(""))
			{
				lLockIconStatus = "locked";
			}
			else
			{
				lLockIconStatus = "unlocked";
			}
			if(busExistence.equalsIgnoreCase("EXIST_TYPECHANGE")){
				lCorrespondingTypeToChange = (String)busTypesVector.elementAt(0);
			}

            // The pre-checkin evaluation JPO runs only for modified nodes, and only when enabled
            // for this integration. Its result becomes the Check value read by
            // detailsOfCADObjects.
            if(_localConf.isPreCheckInEvaluationEnabled(_integrationName)) {
            	if(lStatus.equalsIgnoreCase("MODIFIED") || lStatus.equalsIgnoreCase("MODIFIED_TYPECHANGE")){
                	//Precheckin evaluation script..

                	lCheck = checkinPageMatrixData.executePreCheckInEvalJPO(context, lName, lType2, lType, revision, lStatus);
                }
            }

			// Type is reported as the major object's type.
			lType2 = majorObj.getTypeName();
			majorObj.getRevision();

			busObj.close(context);

			if(majorObj.isOpen()) {
				majorObj.close(context);
			}
			}catch(Exception e){
			e.printStackTrace();
				_logger.printStackTrace(e);
				error = e.getMessage();
			}
			matixDataTable.put("Name", lName);
			matixDataTable.put("Status", lStatus);
			matixDataTable.put("TargetRevision", lTargetRevision);
			matixDataTable.put("MatrixVersion", lVersion);
			matixDataTable.put("Revision", lRevision);
			matixDataTable.put("VersionPolicy", lVersionPolicy);
			matixDataTable.put("DesignPolicy", lDesignPolicy);
			matixDataTable.put("Type", lType2);
			matixDataTable.put("Design", lDesign);
			matixDataTable.put("LockIconStatus", lLockIconStatus);
			matixDataTable.put("LockedBy", lLockedBy);

			matixDataTable.put("BusId", lBusid);
			matixDataTable.put("Check",lCheck);
			matixDataTable.put("Obsolete", lObsolete);

			if(streamLockInfoTable != null)
			{
				matixDataTable.put("StreamLockInfoTable", streamLockInfoTable);
			}

			matixDataTable.put("CorrespondingTypeToChange", lCorrespondingTypeToChange);
			// Folder data is kept only when a folder id was found; otherwise both values are
			// empty.
			if(folderInfoMap != null && folderInfoMap.size()>0 && folderInfoMap.get("FOLDER_ID")!=null) {
				matixDataTable.put("FolderName", (String)folderInfoMap.get("FOLDER_NAME"));
				matixDataTable.put("FolderId", (String)folderInfoMap.get("FOLDER_ID"));
			}else {
				matixDataTable.put("FolderName", "");
				matixDataTable.put("FolderId", "");
			}

			matixDataTable.put("ERROR", error);
		    matixDataTable.put("objectcreated", "");
		    matixDataTable.put("objectmodified", "");
		    matixDataTable.put("filemodified", "");

		    cadIDNodeWithoutNameDataTable.put(cadid, matixDataTable);
		}
		Vector nodesWithoutNamevector = new Vector(cadidNodesWithoutNameTable.keySet());

		// Creation and modification stamps for all nameless nodes are filled in one call after the
		// loop.
		checkinPageMatrixData.getObjectModificationTimeStamp(context, cadIDNodeWithoutNameDataTable, nodesWithoutNamevector);
	}

	/**
	 * Named-node data first, then the nameless-node table; the result is null when neither holds
	 * the cadid.
	 */
	private Hashtable getNodeMatrixData(String cadId) {
		Hashtable matrixDataTable = checkinPageMatrixData.getNodeMatrixData(cadId);
		if(null == matrixDataTable) {
			matrixDataTable = (Hashtable)cadIDNodeWithoutNameDataTable.get(cadId);
		}
		return matrixDataTable;
	}

	/**
	 * Returns the cache keys whose cached data is no longer valid.<br>
	 * For existing nodes the cached cestamps are compared with the cestamps
	 * of the revisions of the object to be revised; for new nodes a key is
	 * invalid if an object with the cached type and name already exists.
	 * 
	 * @param context
	 * @param cacheKeyValue map holding NEW_NODE_CACHE_KEYS and EXISTS_NODE_CACHE_KEYS
	 * @return the invalid keys
	 */
	public HashSet getInvalidCacheKeys(Context context, HashMap cacheKeyValue) throws Exception {
		// Starts a read-only transaction only if none is active, and commits or aborts only the
		// one it started, so a caller's transaction is left to the caller. Both
		// NEW_NODE_CACHE_KEYS and EXISTS_NODE_CACHE_KEYS must be present in cacheKeyValue; empty
		// maps are skipped.
		boolean beginTransaction = false;
		HashSet invalidKeys = new HashSet();

		try {
			if (!context.isTransactionActive()) {
				beginTransaction = true;
				_util.startReadOnlyTransaction(context);
			}

			HashMap newNodesMap = (HashMap) cacheKeyValue.get("NEW_NODE_CACHE_KEYS");
			HashMap existsNodesMap = (HashMap) cacheKeyValue.get("EXISTS_NODE_CACHE_KEYS");

			if (!newNodesMap.isEmpty()) {
				invalidKeys.addAll(verifyNewNodesCacheData(context, newNodesMap));
			}

			if (!existsNodesMap.isEmpty()) {
				invalidKeys.addAll(verifyExistingNodesCacheData(context, existsNodesMap));
			}

			if (beginTransaction) {
				context.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (beginTransaction) {
				if (context.isTransactionActive()) {
					_util.abortReadOnlyTransaction(context);
				}
			}
			throw e;
		}
		return invalidKeys;
	}

	/**
	 * Each entry maps a cadid to cached data holding toberevisedid and revisioncestamp, a map from
	 * revision name to cestamp. A cadid is invalid when the database revisions differ in count
	 * from the cached ones, when a cached revision is missing, or when any cestamp differs. Cached
	 * {A:100, B:200} against database {A:100, B:201} is invalid.
	 */
	private HashSet verifyExistingNodesCacheData(Context context, HashMap existingNodesMap) throws Exception {
		String NEXT = serverResourceBundle.getString("mcadIntegration.Server.FieldName.Next");

		HashSet invalidKeys = new HashSet();

		String toBeRevisedIds[] = new String[existingNodesMap.size()];
		int lCount = 0;

		Iterator iter = existingNodesMap.keySet().iterator();
		while (iter.hasNext()) {
			HashMap cadidCacheData = (HashMap) existingNodesMap.get((String) iter.next());
			toBeRevisedIds[lCount] = (String) cadidCacheData.get("toberevisedid");
			lCount++;
		}

		Map beslectMap = new HashMap();

		StringList objectSelect = new StringList();
		objectSelect.add("id");
		objectSelect.add("type");
		objectSelect.add("revisions");
		objectSelect.add("revisions.cestamp");
		objectSelect.add(SELECT_ON_MAJOR + "revisions");
		objectSelect.add(SELECT_ON_MAJOR + "revisions.cestamp");

		// One select reads all objects; results are indexed by id, so the order of the id array
		// does not matter.
		BusinessObjectWithSelectList lBusSelList = BusinessObjectWithSelect.getSelectBusinessObjectData(context, toBeRevisedIds, objectSelect);
		for (int i = 0; i < lBusSelList.size(); i++) {
			BusinessObjectWithSelect bws = (BusinessObjectWithSelect) lBusSelList.getElement(i);
			beslectMap.put(bws.getSelectData("id"), bws);
		}

		iter = existingNodesMap.keySet().iterator();
		while (iter.hasNext()) {
			String cadId = (String) iter.next();
			HashMap cadidCacheData = (HashMap) existingNodesMap.get(cadId);
			HashMap cestampsMap = (HashMap) cadidCacheData.get("revisioncestamp");
			// The Next entry has no database counterpart, so it is removed from the cached map in
			// place before the sizes are compared.
			if (cestampsMap.containsKey(NEXT)) {
				cestampsMap.remove(NEXT);
			}

			BusinessObjectWithSelect bws = (BusinessObjectWithSelect) beslectMap.get((String) cadidCacheData.get("toberevisedid"));
			Map revisionCestampSelectMap = getRevisionCeStampFromBuselect(context, bws);

			boolean isValidCache = true;
			Iterator keysIter = cestampsMap.keySet().iterator();
			if (revisionCestampSelectMap.size() == cestampsMap.size()) {
				while (keysIter.hasNext()) {
					String key = (String) keysIter.next();
					if (revisionCestampSelectMap.containsKey(key)) {
						String bustimestamp = (String) revisionCestampSelectMap.get(key);
						String cachetimestamp = (String) cestampsMap.get(key);
						if (!bustimestamp.equals(cachetimestamp)) {
							isValidCache = false;
						}
					} else {
						isValidCache = false;
					}

					if (!isValidCache) {
						break;
					}
				}
			} else {
				isValidCache = false;
			}

			if (!isValidCache) {
				invalidKeys.add(cadId);
			}
		}
		return invalidKeys;
	}

	/**
	 * Maps each revision name to its cestamp. A major object lists its own revisions, and a
	 * version object reads them from its major through SELECT_ON_MAJOR, so the caller's select
	 * list must hold both forms.
	 */
	private Map getRevisionCeStampFromBuselect(Context context, BusinessObjectWithSelect bws) {
		Map revisionCestampsMap = new HashMap();
		String id = bws.getSelectData("id");

		if (_util.isMajorObject(context, id)) {
			StringList slRev = bws.getSelectDataList("revisions");
			for (Iterator iterator = slRev.iterator(); iterator.hasNext();) {
				String revName = (String) iterator.next();
				String selectCestamp = "revisions[" + revName + "].cestamp";
				revisionCestampsMap.put(revName, bws.getSelectData(selectCestamp));
			}
		} else {
			StringList slRev = bws.getSelectDataList(SELECT_ON_MAJOR + "revisions");
			for (Iterator iterator = slRev.iterator(); iterator.hasNext();) {
				String revName = (String) iterator.next();
				String selectCestamp = SELECT_ON_MAJOR + "revisions[" + revName + "].cestamp";
				revisionCestampsMap.put(revName, bws.getSelectData(selectCestamp));
			}
		}
		return revisionCestampsMap;
	}

	/**
	 * Each value has the form cadtype|name, such as "component|bracket", and cadids sharing a
	 * value are grouped. A key is invalid when a last-revision object of a mapped business type
	 * has the cached name and CAD type, so the node is no longer new.
	 */
	private HashSet verifyNewNodesCacheData(Context context, HashMap newNodesMap) throws Exception {
		int limit = 800;
		HashSet invalidKeys = new HashSet();
		HashMap nameTypeToKeys = new HashMap();
		String CADTYPEATTR = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType") + "]";
		Set busTypes = new HashSet(10);
		Set nameSet = new HashSet(newNodesMap.size());

		Iterator iter = newNodesMap.keySet().iterator();
		while (iter.hasNext()) {
			String cadId = (String) iter.next();
			String value = (String) newNodesMap.get(cadId);
			StringTokenizer st = new StringTokenizer(value, "|");
			String type = st.nextToken();
			String name = st.nextToken();

			// Commas separate names in the query pattern, so a comma inside a name becomes the
			// wildcard "*". The grouping keeps the original value, which matches the name returned
			// from the database.
			if (name.indexOf(",") != -1) {
				name = MCADUtil.replaceString(name, ",", "*");
			}

			busTypes.add(type);
			nameSet.add(name);

			Set cadIdsSet = null;
			if (nameTypeToKeys.containsKey(value)) {
				cadIdsSet = (Set) nameTypeToKeys.get(value);
			} else {
				cadIdsSet = new HashSet();
				nameTypeToKeys.put(value, cadIdsSet);
			}
			cadIdsSet.add(cadId);
		}

		StringBuffer typeBuffer = new StringBuffer();
		iter = busTypes.iterator();
		while (iter.hasNext()) {
			String type = (String) iter.next();
			// All mapped business types are joined with commas into one type pattern, used for
			// every query.
			Vector vtType = _globalConf.getMappedBusTypes(type);
			for (int i = 0; i < vtType.size(); i++) {
				String busType = (String) vtType.get(i);
				typeBuffer.append(busType);
				typeBuffer.append(",");
			}
		}

		boolean isContextPushed = false;

		try {
			// The queries run under a pushed context, which the finally block pops only if the
			// push succeeded.
			ContextUtil.pushContext(context);
			isContextPushed = true;
			Query query = null;
			QueryIterator qitr = null;

			StringList selList = new StringList();
			selList.add("name");
			selList.add(CADTYPEATTR);

			StringBuffer nameBuffer = null;
			iter = nameSet.iterator();
			while (iter.hasNext()) {

				// Names are queried in batches of 800, so 1700 names give three queries of 800,
				// 800 and 100. Each query is limited to the last revision by id==last.id and read
				// 1000 at a time.
				HashSet limitNamesSet = new HashSet(limit);
				int limitCnt = 0;

				while (limitCnt < limit && iter.hasNext()) {
					limitCnt++;
					limitNamesSet.add((String) iter.next());
				}
				String sName = MCADUtil.getDelimitedStringFromCollection(limitNamesSet, ",");

				query = new Query();
				query.setBusinessObjectType(typeBuffer.toString());
				query.setBusinessObjectName(sName);
				query.setBusinessObjectRevision("*");
				query.setWhereExpression("id==last.id");

				qitr = query.getIterator(context, selList, (short) 1000);
				try {
					while (qitr.hasNext()) {
						BusinessObjectWithSelect bws = (BusinessObjectWithSelect) qitr.next();
						String busname = bws.getSelectData("name");
						String cadtype = bws.getSelectData(CADTYPEATTR);

						nameBuffer = new StringBuffer();
						nameBuffer.append(cadtype);
						nameBuffer.append("|");
						nameBuffer.append(busname);
						String value = nameBuffer.toString();
						if (nameTypeToKeys.containsKey(value)) {
							Set keys = (Set) nameTypeToKeys.get(value);
							invalidKeys.addAll(keys);
						}
					}
				} finally {
					qitr.close();
				}
			}
		} finally {
			if (isContextPushed) {
				ContextUtil.popContext(context);
			}
		}
		return invalidKeys;
	}
	
	/**
	 * Returns true when the IgnoreMultifileNofile entry of the ief bundle, split on "|", holds the
	 * integration name, compared trimmed and ignoring case: "XA|XB" matches "xa". A missing bundle
	 * or key raises an exception that is caught, giving false.
	 */
	private boolean failMultiFileFor(String integrationName) {
		
		try {
			String property= ResourceBundle.getBundle("ief").getString("XCADesign.CDMObject.IgnoreMultifileNofile");
			if(property != null ) {
			StringTokenizer st = new StringTokenizer(property.trim(), "|");
			while(st.hasMoreTokens())
			{
				String value =  st.nextToken();
				if(value!=null && !value.isEmpty() && value.trim().equalsIgnoreCase(integrationName)) {
					return true;
					}
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return false;
	}

	/**
	 * Returns the direct children of the cadobjectlist node in document order, whatever their
	 * element name, or an empty list when that node is absent.
	 */
	public ArrayList<IEFXmlNode> getAllCADObjNodesArrayList(IEFXmlNode iRequestedNode)
	{
		if(_localConf.isTurnDebugOn() && null != _logger)
        {
			String logkey = "[IEFCadObjDetails.getAllCADObjNodesArrayList] : Execution Started";
            _logger.logDebug(logkey);
        }

		ArrayList<IEFXmlNode> oAllCADObjNodeArrayList = new ArrayList<IEFXmlNode>();
		IEFXmlNode lNodesList = MCADXMLUtils.getChildNodeWithName(iRequestedNode, "cadobjectlist");   //getting cadobjectlist node
		if(null != lNodesList)
		{
			for(Enumeration lEnum = lNodesList.elements(); lEnum.hasMoreElements(); )//for all cadobject
			{
				IEFXmlNode lCurChildNodeInReq = (IEFXmlNode)lEnum.nextElement();

				oAllCADObjNodeArrayList.add(lCurChildNodeInReq);
			}
		}
		if(_localConf.isTurnDebugOn() && null != _logger)
        {
			String logkey = "[IEFCadObjDetails.getAllCADObjNodesArrayList] : Returning the arraylist.";
            _logger.logDebug(logkey);
            logkey = "[IEFCadObjDetails.getAllCADObjNodesArrayList] : oAllCADObjNodeArrayList = "+oAllCADObjNodeArrayList;
            _logger.logDebug(logkey);
        }
		return oAllCADObjNodeArrayList;
	}

	/**
	 * Splits the children of the containing node into unchanged and changed lists by comparing
	 * each node's business id and cestamp with the database. Unchanged nodes get status UNKNOWN,
	 * isupdatednode "true" and mxtype from the database; changed ones get isupdatednode "false".
	 * On an empty map, a count mismatch or an exception, every node goes to the changed list.
	 * Without the containing node, both lists are left as passed in.
	 */
	public void getSeparateObjectNodeLists(IEFXmlNode iRequestedNode, ArrayList<IEFXmlNode> ioUnchangedCADObjArrayList, ArrayList<IEFXmlNode> ioChangedCADObjArrayList, String containingNodeTagStr, boolean isCaseSensitive)
	{
		if(_localConf.isTurnDebugOn() && null != _logger)
        {
			String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : Execution Started";
            _logger.logDebug(logkey);
        }

		IEFXmlNode lRequestedNode = MCADXMLUtils.getChildNodeWithName(iRequestedNode, containingNodeTagStr);//Get node named cadobjectlist
		if(lRequestedNode != null)
		{
			if(_localConf.isTurnDebugOn() && null != _logger)
	        {
				String lXMLStr = lRequestedNode.getXmlString();
	            String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : Here (lRequestedNode != null) lRequestedNode = "+lXMLStr;
	            _logger.logDebug(logkey);
	        }
			ArrayList lAllCADObjNodeArrayList = new ArrayList();
			ArrayList lAllCADIDArrayList = new ArrayList();

			for(Enumeration lEnum = lRequestedNode.elements(); lEnum.hasMoreElements(); )//add all CADIDs and nodes in containers to two different arrays
			{
				IEFXmlNode lCurChildNode = (IEFXmlNode)lEnum.nextElement();
				lAllCADObjNodeArrayList.add(lCurChildNode);

				String lCadidInNodeAttribute = "";
				lCadidInNodeAttribute = lCurChildNode.getAttribute("cadid");
				lAllCADIDArrayList.add(lCadidInNodeAttribute);
				if(_localConf.isTurnDebugOn() && null != _logger)
		        {
					String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : lAllCADIDArrayList = "+lAllCADIDArrayList;
		            _logger.logDebug(logkey);
		        }
			}

			try
			{

				HashMap cadidVsInputDataHMap = null;
 				HashMap instanceFamilyCADIDHMap = new HashMap();
				HashMap busidVsCADIDHMap = new HashMap();

 				cadidVsInputDataHMap = getCADIDVsInputDataHMap(lAllCADObjNodeArrayList, busidVsCADIDHMap, instanceFamilyCADIDHMap, isCaseSensitive);

				ArrayList lUnchangedCADIDList = new ArrayList();
				lUnchangedCADIDList.clear();

				ArrayList lChangedCADIDList = new ArrayList();
				lChangedCADIDList.clear();

				// Without usable input data nothing can be compared, so all nodes are treated as
				// changed.
				if(null == cadidVsInputDataHMap || true == cadidVsInputDataHMap.isEmpty())
				{
					ioUnchangedCADObjArrayList.clear();
					ioChangedCADObjArrayList.clear();
					ioChangedCADObjArrayList.addAll(lAllCADObjNodeArrayList);
					return;
				}

				HashMap cadidVsDBDataHMap = getCADIDVsDBDataHMap(busidVsCADIDHMap);
				if(_localConf.isTurnDebugOn() && null != _logger)
		        {
					String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : lCADIDVsDBDataHMap = "+cadidVsDBDataHMap;
		            _logger.logDebug(logkey);
		        }
				if(null == cadidVsDBDataHMap || true == cadidVsDBDataHMap.isEmpty())
				{
					if(_localConf.isTurnDebugOn() && null != _logger)
			        {
						String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : lCADIDVsDBDataHMap = "+cadidVsDBDataHMap;
			            _logger.logDebug(logkey);
			            logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : Clearing lUnchangedCADIDList";
			            _logger.logDebug(logkey);
			            logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : Added all CADIDS to lChangedCADIDList => "+lChangedCADIDList;
			            _logger.logDebug(logkey);
			        }
					ioUnchangedCADObjArrayList.clear();
					ioChangedCADObjArrayList.clear();
					ioChangedCADObjArrayList.addAll(lAllCADObjNodeArrayList);
					return;
				}

				// split the CADIDs into unchanged and changed ones by comparing the input data with the DB data
				getChangedAndUnchangedCADIDLists(cadidVsInputDataHMap, cadidVsDBDataHMap, lUnchangedCADIDList, lChangedCADIDList, instanceFamilyCADIDHMap);
				if(_localConf.isTurnDebugOn() && null != _logger)
		        {
					String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : After calling getChangedAndUnchangedCADIDLists => lCADIDVsInputDataHMap = "+cadidVsInputDataHMap;
		            _logger.logDebug(logkey);
		            logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : After calling getChangedAndUnchangedCADIDLists => lCADIDVsDBDataHMap \t= "+cadidVsDBDataHMap;
		            _logger.logDebug(logkey);
		            logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : After calling getChangedAndUnchangedCADIDLists => lAllCADObjNodeArrayList \t\t= "+lAllCADObjNodeArrayList;
		            _logger.logDebug(logkey);
		            logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : After calling getChangedAndUnchangedCADIDLists => lUnchangedCADIDList \t\t\t= "+lUnchangedCADIDList;
		            _logger.logDebug(logkey);
		            logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : After calling getChangedAndUnchangedCADIDLists => lChangedCADIDList \t\t\t\t= "+lChangedCADIDList;
		            _logger.logDebug(logkey);
		            logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : After calling getChangedAndUnchangedCADIDLists => lAllInstFamCADIDHMap \t\t\t= "+instanceFamilyCADIDHMap;
		            _logger.logDebug(logkey);
		        }

				if(null == lUnchangedCADIDList || null == lChangedCADIDList)
				{
					ioUnchangedCADObjArrayList.clear();
					ioChangedCADObjArrayList.clear();
					ioChangedCADObjArrayList.addAll(lAllCADObjNodeArrayList);
					return;
				}

				int lUnchangedNodesListLength = lUnchangedCADIDList.size();
				int lChangedNodesListLength = lChangedCADIDList.size();
				int lTotalLength = lChangedNodesListLength + lUnchangedNodesListLength;

				if(_localConf.isTurnDebugOn() && null != _logger)
		        {
					String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : WARNING ! lTotalLength\t\t= \""+lTotalLength+"\"";
		            _logger.logDebug(logkey);
		            logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : WARNING ! lChangedNodesListLength\t\t= \""+lChangedNodesListLength+"\"";
		            _logger.logDebug(logkey);
		            logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : WARNING ! lUnchangedNodesListLength\t\t= \""+lUnchangedNodesListLength+"\"";
		            _logger.logDebug(logkey);
		        }

				int lAllNodesLength = lAllCADObjNodeArrayList.size();
				if(_localConf.isTurnDebugOn() && null != _logger)
		        {
					String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : WARNING ! lAllNodesLength\t\t= \""+lAllNodesLength+"\"";
		            _logger.logDebug(logkey);
		        }

				// Each node must be classified exactly once. Three nodes with two unchanged and
				// one changed pass the check. If two nodes share a cadid, the maps hold two
				// cadids, the total is 2 against 3 nodes, and every node falls back to changed.
				if(lTotalLength != lAllNodesLength)
				{
					ioUnchangedCADObjArrayList.clear();
					ioChangedCADObjArrayList.clear();
					ioChangedCADObjArrayList.addAll(lAllCADObjNodeArrayList);
					return;
				}

				if(_localConf.isTurnDebugOn() && null != _logger)
		        {
					String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : FINALLY: lChangedCADIDList\t\t= \""+lChangedCADIDList+"\"";
		            _logger.logDebug(logkey);
		            logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : FINALLY: lUnchangedCADIDList\t\t= \""+lUnchangedCADIDList+"\"";
		            _logger.logDebug(logkey);
		        }
				if(_localConf.isTurnDebugOn() && null != _logger)
		        {
					String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : START FILLING THE THREE ARRAYLISTS HERE ";
		            _logger.logDebug(logkey);
		        }

				for(Enumeration lEnum1 = lRequestedNode.elements(); lEnum1.hasMoreElements(); )//Add nodes to changed and unchanged lists which we are sending back here.
                {
                    IEFXmlNode lCurChildNodeInReq = (IEFXmlNode)lEnum1.nextElement();

                    String lCurCADIDInReq = "";
                    lCurCADIDInReq = lCurChildNodeInReq.getAttribute("cadid");
                    if(_localConf.isTurnDebugOn() && null != _logger)
			        {
                        String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : lCurCADIDInReq\t\t\t\t= "+lCurCADIDInReq;
                        _logger.logDebug(logkey);
			        }

                    // Classification is by cadid, so nodes sharing a cadid end up in the same
                    // list.
                    boolean isCADIDNodeUnchanged = lUnchangedCADIDList.contains(lCurCADIDInReq);
                    if(_localConf.isTurnDebugOn() && null != _logger)
			        {
                        String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : isCADIDNodeUnchanged\t\t\t= "+isCADIDNodeUnchanged;
                        _logger.logDebug(logkey);
			        }
                    if(true == isCADIDNodeUnchanged)
                    {
                    	if(_localConf.isTurnDebugOn() && null != _logger)
			            {
                    		String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : Add "+ lCurChildNodeInReq + " to ioUnchangedCADObjArrayList with true";
                            _logger.logDebug(logkey);
			            }
                    	lCurChildNodeInReq.setAttributeValue("status", "UNKNOWN");
                    	lCurChildNodeInReq.setAttributeValue("isupdatednode", "true");

                    	String lCurTypeFromDB = (String) ((HashMap) cadidVsDBDataHMap.get(lCurCADIDInReq)).get(_TYPE_IDENTIFIER_FOR_HMAP);
                    	lCurChildNodeInReq.setAttributeValue("mxtype", lCurTypeFromDB);

    			    	ioUnchangedCADObjArrayList.add(lCurChildNodeInReq);
                        if(_localConf.isTurnDebugOn() && null != _logger)
		                {
			                String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : lCurChildNodeInReq  = "+lCurChildNodeInReq.getXmlString();
			                _logger.logDebug(logkey);
			                logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : After adding to ioUnchangedCADObjArrayList  = "+ioUnchangedCADObjArrayList;
			                _logger.logDebug(logkey);
		                }
                    }
                    else
                    {
                    	ioChangedCADObjArrayList.add(lCurChildNodeInReq);
                    	lCurChildNodeInReq.setAttributeValue("isupdatednode", "false");
                    	boolean isCADIDNodeChanged = lChangedCADIDList.contains(lCurCADIDInReq);
                    	if(isCADIDNodeChanged == false)
                    	{
                    		lChangedCADIDList.add(lCurCADIDInReq);
                    	}
                    	if(_localConf.isTurnDebugOn() && null != _logger)
			            {
                    		String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : isCADIDNodeChanged = "+isCADIDNodeChanged;
                            _logger.logDebug(logkey);
                    		logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : Add "+ lCurChildNodeInReq + " to ioChangedCADObjArrayList ";
                            _logger.logDebug(logkey);
                    		logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : After adding to ioChangedCADObjArrayList = "+ioChangedCADObjArrayList;
                            _logger.logDebug(logkey);
			            }
                    }
                }
				if(_localConf.isTurnDebugOn() && null != _logger)
		        {
					String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : DONE FILLING THE THREE ARRAYLISTS HERE ";
		            _logger.logDebug(logkey);
		        }
			}
			catch(Exception e)
			{
				ioUnchangedCADObjArrayList.clear();
				ioChangedCADObjArrayList.clear();
				ioChangedCADObjArrayList.addAll(lAllCADObjNodeArrayList);
				e.printStackTrace();
			}
		}
		if(_localConf.isTurnDebugOn() && null != _logger)
        {
			String logkey = "[IEFCadObjDetails.getSeparateObjectNodeLists] : Execution Completed";
            _logger.logDebug(logkey);
        }
	}

	/**
	 * Fills the two cadid lists from the input and database maps, which must have the same
	 * non-zero size; otherwise both lists are emptied and the caller's count check sends every
	 * node to changed. Matching business ids with equal non-empty cestamps give unchanged;
	 * different or empty cestamps give changed. A missing cadid, a missing business id or
	 * differing business ids throws an exception.
	 */
	private void getChangedAndUnchangedCADIDLists(HashMap<String, HashMap<String, String>> iCADIDHMapWithPropsFromInput, HashMap<String, HashMap<String, String>> iCADIDHMapWithPropsFromDB, ArrayList<String> ioUnchangedCADIDArrayList, ArrayList<String> ioChangedCADIDArrayList, HashMap<String, String> ioInstVsFamCADIDHMap)
	throws Exception
	{
		if(null == ioUnchangedCADIDArrayList || null == ioChangedCADIDArrayList)
		{
			if(_localConf.isTurnDebugOn() && null != _logger)
	        {
				String logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists ERROR!! either one or both of ioUnchangedCADIDArrayList ioChangedCADIDArrayList are null!!!";
	            _logger.logDebug(logkey);
				logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists ioUnchangedCADIDArrayList =  "+ioUnchangedCADIDArrayList+" ioChangedCADIDArrayList = "+ioChangedCADIDArrayList;
	            _logger.logDebug(logkey);
	        }
		}
		else
		{
			ioUnchangedCADIDArrayList.clear();
			ioChangedCADIDArrayList.clear();
			int lBusIDAndCEStampMapFromInputSize = 0;
			int lUpdatedBusIDAndCEStampMapSize = 0;

			if(null != iCADIDHMapWithPropsFromInput)
			{
				lBusIDAndCEStampMapFromInputSize = iCADIDHMapWithPropsFromInput.size();
				if(null != iCADIDHMapWithPropsFromDB)
				{
					lUpdatedBusIDAndCEStampMapSize = iCADIDHMapWithPropsFromDB.size();
					if(lUpdatedBusIDAndCEStampMapSize == lBusIDAndCEStampMapFromInputSize && 0 != lUpdatedBusIDAndCEStampMapSize && 0 != lBusIDAndCEStampMapFromInputSize)
					{
						Set lCADIDVsDBDataHMap = iCADIDHMapWithPropsFromDB.entrySet();
						Iterator lMapItr = lCADIDVsDBDataHMap.iterator();
						while(lMapItr.hasNext())
						{
							Map.Entry lCurEntry = (Map.Entry)lMapItr.next();
							String lCADIDFromDBHMap = (String) lCurEntry.getKey();
							if(true == MCADStringUtils.isNullOrEmpty(lCADIDFromDBHMap))
							{
								if(_localConf.isTurnDebugOn() && null != _logger)
						        {
									String logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists : Continuining due to NULL or empty lCADIDFromDBHMap : value = \""+lCADIDFromDBHMap+"\"";
						            _logger.logDebug(logkey);
						        }
								throw new Exception("CADId Not Found in request.");
							}

							if(_localConf.isTurnDebugOn() && null != _logger)
					        {
								String logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists : lCADIDFromDBHMap = "+lCADIDFromDBHMap;
					            _logger.logDebug(logkey);
					        }
							Map lPropsAndValsHMapFromDB = (Map) lCurEntry.getValue();
							String lCurBusIDFromDB = (String) lPropsAndValsHMapFromDB.get(_BUSID_IDENTIFIER_FOR_HMAP);
							if(_localConf.isTurnDebugOn() && null != _logger)
					        {
								String logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists : lCurBusIDFromDB = "+lCurBusIDFromDB;
					            _logger.logDebug(logkey);
					        }
							String lCurCEStampFromDB = (String) lPropsAndValsHMapFromDB.get(_CESTAMP_IDENTIFIER_FOR_HMAP);
							Map lPropsAndValsHMapFromInput = (Map) iCADIDHMapWithPropsFromInput.get(lCADIDFromDBHMap);
							String lCurBusIDFromInput = (String) lPropsAndValsHMapFromInput.get(_BUSID_IDENTIFIER_FOR_HMAP);
							String lCurCEStampFromInput = (String) lPropsAndValsHMapFromInput.get(_CESTAMP_IDENTIFIER_FOR_HMAP);

							if(_localConf.isTurnDebugOn() && null != _logger)
					        {
								String logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists : lCurCEStampFromInput = "+lCurCEStampFromInput;
					            _logger.logDebug(logkey);
								logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists : lCurBusIDFromInput = "+lCurBusIDFromInput;
					            _logger.logDebug(logkey);
								logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists : lCurBusIDFromDB = "+lCurBusIDFromDB;
					            _logger.logDebug(logkey);
					        	logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists : lCurCEStampFromDB = "+lCurCEStampFromDB;
					            _logger.logDebug(logkey);
								logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists : lCurCEStampFromInput = "+lCurCEStampFromInput;
					            _logger.logDebug(logkey);
					        }

							if(false == MCADStringUtils.isNullOrEmpty(lCurBusIDFromDB) && false == MCADStringUtils.isNullOrEmpty(lCurBusIDFromInput))
							{
								if(true == lCurBusIDFromDB.equalsIgnoreCase(lCurBusIDFromInput))//Compare the two BusIDs
								{
									if(false == MCADStringUtils.isNullOrEmpty(lCurCEStampFromDB) && false == MCADStringUtils.isNullOrEmpty(lCurCEStampFromInput) && false != lCurCEStampFromDB.equals(lCurCEStampFromInput))//Compare the two CEStamps
									{
										// A changed instance may already have put its family into
										// the changed list, and this check keeps that family out
										// of the unchanged list.
										if(!ioChangedCADIDArrayList.contains(lCADIDFromDBHMap)) {
											ioUnchangedCADIDArrayList.add(lCADIDFromDBHMap);
										}
									}
									else
									{
										ioChangedCADIDArrayList.add(lCADIDFromDBHMap);
										//for an instance whose family is not yet in the changed list, move the family to the changed list
										String famCADID = ioInstVsFamCADIDHMap.get(lCADIDFromDBHMap);
										if(null != famCADID && false == ioChangedCADIDArrayList.contains(famCADID))
										{
											ioChangedCADIDArrayList.add(famCADID);
											if(ioUnchangedCADIDArrayList.contains(famCADID))
											{
												ioUnchangedCADIDArrayList.remove(famCADID);
											}
										}
									}
								}
								else
								{
									throw new Exception("Failed: BusID Not matched in request vs DB for same CADId");

								}
							}
							else
							{
								throw new Exception("BusID Not Found in request or DB.");
							}
						}
						if(_localConf.isTurnDebugOn() && null != _logger)
				        {
							String logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists : iCADIDHMapWithPropsFromInput \t= "+iCADIDHMapWithPropsFromInput;
				            _logger.logDebug(logkey);

							logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists : iCADIDHMapWithPropsFromDB    \t= "+iCADIDHMapWithPropsFromDB;
				            _logger.logDebug(logkey);

							logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists : ioUnchangedCADIDArrayList    \t= "+ioUnchangedCADIDArrayList + " ioUnchangedCADIDArrayList.size = "+ioUnchangedCADIDArrayList.size();
				            _logger.logDebug(logkey);

							logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists : ioChangedCADIDArrayList      \t= "+ioChangedCADIDArrayList + " ioChangedCADIDArrayList.size = "+ioChangedCADIDArrayList.size();
				            _logger.logDebug(logkey);
				        }
					}
					else
					{
						if(_localConf.isTurnDebugOn() && null != _logger)
				        {
							String logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists lUpdatedBusIDAndCEStampMapSize \t=  "+lUpdatedBusIDAndCEStampMapSize;
				            _logger.logDebug(logkey);
				            logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists iCADIDHMapWithPropsFromDB \t\t\t=  "+iCADIDHMapWithPropsFromDB;
				            _logger.logDebug(logkey);
				            logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists lBusIDAndCEStampMapFromInputSize = "+lBusIDAndCEStampMapFromInputSize;
				            _logger.logDebug(logkey);
				            logkey = "IEFCadObjDetails.getChangedAndUnchangedCADIDLists iCADIDHMapWithPropsFromInput\t\t\t= "+iCADIDHMapWithPropsFromInput;
				            _logger.logDebug(logkey);
				        }
						ioUnchangedCADIDArrayList.clear();
						ioChangedCADIDArrayList.clear();

						return;
					}
				}
			}
		}
	}

	/**
	 * Selects id, cestamp and type for every business id in one call. It returns them keyed by the
	 * cadid that asked for each id, with each value trimmed and non-null. An empty id set gives an
	 * empty map.
	 */
	private HashMap<String, HashMap<String, String>> getCADIDVsDBDataHMap(HashMap<String, String> iBusIDVsCADIDHMapForQuery)
	throws MatrixException
	{
		HashMap oCADIDVsDBDataMap = new HashMap();

		Set lSetOfBusIDKeys = iBusIDVsCADIDHMapForQuery.keySet();
		String lBusIDArrayForQuery[] = new String[lSetOfBusIDKeys.size()];
		lSetOfBusIDKeys.toArray(lBusIDArrayForQuery);
		if(_localConf.isTurnDebugOn() && null != _logger)
        {
        	String logkey = "IEFCadObjDetails.getCADIDVsDBDataHMap => lBusIDArrayForQuery = " + Arrays.toString(lBusIDArrayForQuery);
            _logger.logDebug(logkey);
        }

		if(null != lBusIDArrayForQuery && 0 < lBusIDArrayForQuery.length)
		{
			StringList lBusSelectStrList = new StringList();
			lBusSelectStrList.add("id");
			lBusSelectStrList.add("cestamp");
			lBusSelectStrList.add(_TYPE_IDENTIFIER_FOR_HMAP);
			if(_localConf.isTurnDebugOn() && null != _logger)
	        {
				String logkey = "IEFCadObjDetails.getCADIDVsDBDataHMap => lBusSelectStrList = "+lBusSelectStrList;
	            _logger.logDebug(logkey);
	        }

			BusinessObjectWithSelectList lBusWithSelectList = BusinessObjectWithSelect.getSelectBusinessObjectData(_context, lBusIDArrayForQuery, lBusSelectStrList);

	        if(null != lBusWithSelectList)
	        {
	        	int lBusWithSelectListLength = lBusWithSelectList.size();
	        	if(_localConf.isTurnDebugOn() && null != _logger)
	            {
	        		String logkey = "IEFCadObjDetails.getCADIDVsDBDataHMap => lBusWithSelectListSize = "+lBusWithSelectListLength;
	                _logger.logDebug(logkey);
	            }
	        	for(int i = 0; i < lBusWithSelectListLength; i++)
				{
	        		HashMap lCADIDAndPropsHMapFromDB = new HashMap();

	        		BusinessObjectWithSelect lBusWithSelect = (BusinessObjectWithSelect)lBusWithSelectList.getElement(i);

        			String lCurBusIDFromDB = lBusWithSelect.getSelectData("id");
        			String lCurCEStamp = lBusWithSelect.getSelectData("cestamp");
        			String lCurTypeFromDB = lBusWithSelect.getSelectData(_TYPE_IDENTIFIER_FOR_HMAP);

        			String lCurBusID = MCADStringUtils.setToNonNullOrTrim(lCurBusIDFromDB);
        			lCurCEStamp = MCADStringUtils.setToNonNullOrTrim(lCurCEStamp);
        			String lCurTypeRefined = MCADStringUtils.setToNonNullOrTrim(lCurTypeFromDB);

        			lCADIDAndPropsHMapFromDB.put(_BUSID_IDENTIFIER_FOR_HMAP, lCurBusID);
        			lCADIDAndPropsHMapFromDB.put(_CESTAMP_IDENTIFIER_FOR_HMAP, lCurCEStamp);
        			lCADIDAndPropsHMapFromDB.put(_TYPE_IDENTIFIER_FOR_HMAP, lCurTypeRefined);
        			if(_localConf.isTurnDebugOn() && null != _logger)
			        {
        				String logkey = "IEFCadObjDetails.getCADIDVsDBDataHMap => lCADIDAndPropsHMapFromDB = "+lCADIDAndPropsHMapFromDB;
			            _logger.logDebug(logkey);
			        }
					// A database id not found in the request map is stored under a null cadid,
					// which getChangedAndUnchangedCADIDLists rejects.
					oCADIDVsDBDataMap.put(iBusIDVsCADIDHMapForQuery.get(lCurBusID),lCADIDAndPropsHMapFromDB);
				}
	        }
		}

		if(_localConf.isTurnDebugOn() && null != _logger)
        {
			String logkey = "IEFCadObjDetails.getCADIDVsDBDataHMap => oCADIDVsDBDataMap = "+oCADIDVsDBDataMap;
            _logger.logDebug(logkey);
        }
		return oCADIDVsDBDataMap;
	}

	/**
	 * Builds the cadid to busid-and-cestamp map for the nodes. It also fills the busid-to-cadid
	 * map used for the database select and the instance-to-family map used when a changed instance
	 * pulls in its family. A node without a cadid throws. Two nodes resolving to the same busid
	 * keep only the later cadid in the query map.
	 */
	private HashMap<String, HashMap<String, String>> getCADIDVsInputDataHMap(ArrayList<IEFXmlNode> iCADObjArrList, HashMap<String, String> ioBusIDVsCADIDHMapForQuery, HashMap<String, String> ioInstVsFamCADIDHMap, boolean isCaseSensitive)
    throws Exception
    {
        HashMap oCADIDVsInputDataHMap = new HashMap();
        int lCADObjArrListLength = iCADObjArrList.size();
        if(_localConf.isTurnDebugOn() && null != _logger)
        {
        	String logkey = "IEFCadObjDetails.getCADIDVsInputDataHMap => lCADObjArrListLength = "+lCADObjArrListLength;
            _logger.logDebug(logkey);
        }
        for(int i = 0; i < lCADObjArrListLength; i++)
        {
        	String lCurElemIdx = "";
        	lCurElemIdx = String.valueOf(i);
        	_logger.logDebug("IEFCadObjDetails.getCADIDVsInputDataHMap => lCurElemIdx = "+lCurElemIdx);

        	IEFXmlNode lCurNodeInArrList = iCADObjArrList.get(i);

        	String lCadid = "";
        	lCadid = lCurNodeInArrList.getAttribute("cadid");
        	if(_localConf.isTurnDebugOn() && null != _logger)
            {
        		String logkey = "IEFCadObjDetails.getCADIDVsInputDataHMap => lCadid = \""+lCadid+"\"";
                _logger.logDebug(logkey);
            }
        	String lCadidRefined = "";
        	lCadidRefined = MCADStringUtils.setToNonNullOrTrim(lCadid);
        	if(true == lCadidRefined.isEmpty())
        	{
        		if(_localConf.isTurnDebugOn() && null != _logger)
	            {
        			String logkey = "IEFCadObjDetails.getCADIDVsInputDataHMap => Continuing without operation as lCadid = \""+lCadidRefined+"\"";
	                _logger.logDebug(logkey);
	            }
        		throw new Exception("CADId Missing in cadobjnode of request packet");
        	}
        	String lCadIDRefinedStrim = lCadidRefined.trim();

//        	Checking if this is an instance type CAD
        	String lTypeFromInput = "";
        	lTypeFromInput = lCurNodeInArrList.getAttribute(_TYPE_IDENTIFIER_FOR_HMAP);
        	if(_localConf.isTurnDebugOn() && null != _logger)
	        {
        		String logkey = "IEFCadObjDetails.getCADIDVsInputDataHMap => lTypeFromInput = \""+lTypeFromInput+"\"";
                _logger.logDebug(logkey);
	        }
        	lTypeFromInput = MCADStringUtils.setToNonNullOrTrim(lTypeFromInput);
        	if(_localConf.isTurnDebugOn() && null != _logger)
            {
        		String logkey = "IEFCadObjDetails.getCADIDVsInputDataHMap after MCADStringUtils.setToNonNullOrTrim => lTypeFromInput = \""+lTypeFromInput+"\"";
                _logger.logDebug(logkey);
            	logkey = "IEFCadObjDetails.getCADIDVsInputDataHMap => lTypeFromInput = "+lTypeFromInput+" Now checking if this is instance.";
            	_logger.logDebug(logkey);
            }
        	if(true == _globalConf.isTypeOfClass(lTypeFromInput, "TYPE_INSTANCE_LIKE"))
        	{
        		if(_localConf.isTurnDebugOn() && null != _logger)
                {
        			String logkey = "IEFCadObjDetails.getCADIDVsInputDataHMap => Now using MCADAppletServletProtocol.TYPE_INSTANCE_LIKE";
                	_logger.logDebug(logkey);
                	logkey = "IEFCadObjDetails.getCADIDVsInputDataHMap => lTypeFromInput = "+lTypeFromInput+" hence adding" +
                		"the CADID and Family ID to the ioInstVsFamCADIDHMap";
                	_logger.logDebug(logkey);
                }

        		String lFamilyid = "";
        		lFamilyid = lCurNodeInArrList.getAttribute("familyid");
        		if(_localConf.isTurnDebugOn() && null != _logger)
    	        {
        			String logkey = "IEFCadObjDetails.getCADIDVsInputDataHMap => lFamilyid = \""+lFamilyid+"\"";
                    _logger.logDebug(logkey);
    	        }

        		String lFamilyidRefined = MCADStringUtils.setToNonNullOrTrim(lFamilyid);
        		if(_localConf.isTurnDebugOn() && null != _logger)
                {
        			String logkey = "IEFCadObjDetails.getCADIDVsInputDataHMap after MCADStringUtils.setToNonNullOrTrim => lFamilyid = \""+lFamilyidRefined+"\"";
                    _logger.logDebug(logkey);
                }

        		if(false == lFamilyidRefined.isEmpty())
        		{
        			ioInstVsFamCADIDHMap.put(lCadIDRefinedStrim, lFamilyidRefined);
        		}
        		else
        		{
        			if(_localConf.isTurnDebugOn() && null != _logger)
	                {
        				String logkey = "WARNING - IEFCadObjDetails.getCADIDVsInputDataHMap : Instance type with lCadid = " + lCadIDRefinedStrim +" found without Family ID where lFamilyid = \""+lFamilyidRefined+"\"";
	                    _logger.logDebug(logkey);
	                }
        		}
        	}
        	String lBusid = "";
        	lBusid = lCurNodeInArrList.getAttribute("busid");
        	_logger.logDebug("IEFCadObjDetails.getCADIDVsInputDataHMap => lBusid from lCurNodeInArrList = \"" + lBusid + "\"");
        	// Only the presence of the busid attribute matters here; the value used is recomputed
        	// from the node rather than taken as sent, and without the attribute the busid stays
        	// empty.
        	lBusid = MCADStringUtils.setToNonNullOrTrim(lBusid);
        	if(false == lBusid.isEmpty())
        	{
        		lBusid = getBusIDFromInputXMLNode(lCurNodeInArrList, lCadIDRefinedStrim, isCaseSensitive);
        		if(_localConf.isTurnDebugOn() && null != _logger)
                {
            		String logkey = "IEFCadObjDetails.getCADIDVsInputDataHMap => lBusid from getBusIDFromInputXMLNode = \"" + lBusid + "\"";
                    _logger.logDebug(logkey);
                }
        	}
        	else
        	{
        		if(_localConf.isTurnDebugOn() && null != _logger)
                {
            		String logkey = "WARNING - IEFCadObjDetails.getCADIDVsInputDataHMap : Instance type with lCadid = " +
            			lCadIDRefinedStrim +" found without BusID where lBusid = \""+lBusid+"\"";
                    _logger.logDebug(logkey);
                }
        	}

        	String lCestamp = "";
        	lCestamp = lCurNodeInArrList.getAttribute(_CESTAMP_IDENTIFIER_FOR_HMAP);
        	if(_localConf.isTurnDebugOn() && null != _logger)
            {
        		String logkey = "IEFCadObjDetails.getCADIDVsInputDataHMap => lCEStamp = \"" + lCestamp + "\"";
                _logger.logDebug(logkey);
            }
        	// A missing cestamp becomes empty, which getChangedAndUnchangedCADIDLists treats as
        	// changed.
        	if(true == MCADStringUtils.isNullOrEmpty(lCestamp))
        	{
        		lCestamp = "";
        	}

        	HashMap lCADIDPropsAndValsHMap = new HashMap();
        	lCADIDPropsAndValsHMap.put(_BUSID_IDENTIFIER_FOR_HMAP, lBusid);
        	lCADIDPropsAndValsHMap.put(_CESTAMP_IDENTIFIER_FOR_HMAP, lCestamp);

        	ioBusIDVsCADIDHMapForQuery.put(lBusid, lCadIDRefinedStrim);
        	oCADIDVsInputDataHMap.put(lCadIDRefinedStrim, lCADIDPropsAndValsHMap);
        }

        if(_localConf.isTurnDebugOn() && null != _logger)
        {
        	String logkey = "================================================================================================================================";
        	_logger.logDebug(logkey);
        	logkey = "IEFCadObjDetails.getCADIDVsInputDataHMap => oCADIDVsInputDataHMap = ";
        	_logger.logDebug(logkey);
        	_logger.logDebug(""+oCADIDVsInputDataHMap);
        	logkey = "================================================================================================================================";
        	_logger.logDebug(logkey);
        }
        return (oCADIDVsInputDataHMap);
    }

	/**
	 * Resolves one node's business id through MCADObjectsIdentificationUtil, passing the node in a
	 * single-entry table keyed by cadid. An empty or missing result throws.
	 */
	private String getBusIDFromInputXMLNode(IEFXmlNode iXMLNodeFromInput, String iCADIDStr, boolean isCaseSensitive)
    throws Exception
    {
        Hashtable xmlNodeFromInputTbl = new Hashtable();
        xmlNodeFromInputTbl.put(iCADIDStr, iXMLNodeFromInput);

        Exception gettingBusIDExcep = null;
        String lBusidFromCADObjNode = "";

        MCADObjectsIdentificationUtil objectsIdentificationUtil = new MCADObjectsIdentificationUtil(_context, _integSessionData);
        Hashtable busidsForCADIDsHT = objectsIdentificationUtil.getBusIdFromXmlPacket(_context, xmlNodeFromInputTbl, _integrationName, null, null, null, false, isCaseSensitive);

        if(null != busidsForCADIDsHT)
		{
			_logger.logDebug("IEFCadObjDetails.getCADIDVsInputDataHMap => Trying to get BusID corresponding to CADID : \""+iCADIDStr+"\"");
			lBusidFromCADObjNode = (String) busidsForCADIDsHT.get(iCADIDStr);
			if(lBusidFromCADObjNode != null && !lBusidFromCADObjNode.isEmpty())
			{
				return (lBusidFromCADObjNode);
			}
			else
			{
				gettingBusIDExcep = new Exception("IEFCadObjDetails.getCADIDVsInputDataHMap => Busid computation failed.");
				throw gettingBusIDExcep;
			}
		}
		else
		{
			gettingBusIDExcep = new Exception("IEFCadObjDetails.getCADIDVsInputDataHMap => Busid computation failed.");
			throw gettingBusIDExcep;
		}
    }

	/**
	 * Answers unchanged nodes from their request attributes alone, which
	 * getSeparateObjectNodeLists already set to status UNKNOWN with mxtype. Each node is reported
	 * as success with no database lookup here.
	 */
	private void prepareResponseForUnchangedNodes(Context context, ArrayList iUnchangedObjectsArrayList, Hashtable cadobjectDetailsResponse) throws MCADException{

		Iterator iter = iUnchangedObjectsArrayList.iterator();
		while(iter.hasNext())
		{
			String cadidInNodeAttribute = "";

			IEFXmlNode lCurChildNode = (IEFXmlNode)iter.next();

			cadidInNodeAttribute = lCurChildNode.getAttribute("cadid");
			Hashtable cadobjectNodeDetails =new Hashtable();
			cadobjectNodeDetails.put("ObjectDetailsTable", lCurChildNode.getAttributesMap());
			cadobjectNodeDetails.put("resultPerNode", "success");//not generating failure from unchanged nodes
			cadobjectDetailsResponse.put(cadidInNodeAttribute, cadobjectNodeDetails);
		}
	}
}
