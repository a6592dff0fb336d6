package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.client.IEFServerUIObjectHelper;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.ui.IEFFinalizationPage;
import com.calnera.MCADIntegration.ui.IEFTreeTableNode;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.State;
import matrix.util.MatrixException;

/**
 * Creates the IEFFinalizationPage object holding the finalization page content.
 */
public class MCADFinalizationPageCreator extends MCADBeanThread
{
	private MCADLocalConfigObject localConfigObject = null;
	private MCADGlobalConfigObject globalConfigObject = null;
	private MCADServerLogger logger = null;
	private MCADIntegrationSessionData integSessionData = null;
	private MCADServerResourceBundle serverResourceBundle = null;
	private MCADFinalizationPageHelper finalizationPageHelper = null;
	private MCADFinalizationPageViews finalizationViews = null;
	private IEFFinalizationPage finalizationPageObject = null;
	private IEFXmlNode commandDetails = null;
	private DSCExpandObjectWithSelect objectExpander = null;
	/**
	 * Holds the comma-separated "objectid" attribute of the cadobject node being processed; each
	 * entry is either a bare id or "id|revision".
	 */
	private String busIdsString = "";
	private Context contextForRun = null;
	private MCADMxUtil util = null;
	private MCADServerGeneralUtil serverGeneralUtil = null;
	private IEFConfigUIUtil configUIUtil = null;
	/**
	 * Maps a lateral view label to a Vector whose first element is the program name; filled by
	 * loadViewProgramRegistry and read again when a view is applied.
	 */
	private Hashtable lateralNavigationProgNameMapping = null;
	private Hashtable verticalNavigationProgNameMapping = null;
	/**
	 * Maps a node key (the bus id, or the major id for finalized objects) to its display name; a
	 * present key means getNodeData has already registered the object's row data and will not
	 * rebuild it.
	 */
	private Hashtable cadIDNodeDataTable = new Hashtable();
	/**
	 * Maps an object key to a Vector of every tree node id that shows that object, so the page can
	 * relate rows of a shared part; published as sharedPartIdentityNodeIDsArray.
	 */
	private Hashtable sharedPartNameNodeIDsVectorTable = new Hashtable();
	/**
	 * Bus ids on the current recursion path; callers add an id before descending and remove it
	 * afterwards, so an object already on the path is not expanded again inside itself.
	 */
	private HashSet alreadyExpandedNodesInPath = new HashSet();
	private HashSet alreadyExpandedNodesDrawingsForView = new HashSet();
	/**
	 * Ids being expanded above the current row; its size is passed as the nesting depth and
	 * compared with a numeric navigation level.
	 */
	protected HashSet intermediateExpandedNodes = new HashSet();
	/**
	 * Result of the expander keyed by parent bus id; each value maps a relationship id to a Vector
	 * of child id, relationship name and MustInStructure flag.
	 */
	private Hashtable busIDDependentRelIDsTable = null;
	/**
	 * Per-run cache of the helper's matrix data, keyed by bus id; the first lookup for an id
	 * decides its content for the rest of the run.
	 */
	private Hashtable busIDNodeMatrixDataTable = new Hashtable();
	/**
	 * Family id to a Vector of its instance ids, kept free of duplicates by
	 * addInstanceIdForFamily.
	 */
	private Hashtable familyIDInstanceListTable = new Hashtable();
	/**
	 * Obtained from the expander; maps a child id to a revision-based id that
	 * getDependentTableRows uses in its place, and setAlreadyExpandedExternalRefData adds
	 * conflicting parents to it.
	 */
	private Hashtable extrenalRefParentRevIDsCurrIDTable = null;
	/**
	 * Tree row to current state name, recreated at the start of each builder.
	 */
	private Hashtable nodeIdCurrentStateTable = null;
	/**
	 * Object key to the first row created for it; a later row for the same key becomes a replica
	 * instead of being expanded again.
	 */
	private Hashtable expandedCadObjTreeTableNodesTable = new Hashtable();
	/**
	 * Family ids whose instance structure has already been listed, so each family is expanded once
	 * per run.
	 */
	private Vector expandedFamilyIDsVector = new Vector();
	/**
	 * Instance id to the family id it was shown under; it can be seeded from the request by
	 * setInstIdsExpanedFromFamIdsForExpandRequest.
	 */
	private Hashtable instanceIDExpandedfromFamIDTable = new Hashtable();
	/**
	 * "As-Built" means no lateral substitution; loadViewProgramRegistry may replace the defaults
	 * below from preferences.
	 */
	private String lateralViewProgramName = "As-Built";
	private String defaultLateralViewProgramName = "As-Built";
	private String defaultLateralViewProgramLabel = "As-Built";
	/**
	 * "None" disables vertical-view rows in getNodesRow and isDesignExpandable.
	 */
	private String verticalViewProgramLabel = "None";
	private String defaultVerticalViewProgramLabel = "None";
	private String actualLateralView = "As-Built";
	public String defaultCustomTable = "";
	/**
	 * run() treats any non-blank content as an error and drops the last trimmed character as a
	 * trailing separator before reporting.
	 */
	private StringBuffer busObjNotInPrefinalizationState = new StringBuffer("");
	private boolean isLateralNavigationAllowed = true;
	private String isMultiPromote = "false";
	private String initialRootNodeState = "";
	private String navigationLevel = "";
	private String operationName = "";
	/**
	 * Selectors understood by manageTransaction; any other value does nothing.
	 */
	protected static final int START_READONLY_TRANSACTION = 0;
	protected static final int COMMIT_READONLY_TRANSACTION = 1;
	protected static final int ABORT_READONLY_TRANSACTION = 2;
	/**
	 * When non-empty, getNodeData uses it as both family and top-level family for root-level
	 * instances instead of looking them up.
	 */
	private String inputRootFamilyId = "";
	/**
	 * Set to the current root id by intiateRootParameters.
	 */
	protected String rootIdForExpansion = "";
	//Debug mode trigger
	protected boolean isDebugOn = false;
	/**
	 * Set only by the silent constructor; silent mode skips tabs, custom table data, cell types
	 * and combo options.
	 */
	protected boolean isSilentMode = false;

	/**
	 * This is the constructor used when not invoked in silent mode.
	 * @param context Context
	 * @param integSessionData  MCADIntegrationSessionData
	 * @param integrationName String
	 * @param isMultiPromote String
	 * @param commandDetails IEFXmlNode
	 * @param defaultCustomTable String
	 * @throws Exception
	 */
	public MCADFinalizationPageCreator(Context context, MCADIntegrationSessionData integSessionData, String integrationName, String isMultiPromote, IEFXmlNode commandDetails, String defaultCustomTable) throws Exception
	{
		// Interactive setup reads configuration, logger and resource bundle from the session data;
		// the debug flag follows the local configuration.
		this.integSessionData = integSessionData;
		this.integrationName = integrationName;
		this.localConfigObject = integSessionData.getLocalConfigObject();
		this.isDebugOn=this.localConfigObject.isTurnDebugOn();
		this.commandDetails = commandDetails;
		this.logger = this.integSessionData.getLogger();
		this.serverResourceBundle = this.integSessionData.getResourceBundle();

		// The utilities must exist before loadViewProgramRegistry runs, because it reads
		// preferences and the view registry through util and the configuration objects.
		this.util = new MCADMxUtil(context, this.logger, this.integSessionData.getResourceBundle(), this.integSessionData.getGlobalCache());
		this.serverGeneralUtil = new MCADServerGeneralUtil(context, this.integSessionData, this.integrationName);
		this.configUIUtil = new IEFConfigUIUtil(context, this.integSessionData, this.integrationName);

		this.globalConfigObject = this.integSessionData.getGlobalConfigObject(this.integrationName, context);

		this.isMultiPromote = isMultiPromote;

		//Construct The Object Expander
		this.operationName = this.commandDetails.getAttribute("operation");
		// The expander is told the requested operation at construction, while run() reads the
		// operation again when it dispatches.
		this.objectExpander = new DSCExpandObjectWithSelect(context, this.integSessionData, this.integrationName, this.operationName);
		this.extrenalRefParentRevIDsCurrIDTable = objectExpander.getExtrenalRefParentRevIDsCurrIDTable();
		// An explicit non-empty custom table wins; otherwise the integration's default custom
		// table for "Promote" is used.
		if(defaultCustomTable != null && !defaultCustomTable.equals(""))
		{
			this.defaultCustomTable = defaultCustomTable;
		}
		else
		{
			this.defaultCustomTable = this.configUIUtil.getDefaultCustomTableName(this.integrationName,"Promote", integSessionData);
		}

		// Has to follow the assignments above, since it reads localConfigObject,
		// globalConfigObject and util.
		this.loadViewProgramRegistry(context);
		this.contextForRun = context;
		
		//setting flag to expand all designs for promote
		this.objectExpander.setExpandInactiveInstances(true);
	}

	/**
	 * This is the constructor used when invoked in silent mode.
	 * @param context Context
	 * @param globalConfigObject MCADGlobalConfigObject
	 * @param localConfigObject MCADLocalConfigObject
	 * @param serverGeneralUtil MCADServerGeneralUtil
	 * @param util MCADMxUtil
	 * @param integrationName String
	 * @param isMultiPromote String
	 * @param commandDetails IEFXmlNode
	 * @param logger MCADServerLogger
	 * @throws Exception
	 */
	public MCADFinalizationPageCreator(Context context, MCADGlobalConfigObject globalConfigObject, MCADLocalConfigObject localConfigObject, MCADServerGeneralUtil serverGeneralUtil, MCADMxUtil util, String integrationName, String isMultiPromote, IEFXmlNode commandDetails, MCADServerLogger logger) throws Exception
	{
		// Silent setup receives the configuration and utilities directly instead of reading them
		// from session data.
		this.integrationName = integrationName;
		this.commandDetails = commandDetails;
		this.util = util;
		this.serverGeneralUtil = serverGeneralUtil;
		this.globalConfigObject = globalConfigObject;
		this.localConfigObject = localConfigObject;
		this.isMultiPromote = isMultiPromote;
		// This flag later switches run() to build the helper, views and page directly rather than
		// through the custom class factory.
		this.isSilentMode = true;
		this.logger = logger;
		// With no session data, the resource bundle is built from the context session language.
		this.serverResourceBundle = new MCADServerResourceBundle(context.getSession().getLanguage());		
		//Construct The Object Expander
		this.objectExpander = new DSCExpandObjectWithSelect(context, serverGeneralUtil, util, globalConfigObject, localConfigObject);
		this.extrenalRefParentRevIDsCurrIDTable = objectExpander.getExtrenalRefParentRevIDsCurrIDTable();

		this.loadViewProgramRegistry(context);
		this.contextForRun = context;
		// In silent mode debug logging is on exactly when a logger was supplied.
		if(null != logger)
		{
			this.isDebugOn = true;
		}
		
		//setting flag to expand all designs for promote
		this.objectExpander.setExpandInactiveInstances(true);
	}
	
	@Override
	public void run()
	{
		// Records whether this thread opened the read-only transaction, so only that case commits
		// or aborts it.
		int startedTransaction = 0;
		try
		{
			if (!contextForRun.isTransactionActive()){
				manageTransaction(contextForRun, START_READONLY_TRANSACTION);
				startedTransaction = 1;
			}
			if(isSilentMode)
			{
				// Silent mode builds its helper and view applier from the explicit configuration,
				// with a new IEFGlobalCache and no session data.
				finalizationPageHelper = new MCADFinalizationPageHelper(this.contextForRun, this.globalConfigObject, this.serverGeneralUtil, this.util, this.logger);
				finalizationViews = new MCADFinalizationPageViews(this.contextForRun, globalConfigObject, null, this.serverResourceBundle, new IEFGlobalCache(), this.integrationName, logger);
				finalizationPageObject = new IEFFinalizationPage();
				// The page gets a listener built for the bundle's language, and the
				// unrequired-reference flag is copied from the global configuration.
				IEFServerUIObjectHelper helper = new IEFServerUIObjectHelper(this.serverResourceBundle.getLanguageName(),this.logger);
				finalizationPageObject.setListener(helper);
				finalizationPageObject.setPromoteUnRequiredRef(this.globalConfigObject.getPromoteUnRequiredRef());
			}
			else
			{
				//Construct finalizationPageObject and so on
				finalizationPageObject = (IEFFinalizationPage)DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.ui.IEFFinalizationPage", new String[]{}, new Object[]{}, this.integSessionData.getServerRegistry());

				// Interactive mode builds its helper with the custom table chosen in the
				// constructor.
				finalizationPageHelper = new MCADFinalizationPageHelper(this.contextForRun, this.integSessionData, this.integrationName, this.defaultCustomTable);
				finalizationViews = new MCADFinalizationPageViews(this.contextForRun, this.integSessionData, this.integrationName);
			}

			// Both builders and the expander use the same view applier, so it is wired in before
			// dispatch.
			this.objectExpander.setViewApplier(finalizationViews);

			//Get The NavigationLevel For Data
			navigationLevel = commandDetails.getAttribute("navigationlevel");
			// The operation is read again here; one of four values selects the builder, and any
			// other value builds nothing but still returns the empty page as a success.
			operationName = commandDetails.getAttribute("operation");
			
			if(isDebugOn){
				logger.logDebug("[MCADFinalizationPageCreator.run] NavigationLevel : " + navigationLevel);
				logger.logDebug("[MCADFinalizationPageCreator.run] operationName   : " + operationName);
			}

			if(operationName.equalsIgnoreCase("getFinalizationPageContent"))
			{
				buildData(this.contextForRun);
			}
			else if(operationName.equalsIgnoreCase("getFinalizationPageLateralNavigationContent"))
			{
				buildDataForParticularVersion(this.contextForRun);
			}
			else if(operationName.equalsIgnoreCase("getFinalizationPageViewContent"))
			{
				buildDataForParticularView(this.contextForRun);
			}
			else if(operationName.equalsIgnoreCase("getFinalizationPageExpandedNodeContent"))
			{
				buildDataForExpandedNode(this.contextForRun);
			}
			
			// Example: a collected list "A,B," is trimmed and cut to "A,B" before it is added to
			// the message passed to MCADServerException.createException.
			if(this.busObjNotInPrefinalizationState != null && !this.busObjNotInPrefinalizationState.toString().trim().equals(""))
			{
				String notInPreFinalizationList =  this.busObjNotInPrefinalizationState.toString();
				notInPreFinalizationList = notInPreFinalizationList.substring(0, notInPreFinalizationList.trim().length() -1);
				MCADServerException.createException(integSessionData.getResourceBundle().getString(	"mcadIntegration.Server.Message.BusinessObjectNotInPreFinalizationState")	+ ":" + notInPreFinalizationList, null);
			}
		
			// Commit happens only on the success path and only when this thread started the
			// transaction.
			if(startedTransaction != 0) {
				manageTransaction(contextForRun,COMMIT_READONLY_TRANSACTION);
			}

			//Here as soon as the finalization page is created, set that to the serverResponse
			this.serverResponse = finalizationPageObject;
			// Success is flagged only after the response is set, so a reader that sees it also
			// finds the page.
			this.isSuccessful = true;
			System.gc();
		}
		catch(Throwable ex)
		{
			// Failures are not rethrown; the caller reads isSuccessful and errorMessage, and the
			// abort below runs before errorMessage is filled.
			isSuccessful = false;
			if(isDebugOn){
				logger.log("[MCADFinalizationPageCreator.run] Failed while creating Finalization page content. Error :"+ ex.getMessage(), MCADLogger.ERROR);
			}
			try
			{
				// Abort is attempted only when this thread started the transaction. Errors
				// from the abort are dropped so that the original error message is kept.
				if(startedTransaction != 0) {
					manageTransaction(contextForRun,ABORT_READONLY_TRANSACTION);
				}
			}
			catch(MatrixException ex2)
			{}
			this.errorMessage = ex.getMessage();
			if(isDebugOn){
				logger.log("[MCADFinalizationPageCreator.run] Failed while creating Finalization page content. Error :"+ ex.getMessage(), MCADLogger.ERROR);
				logger.printStackTrace(ex);
			}
		}
		finally
		{
			// Set in every outcome, including after an error.
			this.isCompleted = true;
		}
	}
	
	/**
	 * Maps the three selectors to the matching read-only transaction call on util.
	 */
	protected void manageTransaction(Context context, int transactionType) throws MatrixException {
		if(transactionType == START_READONLY_TRANSACTION) {
			util.startReadOnlyTransaction(context);
		}
		else if(transactionType == COMMIT_READONLY_TRANSACTION) {
			util.commitReadOnlyTransaction(context);
			
		}
		else if(transactionType == ABORT_READONLY_TRANSACTION) {
			util.abortReadOnlyTransaction(context);
		}
	}

	/**
	 * Builds the full page: resets the state table, builds the rows for every cadobject node, and
	 * then copies the shared tables and settings onto the page.
	 */
	private void buildData(Context context) throws Exception
	{
		if(this.isDebugOn){
			logger.logDebug("[MCADFinalizationPageCreator::buildData] Object Details :"+this.busIdsString);
		}

		// Each builder uses a fresh state table, so rows from an earlier operation are not mixed
		// in.
		nodeIdCurrentStateTable = new Hashtable();
		this.createNodesTable( context);

		if(this.isDebugOn){
			logger.logDebug("[MCADFinalizationPageCreator::buildData] Object Details :"+this.busIdsString);
		}

		// createNodesTable may change the lateral program per cadobject node; this restores the
		// default before the page settings are copied.
		this.lateralViewProgramName = this.defaultLateralViewProgramName;
		this.setFinalizationPageData(context);
	}

	/*
	 * Builds the tree table nodes for every object listed in the cadobjectlist node of commandDetails
	 */
	private void createNodesTable( Context context) throws Exception
	{
		// All root objects hang under one page root node created here.
		IEFTreeTableNode rootNode = finalizationPageObject.createRootNode();
		IEFXmlNode cadObjectListNode = commandDetails.getChildByName("cadobjectlist");

		// Collects instance-like ids for the expander, so it can treat them as instances.
		Set accEleObjectIds = new HashSet(cadObjectListNode.getChildCount());
		if(this.isDebugOn){
			logger.logDebug("[MCADFinalizePageCreator.buildData] cadObjectListNode : "+ cadObjectListNode.getXmlString());
		}
		Enumeration e = cadObjectListNode.elements();
		while(e.hasMoreElements())
		{
			IEFXmlNode cadObjectNode = (IEFXmlNode) e.nextElement();
			busIdsString = cadObjectNode.getAttribute("objectid");
			// Per-object view attributes; when absent, the defaults from loadViewProgramRegistry
			// are used and the helper is told the default lateral label.
			this.lateralViewProgramName = cadObjectNode.getAttribute("programNameForLateralView");
			this.verticalViewProgramLabel = cadObjectNode.getAttribute("verticalview");
			if(null == this.lateralViewProgramName)
			{
				this.lateralViewProgramName = this.defaultLateralViewProgramName;
				this.finalizationPageHelper.setActualLateralView(this.defaultLateralViewProgramLabel);
			}
			if(null == this.verticalViewProgramLabel)
			{
				this.verticalViewProgramLabel = this.defaultVerticalViewProgramLabel;
			}

			// The first pass prepares expansion, and the second pass further down builds rows from
			// the same list.
			StringTokenizer busIDs = new StringTokenizer(busIdsString, ",");
			
			//Expand the objects
			if(!this.navigationLevel.equalsIgnoreCase("current"))
			{
				// expansionLevels maps each id to the page navigation level; navigationLevelData
				// maps it to [lateral program, vertical label].
				Hashtable expansionLevels = new Hashtable(busIDs.countTokens());
				Hashtable navigationLevelData = new Hashtable(busIDs.countTokens());
				
				while (busIDs.hasMoreTokens())
				{
					String tempBusId = (String)busIDs.nextToken();
					// Strips the revision suffix, e.g. "A1|B" becomes "A1", before the id is
					// resolved for finalization.
					if(tempBusId.indexOf("|") >= 0)
						tempBusId = tempBusId.substring(0, tempBusId.indexOf("|"));
				
					//resolve the id to use for finalization
					String busId = serverGeneralUtil.getValidObjctIdForFinalize(context, tempBusId);
					// The key is the resolved id, so expansion results are stored under the same
					// id that the second pass builds rows for.
					expansionLevels.put(busId, this.navigationLevel);

					ArrayList familyMemberStructure = null;
					
					// The CAD type attribute decides whether the id is instance-like or
					// family-like; family-like ids pull in their whole member structure.
					String busCADType = util.getAttributeForBO(context, busId, MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType"));
					boolean isInstanceType = this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_INSTANCE_LIKE");
					boolean isFamilyType   = this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_FAMILY_LIKE");
					
					if(isInstanceType) {
						accEleObjectIds.add(busId);
					}
					else if(isFamilyType) {
						// Fills the helper's family structure and attribute tables as a side
						// effect and returns the member ids.
						familyMemberStructure = this.serverGeneralUtil.getFamilyStructureRecursively(context, new String[] {busId},
							this.finalizationPageHelper.getFamilyidInstanceStructureTable(),
							this.finalizationPageHelper.getFamilyidInstanceAttrTable());
					}
				
					// One list object is shared by the root and all its family members.
					ArrayList lateralAndVerticalViewList = new ArrayList(2);
					lateralAndVerticalViewList.add(this.lateralViewProgramName);
					lateralAndVerticalViewList.add(this.verticalViewProgramLabel);
					
					// Every family member gets the same level and views as the family and is
					// passed to the expander as instance-like.
					if(familyMemberStructure != null && familyMemberStructure.size() > 0) {
						for(int i=0; i< familyMemberStructure.size(); i++) {
							String currObjectID = (String)familyMemberStructure.get(i);
							expansionLevels.put(currObjectID, this.navigationLevel);
							navigationLevelData.put(currObjectID, lateralAndVerticalViewList);
							accEleObjectIds.add(currObjectID);
						}
					}
					
					navigationLevelData.put(busId, lateralAndVerticalViewList);
				}
		
				// Only non-empty requests are expanded; each cadobject node assigns
				// busIDDependentRelIDsTable anew from its own expansion.
				if(expansionLevels.size() > 0) {
					// The expander needs the family structure gathered above before it runs.
					this.objectExpander.familyIdInstanceStructureTable = this.finalizationPageHelper.getFamilyidInstanceStructureTable();
					this.objectExpander.addToInstanceLikeIds(accEleObjectIds);
					this.busIDDependentRelIDsTable = this.objectExpander.getRelationshipAndChildObjectInfoForParent(context,
							expansionLevels, this.globalConfigObject.getRelationshipsOfClass("AssemblyLike"),
							new HashMap(0), navigationLevelData, true, this.lateralViewProgramName, null, null);
				}
			}

			//Now Add entries of all busids in dependent rel IDs table and the Node data table
			busIDs = new StringTokenizer(busIdsString, ",");
			// Second pass over the same ids, now building rows.
			while (busIDs.hasMoreTokens())
			{
				String busId = null;
				String busRevision = null;
				//Construct hashtable containing isSelected option
				Hashtable numericalAttributesTable = new Hashtable(6);
				numericalAttributesTable.put("IsSelected", "false");

				if(false == isSilentMode){
					numericalAttributesTable.put("isSilentMode", "false");
				}

				// Splits "id|revision"; with no "|" the revision stays null.
				String tempId = (String)busIDs.nextToken();
				StringTokenizer busIDInfo = new StringTokenizer(tempId, "|");
				if(busIDInfo.hasMoreTokens())
					busId = busIDInfo.nextToken();
				if(busIDInfo.hasMoreTokens())
					busRevision = busIDInfo.nextToken();

				// Keeps the ids as given, joined with "|", e.g. "A" then "B" gives "A|B", before
				// they are resolved.
				if("".equals(finalizationPageObject.rootBusIdList)){
					finalizationPageObject.rootBusIdList = busId;
				}
				else {
					finalizationPageObject.rootBusIdList = finalizationPageObject.rootBusIdList + "|" + busId;
				}

				//resolve the id to use for finalization
				busId = serverGeneralUtil.getValidObjctIdForFinalize(context, busId);

				//Construct The Tree Table Now
				this.intiateRootParameters(context, busId);
				// initialRootNodeState was just set for this root by intiateRootParameters.
				this.getNodesTable(context, busId, busRevision, rootNode, this.initialRootNodeState, numericalAttributesTable);
			}
		}
	}

	/**
	 * Builds one root object's subtree under the page root node.
	 */
	private void getNodesTable(Context context, String busId, String revision, IEFTreeTableNode rootNode, String rootNodeState, Hashtable numericalAttributesTable) throws Exception
	{
		// Fetches the root's matrix data first with its own attribute table, so the cache holds
		// that version for later lookups.
		getNodeMatrixData(context, busId, numericalAttributesTable);
		// Roots are added as children of the page root (isRootLevel false) at depth 0, with the
		// page navigation level also used as the instance level and the lateral view applied.
		getNodesRow(context, busId, rootNode, false, null, rootNodeState, new Hashtable(), true, false, false, 0, navigationLevel, numericalAttributesTable, true);
	}

	/**
	 * Copies settings and the shared tables onto the page; it must run after the rows are built
	 * because the tables are filled during the walk.
	 */
	private void setFinalizationPageData(Context context)throws Exception
	{
		finalizationPageObject.setIntegrationName(this.integrationName);
		// Tabs, tab data and progressive loading apply only to the interactive dialog; silent mode
		// always turns progressive loading off.
		if(!isSilentMode){
			finalizationPageObject.setTabsList(finalizationPageHelper.getTabsList());
			finalizationPageObject.setTabsDataTable(finalizationPageHelper.getTabsDataTable(context, this.defaultCustomTable, this.isLateralNavigationAllowed));
			finalizationPageObject.acceptLannguage = this.serverResourceBundle.getLanguageName();
			finalizationPageObject.isProgressiveLoadingEnabled =  this.localConfigObject.isProgressiveLoadingEnabled(this.integrationName);
		}
		else{
			finalizationPageObject.acceptLannguage = this.serverResourceBundle.getLanguageName();
			finalizationPageObject.isProgressiveLoadingEnabled = false;
		}
		
		// These tables are assigned, not copied, so the page shows the state left by the walk.
		finalizationPageObject.sharedPartIdentityNodeIDsArray = sharedPartNameNodeIDsVectorTable;
		finalizationPageObject.typeFamilyLikeClass = this.globalConfigObject.getTypeListForClass("TYPE_FAMILY_LIKE");
		finalizationPageObject.typeInstanceLikeClass = this.globalConfigObject.getTypeListForClass("TYPE_INSTANCE_LIKE");
		// The page always reports the default lateral label and program, whatever per-object
		// attributes were used while building.
		finalizationPageObject.lateralViewName = this.defaultLateralViewProgramLabel;
		finalizationPageObject.verticalViewName = this.verticalViewProgramLabel;
		finalizationPageObject.familyIDInstanceListTable = familyIDInstanceListTable;
		finalizationPageObject.isLateralNavigationAllowed = isLateralNavigationAllowed;
		finalizationPageObject.isMultiPromote = this.isMultiPromote;
		//Set the commandDetails also here
		finalizationPageObject.finalizationDetailsNode = commandDetails;
		finalizationPageObject.programNameForLateralView = this.defaultLateralViewProgramName;

		finalizationPageObject.instanceIDDisplayedFamIDsArray = instanceIDExpandedfromFamIDTable;
		finalizationPageObject.isExpandedSubComponent = this.globalConfigObject.isExpandedSubComponent();
	}

	/////////////////////////////////////////////////////////////////////////  NAVIGATION ///////////////////////////////////////////////////////////////////////////////
	public void buildDataForParticularVersion(Context context) throws Exception
	{
		// Rebuilds rows for a different revision chosen in the dialog (lateral navigation) and
		// replaces the existing nodes by their ids.
		Hashtable expandedNodeValuesTable = null;
		Hashtable relInfoTable = null;
		String busId = "";
		String revision = "";
		// Tells the view applier that a non-default lateral view is in use.
		finalizationViews.setIsDefaultLateralViewSelected(false);

		IEFXmlNode cadObjectListNode = commandDetails.getChildByName("cadobjectlist");
		Enumeration versionEnum = cadObjectListNode.elements();
		Hashtable expansionLevels = new Hashtable(cadObjectListNode.getChildCount());
		Hashtable navigationLevelData = new Hashtable(cadObjectListNode.getChildCount());
		Set instanceLikeObjectIds = new HashSet(cadObjectListNode.getChildCount());
		
		// First pass: each nodelist entry's busid and busrevision are mapped to that revision's
		// object, which becomes the expansion key.
		if(!navigationLevel.equalsIgnoreCase("current"))
		{
			while(versionEnum.hasMoreElements())
			{
				IEFXmlNode cadObjectNode = (IEFXmlNode) versionEnum.nextElement();
				Enumeration nodeListEnum = cadObjectNode.getChildByName("nodelist").elements();
			
				while(nodeListEnum.hasMoreElements())
				{
					IEFXmlNode nodeNode = (IEFXmlNode) nodeListEnum.nextElement();
					busId = nodeNode.getAttribute("busid");
					revision = nodeNode.getAttribute("busrevision");
					
					String navigatedBusId = this.finalizationPageHelper.getLaterallyNavigatedBusObjectID(context, busId, revision);
					expansionLevels.put(navigatedBusId, this.navigationLevel);
					
					ArrayList familyMemberStructure = null;
					
					// CAD type, instance set and family structure use the original busId, while
					// the expansion and view entries use the navigated id.
					String busCADType = util.getAttributeForBO(context, busId, MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType"));
					boolean isInstanceType = this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_INSTANCE_LIKE");
					boolean isFamilyType   = this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_FAMILY_LIKE");
					
					if(isInstanceType) {
						instanceLikeObjectIds.add(busId);
					}
					else if(isFamilyType) {
						familyMemberStructure = this.serverGeneralUtil.getFamilyStructureRecursively(context, new String[] {busId},
							this.finalizationPageHelper.getFamilyidInstanceStructureTable(), this.finalizationPageHelper.getFamilyidInstanceAttrTable());
					}
				
					ArrayList lateralAndVerticalViewList = new ArrayList(2);
					// Here the view list carries the default lateral label rather than a program
					// name.
					lateralAndVerticalViewList.add(this.defaultLateralViewProgramLabel);
					lateralAndVerticalViewList.add(this.verticalViewProgramLabel);
					
					if(familyMemberStructure != null && familyMemberStructure.size() > 0) {
						for(int i=0; i< familyMemberStructure.size(); i++) {
							String currObjectID = (String)familyMemberStructure.get(i);
							expansionLevels.put(currObjectID, this.navigationLevel);
							navigationLevelData.put(currObjectID, lateralAndVerticalViewList);
							instanceLikeObjectIds.add(currObjectID);
						}
					}
					
					navigationLevelData.put(navigatedBusId, lateralAndVerticalViewList);
				}
			}
			
			if(expansionLevels.size() > 0) {
				this.objectExpander.familyIdInstanceStructureTable = this.finalizationPageHelper.getFamilyidInstanceStructureTable();
				this.objectExpander.addToInstanceLikeIds(instanceLikeObjectIds);
				
				this.busIDDependentRelIDsTable = this.objectExpander.getRelationshipAndChildObjectInfoForParent(context,
						expansionLevels, this.globalConfigObject.getRelationshipsOfClass("AssemblyLike"),
						new HashMap(0), navigationLevelData, true, this.defaultLateralViewProgramLabel, null, null);
			}
		}

		String instanceName = "";
		String nodeId = "";

		// Second pass: collects the node ids and relationship info to rebuild.
		versionEnum = cadObjectListNode.elements();
		while(versionEnum.hasMoreElements())
		{
			//The nodeids attribute holds pairs of node id and relationship id separated by "|"
			IEFXmlNode cadObjectNode = (IEFXmlNode) versionEnum.nextElement();
			// Each cadobject node replaces the selection table, so the last one read is the one
			// used for all rows.
			String isSelected = cadObjectNode.getAttribute("isselected");
			expandedNodeValuesTable = new Hashtable(6);
			expandedNodeValuesTable.put("IsSelected", isSelected);

			if(false == isSilentMode){
				expandedNodeValuesTable.put("isSilentMode", "false");
			}

			Enumeration nodeListEnum = cadObjectNode.getChildByName("nodelist").elements();
			while(nodeListEnum.hasMoreElements())
			{
				IEFXmlNode nodeNode = (IEFXmlNode) nodeListEnum.nextElement();
				busId = nodeNode.getAttribute("busid");
				instanceName = nodeNode.getAttribute("instancename");
				revision = nodeNode.getAttribute("busrevision");

				// The "nodeids" value drops its first character and is read in pairs of node id
				// and relationship id, e.g. "|n1|r1|n2|r2" gives n1→r1 and n2→r2.
				String newValuesTable = nodeNode.getAttribute("nodeids");
				// Both tables are recreated for each nodelist entry, so only the last entry's
				// pairs, bus id, instance name and revision reach the rebuild.
				relInfoTable = new Hashtable();

				nodeIdCurrentStateTable = new Hashtable();
				if(this.isDebugOn){
					logger.logDebug("[MCADFinalizationPageCreator.buildDataForParticularVersion] busId    : "+ busId);
					logger.logDebug("[MCADFinalizationPageCreator.buildDataForParticularVersion] revision : "+ revision);
				}
				Enumeration e = MCADUtil.getTokensFromString(newValuesTable.substring(1), "|");
				while (e.hasMoreElements())
				{
					nodeId = (String) e.nextElement();
					String relId = (String)e.nextElement();
					String relName = "";
					// An empty relationship id gives an empty relationship name instead of a
					// lookup.
					if(relId != null && !relId.equals("")) {
						relName = MCADMxUtil.getRelationshipName(context, relId);
					}

					Hashtable relInfoTable1 = new Hashtable();
					relInfoTable1.put("RID", relId);
					relInfoTable1.put("Name", relName);
					relInfoTable.put(nodeId, relInfoTable1);
				}
			}
		}

		// The root state comes from the last bus id read above.
		intiateRootParameters(context, busId);
		setFinalizationPageDataForParticularVersion(context, busId, instanceName, revision, initialRootNodeState, relInfoTable, expandedNodeValuesTable);
	}

	/**
	 * Rebuilds the rows and then assigns the shared tables to the page.
	 */
	private void setFinalizationPageDataForParticularVersion(Context context, String busId, String instanceName, String revision, String rootNodeState, Hashtable relInfoTable, Hashtable expandedNodeValuesTable) throws Exception
	{
		getNodesTableForParticularVersion(context, busId, instanceName, revision, rootNodeState, relInfoTable, expandedNodeValuesTable);
		finalizationPageObject.sharedPartIdentityNodeIDsArray = sharedPartNameNodeIDsVectorTable;
		finalizationPageObject.familyIDInstanceListTable = familyIDInstanceListTable;
		finalizationPageObject.instanceIDDisplayedFamIDsArray = instanceIDExpandedfromFamIDTable;
	}

	private void getNodesTableForParticularVersion(Context context, String busId, String instanceName, String revision, String rootNodeState, Hashtable relInfoTable, Hashtable expandedNodeValuesTable) throws Exception
	{
		// Resolves to the chosen revision's object before the rows are rebuilt.
		busId = this.finalizationPageHelper.getLaterallyNavigatedBusObjectID(context, busId, revision);

		// Each recorded node id gets a root-level row with the same id, so replaceNode swaps the
		// client's node; the lateral view is not applied again.
		for(Enumeration e = relInfoTable.keys(); e.hasMoreElements();)
		{
			String nodeId = (String) e.nextElement();
			Hashtable relInfoTabletemp = (Hashtable) relInfoTable.get(nodeId);
			getNodesRow(context, busId, null, true, nodeId, rootNodeState, relInfoTabletemp, true, false, false, 0, navigationLevel, expandedNodeValuesTable, false);
		}
	}
	///////////////////////////////////////////////////////////////////////////// END NAVIGATION ////////////////////////////////////////////////////////////
	public void buildDataForParticularView(Context context) throws Exception
	{
		// Applies a lateral and/or vertical view to the structure the client sent under
		// "viewdetails".
		nodeIdCurrentStateTable = new Hashtable();
		IEFXmlNode viewElement = commandDetails.getChildByName("viewdetails");
		IEFXmlNodeImpl structureElement = viewElement.getChildByName("structure");
		String applyViewRecursively = viewElement.getAttribute("applyrecursively");
		String lateralViewProgramLabel = viewElement.getAttribute("lateralview");
		this.verticalViewProgramLabel = viewElement.getAttribute("verticalview");
		// The label is recorded for the helper and in actualLateralView, which getNodeData writes
		// into each row.
		this.finalizationPageHelper.setActualLateralView(lateralViewProgramLabel);
		this.actualLateralView = lateralViewProgramLabel;
		if(this.isDebugOn){
			logger.logDebug("[MCADFinalizationPageCreator.buildDataForParticularView] LateralViewProgramLabel : " + lateralViewProgramLabel);
			logger.logDebug("[MCADFinalizationPageCreator.buildDataForParticularView] ApplyViewRecursively : " + applyViewRecursively);
		}

		// "As-Built" and "As-Saved" keep the current program; labels starting with "Baseline" are
		// used directly as the program name; any other label must be in the registry, and its
		// first element becomes the program name.
		if(lateralViewProgramLabel.equalsIgnoreCase("As-Built") || lateralViewProgramLabel.equalsIgnoreCase("As-Saved")){
			//Do nothing
		}
		else if(lateralViewProgramLabel.startsWith("Baseline"))
		{
			this.lateralViewProgramName = lateralViewProgramLabel;
		}
		else
		{
			Vector lateralViewData = (Vector)this.lateralNavigationProgNameMapping.get(lateralViewProgramLabel);
			if(lateralViewData == null)
			{
				Hashtable replacer=new Hashtable();
				replacer.put("PROGRAM",lateralViewProgramLabel);
				MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.LateralViewProgramIsNotSupported",replacer),null);
			}
			this.lateralViewProgramName = (String)lateralViewData.elementAt(0);
		}
		// The page shows the chosen labels, and the program name is copied only when it is not
		// null.
		finalizationPageObject.lateralViewName = lateralViewProgramLabel;
		finalizationPageObject.verticalViewName = this.verticalViewProgramLabel;

		if(this.lateralViewProgramName != null)
		{
			finalizationPageObject.programNameForLateralView = this.lateralViewProgramName;
		}
		this.setFinalizationPageDataForParticularView(context, structureElement, applyViewRecursively, false);
	}

	/**
	 * Expands the structure's objects and then rebuilds their rows.
	 */
	private void setFinalizationPageDataForParticularView(Context context, IEFXmlNode structureElement, String applyViewRecursively, boolean isLateralNavigation) throws Exception
	{
		//Get the data for the particular view
		String busId = null;
		Enumeration e = structureElement.elements();
		// Same expansion set-up as the full build, but keyed by each structure child's busid and
		// using the page's lateral label.
		if(!this.navigationLevel.equalsIgnoreCase("current"))
		{
			Hashtable expansionLevels = new Hashtable(structureElement.getChildCount());
			Hashtable navigationLevelData = new Hashtable(structureElement.getChildCount());
			Set instanceLikeObjectIds = new HashSet(structureElement.getChildCount());
			while(e.hasMoreElements())
			{
				IEFXmlNode tempNode = (IEFXmlNode) e.nextElement();
				busId = tempNode.getAttribute("busid");
				expansionLevels.put(busId, this.navigationLevel);
				ArrayList familyMemberStructure = null;
				
				String busCADType = util.getAttributeForBO(context, busId, MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType"));
				boolean isInstanceType = this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_INSTANCE_LIKE");
				boolean isFamilyType   = this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_FAMILY_LIKE");
					
				if(isInstanceType) {
					instanceLikeObjectIds.add(busId);
				}
				else if(isFamilyType) {
					familyMemberStructure = this.serverGeneralUtil.getFamilyStructureRecursively(context, new String[] {busId},
						this.finalizationPageHelper.getFamilyidInstanceStructureTable(), this.finalizationPageHelper.getFamilyidInstanceAttrTable());
				}
					
				ArrayList lateralAndVerticalViewList = new ArrayList(2);
				lateralAndVerticalViewList.add(this.finalizationPageObject.lateralViewName);
				lateralAndVerticalViewList.add(this.verticalViewProgramLabel);
				
				if(familyMemberStructure != null && familyMemberStructure.size() > 0) {
					for(int i=0; i < familyMemberStructure.size(); i++) {
						String currObjectID = (String)familyMemberStructure.get(i);
						expansionLevels.put(currObjectID, this.navigationLevel);
						navigationLevelData.put(currObjectID, lateralAndVerticalViewList);
						instanceLikeObjectIds.add(currObjectID);
					}
				}
				
				navigationLevelData.put(busId, lateralAndVerticalViewList);
			}
			
			if(expansionLevels.size() > 0)
			{
				this.objectExpander.familyIdInstanceStructureTable = this.finalizationPageHelper.getFamilyidInstanceStructureTable();
				this.objectExpander.addToInstanceLikeIds(instanceLikeObjectIds);
				
				this.busIDDependentRelIDsTable = this.objectExpander.getRelationshipAndChildObjectInfoForParent(context,
						expansionLevels, this.globalConfigObject.getRelationshipsOfClass("AssemblyLike"),
						new HashMap(0), navigationLevelData, true, this.finalizationPageObject.lateralViewName, null, null);
			}
		}

		// Rows are built after expansion, then the shared tables are assigned to the page.
		this.getNodesTableForParticularView(context, structureElement, applyViewRecursively, isLateralNavigation);
		finalizationPageObject.sharedPartIdentityNodeIDsArray = sharedPartNameNodeIDsVectorTable;
		finalizationPageObject.familyIDInstanceListTable = familyIDInstanceListTable;
		finalizationPageObject.instanceIDDisplayedFamIDsArray = instanceIDExpandedfromFamIDTable;
	}

	/**
	 * Each top-level structure node is rebuilt either by a fresh expansion or by replaying the
	 * client's structure.
	 */
	private void getNodesTableForParticularView(Context context, IEFXmlNode structureElement, String applyViewRecursively, boolean isLateralNavigation) throws Exception
	{
		Enumeration structureNodesEnum = structureElement.elements();

		while (structureNodesEnum.hasMoreElements())
		{
			IEFXmlNode structureNode = (IEFXmlNode) structureNodesEnum.nextElement();
			String nodeId = structureNode.getAttribute("nodeid");
			// The "grayoutnode" attribute is what fills isSelected here.
			String isSelected = structureNode.getAttribute("grayoutnode");
			String relId = structureNode.getAttribute("rid");
			String rootNodeState = structureNode.getAttribute("rootnodestate");
			String relName = "";

			if(relId != null && !relId.equals("")) {
				relName = MCADMxUtil.getRelationshipName(context, relId);
			}
			Hashtable relInfoTable1 = new Hashtable();
			relInfoTable1.put("RID", relId);
			relInfoTable1.put("Name", relName);

			// With "true", the chosen program also becomes the default for the rest of this run,
			// and rows are rebuilt by a full getNodesRow expansion; otherwise the client's
			// structure is copied node by node.
			if(applyViewRecursively.equals("true"))
			{
				boolean applyLateralView = true;
				this.defaultLateralViewProgramName = this.lateralViewProgramName;
				this.getNodesRowForViewAfterRecursiveApplication(context, structureNode, null, null, nodeId, isSelected, rootNodeState, relInfoTable1, new Hashtable(), applyLateralView);
			}
			else
			{
				this.getNodesRowForView(context, structureNode, null, true, null, nodeId, isSelected, rootNodeState, relInfoTable1, null, false);
			}
		}
	}

	/**
	 * Replays one client structure node and its children without querying children from the
	 * database.
	 */
	private IEFTreeTableNode getNodesRowForView(Context context, IEFXmlNode structureNode, String busId, boolean isRootLevel ,IEFTreeTableNode parentRow, String nodeIdForRoot, String isSelected, String rootNodeState, Hashtable relInfoTable1, Hashtable numericalAttributesTable, boolean applyLateralView) throws Exception
	{
		if(busId == null)
		{
			busId = structureNode.getAttribute("busid");
		}

		//Need to get the Lateral navigation program label
		if(isLateralNavigationAllowed && !this.lateralViewProgramName.equalsIgnoreCase("As-Built")) {
			// Swaps to the lateral-view counterpart when lateral navigation is allowed and the
			// program is not "As-Built" (case ignored).
			busId = finalizationViews.getRelatedLateralViewBusObjectID(context, busId, this.lateralViewProgramName);
		}

		// The new id is used only for child rows; a root row keeps the client's node id.
		String newNodeID = getUUID();
		// A root call passes the flag in; child calls read "grayoutnode" from their own structure
		// node.
		if(null == structureNode){
			isSelected = isSelected;
		}
		else{
			isSelected = structureNode.getAttribute("grayoutnode");
		}
		// Registers the object data if needed and returns its key, which is the bus id or, for
		// finalized objects, the major id.
		String uniqueKey = getNodeData(context, busId, false, rootNodeState, null, false);
		String displayName = (String) cadIDNodeDataTable.get(uniqueKey);
		Hashtable dataMatrixTable = getNodeMatrixData(context, busId, numericalAttributesTable);
		// An empty "LockedBy" value means unlocked; anything else is shown as locked.
		String lockStatus = "".equals((String) dataMatrixTable.get("LockedBy")) ? "unlocked" : "locked";
		boolean isGrayedOut = isSelected.equalsIgnoreCase("true") ? true : false;
		Hashtable dataLocatorTable = null;
		String relArrow = "TopDown";
		if(relInfoTable1.containsKey("relArrow"))
		{
			relArrow = (String)relInfoTable1.get("relArrow");
		}

		IEFTreeTableNode DataTableRow = null;
		// A root row replaces the existing node with the same id; a child row is added under its
		// parent with the fresh id; neither gets a data locator.
		if(isRootLevel)
		{
			DataTableRow = new IEFTreeTableNode(nodeIdForRoot, displayName, uniqueKey, lockStatus, isGrayedOut, relArrow, dataLocatorTable);
			this.finalizationPageObject.replaceNode(DataTableRow);
			this.keepSharedPartInTable(uniqueKey, nodeIdForRoot);
		}
		else
		{
			DataTableRow = parentRow.addChild(this.finalizationPageObject, newNodeID, displayName, uniqueKey, lockStatus, isGrayedOut, relArrow, dataLocatorTable);
			this.keepSharedPartInTable(uniqueKey, newNodeID);
		}

		// Children are replayed recursively with the parent's relationship table and null
		// attribute table.
		if(structureNode != null)
		{
			//Get dependent table rows here
			Enumeration structureNodesEnum = structureNode.elements();
			while(structureNodesEnum.hasMoreElements())
			{
				getNodesRowForView(context, (IEFXmlNode)structureNodesEnum.nextElement(), null, false , DataTableRow, null, null, rootNodeState, relInfoTable1, null, applyLateralView);
			}
		}
		return DataTableRow;
	}

	//builds the row of a structure node when the view is applied recursively
	private IEFTreeTableNode getNodesRowForViewAfterRecursiveApplication(Context context, IEFXmlNode structureNode, String busId, IEFTreeTableNode parentRow, String nodeIdForRoot, String isSelected, String rootNodeState, Hashtable relInfoTable1, Hashtable numericalAttributesTable, boolean applyLateralView) throws Exception
	{
		if(busId == null)
		{
			busId = structureNode.getAttribute("busid");
		}

		//Need to get the Lateral navigation program label
		if(isLateralNavigationAllowed && !this.lateralViewProgramName.equalsIgnoreCase("As-Built")) {
			// Same lateral swap as in the replay path; getNodesRow then decides from
			// applyLateralView whether it swaps again.
			busId = finalizationViews.getRelatedLateralViewBusObjectID(context, busId, this.lateralViewProgramName);
		}
		
		// The client's node id is kept, and the page navigation level acts as the instance level.
		return this.getNodesRow(context, busId, parentRow, true, nodeIdForRoot, rootNodeState, relInfoTable1, true, false, false, 0, navigationLevel, numericalAttributesTable, applyLateralView);
	}

	/**
	 * Creates one tree row for busId and, depending on the navigation levels, recursively adds
	 * family/instance rows, assembly children and vertical-view rows beneath it.
	 */
	private IEFTreeTableNode getNodesRow(Context context, String busId, IEFTreeTableNode parentRow, boolean isRootLevel, String nodeIdForRoot, String rootNodeState, Hashtable relInfoTable1, boolean getDependentRows, boolean isRootLevel1, boolean isOuterXMLNode, int nestedFamilyInstanceLevel, String instanceNavigationLevel, Hashtable numericalAttributesTable, boolean applyLateralView) throws Exception
	{
		// Unlike the replay paths, this comparison with "As-Built" is case-sensitive and also
		// depends on applyLateralView.
		if(!this.lateralViewProgramName.equals("As-Built") && applyLateralView)
		{
			busId = finalizationViews.getRelatedLateralViewBusObjectID(context, busId, this.lateralViewProgramName);
		}

		//a drawing parent whose iteration is floated is marked out of sync
		if(null != parentRow && null != parentRow.objectID)
		{
			// If the parent's type derives from a drawing type and serverGeneralUtil reports the
			// drawing's iteration as floated for this child and the current relationship name, the
			// parent row is marked out of sync with the parent's revision.
			String parentBusId = parentRow.objectID;
			Hashtable dataMatrixParent = getNodeMatrixData(context, parentBusId, numericalAttributesTable);
			String parentType = (String)dataMatrixParent.get("Type");
			
			String[] drawingTypes1 = { "type_MCADDrawing", "type_MCADVersionedDrawing"};
			boolean isSubTypeOfDrawing = util.isTypeDerivedFromBaseType(context, parentType, drawingTypes1);
			
			String relName = null;
			if (null!=numericalAttributesTable){
				relName = (String)numericalAttributesTable.get("RELNAME");
			}
			boolean isValidObjectForOutofSynch = serverGeneralUtil.isDrawingIterationFloated(context, parentBusId, busId, relName);
			
			if(isSubTypeOfDrawing && isValidObjectForOutofSynch) {
				makeNodeOutOfSync(context, parentBusId, (String)dataMatrixParent.get("Revision"), parentRow, numericalAttributesTable);
			}
		}
		
		// The helper supplies the CAD type that decides family, instance or assembly handling
		// below.
		String busCADType = this.finalizationPageHelper.getCadType(context, busId);

		String newNodeID = getUUID();

		// Registers the object's row data on first sight and returns the key used for the display
		// name, shared-part tracking and replica detection.
		String uniqueKey = getNodeData(context, busId, isRootLevel1, rootNodeState, numericalAttributesTable, isOuterXMLNode);

		String displayName = (String) cadIDNodeDataTable.get(uniqueKey);
		Hashtable dataMatrixTable = getNodeMatrixData(context, busId, numericalAttributesTable);

		boolean nodeGrayOut = false;
		String lockStatus = (String) dataMatrixTable.get("LockStatus");
		String relArrow = "TopDown";
		if(relInfoTable1.containsKey("relArrow"))
		{
			relArrow = (String)relInfoTable1.get("relArrow");
		}

		String revision = (String) dataMatrixTable.get("Revision");
		String version = (String) dataMatrixTable.get("Version");

		// "RELNAME" holds the relationship name of the current child, written by
		// getDependentTableRows into the shared attribute table.
		String relid = "";
		String mustInStructure = "";
		if(numericalAttributesTable != null) {
			relid = (String) numericalAttributesTable.get("RELNAME");
			mustInStructure = (String) numericalAttributesTable.get("MustInStructure");
		}

		// When unrequired references are not promoted, a child reached through an
		// ExternalRefereneLike relationship with MustInStructure "false" is grayed out.
		if(this.globalConfigObject.getPromoteUnRequiredRef() == false)
		{
			if(null != relid && !"".equals(relid) && null != mustInStructure && !"".equals(mustInStructure))
			{
				if(this.globalConfigObject.isRelationshipOfClass(relid, "ExternalRefereneLike"))
				{
					if(mustInStructure.equalsIgnoreCase("false"))
					{
						nodeGrayOut = true;
					}
				}
			}
		}

		IEFTreeTableNode DataTableRow = null;

		// A root row reuses nodeIdForRoot and replaces the existing node; a child row gets the
		// fresh id; both record the current state name.
		if(isRootLevel)
		{
			DataTableRow = new IEFTreeTableNode(nodeIdForRoot, displayName, uniqueKey, lockStatus, nodeGrayOut, relArrow, relInfoTable1);
			this.finalizationPageObject.replaceNode(DataTableRow);
			this.keepSharedPartInTable(uniqueKey, nodeIdForRoot);
			this.nodeIdCurrentStateTable.put(DataTableRow, dataMatrixTable.get("CurrentStateName"));
		}
		else
		{
			DataTableRow = parentRow.addChild(this.finalizationPageObject, newNodeID, displayName, uniqueKey, lockStatus, nodeGrayOut, relArrow, relInfoTable1);
			this.keepSharedPartInTable(uniqueKey, newNodeID);
			this.nodeIdCurrentStateTable.put(DataTableRow, dataMatrixTable.get("CurrentStateName"));
		}
		// Vertical-view rows carry "ISFLOATED" in their relationship table; "true" marks this row
		// out of sync with its own version.
		String isFloated = (String) DataTableRow.relationshipColumnValues.get("ISFLOATED");

		if(null != isFloated && isFloated.equalsIgnoreCase("true"))
		{
			makeNodeOutOfSync(context, uniqueKey, version, DataTableRow, numericalAttributesTable);
		}

		// Node type 1 marks rows that came from a vertical view.
		if(isOuterXMLNode) {
			DataTableRow.setNodeType(1);
		}

		// Expansion decision, e.g. level "first" for a root under the page root node: parentRow is
		// not null, so the else branch runs and depth 0 < 1 expands; level "2" expands at depths 0
		// and 1 and stops at 2; any other non-numeric word fails in Integer.parseInt.
		boolean doExpansion = false;

		if(navigationLevel.equalsIgnoreCase("all") || instanceNavigationLevel.equalsIgnoreCase("all") ){
			doExpansion = true;
		} else if(navigationLevel.equalsIgnoreCase("current")){
			doExpansion = false;
		} else if(navigationLevel.equalsIgnoreCase("first") && parentRow == null) {
			doExpansion = true;
		} else if(navigationLevel.equalsIgnoreCase("absolutelynone")) {
			doExpansion = false;
		} else {
			if(instanceNavigationLevel.equalsIgnoreCase("first")){
				doExpansion = (nestedFamilyInstanceLevel < 1) ? true : false;
			} else {
				doExpansion = (nestedFamilyInstanceLevel < Integer.parseInt(instanceNavigationLevel)) ? true : false;
			}
		}

		// The same unrequired external-reference rule stops both expansion and dependent rows for
		// that child.
		if(this.globalConfigObject.getPromoteUnRequiredRef() == false)
		{
			if(null != relid && !"".equals(relid) && null != mustInStructure && !"".equals(mustInStructure))
			{
				if(this.globalConfigObject.isRelationshipOfClass(relid, "ExternalRefereneLike"))
				{
					if(mustInStructure.equalsIgnoreCase("false"))
					{
						doExpansion = false;
						getDependentRows = false;
					}
				}
			}
		}
			
		//Call this API to return already created backup if this node is already created for expansion
		if(isCadObjectAlreadyExpanded(uniqueKey)) {
			// An object already expanded elsewhere gets a replica row that points to the first
			// row's node id instead of a rebuilt subtree.
			this.addReplicatedNodeID(DataTableRow);
			return DataTableRow;
		}

		//store created nodes in hashtable, so if that treetablenode need to be expanded again it should not loop it;
		this.expandedCadObjTreeTableNodesTable.put(uniqueKey, DataTableRow);

		// Expansion order is family/instance tower, then assembly children, then vertical-view
		// rows.
		if(doExpansion)
		{
			if(this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_FAMILY_LIKE") || this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_INSTANCE_LIKE"))
			{
				boolean isParentFamilyTypeObject = true;
				// An instance with a family id is listed under that family before the tower is
				// walked.
				String familyID = (String) dataMatrixTable.get("FamilyID");

				if(null != familyID && !"".equalsIgnoreCase(familyID))
				{
					if(this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_INSTANCE_LIKE"))
					{
						this.addInstanceIdForFamily(busId, familyID);
					}
				}

				getDependentTableRowsForFamilyTower(context, busId, familyID, isParentFamilyTypeObject, rootNodeState, getDependentRows, busCADType, DataTableRow, instanceNavigationLevel, numericalAttributesTable);
			}

			if(getDependentRows)
			{
				// Assembly children come from the expander's table and recurse back into
				// getNodesRow.
				getDependentTableRows(context, busId, busCADType, DataTableRow, rootNodeState, instanceNavigationLevel, numericalAttributesTable,applyLateralView);
			}

			// This object's CAD type decides whether it is drawing-like; vertical-view rows are
			// added to rows that did not come from a vertical view and to drawings.
			boolean isOuterXML = false;
			BusinessObject busObj = new BusinessObject(busId);
			String cadType = util.getCADTypeForBO(context, busObj);
			if (this.globalConfigObject.isTypeOfClass(cadType, "TYPE_DRAWING_LIKE")) {
				isOuterXML = true;
			}

			//vertical view rows are added for non outer nodes and for drawings
			if(!isOuterXMLNode || isOuterXML)
			{
				if(!this.verticalViewProgramLabel.equals("None"))
				{
					// The current path set is passed along with the vertical view label, and each
					// returned "node" child becomes a row under this one.
					IEFXmlNode structureNode = finalizationViews.getRelatedVerticalViewBusObjectIDs(context, busId, this.verticalViewProgramLabel, this.alreadyExpandedNodesInPath);
					Enumeration e = structureNode.getChildrenByName("node");
					while (e.hasMoreElements()) // repeat for all such children elements with the same name.
					{
						getNodesRowForVerticalView(context, (IEFXmlNode)e.nextElement(), DataTableRow, applyLateralView, rootNodeState);
					}
				}
			}
		}
		else if(getDependentRows && isDesignExpandable(context, busId, busCADType))
		{
			// When children are not added now, the row is still marked as having children if the
			// design can be expanded on a later request.
			DataTableRow.hasChildNodes = true;
		}

		return DataTableRow;
	}

	/**
	 * Marks the object's node as out of sync and, unless promoting floating drawings is allowed, grays it out and deselects it.
	 * @param context
	 * @param parentBusId the Object
	 * @throws Exception
	 */
	private void makeNodeOutOfSync(Context context, String parentBusId, String version, IEFTreeTableNode DataTableRow, Hashtable numericalAttributesTable) throws Exception
	{
		// Status becomes "DESIGN_OUT_OF_SYNC|" plus the version, e.g. version "3" gives
		// "DESIGN_OUT_OF_SYNC|3".
		Hashtable objectNodeData = this.finalizationPageObject.getObjectNodeData(parentBusId);
		Hashtable tableRow = (Hashtable) objectNodeData.get("Values");
		tableRow.put("Status", "DESIGN_OUT_OF_SYNC|" + version);

		String strAllowPromoteFloatDrawing = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-AllowPromoteFloatingDrawing");
		// The local configuration decides when present; otherwise the global preference is read,
		// and Boolean.valueOf gives false for a missing value.
		boolean isAllow = true;
		if(null != this.localConfigObject)
		{
			isAllow = this.localConfigObject.isAllowPromoteOnFloatDrawing(this.integrationName);
		}
		else
		{
			isAllow = Boolean.valueOf(this.globalConfigObject.getPreferenceValue(strAllowPromoteFloatDrawing));
		}

		// Without permission the row is grayed out and, if selected, deselected.
		if(!isAllow)
		{
			DataTableRow.makeNodeGrayed = true;
			if("true".equalsIgnoreCase((String) tableRow.get("Selected")))
			{
				tableRow.put("Selected", "false");
			}
		}
	}

	/**
	 * Family-like objects list their instances; other objects climb from the instance to its
	 * family.
	 */
	public void getDependentTableRowsForFamilyTower(Context context, String busId, String familyID, boolean isParentFamilyTypeObject, String rootNodeState, boolean getDependentRows, String busCADType, IEFTreeTableNode DataTableRow, String instanceNavigationLevel, Hashtable numericalAttributesTable) throws Exception
	{
		if(this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_FAMILY_LIKE"))
		{
			getDependentTableRowsForFamily(context, busId, isParentFamilyTypeObject, rootNodeState, getDependentRows, DataTableRow, instanceNavigationLevel, numericalAttributesTable);
		}
		else
		{
			getDependentTableRowsForInstance(context, busId, familyID, isParentFamilyTypeObject, rootNodeState, getDependentRows, DataTableRow, instanceNavigationLevel, numericalAttributesTable);
		}
	}

	/**
	 * Adds a row for each instance in the family's instance structure under the family's row.
	 */
	private void getDependentTableRowsForFamily(Context context, String busId, boolean isParentFamilyTypeObject, String rootNodeState, boolean getDependentRows, IEFTreeTableNode DataTableRow, String instanceNavigationLevel, Hashtable numericalAttributesTable) throws Exception
	{
		Hashtable dataMatrixTable = getNodeMatrixData(context, busId, numericalAttributesTable);

		// Each family id is expanded at most once per run.
		if(!this.expandedFamilyIDsVector.contains(busId))
		{
			this.expandedFamilyIDsVector.addElement(busId);
			Hashtable instanceStructureTable = (Hashtable) dataMatrixTable.get("InstanceStructure");
			if(instanceStructureTable != null && instanceStructureTable.size() > 0)
			{
				for(Enumeration e = instanceStructureTable.keys(); e.hasMoreElements();)
				{
					String instanceID = (String) e.nextElement();
					Hashtable relInfoTable = new Hashtable();
					// Records that the instance was shown under this family, whether or not a row
					// is added.
					this.instanceIDExpandedfromFamIDTable.put(instanceID, busId);
					// While an instance row is built, the family is placed on the path and counted
					// as an intermediate node, then removed, so the instance's own walk cannot
					// re-enter the family.
					if(!this.expandedFamilyIDsVector.contains(instanceID) && !this.alreadyExpandedNodesInPath.contains(busId))
					{
						this.alreadyExpandedNodesInPath.add(busId);
						this.intermediateExpandedNodes.add(busId);
						// Registers the instance data with the family flag first, so the row below
						// reuses that data.
						getNodeData(context, instanceID, isParentFamilyTypeObject, rootNodeState, numericalAttributesTable, false);

						// Instance rows use depth intermediateExpandedNodes.size(), instance level
						// "1", and no lateral view.
						getNodesRow(context, instanceID, DataTableRow, false, null, rootNodeState, relInfoTable, getDependentRows, isParentFamilyTypeObject, false, intermediateExpandedNodes.size(), "1", numericalAttributesTable, false);

						this.addInstanceIdForFamily(instanceID, busId);
						this.intermediateExpandedNodes.remove(busId);
						this.alreadyExpandedNodesInPath.remove(busId);
					}
				}
			}
		}
	}

	/**
	 * Walks from an instance up to its family (and further up) adding family rows, depending on
	 * the instance navigation level.
	 */
	private void getDependentTableRowsForInstance(Context context, String busId, String familyID, boolean isParentFamilyTypeObject, String rootNodeState, boolean getDependentRows, IEFTreeTableNode DataTableRow, String instanceNavigationLevel, Hashtable numericalAttributesTable) throws Exception
	{
		Hashtable dataMatrixTable = getNodeMatrixData(context, busId, numericalAttributesTable);

		// instanceNavigationFlag: "all" → true; "first" with no row → true; "first" otherwise →
		// depth < 1; a number n → depth < n; an empty level stays false.
		boolean instanceNavigationFlag = false;
		
		/*
		 * Here instance and family navigation level functionality is handled
		 */
		if(instanceNavigationLevel.equalsIgnoreCase("all"))
		{
			instanceNavigationFlag = true;
		}
		else if(instanceNavigationLevel.equalsIgnoreCase("first") && DataTableRow == null)
		{
			instanceNavigationFlag = true;
		}
		else if(instanceNavigationLevel.equalsIgnoreCase("first"))
		{
			instanceNavigationFlag = (this.intermediateExpandedNodes.size() < 1) ? true : false;
		}
		else if(!"".equals(instanceNavigationLevel))
		{
			instanceNavigationFlag = (this.intermediateExpandedNodes.size() < Integer.parseInt(instanceNavigationLevel)) ? true : false;
		}

		// Family rows under an instance are drawn with an upward arrow.
		Hashtable relInfoTable = new Hashtable();
		relInfoTable.put("relArrow", "BottomUp");

		// The passed family id is followed only when the flag allows; otherwise the family id
		// comes from the instance's own matrix data.
		String familyIDToBeSentInRecursion = null;
		if(familyID != null && instanceNavigationFlag == true)
		{
			familyIDToBeSentInRecursion = familyID;
		}
		else
		{
			familyIDToBeSentInRecursion = (String) dataMatrixTable.get("FamilyID");
		}
		
		// Family expansion also runs for the instance id; it adds rows only when that id has an
		// InstanceStructure in its matrix data.
		this.getDependentTableRowsForFamily(context, busId, isParentFamilyTypeObject, rootNodeState, getDependentRows, DataTableRow, instanceNavigationLevel, numericalAttributesTable);

		// The instance stays on the path while its family is handled, and is removed at the end.
		if(familyIDToBeSentInRecursion != null && !this.alreadyExpandedNodesInPath.contains(busId))
		{
			this.alreadyExpandedNodesInPath.add(busId);
			// From here dataMatrixTable is the family's data, and fatherID is the family's own
			// family id used to climb one level further.
			dataMatrixTable = getNodeMatrixData(context, familyIDToBeSentInRecursion, numericalAttributesTable);
			String fatherID = (String) dataMatrixTable.get("FamilyID");
			
			this.intermediateExpandedNodes.add(busId);
			getNodeData(context, familyIDToBeSentInRecursion, isParentFamilyTypeObject, rootNodeState, numericalAttributesTable, false);
			this.intermediateExpandedNodes.remove(busId);

			boolean isRootLevel = false;

			// The family gets its own row only if it has not been expanded and is not on the path;
			// if this instance was shown under a family, the family must also be one of those
			// recorded.
			if(this.instanceIDExpandedfromFamIDTable.containsKey(busId))
			{
				isRootLevel = (!this.expandedFamilyIDsVector.contains(familyIDToBeSentInRecursion)) && (!alreadyExpandedNodesInPath.contains(familyIDToBeSentInRecursion)) && this.instanceIDExpandedfromFamIDTable.containsValue(familyIDToBeSentInRecursion);
			}
			else
			{
				isRootLevel = (!this.expandedFamilyIDsVector.contains(familyIDToBeSentInRecursion)) && (!alreadyExpandedNodesInPath.contains(familyIDToBeSentInRecursion));
			}
		
			if(isRootLevel)
			{
				// The family row goes under the instance row, and recursion continues from the
				// family to its father with dependent rows forced on.
				IEFTreeTableNode NodeForInstance = getNodesRow(context, familyIDToBeSentInRecursion, DataTableRow , false, null, rootNodeState, relInfoTable, getDependentRows, isParentFamilyTypeObject, false, this.intermediateExpandedNodes.size(), instanceNavigationLevel, numericalAttributesTable, false);
				this.getDependentTableRowsForInstance(context, familyIDToBeSentInRecursion, fatherID, isParentFamilyTypeObject, rootNodeState, true, NodeForInstance, instanceNavigationLevel, numericalAttributesTable);
			}
			else
			{
				// Otherwise the family's instances are only recorded, under the familyID argument,
				// without adding rows.
				Hashtable instanceStructureTable = (Hashtable) dataMatrixTable.get("InstanceStructure");

				if(instanceStructureTable != null && instanceStructureTable.size() > 0)
				{
					for(Enumeration e = instanceStructureTable.keys(); e.hasMoreElements();)
					{
						String instanceID = (String) e.nextElement();
						
						String instanceIDOfInstanceStructure = instanceID;
						this.addInstanceIdForFamily(instanceIDOfInstanceStructure, familyID);
					}
				}
			}
			this.alreadyExpandedNodesInPath.remove(busId);
		}
	}

	/**
	 * Get-or-create of the family's instance list; an id already present is not added twice, and
	 * the list is put back in every case.
	 */
	private void addInstanceIdForFamily(String currentInstanceID, String familyID)
	{
		Vector familyInstanceListVector = (Vector) this.familyIDInstanceListTable.get(familyID);
		
		if(familyInstanceListVector == null)
			familyInstanceListVector = new Vector();
		if(!familyInstanceListVector.contains(currentInstanceID))
		{
		familyInstanceListVector.addElement(currentInstanceID);
		}

		this.familyIDInstanceListTable.put(familyID, familyInstanceListVector);
	}

	/**
	 * Adds a row for each assembly child of busId found in the expander's result, recursing
	 * through getNodesRow.
	 */
	private void getDependentTableRows(Context context, String busId, String busCADType, IEFTreeTableNode DataTableRow, String rootNodeState, String instanceNavigationLevel, Hashtable numericalAttributesTable,boolean applyLateralView) throws Exception
	{
		if(this.isDebugOn){
			logger.logDebug("[MCADFinalizatioPageCreator.getDependentTableRows] Entering");
		}

		// Cancellation is checked on every call, so it takes effect between child expansions.
		if(this.isOperationCancelled())
		{
			if(this.isDebugOn){
				logger.logDebug("[MCADFinalizatioPageCreator]"+"User cancelled the operation");
			}
			MCADServerException.createException(this.integSessionData.getStringResource("mcadIntegration.Server.Message.UserCancelledTheOperation"), null);
		}

		String busIdKey = busId;
		// With neither level "all" nor "first", the flag is true only when busId is not an
		// intermediate node and depth < level, e.g. level "2" with one intermediate node → true,
		// with two → false.
		boolean instanceNavigationFlag = false;

		/*
		 * Here instance and family navigation level functionality is handled
		 */
		if(this.navigationLevel.equalsIgnoreCase("all") || instanceNavigationLevel.equalsIgnoreCase("all"))
		{
		instanceNavigationFlag = true;
		}
		else if(this.navigationLevel.equalsIgnoreCase("first") || instanceNavigationLevel.equalsIgnoreCase("first"))
		{
		instanceNavigationFlag = true;
		}
		else
		{
		if(!this.intermediateExpandedNodes.contains(busIdKey))
			{
		instanceNavigationFlag = this.intermediateExpandedNodes.size() < Integer.parseInt(instanceNavigationLevel) ? true : false;
			}
		}

		// Family-like objects never get assembly children here, and an object already on the path
		// is skipped.
		if(!this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_FAMILY_LIKE") && !this.alreadyExpandedNodesInPath.contains(busIdKey) && instanceNavigationFlag == true)
		{
			Hashtable tempTable = getChildRelationshipIDsForAssembly(busId);

			Hashtable allRelationships = this.globalConfigObject.getRelationshipsOfClass("AssemblyLike");
			for(Enumeration e = tempTable.keys(); e.hasMoreElements();)
			{
				String almRelID = (String) e.nextElement();
				// Each entry is [child id, relationship name, MustInStructure]; the relationship's
				// direction comes from the AssemblyLike class map.
				Vector relInfo = (Vector) tempTable.get(almRelID);
				String childID = (String) relInfo.elementAt(0);
				String relName = (String) relInfo.elementAt(1);
				String mustInstructure = (String) relInfo.elementAt(2);
				String almDir = (String) allRelationships.get(relName);

				String actualChildID = childID;
				// A child with a different revision-based id in the external-reference table is
				// shown as that id.
				String revisionBasedChildID = (String)this.extrenalRefParentRevIDsCurrIDTable.get(actualChildID);
				if( revisionBasedChildID!= null && !revisionBasedChildID.equals(actualChildID))
				{
					childID = revisionBasedChildID;
				}

				// The caller's attribute table is shared by siblings and descendants, so the
				// values written here stay in place for later children unless overwritten.
				if(null != numericalAttributesTable)
				{
					numericalAttributesTable.put("RELNAME", relName);
					numericalAttributesTable.put("MustInStructure", mustInstructure);
					
					if(this.globalConfigObject.getPromoteUnRequiredRef() == false)
					{
						if(null != relName && !"".equals(relName) && this.globalConfigObject.isRelationshipOfClass(relName, "ExternalRefereneLike") && null != mustInstructure  && !"".equals(mustInstructure))
						{
							if(mustInstructure.equalsIgnoreCase("false"))
							{
								numericalAttributesTable.put("IsSelected", "false");
							}
						}
					}
				}

				// The parent is pushed onto the path and the depth set before each child and
				// removed after it, so depth equals the number of ancestors being expanded.
				this.alreadyExpandedNodesInPath.add(busIdKey);
				this.intermediateExpandedNodes.add(busIdKey);
				Hashtable relInfoTable = new Hashtable();
				relInfoTable.put("RID", almRelID);
				relInfoTable.put("Name", relName);
				// External-reference children get "ExternalRefTopDown", or "ExternalRefBottomUp"
				// when the relationship's direction is "from".
				if(this.globalConfigObject.isRelationshipOfClass(relName, "ExternalRefereneLike"))
				{
					String arrow = "ExternalRefTopDown";
					if(almDir.equals("from"))
					{
						arrow = "ExternalRefBottomUp";
					}
					relInfoTable.put("relArrow", arrow);
				}

				getNodesRow(context, childID, DataTableRow, false, null, rootNodeState, relInfoTable, true, false, false, this.intermediateExpandedNodes.size(), instanceNavigationLevel, numericalAttributesTable, true);

				this.alreadyExpandedNodesInPath.remove(busIdKey);
				this.intermediateExpandedNodes.remove(busIdKey);
			}
			if(this.isDebugOn){
				logger.logDebug("[MCADFinalizatioPageCreator.getDependentTableRows] Exiting");
			}
		}
	}
	

	/**
	 * Looks up a parent's children in the expander result; returns null when that id was not part
	 * of the expansion.
	 */
	private Hashtable getChildRelationshipIDsForAssembly(String busId) throws Exception
	{
	if(this.isDebugOn){
		logger.logDebug("MCADFinalizationPageCreator:getChildRelationshipIDsForAssembly Getting Relationship info for busid " + busId);
	}
		Hashtable relInfo = null;

		relInfo = (Hashtable) this.busIDDependentRelIDsTable.get(busId);
		if(null==relInfo && this.isDebugOn) {
		logger.logDebug("MCADFinalizationPageCreator:getChildRelationshipIDsForAssembly Relationship info is null"+ this.busIDDependentRelIDsTable.keySet().toString());
		}
		return relInfo;
	}

	/**
	 * Builds and registers the row data (values, cell types, options) for an object once, and
	 * returns the key under which it is stored.
	 */
	private String getNodeData(Context context, String busId, boolean isRootLevel, String rootNodeState, Hashtable numericalAttributesTable, boolean isNodeXML) throws Exception
	{
		String nodeID = busId;
		String isSelected = "false";

		// The selection comes from the attribute table only when that table is non-empty;
		// otherwise it starts as "false".
		if ((numericalAttributesTable != null) && (!numericalAttributesTable.isEmpty()))
			{
			isSelected = (String) numericalAttributesTable.get("IsSelected");
		}

		// On first sight the row data is built from matrix data; later calls only return the key,
		// or for root-level calls set Revision and Version cells to Label.
		if(!this.cadIDNodeDataTable.containsKey(nodeID))
		{
			Hashtable dataMatrixTable = getNodeMatrixData(context, busId, numericalAttributesTable);
			String CADType = (String) dataMatrixTable.get("CADType");
			String Name = (String) dataMatrixTable.get("Name");
			String lockStatus = (String) dataMatrixTable.get("LockStatus");
			String revision = (String) dataMatrixTable.get("Revision");
			String status = (String) dataMatrixTable.get("Status");
			String Design = (String) dataMatrixTable.get("Design");
			String finalizedVersion = (String) dataMatrixTable.get("FinalizedVersion");
			String id = (String) dataMatrixTable.get("ID");
			String version = (String) dataMatrixTable.get("Version");
			String presentStateName = (String) dataMatrixTable.get("CurrentStateName");
			String targetStateName = (String) dataMatrixTable.get("TargetState");
			String actualBusId = (String) dataMatrixTable.get("MajorObjectId");
			Vector customTabValuesTable = null;
			String cueClass = null;
			Vector revisionsList = (Vector) dataMatrixTable.get("RevisionsList");
			Vector versionsList = (Vector) dataMatrixTable.get("VersionsList");

			String instanceName = "";
			String displayName = Name;
			String topFamilyName = "";
			String familyID = "";
			String topLevelFamilyID = "";
			String isSelectable = "true";
			String remark = "";
			String policyName = (String) dataMatrixTable.get("PolicyName");
			String isPreFinalizationState = (String) dataMatrixTable.get("IsPreFinalizationState");
			String isSignatureRequired = (String) dataMatrixTable.get("IsSignatureRequired");
			String isFinalized = (String) dataMatrixTable.get("IsFinalized");
			String isFinalState = (String) dataMatrixTable.get("IsFinalState");
			String asStoredVersion = (String) dataMatrixTable.get("AsStoredVersion");
			Vector stateList = (Vector) dataMatrixTable.get("StateList");
			String hasPromoteAccess = (String) dataMatrixTable.get("HasPromoteAccess");
			String hasCheckinAccess = (String) dataMatrixTable.get("HasCheckinAccess");
			String isTypeChanged = (String) dataMatrixTable.get("IsTypeChanged");
			String floatDrawingVersion = (String) dataMatrixTable.get("activeMinorRevision");
			String showActualLateral = (String) dataMatrixTable.get("actualLateralView");

			// A lateral view reported in the object's data replaces actualLateralView and stays
			// for later rows.
			if(!MCADStringUtils.isNullOrEmpty(showActualLateral))
			{
				this.actualLateralView = showActualLateral;
			}
			String title = (String) dataMatrixTable.get("Title");

			// Finalized objects are keyed by their major object id; replaceString of the whole id
			// with actualBusId yields actualBusId.
			if(isFinalized.equalsIgnoreCase("true"))
			{
				busId = actualBusId;
				id = actualBusId;
				nodeID = MCADUtil.replaceString(nodeID, nodeID, actualBusId);
			}

			//revision and version can only be changed for nodes that are not expanded from a root family
			boolean isAllowPromote = true;
			// Family-like objects are their own family; instance-like objects take their family
			// from inputRootFamilyId at root level or look up their immediate and top-level
			// families.
			if(this.globalConfigObject.isTypeOfClass(CADType, "TYPE_FAMILY_LIKE"))
			{
				familyID = busId;
			}
			else if(this.globalConfigObject.isTypeOfClass(CADType, "TYPE_INSTANCE_LIKE"))
			{
				BusinessObject sourceObject = null;
				if(isRootLevel && (null != this.inputRootFamilyId) && !"".equals(this.inputRootFamilyId))
				{
					familyID = this.inputRootFamilyId;
					topLevelFamilyID = this.inputRootFamilyId;
				}
				else
				{
					sourceObject = new BusinessObject(busId);
					BusinessObject familyObject = serverGeneralUtil.getFamilyObjectForInstance(context, sourceObject);
					familyID = familyObject.getObjectId();
					topLevelFamilyID = this.serverGeneralUtil.getTopLevelFamilyObjectForInstance(context, busId);
				}

				// The top-level family is opened only to read its name, then closed.
				BusinessObject familyObject = new BusinessObject(topLevelFamilyID);
				familyObject.open(context);
				topFamilyName = familyObject.getName();
				familyObject.close(context);
				if(this.isDebugOn){
					logger.logDebug("DEC-[MCADFinalizationPageCreator.getNodeData] familyName:" + topFamilyName);
				}
				// The display name combines instance and top family, e.g. instance "I1" in family
				// "F" shows as "I1(F)".
				instanceName = (String) serverGeneralUtil.getIndivisualInstanceName(Name, "", topFamilyName, "").get(0);
				displayName = instanceName + "(" + topFamilyName + ")";

				// Root-level instances keep Revision and Version as labels, because isAllowPromote
				// becomes false for them.
				isAllowPromote = !isRootLevel;
			}

			/*
			 * This call decides whether the object is selectable or not
			 */
			String strMCADValidationClassJPOName = serverGeneralUtil.getMassPromoteConfigObjectValidationRuleJPOName(context);
			// When the mass-promote configuration names a validation JPO and the validate flag is
			// "true", validateObjectForSelection decides selectability; e.g. a result "false|msg"
			// makes the object unselectable and unselected with remark "msg".
			String validateSelectionFlag = serverGeneralUtil.getMassPromoteConfigObjectValidateSelectionFlag(context);
			if (!strMCADValidationClassJPOName.equals("") && validateSelectionFlag.equalsIgnoreCase("true"))
			{
				String[] invokerArgs = JPO.packArgs(this.globalConfigObject);
				String[] jpoArgs = new String[]{invokerArgs[0], invokerArgs[1],rootNodeState, this.serverResourceBundle.getLanguageName(), this.isMultiPromote};
				remark = (String)util.executeJPO(context, strMCADValidationClassJPOName, jpoArgs, "validateObjectForSelection", new String[]{busId}, String.class);
				if (remark.startsWith("false"))
				{
					remark = remark.substring(remark.indexOf("|") + 1, remark.length());
					isSelectable = "false";
					isSelected="false";
				}
			}

			// The current version is offered as the single "MatrixVersion" option.
			Vector matrixVersion = new Vector(1);
			matrixVersion.addElement(version);
			
			Hashtable tableRow = new Hashtable(25);

			//Update translated names for admin types
			HashMap nlsMap = new HashMap();
			
			//get the language from the session data
			String language = context.getLocale().getLanguage();
			if(null != this.integSessionData){
				language = this.integSessionData.getLanguageName();
			}

			nlsMap.put("Design", MCADMxUtil.getNLSName(context, "Type",  Design,  "", "", language));
			nlsMap.put("CurrentState", MCADMxUtil.getNLSName(context, "State",  presentStateName,  "Policy", policyName, language));

			// An object in its pre-finalization state whose type changed cannot be selected, and
			// gets a fixed remark.
			if(isPreFinalizationState != null && isPreFinalizationState.equalsIgnoreCase("true"))
			{
				if(isTypeChanged != null && isTypeChanged.equalsIgnoreCase("true"))
				{
					isSelectable = "false";
					isSelected="false";
					remark = this.serverResourceBundle.getString("mcadIntegration.Server.Message.TypeChangeForPromoteOperation");
				}
			}

			tableRow.put("NLSTABLEFORADMINTYPES", nlsMap);

			tableRow.put("ID", id);
			tableRow.put("Name", Name);
			tableRow.put("CADType", CADType);
			
			// A missing or empty selection is stored as "false".
			if (null == isSelected || isSelected.equals(""))
			{
				isSelected = "false";
			}
			tableRow.put("Selected", isSelected);
			tableRow.put("Design", Design);
			tableRow.put("Status", status);
			tableRow.put("Revision", revision);
			tableRow.put("Version", version);
			tableRow.put("InstanceName", instanceName);
			tableRow.put("Lock", lockStatus);
			tableRow.put("DisplayName", displayName);
			tableRow.put("FinalizedVersion", finalizedVersion);
			tableRow.put("FamilyID", familyID);
			tableRow.put("TopLevelFamilyID", topLevelFamilyID);
			tableRow.put("FamilyName", topFamilyName);
			tableRow.put("CurrentState", presentStateName);
			tableRow.put("MajorObjectId", actualBusId);
			tableRow.put("TargetState", targetStateName);

			tableRow.put("PolicyName", policyName);
			tableRow.put("isPreFinalizationState", isPreFinalizationState);
			tableRow.put("isSignatureRequired", isSignatureRequired);
			tableRow.put("IsFinalized", isFinalized);
			tableRow.put("IsFinalState", isFinalState);
			tableRow.put("HasPromoteAccess", hasPromoteAccess);
			tableRow.put("HasCheckinAccess", hasCheckinAccess);
			tableRow.put("AsStoredVersion", asStoredVersion);

			tableRow.put("StateList", stateList);
			tableRow.put("IsSelectable", isSelectable);
			tableRow.put("Remark", remark);
			tableRow.put("rootnodestate", rootNodeState);

			tableRow.put("TopLevelFamilyID", topLevelFamilyID);

			tableRow.put("Title", title);
			tableRow.put("LatestVersion", floatDrawingVersion);
			tableRow.put("actualLateralView", this.actualLateralView);

			//CellTypes -> Key is the table column name and value is the cell type
			Hashtable cellTypesTable = new Hashtable(7);

			//Options -> Key is the column name and value contains the combo box items
			Hashtable customValueTabOptions = new Hashtable(5);
			// Only the interactive dialog gets custom table values, cue class, cell types and
			// combo options; silent mode stores empty tables.
			if(!isSilentMode)
			{
				customTabValuesTable = (Vector)dataMatrixTable.get("CustomTable");
				cueClass = (String)dataMatrixTable.get("CUECLASS");
				tableRow.put("CustomTable", customTabValuesTable);

				tableRow.put("CueClass", cueClass);

				cellTypesTable.put("Title", "Label");

				cellTypesTable.put("Design", "Label");

				cellTypesTable.put("Status", "Status");
				cellTypesTable.put("Lock", "Label");
				cellTypesTable.put("FinalizedVersion", "Label");
				cellTypesTable.put("LockedBy", "Label");
				cellTypesTable.put("CurrentState", "Label");
				cellTypesTable.put("LatestVersion", "Label");

				// Revision and Version are combo boxes only when lateral navigation is allowed,
				// promote is allowed and the row is not a vertical-view row.
				if(this.isLateralNavigationAllowed && isAllowPromote && !isNodeXML)
				{
					cellTypesTable.put("Revision", "ComboBox");
					cellTypesTable.put("Version", "ComboBox");
				}
				else{
					cellTypesTable.put("Revision", "Label");
					cellTypesTable.put("Version", "Label");
				}

				customValueTabOptions.put("Version", versionsList);
				customValueTabOptions.put("Revision", revisionsList);
				customValueTabOptions.put("MatrixVersion", matrixVersion);
			}
			// The row data is registered on the page under the key, and the display name is cached
			// for the row builders.
			Hashtable objectValueTable = new Hashtable(4);
			objectValueTable.put("Values", tableRow);
			objectValueTable.put("CellTypes", cellTypesTable);
			objectValueTable.put("Options", customValueTabOptions);
			this.finalizationPageObject.addObjectNodeData(nodeID, objectValueTable);
			this.cadIDNodeDataTable.put(nodeID, displayName);
		}
		else if (isRootLevel)
		{
			// An object first seen below and met again at root level has its Revision and Version
			// cells fixed to Label.
			Hashtable objVal = finalizationPageObject.getObjectNodeData(nodeID);
			if(objVal != null) {
				Hashtable cellTypes = (Hashtable)objVal.get("CellTypes");
				cellTypes.put("Revision","Label");
				cellTypes.put("Version","Label");
			}
		}
		return nodeID;
	}

	/**
	 * Memoizes the helper's matrix data per bus id; the attribute table only affects the first
	 * fetch for an id.
	 */
	private Hashtable getNodeMatrixData(Context context, String busid, Hashtable numericalAttributesTable) throws Exception {
		Hashtable dataMatrixTable = null;
		if (busIDNodeMatrixDataTable.containsKey(busid)) {
			dataMatrixTable = (Hashtable) busIDNodeMatrixDataTable.get(busid);
		} else {
			dataMatrixTable = this.finalizationPageHelper.getNodeMatrixData(context, busid, numericalAttributesTable);
			busIDNodeMatrixDataTable.put(busid, dataMatrixTable);
		}
		return dataMatrixTable;
	}

	/**
	 * Appends the node id to the key's list, e.g. the same part under two parents gives [n1, n2].
	 */
	private void keepSharedPartInTable(String id, String nodeID)
	{
		if(!this.sharedPartNameNodeIDsVectorTable.containsKey(id))
		{
			Vector nodeIDsInTable = new Vector();
			nodeIDsInTable.addElement(nodeID);
			this.sharedPartNameNodeIDsVectorTable.put(id, nodeIDsInTable);
		}
		else
		{
			((Vector) this.sharedPartNameNodeIDsVectorTable.get(id)).addElement(nodeID);
		}
	}

	/**
	 * Reads the view registry and the default lateral and vertical views, and keeps a default only
	 * when it can be resolved.
	 */
	private void loadViewProgramRegistry(Context context) throws MCADException
	{
		String viewRegistryName = this.getFinalizationViewRegistryName(context);
		String defaultLateralViewProgramLabel = this.getDefaultLateralViewFromCO(context);
		String defaultVerticalViewProgramLabel = this.getDefaultVerticalViewFromCO(context);
		
		this.lateralNavigationProgNameMapping = this.util.readLateralNavigationProgNameMapping(context, viewRegistryName);
		if(defaultLateralViewProgramLabel != null && !defaultLateralViewProgramLabel.equals(""))
		{
			// A "Baseline" label is both label and program name; any other default needs a
			// non-empty registry entry, whose first element is the program; otherwise "As-Built"
			// stays.
			if(defaultLateralViewProgramLabel.startsWith("Baseline"))
			{
				this.defaultLateralViewProgramLabel = defaultLateralViewProgramLabel;
				this.defaultLateralViewProgramName = defaultLateralViewProgramLabel;
			}
			else
			{
				Vector programDetails = (Vector)this.lateralNavigationProgNameMapping.get(defaultLateralViewProgramLabel);
				if(programDetails != null && programDetails.size() > 0)
				{
					this.defaultLateralViewProgramLabel = defaultLateralViewProgramLabel;
					this.defaultLateralViewProgramName = (String)programDetails.elementAt(0);
				}
			}
		}

		// A vertical default is used only when registered, and it also becomes the current
		// vertical label.
		this.verticalNavigationProgNameMapping = util.readVerticalNavigationProgNameMapping(context, viewRegistryName);
		if(defaultVerticalViewProgramLabel != null && !defaultVerticalViewProgramLabel.equals(""))
		{
			Vector programDetails = (Vector)this.verticalNavigationProgNameMapping.get(defaultVerticalViewProgramLabel);
			if(programDetails != null && programDetails.size() > 0)
			{
				this.defaultVerticalViewProgramLabel = defaultVerticalViewProgramLabel;
				this.verticalViewProgramLabel = this.defaultVerticalViewProgramLabel;
			}
		}
	}

	/**
	 * Local configuration is preferred when present; otherwise the preference attribute is read
	 * from the global configuration.
	 */
	public String getDefaultVerticalViewFromCO(Context context) throws MCADException
	{
		String prefValue = "";
		if(null != this.localConfigObject)
		{
			prefValue = this.localConfigObject.getDefaultVerticalView(this.integrationName);
		}
		else
		{
			String attrDefaultVerticalViewName   = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-IEF-DefaultVerticalView");
			prefValue = this.globalConfigObject.getPreferenceValue(attrDefaultVerticalViewName);
		}
	return prefValue;
	}

	/**
	 * Same source rule as the vertical default: local configuration first, global preference
	 * otherwise.
	 */
	public String getDefaultLateralViewFromCO(Context context) throws MCADException
	{
		String prefValue = "";
		if(null != this.localConfigObject)
		{
			prefValue = this.localConfigObject.getDefaultLateralView(this.integrationName);
		}
		else
		{
			String attrDefaultLateralViewName    = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-IEF-DefaultLateralView");
			prefValue = this.globalConfigObject.getPreferenceValue(attrDefaultLateralViewName);
		}
		return prefValue;
	}

	/**
	 * Same source rule; the value names the registry used by loadViewProgramRegistry.
	 */
	public String getFinalizationViewRegistryName(Context context) throws MCADException
	{
		String prefValue = "";
		if(null != this.localConfigObject)
		{
			prefValue = this.localConfigObject.getViewRegistryName(this.integrationName);
		}
		else
		{
			String attrViewRegistry =  MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-MCADInteg-ViewRegistryName");
			prefValue = this.globalConfigObject.getPreferenceValue(attrViewRegistry);
		}
		return prefValue;
	}

	/**
	 * Records the root id and sets initialRootNodeState to the current state of the root's major
	 * object, or of the root itself when it has none.
	 */
	private void intiateRootParameters(Context context, String busId) throws Exception
	{
		this.rootIdForExpansion = busId;
		BusinessObject rootObject = new BusinessObject(busId);
		rootObject.open(context);
		BusinessObject majorObject = util.getMajorObject(context, rootObject);
		if(majorObject == null)
			{
			majorObject = rootObject;
			}
		String policyName = majorObject.getPolicy(context).getName();
		String finalizationState = this.globalConfigObject.getFinalizationState(policyName);
		State state = util.getCurrentState(context, majorObject);
		util.isPreFinalizationState(state, finalizationState);

		// This state is later passed as rootNodeState into row data and the selection JPO.
		this.initialRootNodeState = state.getName();
	}

	/**
	 * Decides whether a row that is not expanded now can be expanded on a later request.
	 */
	private boolean isDesignExpandable(Context context, String busId, String busCADType) throws Exception
	{
		boolean isDesignExpandable = false;
		boolean isInstanceAlreadyExpanded = true;
		Hashtable relationships = new Hashtable();
		String familyId = "";
		// For instance-like objects with expansion data, the flag is false only when the family is
		// on the path or already displayed and the instance has no child relationships.
		if(busIDDependentRelIDsTable != null && this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_INSTANCE_LIKE"))
		{
			Hashtable dataMatrixTable = (Hashtable)this.busIDNodeMatrixDataTable.get(busId);
			Hashtable tempTable = (Hashtable) busIDDependentRelIDsTable.get(busId);
			familyId = (String) dataMatrixTable.get("FamilyID");
			if(!this.alreadyExpandedNodesInPath.contains(familyId) && !this.instanceIDExpandedfromFamIDTable.containsValue(familyId) && !this.instanceIDExpandedfromFamIDTable.containsKey(busId))
			{
				isInstanceAlreadyExpanded = true;
			}
			else if(tempTable != null && tempTable.size() > 0)
		{
				isInstanceAlreadyExpanded = true;
		}
		else
		{
				isInstanceAlreadyExpanded = false;
		}
		}

		// Family-like objects, and instances whose flag is true, are expandable when not on the
		// path; any other object not on the path asks serverGeneralUtil about AssemblyLike
		// relationships.
		if(!this.alreadyExpandedNodesInPath.contains(busId) && (this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_FAMILY_LIKE") || (this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_INSTANCE_LIKE") && isInstanceAlreadyExpanded)))
		{
			isDesignExpandable = true;
		}
		else if(!this.alreadyExpandedNodesInPath.contains(busId))
		{

			relationships = new Hashtable();
			relationships.putAll(globalConfigObject.getRelationshipsOfClass("AssemblyLike"));

			if(relationships.size() > 0)
			{
				isDesignExpandable = serverGeneralUtil.isDesignExpandable(context, busId, relationships);
			}
		}

		//check the vertical view to determine if expandable or not
		if(!isDesignExpandable)
		{
			// Failing that, any vertical-view node makes the object expandable.
			if(!this.verticalViewProgramLabel.equals("None"))
			{
				IEFXmlNode structureNode = finalizationViews.getRelatedVerticalViewBusObjectIDs(context, busId, this.verticalViewProgramLabel, this.alreadyExpandedNodesInPath);
				Enumeration e = structureNode.getChildrenByName("node");
				if(e.hasMoreElements())
				{
					isDesignExpandable = true;
				}
			}
		}

		if (this.isDebugOn)
		{
			logger.log("[MCADFinalizationPageCreator.isDesignExpandable] expandable : " + isDesignExpandable, MCADLogger.DEBUG);
		}
		return isDesignExpandable;
	}
/////////////////////////////////////////////////////////////////////////////////////////////  EXPAND NODE //////////////////////////////////////////////////////////////////////////////////////////////

	private void buildDataForExpandedNode(Context context) throws Exception
	{
		nodeIdCurrentStateTable = new Hashtable();

		this.verticalViewProgramLabel = this.commandDetails.getAttribute("verticalview");
		String programNameForLateralView = this.commandDetails.getAttribute("programNameForLateralView");
		String lateralViewProgramLabel = this.commandDetails.getAttribute("lateralViewProgramLabel");
		String isSubmit = null;
		boolean isSubmitBool = false;
		isSubmit = this.commandDetails.getAttribute("isSubmit");
		// Only a case-insensitive "true" counts as a submit; it is passed to the helper as
		// "isSubmit".
		if(null != isSubmit && !isSubmit.isEmpty() && isSubmit.equalsIgnoreCase("true"))
		{
			isSubmitBool = true;
		}	
		if(isDebugOn)
		{
			logger.logDebug("[MCADFinalizePageCreator.buildDataForExpandedNode] isSubmit: " + isSubmitBool);
			if(isSubmitBool)
			{
				logger.logDebug("[MCADFinalizePageCreator.buildDataForExpandedNode] isSubmit true denotes actual submit on promote. This will in turn prevent getRevisionList call, as a performance improvement major: ");
			}
			else
			{
				logger.logDebug("[MCADFinalizePageCreator.buildDataForExpandedNode] isSubmit false denotes some operation on promote dialog. getRevisionList will be called here: ");
			}
		}
	
		finalizationPageHelper.setActualLateralView(lateralViewProgramLabel);

		boolean expandDependents = false;
		// An empty or "As-Built" program is kept as given; any other program also becomes the
		// default and turns on lateral substitution for the expanded rows.
		if(programNameForLateralView.equals("") || programNameForLateralView.equals("As-Built"))
		{
			this.lateralViewProgramName = programNameForLateralView;
		}
		else
		{
			this.defaultLateralViewProgramName = programNameForLateralView;
			this.lateralViewProgramName = programNameForLateralView;
			expandDependents = true;
		}

		//Construct Expansion Level Table and get the data
		if(this.isDebugOn){
			logger.logDebug("[MCADFinalizePageCreator.buildDataForExpandedNode] commandDetails : " + commandDetails.getXmlString());
		}

		IEFXmlNode cadObjectListNode = commandDetails.getChildByName("cadobjectlist");
		Hashtable expansionLevels = new Hashtable(cadObjectListNode.getChildCount());
		Hashtable navigationLevelData = new Hashtable(cadObjectListNode.getChildCount());
		Set instanceLikeObjectIds = new HashSet(cadObjectListNode.getChildCount());
		Enumeration cadObjectEnum = cadObjectListNode.elements();
			
		while (cadObjectEnum.hasMoreElements())
		{
			IEFXmlNode currentRoot = (IEFXmlNode) cadObjectEnum.nextElement();
			String busId = currentRoot.getAttribute("objectid");
			
			// As-Saved expands the active version of a major object; As-Built expands the major
			// object when the id is the active minor version.
			if(lateralViewProgramLabel.equalsIgnoreCase("As-Saved"))
			{
				if(util.isMajorObject(context, busId))
				{
					busId = util.getActiveVersionObject(context, busId);
				}
			}
			
			if(lateralViewProgramLabel.equalsIgnoreCase("As-Built"))
			{
				if(! util.isMajorObject(context, busId) && busId.equalsIgnoreCase(util.getActiveVersionObjectFromMinor(context, busId)))
				{				
					busId = util.getMajorObjectId(context, busId);
				}
			}
			
			// Expansion is requested unless "isexpansionrequired" is "false", and only for levels
			// "all", "first", "absolutelynone" or a number ≥ 1, e.g. "2" is included, "0" and
			// "current" are not; other text fails in Integer.parseInt.
			String isExpansionRequired = currentRoot.getAttribute("isexpansionrequired");
			String expansionLevel  = currentRoot.getAttribute("expandlevel");
			if(!isExpansionRequired.equalsIgnoreCase("false") && (expansionLevel.equalsIgnoreCase("all") 
															   || expansionLevel.equalsIgnoreCase("first") 
															   || expansionLevel.equalsIgnoreCase("absolutelynone")
															   || !(expansionLevel.equalsIgnoreCase("current") || Integer.parseInt(expansionLevel) < 1)))
			{
				// Outside As-Saved, a major object is resolved to the id valid for finalization.
				if(!lateralViewProgramLabel.equalsIgnoreCase("As-Saved") && util.isMajorObject(context, busId))
				{
					busId = this.serverGeneralUtil.getValidObjctIdForFinalize(context, busId);
				}
				// The root uses the requested level, while family members use the page navigation
				// level.
				expansionLevels.put(busId, expansionLevel);
			
				ArrayList familyMemberStructure = null;
					
				String busCADType = util.getAttributeForBO(context, busId, MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType"));
				boolean isInstanceType = this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_INSTANCE_LIKE");
				boolean isFamilyType   = this.globalConfigObject.isTypeOfClass(busCADType, "TYPE_FAMILY_LIKE");
					
				if(isInstanceType) {
					instanceLikeObjectIds.add(busId);
				}
				else if(isFamilyType) {
					familyMemberStructure = this.serverGeneralUtil.getFamilyStructureRecursively(context, new String[] {busId},
						this.finalizationPageHelper.getFamilyidInstanceStructureTable(),
						this.finalizationPageHelper.getFamilyidInstanceAttrTable());
				}
				
				ArrayList lateralAndVerticalViewList = new ArrayList(2);
				lateralAndVerticalViewList.add(this.lateralViewProgramName);
				lateralAndVerticalViewList.add(this.verticalViewProgramLabel);
				
				if(familyMemberStructure != null && familyMemberStructure.size() > 0) {
					for(int i=0; i< familyMemberStructure.size(); i++) {
						String currObjectID = (String)familyMemberStructure.get(i);
						expansionLevels.put(currObjectID, this.navigationLevel);
						navigationLevelData.put(currObjectID, lateralAndVerticalViewList);
						instanceLikeObjectIds.add(currObjectID);
					}
				}
				
				navigationLevelData.put(busId, lateralAndVerticalViewList);
			}
		}
		
		if(expansionLevels.size() > 0)
		{
			this.objectExpander.familyIdInstanceStructureTable = this.finalizationPageHelper.getFamilyidInstanceStructureTable();
			this.objectExpander.addToInstanceLikeIds(instanceLikeObjectIds);
			
			//Expand the objects
			this.busIDDependentRelIDsTable = this.objectExpander.getRelationshipAndChildObjectInfoForParent(context, expansionLevels, this.globalConfigObject.getRelationshipsOfClass("AssemblyLike"), new HashMap(0), navigationLevelData, true, this.lateralViewProgramName, null, null);
		}

		// Second pass over the same list, building the rows.
		Enumeration cadObjEnumValue = cadObjectListNode.elements();
		while (cadObjEnumValue.hasMoreElements())
		{
			IEFXmlNode cadObjectNode = (IEFXmlNode) cadObjEnumValue.nextElement();
			String busId = cadObjectNode.getAttribute("objectid");
			String instanceName = cadObjectNode.getAttribute("instancename");
			String expandables = cadObjectNode.getAttribute("isexpansionrequired");
			String isSelected = cadObjectNode.getAttribute("isselected");
			String level = cadObjectNode.getAttribute("expandlevel");

			// The root state is taken from the raw objectid and kept in a local before
			// intiateRootParameters runs again below.
			intiateRootParameters(context, busId);
			String initialRootNodeState = this.initialRootNodeState;

			//As-Saved keeps the active version, other views use the id valid for finalization
			if(lateralViewProgramLabel.equalsIgnoreCase("As-Saved"))
			{
				if(util.isMajorObject(context, busId))
				{
					busId = util.getActiveVersionObject(context, busId);
				}
			}
			else
			{
				busId = this.serverGeneralUtil.getValidObjctIdForFinalize(context, busId);
			}

			if(this.isDebugOn){
				logger.logDebug("[MCADFinalizationPageCreator.buildDataForExpandedNode] busID : " + busId);
			}
			// Per-root attributes: the client's selection, the silent-mode marker and the submit
			// flag.
			Hashtable numericalAttributesTable = new Hashtable(7);
			numericalAttributesTable.put("IsSelected", isSelected);

			if(false == isSilentMode)
			{
				numericalAttributesTable.put("isSilentMode", "false");
			}

			if(isSubmitBool)
			{
				numericalAttributesTable.put("isSubmit", "true");
			}
			else
			{
				numericalAttributesTable.put("isSubmit", "false");
			}
			
			// "isexpansionrequired" equal to "false" turns off dependent rows for this root.
			boolean doExpansion = true;
			if(expandables.equalsIgnoreCase("false"))
			{
				doExpansion = false;
			}
			
			//Construct The Tree Table Now
			Enumeration e = cadObjectNode.getChildByName("nodelist").elements();
			// Only the first nodelist entry of each cadobject node is rebuilt.
			if(e.hasMoreElements())
			{
				IEFXmlNode nodeNode = (IEFXmlNode) e.nextElement();

				String nodeId = nodeNode.getAttribute("nodeid");
				String relId = nodeNode.getAttribute("relid");
				String relName = "";
				if(relId != null && !relId.equals("")) {
				relName = MCADMxUtil.getRelationshipName(context, relId);
				}
				// Path and instance-to-family state sent back by the client for this node.
				String expandedParentIDsList = nodeNode.getAttribute("expandedparentids");
				String instIdExpFromFamIds = nodeNode.getAttribute("instidsexpfromfamids");

				if(this.isDebugOn){
					logger.logDebug("[MCADFinalizationPageCreator.buildDataForExpandedNode] NodeID: " + nodeId);
					logger.logDebug("[MCADFinalizationPageCreator.buildDataForExpandedNode] ExpandedParentIDsList: " + expandedParentIDsList);
					logger.logDebug("[MCADFinalizationPageCreator.buildDataForExpandedNode] instIdExpFromFamIds: " + instIdExpFromFamIds);
				}
			
				Hashtable relInfoTable = new Hashtable();
				relInfoTable.put("RID", relId);
				relInfoTable.put("Name", relName);

				//As-Saved keeps the selected version, other views use the id valid for finalization
				String validatedActualBusId = busId;
				// As-Saved keeps the id chosen above; other views resolve the id valid for
				// finalization.
				if(lateralViewProgramLabel.equalsIgnoreCase("As-Saved"))
				{
					validatedActualBusId = busId;
				}
				else
				{
					validatedActualBusId = this.serverGeneralUtil.getValidObjctIdForFinalize(context, busId);
				}

				this.intiateRootParameters(context, validatedActualBusId);
				// The path set and the instance-to-family table are reset from the request before
				// the row is built.
				this.setAlreadyExpandedNodesForExpandRequest(context, expandedParentIDsList, busId);
				this.setInstIdsExpanedFromFamIdsForExpandRequest(context, instIdExpFromFamIds);
				// The locally kept root state is passed instead of the value recomputed just
				// above.
				this.getNodesTableForExpandedNode(context, validatedActualBusId, nodeId, instanceName, doExpansion, level, relInfoTable, numericalAttributesTable, initialRootNodeState, expandDependents);
			}
		}

		setFinalizationPageDataForExpandedNode();
	}

	/**
	 * Rebuilds one expanded node as a root-level row that keeps the client's node id.
	 */
	private void getNodesTableForExpandedNode(Context context, String busId, String nodeId, String instanceName, boolean doExpansion, String level, Hashtable relInfoTable, Hashtable numericalAttributesTable, String rootNodeState, boolean expandDependents) throws Exception
	{
		try
		{
			// Fetches the matrix data with this node's attribute table first, so the cache keeps
			// that version.
			Hashtable dataMatrixTable = getNodeMatrixData(context, busId, numericalAttributesTable);
			getNodesRow(context, busId, null, true, nodeId, rootNodeState, relInfoTable, doExpansion, false, false, 0, level, numericalAttributesTable, expandDependents);
		}
		catch(Exception e)
		{
			// Errors are printed and swallowed here, so other nodes are still built and run() can
			// still report success.
			e.printStackTrace();
		}
	}

	/**
	 * Copies the shared tables and the current lateral program and default label onto the page.
	 */
	private void setFinalizationPageDataForExpandedNode() throws Exception
	{
		finalizationPageObject.sharedPartIdentityNodeIDsArray = sharedPartNameNodeIDsVectorTable;
		finalizationPageObject.familyIDInstanceListTable = familyIDInstanceListTable;
		finalizationPageObject.instanceIDDisplayedFamIDsArray = instanceIDExpandedfromFamIDTable;
		finalizationPageObject.programNameForLateralView = this.lateralViewProgramName;
		finalizationPageObject.lateralViewName = this.defaultLateralViewProgramLabel;
	}

	/**
	 * Adds a vertical-view structure node and its nested nodes as rows under the given row.
	 */
	private void getNodesRowForVerticalView(Context context, IEFXmlNode structureElement, IEFTreeTableNode tableRow, boolean applyLateralView, String rootNodeState) throws Exception
	{
		String relId = structureElement.getAttribute("relid");
		String busId = structureElement.getAttribute("busid");
		String relName = "";
		String isFloated = structureElement.getAttribute("isfloated");

		if(relId != null && !relId.equals("")) {
			relName = MCADMxUtil.getRelationshipName(context, relId);
		}

		// A missing floated flag counts as "false".
		if(isFloated == null || isFloated.equals(""))
		{
			isFloated = "false";
		}
		// Prevent infinite looping
		this.alreadyExpandedNodesInPath.add(busId);

		// The relationship table carries ISFLOATED and an upward arrow, which getNodesRow reads
		// back from the created row.
		Hashtable relInfoTable = new Hashtable();
		relInfoTable.put("RID", relId);
		relInfoTable.put("ISFLOATED", isFloated);
		relInfoTable.put("relArrow", "BottomUp");
		relInfoTable.put("Name", relName);
		// Vertical rows are built as outer rows with no dependent rows and no attribute table, and
		// each returned row becomes the parent of the nested nodes.
		tableRow = getNodesRow(context, busId, tableRow, false, null, rootNodeState, relInfoTable, false, false, true, 0, this.navigationLevel, null, applyLateralView);
		Enumeration nodesEnum = structureElement.getChildrenByName("node");
		while(nodesEnum.hasMoreElements())
		{
			getNodesRowForVerticalView(context, (IEFXmlNode)nodesEnum.nextElement(), tableRow, applyLateralView, rootNodeState);
		}
	}

	/**
	 * Rebuilds the path from the client's "|"-separated list and records external-reference data
	 * for each consecutive parent/child pair, ending with the last entry and the root, e.g. "A|B"
	 * with root R gives the pairs (A,B) and (B,R).
	 */
	public void setAlreadyExpandedNodesForExpandRequest(Context context, String expandedParentsObjectStr, String rootBusId)
	{
		this.alreadyExpandedNodesInPath.clear();
		String lastExpandedNode = null;
		Vector temp = MCADUtil.getVectorFromString(expandedParentsObjectStr, "|");
		for(int i = 0; i < temp.size(); i++)
		{
			String temp1 = (String)temp.elementAt(i);
			if(!temp1.trim().equals(""))
			{
				lastExpandedNode = temp1;
				this.alreadyExpandedNodesInPath.add(temp1);
				if(this.alreadyExpandedNodesInPath.size() > 1)
				{
					this.setAlreadyExpandedExternalRefData(context, (String)temp.elementAt(i-1), temp1);
				}
			}
		}

		if(lastExpandedNode != null)
		{
			this.setAlreadyExpandedExternalRefData(context, lastExpandedNode, rootBusId);
		}
	}

	public void setInstIdsExpanedFromFamIdsForExpandRequest(Context context, String instIdExpFromFamIds)
	{
		this.instanceIDExpandedfromFamIDTable.clear();
		StringTokenizer tokenizer = new StringTokenizer(instIdExpFromFamIds, "@@");
		while(tokenizer.hasMoreTokens())
		{
			String tokn = tokenizer.nextToken();
			int index = tokn.indexOf("|");

			String instanceID = tokn.substring(0, index);
			String colonidIndex = tokn.substring(index + 1);
			this.instanceIDExpandedfromFamIDTable.put(instanceID, colonidIndex);
		}
	}

	/**
	 * If any relationship between the two objects is ExternalRefereneLike, the parent is stored as
	 * a conflicting parent with a single empty revision id; errors here are ignored.
	 */
	private void setAlreadyExpandedExternalRefData(Context context, String parentBusId, String childBusId)
	{
		try
		{
			Vector relsBetweenObjects  = util.getRelationNamesBetweenObjects(context, parentBusId, childBusId);// to check if it is externalrefLike
			for(int k=0; k < relsBetweenObjects.size() ; k++)
			{
				String relName = (String)relsBetweenObjects.elementAt(k);
				if(this.globalConfigObject.isRelationshipOfClass(relName, "ExternalRefereneLike"))
				{
					Vector currentParentRevisionIDs = new Vector();
					currentParentRevisionIDs.addElement("");
					this.serverGeneralUtil.storeConflictingParentIDs(context, parentBusId, currentParentRevisionIDs, this.extrenalRefParentRevIDsCurrIDTable);
					break;
				}
			}
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Only a stored row that is marked as having children and actually holds at least one child
	 * counts as expanded.
	 */
	private boolean isCadObjectAlreadyExpanded(String uniqueKey){
		boolean alreadyExpanded = false;
		if(this.expandedCadObjTreeTableNodesTable.containsKey(uniqueKey)) {
			IEFTreeTableNode treeTableRowNode = (IEFTreeTableNode)this.expandedCadObjTreeTableNodesTable.get(uniqueKey);
			//checking hasChildNodes for drawing with minmal tree vertical view case
			if(treeTableRowNode != null && treeTableRowNode.hasChildNodes && treeTableRowNode.childNodes.size() > 0) {
			if(this.isDebugOn){
				logger.logDebug("[MCADFinalizationPageCreator.isCadObjectAlreadyExpanded]"+"UniqueKey already expanded..." +  uniqueKey);
			}
				alreadyExpanded = true;
			}
		}
		return alreadyExpanded;
	}

	/**
	 * A replica takes the first row's node id; it shows children only if the original has them and
	 * its object is not on the current path.
	 */
	private void addReplicatedNodeID(IEFTreeTableNode replicatedBusIdTableNode){
		IEFTreeTableNode clonedTreeTableNode = (IEFTreeTableNode)this.expandedCadObjTreeTableNodesTable.get(replicatedBusIdTableNode.objectID);
		//checking hasChildNodes for drawing with minmal tree vertical view case
		if(this.alreadyExpandedNodesInPath.contains(replicatedBusIdTableNode.objectID)) {
			replicatedBusIdTableNode.hasChildNodes = false;
		} else {
			replicatedBusIdTableNode.hasChildNodes = clonedTreeTableNode.hasChildNodes;
		}
		replicatedBusIdTableNode.replicatedNodeID = clonedTreeTableNode.nodeID;
	}

	/**
	 * Returns the page built by run(); before run() it is still null.
	 */
	public IEFFinalizationPage getFinalizationPageObject() {
		return this.finalizationPageObject;
	}
}
