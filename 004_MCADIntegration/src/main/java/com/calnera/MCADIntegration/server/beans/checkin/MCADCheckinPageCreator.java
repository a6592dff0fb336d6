/*
 * Builds the tree-table model for a CAD check-in page from an XML packet that lists CAD objects,
 * relationships and structure, and also serves lock and unlock requests made from that page. run()
 * opens a read-only transaction, loads the global and EBOM configuration, and creates the
 * matrix-data and helper objects. It then builds either the whole page or only the nodes named for
 * expansion, and commits or aborts the transaction. Building first indexes the packet into lookup
 * tables keyed by cad id and relationship id and asks the matrix-data object for per-node database
 * data. It then recursively walks the "active" structure, adding tree nodes for plain, family and
 * instance objects and caching each object's node data once. Finally the collected tables and
 * flags are copied onto the check-in page object, which becomes the server response.
 */
package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFConfigUIUtil;
import com.calnera.MCADIntegration.server.beans.IEFEBOMConfigObject;
import com.calnera.MCADIntegration.server.beans.MCADBeanThread;
import com.calnera.MCADIntegration.server.beans.MCADBrowserLockUnlockHandler;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.ui.IEFCheckinPage;
import com.calnera.MCADIntegration.ui.IEFTreeTableNode;
import com.calnera.MCADIntegration.ui.IEFUIObject;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * A bean thread whose run() leaves an IEFCheckinPage in serverResponse; the constructor used
 * decides which build path run() takes, and the lock methods can be called on the same object
 * afterwards.
 */
public class MCADCheckinPageCreator extends MCADBeanThread 
{
    /**
     * Taken from the session data in every constructor and used for all debug and error output.
     */
    protected MCADServerLogger logger = null;
    /**
     * Fetched in the constructor and again in run(); most methods read its debug flag without a
     * null check.
     */
    private MCADLocalConfigObject   localConfigObject = null;
    protected MCADGlobalConfigObject    globalConfigObject = null;
    protected MCADIntegrationSessionData    integSessionData = null;
    /**
     * Set in run() only when the EBOM registry TNR has at least three '|'-separated tokens, so it
     * may stay null; getPartAssignmentInfo and generatePageData both check for null.
     */
    private IEFEBOMConfigObject    ebomConfigObj = null;
        
    /**
     * The context captured at construction and used by run() and everything it calls; lockObject
     * and generateTNRForTargetObjects use the context passed to them instead.
     */
    protected Context contextForRun = null;
      
    /**
     * Created in run() before any build step and replaced by a new instance each time a lock or
     * unlock succeeds; getNodeMatrixData reads the data populated into it by
     * populateNodeMatrixData.
     */
    protected MCADCheckinPageMatrixData checkinPageMatrixData = null;
    private MCADCheckinPageHelper checkinPageHelper = null;
    
    /**
     * Root of the check-in packet; the build code expects children named "cadobjectlist",
     * "relationshiplist" and "structure", the last one holding "active" and "family" sections.
     */
    protected IEFXmlNode xmlDocument = null;

    /**
     * The "structure" child of the packet, found by getStructureNode; its "active" child drives
     * the tree walk.
     */
    protected IEFXmlNode structure = null;
       
    /**
     * Set only by the expand-node constructor: maps a top-level cad id to a Vector of existing
     * tree node ids that getNodesAdditionRoutinesForExpandedNodes rebuilds in place.
     */
    private Hashtable expandedObjectIDNodeIDsTable = null;
    /**
     * Maps a parent object id to a Vector holding an assign-to-all flag, a folder id and a folder
     * path; getNodeData copies a "true" entry onto each child so the folder choice cascades down
     * the tree.
     */
    private Hashtable assignedFolderInfTable = null;
    
    /**
     * The page being filled; run() creates it through the custom class factory before building,
     * and the tree walk adds nodes and per-object data to it.
     */
    protected IEFCheckinPage checkinPageObject = null;

    /**
     * Database helper created per constructor; used for the read-only transaction in run() and for
     * revision lookups in the lock methods.
     */
    protected MCADMxUtil    util = null;
    
    private IEFConfigUIUtil configUIUtil = null;
    
    private MCADServerGeneralUtil serverGeneralUtil = null;
    
    /**
     * Main index: cad id to its "cadobject" element under cadobjectlist; a later element with the
     * same cad id overwrites an earlier one.
     */
    private Hashtable cadIDCadObjectsTable = new Hashtable();
    /**
     * Cad id to structure node for assembly-like objects whose relationship has structureview
     * "store"; getAssemblyStructureNode reads it to replace or append structure.
     */
    private Hashtable cadIDAssemblyStructCadObjectsTable = new Hashtable();
    /**
     * Relationship id ("rid") to its "relationship" element from relationshiplist; every structure
     * child's relationship reference is resolved through it.
     */
    private Hashtable relIDRelationshipObjectsTable = new Hashtable();
    /**
     * Cache of getNodeData results keyed by cad id; an entry means the object's row data has
     * already been added to the page, so later occurrences reuse it.
     */
    private Hashtable cadIDNodeDataTable = new Hashtable();
    /**
     * Cad id to every tree node id created for it, one per occurrence in the tree, handed to the
     * page as the shared-part table.
     */
    private Hashtable sharedPartNameNodeIDsVectorTable = new Hashtable();
    /**
     * Family name to tree node ids of that family's node and its instances; instance-like nodes
     * outside a family are stored under the empty name.
     */
    private Hashtable familyNameNameNodeIDsVectorTable = new Hashtable();
    /**
     * Family name to the distinct instance display names, each in the form "instance(family)".
     */
    private Hashtable familyNameNameNodeIDsVectorTableNotShared = new Hashtable();
    /**
     * Family cad id to its top-level node in the structure's "family" section, filled by
     * populateAssemblyStructCadObjectsTable.
     */
    private Hashtable familyIDFamilyStructNodeTable = new Hashtable();
    /**
     * Instance cad id to family cad id; when an instance is recorded under more than one family,
     * the last call wins.
     */
    private Hashtable instanceIDParentInstanceIDTable = new Hashtable();
    /**
     * Family cad id to a Vector of its instance cad ids, kept free of duplicates by
     * addInstanceIdForFamilyHierarchy.
     */
    private Hashtable familyIDInstanceListTable = new Hashtable();
    private Vector obsoleteNodesVector = new Vector();
    /**
     * Family cad ids whose family-structure children were already added once; on later encounters
     * only the family node itself is created.
     */
    private Vector expandedFamilyIDsVector = new Vector();
    /**
     * Cad ids on the current recursion path; an id is added before its children are walked and
     * removed after, which stops cycles and denies expand icons on recursive replicas.
     */
    private HashSet alreadyExpandedNodesInPath = new HashSet();
    /**
     * Group id to the cad ids that share it, filled from the "groupid" attribute while indexing
     * cad objects.
     */
    private Hashtable groupIDCadObjectIDsTable = new Hashtable();
    /**
     * Cad ids whose CAD UUID differs from a non-empty database UUID; drives the conflict tab when
     * UUID checking is on.
     */
    private Vector conflictUUIDNodesVector = new Vector();
    /**
     * One string per existing or unrecognized family, in the form
     * "familyID:cadid=name,cadid=name," listing its instances that are neither NEW nor modified.
     */
    private Vector familyListWOInactiveInst = new Vector();
    
    /**
     * Cache of family matrix data used while computing instance matrix data, filled on first use
     * per family cad id.
     */
    private Hashtable familyCadIDNodeDataTable = new Hashtable();
    /**
     * Cad id to the tree node that was expanded for it; later occurrences of the same cad id
     * become replicas pointing at this node.
     */
    private Hashtable expandedCadObjTreeTableNodesTable = new Hashtable();
    
    protected String defaultCustomTable="";

    /**
     * Passed as a string to the matrix-data constructor; taken from the packet's "casesensitive"
     * attribute, or from the session when the attribute is missing or empty.
     */
    private String isCaseSensitive = "true";
    
    /**
     * Mode values for checkinPageOperation; run() builds the full page in mode 0, only the listed
     * expanded nodes in mode 1, and no page at all in mode 2.
     */
    private final int CHECKIN_PAGE_CREATION = 0;
    private final int CHECKIN_EXPAND_NODE_CREATION = 1;
    private final int CHECKIN_RECOGNITION = 2;
    private int checkinPageOperation = CHECKIN_PAGE_CREATION;
    
    
    /**
     * Cad ids whose status is NEW, MODIFIED or MODIFIED_TYPECHANGE; a non-empty list switches on
     * the new-or-modified tab.
     */
    private Vector      newOrModifiedNodesVector = new Vector();

    /**
     * Full-page constructor: keeps the packet, resolves case sensitivity and the default custom
     * table, and selects CHECKIN_PAGE_CREATION. When xmlDocument is null, isCaseSensitive keeps
     * its initial "true".
     */
    public MCADCheckinPageCreator(Context context, MCADIntegrationSessionData integSessionData, String integrationName, IEFXmlNode xmlDocument) throws Exception
    {
    	this.integSessionData = integSessionData;
    	this.integrationName  = integrationName;
    	this.logger           = integSessionData.getLogger();
    	this.util             = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
    	this.configUIUtil     = new IEFConfigUIUtil(context, integSessionData, integrationName);
    	this.localConfigObject = integSessionData.getLocalConfigObject();
    	
    	// A missing local config is only logged here; run() fetches it again before building.
    	if (localConfigObject == null)
    	{
    		logger.log("[MCADCheckinPageCreator.MCADCheckinPageCreator] Failed to get Local Config Object", MCADLogger.ERROR);
    	}   	

    	this.xmlDocument = xmlDocument;

    	// The packet attribute wins; null or empty falls back to the session's system flag, e.g. a
    	// missing attribute on a case-sensitive system gives "true".
    	if(null != xmlDocument){
    		isCaseSensitive = xmlDocument.getAttribute("casesensitive");
    		if(isCaseSensitive == null || "".equals(isCaseSensitive)) {
    			isCaseSensitive = String.valueOf(integSessionData.isSystemCaseSensitive());
    		}
    	}
    	
    	// The table name comes from the UI configuration for the "Checkin" page.
    	defaultCustomTable = configUIUtil.getDefaultCustomTableName(integrationName, "Checkin", integSessionData);
    	checkinPageOperation = CHECKIN_PAGE_CREATION;
    	contextForRun = context;
    }
    
    /**
     * Expand-node constructor: additionally keeps the cad id to node ids table and the
     * assigned-folder table from the earlier page, and selects CHECKIN_EXPAND_NODE_CREATION.
     */
    public MCADCheckinPageCreator(Context context, MCADIntegrationSessionData integSessionData, String integrationName, IEFXmlNode xmlDocument, Hashtable expandedObjectIDNodeIDsTable , Hashtable nodeDataTable, String defaultCustomTable, Hashtable assignedFolderInfTable) throws Exception
    {
    	this.integSessionData = integSessionData;
    	this.integrationName  = integrationName;
    	this.logger           = this.integSessionData.getLogger();
    	this.configUIUtil     = new IEFConfigUIUtil(context, integSessionData, integrationName);
    	this.util             = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
    	this.xmlDocument      = xmlDocument;
    	this.expandedObjectIDNodeIDsTable = expandedObjectIDNodeIDsTable;    	
    	this.assignedFolderInfTable = assignedFolderInfTable;
    	this.localConfigObject = integSessionData.getLocalConfigObject();
    	
    	if(null != xmlDocument){
    		isCaseSensitive = xmlDocument.getAttribute("casesensitive");
    		if(isCaseSensitive == null || "".equals(isCaseSensitive)) {
    			isCaseSensitive = String.valueOf(integSessionData.isSystemCaseSensitive());
    		}
    	}
    	
    	if (localConfigObject == null)
    	{
    		logger.log("[MCADCheckinPageCreator.MCADCheckinPageCreator] Failed to get Local Config Object", MCADLogger.ERROR);
    	}
    	    	
		// A caller-supplied table name is kept unless it is null or empty, in which case the
		// configured default is looked up.
		if (defaultCustomTable!= null && !defaultCustomTable.equals(""))
		{
			this.defaultCustomTable = defaultCustomTable;	
		}
		else
		{
			this.defaultCustomTable = configUIUtil.getDefaultCustomTableName(integrationName, "Checkin", integSessionData);
		}
		
    	checkinPageOperation = CHECKIN_EXPAND_NODE_CREATION;
    	contextForRun = context;
    }
    
    /**
     * Recognition-mode constructor: keeps no packet, so xmlDocument stays null and run() only
     * prepares configuration, matrix data and the helper without building a page.
     */
    public MCADCheckinPageCreator(Context context, MCADIntegrationSessionData integSessionData, String integrationName, Vector vect, String defCustomTable, String getState) throws Exception
    {
    	this.integSessionData = integSessionData;
    	this.integrationName  = integrationName;
    	this.logger           = integSessionData.getLogger();
    	this.util             = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
    	this.configUIUtil     = new IEFConfigUIUtil(context, integSessionData, integrationName);
    	this.localConfigObject = integSessionData.getLocalConfigObject();
    	
    	if (localConfigObject == null)
    	{
    		logger.log("[MCADCheckinPageCreator.MCADCheckinPageCreator] Failed to get Local Config Object", MCADLogger.ERROR);
    	}   	
    	
		// Same rule as the expand-node constructor: a non-empty caller table name wins over the
		// configured default.
		if (defCustomTable!= null && !defCustomTable.equals(""))
		{
			this.defaultCustomTable = defCustomTable;	
		}
		else
		{
			this.defaultCustomTable = configUIUtil.getDefaultCustomTableName(integrationName, "Checkin", integSessionData);
		}
		
    	checkinPageOperation = CHECKIN_RECOGNITION;
    	contextForRun = context;    	
    }

	@Override
    public void run()
	{
		try
		{
			// Every path through run() ends this transaction: commit after a successful build,
			// abort in the catch block.
			util.startReadOnlyTransaction(contextForRun);			
			globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, contextForRun);
			// A null global config is only logged here; reading the EBOM registry TNR below then
			// throws, and the catch block reports the failure.
			if (globalConfigObject == null)
			{
				logger.log("[MCADCheckinPageCreator.MCADCheckinPageCreator] Failed to get Global Config Object", MCADLogger.ERROR);
			}			
			localConfigObject = integSessionData.getLocalConfigObject();
			if (localConfigObject == null)
			{
				logger.log("[MCADCheckinPageCreator.MCADCheckinPageCreator] Failed to get Local Config Object", MCADLogger.ERROR);
			}
			serverGeneralUtil = new MCADServerGeneralUtil(contextForRun, integSessionData, integrationName);
			
			// The TNR is split on '|' into type, name and revision, e.g. "T|N|R" gives three
			// tokens; fewer than three leaves ebomConfigObj null and disables the EBOM-based
			// checks.
			String ebomRegTNR = globalConfigObject.getEBOMRegistryTNR();
            StringTokenizer st = new StringTokenizer(ebomRegTNR, "|");
            
            if( st.countTokens() >= 3)
            {
                String ebomobjType = (String)st.nextElement();				
                String ebomobjName = (String)st.nextElement();				
                String ebomobjRevision = (String)st.nextElement();	
                ebomConfigObj =  new IEFEBOMConfigObject(contextForRun , ebomobjType , ebomobjName, ebomobjRevision );
            }

			// The matrix data must exist before either build path, since buildData and
			// buildDataForExpandedNodes populate and read it.
			createCheckinPageMatrixData();
			
			String paramTypes[] = {"matrix.db.Context", "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData", "java.lang.String"};
			Object arguments[]  = {contextForRun, integSessionData, integrationName};
    		// The helper is instantiated by class name through the custom class factory with the
    		// server registry, using the three-argument signature listed in paramTypes.
    		checkinPageHelper = (MCADCheckinPageHelper)DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.server.beans.checkin.MCADCheckinPageHelper", paramTypes, arguments, integSessionData.getServerRegistry());

            // Only the two build modes create a page object and set serverResponse; recognition
            // mode leaves serverResponse unset.
            if(checkinPageOperation == CHECKIN_PAGE_CREATION)
            {
                this.checkinPageObject = (IEFCheckinPage)DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.ui.IEFCheckinPage", new String[] {}, new Object[] {}, integSessionData.getServerRegistry());
				buildData(contextForRun);
				serverResponse = checkinPageObject;
            }
            else if(checkinPageOperation == CHECKIN_EXPAND_NODE_CREATION)
            {
                this.checkinPageObject = (IEFCheckinPage)DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.ui.IEFCheckinPage", new String[] {}, new Object[] {}, integSessionData.getServerRegistry());
				buildDataForExpandedNodes(contextForRun);
				serverResponse = checkinPageObject;
			}
			
			util.commitReadOnlyTransaction(contextForRun);
			this.isSuccessful = true;						
		}
		catch(Throwable t)
		{
			logger.printStackTrace(t);
			isSuccessful = false;
			logger.log("[MCADCheckinPageCreator.run] Failed while creating checkin page content. Error :" + t.getMessage(), MCADLogger.ERROR);
			util.abortReadOnlyTransaction(contextForRun);
			
       		// The expand-node mode reports a different message key from full page creation; the
       		// key is also passed to build the error code.
       		String errorMessageKey = "IEF0032200042";	
       		if (checkinPageOperation == CHECKIN_EXPAND_NODE_CREATION)
       		{
       			errorMessageKey = "IEF0032200149";
       		}
       		
       		errorMessage =  MCADServerException.getErrorMessage(integSessionData.getStringResource("mcadIntegration.Server.Message." + errorMessageKey), t); 			
			errorCode = MCADServerException.getErrorCode(errorMessageKey, t);
		}
		finally
		{
			// Set in finally so completion is signalled whatever the outcome.
			this.isCompleted = true;
		}
	}

	/**
	 * Creates a fresh matrix-data object and stores it in the field; the argument order must match
	 * paramTypes, with "checkin" as the fifth argument and the case-sensitivity string last.
	 */
	private void createCheckinPageMatrixData()  throws Exception
	{
	 		String paramTypes[] = {"matrix.db.Context", "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData", "java.lang.String", "java.lang.String", "java.lang.String", "java.lang.String"};
			Object arguments[]  = {contextForRun, integSessionData, integrationName, this.defaultCustomTable, "checkin",this.isCaseSensitive};
			checkinPageMatrixData = (MCADCheckinPageMatrixData)DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.server.beans.checkin.MCADCheckinPageMatrixData", paramTypes, arguments, integSessionData.getServerRegistry());
	}
	
	/**
	 * lockUnlockInfo is '|'-separated with ten tokens in this order: identity, type, name,
	 * revision, intended status, cad id, name, cad version, cad type, latest-revision flag, e.g.
	 * "i|T|N|A|unlocked|c1|N|B|T|false". The tokens are read before the try block, so a short
	 * string fails outside it. The returned table always has "result"; on success it also has
	 * LockedBy, ObjectLockStatus, LatestRevision and, when available, NamedTable.
	 */
	public Hashtable lockObject(Context context, String integName, String lockUnlockInfo)
	{
		Hashtable matrixObjectLockStatus = new Hashtable();
		String lockObjectResult = "";
		if (localConfigObject.isTurnDebugOn())
			logger.log("[MCADCheckinPageCreator.lockObject]...", MCADLogger.DEBUG);
			
		Enumeration e = MCADUtil.getTokensFromString(lockUnlockInfo, "|");		
		
		String identity = (String)e.nextElement();
		String matrixType = (String)e.nextElement();
		String matrixName = (String)e.nextElement();
		String matrixRevision = (String)e.nextElement();
		String intendedStatus = (String)e.nextElement();
		String cadObjectID = (String)e.nextElement();
		String name = (String)e.nextElement();
		String cadVersion = (String)e.nextElement();
		String cadType = (String)e.nextElement();		
		String isLatestRevision = (String)e.nextElement();
		String type = matrixType;
		
		IEFXmlNode nodeFromCadObjectsTable = (IEFXmlNode)cadIDCadObjectsTable.get(cadObjectID);
		
		try
		{
			// A latest-revision request is handed off entirely to lockLatestRevObject, whose table
			// is returned as is.
			if(isLatestRevision.equals("true"))
			{
				return lockLatestRevObject(context , lockUnlockInfo);
			}
			globalConfigObject = integSessionData.getGlobalConfigObject(integName, context);
			serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, integName);
			
			// With cad version "Next" no object is opened here, so "result" comes back empty.
			if(!cadVersion.equalsIgnoreCase("Next"))
			{
				// The business object is addressed by type, name and the cad version used as
				// revision, with an empty vault.
				BusinessObject matrixBusObj = new BusinessObject(type,matrixName,cadVersion,"");
				matrixBusObj.open(context);
				MCADBrowserLockUnlockHandler browserLockUnlockHandler = new MCADBrowserLockUnlockHandler(context, integSessionData, integName);
				boolean isLock = false;
				// The intended status names the current state: "unlocked" or "unlockedNotActive"
				// asks for a lock, any other value asks for an unlock.
				if(intendedStatus.equalsIgnoreCase("unlocked") || intendedStatus.equalsIgnoreCase("unlockedNotActive"))
				{
					isLock = true;
				}
				lockObjectResult = browserLockUnlockHandler.doLockUnlock(context, matrixBusObj.getObjectId(), isLock);
	
				// Only a result beginning with "true" counts as success; otherwise just the raw
				// result string is returned.
				if(lockObjectResult.startsWith("true"))
				{
					String status = "";
					// Mapping for a lock: unlocked becomes locked and unlockedNotActive becomes
					// lockedNotActive, with the current user as locker; the unlock branch maps the
					// other way and clears the locker.
					if(isLock)
					{
						if(intendedStatus.equalsIgnoreCase("unlocked"))
							status = "locked";
						else if (intendedStatus.equalsIgnoreCase("unlockedNotActive"))
							status = "lockedNotActive";
						
						matrixObjectLockStatus.put("LockedBy",context.getUser());
						matrixObjectLockStatus.put("ObjectLockStatus",status);
					}
					else
					{
						if(intendedStatus.equalsIgnoreCase("locked"))
							status = "unlocked";
						else if (intendedStatus.equalsIgnoreCase("lockedNotActive"))
							status = "unlockedNotActive";
						
						matrixObjectLockStatus.put("LockedBy","");
						matrixObjectLockStatus.put("ObjectLockStatus",status);
					}
					
				   	// A new matrix-data object is created before the stream lock information is
				   	// read for the changed object.
				   	createCheckinPageMatrixData();
		
					Vector curTypesList = new Vector();
					matrixObjectLockStatus.put("LatestRevision",util.getLatestRevisionString(context, matrixType, matrixName));
					String isActive = "false";
					// The flag passed as isActive is "true" only for the two NotActive statuses,
					// e.g. "lockedNotActive" gives "true" and "locked" gives "false".
					if ((intendedStatus.equalsIgnoreCase("unlockedNotActive")) || (intendedStatus.equalsIgnoreCase("lockedNotActive")))
					{
						isActive="true";
					}
					IEFNamedTable funcTable = checkinPageMatrixData.getStreamLockInfoTable(context, matrixType, matrixName, cadVersion, curTypesList, isActive, new StringBuffer(), nodeFromCadObjectsTable);
					if(funcTable != null)
						matrixObjectLockStatus.put("NamedTable",funcTable);
				}
			}
			if (localConfigObject.isTurnDebugOn())
				logger.log("[MCADCheckinPageCreator.lockObject]... result: " + lockObjectResult, MCADLogger.DEBUG);
		}
		catch(Exception ex)
		{
			logger.log("[MCADCheckinPageCreator.lockObject]... Error: " + ex.getMessage(), MCADLogger.ERROR);
			logger.printStackTrace(ex);
			// Failures are reported as "false|" followed by the exception message, the same shape
			// that doLockUnlock uses.
			lockObjectResult = "false|" + ex.getMessage();
		}
		matrixObjectLockStatus.put("result", lockObjectResult);
		return matrixObjectLockStatus;
	}
	
	/**
	 * Same ten-token input as lockObject, but works on the latest revision of the type and name:
	 * it locks it when unlocked and unlocks it when locked by the current user. It refuses when
	 * the object is locked by someone else.
	 */
	Hashtable lockLatestRevObject(Context context , String lockUnlockInfo)
	{
		Hashtable matrixObjectLockStatus = new Hashtable();
		String lockObjectResult = "";
		
		Enumeration e = MCADUtil.getTokensFromString(lockUnlockInfo, "|");
	
		String identity = (String)e.nextElement();
		String matrixType = (String)e.nextElement();
		String matrixName = (String)e.nextElement();
		String matrixRevision = (String)e.nextElement();
		String intendedStatus = (String)e.nextElement();
		String cadObjectID = (String)e.nextElement();
		String name = (String)e.nextElement();
		String cadVersion = (String)e.nextElement();
		String cadType = (String)e.nextElement();		
		String isLatestRevision = (String)e.nextElement();
			  
		IEFXmlNode nodeFromCadObjectsTable = (IEFXmlNode)cadIDCadObjectsTable.get(cadObjectID);
		
		try
		{
			globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, context);
			serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);
			String type = matrixType;
			// The cad version is ignored for the lookup; the latest revision string decides which
			// object is opened.
			String latestRevision = util.getLatestRevisionString(context , type  , matrixName);					
			BusinessObject matrixBusObj = new BusinessObject(type,matrixName,latestRevision,"");
			matrixBusObj.open(context);
			boolean isLocked = matrixBusObj.isLocked(context);
			String lockedByNow = matrixBusObj.getLocker(context).getName();
			
			// A non-empty locker other than the current user ends the call early with a "false|"
			// result naming that locker, and nothing is changed.
			if(lockedByNow != null && !lockedByNow.equals(""))
			{
				if(!lockedByNow.equals(context.getUser()))
				{
					Hashtable resourceMessageVariables = new Hashtable();
					resourceMessageVariables.put("LOCKEDBY", lockedByNow);
					lockObjectResult = "false|" + integSessionData.getStringResource("mcadIntegration.Server.Message.LockStatusLatestRevisionObjectLockedByDifferentUser", resourceMessageVariables);
					matrixObjectLockStatus.put("result", lockObjectResult);
					if (localConfigObject.isTurnDebugOn())
						logger.log("[MCADCheckinPageCreator.lockObject]... result: " + lockObjectResult, MCADLogger.DEBUG);
					return matrixObjectLockStatus;
				}			
			}
			MCADBrowserLockUnlockHandler browserLockUnlockHandler = new MCADBrowserLockUnlockHandler(context, integSessionData, integrationName);

			boolean isLock = false;
			
			// Toggle rule: an unlocked object is locked, an object locked by the current user is
			// unlocked.
			if(!isLocked)
			{
				isLock = true;						
			}
			matrixBusObj.open(context);
			String result1 = browserLockUnlockHandler.doLockUnlock(context, matrixBusObj.getObjectId(), isLock);			
			// On success the table records the new state, the latest revision and the stream lock
			// table, as in lockObject.
			if(result1.startsWith("true"))
			{
				if(isLock)
				{				
					matrixObjectLockStatus.put("LockedBy",context.getUser());
					matrixObjectLockStatus.put("ObjectLockStatus","locked");
				}
				else
				{
					matrixObjectLockStatus.put("LockedBy","");
					matrixObjectLockStatus.put("ObjectLockStatus","unlocked");
				}
				matrixObjectLockStatus.put("LatestRevision",latestRevision);
				
				createCheckinPageMatrixData();
	
				Vector curTypesList = new Vector();
				IEFNamedTable funcTable = checkinPageMatrixData.getStreamLockInfoTable(context, type, matrixName, latestRevision, curTypesList, "false", new StringBuffer(), nodeFromCadObjectsTable);
				if(funcTable != null)
					matrixObjectLockStatus.put("NamedTable",funcTable);
			}
			matrixBusObj.close(context);
			// The message says "locked instead" only when the cad version was "Next" and a lock
			// was done; in every other case the "unlocked instead" message is used, with the
			// latest revision filled in.
			if((cadVersion.equals("Next")) && (isLock))
			{
				Hashtable resourceMessageVariables = new Hashtable();
				resourceMessageVariables.put("REVISION", latestRevision);
							
				result1 = "latestRevLockUnlock|" + integSessionData.getStringResource("mcadIntegration.Server.Message.LockStatusLatestRevisionLockedInstead", resourceMessageVariables);			
			}
			else
			{
				Hashtable resourceMessageVariables = new Hashtable();
				resourceMessageVariables.put("REVISION", latestRevision);
				
				result1 = "latestRevLockUnlock|" + integSessionData.getStringResource("mcadIntegration.Server.Message.LockStatusLatestRevisionUnlockedInstead", resourceMessageVariables);
			}
			
			// The returned result always begins with "latestRevLockUnlock|" on this path, whatever
			// doLockUnlock returned; success shows in the presence of LockedBy and
			// ObjectLockStatus.
			lockObjectResult = result1;
			if (localConfigObject.isTurnDebugOn())
				logger.log("[MCADCheckinPageCreator.lockObject]... result: " + lockObjectResult, MCADLogger.DEBUG);			
		}
		catch(Exception ex)
		{
			logger.log("[MCADCheckinPageCreator.lockObject]... Error: " + ex.getMessage(), MCADLogger.ERROR);
			logger.printStackTrace(ex);
			lockObjectResult = "false|" + ex.getMessage();
		}
		matrixObjectLockStatus.put("result", lockObjectResult);
		return matrixObjectLockStatus;
	}

	/**
	 * The order matters: the relationship table is needed by the assembly-structure indexing, the
	 * cad object table must exist before structure nodes look up their types, and the matrix data
	 * must be populated before generatePageData asks for node data.
	 */
	private void buildData(Context context) throws Exception
	{    	

		relIDRelationshipObjectsTable = getRelationshipObjectsTable(xmlDocument);
		structure = getStructureNode(xmlDocument);

		populateCadObjectsTable(xmlDocument);
		populateAssemblyStructCadObjectsTable(xmlDocument);

		checkinPageMatrixData.populateNodeMatrixData(context, cadIDCadObjectsTable, xmlDocument, relIDRelationshipObjectsTable);    
		generatePageData(context);

		if (localConfigObject.isTurnDebugOn())
		{
			logger.log("[MCADCheckinPageCreator.buildData] Checkin Page has been created successfully", MCADLogger.DEBUG);
		}
	}
	
	/**
	 * Fills target type, name and revision into each child element of the given XML in place and
	 * returns the same root. The "createversion" attribute is passed along as the plugin name.
	 * Matrix data is created on first use, and a MatrixException during creation is logged and
	 * handed to MCADServerException.createException.
	 */
	public IEFXmlNode generateTNRForTargetObjects(Context context, IEFXmlNode xmlDocument) throws Exception
	{
		String pluginName = (String) xmlDocument.getAttribute("createversion");
		if(checkinPageMatrixData ==  null)
		{
			try {
				createCheckinPageMatrixData();
			} catch (MatrixException e) {
				logger.logError(e.getMessage());
				MCADServerException.createException(e.getMessage(), e);
			}
		}
		Enumeration e = xmlDocument.elements();
		while(e.hasMoreElements())
		{
			// The child's attribute table is edited by the matrix-data call and then written back
			// onto the child.
			IEFXmlNode child = (IEFXmlNode)e.nextElement();			
			Hashtable childTable = child.getAttributes();
			checkinPageMatrixData.getTNROfTargetObject(context,childTable,pluginName,false);
			child.setAttributes(childTable);
		}
		return xmlDocument;
	}

	/**
	 * Same indexing steps as buildData, but the final stage rebuilds only the nodes listed in
	 * expandedObjectIDNodeIDsTable.
	 */
	private void buildDataForExpandedNodes(Context context) throws Exception
	{
        	
		relIDRelationshipObjectsTable = getRelationshipObjectsTable(xmlDocument);
		structure = getStructureNode(xmlDocument);
		
		populateCadObjectsTable(xmlDocument);
		
		populateAssemblyStructCadObjectsTable(xmlDocument);
		
		checkinPageMatrixData.populateNodeMatrixData(context, cadIDCadObjectsTable, xmlDocument, relIDRelationshipObjectsTable);
		generatePageDataForExpandedNodes(context);

		if (localConfigObject.isTurnDebugOn())
		{
			logger.log("[MCADCheckinPageCreator.buildDataForExpandedNodes] Checkin Page expanded nodes have been created successfully", MCADLogger.DEBUG);
		}
	}

	/**
	 * Creates the root node and dispatches each top-level structure child by class: instance-like
	 * with a familyid goes to the instance builder, family-like to the family builder, anything
	 * else to the plain builder. The children are first reordered with modified objects in front
	 * and duplicates collapsed.
	 */
	private void getNodesAdditionRoutines(Context context) throws MCADException
	{	
		IEFTreeTableNode rootNode = checkinPageObject.createRootNode();
		IEFXmlNode activeNode = (IEFXmlNode) structure.getChildByName("active");		
		
		Vector children = getChildrenSortByModified(activeNode.elements()); 
		for(int debugInd=0; debugInd < children.size(); debugInd++)
		{
            IEFXmlNode topChild = (IEFXmlNode)children.elementAt(debugInd);
            
			IEFXmlNode topParentNode = getXMLNodeFromCADObjectsTable(topChild.getAttribute("cadid"));			
			// A wrong element name is only logged; processing continues with the node that was
			// found.
			if ((topParentNode == null)||(!topParentNode.getName().equals("cadobject")))
			{
				logger.log("[MCADCheckinPageCreator.getNodesAdditionRoutines] Failed to get ParsedXML node from cadobjectlist. Corrupt XML packet.", MCADLogger.ERROR);
			}
						
			String familyID = topChild.getAttribute("familyid");
			
			String cadName = topParentNode.getAttribute("type");
			// The instance route needs both an instance-like type and a familyid on the structure
			// node; an instance-like type without familyid falls through to the family-like check
			// and then the plain builder.
			if ((familyID != null) && globalConfigObject.isTypeOfClass(cadName,"TYPE_INSTANCE_LIKE"))
			{
				addTreeTableNodesForXMLInstanceNode(context, topChild, topParentNode, rootNode, false, null);				
			}
			else if (globalConfigObject.isTypeOfClass(cadName,"TYPE_FAMILY_LIKE"))
			{
				addTreeTableNodesForXMLFamilyNode(context, topChild, topParentNode, rootNode, false, null);
			}			
			else
			{				                
				addTreeTableNodesForXMLNode(context, topChild, topParentNode, null, rootNode, false, null);
			}			
		}		
	}

	/**
	 * For each top-level cad id, every node id recorded for it is rebuilt with replaceType true,
	 * so the page keeps the same node ids and replaces their contents instead of adding new
	 * children.
	 */
	private void getNodesAdditionRoutinesForExpandedNodes(Context context) throws MCADException
	{	
		IEFTreeTableNode rootNode = checkinPageObject.createRootNode();
		IEFXmlNode activeNode = (IEFXmlNode) structure.getChildByName("active");		
		
		Vector children = getChildrenSortByModified(activeNode.elements());       
		for(int debugInd=0; debugInd < children.size(); debugInd++)
		{
            IEFXmlNode topChild = (IEFXmlNode)children.elementAt(debugInd);
            String cadID = topChild.getAttribute("cadid");
			IEFXmlNode topParentNode = getXMLNodeFromCADObjectsTable(cadID);
			if ((topParentNode == null)||(!topParentNode.getName().equals("cadobject")))
			{
				logger.log("[MCADCheckinPageCreator.getNodesAdditionRoutinesForExpandedNodes] Failed to get ParsedXML node from cadobjectlist. Corrupt XML packet.", MCADLogger.ERROR);
			}
						
			String familyID = topChild.getAttribute("familyid");			
			String cadName = topParentNode.getAttribute("type");
			// Each top-level cad id in the active section is expected to have an entry listing its
			// node ids.
			Vector nodesVector = (Vector)expandedObjectIDNodeIDsTable.get(cadID); 
			
			for (int i=0; i<nodesVector.size(); i++)
			{
				String nodeID = (String)nodesVector.elementAt(i);
				// A node id already recorded as the expanded node for this cad id, for example by
				// a recursive call in an earlier iteration, is skipped so it is not rebuilt twice.
				if ((expandedCadObjTreeTableNodesTable.containsKey(cadID)) && ((IEFTreeTableNode)expandedCadObjTreeTableNodesTable.get(cadID)).nodeID.equals(nodeID))
				{		
					continue;
				}
				if ((familyID != null) && globalConfigObject.isTypeOfClass(cadName,"TYPE_INSTANCE_LIKE"))
				{
					addTreeTableNodesForXMLInstanceNode(context, topChild, topParentNode, rootNode, true, nodeID);					
				}
				else if (globalConfigObject.isTypeOfClass(cadName,"TYPE_FAMILY_LIKE"))
				{
					addTreeTableNodesForXMLFamilyNode(context, topChild, topParentNode, rootNode, true, nodeID);
				}
				else
				{					
					addTreeTableNodesForXMLNode(context, topChild, topParentNode, null, rootNode, true, nodeID);
				}
			}
		}			
	}

	/**
	 * Creates the tree node for one plain object and, on its first expansion, recurses into its
	 * cadobject children. A later occurrence of an already expanded cad id becomes a replica with
	 * no children. Any failure is rewrapped as IEF0032200161 with the CAD type and name.
	 */
	private void addTreeTableNodesForXMLNode(Context context, IEFXmlNode structureNode, IEFXmlNode cadObjectXml, IEFXmlNode familyNode, IEFTreeTableNode parentTreeNode, boolean replaceType, String replaceID) throws MCADException
	{
		String direction = "TopDown";
		String type = "";
		String name = "";
		try 
		{
			if (localConfigObject.isTurnDebugOn())
			{
				logger.log("[MCADCheckinPageCreator.addTreeTableNodesForXMLNode] Parsed XML Node is:" + cadObjectXml.getXmlString(), MCADLogger.DEBUG);
			}
			String cadObjectID = cadObjectXml.getAttribute("cadid");
			type = cadObjectXml.getAttribute("type");
			name = cadObjectXml.getAttribute("name");
			
			IEFTreeTableNode treeNode = getTreeTableNode(context, cadObjectXml, structureNode, familyNode, parentTreeNode, replaceType, replaceID, direction);
	
			// The check runs after the node is created, so every occurrence appears in the tree;
			// only the first expanded occurrence gets children.
			if (isCadObjectAlreadyExpanded(cadObjectID)) 
			{
				addReplicatedNodeID(treeNode);
				return;
			}
			// Recording here overwrites any earlier entry whose node had no children, since
			// isCadObjectAlreadyExpanded ignores such nodes.
			expandedCadObjTreeTableNodesTable.put(cadObjectID, treeNode);
		
			// Below the root, assembly-like objects may take their children from the stored
			// assembly structure according to the relationship's structureview.
			if (parentTreeNode != checkinPageObject.getRootNode()) 
			{ 
				if (globalConfigObject.isTypeOfClass(type, "TYPE_ASSEMBLY_LIKE")) 
				{
					structureNode = getAssemblyStructureNode(structureNode);
				}
			}
			
			if (structureNode == null) 
			{
				return;
			}
			
			// Cycle guard: while an object's children are being walked its cad id is on the path,
			// so an object nested inside itself gets a node but is not expanded again.
			if (!alreadyExpandedNodesInPath.contains(cadObjectID)) 
			{
				alreadyExpandedNodesInPath.add(cadObjectID);
				Vector children = getChildrenSortByModified(structureNode.elements()); 
				for(int count=0; count < children.size(); count++)
				{
					IEFXmlNode child = (IEFXmlNode)children.elementAt(count);
					if(child.getName().equals("cadobject")) 
					{
						String cID = child.getAttribute("cadid");
						IEFXmlNode cadObjXML = (IEFXmlNode)getXMLNodeFromCADObjectsTable(cID);
						if ((cadObjXML == null)||(!cadObjXML.getName().equals("cadobject")))
						{
							logger.log("[MCADCheckinPageCreator.getNodesAdditionRoutines] Failed to get ParsedXML node from cadobjectlist. Corrupt XML packet.", MCADLogger.ERROR);
						}
						//Check whether this node is a family, instance, or assembly.
						String familyID = child.getAttribute("familyid");
						String cadName = cadObjXML.getAttribute("type");

						// Three routes: instance with familyid, instance without familyid
						// (recorded as an instance of this object and added as plain with the
						// current family passed on), and everything else as plain with no family.
						if ((familyID != null) && globalConfigObject.isTypeOfClass(cadName,"TYPE_INSTANCE_LIKE"))
						{
							addTreeTableNodesForXMLInstanceNode(context, child, cadObjXML, treeNode, false, null);
						}
						else if (globalConfigObject.isTypeOfClass(cadName,"TYPE_INSTANCE_LIKE"))
						{
							addInstanceIdForFamilyHierarchy(cID, cadObjectID);
							addTreeTableNodesForXMLNode(context, child, cadObjXML, familyNode, treeNode, false, null);
						}
						else
						{
							addTreeTableNodesForXMLNode(context, child, cadObjXML, null, treeNode, false, null);
						}
					}
				}
			
				alreadyExpandedNodesInPath.remove(cadObjectID);     
			}
		} 
		catch (Exception e) 
		{
			Hashtable resourceMessageVariables = new Hashtable();
			resourceMessageVariables.put("CADTYPE", type);
			resourceMessageVariables.put("NAME", name);
			
			MCADServerException.createManagedException("IEF0032200161", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200161", resourceMessageVariables), e);
		}
	}

	/**
	 * Builds a family-like object from its node in the "family" section rather than from the
	 * active structure, so its children are the family's members. Each cadobject child is recorded
	 * as an instance of this family and added as a plain node with the family XML, which appends
	 * "(familyName)" to the child's display name.
	 */
	private void addTreeTableNodesForXMLFamilyNode(Context context, IEFXmlNode structureNode, IEFXmlNode cadObjectXml, IEFTreeTableNode parentTreeNode, boolean replaceType, String replaceID) throws MCADException
	{
		String type = "";
		String name = "";
		try 
		{
			String cadObjectID = structureNode.getAttribute("cadid");

			type = cadObjectXml.getAttribute("type");
			name = cadObjectXml.getAttribute("name");
			// The family-section node is looked up by the family's own cad id and is used both for
			// the relationship data of the family node and as the source of its children.
			IEFXmlNode familyStructNode = (IEFXmlNode)familyIDFamilyStructNodeTable.get(cadObjectID);
			IEFXmlNode familyXML = getXMLNodeFromCADObjectsTable(cadObjectID);

			if (localConfigObject.isTurnDebugOn())
			{
				logger.log("[MCADCheckinPageCreator.addTreeTableNodesForXMLFamilyNode] Got family node from family structure. Family name :" + familyXML.getAttribute("name"), MCADLogger.DEBUG);
			}
			
			IEFTreeTableNode treeNode = getTreeTableNode(context, familyXML, familyStructNode, null, parentTreeNode, replaceType, replaceID, "TopDown");

			if (isCadObjectAlreadyExpanded(cadObjectID)) 
			{
				addReplicatedNodeID(treeNode);
				return;
			}
			expandedCadObjTreeTableNodesTable.put(cadObjectID, treeNode);
		
			Vector children = getChildrenSortByModified(familyStructNode.elements()); 
			for(int i=0; i < children.size(); i++)
			{
				IEFXmlNode structureChild = (IEFXmlNode)children.elementAt(i);
				if(structureChild.getName().equals("cadobject")) 
				{
					String cadID = structureChild.getAttribute("cadid");
					
					IEFXmlNode childXML = (IEFXmlNode)getXMLNodeFromCADObjectsTable(cadID);
					if ((childXML == null)||(!childXML.getName().equals("cadobject")))
					{
						logger.log("[MCADCheckinPageCreator.getNodesAdditionRoutines] Failed to get ParsedXML node from cadobjectlist. Corrupt XML packet.", MCADLogger.ERROR);
					}
								
					addInstanceIdForFamilyHierarchy(cadID , cadObjectID);
					addTreeTableNodesForXMLNode(context, structureChild, childXML, familyXML, treeNode, false, null);
				}
			}
		
			if (localConfigObject.isTurnDebugOn())
			{
				logger.log("[MCADCheckinPageCreator.addTreeTableNodesForXMLFamilyNode] Completed reading structure for assembly instance.", MCADLogger.DEBUG);
			}
		} 
		catch (Exception e) 
		{

			Hashtable resourceMessageVariables = new Hashtable();
			resourceMessageVariables.put("CADTYPE", type);
			resourceMessageVariables.put("NAME", name);
		
			MCADServerException.createManagedException("IEF0032200161", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200161", resourceMessageVariables), e);
		}
	}

	/**
	 * Builds the node for an instance. It first finds the instance inside its family's structure,
	 * then creates the node under the given parent. For expandable assembly instances it adds the
	 * instance's own non-family children. Finally it walks up the family structure to add the
	 * owning family or parent instance and its other members below this node.
	 */
	private void addTreeTableNodesForXMLInstanceNode(Context context, IEFXmlNode structureNode, IEFXmlNode cadObjectXml, IEFTreeTableNode parentTreeNode, boolean replaceType, String replaceID) throws MCADException
	{
		String cadObjectID  = "";
		String familyID     = "";
		String type = "";
		String name = "";
		String expandable = ""; 
		 
		try 
		{
			cadObjectID = structureNode.getAttribute("cadid");
			familyID = structureNode.getAttribute("familyid");
			type = cadObjectXml.getAttribute("type");
			name = cadObjectXml.getAttribute("name");
            expandable = cadObjectXml.getAttribute("expandable");
            
			IEFXmlNode familyStructNode = null;
			IEFXmlNode instanceNodeInFamilyStructure = null;
			IEFXmlNode familyXML = null;

			// The family structure and family XML are both looked up by the structure node's
			// familyid.
			familyStructNode = (IEFXmlNode)familyIDFamilyStructNodeTable.get(familyID);
			familyXML = getXMLNodeFromCADObjectsTable(familyID);

			if (localConfigObject.isTurnDebugOn())
			{
				logger.log("[MCADCheckinPageCreator.addTreeTableNodesForXMLInstanceNode] Got family node from family structure. Family name : " + familyXML.getAttribute("name"), MCADLogger.DEBUG);
			}
			
			Enumeration childrenEnum = familyStructNode.getChildrenByName("cadobject");
			// Searches each top-level member of the family for the instance and stops at the first
			// match; when none is found the next line fails and the catch reports IEF0032200161.
			while(childrenEnum.hasMoreElements() && (instanceNodeInFamilyStructure == null))
			{
			 	IEFXmlNode familyStructChild = (IEFXmlNode)childrenEnum.nextElement();
			 	instanceNodeInFamilyStructure = getInstanceStructNodeFromFamilyStructure(familyStructChild, cadObjectID, type);
			}
			String cadID = instanceNodeInFamilyStructure.getAttribute("cadid");

			if (localConfigObject.isTurnDebugOn())
			{
				logger.log("[MCADCheckinPageCreator.addTreeTableNodesForXMLInstanceNode] Got instance node from family structure. Instance cadid :" + cadID, MCADLogger.DEBUG);
			}
            
		    String direction = "TopDown";
              
			// The family XML is passed so that the display name becomes "instance(family)" and the
			// node data records the family as parent.
			IEFTreeTableNode treeNode = getTreeTableNode(context, cadObjectXml, structureNode, familyXML, parentTreeNode, replaceType, replaceID, direction);

			if (isCadObjectAlreadyExpanded(cadObjectID)) 
			{
				addReplicatedNodeID(treeNode);
				return;
			}
			expandedCadObjTreeTableNodesTable.put(cadObjectID, treeNode);	
			
			//If an assembly instance (parent) has a structure, 
			//add its child directly under this instance without adding shadow node of whole structure.			
			if (isAssemblyInstanceNodeExpandable(structureNode, cadObjectXml))
			{
				// The cycle guard is keyed by the cad id of the instance's copy inside the family
				// structure, which matches the instance's cad id ignoring case.
				if (!alreadyExpandedNodesInPath.contains(cadID)) 
				{
					alreadyExpandedNodesInPath.add(cadID);
					// filterEnabled true adds only children whose relationship class is not
					// FamilyLike, so nested instances are not added here but by the
					// family-structure walk below.
					addTreeTableNodesForXMLInstanceStructureNode(context, instanceNodeInFamilyStructure, familyXML, treeNode, false, null, true);

					if (localConfigObject.isTurnDebugOn())
					{
						logger.log("[MCADCheckinPageCreator.addTreeTableNodesForXMLInstanceNode] Completed reading structure for assembly instance.", MCADLogger.DEBUG);
					}
					alreadyExpandedNodesInPath.remove(cadID);
				}
			}
           
       	// expand starts true; expandable "true" turns it off, and any value other than null or
       	// "false" also turns it off for assembly-like types. For example expandable="true" gives
       	// false, and the family chain built below is then detached from this node.
       	boolean expand = true;
       	if(expandable != null && !(expandable.equalsIgnoreCase("false")))
       	{
           	if(expandable.equalsIgnoreCase("true"))
           	{
	           	expand = false;
            }
            else if(globalConfigObject.isTypeOfClass(type, "TYPE_ASSEMBLY_LIKE"))    								
            {
       			expand = false;
    		}

       	}

			addTreeTableNodesForXMLFamilyStructureNode(context, instanceNodeInFamilyStructure, familyXML, treeNode, false, null, expand);
		} 
		catch (Exception e) 
		{		
			Hashtable resourceMessageVariables = new Hashtable();
			resourceMessageVariables.put("CADTYPE", type);
			resourceMessageVariables.put("NAME", name);
			
			MCADServerException.createManagedException("IEF0032200161", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200161", resourceMessageVariables), e);
		}
	}

	
	/**Decides whether a parent instance node is expanded as a tree table node. If the structureview
	   of its relationship is none, the parent instance node is not expanded.
	  @param	structureNode the instance structure node, parentXML the instance XML node
	  @return boolean - expandable.**/
	private boolean isAssemblyInstanceNodeExpandable(IEFXmlNode structureNode, IEFXmlNode parentXML)
	{
		// Only assembly-like types are ever judged not expandable; any other type returns true
		// without looking at relationships.
		boolean expandable = true;	
		String type = parentXML.getAttribute("type");
		
		if(globalConfigObject.isTypeOfClass(type, "TYPE_ASSEMBLY_LIKE"))				
		{
			IEFXmlNode relationShipNode = (IEFXmlNode)structureNode.getChildByName("relationship"); 
			if (relationShipNode !=null)
			{
				IEFXmlNode rootNode = (IEFXmlNode)relIDRelationshipObjectsTable.get(relationShipNode.getAttribute("rid"));		
				String view =  rootNode.getAttribute("structureview");
				if (view != null)
				{
					if (view.equalsIgnoreCase("none"))
					{
						expandable = false;
					}
				}
			}
		}
		
		return expandable;
	}
	
	/**
	 * Adds the children of an instance's structure node under parentTreeNode, keeping only
	 * relationship classes allowed by filterEnabled. The structure node's own cad id serves as the
	 * family for instance-like children without a familyid.
	 */
	private void addTreeTableNodesForXMLInstanceStructureNode(Context context, IEFXmlNode structureNode, IEFXmlNode familyXML, IEFTreeTableNode parentTreeNode, boolean replaceType, String replaceID, boolean filterEnabled) throws MCADException	
	{
		String cadID = structureNode.getAttribute("cadid");
		Vector children = getChildrenSortByModified(structureNode.elements());

		for(int i=0; i < children.size(); i++)
		{
			IEFXmlNode structureChild = (IEFXmlNode)children.elementAt(i);
            
            String cadRelName = "";
            String cadRelClass = "";
            
            // Read the relationship name from the relationship node of the structure child.
            IEFXmlNode relationShipNode = (IEFXmlNode)structureChild.getChildByName("relationship"); 
            // The relationship reference is resolved through the rid table to read the CAD
            // relationship name; a child without a relationship element is reported through
            // managed exception IEF0002100068.
            if (relationShipNode !=null)
            {
                IEFXmlNode rootNode = (IEFXmlNode)relIDRelationshipObjectsTable.get(relationShipNode.getAttribute("rid"));		
				cadRelName = rootNode.getAttribute("cadrelationship");
			}
			else
			{
				if (localConfigObject.isTurnDebugOn())
				{
					logger.log("[MCADCheckinPageCreator.addTreeTableNodesForXMLInstanceStructureNode] Relationship entry is missing for the cadobject in checkout packet.", MCADLogger.DEBUG);
				}
				MCADServerException.createManagedException("IEF0002100068", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002100068"), null);
			}

            // The configured class of the relationship decides the filter below, e.g. a
            // relationship whose class is "FamilyLike" is kept only when filterEnabled is false.
            cadRelClass = globalConfigObject.getRelationshipClass(cadRelName);					

			//if filterEnabled is true then only those children nodes are added whose 
			//relationship is not of FamilyLike class. When this flag is false then the opposite happens.
			if( ((!filterEnabled) || (!cadRelClass.equals("FamilyLike")))
				&& ((filterEnabled) || (cadRelClass.equals("FamilyLike"))) )
			{            
				// Only cadobject children get nodes; other element names are skipped.
				if(structureChild.getName().equals("cadobject"))			
				{
					String childCadID = structureChild.getAttribute("cadid");
					IEFXmlNode cadObjectXml = (IEFXmlNode)getXMLNodeFromCADObjectsTable(childCadID);
					if ((cadObjectXml == null)||(!cadObjectXml.getName().equals("cadobject")))
					{
						logger.log("[MCADCheckinPageCreator.getNodesAdditionRoutines] Failed to get ParsedXML node from cadobjectlist. Corrupt XML packet.", MCADLogger.ERROR);
					}

					String familyID = structureChild.getAttribute("familyid");
					String cadName  = cadObjectXml.getAttribute("type");
					if ((familyID != null) && globalConfigObject.isTypeOfClass(cadName, "TYPE_INSTANCE_LIKE"))
					{
						addTreeTableNodesForXMLInstanceNode(context, structureChild, cadObjectXml, parentTreeNode, replaceType, replaceID);
					}
					else if (globalConfigObject.isTypeOfClass(cadName, "TYPE_INSTANCE_LIKE"))
					{
						// An instance-like child without a familyid is recorded as an instance of
						// the structure's cad id and added as a plain node carrying familyXML.
						addInstanceIdForFamilyHierarchy(childCadID , cadID);
						addTreeTableNodesForXMLNode(context, structureChild, cadObjectXml, familyXML, parentTreeNode, replaceType, replaceID);
					}
					else
					{
						addTreeTableNodesForXMLNode(context, structureChild, cadObjectXml, null, parentTreeNode, replaceType, replaceID);
					}
				}
			}
		}

		if (localConfigObject.isTurnDebugOn())
		{
			logger.log("[MCADCheckinPageCreator.addTreeTableNodesForXMLInstanceStructureNode] Completed reading structure for assembly instance.", MCADLogger.DEBUG);
		}
	}

	/**
	 * Depth-first search for the structure node whose cad id equals instanceCadID, ignoring case;
	 * returns null when not found. It descends only into nodes whose object type equals
	 * instanceType (ignoring case) and that have no familyid. Example: family F holds instance I1
	 * of type T with nested I2; searching for I2 with type T misses I1, then descends into I1
	 * because it is type T without familyid, and returns I2.
	 */
	private IEFXmlNode getInstanceStructNodeFromFamilyStructure(IEFXmlNode structNode, String instanceCadID, String instanceType) throws MCADException

	{
		IEFXmlNode resultNode = null;
		String cadId = structNode.getAttribute("cadid");
		if (instanceCadID.equalsIgnoreCase(cadId))
		{
			resultNode = structNode;
		}
		else
		{
			IEFXmlNode parsedXMLNode = getXMLNodeFromCADObjectsTable(cadId);
			String nodeType = parsedXMLNode.getAttribute("type");
			String familyID = structNode.getAttribute("familyid");
				
			if (nodeType.equalsIgnoreCase(instanceType) && (familyID == null))
			{
				Enumeration enum2 = structNode.getChildrenByName("cadobject");
				while(enum2.hasMoreElements() && (resultNode == null))
				{
					IEFXmlNode nodeXML = (IEFXmlNode)enum2.nextElement();
					resultNode = getInstanceStructNodeFromFamilyStructure(nodeXML, instanceCadID, instanceType);
				}
			}
		}
		return resultNode;
	}

	/**
	 * Walks upward from pathNode: its parent (the family or a parent instance) becomes a BottomUp
	 * node under parentTreeNode, the parent's other members are added under that node, and the
	 * walk repeats from the parent. Here instanceXML holds the family XML passed from the instance
	 * builder, so the walk stops once the parent reached is that family. Exceptions are rewrapped
	 * with MCADServerException.createException.
	 */
	private void addTreeTableNodesForXMLFamilyStructureNode(Context context, IEFXmlNode pathNode, IEFXmlNode instanceXML, IEFTreeTableNode parentTreeNode, boolean replaceType, String replaceID, boolean expand) throws MCADException
	{
		try
		{
			IEFXmlNode parentOfPathNode = (IEFXmlNode)pathNode.getParentNode();
			String familyCadObjectID = parentOfPathNode.getAttribute("cadid");
			IEFXmlNode familyCadObjectXML = getXMLNodeFromCADObjectsTable(familyCadObjectID);
			String cadTypeOfParent = familyCadObjectXML.getAttribute("type");

			if (localConfigObject.isTurnDebugOn())
			{
				logger.log("[MCADCheckinPageCreator.addTreeTableNodesForXMLFamilyStructureNode] ParentCadType :" + cadTypeOfParent, MCADLogger.DEBUG);
			}
			
			IEFTreeTableNode newParentNode = null;
			boolean toAddSelectedInstanceFamilyChild = true; 
			// A family-like parent is created without a family XML; a parent instance is created
			// with instanceXML, so its name gets the "(family)" suffix.
			if (globalConfigObject.isTypeOfClass(cadTypeOfParent, "TYPE_FAMILY_LIKE"))
			{
				newParentNode = getTreeTableNode(context, familyCadObjectXML, parentOfPathNode, null, parentTreeNode, replaceType, replaceID, "BottomUp");
				// A family already in expandedFamilyIDsVector gets its node but not its members
				// again.
				if (expandedFamilyIDsVector.contains(familyCadObjectID))
				{
					toAddSelectedInstanceFamilyChild = false;
				}
				else
				{
					expandedFamilyIDsVector.addElement(familyCadObjectID);
					addInstanceIdForFamilyHierarchy(pathNode.getAttribute("cadid"), familyCadObjectID);	
					
					//Populate family/instance cache to be used later on.
					String status = (String)((Hashtable)cadIDNodeDataTable.get(familyCadObjectID)).get("Status");//Don't call "getNodeData" here as it has been called for parent of path node above.
					// The family's cached status decides the pre-check. For an existing or
					// unrecognized family, instances that are neither NEW nor modified are listed
					// in familyListWOInactiveInst and get node data up front, and the family's
					// members are added as nodes only when at least one of them is NEW or
					// modified. Example: members a (unchanged) and b (NEW) give "F1:a=aName," and
					// the members are added; if both are unchanged, "F1:a=aName,b=bName," is
					// stored and none are added.
					if(status.startsWith("EXISTS") || status.startsWith("UNRECOGNIZED"))
					{
						StringBuffer str = new StringBuffer(familyCadObjectID+":");
						Enumeration enum3 = parentOfPathNode.getChildrenByName("cadobject");
						boolean isRpatMap = false;
						while(enum3.hasMoreElements())
						{
							IEFXmlNode childnode = (IEFXmlNode)enum3.nextElement();
							String cadid1 = childnode.getAttribute("cadid");
							IEFXmlNode checkinnode1 = getXMLNodeFromCADObjectsTable(cadid1);
							Hashtable nodedata1 = getNodeMatrixData(context, checkinnode1, instanceXML);
							String inststatus = (String)nodedata1.get("Status");
							String isModified = checkinnode1.getAttribute("modified");
							String inststr = checkinnode1.getAttribute("name");
							if(inststatus.equals("NEW") || isModified.equalsIgnoreCase("true"))
								isRpatMap = true;
							else
							{
								str.append(cadid1).append("=").append(inststr).append(",");
								Hashtable objectNodeData = checkinPageObject.getObjectNodeData(cadid1);
								// Node data is computed only when the page has none yet for that
								// member, with the family as parent object id.
								if (objectNodeData==null || objectNodeData.size() == 0){
									getNodeData(context,checkinnode1,instanceXML, familyCadObjectID);
								}
							}
						}//end while loop for child node
						familyListWOInactiveInst.addElement(str.toString());
						if(isRpatMap)
							toAddSelectedInstanceFamilyChild = true;
						else
							toAddSelectedInstanceFamilyChild = false;
					}//if
				}
			}
			else
			{
				newParentNode = getTreeTableNode(context, familyCadObjectXML, parentOfPathNode, instanceXML, parentTreeNode, replaceType, replaceID, "BottomUp");
			}
			// Every member other than pathNode gets a node under the new parent, using the same
			// three routes as the other builders. pathNode is compared by reference because its
			// own node already exists below.
			if (toAddSelectedInstanceFamilyChild)
			{
				Enumeration enum2 = parentOfPathNode.getChildrenByName("cadobject");
				while (enum2.hasMoreElements())
				{
					IEFXmlNode nextCadObject =  (IEFXmlNode) enum2.nextElement();
					String nextCadObjectID = nextCadObject.getAttribute("cadid");
					if (nextCadObject != pathNode)
					{
						String familyID = nextCadObject.getAttribute("familyid");
						IEFXmlNode nextCadObjectXML = getXMLNodeFromCADObjectsTable(nextCadObjectID);
						String cadName = nextCadObjectXML.getAttribute("type");
						if ( (familyID != null) && globalConfigObject.isTypeOfClass(cadName, "TYPE_INSTANCE_LIKE"))
						{
							addTreeTableNodesForXMLInstanceNode(context, nextCadObject, nextCadObjectXML, newParentNode, replaceType, replaceID);
						}
						else if (globalConfigObject.isTypeOfClass(cadName, "TYPE_INSTANCE_LIKE"))
						{
							addTreeTableNodesForXMLNode(context, nextCadObject, nextCadObjectXML, instanceXML, newParentNode, replaceType, replaceID);
						}
						else
						{
							addTreeTableNodesForXMLNode(context, nextCadObject, nextCadObjectXML, null, newParentNode, replaceType, replaceID);
						}	
					}
					// Every member, pathNode included, is recorded as an instance of the family
					// whether or not it got a node.
					addInstanceIdForFamilyHierarchy(nextCadObjectID, familyCadObjectID);
				}
				// next add for the children. get the familyID. construct node add for child.
				if (!familyCadObjectID.equalsIgnoreCase(instanceXML.getAttribute("cadid")))// if the child has reached the selected instance dont move beyond.
				{
					// Same rule as in addTreeTableNodesForXMLInstanceNode, applied to the parent:
					// expandable "true", or any non-"false" value on an assembly-like parent,
					// detaches the next level after it is built.
					boolean recursiveExpand = true;
					String expandable = familyCadObjectXML.getAttribute("expandable");
					
					if(expandable != null && !(expandable.equalsIgnoreCase("false")))
				    {						    	
						if (expandable.equalsIgnoreCase("true"))
						{ 
							recursiveExpand = false;
						}
						else if(globalConfigObject.isTypeOfClass(cadTypeOfParent, "TYPE_ASSEMBLY_LIKE"))    							
						{
							recursiveExpand = false;
						}
					}
					
					addTreeTableNodesForXMLFamilyStructureNode(context, parentOfPathNode, instanceXML, newParentNode, replaceType, replaceID, recursiveExpand);
				}
			}
			// Detaching happens after the subtree is built, so node data and the shared and family
			// tables still hold entries from this walk even though the tree does not show it.
			if (!expand)
			{
				parentTreeNode.removeChild(newParentNode);		
			} 
		}
		catch(Exception e)
		{		
			MCADServerException.createException(e.getMessage(), e);
		}
	}

	/**
	 * Creates a tree node, or replaces the node with id replaceID when replaceType is true, and
	 * returns it. It works out the display name, file lock status, expand-icon flag, direction and
	 * relationship data, then records the node id in the shared and family tables and checks for
	 * UUID conflicts. Any failure is rewrapped as IEF0032200159 with the CAD type and name.
	 */
	private IEFTreeTableNode getTreeTableNode(Context context, IEFXmlNode cadObjectXml, IEFXmlNode structureNode, IEFXmlNode familyNode, IEFTreeTableNode parentTreeNode, boolean replaceType, String replaceID, String direction) throws MCADException
	{
		IEFTreeTableNode newNode = null;
		String name = "";
		String type = "";
		try{
			name = cadObjectXml.getAttribute("name");
			type = cadObjectXml.getAttribute("type");
            String cadObjectID = cadObjectXml.getAttribute("cadid");
	        String cadUUID = cadObjectXml.getAttribute("uuid");
			String selectable = cadObjectXml.getAttribute("selectable");
			String expandable = cadObjectXml.getAttribute("expandable");
			boolean hideTreeViewExpandIcon = false;
			String familyName = "";
			String familyCadObjectID = "";
           
			// Node data comes from the cache when present; the parent tree node's object id is
			// passed so folder assignments can be inherited from the parent.
			Hashtable nodeDataValues = getNodeData(context,cadObjectXml, familyNode, parentTreeNode.objectID);

			String name_cad = name;
			// With a family, the display name becomes name plus the family name in brackets, e.g.
			// instance "Bolt" in family "Bolts" shows as "Bolt(Bolts)".
			if (familyNode != null)
			{
				familyName = familyNode.getAttribute("name");
                familyCadObjectID = familyNode.getAttribute("cadid");                
                name_cad += ("(" + familyName + ")");
			}
			
			String matrixUUID = (String)nodeDataValues.get("MxUUID");
			String check = (String)nodeDataValues.get("Check");
			// A Check value beginning with "false|" hides the expand icon.
			if (check != null && check.startsWith("false|"))
			{
				hideTreeViewExpandIcon = true;
			}
			String targetRevision = (String)nodeDataValues.get("TargetRevision");
			IEFNamedTable funcTable = (IEFNamedTable)nodeDataValues.get("StreamLockInfoTable");
			String fileLockStatus = "unlocked";
			String isEnableCheckBox = "true";
			// The stream lock table row for the target revision gives a same-name flag in column 0
			// and the file lock status in column 2; e.g. a row of "false", ..., "locked" hides the
			// icon and shows "locked". Without a table the status stays "unlocked".
			if (funcTable != null)
			{
				String hasSameName = (String)funcTable.getElementAt(targetRevision, 0);
				fileLockStatus = (String)funcTable.getElementAt(targetRevision, 2);
				
				if (null != hasSameName)
				{
					if (hasSameName.equalsIgnoreCase("false"))
					{
						hideTreeViewExpandIcon = true;
					}
				}
			}

			/*if the part is unrecognized or is not selectable then hide its expand icon*/
			if (((String)nodeDataValues.get("Status")).equalsIgnoreCase("UNRECOGNIZED") || selectable.equalsIgnoreCase("false"))
			{
				hideTreeViewExpandIcon = true;
			}
			String relationship = "";
			// The relationship element decides the remaining flags: mustinstructure "false" hides
			// the icon, and a topnode of "dpe" turns the direction BottomUp, or
			// ExternalRefBottomUp for external-reference relationships. Other external references
			// become ExternalRefTopDown, and other non-external ones keep the direction passed in.
			IEFXmlNode relationShipNode = (IEFXmlNode)structureNode.getChildByName("relationship");
			if (relationShipNode != null)
			{
				IEFXmlNode relRuleNode = (IEFXmlNode)relIDRelationshipObjectsTable.get(relationShipNode.getAttribute("rid"));
				String mustInstructure = relRuleNode.getAttribute("mustinstructure");	
				if ( mustInstructure.equalsIgnoreCase("false") )
				{
					hideTreeViewExpandIcon = true;
				}
				String relName =  relRuleNode.getAttribute("cadrelationship");
				// The CAD relationship name is mapped to its database relationship name, which is
				// shown in the node's "Name" entry.
				relationship = MCADServerGeneralUtil.getMatrixRelName(context, globalConfigObject, relName );	
				boolean isExternalReference = globalConfigObject.isCADRelOfThisClass("ExternalRefereneLike",relName );
				String fatherChild = relRuleNode.getAttribute("topnode");
				if(isExternalReference)
				{
					if (fatherChild.equalsIgnoreCase("dpe"))
					{
						direction = "ExternalRefBottomUp";
					}
					else
					{
						direction = "ExternalRefTopDown";
					}
					
				}
				else 
				{
					if (fatherChild.equalsIgnoreCase("dpe"))
					{
						direction = "BottomUp";
					}
				}
			}

			// The node's own data holds the relationship name and, when subcomponents are not
			// expanded, a quantity that defaults to "1". modifyListForSharedStructureNodes sets
			// that quantity when it collapses duplicates.
			Hashtable nodeData = new Hashtable(2);
			nodeData.put("Name",relationship);
			
			if (!globalConfigObject.isExpandedSubComponent())
			{
				String quantity = structureNode.getAttribute("quantity");
				if (quantity == null) 
				{
					quantity = "1";
				}
				nodeData.put("Quantity",quantity);
			}
			
			String newNodeID = null;
			// Replacing keeps the existing node id so the page and its client can update the node
			// in place; otherwise a new id from getUUID is added under the parent.
			if (replaceType)
			{
				newNodeID = replaceID;
				newNode = new IEFTreeTableNode(replaceID,name_cad, cadObjectID, fileLockStatus, hideTreeViewExpandIcon, direction,nodeData);
				checkinPageObject.replaceNode(newNode);
			}
			else
			{
				newNodeID = getUUID();
				newNode = parentTreeNode.addChild(checkinPageObject, newNodeID, name_cad, cadObjectID, fileLockStatus, hideTreeViewExpandIcon, direction,nodeData);
				String parentID = parentTreeNode.objectID;
				// An instance node placed directly under another instance of the same family is
				// removed again when that parent instance has expandable "true", or a non-"false"
				// value on an assembly-like type. The node's id is still recorded in the tables
				// below.
				if (parentID != null && globalConfigObject.isTypeOfClass(type, "TYPE_INSTANCE_LIKE")) 
				{
					// The parent's object id is a cad id, so the parent is looked up in the cad
					// objects table; the root node, whose object id is null, is skipped by the
					// check above.
					IEFXmlNode parsedXMLNode = getXMLNodeFromCADObjectsTable(parentID);
					String cadName = parsedXMLNode.getAttribute("type");
    	               
					String familyIDParent = parsedXMLNode.getAttribute("familyid");//get family id of parent cad node
					//if family id of parent is equal to family id of selected node and parent is an instance, consider parent instance 
					if(familyIDParent!=null && familyIDParent.equals(familyCadObjectID) && globalConfigObject.isTypeOfClass(cadName, "TYPE_INSTANCE_LIKE"))
					{
						String expandablePar = parsedXMLNode.getAttribute("expandable");
						boolean overWrite = true;
						if(expandablePar != null && !(expandablePar.equalsIgnoreCase("false")))	
                    	{    						
                        	if (expandablePar.equalsIgnoreCase("true"))
    	                	{ 
        	                	 overWrite = false;
                          	}                        		
                    		else if(globalConfigObject.isTypeOfClass(cadName, "TYPE_ASSEMBLY_LIKE"))    								
                    		{
                    			overWrite = false;
                    		}
                    	}
                    	
                    	if (!overWrite)
                    	{
                    		parentTreeNode.removeChild(newNode);
                    	}
					}
				}
			}

			// expandable "true" marks the node as having children even when none were added below
			// it.
			if(( expandable != null) && expandable.equalsIgnoreCase("true"))
			{
			    newNode.hasChildNodes = true;
			}

			// Every created node id is recorded under its cad id, so repeated occurrences of one
			// object collect several ids.
			keepShartedPartInTable(cadObjectID , newNodeID);
			// Instance nodes are recorded under their family name, with their display name added
			// to the not-shared table; family nodes are recorded under their own name.
			if(globalConfigObject.isTypeOfClass(type, "TYPE_INSTANCE_LIKE"))
			{
				keepFamilyPartInTable(familyName,newNodeID);
				keepFamilyInstanceInTable(familyName,name_cad);
			}
			else if(globalConfigObject.isTypeOfClass(type, "TYPE_FAMILY_LIKE"))
			{
				keepFamilyPartInTable(name, newNodeID);
			}
			populateConflictUUIDNodesList(cadObjectID, cadUUID, matrixUUID);			
		}			
		catch(Exception ex)
		{
			Hashtable resourceMessageVariables = new Hashtable();
			resourceMessageVariables.put("CADTYPE", type);
			resourceMessageVariables.put("NAME", name);
			
			String modifiedErrorString = integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200159", resourceMessageVariables);
			MCADServerException.createManagedException("IEF0032200159", modifiedErrorString, ex);									
		}

		return newNode;
	}
	
	/**
	 * Records cadID as a UUID conflict when conflict checking is enabled and the database UUID is
	 * present, non-empty and different from the CAD UUID. Example: CAD "u1" with database "u2" is
	 * recorded; database "" or "u1" is not. Each cad id appears at most once, and exceptions are
	 * only logged.
	 */
	private void populateConflictUUIDNodesList(String cadID, String cadOBJUUID, String matrixUUID)
	{
		if (localConfigObject.isTurnDebugOn())
		{
			logger.logDebug("[MCADCheckinPageCreator.populateConflictUUIDNodesList] cadID : " + cadID);
			logger.logDebug("[MCADCheckinPageCreator.populateConflictUUIDNodesList] caduuid : " + cadOBJUUID);
			logger.logDebug("[MCADCheckinPageCreator.populateConflictUUIDNodesList] mxuuid : " + matrixUUID);
		}

		try
		{
			if (globalConfigObject.getCheckUUIDConflict() && (matrixUUID != null) && (cadOBJUUID != null) ) 
			{
				if (matrixUUID.equals("") || matrixUUID.equals(cadOBJUUID))
				{
				}
				else
				{
					if(!conflictUUIDNodesVector.contains(cadID))
					{
						conflictUUIDNodesVector.addElement(cadID);
					}
				}
			}
		}
		catch (Exception ex)
		{
			logger.printStackTrace(ex);
		}
	}

	/**
	 * Returns the object's matrix data, computing and caching it on the first call for a cad id.
	 * On that first call it also builds the page row (values, cell types and combo options),
	 * registers it with the page, and records obsolete and new-or-modified objects; later calls
	 * return the cached data. The cancellation check runs on every call, so a cancelled operation
	 * stops at the next node.
	 */
	private Hashtable getNodeData(Context context,IEFXmlNode xmlNode,IEFXmlNode parentXML, String parentObjectID)throws Exception
	{
		Hashtable nodeData1 = null;

        // A cancelled operation raises managed exception IEF0002030016 before any cache lookup.
        if (isOperationCancelled)
        {
            logger.logDebug("[MCADCheckinPageCreator.getNodeData]User cancelled the operation");
            MCADServerException.createManagedException("IEF0002030016" , integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002030016"), null );
        }
	
		boolean isBulkLoadEnabled = localConfigObject.isPreCheckInEvaluationEnabled(integrationName);
		boolean isAssignPart =  globalConfigObject.isAssignCADModelNameFromPart();
		String cadObjectID = xmlNode.getAttribute("cadid");
		// The cache key is the cad id alone, so an object met under several parents gets its row
		// data from the first call.
		if(!this.cadIDNodeDataTable.containsKey(cadObjectID))
		{
			String cadName = xmlNode.getAttribute("name");
			String cadType = xmlNode.getAttribute("type");
			String selectable = xmlNode.getAttribute("selectable");
			String expandable = xmlNode.getAttribute("expandable");
			String modified = xmlNode.getAttribute("modified");
			String hashcode = xmlNode.getAttribute("hashcode");                	                
			String fileModificationStamp = xmlNode.getAttribute("filemodificationstamp");                	                			
			String fileName = MCADUtil.getFileNameFromCadObjectNode(xmlNode);
			String dirName = MCADUtil.getDirNameFromCadObjectNode(xmlNode);
			String status = "", obsolete = "", recognizedStatus = "";
            String instanceName = "";
			String familyName = "";
			String familyCadObjectID = "";
			String CADUUID = "";
			String MatrixUUID = "";
			String hasSelectedMatrixUUID = "false";
			String caduuidupdated = "true";
			String isAssignFolderEnable = "true"; 
			String selectionMsg = xmlNode.getAttribute("selectionmsg"); 
			String lang = context.getLocale().getLanguage();

			String specification = "";
			String assignPart = "";
			String selectedPart = "";
			String selectedFolderId = "";
			String assignFolder ="";
			String isAssignAll ="";
			
			// Missing selection message and title default to "" and the CAD name.
			if(selectionMsg == null)
			{
				selectionMsg = "";
			}
			String title = xmlNode.getAttribute("title");
			if(title == null)
			{
				title = cadName;
			}

			CADUUID = xmlNode.getAttribute("uuid");
	        if (CADUUID == null)
	        {
	        	CADUUID = "";
	        }
			
	        // Folder inheritance: when the parent's entry has assign-all "true", its folder id and
	        // path are used and the same entry is stored under this cad id so descendants inherit
	        // too. Example: parent P with "true", "f1", "/A/B" gives this object SelectedFolderId
	        // "f1" and AssignFolder "/A/B".
	        if(assignedFolderInfTable != null && parentObjectID != null && assignedFolderInfTable.containsKey(parentObjectID))
	        {
	 		   Vector assignedFolderInf = (Vector)assignedFolderInfTable.get(parentObjectID);
	 		   isAssignAll = (String)assignedFolderInf.elementAt(0);
	 		   if(isAssignAll.equalsIgnoreCase("true"))
	 		   {
	 			   selectedFolderId = (String)assignedFolderInf.elementAt(1);
	 			   assignFolder = (String)assignedFolderInf.elementAt(2);		 	
	 			   // For handling Assign all folder 
	 			   assignedFolderInfTable.put(cadObjectID,assignedFolderInf);
	 		   }
	        }
			
			if(parentXML != null)
			{
				familyName = parentXML.getAttribute("name");
                familyCadObjectID = parentXML.getAttribute("cadid");		             
			}

			// A missing or blank expandable attribute is stored as "false".
			if (expandable == null || expandable.trim().equals(""))
			{
				expandable = "false";
			}
			if (globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
			{
				instanceName = cadName;
			}

			String isSelected  = "false";
			String targetName  = "";
			String matrixName  = "";
			String matrixRev   = "";
			String matrixVer   = "";
			String matrixType  = "";
			String matrixDesignPolicy = "";
			Vector designsVec  = new Vector();
			Vector targetRevVec= new Vector();
			Vector designPoliciesVec = new Vector();
			Vector versionPoliciesVec = new Vector();
			String lockInfo    = "";
			String lockIconInfo = "";
			String correspondingType = "";
			String iMinortype = "";
			String matrixStatus = "";
			String matrixState = "";
			IEFNamedTable funcTable = null;
			Hashtable foldersAssigned = null;
			String matrixCheck = "";
			String matrixDesc = "";
		
			String matrixDesign = ""; 

			/*
			Get matrix data for the node
			*/
			nodeData1 = getNodeMatrixData(context,xmlNode, parentXML);
			matrixName        = (String)nodeData1.get("Name");
			matrixRev         = (String)nodeData1.get("Revision");
			matrixVer         = (String)nodeData1.get("Version");
			matrixStatus      = (String)nodeData1.get("MatrixStatus");
			status            = (String)nodeData1.get("Status");
			recognizedStatus  = (String)nodeData1.get("RecognizedStatus");
			obsolete          = (String)nodeData1.get("Obsolete"); 
			lockInfo          = (String)nodeData1.get("LockedBy");
			lockIconInfo      = (String)nodeData1.get("LockIconStatus");
			designsVec        = (Vector)nodeData1.get("DesignsList");
			targetRevVec      = (Vector)nodeData1.get("TargetRevisionsList");
			designPoliciesVec = (Vector)nodeData1.get("DesignPoliciesList");
			versionPoliciesVec = (Vector)nodeData1.get("VersionPoliciesList");
			correspondingType = (String)nodeData1.get("CorrespondingTypeToChange");
			iMinortype        = (String)nodeData1.get("IncomingMinorType");
			funcTable         = (IEFNamedTable)nodeData1.get("StreamLockInfoTable");
			foldersAssigned   = (Hashtable)nodeData1.get("AssignedFoldersList");
			matrixState       = (String)nodeData1.get("state"); 
			MatrixUUID        = (String)nodeData1.get("MxUUID"); 
			matrixCheck	      = (String)nodeData1.get("Check"); 
			matrixDesc	      = (String)nodeData1.get("Description"); 
			targetName        = (String)nodeData1.get("TargetName");
			specification     = (String)nodeData1.get("Specification");
			assignPart 		  = (String)nodeData1.get("AssignPart");
			selectedPart      = (String)nodeData1.get("SelectedPartID");
			isAssignFolderEnable = (String)nodeData1.get("IsAssignFolderEnable");
			matrixDesign 	  = (String)nodeData1.get("Design");
			matrixDesignPolicy = (String)nodeData1.get("DesignPolicy");

			// Without an inherited folder, the object's own folder from the database is used and
			// ApplyToChild is "false".
			if("".equals(selectedFolderId) || selectedFolderId==null)
			{
			  selectedFolderId = (String)nodeData1.get("FolderId");	
			  assignFolder = (String)nodeData1.get("FolderPath");				 		
			  isAssignAll = "false";			   
			}
			
			String connectedFolder = (String)nodeData1.get("FolderName");
			String connectedFolderId = (String)nodeData1.get("FolderId");
			String connectedFolderTitle = (String)nodeData1.get("FolderTitle");
			if (MatrixUUID == null)
	        {
				MatrixUUID = "";
	        }
			
			// Instances depend on their family: the family's data is computed first with no
			// parent.
			if (globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
			{				
				// The family record is processed first to get its status.
				Hashtable familyData = getNodeData(context, parentXML, null, parentObjectID);	
				// For a non-NEW instance, a NEW family raises managed exception IEF0032000053
				// naming the instance; an UNKNOWN instance takes the family's status, e.g. UNKNOWN
				// with family EXISTS becomes EXISTS.
				if (!status.equals("NEW"))
				{
					if(localConfigObject.isTurnDebugOn())
					{
						logger.logDebug("[MCADCheckinPageCreator.getNodeData]Instance found with Unknown status...");
					}
					String familyStatus = (String)familyData.get("Status");
					if (localConfigObject.isTurnDebugOn())
					{
						logger.logDebug("[MCADCheckinPageCreator.getNodeData]familyStatus = "+familyStatus);
					}
					if (familyStatus.equals("NEW"))
					{
						Hashtable resourceMessageVariables = new Hashtable();
						resourceMessageVariables.put("NAME", matrixName);
					
						MCADServerException.createManagedException("IEF0032000053", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032000053", resourceMessageVariables), null);
					}

					if (status.equals("UNKNOWN"))
					{
						status = familyStatus;
					}

					//If instance has been recognized as UNRECOGNIZED but family has standard matrix type, remove family
					//node from cache and recompute it.
					if (!familyStatus.equalsIgnoreCase("UNRECOGNIZED"))
					{
						// Removing the cache entry forces the family's data and page row to be
						// computed and registered again.
						if (status.equalsIgnoreCase("UNRECOGNIZED"))
						{
							String familyCadObjId = parentXML.getAttribute("cadid");
							cadIDNodeDataTable.remove(familyCadObjId);	
							familyData = getNodeData(context, parentXML, null, parentObjectID);
						}
					}					
				}
			}
			
			// The map gives, per available design type, "true" or "false" for whether a part may
			// be assigned.
			Hashtable partAssignmentInfo = getPartAssignmentInfo(cadType, status, designsVec);
			
			// When the current design is absent from the map or marked "false", the target name
			// falls back to the object's database name.
			String isDesignAssign = (String)partAssignmentInfo.get(matrixDesign);
			
			if(null == isDesignAssign || isDesignAssign.equals("false"))
			{
				targetName = matrixName;
			}
			// A non-selectable object that is not NEW is always shown as EXISTS.
			if(selectable.equalsIgnoreCase("false") && (!status.equalsIgnoreCase("NEW"))){
				status = "EXISTS";
			}
		   
			// Localized names for display: each design policy, the design type, the locker, and
			// the state within the design policy, all in the context's language.
			HashMap designPolicyMap = new HashMap();
			for(Object element : designPoliciesVec){
				String designPolicyName = (String) element;
				designPolicyMap.put(designPolicyName,MCADMxUtil.getNLSName(context,  "Policy", designPolicyName, "", "", lang));
			}

			HashMap nlsTableForAdminTypes = new HashMap();
			nlsTableForAdminTypes.put("Design",MCADMxUtil.getNLSName(context,  "Type", matrixDesign, "", "", lang));
			nlsTableForAdminTypes.put("LockedBy",MCADMxUtil.getNLSName(context,  "Person", lockInfo, "", "", lang));
			nlsTableForAdminTypes.put("state",MCADMxUtil.getNLSName(context,  "State", matrixState, "Policy", (String)nodeData1.get("DesignPolicy"), lang));
			nlsTableForAdminTypes.put("DesignPolicy",designPolicyMap);

			// Row values keyed by column id; the cell-type and option tables below use the same
			// keys.
			Hashtable values = new Hashtable(50);
			values.put("NLSTABLEFORADMINTYPES",nlsTableForAdminTypes);
			values.put("Name", matrixName);
			values.put("CADType", cadType);
			values.put("CADID", cadObjectID);
			values.put("Selected", isSelected);
			values.put("InstanceName", instanceName);
			values.put("FamilyName", familyName);
			values.put("ParentID", familyCadObjectID);			
			values.put("Type", nodeData1.get("Type"));
			values.put("Design", matrixDesign);
			values.put("CurrentRevision", matrixRev);
			values.put("Version", matrixVer);
			values.put("MatrixVersion", nodeData1.get("MatrixVersion"));
			values.put("DesignPolicy", matrixDesignPolicy);
			values.put("VersionPolicy", nodeData1.get("VersionPolicy"));
			values.put("TargetRevision", nodeData1.get("TargetRevision"));
			values.put("LockedBy", lockInfo);
			values.put("IsSelectable", selectable);
			values.put("SelectionMsg", selectionMsg);
			values.put("IsExpandable", expandable);
			values.put("IsModified", modified);
			values.put("RecognizedStatus", recognizedStatus);
			values.put("Obsolete", obsolete);
			values.put("MatrixStatus", matrixStatus);
			values.put("Status", status);
			values.put("DirName", dirName);
			values.put("CorrespondingTypeToChange", correspondingType);
			values.put("IncomingMinorType", iMinortype);
			values.put("state", matrixState);
			values.put("ApplyToChild", isAssignAll);
			values.put("AssignFolder", assignFolder);
			values.put("SelectedFolderId", selectedFolderId);
			values.put("PartAssignmentInfoTable",partAssignmentInfo);
            values.put("CADUUID", CADUUID);
			values.put("MatrixUUID", MatrixUUID);
			values.put("MatrixUUIDSelected", hasSelectedMatrixUUID);
			values.put("caduuidupdated", caduuidupdated);			
			values.put("LockIconStatus", lockIconInfo);			
			values.put("Check", matrixCheck);
			values.put("Description", matrixDesc);			
			// Stored as the string "true" or "false" from isRFADirectory.
			values.put("IsRFACheckout", isRFADirectory(dirName));
			values.put("IsAssignFolderEnable" , isAssignFolderEnable);
			values.put("Title",title);

			// The connected folder is added only when its name is non-empty and its id is present;
			// the title is added on its own whenever present.
			if(connectedFolder != null 
					&& connectedFolderId != null
					&& !connectedFolder.isEmpty()){
				values.put(MCADUtil.CONNECTED_FOLDER , connectedFolder);
				values.put(MCADUtil.CONNECTED_FOLDER_ID, connectedFolderId);
			}
			
			if(connectedFolderTitle != null)
			{
				values.put(MCADUtil.CONNECTED_FOLDER_TITLE, connectedFolderTitle);
			}
			
			if (parentObjectID != null)
			{
			    values.put("ParentObjectId", parentObjectID);
			}
			
            // Whether the user may resolve UUID conflicts is added only when conflict checking is
            // on.
            if (globalConfigObject.getCheckUUIDConflict())
			{                    
               	values.put("CanResolveConflict",  "" + serverGeneralUtil.canUserResolveConflictUUID(context,integrationName));
			}
			
			if (foldersAssigned != null)
			{
				values.put("FoldersAssigned", foldersAssigned);
			}

			if (hashcode != null)
			{
				values.put("Hashcode", hashcode);
			}
			if (fileModificationStamp != null)
			{
				values.put("filemodificationstamp", fileModificationStamp);
			}
			if (fileName != null)
			{
				values.put("FileName", fileName);
			}
			if (funcTable != null)
			{
				values.put("StreamLockInfoTable", funcTable);
			}
			// Unrecognized objects get their own type, revision and version fields, filled from
			// the "Unrecognized" entries of the matrix data.
			if (recognizedStatus.equalsIgnoreCase("UNRECOGNIZED"))
			{
				values.put("UnrecognizedSelected", "false");				
				matrixType = (String)nodeData1.get("UnrecognizedDesign");
				matrixRev  = (String)nodeData1.get("UnrecognizedRevision");
				matrixVer  = (String)nodeData1.get("UnrecognizedVersion");
				values.put("MatrixType",matrixType);
				values.put("UnrecognizedRevision", matrixRev);
				values.put("UnrecognizedVersion", matrixVer);
				values.put("UnrecognizedNodeData" , nodeData1.get("UnrecognizedNodeData"));			
			}
			// Obsolete objects are recorded once in obsoleteNodesVector and carry the active
			// object's id, version and revision.
			if (obsolete.equalsIgnoreCase("true"))
			{
				if (!obsoleteNodesVector.contains(cadObjectID))
				{
					obsoleteNodesVector.addElement(cadObjectID);
				}
				
				values.put("ActiveObjectID", nodeData1.get("ActiveObjectID"));
				values.put("ActiveVersion", nodeData1.get("ActiveVersion"));
				values.put("ActiveRevision", nodeData1.get("ActiveRevision"));
				values.put("ObsoleteSelected", "false");
			}

			Vector customNodeData = (Vector)nodeData1.get("CustomTable");
			if (customNodeData != null)
			{
				values.put("CustomTable", customNodeData);
			}

			String cueClass = "";
			// The cue class is always stored as "".
			values.put("CueClass", cueClass);
			
			// With part-based naming enabled, the four part fields are always present, with "" in
			// place of null.
			if(isAssignPart)
			{
				if(targetName != null)
				{
					values.put("TargetName",targetName);						
				}
				else
				{
					values.put("TargetName","");						
				}
				if(specification != null)
				{
					values.put("Specification",specification);						
				}
				else
				{
					values.put("Specification","");						
				}
				if(assignPart != null)
				{
					values.put("AssignPart",assignPart);						
				}
				else
				{
					values.put("AssignPart","");						
				}
				if(selectedPart != null)
				{
					values.put("SelectedPartID",selectedPart);						
				}
				else
				{
					values.put("SelectedPartID","");						
				}
			}
						
			//setting cell type according to node status.
			Hashtable cellTypes = new Hashtable(50);
			// Cell types start as labels for the read-only columns; the status checks below
			// override some of them.
			cellTypes.put("InstanceName", "Label");
			cellTypes.put("Status" , "Label");
			cellTypes.put("RecognizedStatus" , "Label");
			cellTypes.put("CurrentRevision" , "Label");
			cellTypes.put("Version" , "Label");
			cellTypes.put("AssignFolder" , "AssignFolder");
			cellTypes.put("state" , "Label");
			cellTypes.put("Description", "Label");
			cellTypes.put("Title", "Label");
			
			if(isBulkLoadEnabled)
			{
				// With pre-check-in evaluation enabled, the Check column is shown as a label.
				cellTypes.put("Check" , "Label");
			}

			// NEW objects can choose design, policies and target revision, plus the version when
			// bulk loading is enabled.
			if(status.equalsIgnoreCase("NEW"))
			{
				cellTypes.put("Design" , "ComboBox");
				cellTypes.put("DesignPolicy" , "ComboBox" );
                cellTypes.put("VersionPolicy" , "ComboBox" );
                cellTypes.put("LockedBy" , "Label");
				cellTypes.put("TargetRevision" , "EditBox");
				
				if(localConfigObject.isUseBulkLoadingEnabled(integrationName))
				{
					cellTypes.put("Version" , "EditBox");
				}
				if(isAssignPart)
				{
					cellTypes.put("TargetName" , "ReadOnlyTextBox");
					cellTypes.put("Specification" , "ReadOnlyTextBox");
					cellTypes.put("AssignPart" , "AssignPart");	
				}
				
			}

			// Unrecognized objects pick their database type, revision and version from combo
			// boxes; if they are also NEW, the design combos set above stay editable.
			if(recognizedStatus.equalsIgnoreCase("UNRECOGNIZED"))
			{
				cellTypes.put("CADType", "Label");
				cellTypes.put("MatrixType", "ComboBox");
				cellTypes.put("UnrecognizedRevision", "ComboBox");
				cellTypes.put("UnrecognizedVersion", "ComboBox" );
				if (!status.equalsIgnoreCase("NEW"))
				{
					cellTypes.put("Design" , "Label");
					cellTypes.put("DesignPolicy" , "Label");
                    cellTypes.put("VersionPolicy" , "Label");
					cellTypes.put("TargetRevision" , "ComboBox");
				}
				cellTypes.put("LockedBy", "Label");
				
				if(isAssignPart)
				{
					cellTypes.put("TargetName" , "Label");
					cellTypes.put("Specification" , "Label");
					cellTypes.put("AssignPart" , "Label");	
				}
			}
			else if (!status.equalsIgnoreCase("NEW"))
			{
				// A status ending in TYPECHANGE, such as MODIFIED_TYPECHANGE, keeps the design and
				// policy columns editable; other existing objects show them as labels.
				if (status.endsWith("TYPECHANGE"))
				{
					cellTypes.put("Design" , "ComboBox");
					cellTypes.put("DesignPolicy" , "ComboBox" );
                    cellTypes.put("VersionPolicy" , "ComboBox" );
				}
				else
				{
					cellTypes.put("Design" , "Label");
					cellTypes.put("DesignPolicy" , "Label");
                    cellTypes.put("VersionPolicy" , "Label");
				}
				cellTypes.put("CADType", "Label");
				cellTypes.put("TargetRevision" , "ComboBox");
				cellTypes.put("LockedBy", "Label");

				if(isAssignPart)
				{
					cellTypes.put("TargetName" , "Label");
					cellTypes.put("Specification" , "Label");
					cellTypes.put("AssignPart" , "Label");	
				}
			}

			if (obsolete.equalsIgnoreCase("true"))
			{
				cellTypes.put("ActiveVersion" , IEFUIObject.COTROL_LABEL_TYPE);
				cellTypes.put("ActiveRevision" , IEFUIObject.COTROL_LABEL_TYPE);
			}

			// Options hold the lists for each combo-box column and mirror the cell-type rules
			// above.
			Hashtable options = new Hashtable(20);
            if (status.equalsIgnoreCase("NEW"))
            {
				options.put("Design", designsVec);
				options.put("DesignPolicy", designPoliciesVec);
                options.put("VersionPolicy",versionPoliciesVec);
			}

			if (recognizedStatus.equalsIgnoreCase("UNRECOGNIZED"))
			{			
				Vector unrecognizedRevisionVec = (Vector)nodeData1.get("UnrecognizedRevisionsList");
				Vector unrecognizedVersionVec  = (Vector)nodeData1.get("UnrecognizedVersionsList");
				options.put("MatrixType", nodeData1.get("UnrecognizedDesignsList"));
				options.put("UnrecognizedRevision" , unrecognizedRevisionVec);
				options.put("UnrecognizedVersion" , unrecognizedVersionVec);
				options.put("TargetRevision", targetRevVec);
			}
			else if (!status.equalsIgnoreCase("NEW"))
			{
				options.put("TargetRevision", targetRevVec);
				if (status.endsWith("TYPECHANGE"))
				{
					options.put("Design", designsVec);
					options.put("DesignPolicy", designPoliciesVec);
                    options.put("VersionPolicy",versionPoliciesVec);
				}
			}				
		
			// The row for the page has three parts: Values, CellTypes and Options;
			// getExtendedNodeData may add more before it is cached and registered.
			Hashtable objectNodeData = new Hashtable(6);		
			objectNodeData.put("Values",values);			
			objectNodeData.put("CellTypes",  cellTypes);
			objectNodeData.put("Options",  options);
			
			getExtendedNodeData(context,objectNodeData,nodeData1,xmlNode);
			
			// The cache holds the raw matrix data, while the page receives the row; the row is
			// keyed by cad id, so a recomputed family replaces its earlier row.
			cadIDNodeDataTable.put(cadObjectID, nodeData1);
			checkinPageObject.addObjectNodeData(cadObjectID, objectNodeData);
		
			// Only these three statuses enable the new-or-modified tab.
			if (status.equalsIgnoreCase("NEW") || status.equalsIgnoreCase("MODIFIED") || status.equalsIgnoreCase("MODIFIED_TYPECHANGE"))
			{
				if(! newOrModifiedNodesVector.contains(cadObjectID))
				{
					newOrModifiedNodesVector.addElement(cadObjectID);
				}					
			}
        
		}// end if data not in map
		else
		{
			nodeData1 = (Hashtable) this.cadIDNodeDataTable.get(cadObjectID);			
		}

		return nodeData1;
	}
	
	/**
	 * Empty and protected, so a subclass can add entries to the row before it is registered with
	 * the page.
	 */
	protected void getExtendedNodeData(Context context, Hashtable objectNodeData,  Hashtable nodeDataValues, IEFXmlNode xmlNode) throws MCADException
	{	
	}
	
	 /**
	  * Returns the matrix data that populateNodeMatrixData stored for the cad id. For
	  * instance-like objects it also makes sure the family's matrix data is in
	  * familyCadIDNodeDataTable.
	  */
	 private Hashtable getNodeMatrixData(Context context,IEFXmlNode xmlNode, IEFXmlNode parentXML) throws MCADException
	{
		Hashtable nodeData1 = null;
        String matrixInstName = "";
		String familyName = "";

		String cadObjectID = xmlNode.getAttribute("cadid");
		
		String cadName = xmlNode.getAttribute("name");
		String type = xmlNode.getAttribute("type");
		
		String busName = (String)xmlNode.getAttribute("busname");
		
		if (globalConfigObject.isTypeOfClass(type, "TYPE_INSTANCE_LIKE"))
		{
			familyName = parentXML.getAttribute("name");
			String familyCadObjId = parentXML.getAttribute("cadid");
			matrixInstName = serverGeneralUtil.getNameForInstance(familyName, cadName);

			String status = "NEW";
			String familyType = "";
			if (busName != null && !busName.equals(""))
			{

				serverGeneralUtil.getNameForInstance(familyName, busName);
			}				
			Hashtable familyMatrixData = null;
			
			// Family data comes from the family cache, else from the node-data cache, else from a
			// recursive call with no parent; the result is then stored in the family cache.
			if (familyCadIDNodeDataTable.containsKey(familyCadObjId))
			{
				familyMatrixData = (Hashtable)familyCadIDNodeDataTable.get(familyCadObjId);
			}
			else
			{
				familyMatrixData = (Hashtable)this.cadIDNodeDataTable.get(familyCadObjId);
				if (familyMatrixData == null)
				{
					familyMatrixData = getNodeMatrixData(context,parentXML, null);
				}
				familyCadIDNodeDataTable.put(familyCadObjId, familyMatrixData);
			}
			String famStatus = (String)familyMatrixData.get("Status");
					
			familyType = (String)familyMatrixData.get("Type");	
			familyName = (String)familyMatrixData.get("Name");
			String familyRevision = "";
			if (util.isMajorObject(context , familyCadObjId))
			{
				familyRevision = (String)familyMatrixData.get("Revision");
			}
			else
			{
				familyRevision = (String)familyMatrixData.get("MatrixVersion");
			}
			if(!famStatus.equalsIgnoreCase("NEW") && !famStatus.equalsIgnoreCase("UNRECOGNIZED"))
			{
			    
			try
			{				
				BusinessObject familyObj = new BusinessObject(familyType,familyName,familyRevision,"");
				Enumeration e = serverGeneralUtil.getInstanceListForFamilyObject(context,familyObj.getObjectId(context)).elements();
				while (e.hasMoreElements())
				{
					BusinessObject busObject = (BusinessObject)e.nextElement();

					String name = busObject.getName();							
					if (name.equals(matrixInstName))
					{						
						status = "EXISTS";
					}
				}
			}
			catch (Exception ex)
			{
				logger.printStackTrace(ex);
			}
		}
			nodeData1 = checkinPageMatrixData.getNodeMatrixData(cadObjectID);			
		}
		else
		{
			nodeData1 = checkinPageMatrixData.getNodeMatrixData(cadObjectID);
		}
		return nodeData1;
	}

	private void generatePageData(Context context) throws Exception
    {
		//Section: 1 - Add nodes to treetabletree
        getNodesAdditionRoutines(context);

        //Section: 2 - Get Standard Data        
		
		boolean checkUUIDConflict = globalConfigObject.getCheckUUIDConflict();
		
		// The conflict tab needs both the configuration switch and at least one conflicting
		// object.
		boolean isConflictUUIDToRsolve = (checkUUIDConflict && (conflictUUIDNodesVector.size() > 0));
		
		boolean isObsolete			   = (obsoleteNodesVector.size() > 0);

        boolean isNewOrModified		   = (newOrModifiedNodesVector.size() > 0);
        
        this.checkinPageObject.setIntegrationName(this.integrationName);

		this.checkinPageObject.setSystemCaseSensitiveFlag(this.integSessionData.isSystemCaseSensitive());
        // The tab list and the tab data depend on the obsolete, conflict and new-or-modified flags
        // gathered during the tree walk, so both calls must follow it.
        this.checkinPageObject.setTabsList(checkinPageHelper.getTabsList( isObsolete, isConflictUUIDToRsolve, isNewOrModified));	
        this.checkinPageObject.setTabsDataTable(checkinPageHelper.getTabsDataTable(context, isObsolete, this.defaultCustomTable, isConflictUUIDToRsolve,isNewOrModified));
        this.checkinPageObject.setResolveConflictUUIDEnabled(checkUUIDConflict);
        if (checkUUIDConflict)
		{
			this.checkinPageObject.setConflictUUIDNodesVector(conflictUUIDNodesVector);
		}
        this.checkinPageObject.selectedTable = this.defaultCustomTable;

		this.checkinPageObject.dependentDocsColumnName = integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.DependentDocuments");
		this.checkinPageObject.lebelNextName = integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next"); 
		
        this.checkinPageObject.isBulkLoadingCheckinEnabled = localConfigObject.isUseBulkLoadingEnabled(integrationName);
		// The page receives references to these tables, not copies, except for the family-name
		// table, which getFamilyNamesTable copies one level deep.
		this.checkinPageObject.sharedPartIdentityNodeIDsArray = getSharedPartsTable();
        this.checkinPageObject.familyNameNodeIDsArray = getFamilyNamesTable();
        this.checkinPageObject.familyNameNodeIDsWithoutSharedTable = getFamilyNamesWithoutSharedNodesTable();
        this.checkinPageObject.instanceParentInstanceIDsArray = this.instanceIDParentInstanceIDTable;
		this.checkinPageObject.cadTypeEnforcedDepDocValuesTable = this.checkinPageHelper.getEnforcedDepDocValuesTable(context);
		this.checkinPageObject.cadTypeDependentDocTypesMapping = this.checkinPageHelper.buildDependentDocCache(context);
		this.checkinPageObject.isLeapFroggingAllowed = this.globalConfigObject.isLeapFroggingAllowedInCheckin();
        this.checkinPageObject.i18nNamesForDependentDocs = this.checkinPageHelper.buildI18NArrayForDependentDocs();
		
		this.checkinPageObject.typeFamilyLikeClass = this.globalConfigObject.getTypeListForClass("TYPE_FAMILY_LIKE");
		this.checkinPageObject.typeInstanceLikeClass = this.globalConfigObject.getTypeListForClass("TYPE_INSTANCE_LIKE");
        
		this.checkinPageObject.designTypesVersionTypesTable = checkinPageMatrixData.getDesignTypesVersionTypesMapping(context);
		this.checkinPageObject.obsoleteNodesList = this.obsoleteNodesVector;
		this.checkinPageObject.familyIDInstanceListTable = this.familyIDInstanceListTable;
		
		this.checkinPageObject.selectedFolderNameWidth = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.SelectedFolderNameWidth");
		this.checkinPageObject.folderPathListWidth = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.FolderPathListWidth");
		this.checkinPageObject.folderPathListHeight = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.FolderPathListHeight");
		this.checkinPageObject.selectedPartNameWidth = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.SelectedPartNameWidth");
		this.checkinPageObject.isCreateVersionOn = globalConfigObject.isCreateVersionObjectsEnabled();
		
		this.checkinPageObject.groupIDObjectIDsTable = groupIDCadObjectIDsTable;		
		this.checkinPageObject.familyListWOInactiveInst = familyListWOInactiveInst;
		this.checkinPageObject.dependentDocParamObjMapping	= this.checkinPageHelper.buildParameterObjectCache(context);
		this.checkinPageObject.dependentDocsDefaultParamObjMapping = this.checkinPageHelper.buildDefaultParamObjCache(context); 
		
		this.checkinPageObject.isExpandedSubComponent = globalConfigObject.isExpandedSubComponent();
		// Revision matching for parts is enabled only when the EBOM rule equals
		// "MATCH_CADMODEL_REV"; without an EBOM config the page keeps its own default.
		if(ebomConfigObj != null)
		{
			String standard = ebomConfigObj.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_MATCHING_RULE);
			if(standard != null)
			   checkinPageObject.isMatchCADModelRevisionForPart = standard.equals("MATCH_CADMODEL_REV");
		}
		
		// The subclass hook runs last, after every standard field has been set.
		setExtendedPageData(context);		
    }

	protected void setExtendedPageData(Context context){}
	
    /**
     * Rebuilds the listed nodes and then refreshes only the tabs and the tables that the walk
     * changes; the page-wide settings set by generatePageData are not set here.
     */
    private void generatePageDataForExpandedNodes(Context context) throws Exception
    {
		getNodesAdditionRoutinesForExpandedNodes(context);

		// The flags use the same rules as generatePageData, but only over the objects visited
		// while rebuilding the listed nodes.
		boolean isObsolete			   = (obsoleteNodesVector.size() > 0);
		boolean isConflictUUIDToRsolve = globalConfigObject.getCheckUUIDConflict() && (conflictUUIDNodesVector.size() > 0);
        boolean isNewOrModified		   = (newOrModifiedNodesVector.size() > 0);
        
        this.checkinPageObject.setTabsList(checkinPageHelper.getTabsList(isObsolete, isConflictUUIDToRsolve, isNewOrModified));	
        this.checkinPageObject.setTabsDataTable(checkinPageHelper.getTabsDataTable(context, isObsolete, this.defaultCustomTable, isConflictUUIDToRsolve, isNewOrModified));
		this.checkinPageObject.sharedPartIdentityNodeIDsArray = getSharedPartsTable();
        this.checkinPageObject.familyNameNodeIDsArray = getFamilyNamesTable();
        this.checkinPageObject.familyNameNodeIDsWithoutSharedTable = getFamilyNamesWithoutSharedNodesTable();
        this.checkinPageObject.instanceParentInstanceIDsArray = this.instanceIDParentInstanceIDTable;
		this.checkinPageObject.obsoleteNodesList = this.obsoleteNodesVector;
		this.checkinPageObject.familyIDInstanceListTable = this.familyIDInstanceListTable;
		this.checkinPageObject.designTypesVersionTypesTable = checkinPageMatrixData.getDesignTypesVersionTypesMapping(context);
		this.checkinPageObject.groupIDObjectIDsTable = groupIDCadObjectIDsTable;
		this.checkinPageObject.familyListWOInactiveInst = familyListWOInactiveInst;
		if (globalConfigObject.getCheckUUIDConflict())
		{
			this.checkinPageObject.setResolveConflictUUIDEnabled(globalConfigObject.getCheckUUIDConflict());
			this.checkinPageObject.setConflictUUIDNodesVector(conflictUUIDNodesVector);
		}

		setExtendedPageData(context);
    }
    
	/**
	 * Returns the cadobject children with modified objects moved to the front; because each is
	 * inserted at index 0 their order is reversed, e.g. A(modified), B, C(modified) gives C, A, B.
	 * When subcomponents are not expanded, repeated children with the same cad id are collapsed
	 * into the first one in document order.
	 */
	private Vector getChildrenSortByModified(Enumeration children) throws MCADException 
	{
		Vector sortedChildrenVector = new Vector();
		Hashtable sharedNodesTable = new Hashtable();
		while(children.hasMoreElements())
		{
			IEFXmlNode child = (IEFXmlNode)children.nextElement();
			if(child.getName().equals("cadobject")) 
			{
				String cadID = child.getAttribute("cadid");
				IEFXmlNode objectNode = getXMLNodeFromCADObjectsTable(cadID);

				String modified = objectNode.getAttribute("modified");
				if ("true".equalsIgnoreCase(modified))
				{
					sortedChildrenVector.insertElementAt(child,0);							
				}
				else
				{
					sortedChildrenVector.addElement(child);	
				}
				// Children are grouped by cad id only when subcomponents are not expanded.
				if (!globalConfigObject.isExpandedSubComponent())
				{
					populateSharedStructureNodesTable(cadID, child, sharedNodesTable);
				}
			}
		}
		// Collapsing writes a quantity attribute on the kept XML node and drops the others from
		// the returned list.
		if (!globalConfigObject.isExpandedSubComponent())
		{
			modifyListForSharedStructureNodes(sortedChildrenVector, sharedNodesTable);
		}
		return sortedChildrenVector;	
	}

	/**
	 * Groups structure nodes by cad id in document order; the first node in each group is the one
	 * kept.
	 */
	private void populateSharedStructureNodesTable(String cadID, IEFXmlNode child, Hashtable sharedNodesTable) 
	{
		if (sharedNodesTable.containsKey(cadID))
		{
			((java.util.Vector)sharedNodesTable.get(cadID)).addElement(child);
		}
		else
		{
			Vector nodesVector = new Vector();
			nodesVector.addElement(child);
			sharedNodesTable.put(cadID, nodesVector);
		}
	}

	private void modifyListForSharedStructureNodes(Vector childrenVector, Hashtable sharedNodesTable) 
	{
		Enumeration cadIDs = sharedNodesTable.keys();
		while (cadIDs.hasMoreElements())
		{
			Vector nodesVector = (Vector)sharedNodesTable.get((String)cadIDs.nextElement());
			// The first node gets the group size as its quantity, even a size of 1, so any earlier
			// quantity attribute is overwritten; e.g. three children with cad id X leave one with
			// quantity "3".
			if (nodesVector.size() > 0)
			{
				((IEFXmlNode)nodesVector.elementAt(0)).setAttributeValue("quantity", String.valueOf(nodesVector.size()));
				if (nodesVector.size() > 1)
				{
					for (int count = 1; count < nodesVector.size(); count++)
					{
						childrenVector.removeElement((IEFXmlNode)nodesVector.elementAt(count));
					}
				}
			}
		}
	}

	/**
	 * Looks up a cadobject element by cad id; a missing id is reported through managed exception
	 * IEF0002100068.
	 */
	private IEFXmlNode getXMLNodeFromCADObjectsTable(String cadObjectID) throws MCADException
	{
		IEFXmlNode xmlRoot = (IEFXmlNode)cadIDCadObjectsTable.get(cadObjectID);
		if (xmlRoot == null) 
		{
			MCADServerException.createManagedException("IEF0002100068", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002100068"), null);
		}

		return xmlRoot;
	}

	/**
	 * Indexes every cadobject element by cad id and groups their ids by non-empty groupid, e.g. c1
	 * and c2 with groupid "g1" give g1 to [c1, c2]. Any failure is logged and rewrapped with
	 * createException.
	 */
	private void populateCadObjectsTable(IEFXmlNode xmlRoot) throws Exception
	{		
		try
		{
			IEFXmlNode cadObjectsNode = (IEFXmlNode)xmlRoot.getChildByName("cadobjectlist");
			Enumeration enum2 = cadObjectsNode.elements();
            while(enum2.hasMoreElements())
            {
           	    IEFXmlNode kid = (IEFXmlNode)enum2.nextElement();
           	    if (kid.getName().equals("cadobject"))
           	 	{
           	 	    String key = kid.getAttribute("cadid");
           	 	    // A later element with the same cad id replaces the earlier one in the index.
           	 	    cadIDCadObjectsTable.put(key, kid);	
           	 	    /*
                    populate group ID and cadobjectids in existing table which will be helpful in filtering 
                    cadobjects by group at later stage. This functionality will help in providing option of
                    selecting all members of a group or single member of a group. 
                    */
                    String groupID = kid.getAttribute("groupid");

                    // Each group keeps a cad id only once.
                    if (null != groupID && !groupID.equalsIgnoreCase("")) 
                    {
                        Vector cadObjIDsVec = (Vector)groupIDCadObjectIDsTable.get(groupID);
                        if (cadObjIDsVec == null) 
                        {
                            cadObjIDsVec = new Vector();
                            groupIDCadObjectIDsTable.put(groupID, cadObjIDsVec);
                        }
                        if (!cadObjIDsVec.contains(key))
                        {
                        	cadObjIDsVec.add(key);
                        }
                    }
                 }
		    }
		}
		catch(Exception ex)
		{
			logger.logError(ex.getMessage());
			MCADServerException.createException(ex.getMessage(), ex) ;
		}
	}

	/**
	 * Indexes structure nodes from both the active and the family sections, recursively; top-level
	 * family nodes are also recorded by their cad id. Needs the cad object and relationship tables
	 * to be filled first.
	 */
	private void populateAssemblyStructCadObjectsTable(IEFXmlNode xmlRoot) throws MCADException
	{
		try
		{
			IEFXmlNode structureNode = (IEFXmlNode)xmlRoot.getChildByName("structure");
			IEFXmlNode activeNode = (IEFXmlNode) structureNode.getChildByName("active");
			IEFXmlNode familyNode = (IEFXmlNode) structureNode.getChildByName("family");

			Enumeration enum1 = activeNode.elements();
			while(enum1.hasMoreElements())
			{
			    putStructureNodeInStructCadObjectsTable((IEFXmlNode)enum1.nextElement());
			}

			enum1 = familyNode.elements();
			while(enum1.hasMoreElements())
			{
				IEFXmlNode familyStructNode = (IEFXmlNode)enum1.nextElement();
				String familyCadID = familyStructNode.getAttribute("cadid");
				familyIDFamilyStructNodeTable.put(familyCadID, familyStructNode);
				putStructureNodeInStructCadObjectsTable(familyStructNode);
			}
		}
		catch(Exception ex)
		{
			logger.logError(ex.getMessage());
			MCADServerException.createException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Records assembly-like nodes whose relationship has structureview "store", then recurses into
	 * every cadobject child. Each cad id must already be in the cad objects table, and a later
	 * "store" node for the same cad id replaces the earlier one.
	 */
	private void putStructureNodeInStructCadObjectsTable(IEFXmlNode structureNode)
	{
		String cadID = structureNode.getAttribute("cadid");
		
		String cadType = ((IEFXmlNode) cadIDCadObjectsTable.get(cadID)).getAttribute("type");
		if (globalConfigObject.isTypeOfClass(cadType,"TYPE_ASSEMBLY_LIKE"))
		{
			IEFXmlNode relnode = (IEFXmlNode)structureNode.getChildByName("relationship");
			if (relnode != null)
			{
				IEFXmlNode node = (IEFXmlNode)relIDRelationshipObjectsTable.get(relnode.getAttribute("rid"));
				String strucView = node.getAttribute("structureview");
				if (strucView!= null && strucView.equalsIgnoreCase("store"))
				{
					cadIDAssemblyStructCadObjectsTable.put(cadID, structureNode);
				}
			}
		}

		Enumeration enum2 = structureNode.getChildrenByName("cadobject");
		while (enum2.hasMoreElements())
		{
		 	IEFXmlNode child = (IEFXmlNode)enum2.nextElement();
			putStructureNodeInStructCadObjectsTable(child);			
		}	
	}
	
	/**
	 * Returns the structure node to expand for an assembly: with structureview "replace" it
	 * returns the stored node, and with "append" it adds the stored node's children to the given
	 * node and returns it. Any other view, or no stored node, returns the given node unchanged.
	 * The node must have a relationship child.
	 */
	private IEFXmlNode getAssemblyStructureNode(IEFXmlNode structureNode)
	{
		String cadID = structureNode.getAttribute("cadid");
		IEFXmlNode node = (IEFXmlNode)structureNode.getChildByName("relationship");
		IEFXmlNode rootNode = (IEFXmlNode)relIDRelationshipObjectsTable.get(node.getAttribute("rid"));
		String strucView = rootNode.getAttribute("structureview");
			
		if (strucView != null && cadIDAssemblyStructCadObjectsTable.containsKey(cadID))
		{
			IEFXmlNodeImpl assStructNode = (IEFXmlNodeImpl)cadIDAssemblyStructCadObjectsTable.get(cadID);
				
			if (strucView.equalsIgnoreCase("replace"))
			{
				structureNode = assStructNode;
			}
			else if (strucView.equalsIgnoreCase("append"))
			{
				Enumeration enum2 = assStructNode.getChildrenByName("cadobject");
				while(enum2.hasMoreElements())
				{
					IEFXmlNodeImpl child = (IEFXmlNodeImpl)enum2.nextElement();
					((IEFXmlNodeImpl)structureNode).addNode(child);				
				}
			}
		}
		
		return structureNode;
	}

	/**
	 * Maps each relationship element's rid to the element; on any exception, such as a missing
	 * relationshiplist, it logs and returns null.
	 */
	private Hashtable getRelationshipObjectsTable(IEFXmlNode xmlRoot)
	{
		try
		{
			IEFXmlNode relationshipListNode = (IEFXmlNode)xmlRoot.getChildByName("relationshiplist");
			Enumeration enum2 = relationshipListNode.elements();
			Hashtable relationships = new Hashtable();

			while(enum2.hasMoreElements())
			{
			    IEFXmlNode kid = (IEFXmlNode)enum2.nextElement();
			    if (kid.getName().equals("relationship"))
			    {
			        relationships.put(kid.getAttribute("rid"), kid);				
			    }
			}
			return relationships;
		}
		catch(Exception ex)
		{
			logger.logError(ex.getMessage());
			logger.printStackTrace(ex);
			return null;
		}
	}

	/**
	 * Returns the last child named "structure", or null when there is none or an exception is
	 * logged.
	 */
	private IEFXmlNode getStructureNode(IEFXmlNode xmlRoot)
	{
		try
		{
			Enumeration enum1 = xmlRoot.elements();
			IEFXmlNode structureNode = null ;
			while(enum1.hasMoreElements())
			{
			    IEFXmlNode kid1 = (IEFXmlNode)enum1.nextElement();
			    if (kid1.getName().equals("structure"))
			    {
					structureNode = kid1;
			    }
			}
			return structureNode;
		}
		catch(Exception ex)
		{
			logger.logError(ex.getMessage());
			logger.printStackTrace(ex);
			return null;
		}
	}

	/**
	 * Node ids are appended without a duplicate check, since each occurrence has its own id.
	 */
	private void keepShartedPartInTable(String cadID , String nodeID)
	{					
		if(!this.sharedPartNameNodeIDsVectorTable.containsKey(cadID))
		{
			Vector nodeIDs = new Vector();
			nodeIDs.addElement(nodeID);
			this.sharedPartNameNodeIDsVectorTable.put(cadID, nodeIDs);
		}
		else
		{
			((Vector)this.sharedPartNameNodeIDsVectorTable.get(cadID)).addElement(nodeID);
		}
	}

	private Hashtable getSharedPartsTable()
	{
		return this.sharedPartNameNodeIDsVectorTable;
	}

	private void keepFamilyPartInTable(String familyName , String nodeID)
	{
		if(!this.familyNameNameNodeIDsVectorTable.containsKey(familyName))
		{
			Vector nodeIDs = new Vector();
			nodeIDs.addElement(nodeID);

			this.familyNameNameNodeIDsVectorTable.put(familyName, nodeIDs);
		}
		else
		{
			((Vector)this.familyNameNameNodeIDsVectorTable.get(familyName)).addElement(nodeID);
		}
	}

	/**
	 * Copies the table one level deep: new keys map to the same Vector objects.
	 */
	private Hashtable getFamilyNamesTable()
	{
		Hashtable familyNamesTable = new Hashtable();

		Enumeration enum2 = this.familyNameNameNodeIDsVectorTable.keys();
        int cnt = 0;

		while(enum2.hasMoreElements())
		{
			String key = (String)enum2.nextElement();
			familyNamesTable.put(key, (Vector)this.familyNameNameNodeIDsVectorTable.get(key));
			cnt = cnt +1;
		}

		return familyNamesTable;
	}

	/**
	 * Keeps each instance display name once per family.
	 */
	private void keepFamilyInstanceInTable(String familyName , String instanceName)
	{
		if(!this.familyNameNameNodeIDsVectorTableNotShared.containsKey(familyName))
		{
			Vector instanceNames = new Vector();
			instanceNames.add (instanceName);

			this.familyNameNameNodeIDsVectorTableNotShared.put(familyName, instanceNames);
		}
		else
		{		
			Vector instanceNames =(Vector)this.familyNameNameNodeIDsVectorTableNotShared.get(familyName);
			if (! instanceNames.contains(instanceName))
			{
				instanceNames.addElement (instanceName);
			}
		}
	}

	private Hashtable getFamilyNamesWithoutSharedNodesTable()
	{
		return this.familyNameNameNodeIDsVectorTableNotShared;
	}
	
	/**
	 * Returns "true" when dirName lies under the rapid-file-access share; returns "false" when the
	 * feature is off or any exception, such as a malformed URL, is logged. Without a configured
	 * mapped drive the prefix is two backslashes plus the servlet host. Example: host "fs01" gives
	 * prefix "\\fs01", and a directory "\\FS01\share\x" matches after lowercasing.
	 */
	private String isRFADirectory(String dirName)
	{
		String isRFA = "false";
		if(globalConfigObject.isRapidFileAccessEnabled())
		{
			try
			{
				String rfaUrl = integSessionData.getRapidFileAccessServletURL("");
				String rfaServer = new URL(rfaUrl).getHost();
				String serverMappedDrive = integSessionData.getRapidFileAccessServerMappedDrive("");
				if(serverMappedDrive == null || serverMappedDrive.equals(""))
					serverMappedDrive = "\\\\" + rfaServer;
					
				serverMappedDrive = serverMappedDrive.toLowerCase();		
				dirName = dirName.toLowerCase();
				
				if(dirName.startsWith(serverMappedDrive))
					isRFA = "true";
			}
			catch(Exception ex)
			{
				logger.logError("[MCADCheckinPageCreator:isRFADirectory]Exception: " + ex.getMessage());
				logger.printStackTrace(ex);
			}
		}
		
		return isRFA;
	}
	
    private void addInstanceIdForFamilyHierarchy(String instanceID , String familyID)
    {
    	// Creates the family's list on first use, adds the instance once, and maps the instance to
    	// this family, replacing any earlier family.
    	Vector instancesVector = (Vector)this.familyIDInstanceListTable.get(familyID);
    	if (instancesVector == null)
		{
    		instancesVector = new Vector();	
		}
    	
    	if (!instancesVector.contains(instanceID))
    	{
    		instancesVector.addElement(instanceID);
    	}
        familyIDInstanceListTable.put(familyID, instancesVector);
		this.instanceIDParentInstanceIDTable.put(instanceID, familyID);
    }
    
    /**
     * Returns true only when the recorded node for this id has children flagged and at least one
     * child; a recorded node with no children does not count, so the next occurrence is expanded
     * and replaces the record.
     */
    private boolean isCadObjectAlreadyExpanded(String objectID) 
    {
    	boolean isExpanded = false;
		
    	if (this.expandedCadObjTreeTableNodesTable.containsKey(objectID))
    	{
    		IEFTreeTableNode treeNode = (IEFTreeTableNode)expandedCadObjTreeTableNodesTable.get(objectID);
    		if ((treeNode != null) && treeNode.hasChildNodes && (treeNode.childNodes.size() > 0)) {
    			if(localConfigObject.isTurnDebugOn()){
              	   logger.logDebug("[MCADCheckinPageCreator.isCadObjectAlreadyExpanded]cadID already expanded..."+objectID);
				}				
    			isExpanded = true;
    		}
    	}		
		
    	return isExpanded;
    }

	/**
	 * Turns a repeated occurrence into a replica: it points at the expanded node's id and copies
	 * its child flag. An occurrence inside its own path gets no expand icon.
	 */
	private void addReplicatedNodeID(IEFTreeTableNode treeNode) 
	{
		IEFTreeTableNode expandedNode = (IEFTreeTableNode)expandedCadObjTreeTableNodesTable.get(treeNode.objectID);
		//If replicated node is a recursive node along path, dont allow expand icon.
		if (alreadyExpandedNodesInPath.contains(treeNode.objectID))
		{
			treeNode.hasChildNodes = false;
		}
		else
		{
			treeNode.hasChildNodes = expandedNode.hasChildNodes;
		}
		treeNode.replicatedNodeID = expandedNode.nodeID;
	}
	
	/**Gets the part assignment info for a CAD type, its status
	 * and the designs available for it.
	 * 
	 * @param cadType
	 * @param status
	 * @param designsVec
	 * 
	 * @return for each design, whether a part can be assigned
	 */
	private Hashtable getPartAssignmentInfo(String cadType, String status, Vector designsVec)
	{
			
		boolean partNotAssigned = false;
		// With no designs the map stays empty, so getNodeData finds no entry and uses the database
		// name as target name.
		Hashtable assignmentInfo = new Hashtable(designsVec.size());
		// Parts can be assigned only when model names come from parts and bulk loading is off;
		// otherwise every design is marked "false".
		if(globalConfigObject.isAssignCADModelNameFromPart() && !localConfigObject.isUseBulkLoadingEnabled(integrationName))
		{
			// Existing objects and family-like types also get "false" for every design.
			if(status.equalsIgnoreCase("EXISTS"))
				partNotAssigned = true;
			else if( globalConfigObject.isTypeOfClass(cadType,"TYPE_FAMILY_LIKE") )
				partNotAssigned = true;
			else
			{
				if(designsVec.size() > 0)
				{
					if(ebomConfigObj!=null)
					{
						// Designs listed in the EBOM invalid-types attribute, one per line, are
						// marked "false" and the rest "true"; e.g. designs D1 and D2 with "D2"
						// listed give D1 to "true" and D2 to "false".
						Vector invalidCatTypes = ebomConfigObj.getAttributeAsVector( IEFEBOMConfigObject.ATTR_INVALID_TYPES , "\n");
						for(int i= 0 ; i < designsVec.size(); i++)
						{
							String type= (String)designsVec.get(i);
							if(invalidCatTypes != null && invalidCatTypes.contains(type))
							{
								assignmentInfo.put(type, "false");
							}
							else
							{
								assignmentInfo.put(type, "true");
							}	
						}
					}
					else
					{
						for(int i = 0; i < designsVec.size(); i++)
						{
							assignmentInfo.put(designsVec.get(i), "true");
						}
					}
				}
			}
		}
		else
		{
			partNotAssigned = true;	
		}
		
		// This pass sets every design to "false" when assignment is not allowed at all.
		if(partNotAssigned )
		{
			for(int i = 0 ; i < designsVec.size(); i++)
			{
				assignmentInfo.put(designsVec.get(i), "false");
			}
		}
		return assignmentInfo;
	}
	
}
