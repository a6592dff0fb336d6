/*
 * Builds the content of a Save As page: a tree of CAD objects rooted at the objects named in the
 * request XML, plus one table row of column values, cell types and option lists per distinct
 * business object. run picks one of three build paths from the request's operation attribute. Each
 * path has the expander collect parent-to-child relationship data for the roots and stores it in
 * the session, then walks it recursively through getNodesRow. That walk adds tree nodes, builds
 * row data once per object id, and descends into family instances, assembly children and cached
 * vertical view nodes. Tables shared across the walk record expanded objects, repeated objects and
 * families, and the ids on the current path so cycles stop; the result lands in the IEFSaveAsPage
 * that run hands back as serverResponse.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.ui.IEFSaveAsPage;
import com.calnera.MCADIntegration.ui.IEFTreeTableNode;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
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
 * Used as a bean thread: build it with a constructor, optionally call setIsCallFromAPI, then call
 * run and read the inherited result fields. The tables below are filled during a build and not
 * reset afterwards.
 */
public class MCADSaveAsPageCreator extends MCADBeanThread {

	/**
	 * Raw objectid attribute of the first cadobject node, in the form busID|instanceName; only
	 * buildData reads it.
	 */
	private String busIdsString = "";
	protected MCADIntegrationSessionData integSessionData = null;
	protected MCADGlobalConfigObject globalConfigObject= null;
	protected MCADLocalConfigObject localConfigObject =null;
	protected MCADServerLogger logger = null;
	/**
	 * Collects relationship and child data for the roots; the constructor installs pageViews in it
	 * as the view applier, and run does so again.
	 */
	private DSCExpandObjectWithSelect objectExpander = null;
	private IEFXmlNode saveAsDetailsNode = null;
	protected IEFSaveAsPage saveAsPageObject = null;
	private MCADSaveAsPageHelper saveAsPageHelper = null;
	private MCADSaveAsPageViews pageViews = null;

	private MCADMxUtil util = null;
	private MCADServerGeneralUtil serverGeneralUtil = null;
	private IEFConfigUIUtil configUIUtil= null;

   	/**
   	 * Lateral view state: a label is a key of lateralNavigationProgNameMapping and a name is the
   	 * program that key maps to. 'AsStored' means no lateral navigation; loadViewProgramRegistry or
   	 * the view request may replace these defaults.
   	 */
   	protected String lateralViewProgramName = "AsStored";
    protected  String defaultLateralViewProgramName = "AsStored";
    protected  String defaultLateralViewProgramLabel = "AsStored";
	protected String lateralViewProgramLabel ="AsStored";
   	/**
   	 * Vertical view state, with the same label and name pairing; the label 'None' turns off the
   	 * vertical view nodes in getNodesRow.
   	 */
   	protected String verticalViewProgramName =  "None";
    protected String defaultVerticalViewProgramName =  "None";
    protected String defaultVerticalViewProgramLabel = "None";
	protected String verticalViewProgramLabel = "None";


	/**
	 * View label to a Vector whose first element is the program name, read from the view registry.
	 */
	private Hashtable lateralNavigationProgNameMapping = null;
	private Hashtable verticalNavigationProgNameMapping = null;
	/**
	 * Object id to display name. An entry means getNodeData has already built and registered that
	 * object's row, so the row is built once however many tree nodes show the object.
	 */
	private  Hashtable cadIDNodeDataTable = new Hashtable();
	/**
	 * Object id to a Vector of every tree node id that shows that object, so the page can treat
	 * shared parts together.
	 */
	private Hashtable sharedPartNameNodeIDsVectorTable = new Hashtable();
	/**
	 * Parent id to a table of relationship entries; each entry is a Vector with the child id at
	 * index 0 and the instance name at index 1. The expander fills it before the tree walk starts.
	 */
	private Hashtable busIDDependentRelIDsTable = null;
	/**
	 * Cache of the helper's attribute data per object id, so each object is read once per build.
	 */
	private Hashtable busIDNodeMatrixDataTable = new Hashtable();
	/**
	 * Maps an external reference's id to the id the tree shows instead; taken from the expander.
	 */
	private Hashtable extrenalRefParentRevIDsCurrIDTable = new Hashtable();
	/**
	 * Ids of the objects whose children are being walked on the current recursion path. An id goes
	 * in before descending and comes out after, so a cycle is cut when that id comes back.
	 */
	private HashSet alreadyExpandedNodesInPath = new HashSet();
	/**
	 * Family id to a Vector of its instance ids, without duplicates.
	 */
	private Hashtable familyIDInstanceListTable = new Hashtable();
	/**
	 * Parent id to a Vector of applyToChild flag, folder id and folder path. Only the six-argument
	 * constructor sets it, and getNodeData adds entries for children that inherit a folder.
	 */
	private Hashtable assignedFolderInfTable = null;
	/* HashTable used for storing the Family Object Names and corresponding rows */
	private Hashtable familyNameNameNodeIDsVectorTable = new Hashtable();
	/**
	 * Object id to the tree node whose expansion stands for that object; later nodes for the same
	 * id point at it once it has children.
	 */
	public Hashtable expandedCadObjTreeTableNodesTable = new Hashtable();

	/**
	 * Context kept for run, which takes no parameters.
	 */
	private Context contextForRun=null;
	/**
	 * Custom table name handed to the helper for the tab data; a non-empty name given to the
	 * six-argument constructor replaces the configured default.
	 */
	public String defaultCustomTable ="";
	/**
	 * EBOM configuration named by the registry TNR. It stays null when the TNR has fewer than
	 * three parts, which leaves part assignment and the part match rule to their defaults.
	 */
	private IEFEBOMConfigObject ebomConfigObj = null;

	/**
	 * Request operation attribute that selects the build path in run.
	 */
	private String operationName = "";
	// View-Version choices per physical id, handed to the page helper (advanced duplicate)
	private HashMap operationsMap = null;
	// true when the save-as options travel on the request's cadobject node
	private boolean applySaveAsOptions = false;
	/**
	 * When true, run neither starts, commits nor aborts a read-only transaction and works inside
	 * the caller's.
	 */
	private boolean isCallFromAPI = false;
	/**
	 * Prepares utilities, view mappings and the EBOM configuration; the page itself is built in
	 * run. The TNR is split on '|': 'TypeA|NameB|RevC' yields type TypeA, name NameB and revision
	 * RevC, and any tokens after the third are ignored.
	 */
	public MCADSaveAsPageCreator(Context context, MCADIntegrationSessionData integSessionData,String integrationName, IEFXmlNode saveAsDetailsNode) throws Exception {
		this.integSessionData = integSessionData;
		this.integrationName = integrationName;
		this.globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, context);
		this.localConfigObject = integSessionData.getLocalConfigObject();
		this.saveAsDetailsNode = saveAsDetailsNode;
		this.logger = integSessionData.getLogger();
		util = new MCADMxUtil(context,logger,integSessionData.getResourceBundle(),integSessionData.getGlobalCache());
		serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData,integrationName);
		this.configUIUtil= new IEFConfigUIUtil(context,integSessionData,integrationName);
		objectExpander = new DSCExpandObjectWithSelect(context,integSessionData,integrationName);
		this.extrenalRefParentRevIDsCurrIDTable = objectExpander.getExtrenalRefParentRevIDsCurrIDTable();
		defaultCustomTable = configUIUtil.getDefaultCustomTableName(integrationName,"SaveAs",integSessionData);
		pageViews = new MCADSaveAsPageViews(context,integSessionData,integrationName);
		// Needs util, set up above; it may replace the AsStored and None defaults.
		loadViewProgramRegistry(context);
		// Lets the expander apply view programs through pageViews while it collects children.
		objectExpander.setViewApplier(pageViews);
		String strTNR = globalConfigObject.getEBOMRegistryTNR();
		StringTokenizer st = new StringTokenizer(strTNR,"|");
		if(st.countTokens() >= 3) {
			String strType = (String)st.nextElement();
			String strName = (String)st.nextElement();
			String strRev = (String)st.nextElement();
			ebomConfigObj = new IEFEBOMConfigObject(context, strType, strName, strRev);
		}
		this.contextForRun = context;
	}

	/**
	 * Same setup as the four-argument constructor; with applySaveAsOptions the options on the
	 * first cadobject node (StdPart, folderId, regEx, replaceString, silentSaveAs, cadModelSeries,
	 * cadDrwSeries) are given to the page helper.
	 */
	public MCADSaveAsPageCreator(Context context, MCADIntegrationSessionData integSessionData,String integrationName, IEFXmlNode saveAsDetailsNode, boolean applySaveAsOptions) throws Exception {
		this(context, integSessionData, integrationName, saveAsDetailsNode);
		this.applySaveAsOptions = applySaveAsOptions;
	}

	/**
	 * As above, and the page helper names the nodes from the View-Version choices in operationsMap.
	 */
	public MCADSaveAsPageCreator(Context context, MCADIntegrationSessionData integSessionData,String integrationName, IEFXmlNode saveAsDetailsNode, HashMap operationsMap, boolean applySaveAsOptions) throws Exception {
		this(context, integSessionData, integrationName, saveAsDetailsNode, applySaveAsOptions);
		this.operationsMap = operationsMap;
	}


	/**
	 * Same setup as the first constructor, plus folder assignments per parent id from fileInfo and
	 * an optional custom table name; a null or empty name falls back to the configured SaveAs
	 * default.
	 */
	public MCADSaveAsPageCreator(Context context, MCADIntegrationSessionData integSessionData,String integrationName, IEFXmlNode saveAsDetailsNode,String defaultCustomTable,Hashtable fileInfo) throws Exception {
		this.integSessionData = integSessionData;
		this.integrationName = integrationName;
		this.localConfigObject = integSessionData.getLocalConfigObject();
		this.saveAsDetailsNode = saveAsDetailsNode;
		this.logger = integSessionData.getLogger();
		util = new MCADMxUtil(context,logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
		serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData,integrationName);
		this.configUIUtil= new IEFConfigUIUtil(context,integSessionData,integrationName);
		this.globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, context);
		objectExpander = new DSCExpandObjectWithSelect(context,integSessionData,integrationName);
		this.extrenalRefParentRevIDsCurrIDTable = objectExpander.getExtrenalRefParentRevIDsCurrIDTable();
		pageViews = new MCADSaveAsPageViews(context,integSessionData,integrationName);
		// fileInfo is kept by reference, so the entries getNodeData adds for inheriting children
		// also land in the caller's table.
		this.assignedFolderInfTable = fileInfo;
		 if(defaultCustomTable == null || "".equals(defaultCustomTable)){
			 this.defaultCustomTable = configUIUtil.getDefaultCustomTableName(integrationName,"SaveAs",integSessionData);
		 }
		 else{
			 this.defaultCustomTable = defaultCustomTable;
		 }

		loadViewProgramRegistry(context);
		objectExpander.setViewApplier(pageViews);
		String strTNR = globalConfigObject.getEBOMRegistryTNR();
		StringTokenizer st = new StringTokenizer(strTNR,"|");
		if(st.countTokens() >= 3) {
			String strType = (String)st.nextElement();
			String strName = (String)st.nextElement();
			String strRev = (String)st.nextElement();

			ebomConfigObj = new IEFEBOMConfigObject(context, strType, strName, strRev);
		}
		this.contextForRun = context;
	}

	/**
	 * Runs the whole build inside one read-only transaction, or for an API call inside its caller's
	 * transaction; on any failure the transaction it started is aborted, the message is kept for
	 * the caller, and isCompleted is set in every case.
	 */
	public void run(){
		// Order matters: the page object and helper must exist before setSaveAsOptions and any
		// build path, since both call into them.
		try {
			if(!isCallFromAPI)
				util.startReadOnlyTransaction(this.contextForRun);
			// The factory may return customised classes listed in the server registry. The page
			// object takes no arguments; the helper takes the context, session data and
			// integration name.
			saveAsPageObject = (IEFSaveAsPage)DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.ui.IEFSaveAsPage"
					, new String[]{}, new Object[]{}, this.integSessionData.getServerRegistry());
			String[] paramTypes = new String[]{Context.class.getName(),MCADIntegrationSessionData.class.getName(),String.class.getName()};
			Object[] paramValues = new Object[]{this.contextForRun,this.integSessionData,this.integrationName};
			saveAsPageHelper = (MCADSaveAsPageHelper)DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.server.beans.MCADSaveAsPageHelper",
					paramTypes,paramValues, this.integSessionData.getServerRegistry());
			if(this.operationsMap != null)
				saveAsPageHelper.setAdvancedDuplicateOptions(this.operationsMap);
			// Skipped unless a constructor with applySaveAsOptions true was used.
			if(this.applySaveAsOptions)
				setSaveAsOptions();


			// Matched below without regard to case. Any other name builds nothing, yet run still
			// commits and reports success with a page that has no tree.
			this.operationName = this.saveAsDetailsNode.getAttribute("operation");
			logger.logDebug("[MCADSaveAsPageCreator.run] operationName   : "+operationName);
			// Replaces the instance made in the constructor and points the expander at the new
			// one, so the expander and expandBusObjForVerticalView share it.
			pageViews = new MCADSaveAsPageViews(this.contextForRun,this.integSessionData,this.integrationName);
			objectExpander.setViewApplier(pageViews);
            
            // Any non-empty LateralView attribute resets the lateral view to AsStored, undoing a
            // default set by loadViewProgramRegistry; the attribute's value itself is not used.
            String lateralViewName = this.saveAsDetailsNode.getAttribute("LateralView");
            if(null != lateralViewName && !"".equals(lateralViewName)) {
            	lateralViewProgramName = "AsStored";
            	lateralViewProgramLabel = "AsStored";
                defaultLateralViewProgramName = "AsStored";
                defaultLateralViewProgramLabel = "AsStored";
            }

			if(operationName.equalsIgnoreCase("GetSaveAsContent"))
				buildData(this.contextForRun);
 			else if(operationName.equalsIgnoreCase("GetSaveAsViewContent")) {
				buildDataForParticularView(this.contextForRun);
			} else if(operationName.equalsIgnoreCase("GetSaveAsVersionContent")) {
				buildDataForParticularVersion(this.contextForRun);
			}
			// The commit comes only after the build finishes, so a failure anywhere above reaches
			// the abort in the catch instead.
			if(!isCallFromAPI)
				util.commitReadOnlyTransaction(this.contextForRun);
			this.serverResponse = this.saveAsPageObject;
			this.isSuccessful = true;
			System.gc();
		} catch (Throwable e) {
			this.isSuccessful = false;
			this.logger.log("[MCADSaveAsPageCreator.run] Failed while creating SaveAs page content. Error :"+e.getMessage(), MCADLogger.ERROR);
			
            if(!isCallFromAPI)
            	util.abortReadOnlyTransaction(this.contextForRun);
			this.errorMessage = e.getMessage();
			logger.printStackTrace(e);
		}finally{
			// Set on success and on failure, so isCompleted marks the end of run in both cases.
			this.isCompleted = true;
		}
	}


	/**
	 * Builds the page for a single root. The first cadobject node's objectid is split on '|':
	 * '1234.5678|Inst1' gives busID '1234.5678' and instanceName 'Inst1', and a value without '|'
	 * leaves instanceName null. The id is checked through getValidObjctId, the expander collects
	 * the assembly under it, and the tree is walked from a new root node.
	 */
	private void buildData(Context context) throws Exception {
		IEFXmlNode cadObjectListNode = saveAsDetailsNode.getChildByName("cadobjectlist");
		if(this.localConfigObject.isTurnDebugOn()){
			logger.logDebug("[MCADSaveAsPageCreator.buildData] cadObjectListNode : "+cadObjectListNode.getXmlString());
		}

		// get the first selected CAD object from XML
		Enumeration enum1 = cadObjectListNode.elements();
		// Only the first cadobject node is read on this path; further nodes are ignored.
		if(enum1.hasMoreElements()) {
			IEFXmlNode cadNode = (IEFXmlNode)enum1.nextElement();
			this.busIdsString=cadNode.getAttribute("objectid");
		}
		logger.logDebug("[MCADSaveAsPageCreator::buildData] Receivedd :"+this.busIdsString);
		StringTokenizer st = new StringTokenizer(this.busIdsString, "|");
		String busID = null;
		String instanceName = null;
		if(st.hasMoreTokens()){
			busID = st.nextToken();
		}
		if(st.hasMoreTokens()){
		 	  instanceName = st.nextToken();
		}
            
		// A null, empty or blank result is passed to MCADServerException.createException with the
		// CantSaveNoMinorFound message.
		String validObjctId = this.serverGeneralUtil.getValidObjctId(context, busID);
		if(validObjctId == null || "".equals(validObjctId.trim())){
			MCADServerException.createException(this.integSessionData.getStringResource("mcadIntegration.Server.Message.CantSaveNoMinorFound"),null);
		}
		saveAsPageObject.rootBusID = validObjctId;
		saveAsPageObject.instanceName = instanceName;
		// Asks for all relationships of the root, with the current lateral and vertical labels as
		// its applicable views.
		Hashtable viewOptionsTable = new Hashtable(1);
		viewOptionsTable.put(validObjctId, "all");

		Hashtable applicableViewsTable = new Hashtable(1);
		ArrayList viewTypeList = new ArrayList(2);
		viewTypeList.add(lateralViewProgramLabel);
		viewTypeList.add(verticalViewProgramLabel);
		applicableViewsTable.put(validObjctId, viewTypeList);
		// The table holds one entry here, so the expander is called.
		if(applicableViewsTable.size()>0)
			busIDDependentRelIDsTable = objectExpander.getRelationshipAndChildObjectInfoForParent(context, viewOptionsTable, globalConfigObject.getRelationshipsOfClass("AssemblyLike"), new HashMap(0), applicableViewsTable, false,"AsStored",null,null);
		integSessionData.setSessionObjectByKey("busIDList", busIDDependentRelIDsTable);
		integSessionData.setSessionObjectByKey("verticalViewProgram", verticalViewProgramName);
		// Walks from a new root node with child expansion on; passing 'true' as the
		// part-assignment flag makes getNodesRow create the nodes with isEnabled false.
		getNodesRow(context, validObjctId,saveAsPageObject.createRootNode(),true, false,null, "true",null);
		// Comes after the walk because it copies tables that the walk fills.
		setSaveAsPageData(context, validObjctId);
	}





	/**
	 * Hands the request's naming and placement options to the helper. nextElement is called
	 * without a check, so the request needs at least one cadobject node.
	 */
	private void setSaveAsOptions() {
		IEFXmlNode cadNode = (IEFXmlNode)saveAsDetailsNode.getChildByName("cadobjectlist").elements().nextElement();
		saveAsPageHelper.setStdPartPrefix(cadNode.getAttribute("StdPart"));
		saveAsPageHelper.setFolderId(cadNode.getAttribute("folderId"));
		saveAsPageHelper.setRegExpression(cadNode.getAttribute("regEx"));
		saveAsPageHelper.setReplaceString(cadNode.getAttribute("replaceString"));
		saveAsPageHelper.setSilentSaveAs(cadNode.getAttribute("silentSaveAs"));
		saveAsPageHelper.setCadModelSeries(cadNode.getAttribute("cadModelSeries"));
		saveAsPageHelper.setCadDrwSeries(cadNode.getAttribute("cadDrwSeries"));
	}

	/**
	 * Takes effect only if set before run, which reads it at start, commit and abort.
	 */
	public void setIsCallFromAPI(boolean isCallFromAPI) {
		this.isCallFromAPI = isCallFromAPI;
	}

	/**
	 * Null until run creates it.
	 */
	public IEFSaveAsPage getSaveAsPageObject() {
		return saveAsPageObject;
	}

	/**
	 * Fills the page with tab data, style classes, configuration values and the tables the walk
	 * gathered. Those tables are handed over by reference, except the family-name table, which is
	 * copied first.
	 */
	private void setSaveAsPageData(Context context, String busID) throws Exception{
		saveAsPageObject.setIntegrationName(this.integrationName);
		saveAsPageObject.setTabsList(saveAsPageHelper.getTabsList());
		saveAsPageObject.setTabsDataTable(saveAsPageHelper.getTabsDataTable(context, defaultCustomTable) );
		saveAsPageObject.familyNameNodeIDsArray = getFamilyNamesTable();
		saveAsPageObject.familyIDInstanceListTable = this.familyIDInstanceListTable;
		saveAsPageObject.typeFamilyLikeClass = globalConfigObject.getTypeListForClass("TYPE_FAMILY_LIKE");
		saveAsPageObject.typeInstanceLikeClass = globalConfigObject.getTypeListForClass("TYPE_INSTANCE_LIKE");
        saveAsPageObject.isSystemCaseSensitive = integSessionData.isSystemCaseSensitive();
        
		saveAsPageObject.sharedPartIdentityNodeIDsArray = this.sharedPartNameNodeIDsVectorTable;
		saveAsPageObject.unsupportedChars = globalConfigObject.getNonSupportedCharacters();
		saveAsPageObject.selectedPartNameWidth = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.SelectedPartNameWidth");
		saveAsPageObject.verticalViewName = this.verticalViewProgramLabel;
		// Uses the default lateral label; on the GetSaveAsContent path it equals the current
		// label, since loadViewProgramRegistry and run always set the two together.
		saveAsPageObject.lateralViewName = this.defaultLateralViewProgramLabel;
		saveAsPageObject.selectedFolderNameWidth = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.SelectedFolderNameWidth");
		saveAsPageObject.folderPathListWidth = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.FolderPathListWidth");
		saveAsPageObject.folderPathListHeight = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.FolderPathListHeight");

		saveAsPageObject.saveAsDetailsNode = this.saveAsDetailsNode;
        saveAsPageObject.verticalNavigationProgNameMapping = this.verticalNavigationProgNameMapping;
        saveAsPageObject.verticalViewProgName = this.verticalViewProgramName;
        
        saveAsPageObject.isExpandedSubComponent = globalConfigObject.isExpandedSubComponent();
		saveAsPageObject.setStyleClassTable(saveAsPageHelper.getStyleClassTable());
		// isMatchCADModelRevisionForPart is set only when the EBOM configuration exists and has a
		// part matching rule. It becomes true just for MATCH_CADMODEL_REV; otherwise the page
		// keeps its own value.
		if(ebomConfigObj != null) {
			String strPartMatchRule = ebomConfigObj.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_MATCHING_RULE);
			if(strPartMatchRule != null) {
				saveAsPageObject.isMatchCADModelRevisionForPart = strPartMatchRule.equals("MATCH_CADMODEL_REV");
			}
		}
		// Called last, so an override sees all the page data set above.
		setExtendedSaveAsPageData(context,busID);
	}
	
	/** Hook for subclasses to set further page data. **/
    protected void setExtendedSaveAsPageData(Context context,String busID){
    }

	/**
	 * Adds one tree node for busID and fills in its subtree unless the object was already expanded
	 * elsewhere. With isGivenNodeID the node takes nodeIDs and replaces the existing page node;
	 * otherwise it becomes a new child of parentNode, so parentNode may be null only when
	 * isGivenNodeID is true. isExpandChild controls descent into assembly children, and
	 * htableForViewAndName goes to the node unchanged.
	 */
	private IEFTreeTableNode getNodesRow(Context context, String busID,IEFTreeTableNode parentNode,boolean isExpandChild, boolean isGivenNodeID,String nodeIDs, String isPartAssignmentEnable,Hashtable htableForViewAndName) throws Exception{
		// Skipped for AsStored and for the label set by the version path, so both keep the id they
		// were given.
		if(!lateralViewProgramName.equalsIgnoreCase("AsStored") && !lateralViewProgramLabel.equalsIgnoreCase(integSessionData.getStringResource("mcadIntegration.Server.Message.lateralViewNameDueToVerticalNavigation"))){
			// Switch to the object related through the selected lateral navigation program.
			busID = pageViews.getRelatedLateralViewBusObjectID(context, busID, lateralViewProgramName);
		}
		Hashtable nodeMatrixData = getNodeMatrixData(context,busID);
        String instanceName = (String)nodeMatrixData.get("Name");
		String unique_ID = getUUID();
		String parentBusID=null;
		if(parentNode!=null){
			parentBusID=parentNode.objectID;
		}
		// Row data is keyed by the object id alone; the parent id only matters for folder
		// inheritance in getNodeData.
		String uniqueKey = getNodeData(context, busID,parentBusID);
		String cadType = (String)nodeMatrixData.get("CADType");
		String state = (String)nodeMatrixData.get("LockStatus");
		String instanceStrCADID = null;
		// Display name stored by getNodeData, such as 'M6(BOLT)' for an instance-like object.
		instanceStrCADID = (String)cadIDNodeDataTable.get(uniqueKey);
		// Gray out (disable) or enable the node.
		boolean isEnabled = false;
		// A flag of 'false' gives an enabled node. buildData and the family or assembly children
		// pass 'true'. The view and version paths pass the inverse of each cadobject's
		// grayoutnode, so a grayoutnode of 'true' yields an enabled root.
		if(isPartAssignmentEnable.equalsIgnoreCase("false")){
			isEnabled = true;
		}
		IEFTreeTableNode cadIEFTreeNode = null;
		if(isGivenNodeID){
			cadIEFTreeNode = new IEFTreeTableNode(nodeIDs, instanceStrCADID, uniqueKey,state,isEnabled,"TopDown",htableForViewAndName);
			saveAsPageObject.replaceNode(cadIEFTreeNode);
			keepSharedPartInTable(uniqueKey, nodeIDs);
		}
		else{
			cadIEFTreeNode =parentNode.addChild(saveAsPageObject, unique_ID,instanceStrCADID, uniqueKey,state,isEnabled,"TopDown",htableForViewAndName);
			keepSharedPartInTable(uniqueKey, unique_ID);
		}
		// Checked after the node is added and registered, so a repeated object still appears in
		// the tree and in the shared-part table. Only its expansion is skipped, and it points at
		// the earlier node instead.
		boolean isCAdobjectAlreadyExpanded = isCadObjectAlreadyExpanded(uniqueKey);
		if(isCAdobjectAlreadyExpanded){
			this.addReplicatedNodeID(cadIEFTreeNode);
			return cadIEFTreeNode;
		}
		else{
			// Recorded before descending, so a later occurrence inside or after this subtree can
			// find the node once it has children.
			this.expandedCadObjTreeTableNodesTable.put(uniqueKey, cadIEFTreeNode);
		}
		// A family-like object lists its instances from the keys of InstanceStructure, and its own
		// node id is filed under its name.
		if(globalConfigObject.isTypeOfClass(cadType,"TYPE_FAMILY_LIKE")){
			Hashtable dependentObjectTable =(Hashtable) nodeMatrixData.get("InstanceStructure");
			getDependentTableRowsForFamilyInstance(context, busID, dependentObjectTable, cadIEFTreeNode);
			keepFamilyPartInTable(instanceName, unique_ID);
		}
		else if((!isExpandChild) &&(globalConfigObject.isTypeOfClass(cadType,"TYPE_INSTANCE_LIKE"))){
			keepFamilyPartInTable(parentNode.name, unique_ID);
		}
		// Assembly children come after the family instances, so a family-like node can hold both.
		if(isExpandChild)
			getDependentTableRows(context, busID, cadIEFTreeNode);
		// Vertical view nodes are added under every node built while a vertical label other than
		// 'None' is active.
		if(!verticalViewProgramLabel.equals("None")){
			expandBusObjForVerticalView(context, busID, isEnabled, cadIEFTreeNode);
		}
		return cadIEFTreeNode;
	}

	/* Adds the cached vertical view nodes of the given object below the given tree node, recursively. */
	private void expandBusObjForVerticalView( Context context, String busID, boolean isEnabled,IEFTreeTableNode cadIEFTreeNode) throws MatrixException, Exception {
		// Content comes from the pageViews cache, keyed by the parent's id; an object with no
		// entry gets no vertical children, and this also ends the recursion.
		IEFXmlNode verticalViewContent = (IEFXmlNode)pageViews.busIDVerticalViewDetailsCache.get(busID);
		if(null != verticalViewContent){
			Enumeration nodeEnum = verticalViewContent.getChildrenByName("node");
			while(null!=nodeEnum && nodeEnum.hasMoreElements()){
				IEFXmlNode nodeContent = (IEFXmlNode)nodeEnum.nextElement();
				String nodeBusID = nodeContent.getAttribute("busid");
				// Opened only around the data reads and closed before the recursive call, so open
				// objects don't pile up across levels.
				BusinessObject bus = new BusinessObject(nodeBusID);
				bus.open(context);
				Hashtable nodeMatrixData = getNodeMatrixData(context,nodeBusID);
				String unique_ID = getUUID();
				// busID goes in as the parent, so folder inheritance follows the vertical relation
				// as well.
				String uniqueKey = getNodeData(context, nodeBusID,busID);
				String state = (String)nodeMatrixData.get("LockStatus");
				String instanceStrCADID = null;
				instanceStrCADID = (String)cadIDNodeDataTable.get(uniqueKey);
				// Added as a BottomUp child with the parent's enabled state and no extra view
				// data.
				IEFTreeTableNode cadVerticalIEFTreeNode = cadIEFTreeNode.addChild(saveAsPageObject, unique_ID,instanceStrCADID, uniqueKey,state,isEnabled,"BottomUp",null);
				keepSharedPartInTable(uniqueKey, unique_ID);
				bus.close(context);
				expandBusObjForVerticalView(context, nodeBusID, isEnabled, cadVerticalIEFTreeNode);
			}

		}
	}

	/**
	 * Adds an unexpanded node for each key of the family's instance table and records that
	 * instance under the family id. Any exception is passed on through
	 * MCADServerException.createException with its message and cause.
	 */
	private void getDependentTableRowsForFamilyInstance(Context context, String busID,Hashtable dependentObjectTable,IEFTreeTableNode parentNode)throws Exception {
		try{
			Enumeration childObjectKeys = dependentObjectTable.keys();
		while(childObjectKeys.hasMoreElements()) {
			String childBusID = (String)childObjectKeys.nextElement();
			// With isExpandChild false, instances get no assembly children here, and getNodesRow
			// files them under the family node's name.
			getNodesRow(context, childBusID, parentNode,false, false,null, "true",null);
			addInstanceIdForFamily(childBusID, busID);
		}
		}
		catch(Exception e){
			MCADServerException.createException(e.getMessage(), e);

		}
	}

	/**
	 * Appends the instance to its family's list unless it is already there: adding I1, I2 and I1
	 * to family F leaves F with [I1, I2].
	 */
	private void addInstanceIdForFamily(String instanceBusID,String familyID){
        Vector instanceList = (Vector) this.familyIDInstanceListTable.get(familyID);

        if(instanceList == null)
            instanceList = new Vector();
        if(!instanceList.contains(instanceBusID))
            instanceList.addElement(instanceBusID);
        this.familyIDInstanceListTable.put(familyID, instanceList);

	}

	/**
	 * Adds a node for every assembly child of objectID that the expander recorded. If objectID is
	 * already on the current path the call does nothing, which breaks a cycle: with A containing B
	 * and B containing A, A gets a node again under B but is not walked a second time.
	 */
	private void getDependentTableRows(Context context,String objectID, IEFTreeTableNode parentNode) throws Exception {
		String combinedId = objectID ;
		logger.logDebug("[MCADSavaAsPageCreator.getDependentTableRows] ObjectID :"+objectID);
		if(!alreadyExpandedNodesInPath.contains(combinedId)){
			Hashtable busIDDependentObjectsTable = getChildRelationshipIDsForAssembly(objectID);
			Enumeration relKeys = busIDDependentObjectsTable.keys();
			while(relKeys.hasMoreElements()) {
				Vector vec = (Vector)busIDDependentObjectsTable.get((String)relKeys.nextElement());
				// Index 0 is the child id and index 1 the instance name under which the child is
				// used.
				String childBusID = (String)vec.elementAt(0);
				String refObjectInstanceName = (String)vec.elementAt(1);
				// An external reference is replaced by the id mapped to it, so the tree shows that
				// object.
				String refObjectID = (String)extrenalRefParentRevIDsCurrIDTable.get(childBusID);
				if(refObjectID != null )
					childBusID = refObjectID;
				// Added for each child and removed after it, so the id is in the set while any of
				// this object's children is being walked.
				alreadyExpandedNodesInPath.add(combinedId);
				Hashtable htableForViewAndName = new Hashtable(); 
				// The instance name of this use reaches the child node under 'Name'.
				htableForViewAndName.put("Name", refObjectInstanceName);
				getNodesRow(context, childBusID, parentNode,true, false,null, "true",htableForViewAndName);
				alreadyExpandedNodesInPath.remove(combinedId);
			}
			logger.logDebug("[MCADSavaAsPageCreator.getDependentTableRows] End of the method");
		}
	}

    /**
	 * Method to get the Relationship details for given parent Object
	 * @param parentBusID
	 * @return Hashtable
	 * @throws Exception
	 */
	private Hashtable getChildRelationshipIDsForAssembly(String parentBusID)throws Exception {
		logger.logDebug("MCADSaveAsPageCreator:getChildRelationshipIDsForAssembly Getting Relationship info for busid "+parentBusID);
		// Null when the expander recorded nothing for the parent; in that case the missing parent
		// and the recorded keys are logged.
		Hashtable returnObj =(Hashtable)busIDDependentRelIDsTable.get(parentBusID);
		if(returnObj == null)
			logger.logDebug("MCADSaveAsPageCreator:getChildRelationshipIDsForAssembly Relationship info is null " +
					busIDDependentRelIDsTable.keySet().toString());

		return returnObj;
	}

	/**
	 * Builds and registers the row for busID on the first call; later calls only return the key,
	 * which is busID itself. The row holds 'Values' (column name to value), 'CellTypes' (column to
	 * cell kind) and 'Options' (the Version and Revision lists). It goes to the page under the key
	 * before the display name is cached.
	 */
	private String getNodeData(Context context, String busID,String  parentBusID) throws Exception{
			String uniqueKey = busID ;

		if(!cadIDNodeDataTable.containsKey(uniqueKey)) {
			Hashtable nodeMatrixData = getNodeMatrixData(context, busID);
			String cadType = (String)nodeMatrixData.get("CADType");
            String cadObjectName = (String)nodeMatrixData.get("Name");
			String latestRev = (String)nodeMatrixData.get("Revision");
			String design =(String)nodeMatrixData.get("Design");
			String objectId = (String)nodeMatrixData.get("BusinessObjectId");
			String currVersion = (String)nodeMatrixData.get("Version");
			String targetRevision = (String)nodeMatrixData.get("TargetRevision");
			Vector revisions = (Vector)nodeMatrixData.get("RevisionsList");
			Vector versions = (Vector)nodeMatrixData.get("VersionsList");
			String displayCadName = cadObjectName;
			String instanceName = "";
			String familyID = "";
			String familyName = "";

			boolean isPROEInstanceGeneric = false;
			String proeGenericInstanceId = "";

			String applyToChild = "";
			String folderId = "";
			String folderPath = "";
			String isPartAssignmentEnable = "true";
			// Folder inheritance: when the parent's entry has applyToChild 'true', the child takes
			// the parent's folder and the same Vector is stored under the child, so the folder
			// flows down every level. A parent P with ['true', F1, '/A/B'] gives its child C
			// folder F1 and path '/A/B', and C's own children then get the same.
			if(this.assignedFolderInfTable != null &&  parentBusID != null && this.assignedFolderInfTable.containsKey(parentBusID) ){
				Vector fileInfoVector = (Vector)this.assignedFolderInfTable.get(parentBusID);
				applyToChild = (String)fileInfoVector.elementAt(0);
				if(applyToChild.equalsIgnoreCase("true")){
					folderId = (String)fileInfoVector.elementAt(1);
					folderPath = (String)fileInfoVector.elementAt(2);
					assignedFolderInfTable.put(uniqueKey,fileInfoVector);
				}

			}

			// When nothing is inherited, the object's own folder is used and applyToChild is
			// reported as 'false'.
			if("".equals(folderId)|| folderId == null){
				folderId = (String)nodeMatrixData.get("FolderId");
				folderPath = (String)nodeMatrixData.get("FolderPath");
				applyToChild = "false";
			}
		   String isEnableAssignFolder = (String)nodeMatrixData.get("IsAssignFolderEnable");
		   String partTitle = (String)nodeMatrixData.get("Title");
			String isLateralNavigationRequired="true";
		   	// A family-like object is its own family, and its generic instance is the instance
		   	// whose individual name matches the family name.
		   	if(globalConfigObject.isTypeOfClass(cadType,"TYPE_FAMILY_LIKE")){
				familyID = busID;
				familyName = cadObjectName;

				 if (this.integrationName.equalsIgnoreCase("MxPro")){}
				 proeGenericInstanceId =  this.getPROEGenericInstanceId(context,cadObjectName,familyID);
			}
			else if(globalConfigObject.isTypeOfClass(cadType,"TYPE_INSTANCE_LIKE")){
				// An instance takes the id of its direct family but the name of its top-level
				// family.
				BusinessObject busObj = new BusinessObject(busID);
				BusinessObject familyObj = this.serverGeneralUtil.getFamilyObjectForInstance(context, busObj);
				familyID = familyObj.getObjectId();
				String parentFamilyBusId = this.serverGeneralUtil.getTopLevelFamilyObjectForInstance(context, busID);
				BusinessObject topFamilyBusObj = new BusinessObject(parentFamilyBusId);
				topFamilyBusObj.open(context);
				familyName = topFamilyBusObj.getName();
				topFamilyBusObj.close(context);
					instanceName = serverGeneralUtil.getIndivisualInstanceName(cadObjectName);
					if (this.integrationName.equalsIgnoreCase("MxPro")){}
					 // The individual name is compared with the family name, ignoring case. For
					 // family BOLT, an instance whose individual name is BOLT is marked generic,
					 // while one named M6 is not and displays as 'M6(BOLT)'.
					 if(instanceName.equalsIgnoreCase(familyName)){
						 isPROEInstanceGeneric = true;
					 }
				displayCadName = instanceName+"("+familyName+")";
				isLateralNavigationRequired="false";
			}
			// False when the part-naming feature is off, for family-like types, or for
			// EBOM-invalid design types; the value goes into the row and decides the SaveAs cell
			// type below.
			if(!isPartAssignmentEnable(context, cadType, design)) {
				isPartAssignmentEnable = "false";
			}

			String strAppliedLateralView = this.lateralViewProgramLabel;
			String strAppliedVerticalView = this.verticalViewProgramLabel;
			// The displayed lateral view text is a resource looked up by a key built from the
			// label.
			String strAppliedLateralViewDisplay = this.integSessionData.getStringResource("mcadIntegration.Server.FieldName."+this.lateralViewProgramLabel);
			
			// Column name to cell value for this row; the capacity is only a sizing hint.
			Hashtable htableColumnNameValuePair = new Hashtable(32);
			HashMap tableTypeNamesNLSData = new HashMap();
			tableTypeNamesNLSData.put("Design",MCADMxUtil.getNLSName(context, "Type", design,"","",integSessionData.getLanguageName()));
			htableColumnNameValuePair.put("NLSTABLEFORADMINTYPES", tableTypeNamesNLSData);
			htableColumnNameValuePair.put("ID", objectId);
			htableColumnNameValuePair.put("Name",cadObjectName);
			htableColumnNameValuePair.put("CADType",cadType);
			htableColumnNameValuePair.put("Selected","false");
			htableColumnNameValuePair.put("Design", design);
			htableColumnNameValuePair.put("Revision", latestRev);
			htableColumnNameValuePair.put("FamilyName", familyName);
			htableColumnNameValuePair.put("Version", currVersion);
			htableColumnNameValuePair.put("InstanceName", instanceName);
			htableColumnNameValuePair.put("FamilyID", familyID);
			// TargetRevision starts empty; the object's target revision goes to TargetRev below.
			htableColumnNameValuePair.put("TargetRevision", "");
			htableColumnNameValuePair.put("ApplyToChild", applyToChild);
			htableColumnNameValuePair.put("AssignFolder", folderPath);
			htableColumnNameValuePair.put("SelectedFolderId", folderId);
        	htableColumnNameValuePair.put("IsPROEInstanceGeneric", String.valueOf(isPROEInstanceGeneric));
        	htableColumnNameValuePair.put("PROEGenericInstanceId", proeGenericInstanceId);
			 htableColumnNameValuePair.put("IsPartAssignmentEnable", isPartAssignmentEnable);
			htableColumnNameValuePair.put("SaveAs", nodeMatrixData.get(MCADSaveAsPageHelper.TARGET_NAME));
			// IsAssignFolderEnable is fixed at 'false' here, while the object's own flag travels
			// as AssignFolderEnable.
			htableColumnNameValuePair.put("IsAssignFolderEnable","false");
			htableColumnNameValuePair.put("AppliedLateralView",strAppliedLateralView);
		 	htableColumnNameValuePair.put("IsLateralNavigationRequired",isLateralNavigationRequired);
			htableColumnNameValuePair.put("AppliedVerticalView",strAppliedVerticalView);
			htableColumnNameValuePair.put("AppliedLateralViewDisplay",strAppliedLateralViewDisplay);
			htableColumnNameValuePair.put("RevisionsList", revisions);
			htableColumnNameValuePair.put("VersionsList", versions);
			htableColumnNameValuePair.put("TargetRev", targetRevision);
			htableColumnNameValuePair.put("AssignFolderEnable", isEnableAssignFolder);
			htableColumnNameValuePair.put("DefaultAssignFolder", folderPath);
			htableColumnNameValuePair.put("Title", partTitle);
			htableColumnNameValuePair.put("CustomTable",(Vector)nodeMatrixData.get("CustomTable"));
			htableColumnNameValuePair.put("IsObjectAndFileNameDifferent", String.valueOf(globalConfigObject.isObjectAndFileNameDifferent()));
			htableColumnNameValuePair.put("StdPart", nodeMatrixData.get(MCADSaveAsPageHelper.STD_PART));
			// SaveAs and TargetName both start from the helper's target name.
			htableColumnNameValuePair.put("TargetName", nodeMatrixData.get(MCADSaveAsPageHelper.TARGET_NAME));
			htableColumnNameValuePair.put("silentSaveAs", nodeMatrixData.get(MCADSaveAsPageHelper.SILENT_SAVEAS));

			// A missing cue class becomes an empty string, so the column always has a value.
			String cueClass = (String)nodeMatrixData.get("CUECLASS");
			if(cueClass != null){
				htableColumnNameValuePair.put("CueClass", cueClass);
				}
				else
				{
					 htableColumnNameValuePair.put("CueClass", "");
				}
			// The part-assignment columns exist only when CAD model names come from parts, and
			// they start empty.
			if(globalConfigObject.isAssignCADModelNameFromPart()){
				htableColumnNameValuePair.put("Specification", "");
				htableColumnNameValuePair.put("AssignPart", "");
				htableColumnNameValuePair.put("SelectedPartID", "");
			}
			// Column name to the kind of cell the page draws; Version is the only combo box,
			// filled from the Options table.
			Hashtable columnTypeTable = new Hashtable(10);
			columnTypeTable.put("Title", "Label");
			columnTypeTable.put("Design", "Label");
			columnTypeTable.put("Revision", "Label");
		    columnTypeTable.put("Version", "ComboBox");
			columnTypeTable.put("Lock", "Label");
			columnTypeTable.put("SaveAs", "ReadOnlyTextBox");
			columnTypeTable.put("TargetRevision", "ReadOnlyTextBox");
			columnTypeTable.put("AssignFolder", "AssignFolder");
			columnTypeTable.put("AppliedLateralViewDisplay", "Label");
			if(globalConfigObject.isAssignCADModelNameFromPart()){
				columnTypeTable.put("Specification", "ReadOnlyTextBox");
				columnTypeTable.put("AssignPart", "AssignPart");
				if(isPartAssignmentEnable.equals("true")){
					columnTypeTable.put("SaveAs", "ReadOnlyTextBox");
				}
			}
			Hashtable optionValueColumnTable = new Hashtable(5);
			optionValueColumnTable.put("Version", versions);
			optionValueColumnTable.put("Revision", revisions);
			Hashtable treeNodeHashTable = new Hashtable(4);
			treeNodeHashTable.put("Values", htableColumnNameValuePair);
			treeNodeHashTable.put("CellTypes", columnTypeTable);
			treeNodeHashTable.put("Options", optionValueColumnTable);
			
			// The hook gets the whole row and the original attribute data before the row goes to
			// the page.
			getExtendedNodeData(context, treeNodeHashTable,nodeMatrixData);
			saveAsPageObject.addObjectNodeData(uniqueKey, treeNodeHashTable);
			// Stored last; this entry is what makes later calls skip the build.
			cadIDNodeDataTable.put(uniqueKey, displayCadName);
		}
		return uniqueKey;
	}

	/*
	Hook for subclasses to add further data to the node table
	*/
	protected void getExtendedNodeData(Context context,Hashtable treeNodeHashTable, Hashtable oldNodeMatrixData) throws Exception{

	}
	
	/**
	 * Reads through the helper once per object id and serves the cached table for the rest of the
	 * build.
	 */
	private Hashtable getNodeMatrixData(Context context, String busID) throws Exception{
		Hashtable nodeMatrixData = null;
		if(busIDNodeMatrixDataTable.containsKey(busID))
			nodeMatrixData = (Hashtable)busIDNodeMatrixDataTable.get(busID);
		else {
			nodeMatrixData = saveAsPageHelper.getNodeMatrixData(context, busID);
			busIDNodeMatrixDataTable.put(busID, nodeMatrixData);
		}
		return nodeMatrixData;
	}




	/**
	 * Appends the node id to the object's list, so an object shown in three places ends with three
	 * ids, for example K with [n1, n2, n3].
	 */
	private void keepSharedPartInTable(String uniqueKey,String uuID) {
		if(!sharedPartNameNodeIDsVectorTable.containsKey(uniqueKey)) {
			Vector treeNodeIDsVec = new Vector();
			treeNodeIDsVec.addElement(uuID);
			sharedPartNameNodeIDsVectorTable.put(uniqueKey, treeNodeIDsVec);
		}
		else {
			Vector treeNodeIDsVec = (Vector)sharedPartNameNodeIDsVectorTable.get(uniqueKey);
			treeNodeIDsVec.addElement(uuID);
		}
	}





		/**
		 * Returns the id of the first instance of the family whose individual name equals the
		 * given name, ignoring case, or an empty string when none matches. getNodeData passes the
		 * family's own name, so this finds the generic instance. Each instance is opened only to
		 * read its id and name.
		 */
		private String getPROEGenericInstanceId(Context context,	String instanceWithoutGenericName, String familyID)throws Exception {
		String proeGenericInstanceId = "";
		BusinessObject busFamily = new BusinessObject(familyID);
		BusinessObject familyBusObj = busFamily;
		Enumeration instanceEnum = serverGeneralUtil.getInstanceListForFamilyObject(context,familyBusObj.getObjectId(context)).elements();
	
			while(instanceEnum.hasMoreElements()){
				BusinessObject currentBusObj = (BusinessObject)instanceEnum.nextElement();
				currentBusObj.open(context);
				String currentObjectId = currentBusObj.getObjectId();
				String instanceName = currentBusObj.getName();
				currentBusObj.close(context);
				if(serverGeneralUtil.getIndivisualInstanceName(instanceName).equalsIgnoreCase(instanceWithoutGenericName)){
					proeGenericInstanceId = currentObjectId;
					break;
				}
			}
		return proeGenericInstanceId;
	}

	/**
	 * True only when CAD model names come from parts, the type is not family-like, and the design
	 * type is not in the EBOM configuration's newline-separated invalid types list; with no EBOM
	 * configuration, only the first two checks apply.
	 */
	private boolean isPartAssignmentEnable(Context context,String cadType , String design) {
		boolean isPartAssignmentEnable = true;
		if (globalConfigObject.isAssignCADModelNameFromPart()) {
			if (globalConfigObject.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE")) {
				isPartAssignmentEnable = false;
			} else if (ebomConfigObj != null) {
				Vector invalidTypes = ebomConfigObj.getAttributeAsVector(IEFEBOMConfigObject.ATTR_INVALID_TYPES, "\n");
				if(invalidTypes.contains(design)) {
					isPartAssignmentEnable = false;
				}
			}
		} else {
			isPartAssignmentEnable = false;
		}
		return isPartAssignmentEnable;

	}

	/**
	 *  Loads the lateral and vertical view program mappings and applies the configured default views
	 * @param context
	 */
	private void loadViewProgramRegistry(Context context) {
		// The view registry name decides which mappings are read. A default view is applied only
		// if its mapping entry holds at least one element, and the lateral default sets both the
		// default and the current label and program.
		String viewRegName = localConfigObject.getViewRegistryName(integrationName);
		lateralNavigationProgNameMapping = util.readLateralNavigationProgNameMapping(context, viewRegName);
		// Overriding the Default lateral view.
		String defaultLateralViewName = localConfigObject.getDefaultLateralView(integrationName);		
		if(defaultLateralViewName != null && !defaultLateralViewName.equals("")) {
			Vector viewInf = (Vector)lateralNavigationProgNameMapping.get(defaultLateralViewName);
			if(viewInf != null && viewInf.size() > 0) {
			    defaultLateralViewProgramLabel = defaultLateralViewName;
				defaultLateralViewProgramName = (String)viewInf.elementAt(0);
				lateralViewProgramLabel = defaultLateralViewName;
				lateralViewProgramName = (String)viewInf.elementAt(0);
			}
		}
		verticalNavigationProgNameMapping = util.readVerticalNavigationProgNameMapping(context, viewRegName);
		// Overriding Default Vertical View
		String defaultVerticalViewName = localConfigObject.getDefaultVerticalView(integrationName);		
		if(defaultVerticalViewName != null && !defaultVerticalViewName.equals("")) {
			Vector viewInf = (Vector)verticalNavigationProgNameMapping.get(defaultVerticalViewName);
			if(viewInf != null && viewInf.size() > 0) {
			    verticalViewProgramLabel = defaultVerticalViewName;
				verticalViewProgramName = (String)viewInf.elementAt(0);
			}
		}
	}


	/**
	 * Builds the page content for the selected revisions of the given CAD objects
	 * @param context
	 * @throws Exception
	 */
	public void buildDataForParticularVersion(Context context) throws Exception {
		// Each cadobject node names a revision, and its objectid is mapped through the helper's
		// getLaterallyNavigatedBusObjectID with that revision before any relationship data is
		// read. Each root then replaces its existing page node, named by nodeid.
		String PRoleodId = "";
		String latestRevision = "";
		// Get selected CAD objects list from XML
		IEFXmlNode cadObjectListNode = saveAsDetailsNode.getChildByName("cadobjectlist");
		Enumeration enum1 = cadObjectListNode.elements();
		Hashtable viewOptionsTable=new Hashtable(cadObjectListNode.getChildCount());
		Hashtable applicableViewsTable=new Hashtable(cadObjectListNode.getChildCount());
	    // Acts as a marker: getNodesRow compares the lateral label with this same resource text
	    // and then skips lateral navigation.
	    lateralViewProgramLabel = integSessionData.getStringResource("mcadIntegration.Server.Message.lateralViewNameDueToVerticalNavigation");
		while(enum1.hasMoreElements()) {
			IEFXmlNode cadNode = (IEFXmlNode)enum1.nextElement();
			String objectId = cadNode.getAttribute("objectid");
			String rootBusID = cadNode.getAttribute("rootBusID");
			String revision = cadNode.getAttribute("revision");
			// Overwritten for each node, so the last node's appliedverticalview is the program
			// stored in the session and on the page.
			verticalViewProgramName = cadNode.getAttribute("appliedverticalview");
			String uniqueBusID = this.saveAsPageHelper.getLaterallyNavigatedBusObjectID(context, objectId, revision);
			// Also overwritten for each node; the page ends with the last node's id as its root.
			this.saveAsPageObject.rootBusID = uniqueBusID;
			viewOptionsTable.put(uniqueBusID,"all");
			ArrayList viewTypeList = new ArrayList(2);
			// The applicable views are AsStored plus the vertical label.
			viewTypeList.add("AsStored");
			viewTypeList.add(verticalViewProgramLabel);
			applicableViewsTable.put(uniqueBusID,viewTypeList);
		}
		if(applicableViewsTable.size()>0)
			busIDDependentRelIDsTable = objectExpander.getRelationshipAndChildObjectInfoForParent(context, viewOptionsTable, globalConfigObject.getRelationshipsOfClass("AssemblyLike"), new HashMap(0), applicableViewsTable, false,"AsStored",null,null);
		integSessionData.setSessionObjectByKey("busIDList", busIDDependentRelIDsTable);
		integSessionData.setSessionObjectByKey("verticalViewProgram", verticalViewProgramName);
        IEFXmlNode nodeList = null;
		String currentTime = null;
		String nodeIDs = "";
		// get the nodeIDs and create the xml node in tree
		Enumeration enumSaveAsNode = cadObjectListNode.elements();
		// Second pass over the same nodes: the id mapping is repeated, and grayoutnode 'true'
		// becomes flag 'false', which getNodesRow turns into an enabled node.
		while(enumSaveAsNode.hasMoreElements()) {
			IEFXmlNode cadNode = (IEFXmlNode)enumSaveAsNode.nextElement();
			String busID = cadNode.getAttribute("objectid");
			String instanceName = cadNode.getAttribute("instancename");
			String revision = cadNode.getAttribute("revision");
			nodeIDs = cadNode.getAttribute("nodeid");
			String grayOutNode = cadNode.getAttribute("grayoutnode");
			String uniqueBusID = this.saveAsPageHelper.getLaterallyNavigatedBusObjectID(context, busID, revision);

			Hashtable htableForNameAndView = new Hashtable();
			logger.logDebug("[MCADSaveAsPageCreator.getNodesTableForParticularView] busID : "+busID);
			logger.logDebug("[MCADSaveAsPageCreator.getNodesTableForParticularView] instanceName : "+instanceName);
			logger.logDebug("[MCADSaveAsPageCreator.getNodesTableForParticularView] nodeIDs : "+nodeIDs);
			logger.logDebug("[MCADSaveAsPageCreator.getNodesTableForParticularView] GrayOutNode : "+grayOutNode);
			if(grayOutNode.equalsIgnoreCase("true")) {
				grayOutNode = "false";
			} else {
				grayOutNode = "true";
			}				
			nodeList = cadNode.getChildByName("nodelist");
 			// No parent node here: each root replaces the page node named by nodeid.
 			getNodesRow(context, uniqueBusID, null, true,true,nodeIDs, grayOutNode,htableForNameAndView);
		}
		setSaveAsPageDataForParticularVersion(context, cadObjectListNode);
	}

	/**
	 * Sets the page data after the selected revisions are built
	 * @param context
	 * @param cadObjectListNode
	 * @throws Exception
	 */
	private void setSaveAsPageDataForParticularVersion(Context context,IEFXmlNode cadObjectListNode) throws Exception {
		// Unlike the other two paths, this one does not copy the family-instance table to the
		// page.
		saveAsPageObject.familyNameNodeIDsArray = getFamilyNamesTable();
		saveAsPageObject.verticalViewName = this.verticalViewProgramLabel;
		saveAsPageObject.lateralViewName = this.lateralViewProgramLabel;
		saveAsPageObject.sharedPartIdentityNodeIDsArray = sharedPartNameNodeIDsVectorTable;


		saveAsPageObject.verticalViewProgName = this.verticalViewProgramName;
	}

	/**
	 * Applies the lateral and vertical views named in the request, checks the lateral one against
	 * the registry, and rebuilds the trees of the given roots under those views. applyrecursively
	 * is only logged.
	 */
	public void buildDataForParticularView(Context context) throws Exception {

		if(this.localConfigObject.isTurnDebugOn()){
			logger.logDebug("[MCADSaveAsPageCreator::buildDataForParticularView] Received saveAsDetailsNode:"+saveAsDetailsNode.getXmlString());
		}
		IEFXmlNodeImpl cadObjectListNode = saveAsDetailsNode.getChildByName("cadobjectlist");
		verticalViewProgramLabel = saveAsDetailsNode.getAttribute("verticalview");
		String applyRecursively = saveAsDetailsNode.getAttribute("applyrecursively");
		lateralViewProgramLabel = saveAsDetailsNode.getAttribute("lateralview");
		logger.logDebug("[MCADSaveAsPageCreator.buildDataForParticularView] LateralViewProgramLabel : "+lateralViewProgramLabel);
		logger.logDebug("[MCADSaveAsPageCreator.buildDataForParticularView] ApplyViewRecursively : "+applyRecursively);
		// A lateral label other than AsStored must be a registry key; for an unknown one,
		// createException is called with LateralViewProgramIsNotSupported and the label passed as
		// PROGRAM.
		if(!lateralViewProgramLabel.equalsIgnoreCase("AsStored")) {
			Vector viewInf = (Vector)lateralNavigationProgNameMapping.get(lateralViewProgramLabel);
			if(viewInf == null) {
				Hashtable hashtableForProgName = new Hashtable();
				hashtableForProgName.put("PROGRAM",lateralViewProgramLabel);
				MCADServerException.createException(this.integSessionData.getStringResource("mcadIntegration.Server.Message.LateralViewProgramIsNotSupported",hashtableForProgName),null);
			}
			lateralViewProgramName = (String)viewInf.elementAt(0);
		}
		else
			lateralViewProgramName = "AsStored";

		// For a vertical label missing from the registry, the previous program name stays, while
		// the label is still used.
		if(!verticalViewProgramLabel.equalsIgnoreCase("None")) {
			Vector viewInf = (Vector)verticalNavigationProgNameMapping.get(verticalViewProgramLabel);
			if(viewInf != null ){
				verticalViewProgramName = (String)viewInf.elementAt(0);
			}
		}
		// The page gets the labels, and the program names when they are set, before the trees are
		// built.
		saveAsPageObject.lateralViewName = lateralViewProgramLabel;
		saveAsPageObject.verticalViewName = verticalViewProgramLabel;
		// Modifying the lateral nagiation program to be used.
		if (lateralViewProgramName != null) {
			saveAsPageObject.programNameForLateralView = this.lateralViewProgramName;
		}
		if (verticalViewProgramName != null) {
			saveAsPageObject.verticalViewProgName = this.verticalViewProgramName;
		}
		// Tree first, then page data, since the page data copies tables that the walk fills.
		getNodesTableForParticularView(context, cadObjectListNode);
		setSaveAsPageDataForParticularView(context, cadObjectListNode);
	}



	/**
	 * Makes two passes over the cadobject nodes. The first gathers all roots so the expander reads
	 * their relationships in one call; the second builds each root's tree, reusing its page node
	 * id from nodeid. The last node's id becomes the page's root id.
	 */
	private void getNodesTableForParticularView(Context context, IEFXmlNode cadObjectListNode )throws Exception{
		//get the selected CAD object list form XML
		String busID = "";
		Enumeration enum1 = cadObjectListNode.elements();
		Hashtable viewOptionsTable=new Hashtable(10);
		Hashtable applicableViewsTable=new Hashtable(10);
		while(enum1.hasMoreElements()) {
			IEFXmlNode cadNode = (IEFXmlNode)enum1.nextElement();
			busID = cadNode.getAttribute("objectid");
			saveAsPageObject.rootBusID = busID;
			viewOptionsTable.put(busID,"all");
			ArrayList viewTypeList = new ArrayList(2);
			viewTypeList.add(this.lateralViewProgramLabel);
			viewTypeList.add(verticalViewProgramLabel);
			applicableViewsTable.put(busID, viewTypeList);
		}
		if(applicableViewsTable.size()>0)
			busIDDependentRelIDsTable = objectExpander.getRelationshipAndChildObjectInfoForParent(context, viewOptionsTable, globalConfigObject.getRelationshipsOfClass("AssemblyLike"), new HashMap(0), applicableViewsTable, false,"AsStored",null,null);
		integSessionData.setSessionObjectByKey("busIDList", busIDDependentRelIDsTable);
		integSessionData.setSessionObjectByKey("verticalViewProgram", verticalViewProgramName);
		// get the nodeIDs and create the xml node in tree
		String nodeIDs = "";
		Enumeration enumSaveAsNode = cadObjectListNode.elements();
		while(enumSaveAsNode.hasMoreElements()) {
			IEFXmlNode cadNode = (IEFXmlNode)enumSaveAsNode.nextElement();
			busID = cadNode.getAttribute("objectid");
			String instanceName = cadNode.getAttribute("instancename");
			nodeIDs = cadNode.getAttribute("nodeid");
			String grayOutNode = cadNode.getAttribute("grayoutnode");
			logger.logDebug("[MCADSaveAsPageCreator.getNodesTableForParticularView] busID : "+busID);
			logger.logDebug("[MCADSaveAsPageCreator.getNodesTableForParticularView] instanceName : "+instanceName);
			logger.logDebug("[MCADSaveAsPageCreator.getNodesTableForParticularView] NodeID : "+nodeIDs);
			logger.logDebug("[MCADSaveAsPageCreator.getNodesTableForParticularView] GrayOutNode : "+grayOutNode);
			// grayoutnode 'true' becomes flag 'false', which getNodesRow turns into an enabled
			// node; any other value, including an empty one, gives 'true'.
			if(grayOutNode.equalsIgnoreCase("true")) {
				grayOutNode = "false";
			} else {
				grayOutNode = "true";
			}

			Hashtable htableForViewAndName = new Hashtable();
			getNodesRow(context, busID, null, true,true,nodeIDs, grayOutNode, htableForViewAndName);
		}
	}

	/**
	 * Copies the walk's results and the view names to the page, including the family-instance
	 * table.
	 */
	private void setSaveAsPageDataForParticularView(Context context, IEFXmlNode cadObjectListNode )throws Exception {
		saveAsPageObject.familyNameNodeIDsArray = getFamilyNamesTable();
	   	saveAsPageObject.familyIDInstanceListTable = this.familyIDInstanceListTable;
		saveAsPageObject.verticalViewName = this.verticalViewProgramLabel;
		saveAsPageObject.lateralViewName = this.lateralViewProgramLabel;
		saveAsPageObject.sharedPartIdentityNodeIDsArray = sharedPartNameNodeIDsVectorTable;

		saveAsPageObject.verticalViewProgName = this.verticalViewProgramName;
	}



	/**
	 * Returns a new table with the same keys and the same Vector objects, so later changes to a
	 * Vector show in both tables.
	 */
	private Hashtable getFamilyNamesTable() {
		Hashtable returnHashtable = new Hashtable();
		Enumeration keys = familyNameNameNodeIDsVectorTable.keys();
		int counter = 0;
		while(keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			Vector names = (Vector)familyNameNameNodeIDsVectorTable.get(key);
			returnHashtable.put(key, names);
			counter++;
		}
		return returnHashtable;
	}



	/**
	 * Same scheme as keepSharedPartInTable, keyed by a family name or a parent node's name.
	 */
	private void keepFamilyPartInTable(String familyObjectName,String uniqueNodeID) {
		String uniqueKey =familyObjectName;
		if(!familyNameNameNodeIDsVectorTable.containsKey(uniqueKey)) {
			Vector treeNodeIDsVec = new Vector();
			treeNodeIDsVec.addElement(uniqueNodeID);
			familyNameNameNodeIDsVectorTable.put(uniqueKey, treeNodeIDsVec);
		}
		else {
			Vector treeNodeIDsVec = (Vector)familyNameNameNodeIDsVectorTable.get(uniqueKey);
			treeNodeIDsVec.addElement(uniqueNodeID);
		}
	}


	/**
	 * True only if a node was recorded for the key and that node has children. A node recorded
	 * without children yields false, so that object is expanded again at its next occurrence.
	 */
	private boolean isCadObjectAlreadyExpanded(String uniqueKey) {
		boolean isCadObjectAlreadyExpanded =false;
		if(expandedCadObjTreeTableNodesTable.containsKey(uniqueKey)){
			IEFTreeTableNode iefTreeTableNode = (IEFTreeTableNode)expandedCadObjTreeTableNodesTable.get(uniqueKey);
			if(iefTreeTableNode!=null && iefTreeTableNode.hasChildNodes &&  iefTreeTableNode.childNodes.size()>0){
				logger.logDebug("[MCADSaveAsPageCreator.isCadObjectAlreadyExpanded]UniqueKey already expanded..." +uniqueKey);
				isCadObjectAlreadyExpanded=true;
			}
		}
		return isCadObjectAlreadyExpanded;

	}
	/**
	 * Turns a repeated node into a pointer to the expanded one by copying that node's nodeID as
	 * replicatedNodeID along with its child flag. The lookup uses objectID, so it depends on
	 * objectID matching the key under which getNodesRow recorded the node.
	 */
	private void addReplicatedNodeID(IEFTreeTableNode cadIEFTreeNode ){
		IEFTreeTableNode existingNode = (IEFTreeTableNode) this.expandedCadObjTreeTableNodesTable.get(cadIEFTreeNode.objectID);
		// A repeat of an object that is still on the current path gets no child flag, so the cycle
		// is not offered for expansion.
		if(this.alreadyExpandedNodesInPath.contains(cadIEFTreeNode.objectID))
			cadIEFTreeNode.hasChildNodes=false;
		else
			cadIEFTreeNode.hasChildNodes = existingNode.hasChildNodes;
		cadIEFTreeNode.replicatedNodeID = existingNode.nodeID;

	}

}
