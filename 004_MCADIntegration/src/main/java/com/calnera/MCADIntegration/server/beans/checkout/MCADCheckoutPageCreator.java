/*
 * Builds the content of a CAD checkout page from an XML request and runs as a bean thread. The
 * constructor reads the request's attributes and the local and global configuration. run calls
 * getCheckoutPageObject, which creates the helper objects through DSCCustomClassFactory,
 * configures the structure creator and then picks one of five fill routines by the request's
 * "operation" attribute. Each routine loads related structure in one batch, builds tree rows, and
 * copies the structure creator's tables onto the IEFCheckoutPage. inputObjList and objDetailsMap
 * are handed to the structure creator and read afterwards for the evaluation map and the preview
 * paths.
 */
package com.calnera.MCADIntegration.server.beans.checkout;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFConfigUIUtil;
import com.calnera.MCADIntegration.server.beans.MCADBeanThread;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADPreviewUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIUtil;
import com.calnera.MCADIntegration.server.fcs.MCADMCSeFCSHelper_V10;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.ui.IEFTreeTableNode;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The result is stored in serverResponse by run. Success or failure is reported through the
 * inherited isSuccessful, errorMessage and isCompleted fields. The constructor must finish before
 * run, because every helper and flag used by getCheckoutPageObject is prepared there.
 */
public class MCADCheckoutPageCreator extends MCADBeanThread {
	
	/**
	 * Set in the constructor from the session data. Its values include debug logging, the default
	 * views, the lock and progressive-loading preferences and the checkout directory.
	 */
	protected MCADLocalConfigObject localConfigObject = null;
	/**
	 * Loaded after the rest of the constructor state. It is used to resolve relationship names,
	 * type classes and preference types while the page is built.
	 */
	protected MCADGlobalConfigObject globalConfigObject = null;
	protected MCADServerLogger logger = null;
	protected MCADIntegrationSessionData integSessionData = null;
	
	/**
	 * Assigned as the constructor's last step. loadViewProgramRegistry, which runs earlier in the
	 * constructor, therefore receives the context as a parameter rather than reading this field.
	 */
	private Context contextForRun = null;
	/**
	 * These four helpers stay null until getCheckoutPageObject creates them.
	 * setOperationStatusFromClient checks structureCreator for null because a cancel can arrive
	 * before that happens.
	 */
	private MCADCheckoutPageMatrixData checkoutPageMatrixData = null;
	private MCADCheckoutPageHelper checkoutPageHelper = null;
	private MCADCheckoutPageViews checkoutPageViews = null;
	private IEFCOPageStructCreator structureCreator = null;
	/**
	 * The request XML. Its attributes drive every decision in this class. Several routines write
	 * back into it: dirname is lowercased, navigatedid is set, baselineid is set, and resolved
	 * children are deleted. The page later receives this same node as checkoutRequestPacket.
	 */
	private IEFXmlNode checkoutDetailsNode = null;
	protected IEFCheckoutPage checkoutPageObject = null;
	
	private MCADMxUtil util = null;
	private MCADServerGeneralUtil serverGeneralUtil = null;
	private IEFConfigUIUtil configUIUtil = null;
	
	/**
	 * Filled by loadViewProgramRegistry from the local configuration, with "As-Built" and "None"
	 * as fallbacks. A node whose applied lateral view is "None" falls back to these two names.
	 */
	protected String defaultLateralViewName = "";
	protected String defaultVerticalViewName = "";
	/**
	 * Starts as true. loadViewProgramRegistry overwrites it from the configuration, and
	 * getNodesTable may overwrite it again from the request's applyviewtochildrenonly attribute.
	 * When it is false, root and family objects are first swapped for their laterally related
	 * objects.
	 */
	private boolean isApplyViewToChildrenOnly = true;
	private boolean isEnableWorkspacePath =false;

	/**
	 * Kept as text. getNodesTable puts it into the row flag table under "IsSilentMode", and
	 * getCheckoutPageObject parses it with MCADUtil.getBoolean for the structure creator. Because
	 * Hashtable rejects null values, it must not be null when getNodesTable runs.
	 */
	private String isSilentMode = "false";
	private boolean isDownloadStructure = false;
	private boolean isOpenFromBaseline = false;
	
	public boolean isOpenFromBaseline() {
		return isOpenFromBaseline;
	}

	public void setOpenFromBaseline(boolean isOpenFromBaseline) {
		this.isOpenFromBaseline = isOpenFromBaseline;
	}

	private String sBaselineid = "";
	
	public String getsBaselineid() {
		return sBaselineid;
	}

	public void setsBaselineid(String sBaselineid) {
		this.sBaselineid = sBaselineid;
	}

    /**
     * Either the table name passed in or, when that is blank, the configured default "Checkout"
     * table. It is passed to the matrix data, the tab data and the structure creator, and it is
     * also recorded as the page's selected table.
     */
    private String defaultCustomTable = "";
	/**
	 * Taken from the constructor argument, which is unboxed and so must not be null. In the
	 * version operations it replaces every lateral view with "ManualSelection".
	 */
	private boolean manualSelectionFlag = false;

	/**
	 * Keyed by the object id of each root row. The value is the cadid sent for that root, or an
	 * empty string when none was sent.
	 */
	private Hashtable objectIdCadIdTable = null;
	/**
	 * Keyed by root object id, and also by row object id for cdmcheckoutEx. The value is the
	 * lowercased checkout directory. setCheckoutPageData hands this same Hashtable instance to the
	 * page.
	 */
	private Hashtable objectIdDirNameTable = null;
	/**
	 * Holds targetfilename values keyed by root object id. For cdmcheckoutEx it also holds the
	 * sent filename keyed by the root row's node id, so two different key kinds share this one
	 * table.
	 */
	private Hashtable objectIdCDMFileNameTable = null;
	private boolean isCdmCheckoutEx = false;
	
	protected boolean isDebugOn = false;
	/**
	 * Filled by the structure creator during the batch structure load. Each entry is a map holding
	 * at least "id". It is read afterwards by the evaluation map call, by the preview update and
	 * by addPreviewPathDetails.
	 */
	private MapList inputObjList = null;
	
	/**
	 * Filled alongside inputObjList, keyed by object id. Each value is a Hashtable whose "preview"
	 * entry addPreviewPathDetails copies into the evaluation map.
	 */
	public HashMap objDetailsMap = null;
	/**
	 * The request's "output" child. When it is present and the request is not in download mode,
	 * getCheckoutPageObject computes the page's evaluation map from it.
	 */
	private IEFXmlNode outputNode = null;

	private boolean isExpandMode = false;
	private boolean isDownloadMode = false;
	private String imageDir = "";
	private String lateralViewName = "As-Built";
	/**
	 * Stays "none" outside expand mode. In expand mode it takes the request's previewmode value,
	 * or "file" when that value is blank.
	 */
	private String previewMode = "none";
	private boolean processForGenericInstance = false;
    
	protected boolean processInactiveInstances= false;
	
	/**
	 * Reads all request-level flags before anything is built, so a later change to the request
	 * node does not alter these fields. checkoutDetailsNode must be non-null; every call below
	 * dereferences it.
	 */
	public MCADCheckoutPageCreator(Context contextForRun, MCADIntegrationSessionData integSessionData,
								   String integrationName, IEFXmlNode checkoutDetailsNode, String defaultCustomTable, 
								   Boolean manualSelection, String isSilentMode) throws Exception
	{
		this.integSessionData = integSessionData;
		this.integrationName = integrationName;
		localConfigObject = integSessionData.getLocalConfigObject();
		this.checkoutDetailsNode = checkoutDetailsNode;
		manualSelectionFlag = manualSelection.booleanValue();
		logger = integSessionData.getLogger();
		util = new MCADMxUtil(contextForRun, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
		serverGeneralUtil = new MCADServerGeneralUtil(contextForRun, integSessionData,integrationName);
		configUIUtil = new IEFConfigUIUtil(contextForRun, integSessionData, integrationName);
		this.isSilentMode = isSilentMode;
    	isDebugOn = localConfigObject.isTurnDebugOn(); 
    	// May be null. getCheckoutPageObject then skips the evaluation map, and the preview path
    	// copy depends on that map.
    	outputNode = checkoutDetailsNode.getChildByName("output");
    	
    	inputObjList = new MapList();
    	objDetailsMap = new HashMap();

    	objectIdCadIdTable = new Hashtable();

		processForGenericInstance = MCADUtil.getBoolean(checkoutDetailsNode.getAttribute("processgenericinstance"));
		
		// Read from the raw attribute map so that an absent attribute leaves
		// processInactiveInstances at false. A present value is parsed with MCADUtil.getBoolean.
		String processInactiveIns=(String)checkoutDetailsNode.getAttributesMap().get("processInactiveIns");
		if(processInactiveIns!=null){
			processInactiveInstances=MCADUtil.getBoolean(processInactiveIns);
		}

		if(MCADUtil.getBoolean(checkoutDetailsNode.getAttribute("isdownloadstructure"))) {
			isDownloadStructure = true;
		}
		
		String baselineId = checkoutDetailsNode.getAttribute("baselineid");
		// Any non-empty baselineid marks the request as opened from a baseline. The id is later
		// copied onto the page and, for expand requests, back into the request node.
		if((baselineId != null) && !"".equals(baselineId)){
			isOpenFromBaseline = true;
			sBaselineid = baselineId;
		}
		/* preview mode */
		String mode = checkoutDetailsNode.getAttribute("mode");
    	// Mode "expand" turns on expand (preview) mode and reads imagedir and previewmode. Mode
    	// "download" turns on download mode only. Any other value or no value leaves both modes
    	// off. For example, mode="expand" with no previewmode gives previewMode "file".
    	if((mode != null) && "expand".equals(mode))
    	{
    		isExpandMode = true;
    		imageDir = checkoutDetailsNode.getAttribute("imagedir");

    		// get preview mode also
    		previewMode = checkoutDetailsNode.getAttribute("previewmode");
    		if((previewMode == null) || previewMode.equals("")){
				previewMode = "file";
			}
    	}
    	else {
			isExpandMode = false;
			if((mode != null)&& "download".equals(mode)) {
				isDownloadMode = true;
			}
		}
		// identify the cdmcheckoutEx command
		if(checkoutDetailsNode.getAttribute("name") !=null && "cdmcheckoutEx".equals(checkoutDetailsNode.getAttribute("name"))) {
			// The exact, case-sensitive name "cdmcheckoutEx" enables the extra per-root directory,
			// file name and lock data in getNodesTable. The page receives this flag through
			// setCheckoutPageData.
			isCdmCheckoutEx = true;
			
		}
		else {
			isCdmCheckoutEx = false;
		}
		
		objectIdDirNameTable = new Hashtable();
		objectIdCDMFileNameTable = new Hashtable();
		// If default table is empty fetch it from config
		if(defaultCustomTable == null || defaultCustomTable.length()==0 || defaultCustomTable.trim().equals("")){
			// A null, empty or whitespace-only argument falls back to the configured default table
			// for the "Checkout" operation of this integration.
			this.defaultCustomTable =  configUIUtil.getDefaultCustomTableName(integrationName, "Checkout",integSessionData); 
		}else {
			this.defaultCustomTable = defaultCustomTable;
		}
    	globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, contextForRun);
		// Must run after localConfigObject and isDebugOn are set, because it reads both. It also
		// replaces the isApplyViewToChildrenOnly default with the configured value.
		loadViewProgramRegistry(contextForRun);
		this.contextForRun = contextForRun;
	}
        
    /**
     * Catches Throwable so that errors as well as exceptions end up as isSuccessful=false plus
     * errorMessage, instead of escaping the thread. The finally block sets isCompleted on both
     * paths so a caller polling the thread can stop waiting.
     */
    public void run(){
    	try{
    		this.serverResponse = getCheckoutPageObject();
    		isSuccessful = true;
    	}catch(Throwable th){
    		isSuccessful = false;
			 logger.log("[MCADCheckoutPageCreator.run] Failed while creating checkout page content. Error :"+th.getMessage(),MCADLogger.ERROR);
    		errorMessage = th.getMessage();
    		logger.printStackTrace(th);
    	}
    	finally{
    		//setting the isCompleted flag to true, irrespective of the outcome
    		isCompleted = true;
    	}    		
    }

   	/**
   	 * Runs the whole build in a fixed order. It creates the helpers, configures the structure
   	 * creator, fills the tree for the requested operation, then adds the evaluation map, the
   	 * preview ticket, the preview paths and, optionally, the file synchronisation data. Each later
   	 * step reads what the earlier steps stored.
   	 */
   	public IEFCheckoutPage getCheckoutPageObject() throws Exception
	{
    	   
		String navigationLevel = checkoutDetailsNode.getAttribute("navigationlevel");
		
		
		// A missing or empty attribute is treated as "false". Only the exact text "true" triggers
		// updateCheckoutPageObject at the end.
		String returnFileSyncInfo = checkoutDetailsNode.getAttribute("returnfilesyncinfo");
		if(returnFileSyncInfo == null || returnFileSyncInfo.equals("") || returnFileSyncInfo.isEmpty()){
			returnFileSyncInfo = "false";
		}
		if(isDebugOn) {
			logger.logDebug("[MCADCheckoutPageCreator.run] NavigationLevel :"+navigationLevel);
		}
		// Initialize Checkout Page helper & tree data object before processing CAD objects
		String[] stringType = new String[6];
		stringType[0] = "matrix.db.Context";
		stringType[1] = "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData";
		stringType[2] = "java.lang.String";
		stringType[3] = "java.lang.String";
		stringType[4] = "java.lang.Boolean";
		stringType[5] = "java.lang.Boolean";
		
		Object[] stringVal = new Object[6];
		stringVal[0] = contextForRun;
		stringVal[1] = integSessionData;
		stringVal[2] = integrationName;
		stringVal[3] = defaultCustomTable;
		// Boxed because the matching type entries declare java.lang.Boolean rather than the
		// primitive type.
		stringVal[4] = Boolean.valueOf(isExpandMode);
		stringVal[5] = Boolean.valueOf(isDownloadStructure);
		
		checkoutPageMatrixData = (MCADCheckoutPageMatrixData) DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.server.beans.checkout.MCADCheckoutPageMatrixData", stringType, stringVal,integSessionData.getServerRegistry());
		
		
		
		stringType = new String[3];
		stringType[0] = "matrix.db.Context";
		stringType[1] = "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData";
		stringType[2] = "java.lang.String";
		
		stringVal = new Object[3];
		stringVal[0] = contextForRun;
		stringVal[1] = integSessionData;
		stringVal[2] = integrationName;
		checkoutPageHelper = (MCADCheckoutPageHelper) DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.server.beans.checkout.MCADCheckoutPageHelper", stringType, stringVal,integSessionData.getServerRegistry());
		
		stringType = new String[3];
		stringType[0] = "matrix.db.Context";
		stringType[1] = "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData";
		stringType[2] = "java.lang.String";
		
		stringVal = new Object[3];
		stringVal[0] = contextForRun;
		stringVal[1] = integSessionData;
		stringVal[2] = integrationName;
		checkoutPageViews = (MCADCheckoutPageViews) DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.server.beans.checkout.MCADCheckoutPageViews", stringType, stringVal,integSessionData.getServerRegistry());
		
		String operationName = checkoutDetailsNode.getAttribute("operation");
		if(isDebugOn) {
			logger.logDebug("[MCADCheckoutPageCreator.run] OperationName :"+operationName);
		}
		// The page object is created before the structure creator because the structure creator
		// receives it as a constructor argument. Both then refer to the same page instance.
		checkoutPageObject = (IEFCheckoutPage)DSCCustomClassFactory.getCustomClassInstance(IEFCheckoutPage.class.getName(), new String[0], new Object[0], integSessionData.getServerRegistry());
		
		structureCreator = createIEFCOPageObjectFamilyStructCreatorInstance(contextForRun,this, integSessionData, integrationName,
				navigationLevel, defaultCustomTable, checkoutPageObject, 
				checkoutPageMatrixData, checkoutPageViews, operationName, manualSelectionFlag);
		
		// These settings must be applied before the operation dispatch below, because the fill
		// routines build rows that depend on them.
		structureCreator.setProcessGenericInstance(processForGenericInstance);
		structureCreator.setProcessInactiveInstance(processInactiveInstances); 
		structureCreator.setSilentMode(MCADUtil.getBoolean(isSilentMode));
		structureCreator.setDownloadStructure(isDownloadStructure);
		if(isOpenFromBaseline){
			checkoutPageObject.setOpenFromBaseline(true);
			checkoutPageObject.setsBaselineOid(sBaselineid);
		}
		
		MCADPreviewUtil previewUtil = null;
		// In expand mode the structure creator is always told so. The preview helper is created
		// only when imagedir is non-empty, so setExpandModeAndProperties may receive null, and the
		// preview ticket step is then skipped.
		if(isExpandMode)
		{
			if((null != imageDir) && !imageDir.equals(""))
			{
				previewUtil = new MCADPreviewUtil(contextForRun,integSessionData, integrationName,previewMode,imageDir);
			}
			structureCreator.setExpandModeAndProperties(previewUtil);
		}
		if(isDownloadMode){
			structureCreator.setDownloadMode();
		}
		// Hands over the shared list and map that the structure load fills. Both are read only
		// after the dispatch below has completed.
		structureCreator.setTableAndPreviewMaps(inputObjList,objDetailsMap);
		// relationships for which the expansion is applied recursively
		String sExpandRel =checkoutDetailsNode.getAttribute("expandrel");
		// The expandrel attribute names the relationships the structure creator expands
		// recursively. "None", matched case-insensitively, is stored as sent. Otherwise the value
		// is split on "|" and each symbolic name is mapped to its actual relationship name. Names
		// that resolve to null or empty are dropped, so a list that resolves to nothing yields an
		// empty set.
		if(sExpandRel != null && !"".equals(sExpandRel)) {
			Set setRecurRelToExpand = new HashSet();
			if("None".equalsIgnoreCase(sExpandRel)){
				setRecurRelToExpand.add(sExpandRel);
			}else{
				Enumeration token = null;
				String sRecurRelToExpandSym = "";
				token = MCADUtil.getTokensFromString(sExpandRel,"|");	
				while (token.hasMoreElements())
				{  
					sRecurRelToExpandSym = (String)token.nextElement();
					String sRecurRelToExpand = globalConfigObject.getRelationshipName(sRecurRelToExpandSym);
					if(sRecurRelToExpand != null && !"".equals(sRecurRelToExpand)) {
						setRecurRelToExpand.add(sRecurRelToExpand);
					}
				}
			}
			structureCreator.setRecursiveRelSet(setRecurRelToExpand);
		}
		// download only the objects of the expanded relationships
		String sDownload = checkoutDetailsNode.getAttribute("download");
		// Only the exact value "expandrelonly" changes the structure creator's default. Other
		// values, or no value, leave it untouched.
		if(sDownload != null && "expandrelonly".equals(sDownload)) {
				structureCreator.setOthersOneLevelDownloand(false);
		}
		
		if (localConfigObject.isTurnDebugOn()){
			logger.logDebug("[MCADCheckoutPageCreator.run] CheckoutRequestPacket :"+checkoutDetailsNode.getXmlString());
		}
		
		// The operation attribute is matched case-insensitively and must be present, since
		// equalsIgnoreCase is called on it. An unrecognised operation fills no tree data, and the
		// page returns with only the settings applied above.
		if(operationName.equalsIgnoreCase("GetCheckoutContent")) {
			setCheckoutPageData(contextForRun);
		}else if(operationName.equalsIgnoreCase("GetCheckoutViewContent")) {
			setCheckoutPageDataForParticularView(contextForRun);
		}else if(operationName.equalsIgnoreCase("GetCheckoutVersionContent")) {
			setCheckoutPageDataForParticularVersion(contextForRun);
		}else if(operationName.equalsIgnoreCase("GetCheckoutExpandedNodeContent")) {
			setCheckoutPageDataForExpandedNode(contextForRun);
		}else if(operationName.equalsIgnoreCase("GetCheckoutResolvedRevisionConflictContent")) {
			setCheckoutPageDataForResolvedRevisionConflict(contextForRun);
		}
		logger.logDebug("[MCADCheckoutPageCreator.run] CheckoutRequestPacket :setcheckout completed...");
		
		// Skipped in download mode and when the request has no output child. In those cases
		// objEvaluationMap keeps whatever the page object started with, and that value decides
		// whether preview paths are copied.
		if(null != outputNode && !isDownloadMode)
		{
			DSCUIUtil dscUiUtil = new DSCUIUtil(contextForRun, integSessionData, integrationName);
			checkoutPageObject.objEvaluationMap = dscUiUtil.getObjEvaluationMap(contextForRun, outputNode,inputObjList,null);
		}
		logger.logDebug("[MCADCheckoutPageCreator.run] CheckoutRequestPacket :getObjEvaluationMap completed...");
		
		// preview processing
		if(previewUtil != null){
			// The ticket node is filled by the preview helper from the same object list and detail
			// map that the structure load produced, so this step has to follow the dispatch.
			IEFXmlNode previewTicketNode  = new IEFXmlNodeImpl(1);
			previewTicketNode.setName("previewticket");
			previewUtil.updatePreviewInfo(contextForRun, inputObjList, objDetailsMap, previewTicketNode);
			checkoutPageObject.previewTicketNode = previewTicketNode;
		}
		logger.logDebug("[MCADCheckoutPageCreator.run] CheckoutRequestPacket :preview completed...");
		
		// preview after all processing
		if(null != checkoutPageObject.objEvaluationMap ){
			// Runs only when an evaluation map exists, because addPreviewPathDetails writes the
			// preview path into its entries.
			addPreviewPathDetails();
		}
	
		if(returnFileSyncInfo.equals("true")){
			updateCheckoutPageObject(contextForRun);
		}
		logger.logDebug("[MCADCheckoutPageCreator.run] CheckoutRequestPacket :completed..." + checkoutPageObject);
    	System.gc();
    	return checkoutPageObject;
	}
	
	/**
	 * Passes the page's per-object file name and format information to the FCS helper and writes
	 * the returned synchronisation details back into the page's node data table. It is meaningful
	 * only after the tree has been built, which is why getCheckoutPageObject calls it last.
	 */
	public void updateCheckoutPageObject(Context context)throws MatrixException{
		Hashtable objectFileNameFormatInfo = checkoutPageObject.getObjectFileNameFormatInformation();
		Hashtable fileDetailsInfo = new MCADMCSeFCSHelper_V10(integSessionData).getFileSynchronizationDetails(context, objectFileNameFormatInfo);
		checkoutPageObject.updateObjectIDNodeDataTable(fileDetailsInfo);
		
	}
	
	/*
	 * This API is used by server thread synchronously to cancel the request on the execution thread
	 * */
	public void setOperationStatusFromClient(String status) {
    	// The superclass records the status first. The structure creator is cancelled only when
    	// the status is "true" in any case and getCheckoutPageObject has already created it. A
    	// cancel that arrives earlier updates only the recorded status.
    	super.setOperationStatusFromClient(status);
		if(null != structureCreator && "true".equalsIgnoreCase(status)) {
    		structureCreator.cancelOperation();
    	}		
	}
	
	/**
	 * Handles GetCheckoutContent. getNodesTable must run first: it fills the structure creator's
	 * tables and the three object id tables, and it may lowercase dirname in the request, all of
	 * which are copied onto the page below.
	 */
	private void setCheckoutPageData(Context context) throws Exception {
		String revisionVersionListRequired = checkoutDetailsNode.getAttribute("revisionversionlistrequired");
		structureCreator.setRevisionVersionListRequired(revisionVersionListRequired);
		Hashtable rootCollectionTable = getNodesTable(context);
		
		checkoutPageObject.setIntegrationName(integrationName);
		checkoutPageObject.setTabsList(checkoutPageHelper.getTabsList(isDownloadStructure));
		checkoutPageObject.setTabsDataTable(checkoutPageHelper.getTabsDataTable(context, defaultCustomTable,isDownloadStructure));
		checkoutPageObject.checkoutRequestPacket = checkoutDetailsNode;
		checkoutPageObject.rootBusIDSimplifiedRepNameTable = rootCollectionTable;
		checkoutPageObject.verticalViewName = defaultVerticalViewName;
		checkoutPageObject.lateralViewName  = defaultLateralViewName;
		checkoutPageObject.warnOnCheckoutFilesOverwrite = localConfigObject.isWarnOnFileOverwriteEnabled(integrationName);
		checkoutPageObject.useLateralViewMustInCheckout = globalConfigObject.isUseLateralViewMustInCheckout();
		checkoutPageObject.isRapidFileAccessEnabled = globalConfigObject.isRapidFileAccessEnabled();
		checkoutPageObject.isProgressiveLoadingEnabled = localConfigObject.isProgressiveLoadingEnabled(integrationName);
		checkoutPageObject.selectedTable = defaultCustomTable;
		// The page receives these same Hashtable instances rather than copies, so any later change
		// to the tables is visible through the page.
		checkoutPageObject.objectIdCadIdTable = objectIdCadIdTable;
		checkoutPageObject.objectIdDirNameTable = objectIdDirNameTable;
		checkoutPageObject.objectIdCDMFileNameTable = objectIdCDMFileNameTable;
		checkoutPageObject.isExpandedSubComponent = globalConfigObject.isExpandedSubComponent();
		checkoutPageObject.isCdmCheckoutEx = isCdmCheckoutEx;
		checkoutPageObject.isDownloadStructure = isDownloadStructure;
		if(isOpenFromBaseline){
			checkoutPageObject.isOpenFromBaseline = true;
			checkoutPageObject.sBaselineOid = sBaselineid;
		}

		String strDateFormat = checkoutDetailsNode.getAttribute("dateformat");
		// The page's date format is replaced only when the request sends a non-empty dateformat.
		// Otherwise the page keeps its own value.
		if(!MCADStringUtils.isNullOrEmpty(strDateFormat)) {
			checkoutPageObject.dateFormat = strDateFormat;
		}
		checkoutPageObject.setStyleClassTable(checkoutPageMatrixData.getStyleClassTable());
		// lock and local checkout preferences are enforced when they are ENFORCED or HIDDEN
		String attrShowLockObjProp = globalConfigObject.getPreferenceType(globalConfigObject.getAttrActualName("attribute_IEF-Pref-MCADInteg-LockObjectOnCheckout"));
		// A preference counts as enforced when its type is ENFORCED or HIDDEN, compared
		// case-insensitively. For example, a type of "hidden" sets isLockObjectEnforced to true.
		// Any other type sets it to false. getPreferenceType must not return null here, because
		// equalsIgnoreCase is called on its result.
		if(!attrShowLockObjProp.equalsIgnoreCase("ENFORCED") && !attrShowLockObjProp.equalsIgnoreCase("HIDDEN")){
			checkoutPageObject.isLockObjectEnforced = false;
		}
		else {
			checkoutPageObject.isLockObjectEnforced = true;
		}
		String attrShowlocalCheckout = globalConfigObject.getPreferenceType(globalConfigObject.getAttrActualName("attribute_IEF-Pref-IEF-LocalCheckout"));
		if(!attrShowlocalCheckout.equalsIgnoreCase("ENFORCED") && !attrShowlocalCheckout.equalsIgnoreCase("HIDDEN")){
			checkoutPageObject.isLocalCheckoutEnforced = false;
		}
		else {
			checkoutPageObject.isLocalCheckoutEnforced = true;
		}
		// Read after getNodesTable, so these tables contain the shared-part, instance-parent and
		// family-instance data collected while the root rows were built.
		checkoutPageObject.sharedPartIdentityNodeIDsArray = structureCreator.getSharedPartNameNodeIDsVectorTable();
		checkoutPageObject.instanceParentInstanceIDsArray = structureCreator.getInstanceIDParentInstanceIDTable();
		checkoutPageObject.familyIDInstanceListTable =  structureCreator.getFamilyIDInstanceListTable();

		checkoutPageObject.typeFamilyLikeClass = globalConfigObject.getTypeListForClass("TYPE_FAMILY_LIKE");
		checkoutPageObject.typeInstanceLikeClass = globalConfigObject.getTypeListForClass("TYPE_INSTANCE_LIKE");

		// custom hook
		setCheckoutPageDataExtended(context);
	}	
	
    /**
     * An empty hook that runs after every page field for GetCheckoutContent is set. A subclass can
     * override it to add or change page data.
     */
    protected void setCheckoutPageDataExtended(Context context) throws Exception {
    	
    }

	
	/**
     * Builds the root rows of the checkout tree for the CAD objects of the request.
     * @return Hashtable: root object id to simplified representation name.
 	 */
	private Hashtable getNodesTable(Context context) throws Exception  
	{
		// Maps each root object id to the representation name sent for it. Entries from the first
		// pass may be overwritten, or joined by new keys, when the second pass substitutes an
		// active-version or lateral object id.
		Hashtable rootCollTable = new Hashtable();
		IEFTreeTableNode root = checkoutPageObject.createRootNode();
		// A single flag table is reused for every root row. IsCadObjLocalCheckout is added for one
		// root and removed at the end of that iteration so it does not carry over to the next
		// root. DirName is overwritten whenever a directory resolves.
		Hashtable expandFlages = new Hashtable(6);
		expandFlages.put("IsSelected", "false");
		expandFlages.put("IsLocked", String.valueOf(localConfigObject.isLockOnCheckoutEnabled(integrationName)));
		expandFlages.put("IsLocalCheckout", "false");
		expandFlages.put("IsSilentMode", isSilentMode);
		// decide whether the command is cdmCheckoutEx or cdmCheckout
		if("cdmcheckoutEx".equalsIgnoreCase(checkoutDetailsNode.getAttribute("name"))) {
			// Unlike the constructor, this match ignores case. It sets the flag directly on the
			// structure creator.
			structureCreator.iscdmCheckoutExCommand = true;
		}
		
		// An explicit attribute overrides the configured value. "true" in any case means true, and
		// any other present value means false. When the attribute is absent, the configured value
		// stands.
		String applyViewToChildrenAttr = checkoutDetailsNode.getAttribute("applyviewtochildrenonly");
		if(applyViewToChildrenAttr != null){
			if(applyViewToChildrenAttr.equalsIgnoreCase("true")){
				isApplyViewToChildrenOnly = true;
			}
			else {
				isApplyViewToChildrenOnly = false;
			}
		}
		
		// The structure creator's workspace-path setting is changed only when the request sends
		// enableworkspacepath. Otherwise it keeps its own default.
		String enableWorkspacePathAttr = checkoutDetailsNode.getAttribute("enableworkspacepath");

	    if(enableWorkspacePathAttr != null){
	    	if(enableWorkspacePathAttr.equalsIgnoreCase("true")){
	    		isEnableWorkspacePath = true;
	    	}
	    	else {
	    		isEnableWorkspacePath = false;
	    	}
	    	structureCreator.setEnableWorkspacePath(isEnableWorkspacePath);
	    			 
	    	}   
		
		// The request must contain a cadobjectlist child; the lookups below dereference it without
		// a check.
		IEFXmlNode cadObjectListXmlNode = checkoutDetailsNode.getChildByName("cadobjectlist");
		Enumeration cadObjectEnum = cadObjectListXmlNode.elements();

		// Because && binds tighter than ||, this is true for every navigation level except
		// "current" and "0", compared case-insensitively. For example, "2" runs the batch
		// structure load below and "0" skips it, so only the root rows are built.
		if(structureCreator.navigationLevel.equalsIgnoreCase("all") || structureCreator.navigationLevel.equalsIgnoreCase("first")
				|| !structureCreator.navigationLevel.equalsIgnoreCase("current") && !structureCreator.navigationLevel.equalsIgnoreCase("0")) {
			HashMap topLevelObjectIdMap = new HashMap(cadObjectListXmlNode.getChildCount());
			HashMap topLevelObjectRepMap = new HashMap(cadObjectListXmlNode.getChildCount());
			Hashtable relConfiguredViewsTable = new Hashtable(cadObjectListXmlNode.getChildCount());

			String laterView = "As-Built";
			String viewLess = "None";
			String relAttrModificationStatus = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");
			String strProESimplifiedReps = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProESimplifiedReps");

			Set instanceLikeIds = new HashSet(cadObjectListXmlNode.getChildCount()); 
			
			IEFXmlNode cadNode = null;
			// All object ids are collected first so that the CAD type attribute and id of every
			// root can be fetched in a single select call, rather than one query per object.
			Enumeration cadObjectEnum1 = cadObjectListXmlNode.elements();
			StringList stlObjectId = new StringList();
			while(cadObjectEnum1.hasMoreElements()){
				cadNode = (IEFXmlNode)cadObjectEnum1.nextElement();
				stlObjectId.addElement(cadNode.getAttribute("objectid"));
			}

			String[] jpoArgs = new String[stlObjectId.size()];
			stlObjectId.toArray(jpoArgs);
			String strCADTypeAttName = MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType");
			// Builds the select expression in the form attribute[<actual name>], which is also the
			// key used to read the value back from each result.
			strCADTypeAttName = new StringBuffer().append("attribute[").append(strCADTypeAttName).append("]").toString();     
			StringList lstSelect = new StringList(2);
	    	lstSelect.addElement(strCADTypeAttName);    	
	    	lstSelect.addElement("id");    
	    	
	    	BusinessObjectWithSelectList objSelectList = BusinessObject.getSelectBusinessObjectData(context,jpoArgs,lstSelect);			
			while(cadObjectEnum.hasMoreElements()){						
				cadNode  = (IEFXmlNode)cadObjectEnum.nextElement();
				String busID	  = cadNode.getAttribute("objectid");
				String simplifiedRep  = cadNode.getAttribute("representationname");
				String dmuSessionName = cadNode.getAttribute("dmusessionname");                
				laterView = cadNode.getAttribute("appliedlateralview");
				String vertView = cadNode.getAttribute("appliedverticalview");
				String relUUID = cadNode.getAttribute("UUID");

				structureCreator.setApplyViewToChildrenOnly(isApplyViewToChildrenOnly);
				String typeName = "";
				// The batch result is searched linearly for the entry whose id equals this node's
				// object id. When no entry matches, typeName stays empty and the type-class checks
				// below receive an empty name.
				for(int i=0; i<objSelectList.size();i++){
					BusinessObjectWithSelect busObj = (BusinessObjectWithSelect)objSelectList.elementAt(i);
					if(((String)(busObj.getSelectData("id"))).equals(busID)){
						typeName = (String)((busObj.getSelectData(strCADTypeAttName)));
						break;
					}	
				}
				
				boolean isInstance = globalConfigObject.isTypeOfClass(typeName,"TYPE_INSTANCE_LIKE");
				boolean isFamilyLike = globalConfigObject.isTypeOfClass(typeName, "TYPE_FAMILY_LIKE");
				
				ArrayList alFamilyStructureInformation = null;
				
				if(isInstance){
					// Instance-like roots are collected so the structure creator can be told about
					// them before the batch load runs.
					instanceLikeIds.add(busID);
				}
				else if(isFamilyLike){
					// collect the whole family structure below the family object
					HashSet familyLikeBus = new HashSet(1);
					familyLikeBus.add(busID);
					String relatedLaterLyNaviBusId = busID;
					// When views are applied to the whole structure, the family is expanded from
					// its laterally related object for this node's view, if the lookup finds one.
					// Otherwise the family's own id is used.
					if(!isApplyViewToChildrenOnly){
						Hashtable baseIdRelatedID = checkoutPageViews.getRelatedLateralViewBusObjectIDTable(context, familyLikeBus, laterView);
						if(baseIdRelatedID != null && baseIdRelatedID.containsKey(busID)){
							relatedLaterLyNaviBusId = (String)baseIdRelatedID.get(busID);
						}
					}
					// Returns the ids of the objects in the family structure below the family
					// object. The loop further down registers each of them as an extra top-level
					// object for the batch load.
					alFamilyStructureInformation = serverGeneralUtil.getFamilyStructureRecursively(context, new String[] {relatedLaterLyNaviBusId}, checkoutPageMatrixData.getFamilyidInstanceStructureTable(), checkoutPageMatrixData.getFamilyidInstanceAttrTable());
				}
				if(null == relUUID)
					relUUID = "";
				String strProESimplifiedRepsValue = serverGeneralUtil.getSimplifiedRepKey(context,busID, simplifiedRep);

				rootCollTable.put(busID, simplifiedRep);
				HashMap replicaMap = new HashMap(3);
				replicaMap.put(strProESimplifiedReps, strProESimplifiedRepsValue);
				replicaMap.put(relAttrModificationStatus, dmuSessionName);
				// A "None" view is resolved before the tables are filled; the last node's value is
				// also the one passed to the structure call below.
				if(laterView.equalsIgnoreCase(viewLess)){
					// In this pre-load a versioned object maps to "As-Built" regardless of its
					// download value. The second pass instead maps it to "As-Saved" when download
					// is true. A non-versioned object takes the configured default lateral view.
					String isInst = cadNode.getAttribute("isversionedobject");
					if((null != isInst) && !"".equals(isInst) && isInst.equalsIgnoreCase("true")) {
						laterView = "As-Built";
					}else {
						laterView = defaultLateralViewName;
					}
					vertView = defaultVerticalViewName;
				}
				// Each view list holds the lateral view, the vertical view and, for a family root,
				// "TRUE". Family members get their own list ending in "FALSE" but share the root's
				// replicaMap instance. Every entry's navigation level is the request's level.
				ArrayList al = new ArrayList(3);
				topLevelObjectIdMap.put(busID, structureCreator.navigationLevel);
				relConfiguredViewsTable.put(busID, al);
				al.add(laterView);
				al.add(vertView);
				if(isFamilyLike){
					al.add("TRUE");
				}
				topLevelObjectRepMap.put(busID, replicaMap);
				if(alFamilyStructureInformation != null && alFamilyStructureInformation.size() > 0){
					for (int j = 0; j < alFamilyStructureInformation.size(); j++) {
						String familyObjId = (String)alFamilyStructureInformation.get(j);
						topLevelObjectIdMap.put(familyObjId, structureCreator.navigationLevel);
						ArrayList alz = new ArrayList(3);
						alz.add(laterView);
						alz.add(vertView);
						relConfiguredViewsTable.put(familyObjId, alz);
						alz.add("FALSE");
						topLevelObjectRepMap.put(familyObjId, replicaMap);                		
					}
				}
				
				if(isDebugOn){
					logger.logDebug("[MCADCheckoutPageCreator.getNodesTable] BusID : " + busID);
					logger.logDebug("[MCADCheckoutPageCreator.getNodesTable] SimplifiedRepName : " + simplifiedRep);
					logger.logDebug("[MCADCheckoutPageCreator.getNodesTable] DMUSessionName : " + dmuSessionName);
					logger.logDebug("[MCADCheckoutPageCreator.getNodesTable] LateralViewName :" + laterView);
					logger.logDebug("[MCADCheckoutPageCreator.getNodesTable] VerticalViewName :" + vertView);
				}  
			}
			
			// Instance ids must be registered before the batch load below, which receives none of
			// them as a parameter.
			structureCreator.addToInstanceLikeIds(instanceLikeIds);
    		Hashtable refRels_CADpt = globalConfigObject.getRelationshipsOfClass("ReferencedDocumentLike");
    		Hashtable asmRels_CADpt = globalConfigObject.getRelationshipsOfClass("AssemblyLike");

    		// Assembly-like relationships are merged into the referenced-document table so that
    		// this operation's batch load follows both classes. The view, version and expand
    		// operations pass only assembly-like relationships.
    		refRels_CADpt.putAll(asmRels_CADpt);
			// Loads relationship and child data for all top-level and family objects in one call.
			// The lateral view passed here is the one resolved for the last node in the list.
			structureCreator.getRelationshipAndChildObjectInfoForParent(
				context, 
				topLevelObjectIdMap,
				refRels_CADpt,
				topLevelObjectRepMap,
				relConfiguredViewsTable, // Hashtable lateral view table which carries  busOId,viewName,vertView,versioned flag arrayList
				true,
				laterView,
				inputObjList,
				objDetailsMap
			);
		}
		
		// to get directory list 
		Enumeration allcadObjects = cadObjectListXmlNode.elements();
		// Maps each object id to its directory exactly as sent, which may be null. The map is
		// built before the second pass lowercases and fills in directories.
		Map busIdDirMap = new HashMap();
		while(allcadObjects.hasMoreElements()){						
			IEFXmlNode cadNode  = (IEFXmlNode)allcadObjects.nextElement();
			String dirName = cadNode.getAttribute("dirname");
			busIdDirMap.put(cadNode.getAttribute("objectid"), dirName);
		}
		structureCreator.setBusIdDirMap(busIdDirMap);
		// the root nodes are added from the complete list available in cadObjectListXmlNode
		allcadObjects = cadObjectListXmlNode.elements();
		// Builds one root row for every node in cadobjectlist, whether or not the batch load ran
		// above.
		while(allcadObjects.hasMoreElements())
		{
			IEFXmlNode cadNode1 = (IEFXmlNode) allcadObjects.nextElement();
			String busID = cadNode1.getAttribute("objectid");
			String simplifiedRep = cadNode1.getAttribute("representationname");
			String dmuSessionName = cadNode1.getAttribute("dmusessionname");
			String laterView = cadNode1.getAttribute("appliedlateralview");                
			String vertView = cadNode1.getAttribute("appliedverticalview");
			String relUUID = cadNode1.getAttribute("UUID");
			String dirName = cadNode1.getAttribute("dirname");
			String localCheckoutAtt = cadNode1.getAttribute("localcheckout");
			// parameters associated with cdmcheckoutEx
			String strCDMCheckoutFilename = cadNode1.getAttribute("filename");
			String cdmLockedBy = cadNode1.getAttribute("cdmLockedBy");
			String cdmLockedOn = cadNode1.getAttribute("cdmlock");
			String cdmMinorObjName = cadNode1.getAttribute("cdmMinorObjName");
			String cadId = cadNode1.getAttribute("cadid");
			String rootIsMinor = cadNode1.getAttribute("isrootminor");    			
			String targetFileName = cadNode1.getAttribute("targetfilename");
			String strDownload = cadNode1.getAttribute("download");
						
			// get the active version object at root if it is a major object loaded As-Saved
			if((!MCADStringUtils.isNullOrEmpty(laterView) && laterView.equals("As-Saved") && util.isMajorObject(context, busID)) || 
								(MCADStringUtils.isNullOrEmpty(laterView) && defaultLateralViewName.equals("As-Saved") && util.isMajorObject(context, busID))){
				// A major object opened As-Saved, either through its applied view or through an
				// empty view with an As-Saved default, is replaced by its active version object
				// before its row is built.
				busID = util.getActiveVersionObject(context, busID);
			}
				
			// Per-root state on the structure creator is reset before each row: root id and minor
			// flag, the node's download value, and an empty skip-download table. Without the
			// reset, one root's settings would affect the next root's row.
			structureCreator.setApplyViewToChildrenOnly(isApplyViewToChildrenOnly);
			structureCreator.setRootProperties(busID, rootIsMinor);
			structureCreator.setDownloadForChild(strDownload);
			structureCreator.clearBusIdSkipDownloadTable();
			
			// Only the exact value "true" adds IsCadObjLocalCheckout. The key is removed again at
			// the end of this iteration.
			if(localCheckoutAtt !=null && "true".equals(localCheckoutAtt)) {
				expandFlages.put("IsCadObjLocalCheckout",localCheckoutAtt);
			}
                	
			if(null == relUUID)
				relUUID = "";
			
			// A missing or empty download attribute counts as "true". This matters for the
			// versioned "None" case below.
			if(null == strDownload || "".equals(strDownload)) {
				strDownload = "true";
			}

			String simplifiedRepValue = serverGeneralUtil.getSimplifiedRepKey(context, busID, simplifiedRep);

			rootCollTable.put(busID, simplifiedRep);
			// A "None" view is resolved per root. A versioned object becomes "As-Saved" when
			// download is true and "As-Built" when it is false. Any other object takes the default
			// lateral view. For example, isversionedobject="true" with no download attribute gives
			// "As-Saved". The vertical view becomes the default in every case.
			if(laterView.equalsIgnoreCase("None")){
				String isInst = cadNode1.getAttribute("isversionedobject");
				if((null != isInst) && !"".equals(isInst) && isInst.equalsIgnoreCase("true")) {
					if(Boolean.parseBoolean(strDownload)) {
						laterView = "As-Saved";
					}
					else {
						laterView = "As-Built";
					}
				}else{
					laterView = defaultLateralViewName;
				}
				vertView = defaultVerticalViewName;
			}

			// get laterally related object id for root object
			if((!laterView.equals("As-Built")) && !laterView.equals("As-Saved") && !isApplyViewToChildrenOnly){
				busID = checkoutPageViews.getRelatedLateralViewBusObjectID(context, busID, laterView);
				rootIsMinor = String.valueOf(!util.isMajorObject(context, busID));
				structureCreator.setRootProperties(busID, rootIsMinor);
			}
			
			// if directory name is empty then use the working directory or the checkout directory; not required in preview
			if(!isExpandMode)
			{
				// Outside expand mode the directory falls back, in order, to the request's
				// workingDirectory and then the configured checkout directory. The result is
				// lowercased, for example "C:\Work\Asm" becomes "c:\work\asm", and is written into
				// both the row flags and the request node. In expand mode dirName stays as sent.
				if (dirName == null)
				{
					dirName = checkoutDetailsNode.getAttribute("workingDirectory");
				}
				if (dirName == null)
				{
					dirName = localConfigObject.getCheckoutDirectory(integrationName);
				}
	
				if (dirName != null )
				{
					dirName = dirName.toLowerCase();
					expandFlages.put("DirName", dirName);
					cadNode1.setAttributeValue("dirname", dirName);
				}
			}
			// Relationship column values for a root row. There is no relationship id, the quantity
			// is fixed at "1" and the position is "dpt", so the row carries no data from a parent
			// relationship.
			Hashtable attrTable = structureCreator.getRelationshipColumnValuesTable(
					context, 
					"true", 
					null,
					null,
					"1", // Quantity
					"dpt",
					relUUID
					);
			
			// The root row is attached under the page's synthetic root node, collapsed, with the
			// view names resolved above and the shared flag table. Its objectID and nodeID are
			// used as keys in the tables that follow.
			IEFTreeTableNode rootNode = structureCreator.getNodesRow(
				context,
				busID,	// objectId 
				null,	// familyId 
				simplifiedRepValue, //simplifiedRep 
				dmuSessionName, // dmuSessionName -> dmu session name
				root, // parentNode 
				false, // isExpanded
				false, // hierarchyGoingUp 
				null, // Parent Node id 
				true, // checkForPropagateModification
				true, //boolean validForExpandedOperation
				0, // number of cols to hide
				structureCreator.navigationLevel, //navLevel
				"true", //relAllowed
				"TopDown",
				attrTable, // cached relationship Values
				laterView, // LateralView
				vertView, // verticalView
				expandFlages,
				true 
			);	
			
			if(isDebugOn) {
				logger.logDebug("[MCADCheckoutPageCreator.getNodesTable] Object BusID : " + rootNode.objectID);
				logger.logDebug("[MCADCheckoutPageCreator.getNodesTable] Object dirName : " + dirName);                    		
			}
			
			// add cad id to node related table so that it is available during view switch
			if(null != cadId && !cadId.equals("") ){
				// Every root row gets an entry, an empty string when no cadid was sent, so the
				// table holds a value for each root object id.
				objectIdCadIdTable.put(rootNode.objectID,cadId);
			}else{
				objectIdCadIdTable.put(rootNode.objectID,"");
			}
			// Keyed by busID after any active-version or lateral substitution, not by the id sent
			// in the request.
			if(null != targetFileName && !"".equals(targetFileName) ){
				objectIdCDMFileNameTable.put(busID,targetFileName);
			}	
			if(null != dirName && !"".equals(dirName) ){
				objectIdDirNameTable.put(busID,dirName);
			}
			// update the data specific to cdm_checkoutEx
			if(isCdmCheckoutEx){
				// For cdmcheckoutEx, missing directory, file name and lock values become empty
				// strings before they are stored. The root row's "Values" table is then patched
				// with LockedBy and Lock, plus Name when a minor object name was sent. The patch
				// only happens when the structure creator holds node data and a "Values" table for
				// the row.
				if(null == dirName)
					dirName = "";
				if(null == strCDMCheckoutFilename)
					strCDMCheckoutFilename = "";
				if(null == cdmLockedOn)
					cdmLockedOn = "";
				if(null == cdmLockedBy)
					cdmLockedBy = "";
				objectIdDirNameTable.put(rootNode.objectID, dirName);
				objectIdCDMFileNameTable.put(rootNode.nodeID, strCDMCheckoutFilename);

				Hashtable nodeData = structureCreator.getObjectNodeData(rootNode.objectID);
				if(nodeData != null){
					Hashtable attrDataTable = (Hashtable)nodeData.get("Values"); 
					if(attrDataTable != null){
						attrDataTable.put("LockedBy", cdmLockedBy);
						attrDataTable.put("Lock", cdmLockedOn);
						if((cdmMinorObjName!=null) && !"".equalsIgnoreCase(cdmMinorObjName)){
							attrDataTable.put("Name", cdmMinorObjName);
						}
						if(isDebugOn){
							logger.logDebug("MCADCheckoutPageCreator.getNodesTable() cdmLockedBy       =  "+ cdmLockedBy);
							logger.logDebug("MCADCheckoutPageCreator.getNodesTable() cdmlock           =  "+ cdmLockedOn);
							logger.logDebug("MCADCheckoutPageCreator.getNodesTable() cdmMinorObjName   =  "+ cdmMinorObjName);
						}
					}
				}
			}
			// clearing local checkout flag value
			if(expandFlages.containsKey("IsCadObjLocalCheckout"))
				expandFlages.remove("IsCadObjLocalCheckout");
		}
		return rootCollTable;
	}

	/**
	 * Handles GetCheckoutViewContent. It rebuilds the root rows for the views sent in the request
	 * and then copies the structure creator's shared-part, instance and family tables and the
	 * style classes onto the page.
	 */
	private void setCheckoutPageDataForParticularView(Context context) throws Exception {

		Hashtable rootCollectionTable = getNodesTableForParticularView(context);
		checkoutPageObject.sharedPartIdentityNodeIDsArray = structureCreator.getSharedPartNameNodeIDsVectorTable();
		checkoutPageObject.instanceParentInstanceIDsArray = structureCreator.getInstanceIDParentInstanceIDTable();
		checkoutPageObject.familyIDInstanceListTable =  structureCreator.getFamilyIDInstanceListTable();
		checkoutPageObject.setStyleClassTable(checkoutPageMatrixData.getStyleClassTable());
        
		setCheckoutPageDataForParticularViewExtended(context);

	}	
    	
    /**
     * An empty hook that runs after the view content is set. A subclass can override it.
     */
    protected void setCheckoutPageDataForParticularViewExtended(Context context) throws Exception 
    	{
        	
    	}

	/**
	 * Like getNodesTable, this batch-loads structure and then builds rows, but it takes per-node
	 * view settings from the request. Rows are built by getNodesRowForView directly from each cad
	 * node. Unlike getNodesTable, a navigation level of "0" also runs the batch load here; only
	 * "current" skips it.
	 */
	private Hashtable getNodesTableForParticularView(Context context) throws Exception {

		Hashtable rootCollTable = new Hashtable();
		IEFXmlNode cadObjectListXmlNode = checkoutDetailsNode.getChildByName("cadobjectlist");
		Enumeration cadObjectEnum = cadObjectListXmlNode.elements();

		if(structureCreator.navigationLevel.equalsIgnoreCase("all") || structureCreator.navigationLevel.equalsIgnoreCase("first")
				|| !structureCreator.navigationLevel.equalsIgnoreCase("current"))
		{
			HashMap topLevelObjectIdMap = new HashMap(cadObjectListXmlNode.getChildCount());
			HashMap topLevelObjectRepMap = new HashMap(cadObjectListXmlNode.getChildCount());
			Hashtable relConfiguredViewsTable = new Hashtable(cadObjectListXmlNode.getChildCount());
			String laterView = "As-Built";
			String viewLess = "None";
			String relAttrModificationStatus = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");
			String strProESimplifiedReps = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProESimplifiedReps");

			Set instanceLikeIds = new HashSet(cadObjectListXmlNode.getChildCount());
			
			while(cadObjectEnum.hasMoreElements())
			{
				// The list is registered in the view table before the views are appended at the
				// end of the iteration. Because the root and every family member share this one
				// list object, they all see the views added afterwards.
				ArrayList arrList = new ArrayList(2);
				IEFXmlNode cadNode = (IEFXmlNode)cadObjectEnum.nextElement();
				String busID	  = cadNode.getAttribute("objectid");
				String dmuSessionName = cadNode.getAttribute("dmusessionname");                
				laterView = cadNode.getAttribute("appliedlateralview");
				String vertView = cadNode.getAttribute("appliedverticalview");
				// applyviewtochildren must be present on every node; equalsIgnoreCase is called on
				// it directly. Its value is set on the structure creator for this node only.
				String applyViewToChildren = cadNode.getAttribute("applyviewtochildren");
				String rootIsMinor = cadNode.getAttribute("isrootminor");

				if(isDebugOn){
					logger.logDebug("MCADCheckoutPageCreator.getNodesTableForParticularView] busID :"+ busID);
					logger.logDebug("MCADCheckoutPageCreator.getNodesTableForParticularView] isRootMinor :"+ rootIsMinor);
				}

				structureCreator.setApplyViewToChildrenOnly(applyViewToChildren.equalsIgnoreCase("true"));
				structureCreator.setRootProperties(busID, rootIsMinor);
				
				// The CAD type is read with one attribute query per object, unlike the single
				// batch select in getNodesTable.
				String typeName = util.getAttributeForBO(context, busID,MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType"));
				boolean isInstance = globalConfigObject.isTypeOfClass(typeName,"TYPE_INSTANCE_LIKE");
				boolean isFamilyLike = globalConfigObject.isTypeOfClass(typeName, "TYPE_FAMILY_LIKE");
				ArrayList alFamilyStructureInformation = null;
				// adding family objects from root family node
				if(isInstance){
					instanceLikeIds.add(busID);
				}
				else if(isFamilyLike){
					HashSet familyLikeBus = new HashSet(1);
					familyLikeBus.add(busID);
					String relatedLaterLyNaviBusId = busID;
					// In this operation the family is always expanded from its laterally related
					// object when one is found, whatever the children-only setting.
					Hashtable baseIdRelatedID = checkoutPageViews.getRelatedLateralViewBusObjectIDTable(context, familyLikeBus, laterView);
					if(baseIdRelatedID != null && baseIdRelatedID.containsKey(busID)){
						relatedLaterLyNaviBusId = (String)baseIdRelatedID.get(busID);
					}
					alFamilyStructureInformation = serverGeneralUtil.getFamilyStructureRecursively(context, new String[] {relatedLaterLyNaviBusId}, checkoutPageMatrixData.getFamilyidInstanceStructureTable(), checkoutPageMatrixData.getFamilyidInstanceAttrTable());
				}

				HashMap replicaMap = new HashMap(3);
				// The simplified representation is left empty for every object in the view batch
				// load. The representation name from the request is used only for the returned
				// table.
				replicaMap.put(strProESimplifiedReps, "");
				replicaMap.put(relAttrModificationStatus, dmuSessionName);
				topLevelObjectIdMap.put(busID, structureCreator.navigationLevel);
				relConfiguredViewsTable.put(busID, arrList);
				topLevelObjectRepMap.put(busID, replicaMap);
				if(alFamilyStructureInformation != null && alFamilyStructureInformation.size() > 0){
					for (int j = 0; j < alFamilyStructureInformation.size(); j++) {
						String familyObjId = (String)alFamilyStructureInformation.get(j);
						topLevelObjectIdMap.put(familyObjId, structureCreator.navigationLevel);
						relConfiguredViewsTable.put(familyObjId, arrList);
						topLevelObjectRepMap.put(familyObjId, replicaMap);                		
					}
				}

				if(laterView.equalsIgnoreCase(viewLess)){
					// "None" takes the configured defaults with no versioned-object distinction.
					// Because the list is appended after the tables were filled, the family
					// members receive the resolved names too.
					laterView = defaultLateralViewName;
					vertView  = defaultVerticalViewName;
				}

				arrList.add(laterView);
				arrList.add(vertView);
			}
			
			structureCreator.addToInstanceLikeIds(instanceLikeIds);
			Hashtable asmRels_CADpt = globalConfigObject.getRelationshipsOfClass("AssemblyLike");

			structureCreator.getRelationshipAndChildObjectInfoForParent(
				context, // Matrix context
				topLevelObjectIdMap, // HashMap which contains bus object id and corresponding navigation level
				asmRels_CADpt,
				topLevelObjectRepMap,
				relConfiguredViewsTable, // Hashtable lateral view table which carries  busOId,arrayList which contains viewName and vertView exists as an element at first and second index of arrayList
				true,
				laterView,
				inputObjList,
				objDetailsMap
			);
		}

		// Each cad node yields one root row. The returned table is keyed by the row's object id,
		// which may differ from the id in the request, and holds the representation name as sent.
		Enumeration cadObjectEnum1 = cadObjectListXmlNode.elements();
		while(cadObjectEnum1.hasMoreElements())
		{
			IEFXmlNode cadNode = (IEFXmlNode)cadObjectEnum1.nextElement();
			IEFTreeTableNode rootNode = structureCreator.getNodesRowForView(context,cadNode );

			String simplifiedRep = cadNode.getAttribute("representationname");
			String passedRep = simplifiedRep;
			rootCollTable.put(rootNode.objectID, passedRep);
		}

		return rootCollTable;
	}
    
    /**
     * Handles GetCheckoutVersionContent. It builds rows for the chosen versions or revisions and
     * stores the returned root table and the structure creator's tables on the page.
     */
    private void setCheckoutPageDataForParticularVersion(Context context) throws Exception {

		Hashtable rootCollectionTable = getNodesTableForParticularVersion(context);
		checkoutPageObject.sharedPartIdentityNodeIDsArray = structureCreator.getSharedPartNameNodeIDsVectorTable();
		checkoutPageObject.instanceParentInstanceIDsArray = structureCreator.getInstanceIDParentInstanceIDTable();
		checkoutPageObject.familyIDInstanceListTable =  structureCreator.getFamilyIDInstanceListTable();
		checkoutPageObject.rootBusIDSimplifiedRepNameTable = rootCollectionTable;
		checkoutPageObject.setStyleClassTable(checkoutPageMatrixData.getStyleClassTable());
		setCheckoutPageDataForParticularVersionExtended(context);
	}
    	
    /**
     * An empty hook that runs after the version content is set. A subclass can override it.
     */
    protected void setCheckoutPageDataForParticularVersionExtended(Context context) throws Exception {
    	
    }
       	
	/**
	 * Handles GetCheckoutResolvedRevisionConflict. It rewrites the request so the version routine
	 * works on the newest object of each conflict, then runs the same build as the version
	 * operation. For example, if the lookup maps A to B and B to B, then A's node gets
	 * navigatedid="B" and B's own node is removed from the list.
	 */
	private void setCheckoutPageDataForResolvedRevisionConflict(Context context) throws Exception {

		IEFXmlNode cadObjectListXmlNode = null;
		cadObjectListXmlNode = checkoutDetailsNode.getChildByName("cadobjectlist");
		
		Enumeration cadObjectEnum  = cadObjectListXmlNode.elements();
		Vector busIdVector = new Vector();
		HashMap cadNodeHash = new HashMap();
		while(cadObjectEnum.hasMoreElements())
		{
			IEFXmlNode cadNode = (IEFXmlNode)cadObjectEnum.nextElement();
			String busID = cadNode.getAttribute("objectid");
			busIdVector.add(busID);
			// Duplicate object ids in the request overwrite one another here, so the last node
			// carrying an id is the one that gets updated or deleted.
			cadNodeHash.put(busID, cadNode);

		}
		// map of older to newest
		Hashtable busIdTable = serverGeneralUtil.getLatestAmongIds(context, busIdVector); 
		// For each id, navigatedid is set to the newest id. When an id maps to itself, that node
		// is deleted from cadobjectlist, leaving only the nodes that point at a different, newer
		// object.
		Enumeration elements = busIdTable.keys();
		while(elements.hasMoreElements()){
			String olderBusId = (String)elements.nextElement();
			String newestBusId = (String)busIdTable.get(olderBusId);
			IEFXmlNode olderNode = (IEFXmlNode)cadNodeHash.get(olderBusId);
			IEFXmlNode newerNode =  (IEFXmlNode)cadNodeHash.get(newestBusId);

			olderNode.setAttributeValue("navigatedid", newestBusId);
			if(olderBusId.equals(newestBusId)){
				cadObjectListXmlNode.deleteChild(newerNode);
			}
		}
		
		// The revision/version list flag must reach the structure creator before
		// getNodesTableForParticularVersion builds any row.
		String revisionVersionListRequired = checkoutDetailsNode.getAttribute("revisionversionlistrequired");
		structureCreator.setRevisionVersionListRequired(revisionVersionListRequired);

		Hashtable rootCollectionTable = getNodesTableForParticularVersion(context);
		checkoutPageObject.sharedPartIdentityNodeIDsArray = structureCreator.getSharedPartNameNodeIDsVectorTable();
		checkoutPageObject.instanceParentInstanceIDsArray = structureCreator.getInstanceIDParentInstanceIDTable();
		checkoutPageObject.familyIDInstanceListTable =  structureCreator.getFamilyIDInstanceListTable();
		checkoutPageObject.rootBusIDSimplifiedRepNameTable = rootCollectionTable;
		checkoutPageObject.setStyleClassTable(checkoutPageMatrixData.getStyleClassTable());
		setCheckoutPageDataForResolvedRevisionConflictExtended(context);
	}
    
    /**
     * An empty hook that runs after the resolved-conflict content is set. A subclass can override
     * it.
     */
    protected void setCheckoutPageDataForResolvedRevisionConflictExtended(Context context) throws Exception {
    }
    
	/**
	 * Builds rows for version or revision requests. Each node's navigatedid is preferred; without
	 * it, the structure creator resolves the lateral object for the node's revision. The batch
	 * load and the row building both use that navigated id.
	 */
	private Hashtable getNodesTableForParticularVersion(Context context) throws Exception {

		Hashtable rootCollTable = new Hashtable();
		/** Flag used in Navigator*/
		structureCreator.setIsVersionRelated(true);
		
		// The version-related flag is set on the structure creator before any lookup, so every
		// call below runs in version mode.
		IEFXmlNode cadObjectListXmlNode = checkoutDetailsNode.getChildByName("cadobjectlist");
		Enumeration cadObjectEnum = cadObjectListXmlNode.elements();

		if(structureCreator.navigationLevel.equalsIgnoreCase("all") || structureCreator.navigationLevel.equalsIgnoreCase("first")
				|| !structureCreator.navigationLevel.equalsIgnoreCase("current"))
		{
			HashMap topLevelObjectIdMap = new HashMap(cadObjectListXmlNode.getChildCount());
			HashMap topLevelObjectRepMap = new HashMap(cadObjectListXmlNode.getChildCount());
			Hashtable relConfiguredViewsTable = new Hashtable(cadObjectListXmlNode.getChildCount());
			String laterView = "As-Built";
			String viewLess = "None";
			String relAttrModificationStatus = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");
			String strProESimplifiedReps = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProESimplifiedReps");

			Set instanceLikeIds = new HashSet(cadObjectListXmlNode.getChildCount());
			
			while(cadObjectEnum.hasMoreElements())
			{
				// As in the view routine, this list is appended only after it has been placed in
				// the view table, so the navigated object and its family members share the final
				// view names.
				ArrayList arrList = new ArrayList(2);
				IEFXmlNode cadNode = (IEFXmlNode)cadObjectEnum.nextElement();
				String busID	  = cadNode.getAttribute("objectid");
				String familyID	  = cadNode.getAttribute("familyid");
				String revision = cadNode.getAttribute("revision");

				String simplifiedRep  = cadNode.getAttribute("representationname");
				String dmuSessionName = cadNode.getAttribute("dmusessionname");                
				laterView = cadNode.getAttribute("appliedlateralview");
				String vertView = cadNode.getAttribute("appliedverticalview");
				String relUUID = cadNode.getAttribute("UUID");

				String navigatedBusID = cadNode.getAttribute("navigatedid");
				
				// use the navigated id if sent, else the laterally navigated object of the revision
				String navigatedBusId;
				// An empty or missing navigatedid falls back to the lateral lookup by object id
				// and revision. The second pass repeats the same choice so that its rows match the
				// batch load.
				if(navigatedBusID!= null && navigatedBusID.length()!= 0){
					navigatedBusId = navigatedBusID;
				}else{
				navigatedBusId = structureCreator.getLaterallyNavigatedBusObjectID(context,busID,revision);
				}

				String typeName = util.getAttributeForBO(context, navigatedBusId, MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType"));
				boolean isInstance = globalConfigObject.isTypeOfClass(typeName,"TYPE_INSTANCE_LIKE");
				boolean isFamilyLike = globalConfigObject.isTypeOfClass(typeName, "TYPE_FAMILY_LIKE");

				ArrayList alFamilyStructureInformation = null;
				if(isInstance)
				{
					instanceLikeIds.add(navigatedBusId);
					String familyBusId = serverGeneralUtil.getTopLevelFamilyObjectForInstance(context, navigatedBusId);
					// An instance loads the family structure of the familyid sent in the request
					// only when that id is non-empty and differs from the instance's own top-level
					// family. For example, familyid "F1" with top-level family "F2" loads F1's
					// structure; "F2" or an empty id loads nothing.
					if((familyID == null || familyID.equals("")) || familyID.equals(familyBusId)){
						// no need to load as they are same
					}else{
						alFamilyStructureInformation = serverGeneralUtil.getFamilyStructureRecursively(context, new String[] {familyID}, checkoutPageMatrixData.getFamilyidInstanceStructureTable(), checkoutPageMatrixData.getFamilyidInstanceAttrTable());
					}
				}
				else if(isFamilyLike)
				{
					alFamilyStructureInformation = serverGeneralUtil.getFamilyStructureRecursively(context, new String[] {navigatedBusId}, checkoutPageMatrixData.getFamilyidInstanceStructureTable(), checkoutPageMatrixData.getFamilyidInstanceAttrTable());
				}
				
				if(null == relUUID)
					relUUID = ""; 
				
				// take simplified rep on laterally related object
				String simplifiedRepValue = serverGeneralUtil.getSimplifiedRepKey(context,navigatedBusId, simplifiedRep);
				
				HashMap replicaMap = new HashMap(3);
				replicaMap.put(strProESimplifiedReps, simplifiedRepValue);
				replicaMap.put(relAttrModificationStatus, dmuSessionName);
				topLevelObjectIdMap.put(navigatedBusId, structureCreator.navigationLevel);
				relConfiguredViewsTable.put(navigatedBusId, arrList);
				topLevelObjectRepMap.put(navigatedBusId, replicaMap);
				if(alFamilyStructureInformation != null && alFamilyStructureInformation.size() > 0){
					for (int j = 0; j < alFamilyStructureInformation.size(); j++) {
						String familyObjId = (String)alFamilyStructureInformation.get(j);
						topLevelObjectIdMap.put(familyObjId, structureCreator.navigationLevel);
						relConfiguredViewsTable.put(familyObjId, arrList);
						topLevelObjectRepMap.put(familyObjId, replicaMap);                		
					}
				}

				// Manual selection replaces the node's lateral view with "ManualSelection" in the
				// batch-load view list. The second pass makes the same replacement for its rows.
				if(manualSelectionFlag) {
					laterView = "ManualSelection";
				}
				arrList.add(laterView);
				arrList.add(vertView);
			}
			
			structureCreator.addToInstanceLikeIds(instanceLikeIds);
			Hashtable asmRels_CADpt = globalConfigObject.getRelationshipsOfClass("AssemblyLike");

			structureCreator.getRelationshipAndChildObjectInfoForParent(
				context, // Matrix context
				topLevelObjectIdMap, // HashMap which contains bus object id and corresponding navigation level
				asmRels_CADpt,
				topLevelObjectRepMap,
				relConfiguredViewsTable, // Hashtable lateral view table which carries  busOId,arrayList which contains viewName and vertView exists as an element at first and second index of arrayList
				true,
				laterView,
				inputObjList,
				objDetailsMap
			);
		}

		Enumeration cadObjectEnum1 = cadObjectListXmlNode.elements();
		while(cadObjectEnum1.hasMoreElements())
		{
			IEFXmlNode cadNode = (IEFXmlNode)cadObjectEnum1.nextElement();
			String busID	  = cadNode.getAttribute("objectid");
			String familyID	  = cadNode.getAttribute("familyid");
			String revision = cadNode.getAttribute("revision");
			String repName = cadNode.getAttribute("representationname");
			String dmuSessionName = cadNode.getAttribute("dmusessionname");
			String laterView = cadNode.getAttribute("appliedlateralview");
			String vertView = cadNode.getAttribute("appliedverticalview");

			// for propagate modification
			String selectedAttr = cadNode.getAttribute("isselected");
			String lockedAttr   = cadNode.getAttribute("islocked");
			String localCheckoutAtt = cadNode.getAttribute("islocalcheckout");

			if(isDebugOn){
				logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForParticularVersion] busID :"+busID);
				logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForParticularVersion] Revision :"+ revision );
			}
			
			// A new flag table is built for each cad node from its isselected, islocked and
			// islocalcheckout attributes. All three must be present, because Hashtable rejects
			// null values.
			Hashtable expandFlages = new Hashtable(6);
			expandFlages.put("IsSelected", selectedAttr);
			expandFlages.put("IsLocked", lockedAttr);
			expandFlages.put("IsLocalCheckout", localCheckoutAtt);

			// The representation key is computed from the request's object id, while the rows are
			// built for the navigated id.
			String	passedRep = serverGeneralUtil.getSimplifiedRepKey(context, busID, repName);
			String relAllowed = "";
			String navigatedBusID = cadNode.getAttribute("navigatedid");

			String navigatedBusId;
			if(navigatedBusID!= null && navigatedBusID.length()!= 0){
				navigatedBusId = navigatedBusID;
			}else{
			  navigatedBusId = structureCreator.getLaterallyNavigatedBusObjectID(context,busID,revision);
			}
			rootCollTable.put(navigatedBusId, passedRep);
	
			// Each node in nodelist becomes a separate row for the navigated object, using that
			// node's id as the parent node id and its own relationship id, quantity and UUID. The
			// nodelist child must exist.
			IEFXmlNode nodeList = cadNode.getChildByName("nodelist");
			Enumeration enumNode = nodeList.elements();
			while(enumNode.hasMoreElements()) {    				
			
				IEFXmlNode node = (IEFXmlNode)enumNode.nextElement();
   				String nodeID = node.getAttribute("nodeid");
   				String relID = node.getAttribute("relid");
   				String latlNaviAllowed = node.getAttribute("lateralnavigationallowed");
   				String quantity = node.getAttribute("quantity");
   				String expandedParentIDsList = node.getAttribute("expandedparentids");
   				String expandedFamilyIDsList = node.getAttribute("expandedfamilyids");
				String relUUID = node.getAttribute("UUID");
   				String modificationStatus = node.getAttribute("RelModificationStatus");
	 			if(null == relUUID)
					 relUUID = "";

					if(isDebugOn) {
					logger.log("[MCADCheckoutPageCreator.getNodesTableForParticularView]... relUUID: "+relUUID, MCADLogger.DEBUG);
					}
				Hashtable attrTable = structureCreator.getRelationshipColumnValuesTable(
		    			context, 
						latlNaviAllowed, 
						relID, 
						null,
						quantity, 
						"dpt",
						relUUID
						); 
				// When the node sends a modification status, it overwrites the value returned by
				// the lookup.
				if(null != modificationStatus)
					attrTable.put("RelModificationStatus", modificationStatus);
				if(isDebugOn) {
					logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForParticularVersion] NodeID :" + nodeID);
					logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForParticularVersion] RelationshipColumnValuesTable size:" + attrTable.size());
				}            	    		

				// Both branches register the already expanded parents and families and build the
				// row the same way, expanded and marked as going up the hierarchy. Manual
				// selection only changes the lateral view, and that change carries over to the
				// remaining nodes of this cad node.
				if(manualSelectionFlag) {
					laterView = "ManualSelection";
					structureCreator.setAlreadyExpandedNodesForExpandRequest(context, expandedParentIDsList, expandedFamilyIDsList, busID);
					IEFTreeTableNode rootNode = structureCreator.getNodesRow(context,navigatedBusId, familyID, passedRep, dmuSessionName, null, true, true, nodeID, true, true, 0, structureCreator.navigationLevel,
																"true", "TopDown", attrTable, laterView, vertView,expandFlages, true);
				}else {
					structureCreator.setAlreadyExpandedNodesForExpandRequest(context, expandedParentIDsList, expandedFamilyIDsList, busID);
					IEFTreeTableNode rootNode = structureCreator.getNodesRow(context,navigatedBusId, familyID, passedRep, dmuSessionName, null, true, true, nodeID, true, true, 0, structureCreator.navigationLevel,
																"true", "TopDown", attrTable, laterView, vertView,expandFlages, true);
				}
			}
		}
		return rootCollTable;
	}

	/**
	 * Handles GetCheckoutExpandedNodeContent. A baseline id held by the page is written into the
	 * request first, then the expanded nodes are rebuilt and the shared tables are copied onto the
	 * page.
	 */
	private void setCheckoutPageDataForExpandedNode(Context context) throws Exception {

		String revisionVersionListRequired = checkoutDetailsNode.getAttribute("revisionversionlistrequired");
		structureCreator.setRevisionVersionListRequired(revisionVersionListRequired);
		if(checkoutPageObject.isOpenFromBaseline){
			checkoutDetailsNode.setAttributeValue("baselineid", checkoutPageObject.sBaselineOid);
		}
		getNodesTableForExpandedNode(context);                	
		checkoutPageObject.sharedPartIdentityNodeIDsArray = structureCreator.getSharedPartNameNodeIDsVectorTable();
		checkoutPageObject.instanceParentInstanceIDsArray = structureCreator.getInstanceIDParentInstanceIDTable();
		checkoutPageObject.familyIDInstanceListTable =  structureCreator.getFamilyIDInstanceListTable();
		checkoutPageObject.setStyleClassTable(checkoutPageMatrixData.getStyleClassTable());
		setCheckoutPageDataForExpandedNodeExtended(context);
	}
    	
    /**
     * An empty hook that runs after the expanded-node content is set. A subclass can override it.
     */
    protected void setCheckoutPageDataForExpandedNodeExtended(Context context) throws Exception {
    	
    }

	/**
	 * Expands nodes that are already on the page. The first pass batch-loads only the nodes that
	 * require expansion, each with its own expand level. The second pass rebuilds a row for every
	 * node and marks the non-expanding ones as invalid for expansion.
	 */
	private void getNodesTableForExpandedNode(Context context) throws Exception
	{
		IEFXmlNode cadObjectListXmlNode = checkoutDetailsNode.getChildByName("cadobjectlist");
		Enumeration cadObjectEnum = cadObjectListXmlNode.elements();

		HashMap topLevelObjectIdMap = new HashMap(cadObjectListXmlNode.getChildCount());
		HashMap topLevelObjectRepMap = new HashMap(cadObjectListXmlNode.getChildCount());
		Hashtable relConfiguredViewsTable = new Hashtable(cadObjectListXmlNode.getChildCount());
		
		String laterView = "As-Built";
		String viewLess = "None";
		String strProESimplifiedReps = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProESimplifiedReps");
		String relAttrModificationStatus = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");
		String actualAppliedLatView = laterView;
		Set instanceLikeIds = new HashSet(cadObjectListXmlNode.getChildCount()); 
		while(cadObjectEnum.hasMoreElements()) {
			// As in the other routines, this list is filled only after it has been registered, so
			// the family members share the final lateral and vertical view names.
			ArrayList alLateralViews = new ArrayList(2);
			IEFXmlNode cadNode = (IEFXmlNode)cadObjectEnum.nextElement();
			String busID = cadNode.getAttribute("objectid");
			
			String baselienIdInEachNode = cadNode.getAttribute("baselineid");		
			
			String simplifiedRep = cadNode.getAttribute("representationname");
			String dmuSessionName = cadNode.getAttribute("dmusessionname");
			String appliedLatView = cadNode.getAttribute("appliedlateralview");
			actualAppliedLatView =cadNode.getAttribute("actuallateralView");
			// An actual view of "Baseline" is turned into an applied view of the form "Baseline@"
			// followed by the page's baseline id. The actual view is then cleared, so the check
			// below falls back to that composed value.
			if("Baseline".equals(actualAppliedLatView)){
				// force the Baseline flow
				StringBuffer sBuff = new StringBuffer(100);
				sBuff.append("Baseline");
				sBuff.append("@");
				sBuff.append(checkoutPageObject.sBaselineOid);
				appliedLatView = sBuff.toString();
				actualAppliedLatView = null;
			}
 			String appliedVertView = cadNode.getAttribute("appliedverticalview");
			String isExpansionRequired = cadNode.getAttribute("isexpansionrequired");
			String expandLevel = cadNode.getAttribute("expandlevel");

			if(actualAppliedLatView == null){
				actualAppliedLatView = appliedLatView;
			}
			// skip nodes that need no expansion
			if(isExpansionRequired.equalsIgnoreCase("false") || !(expandLevel.equalsIgnoreCase("all")
					|| expandLevel.equalsIgnoreCase("absolutelynone") || expandLevel.equalsIgnoreCase("first")
					|| !(expandLevel.equalsIgnoreCase("current") || Integer.parseInt(expandLevel) < 1))) {
				// A node is skipped when isexpansionrequired is "false" or its level does not call
				// for expansion: "current", or a number below 1 such as "0". The levels "all",
				// "absolutelynone" and "first", or a number of 1 or more such as "2", are
				// expanded. Any other text reaches Integer.parseInt and throws
				// NumberFormatException.
				continue;
			}

			// get the active version object at root if it is a major object loaded As-Saved
			if(actualAppliedLatView.equals("As-Saved") && util.isMajorObject(context, busID)){
				// A major object whose actual view is As-Saved is replaced by its active version.
				// The substituted id is the one used in every table for this node.
				busID = util.getActiveVersionObject(context, busID);
			}
			String typeName = util.getAttributeForBO(context, busID,MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType"));
			boolean isInstance = globalConfigObject.isTypeOfClass(typeName,"TYPE_INSTANCE_LIKE");
			boolean isFamilyLike = globalConfigObject.isTypeOfClass(typeName, "TYPE_FAMILY_LIKE");
			ArrayList alFamilyStructureInformation = null;
			// adding family objects from root family node
			if(isInstance){
				instanceLikeIds.add(busID);
			}
			else if(isFamilyLike){
				alFamilyStructureInformation = serverGeneralUtil.getFamilyStructureRecursively(context, new String[] {busID}, checkoutPageMatrixData.getFamilyidInstanceStructureTable(), checkoutPageMatrixData.getFamilyidInstanceAttrTable());
			}
			
			String passedSimplifiedRep = serverGeneralUtil.getSimplifiedRepKey(context, busID, simplifiedRep);

			HashMap replicaMap = new HashMap(3);
			replicaMap.put(strProESimplifiedReps, passedSimplifiedRep);
			replicaMap.put(relAttrModificationStatus, dmuSessionName);

			// Unlike the other routines, each object here carries its own node's expand level
			// rather than the request-wide navigation level.
			topLevelObjectIdMap.put(busID, expandLevel);
			relConfiguredViewsTable.put(busID, alLateralViews);
			topLevelObjectRepMap.put(busID, replicaMap);
			if(alFamilyStructureInformation != null && alFamilyStructureInformation.size() > 0){
				for (int j = 0; j < alFamilyStructureInformation.size(); j++) {
					String familyObjId = (String)alFamilyStructureInformation.get(j);
					topLevelObjectIdMap.put(familyObjId, expandLevel);
					relConfiguredViewsTable.put(familyObjId, alLateralViews);
					topLevelObjectRepMap.put(familyObjId, replicaMap);                		
				}
			}
			if(appliedLatView.equalsIgnoreCase(viewLess)){
				appliedLatView = defaultLateralViewName;
				appliedVertView = defaultVerticalViewName;
			}
			alLateralViews.add(appliedLatView);
			alLateralViews.add(appliedVertView);
		}
		// The batch load runs only when at least one node needs expansion. Apply-to-children is
		// forced on. The view passed is the actual view of the last node read, and that includes
		// skipped nodes, since the value is assigned before the skip check.
		if(topLevelObjectIdMap.size() > 0) {
			structureCreator.setApplyViewToChildrenOnly(true);
			structureCreator.addToInstanceLikeIds(instanceLikeIds);
			Hashtable asmRels_CADpt = globalConfigObject.getRelationshipsOfClass("AssemblyLike");

			structureCreator.getRelationshipAndChildObjectInfoForParent(
				context, // Matrix context
				topLevelObjectIdMap, // HashMap which contains bus object id and corresponding navigation level
				asmRels_CADpt,
				topLevelObjectRepMap,
				relConfiguredViewsTable, // Hashtable lateral view table which carries  busOId,arrayList which contains viewName and vertView exists as an element at first and second index of arrayList
				true,
				actualAppliedLatView,
				inputObjList,
				objDetailsMap
			);
		}
		
		// Every cad node gets a row, including those skipped by the batch load. Each row is
		// attached under the node id sent in the request, with the node's own expand level.
		Enumeration cadObjectEnum1 = cadObjectListXmlNode.elements();
		while(cadObjectEnum1.hasMoreElements())
		{
			IEFXmlNode cadNode = (IEFXmlNode)cadObjectEnum1.nextElement();
			String busID = cadNode.getAttribute("objectid");
			String familyID = cadNode.getAttribute("familyid");
			String instanceName = cadNode.getAttribute("instancename");

			String simplifiedRep = cadNode.getAttribute("representationname");
			String dmuSessionName = cadNode.getAttribute("dmusessionname");
			String appliedLatView = cadNode.getAttribute("appliedlateralview");
			String actualAppliedLatView1 = cadNode.getAttribute("actuallateralView");
			if(actualAppliedLatView1 == null){
				actualAppliedLatView1 = appliedLatView;
			}
 			String appliedVertView = cadNode.getAttribute("appliedverticalview");
			String selectedAttr = cadNode.getAttribute("isselected");
			String isExpansionRequired = cadNode.getAttribute("isexpansionrequired");
			String expandLevel = cadNode.getAttribute("expandlevel");

			String downloadValue = cadNode.getAttribute("download");
			// The root properties are set with a minor flag of "true", and each node's own
			// download value is applied before its row is built.
			structureCreator.setRootProperties(busID,"true");
			structureCreator.setDownloadForChild(downloadValue);
			Hashtable expandFlages = new Hashtable(6);
			expandFlages.put("IsSelected", selectedAttr);
			expandFlages.put("IsLocked", "false");
			expandFlages.put("IsLocalCheckout", "false");
			if(isDebugOn) {
				logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForExpandedNode] BusID :" + busID);
				logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForExpandedNode] familyID :"+familyID);
				logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForExpandedNode] InstanceName :"+instanceName);
				logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForExpandedNode] SimplifiedRepName : " + simplifiedRep);
				logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForExpandedNode] DMUSessionName : " + dmuSessionName);
				logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForExpandedNode] LateralViewName :" + appliedLatView);
				logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForExpandedNode] VerticalViewName :" + appliedVertView);

			}
			boolean validForExpandedOperation = true;
			// Nodes that do not require expansion still get a row, but it is marked as not valid
			// for the expand operation.
			if(isExpansionRequired.equalsIgnoreCase("false")){
				validForExpandedOperation = false;
			}

			// an As-Built node resolved to another actual view does not match the lateral view
			boolean lateralViewMatched = true;
			// The row is marked as not matching its lateral view when the applied view is As-Built
			// but the actual view is something else. For example, applied "As-Built" with actual
			// "As-Saved" gives false. An applied view other than As-Built always matches.
			if(!actualAppliedLatView1.equals(appliedLatView) && appliedLatView.equals("As-Built") && !actualAppliedLatView1.equals("As-Built")){
				lateralViewMatched = false;
			}
	
			String passedSimplifiedRepValue = serverGeneralUtil.getSimplifiedRepKey(context, busID, simplifiedRep);
			 
			IEFXmlNode nodeList =  cadNode.getChildByName("nodelist");
	        Enumeration enumNode = nodeList.elements();
	        // only the first node of the node list is processed
	        if(enumNode.hasMoreElements()) {
	        	IEFXmlNode familyNode = (IEFXmlNode)enumNode.nextElement();
	        	
	        	String nodeID = familyNode.getAttribute("nodeid");
	   			String relID = familyNode.getAttribute("relid");
	    		String topNode = familyNode.getAttribute("topNode");
	 			String latlNaviAllowed = familyNode.getAttribute("lateralnavigationallowed");
	 			String quantity = familyNode.getAttribute("quantity");
	   			String expandedParentIDsList = familyNode.getAttribute("expandedparentids");
	   			String expandedFamilyIDsList = familyNode.getAttribute("expandedfamilyids");
				String relUUID = familyNode.getAttribute("UUID");
	 			if(null == relUUID)
					 relUUID = "";
	   			String grayOut = familyNode.getAttribute("grayoutnode");
				
				// Unlike root rows, which use "dpt", this passes the node's topNode attribute as
				// the position argument, together with the node's own relationship id, quantity
				// and UUID.
				Hashtable attrTable = structureCreator.getRelationshipColumnValuesTable(
		    			context, 
						latlNaviAllowed,
						relID,
						null,
						quantity, 
						topNode,
						relUUID
						);
	
				if(isDebugOn) {
					logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForExpandedNode] NodeID: "+nodeID);                    				
					logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForExpandedNode] RelID: "+relID);
					logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForExpandedNode] ExpandedParentIDsList: "+expandedParentIDsList);
					logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForExpandedNode] ExpandedFamilyIDsList: "+expandedFamilyIDsList);
					logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForExpandedNode] RelationshipColumnValuesTable size: "+attrTable.size());
				}
				// The already expanded parents and families must be registered before the row is
				// built so that the structure creator can take them into account when it expands
				// this node.
				structureCreator.setAlreadyExpandedNodesForExpandRequest(context, expandedParentIDsList, expandedFamilyIDsList,  busID);

				structureCreator.getNodesRow(context,
									busID,	// objectId 
									familyID, // familyId
									passedSimplifiedRepValue,// simplified Rep
									dmuSessionName, // dmuSession Name
									null, // parentNode 
									true, // isExpanded
									false, // hierarchyGoingUp 
									nodeID, // Parent Node id 
									true, // checkForPropagateModification
									validForExpandedOperation, //boolean validForExpandedOperation
									0, // number of cols to hide
									expandLevel, //navLevel
									"true", //relAllowed
									"TopDown",
									attrTable, // cached relationship Values
									actualAppliedLatView1, // LateralView
									appliedVertView, // verticalView
									expandFlages,
									lateralViewMatched
					);
			}
		}	
	}
	
	/**
	 * Loads the default lateral and vertical views and the apply-to-children setting from the
	 * local configuration. A blank view falls back to "As-Built" or "None". The constructor calls
	 * it before contextForRun is assigned, so an override must use its parameter rather than that
	 * field.
	 */
	protected void loadViewProgramRegistry(Context context) {

		defaultLateralViewName = localConfigObject.getDefaultLateralView(integrationName);
		defaultVerticalViewName = localConfigObject.getDefaultVerticalView(integrationName);
		isApplyViewToChildrenOnly = localConfigObject.isApplyViewToChildrenOnlyFlagOn(integrationName);
		if((defaultLateralViewName == null) || defaultLateralViewName.trim().equals("")) {
			defaultLateralViewName = "As-Built";
		}
		if((defaultVerticalViewName == null) || defaultVerticalViewName.trim().equals("")) {
			defaultVerticalViewName = "None";
		}
		if(isDebugOn) {
			logger.log("DefaultLateralView : " + defaultLateralViewName,MCADLogger.DEBUG);
			logger.log("DefaultVerticalView : " +  defaultVerticalViewName,MCADLogger.DEBUG);
		}
	}
	
	/**
	 * Creates the configured IEFCOPageObjectFamilyStructCreator instance.
	 */
	private IEFCOPageObjectFamilyStructCreator createIEFCOPageObjectFamilyStructCreatorInstance(Context context,
			MCADCheckoutPageCreator thread, MCADIntegrationSessionData integSessionData,
		       String integrationName, String structNavigationLevel, String defaultCustomTable,
		       IEFCheckoutPage checkoutPageObject, MCADCheckoutPageMatrixData checkoutPageMatrixData,
		       MCADCheckoutPageViews checkoutPageViews, String operation, boolean manualSelectionFlag) 
		       throws Exception {

		// The eleven type names and the eleven arguments must stay aligned by index. This creator
		// passes itself as the second argument, typed as MCADCheckoutPageCreator.
		String[] stringType = new String[11];
		stringType[0] = "matrix.db.Context";
		stringType[1] = "com.calnera.MCADIntegration.server.beans.checkout.MCADCheckoutPageCreator";
		stringType[2] = "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData";
		stringType[3] = "java.lang.String";
		stringType[4] = "java.lang.String";
		stringType[5] = "java.lang.String";
		stringType[6] = "com.calnera.MCADIntegration.ui.IEFCheckoutPage";
		stringType[7] = "com.calnera.MCADIntegration.server.beans.checkout.MCADCheckoutPageMatrixData";
		stringType[8] = "com.calnera.MCADIntegration.server.beans.checkout.MCADCheckoutPageViews";
		stringType[9] = "java.lang.String";
		stringType[10] = "java.lang.Boolean";

		Object[] args = new Object[11];
		args[0] = context;
		args[1] = thread;
		args[2] = integSessionData;
		args[3] = integrationName;
		args[4] = structNavigationLevel;
		args[5] = defaultCustomTable;
		args[6] = checkoutPageObject;
		args[7] = checkoutPageMatrixData;
		args[8] = checkoutPageViews;
		args[9] = operation;
		// Boxed to match the java.lang.Boolean type entry at the same index.
		args[10] = Boolean.valueOf(manualSelectionFlag);

		IEFCOPageObjectFamilyStructCreator structureCreator = (IEFCOPageObjectFamilyStructCreator)DSCCustomClassFactory.getCustomClassInstance(
				"com.calnera.MCADIntegration.server.beans.checkout.IEFCOPageObjectFamilyStructCreator", stringType, args,integSessionData.getServerRegistry());
		return structureCreator;
	}
	
	/**
	 * Copies each object's preview path from objDetailsMap into its entry in the page's evaluation
	 * map, walking the ids listed in inputObjList.
	 */
	private void addPreviewPathDetails() {

		// copy the preview path from objDetailsMap to the evaluation map
		Iterator iterOfList = inputObjList.iterator();
		while(iterOfList.hasNext()) {
			HashMap selectables = (HashMap)iterOfList.next();
			String strCurId = (String)selectables.get("id");
			// objDetails is dereferenced without a null check, so every id in inputObjList must
			// have an entry in objDetailsMap.
			Hashtable objDetails = (Hashtable)objDetailsMap.get(strCurId);
			Hashtable objEvaluationTable = (Hashtable)checkoutPageObject.objEvaluationMap.get(strCurId);
			String previewPath = (String)objDetails.get("preview");
			// A path is copied only when it exists and the object has an evaluation entry. Objects
			// without either are left unchanged.
			if((null != previewPath) && (null != objEvaluationTable)) {
				objEvaluationTable.put("preview",previewPath);
			}
		}
	}
}
