package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.ui.IEFEBOMSynchPage;
import com.calnera.MCADIntegration.ui.IEFTreeTableNode;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.util.MatrixException;

/******************************************************************************
 * This class runs in a thread and generates the IEFEBOMSynchPage object
 * for given set of business object ids. It is called on the server side.
 *
 ******************************************************************************
 */

public class MCADEBOMSynchPageCreator extends MCADBeanThread {

	private MCADLocalConfigObject localConfigObject = null;

	protected MCADGlobalConfigObject globalConfigObject = null;

	private MCADServerLogger logger = null;

    // This will contain the session level data like integrationName, logger, context etc
    protected MCADIntegrationSessionData integSessionData = null;

    // This is a helper class ebom page on which the customization has to be made
    protected MCADEBOMSynchPageHelper ebomSynchPageHelper = null;

	// This will contain the whole data of Tree Table along with columns at tab level
	protected IEFEBOMSynchPage ebomSynchPageObject = null;

	// '|' separated list of ids; the first one is the root of the tree
	private String busIdsString = "";

	// Context for the run method
	private Context contextForRun = null;

	protected String confAttrPartNumber ="";
	protected String confAttrPartSeries ="";
	private String cadTypeAttrActualName = "";
	private String confAttrAssignPartToMajor = null;

	// holds object of MxUtil
	private MCADMxUtil util = null;

	private MCADServerGeneralUtil serverGeneralUtil = null;

	private IEFConfigUIUtil configUIUtil = null;

	private String childInstanceAttrActualName = "";
	private String excludeFromBOMAttrActualName = "";

	public String defaultCustomTable = "";

	/**
	 * Hashtable containing cadPartIds as keys and PartName like ItemName as values.
	 */
	private Hashtable cadIDNodeDataTable = new Hashtable();

	/**
	 * Hashtable containing Vectors, keyed by name, of node IDs for shared parts.
	 * Each Vector of node IDs has two or more IDs of nodes sharing the same name.
	 */
	private Hashtable sharedPartNameNodeIDsVectorTable = new Hashtable();

	//List of object which are expended already in current path of the tree.
	private HashSet alreadyExpandedNodesInPath = new HashSet();

	//At times, we need to keep absolute track of ids which are expanded.
	//Like In case of mapped parts, we need to know the node and its shared child.
	protected HashSet intermediateExpandedNodes = new HashSet();

	// This hashtable has node id as key and list of relIds as value for that node.
	// This will avoid populating dependent nodes having same id
	private Hashtable busIDDependentRelIDsTable = new Hashtable();

	private Hashtable busIDNodeMatrixDataTable = new Hashtable();

	private Hashtable extrenalRefParentRevIDsCurrIDTable = new Hashtable();

	/**
	 * This is a Temporary list which contains the airbag added parts which were previously considered to belong to selected nodes
     * This list is used to determine the parent to which the additional parts have to be added
	 */
	private BusinessObjectList childPartList = new BusinessObjectList();

    /**
     * Temporary Hashtable to contain the keys as the objectids of additional parts and values
     * as the parent busids of the additional part
     */
    private Hashtable parentNodeInfo = new Hashtable();

	/**
	 * This is IEFEBOMConfigObject.
	 */
	private IEFEBOMConfigObject ebomConfigObject = null;

	/**
	 * Hashtable containing relName as key and side as value for navigation from root through CAD structure
	 */
	private Hashtable relsAndEndsForCADModel = new Hashtable();

	/**
	 * Hashtable containing relName as key and side as value for navigation from a drawing like root
	 */
	private Hashtable relsAndEndsForCADDrawing = new Hashtable();

	// Suffix to be added for part name in case if it is not found
	// in any of the dependents.
	private static final String SUFFIX_FOR_DELETED_NODE = " (EBOM) ";
	private boolean isRootIDDrawingLike = false;
			private Hashtable ebomStructureTable = new Hashtable();
	private Hashtable cadStructureTable = new Hashtable();
	private Hashtable parentIDNodeTable = new Hashtable();
	private Hashtable famIDInstanceTable = new Hashtable();


    /**
     * This constructor sets the IntegrationSession data and logger.
     *
     * @param contextForRun    Matrix context
     * @param integSessionData : It has Integration session data like logger, integrationName etc
     * @param integrationName
     * @param busIdsString
     * @throws Exception
     */
    public MCADEBOMSynchPageCreator(Context contextForRun, MCADIntegrationSessionData integSessionData, String integrationName,
                                    String busIdsString) throws Exception {
        this.busIdsString = busIdsString;

        this.integSessionData = integSessionData;
        this.integrationName = integrationName;

        this.localConfigObject = integSessionData.getLocalConfigObject();
        this.logger = integSessionData.getLogger();

        this.util = new MCADMxUtil(contextForRun, this.logger, this.integSessionData.getResourceBundle(),
                                   this.integSessionData.getGlobalCache());
        this.serverGeneralUtil = new MCADServerGeneralUtil(contextForRun, this.integSessionData, integrationName);
        this.configUIUtil = new IEFConfigUIUtil(contextForRun, this.integSessionData, integrationName);

        this.cadTypeAttrActualName = MCADServerGeneralUtil.getActualNameForAEFData(contextForRun, "attribute_CADType");
        this.globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, contextForRun);
        this.defaultCustomTable = this.configUIUtil.getDefaultCustomTableName(integrationName, "EBOMSynchronize",
                                                                              this.integSessionData);

		this.contextForRun = contextForRun;
	}

	/**
	 * Builds the EBOM synchronization page data in the thread.
	 */
	@Override
	public void run() {
		try {
			// Start the read only transaction.
			this.util.startReadOnlyTransaction(this.contextForRun);

			this.childInstanceAttrActualName = MCADMxUtil.getActualNameForAEFData(this.contextForRun,
					"attribute_ChildInstance");
			this.excludeFromBOMAttrActualName = MCADMxUtil.getActualNameForAEFData(this.contextForRun,
                    "attribute_IEF-ExcludeFromBOM");

			String ebomRegistryTNR = this.globalConfigObject.getEBOMRegistryTNR();
			StringTokenizer tokens = new StringTokenizer(ebomRegistryTNR, "|");
            if (tokens.countTokens() >= 3) {
                String ebomConfigObjectType = (String) tokens.nextElement();
                String ebomConfigObjectName = (String) tokens.nextElement();
                String ebomConfigObjectRevision = (String) tokens.nextElement();
                this.ebomConfigObject = new IEFEBOMConfigObject(this.contextForRun, ebomConfigObjectType,
                        ebomConfigObjectName, ebomConfigObjectRevision);
            }
            // This assumes the registry value has type, name and revision; with fewer than three
            // tokens ebomConfigObject stays null and this line throws, which run() reports as a
            // failure.
            this.confAttrPartNumber = this.ebomConfigObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_NUMBER);
            this.confAttrPartSeries = this.ebomConfigObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_SERIES);

            this.ebomSynchPageObject = new IEFEBOMSynchPage();

            String[] classParamTypes = {"matrix.db.Context",
                                        "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData",
                                        "java.lang.String", "java.lang.String"};
            Object[] classParams = {this.contextForRun, this.integSessionData, this.integrationName,
                                    this.defaultCustomTable};

            String helperBeanName = "com.calnera.MCADIntegration.server.beans.MCADEBOMSynchPageHelper";
            // The helper is created through the custom class factory so a configured subclass can
            // take its place; its constructor must take exactly these four argument types.
            this.ebomSynchPageHelper = (MCADEBOMSynchPageHelper) DSCCustomClassFactory.getCustomClassInstance(helperBeanName,
                                                                                                              classParamTypes,
                                                                                                              classParams,
                                                                                                              this.integSessionData.getServerRegistry());

            buildData(this.contextForRun);

            // Commit the read only transaction.
            this.util.commitReadOnlyTransaction(this.contextForRun);

            this.serverResponse = this.ebomSynchPageObject;
            this.isSuccessful = true;

            System.gc();

		} catch (Exception e) {
			this.isSuccessful = false;
            this.logger.log("[MCADEBOMSynchPageCreator.run] Failed while creating EBOM Synchronization page content. Error :" +
                            e.getMessage(), MCADLogger.ERROR);

			// Abort the read only transaction.
			this.util.abortReadOnlyTransaction(this.contextForRun);
			this.errorMessage = e.getMessage();
            this.logger.printStackTrace(e);
        } finally {
			this.isCompleted = true;
		}
	}

	/**
	 * method builds entire Tree Table data. First it gets the root element of the tree
	 * and then builds each child and add to the root.
	 *
	 * @param context Matrix context object
	 * @throws Exception Whenever unable to build the data
	 */
	private void buildData(Context context) throws Exception {
        this.logger.logDebug("[MCADEBOMSynchPageCreator::buildData] Received String  :" + this.busIdsString);

        StringTokenizer tokenizer = new StringTokenizer(this.busIdsString, "|");

		String rootBusID = null;
        if (tokenizer.hasMoreTokens())
            rootBusID = (String) tokenizer.nextToken();


		// createException is only called here and its result is not thrown, so an empty root id is
		// not stopped at this point.
		if (rootBusID == null || "".equals(rootBusID.trim())) {
			MCADServerException.createException(this.integSessionData.getStringResource("mcadIntegration.Server.Message.CantSaveNoMinorFound"), null);
					}

		this.ebomSynchPageObject.rootBusID = rootBusID;
		// Assigning parts to the major revision is always on here; it is passed on when the
		// already synchronized instances are looked up.
		this.confAttrAssignPartToMajor = "true";
		this.relsAndEndsForCADModel = getRelsAndEndsForCADModel(context);
		this.relsAndEndsForCADDrawing = getRelsAndEndsForCADDrawing(context);

		// expandDependents = true for the root node, so that its dependents are always expanded
		getNodesRow(context, rootBusID, this.ebomSynchPageObject.createRootNode(), true,true, false, false, null);

		// Each parent may have a separate group of additional and matching parts identified.
		// Then each parent gets added the parts under it which were identified as additional
		getAdditionalRowsIfExists(context);

		/**
		 * If the Part Number is auto name, get the autoname for the Drawing.
		 */
		if(this.confAttrPartNumber.equalsIgnoreCase("AUTONAME")) {
			getAutoNameForDrawingNode(context);
		}

		// Must run last: it copies the shared-part table and the helper's auto name tables, which
		// earlier steps are still filling.
		setEBOMSynchPageData(context);
	}

	/**
	 * This menthod is used to get the auto name for the drawing also.
	 * So that in the UI the drawing also will have an auto name attached to it
	 * @param context
	 * @throws Exception
	 */
	private void getAutoNameForDrawingNode(Context context) throws Exception {

		// Each drawing gets the auto names of all its associated designs joined with commas, for
		// example "P-1,P-2"; when none is known a single new auto name is generated for it.
		Hashtable drawingAssociatedDesignNameTable = this.ebomSynchPageHelper.getDrawingAssociatedDesignNameTable();
		Hashtable busIdAutoNameTable = this.ebomSynchPageHelper.getBusIdAutoNameTable();

		Enumeration drawingBusIds = drawingAssociatedDesignNameTable.keys();
		while(drawingBusIds.hasMoreElements()) {

			String drawingBusId = (String)drawingBusIds.nextElement();
			HashSet hashSet = (HashSet)drawingAssociatedDesignNameTable.get(drawingBusId);

			String designBusId = null;
			String designActionStatus = null;
			StringBuffer autoNameBuffer = new StringBuffer();

			Iterator iter = hashSet.iterator();
			while(iter.hasNext()) {

				if(!"".equals(autoNameBuffer.toString()))
					autoNameBuffer.append(",");

				designBusId = (String) iter.next();
				if(busIdAutoNameTable.get(designBusId) != null) {
					autoNameBuffer.append((String) busIdAutoNameTable.get(designBusId));
				}
			}

			// Only the last design from the set is used for the action status, so with several
			// designs the result depends on the set's iteration order.
			if(designBusId != null) {
			Hashtable valuesTable = (Hashtable) this.ebomSynchPageObject.getObjectNodeData(designBusId).get("Values");
			designActionStatus = (String)valuesTable.get("ActionStatus");
			}

			Hashtable drawingValuesTable = (Hashtable) this.ebomSynchPageObject.getObjectNodeData(drawingBusId).get("Values");
			if(autoNameBuffer == null || "".equals(autoNameBuffer.toString())) {
				/**
				 * No auto name was found from the associated design data.
				 * In this case, we get the autoname and set it for drawing
				 */
				String autoName = (String)this.util.getAutonames(context, "type_Part", this.confAttrPartSeries, 1).get(0);
				drawingValuesTable.put("EBOM", autoName);
				busIdAutoNameTable.put(drawingBusId, autoName);

			} else {
				/**
				 * This means the drawing is associated to some design data
				 * In this case, we get the autoname of the design data and populate it for
				 * drawing.
				 */
				drawingValuesTable.put("EBOM", autoNameBuffer.toString());
				busIdAutoNameTable.put(drawingBusId, autoNameBuffer.toString());

				/**
				 * Set the drawing action status as per the design Action Status.
				 */
				String drawingActionStatus = (String) drawingValuesTable.get("ActionStatus");
				// A new drawing whose design already exists becomes a full update instead of a
				// creation.
				if(drawingActionStatus != null && designActionStatus != null &&
						drawingActionStatus.equals("New") &&
						!designActionStatus.equals("New")) {

					drawingValuesTable.put("ActionStatus", "FullUpdate");
				}
			}
		}

	}

	/**
	 * This method finds the additional parts of each parent node. All 1st level parents get processed first.
	 * Then each of them get added the parts identified under them as additional parts
	 */
	private void getAdditionalRowsIfExists(Context context) {

		// Runs after the whole tree is built because parentIDNodeTable and the structure tables
		// are filled only during the recursive build.
		for (Object parentNodeId : this.parentIDNodeTable.keySet() ) {
			String parentID = (String) parentNodeId;
			IEFTreeTableNode parentNode = (IEFTreeTableNode) this.parentIDNodeTable.get(parentID);

			/**
			 * Subtract all the matching parts from additional parts list, so that air bag is added
			 * only for those parts which are not getting matched to any part in the tree
			 */
			Vector currChildIds = (Vector) this.ebomStructureTable.get(parentID);
			Vector cadChildIds = (Vector) this.cadStructureTable.get(parentID);
			Vector matchedPartIds = new Vector();
			try {
				for (int i = 0; i < currChildIds.size(); i++) {

					String objectId = (String) currChildIds.get(i);
					BusinessObject partBO = new BusinessObject(objectId);
					BusinessObject cadModel = null;
					String cadModelName = "";

					if (this.confAttrPartNumber.equalsIgnoreCase("CADMODELNAME")) {
						partBO.open(context);
						cadModelName = partBO.getName();
						cadModelName = cadModelName.trim();
						partBO.close(context);
						for (int k = 0; k < cadChildIds.size(); k++) {
							String childObjId = (String) cadChildIds.get(k);
							cadModel = new BusinessObject(childObjId);
							cadModel.open(context);
				// In CADMODELNAME mode a part counts as matched when its trimmed name equals a CAD
				// child's trimmed name, ignoring case.
				if (cadModelName.equalsIgnoreCase(cadModel.getName().trim())) {
								matchedPartIds.add(objectId);
								}
							cadModel.close(context);
							}
					} else {
						String relationship = MCADMxUtil.getActualNameForAEFData(context,
								"relationship_PartSpecification");
						BusinessObjectList cadModelList = this.util.getRelatedBusinessObjectsWithSimpleExpander(context,
								partBO, relationship, "to");
						if ((cadModelList != null) && (cadModelList.size() > 0)) {
							for (int j = 0; j < cadModelList.size(); j++) {
								cadModel = (BusinessObject)cadModelList.get(j);
								cadModel.open(context);
								String cadName = cadModel.getName();
								cadModel.close(context);
								for (int k = 0; k < cadChildIds.size(); k++) {
									String childObjId = (String) cadChildIds.get(k);
									cadModel = new BusinessObject(childObjId);
									cadModel.open(context);
					// Otherwise a part is matched through its Part Specification models: any model
					// whose name equals a CAD child's name, ignoring case, matches it. A part can
					// be added more than once, which removeAll handles fine.
					if(cadName.equalsIgnoreCase(cadModel.getName().trim())) {
										matchedPartIds.add(objectId);
						}
									cadModel.close(context);
								}
							}
						}
					}
				}
				// Only EBOM children with no matching CAD child are left, so the additional row is
				// added just for parts that no node in the tree represents.
				currChildIds.removeAll(matchedPartIds);
				for (int i = 0; i < currChildIds.size(); i++) {
					getNodesRow(context, (String) currChildIds.elementAt(i), parentNode, false, false, true, false, null);
				}

			} catch (Exception e) {
				this.logger.printStackTrace(e);
			}
		}

	}

	private void setEBOMSynchPageData(Context context) throws Exception {

		this.ebomSynchPageObject.setIntegrationName(this.integrationName);
		this.ebomSynchPageObject.setTabsList(this.ebomSynchPageHelper.getTabsList());
		this.ebomSynchPageObject.setTabsDataTable(this.ebomSynchPageHelper.getTabsDataTable(context,
				this.defaultCustomTable, this.ebomSynchPageObject.isGrayOutMsgRequired()));

		this.ebomSynchPageObject.sharedPartIdentityNodeIDsArray = this.sharedPartNameNodeIDsVectorTable;
		this.ebomSynchPageObject.isProgressiveLoadingEnabled =
				this.localConfigObject.isProgressiveLoadingEnabled(this.integrationName);

		this.ebomSynchPageObject.isExpandedSubComponent = this.globalConfigObject.isExpandedSubComponent();

		// Auto names and instance-to-family ids are kept in the session under these keys for later
		// steps to read.
		this.integSessionData.setSessionObjectByKey("MCAD_HASHTABLE_FOR_EBOM_AUTONAME", this.ebomSynchPageHelper.getBusIdAutoNameTable());
		this.integSessionData.setSessionObjectByKey("MCAD_HASHTABLE_FOR_EBOM_INSTID_FAMID",
				this.ebomSynchPageHelper.getInstIdFamIdTable());
	}

	/**
	 * This method creates a new node with given node ID
	 * and then sets this created node as a child of parent node.
	 *
	 * @param context          Context object
	 * @param busId            String representing node row
	 * @param parentNode       Parent tree node
	 * @param expandDependents whether the dependents of an existing part are expanded
	 * @param isExistingPart   whether the row is built for an existing part
	 * @param isAdditional     whether the row is built for an additional EBOM component
	 * @param forceExclude     whether the node is excluded from BOM
	 * @param extraValues      additional values for the node
	 * @return rowNode IEFEBOMSyncPageRow
	 * @throws Exception : Whenever unable to get data for this node
	 */
	private IEFTreeTableNode getNodesRow(Context context, String busId, IEFTreeTableNode parentNode,
										 boolean expandDependents,
										 boolean isExistingPart,
										 boolean isAdditional, boolean forceExclude, Hashtable extraValues)
			throws Exception {

		IEFTreeTableNode childObjectNode = new IEFTreeTableNode();
		Hashtable nodeMatrixData = null;
		String nodeData;

		if (isAdditional) {
			nodeMatrixData = getNodeMatrixDataForAdditionalEBOMComponent(context, busId);
			nodeMatrixData.put("EBOMRestricted", "false");

			// Every row gets a fresh id because the same business object can appear many times in
			// the tree; node data is shared by business id.
			String objectId = getUUID();
			nodeData = getNodeData(context, busId);
			String lock = (String) nodeMatrixData.get("LockStatus");

			childObjectNode = parentNode.addChild(this.ebomSynchPageObject, objectId, " ",
					nodeData, lock, false, "TopDown", extraValues);

		} else if (isExistingPart) {
			// Build existing part row
			nodeMatrixData = getNodeMatrixData(context, busId);

			String excludeFromBOM = (String) nodeMatrixData.
					get("ExcludeFromBOM");
			boolean exclude = false;

			if (forceExclude ||
							("".equals(excludeFromBOM) == false && "true".equalsIgnoreCase(excludeFromBOM))) {
				exclude = true;
			}

			String fsiurName = "false";
			String cadType = this.util.getAttributeForBO(context, busId, this.cadTypeAttrActualName);

			if (this.globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")) {
				String familyId = this.serverGeneralUtil.getTopLevelFamilyObjectForInstance(context, busId);
				// In "single" exposition mode the EBOM may be restricted by the other instances of the family
				String isFSIURNative = this.util.getAttributeForBO(context, familyId, MCADMxUtil.getActualNameForAEFData(context,
                        "attribute_IEF-EBOMExpositionMode"));
				ArrayList selectedInstances;
				if(null != isFSIURNative && "single".equalsIgnoreCase(isFSIURNative)){
					//pass the id retrieved above to get the instance list
					if(!this.famIDInstanceTable.containsKey(familyId)){
						selectedInstances = this.serverGeneralUtil.getFamilyStructureRecursively(context, new String[] {familyId}, new Hashtable(), null);
						this.famIDInstanceTable.put(familyId, selectedInstances);
						selectedInstances = serverGeneralUtil.getAlreadyEBOMSynchedInstanceList(context, selectedInstances,  confAttrAssignPartToMajor);
						selectedInstances.add(busId);
					}else {
						selectedInstances = (ArrayList) this.famIDInstanceTable.get(familyId);
						selectedInstances = serverGeneralUtil.getAlreadyEBOMSynchedInstanceList(context, selectedInstances,  confAttrAssignPartToMajor);
						if (0 == selectedInstances.size()) {
							selectedInstances.addAll((ArrayList)this.famIDInstanceTable.get(familyId));
						}else{
							selectedInstances.add(busId);
						}
					}
					// A restriction check is made only when at least two instances are involved;
					// with one it stays "false".
					if (selectedInstances.size() > 1){
						fsiurName = this.serverGeneralUtil.isEBOMRestrictedOnDesign(context, selectedInstances);
					}
				}
			}

			nodeMatrixData.put("EBOMRestricted", fsiurName);
			String objectId = getUUID();
			nodeData = getNodeData(context, busId);
			String lock = (String) nodeMatrixData.get("LockStatus");
			String nodeName = (String) this.cadIDNodeDataTable.get(nodeData);
			String actionStatus = (String) nodeMatrixData.
					get("ActionStatus");
			// A newly created part that is excluded from BOM does not change the parent's action
			// status; any other new or removed child does.
			if(!(exclude==true &&actionStatus.equals("New"))){
			updateParentActionStatus(nodeMatrixData,parentNode);
			}
						childObjectNode = parentNode.addChild(this.ebomSynchPageObject, objectId, nodeName,
					nodeData, lock, exclude, "TopDown", extraValues);
            keepSharedPartInTable(nodeData, objectId);

            if (expandDependents) {
                getDependentTableRows(context, busId, childObjectNode);
            }


		} else {
			// Build non-existing part row
			nodeMatrixData = getNodeMatrixDataForDeletedComponent(context, busId, parentNode.objectID);
			nodeMatrixData.put("EBOMRestricted", "false");

			String objectId = getUUID();
			nodeData = getNodeData(context, busId);
			String lock = (String) nodeMatrixData.get("LockStatus");
			String nodeName = (String) this.cadIDNodeDataTable.get(nodeData);

			// Rows for parts no longer present in the CAD structure get the " (EBOM) " suffix so
			// they stand out; blank names are left as they are.
			if (nodeName != null && !"".equals(nodeName.trim()))
				nodeName = nodeName + " (EBOM)" + " ";
			updateParentActionStatus(nodeMatrixData,parentNode);
			childObjectNode = parentNode.addChild(this.ebomSynchPageObject, objectId, nodeName, nodeData,
					lock, false, "TopDown", extraValues);
			childObjectNode.isDeletedCADNode = true;
			// A deleted component's EBOM children are always listed, without the cycle check used
			// for existing parts.
			getDependentTableRowsForDeletedComponent(context, busId, childObjectNode);
		}

		getExtendedNodeRow(childObjectNode, nodeData);

		this.util.logDebug("END [MCADEBOMSyncPageCreator.getNodesRow] for : " + busId);
		return childObjectNode;
	}

	/**
	 * This Method Gets all the attributes values for given Node
	 *
	 * @param context    Context object
	 * @param busId      String representing node row
	 * @return nodeMatrixData Hashtable
	 * @throws Exception : Whenever unable to get data for this node
	 */

	private Hashtable getNodeMatrixDataForAdditionalEBOMComponent(Context context, String busId) throws Exception {

		Hashtable nodeMatrixData = this.ebomSynchPageHelper.getNodeMatrixDataForAdditionalEBOMComponent(context, busId);

		this.busIDNodeMatrixDataTable.put(busId, nodeMatrixData);

		return nodeMatrixData;
	}


    /**
     * This Method allows building extended node if needed
     *
     * @param node   IEFTreeTableNode
     * @param nodeId node Id
     */
    protected void getExtendedNodeRow(IEFTreeTableNode node, String nodeId) {
        //blank
	}

	private void updateParentActionStatus(Hashtable nodeMatrixData,IEFTreeTableNode parentNode){
		String actionStatus = (String) nodeMatrixData.
					get("ActionStatus");
			// A parent that only needed an attribute update becomes a full update once a child is
			// added or removed. The root node has no objectID and is skipped.
			if ((actionStatus.equals("New") || actionStatus.equals("Remove")) && parentNode.objectID != null) {
				Hashtable valuesTable = (Hashtable) ((Hashtable) this.ebomSynchPageObject.
						getObjectNodeData(parentNode.objectID)).get("Values");
				String parentActionStatus = (String) valuesTable.get("ActionStatus");
                if (parentActionStatus.equals("AttributeUpdate")) {
                    valuesTable.put("ActionStatus", "FullUpdate");
                }
        	}
	}

	/**
	 * This method returns value of different attributes of this node.
	 *
	 * @param context Matrix context object
	 * @param busId   String representing node row.
	 * @return Hashtable containing values for different attributes of this node.
	 * @throws Exception Whenever unable to get data for this node
	 */
	private Hashtable getNodeMatrixDataForDeletedComponent(Context context, String busId, String parentObjectId) throws Exception {
		Hashtable nodeMatrixData = new Hashtable();
		if (this.busIDNodeMatrixDataTable.containsKey(busId)) {
			nodeMatrixData = (Hashtable) this.busIDNodeMatrixDataTable.get(busId);
		} else {
			nodeMatrixData = this.ebomSynchPageHelper.getNodeMatrixDataForDeletedComponent(context, busId, parentObjectId);
			this.busIDNodeMatrixDataTable.put(busId, nodeMatrixData);
		}

		return nodeMatrixData;
	}

	/**
	 * This method returns value of different attributes of this node.
	 *
	 * @param context Matrix context object
	 * @param busId   String representing node row.
	 * @return Hashtable containing values for different attributes of this node.
	 * @throws Exception Whenever unable to get data for this node
	 */
	private Hashtable getNodeMatrixData(Context context, String busId) throws Exception {
		Hashtable nodeMatrixData = null;

		if (this.busIDNodeMatrixDataTable.containsKey(busId)) {
			nodeMatrixData = (Hashtable) this.busIDNodeMatrixDataTable.get(busId);
		} else {
			nodeMatrixData = this.ebomSynchPageHelper.getNodeMatrixData(context, busId);

			this.busIDNodeMatrixDataTable.put(busId, nodeMatrixData);
		}

		return nodeMatrixData;
	}

	/**
	 * This method will return data for given node id
	 *
	 * @param context : Context object
	 * @param busId   : Business Object id
	 * @return nodeId
	 * @throws Exception
	 */
	private String getNodeData(Context context, String busId) throws Exception {
		// Use Part Object ID as a node ID
		String nodeId = busId;

		// Node data is built only once per business object id; later calls return the id and reuse
		// the stored name and values.
		if (!this.cadIDNodeDataTable.containsKey(nodeId)) {
			Hashtable nodeMatrixData = getNodeMatrixData(context, busId);
			String cadType = (String) nodeMatrixData.get("CADType");
			String partName = (String) nodeMatrixData.get("Name");
			String partRevision = (String) nodeMatrixData.get("Revision");
			String prefOrDefDesignTitle = (String) nodeMatrixData.get("Design");
			String objectId = (String) nodeMatrixData.get("BusinessObjectId");
			String partVersion = (String) nodeMatrixData.get("Version");
			String partDescription = (String) nodeMatrixData.get("Description");

			String autoName = (String) nodeMatrixData.get("EBOM");
			String actionStatus = (String) nodeMatrixData.
					get("ActionStatus");

			String partState = (String) nodeMatrixData.get("State");
			String partType = (String) nodeMatrixData.get("PartType");
			String partPolicy = (String) nodeMatrixData.get("Policy");
			String fsiurName = (String) nodeMatrixData.get("EBOMRestricted");
			String nodeName = partName;
			String instName ="";
			String famObjId = "";
			String isPROEInstanceGeneric = "false";
			String title = (String) nodeMatrixData.get("Title");
			String excludeFromBOM = (String) nodeMatrixData.get("ExcludeFromBOM");
			String alertIcon = ((String) nodeMatrixData.get("Alert"));


			if (title == null) {
				title = "";
			}

			if (this.globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")) {
				BusinessObject cadBO = new BusinessObject(busId);
				BusinessObject famObj = this.serverGeneralUtil.getFamilyObjectForInstance(context, cadBO);
				famObjId = famObj.getObjectId();

				String topLevelFamObjId = this.serverGeneralUtil.getTopLevelFamilyObjectForInstance(context, busId);
				BusinessObject famBO = new BusinessObject(topLevelFamObjId);

				famBO.open(context);
				String famName = famBO.getName();
				famBO.close(context);

				this.logger.logDebug("DEC-[MCADEBOMSyncPageCreator.getNodeData] familyName:"+ famName);

				instName = (String) serverGeneralUtil.getIndivisualInstanceName(partName,"",famName,"").get(0);
				if(this.integrationName.equalsIgnoreCase("MxPro")){
					}
				if(instName.equalsIgnoreCase(famName)){
					isPROEInstanceGeneric="true";
					}

				// Instance-like objects are shown as "instance(family)", for example
				// "bolt_m6(bolt)", and flagged as generic when the instance name equals the family
				// name.
				nodeName = instName + "(" + famName + ")";
			}

			Hashtable valueTable = new Hashtable(25);
			HashMap nlsMap = new HashMap();
			String languageName = this.integSessionData.getLanguageName();

			nlsMap.put("PartType",
					MCADMxUtil.getNLSName(context, "Type", partType, "", "", languageName));
			nlsMap.put("State",
					MCADMxUtil.getNLSName(context, "State", partState, "Policy", partPolicy, languageName));
			valueTable.put("NLSTABLEFORADMINTYPES", nlsMap);
			valueTable.put("ID", objectId);
			valueTable.put("Name", partName);
			valueTable.put("CADType", cadType);
			valueTable.put("Selected", "false");
			valueTable.put("Design", prefOrDefDesignTitle);
			valueTable.put("Revision", partRevision);
			valueTable.put("Version", partVersion);

            valueTable.put("InstanceName", instName);
			valueTable.put("FamilyID", famObjId);

			valueTable.put("IsPROEInstanceGeneric", isPROEInstanceGeneric);

			valueTable.put("EBOM", autoName);

 			valueTable.put("ActionStatus", actionStatus);
            valueTable.put("Description", partDescription);

            valueTable.put("State", partState);
            valueTable.put("PartType", partType);
            valueTable.put("Title", title);

			valueTable.put("ExcludeFromBOM", excludeFromBOM);
            valueTable.put("Alert", alertIcon);
			valueTable.put("isEBOMRestricted", fsiurName);

            valueTable.put("CustomTable",
                           (Vector) nodeMatrixData.get("CustomTable"));

			valueTable.put("CueClass","");
			//Fill cellTypes table
			Hashtable cellTypesTable = new Hashtable(9);
            cellTypesTable.put("Name", "Label");
            cellTypesTable.put("Title", "Label");
            cellTypesTable.put("Revision", "Label");
            cellTypesTable.put("Version", "Label");
            cellTypesTable.put("EBOM", "Label");
            cellTypesTable.put("Alert", "Label");
            cellTypesTable.put("ActionStatus", "Label");
            cellTypesTable.put("Description", "Label");
            cellTypesTable.put("State", "Label");
            cellTypesTable.put("PartType", "Label");
			Hashtable optionsTable = new Hashtable(5);

			Hashtable nodeData = new Hashtable(4);
			nodeData.put("Values", valueTable);
			nodeData.put("CellTypes", cellTypesTable);
			nodeData.put("Options", optionsTable);

			this.ebomSynchPageObject.addObjectNodeData(nodeId, nodeData);
			this.cadIDNodeDataTable.put(nodeId, nodeName);

			getExtendedNodeData(nodeMatrixData,busId,nodeId);

		}

		return nodeId;
	}

	/**
	 * This Method allows modfying node extended node data
	 *
	 * @param nodeMatrixData Hashtable
	 * @param busID          String
	 * @param nodeID         String
	 */
	protected void getExtendedNodeData(Hashtable nodeMatrixData,String busID,String nodeID){
		//blank
					}

	private void getDependentTableRows(Context context, String busId, IEFTreeTableNode childObjectNode) throws Exception {

		String objectId = null;
		Vector currentChildIds = new Vector();
		Vector currentchildIdsForEbom = new Vector();
		String relationshipAEFName = MCADMxUtil.getActualNameForAEFData(context, "relationship_EBOM");
		this.logger.logDebug("[MCADEBOMSynchPageCreator.getDependentTableRows] ObjectID :"+busId);
		BusinessObject partObject = null;
		BusinessObjectList resultList = new BusinessObjectList();
		BusinessObjectList partList1 = new BusinessObjectList();
		String exapndFSIUR = "true";


			if (!this.alreadyExpandedNodesInPath.contains(busId)) {

				partObject = new BusinessObject(busId);
				String cadTypeAttrActualName1 = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
				// Drawings and presentations are not navigated for related parts
				String cadType = this.util.getAttributeValue(context, partObject, cadTypeAttrActualName1);
				if (cadType != null && !"".equals(cadType) && !cadType.equalsIgnoreCase("drawing") &&
					!cadType.equalsIgnoreCase("presentation")) {
					resultList  = this.ebomSynchPageHelper.getRelatedPartsList(context,partObject);
					BusinessObjectItr resultListItr = new BusinessObjectItr(resultList);
					while (resultListItr.next()) {
						BusinessObject tempBO = (BusinessObject) resultListItr.obj();
						partList1 = this.util.getRelatedBusinessObjectsWithSimpleExpander(context,
								tempBO, relationshipAEFName,"to");
						BusinessObjectItr partList1Itr = new BusinessObjectItr(partList1);
						while (partList1Itr.next()) {
							BusinessObject tempBO1 = (BusinessObject) partList1Itr.obj();
							String objectId1 = tempBO1.getObjectId();
							this.parentNodeInfo.put(objectId1,busId);
						}
						// Parts reached through an EBOM relationship from a related part are
						// gathered together with the object they were found under, so they can be
						// added as extra rows under that object further down.
						this.childPartList.addAll(partList1);
					}

					// Check the part number setting and then decide how the EBOM structure is fetched
					if (resultList.isEmpty() == true && this.confAttrPartNumber.equalsIgnoreCase("CADMODELNAME")) {
						BusinessObject parentBusinessObject=null;
						if (null == childObjectNode.objectID ){
							parentBusinessObject = new BusinessObject(busId);
						}else{
							parentBusinessObject = new BusinessObject(childObjectNode.objectID);
						}
						parentBusinessObject.open(context);
						BusinessObject partObj = this.ebomSynchPageHelper.getEBOMPart(context, parentBusinessObject, this.ebomConfigObject, parentBusinessObject.getName());
						parentBusinessObject.close(context);
						// Components get a row but their EBOM children are never collected, so no
						// additional parts are added under them.
						if (!cadType.equalsIgnoreCase("component"))
							getEBOMStructure(context, partObj, parentBusinessObject, currentChildIds, childObjectNode);

					}
					// With AUTONAME numbering the part cannot be found by name, so the related
					// EBOM part is looked up through the server utility instead.
					if (resultList.isEmpty()== true && this.confAttrPartNumber.equalsIgnoreCase("AUTONAME")) {
						BusinessObject parentBusinessObject=null;
						if (null == childObjectNode.objectID ){
							parentBusinessObject = new BusinessObject(busId);
						}else{
							parentBusinessObject = new BusinessObject(childObjectNode.objectID);
						}

						String relatedEBOMPartId = this.serverGeneralUtil.getRelatedEBOMPart(context, busId, cadType, exapndFSIUR,this.ebomConfigObject, false);

						if (relatedEBOMPartId != null && !"".equals(relatedEBOMPartId)) {
							BusinessObject ebomPartObject = new BusinessObject(relatedEBOMPartId);
							if(!cadType.equalsIgnoreCase("component")){
								getEBOMStructure(context, ebomPartObject, parentBusinessObject, currentChildIds, childObjectNode);
							}
						}
					}
					BusinessObjectList resultList1 = this.ebomSynchPageHelper.getRelatedPartsList(context, partObject);
					BusinessObjectItr resultListItr1 = new BusinessObjectItr(resultList1);
					while (resultListItr1.next()) {
						BusinessObject tempBO = (BusinessObject) resultListItr1.obj();
						objectId = tempBO.getObjectId();
						// A copy is iterated because entries are removed from childPartList inside
						// the loop; any part that is itself directly related to this object is
						// removed here so it is not added a second time as an extra row.
						Object[] tempChildPartList = this.childPartList.toArray();
						int tempChildPartListSize = tempChildPartList.length;
						for (int j = 0; j < tempChildPartListSize; j++) {
							BusinessObject tempBO1 = (BusinessObject) tempChildPartList[j];
							String objectId1 = tempBO1.getObjectId();
							if (objectId1.equalsIgnoreCase(objectId)) {
								this.childPartList.remove(tempBO1);
								partList1.remove(tempBO1);
							}
						}
					}
				}

				String relIds = this.getChildRelationshipIDsForAssembly(context, busId, "", "");
				StringTokenizer strTok1 = new StringTokenizer(relIds, "\n");
				Hashtable relsInfoTable = new Hashtable();
				Vector externalRefInstanceList = new Vector();

				// Put all the relationshipIds in Table, keyed by relationship id.
                while (strTok1.hasMoreTokens()) {
                    Vector currentChildInfo = new Vector(10);
                    // Each line is "|" separated with at least five tokens; the first four go into
                    // the child info in order, so element 1 is the relationship name and element 3
                    // the id of the object at the other end, and the fifth is the relationship id
                    // used as the key.
                    Enumeration eTokens = MCADUtil.getTokensFromString(strTok1.nextToken(), "|");
                    currentChildInfo.addElement(eTokens.nextElement());
                    String childName = (String) eTokens.nextElement();
                    // Relatioship name
                    currentChildInfo.addElement(childName);
                    currentChildInfo.addElement(eTokens.nextElement());
                    String childBusId = (String) eTokens.nextElement();
					// Object Id at other end
                    currentChildInfo.addElement(childBusId);

					currentchildIdsForEbom.add(childBusId);

					if (this.globalConfigObject.isRelationshipOfClass(childName,
                                                                      "ExternalRefereneLike")) {
						externalRefInstanceList.addElement(childBusId);
					}

                    String relId = (String) eTokens.nextElement();
                    // Optional sixth and seventh tokens are padded with "" and "false" so that
                    // every child info always has six elements and elementAt(5) cannot fail.
                    if (eTokens.hasMoreElements()) {
                        currentChildInfo.addElement(eTokens.nextElement());
                        } else {
                        currentChildInfo.addElement("");
                    }
                    if (eTokens.hasMoreElements()) {
                        currentChildInfo.addElement((String) eTokens.nextElement());
                        } else {
                        currentChildInfo.addElement("false");
                }
                    // Keying by relationship id keeps two relationships to the same child as two
                    // separate rows.
                    relsInfoTable.put(relId, currentChildInfo);
            }
                    // Resolve conflict among external referenced parts and original parts.
            this.cadStructureTable.put(busId, currentchildIdsForEbom);
            this.serverGeneralUtil.storeConflictingParentIDs(context, busId, externalRefInstanceList, this.extrenalRefParentRevIDsCurrIDTable);
					this.serverGeneralUtil.resolveExternalRefConflict(context, relsInfoTable, externalRefInstanceList,
                    		this.alreadyExpandedNodesInPath, null);

					//It is a extended function to get any more information associated with Child.
					getDependentTableRowsExtended(context,busId,relsInfoTable);

					Enumeration eChildInfoTable = relsInfoTable.keys();
					Vector currChildInfo;
					String relName;
					String nodeObjId;
					String externalRefParentRevId;
					String exRefAndObjInfo;
					 boolean excludeFromBOM = false;
					boolean localExpandFlag = true;

                while (eChildInfoTable.hasMoreElements()) {

                	currChildInfo = (Vector) relsInfoTable.get((String) eChildInfoTable.nextElement());

									nodeObjId = (String) currChildInfo.elementAt(3);
									relName = (String) currChildInfo.elementAt(1);
									exRefAndObjInfo = (String) currChildInfo.elementAt(5);
									// The sixth element holds the exclude-from-BOM value, or
									// "false" when the relationship line had no such token.
									excludeFromBOM = Boolean.parseBoolean(exRefAndObjInfo);
									// Nodes excluded from BOM are not expanded
									localExpandFlag = !excludeFromBOM;

                    // Get the associated ext-ref revision from the list of conflicted ids after the conflict resolution.
					externalRefParentRevId = (String) this.extrenalRefParentRevIDsCurrIDTable.get(nodeObjId);
									// After conflict resolution an external reference may point to
									// another revision than the one in the relationship; that
									// revision replaces the child id for this row.
									if (externalRefParentRevId != null) {
						nodeObjId = externalRefParentRevId;
							}
					// The parent is in the path set only while this one child is built, so a child
					// that leads back to an object already being expanded is shown but not
					// expanded again, which stops endless recursion on cyclic structures.
					this.alreadyExpandedNodesInPath.add(busId);
					Hashtable addnlValuesTable = new Hashtable();
					addnlValuesTable.put("Name", relName);
					this.getNodesRow(context, nodeObjId, childObjectNode, localExpandFlag, true, false, excludeFromBOM, addnlValuesTable);
					// Removing it again lets the same object be expanded normally when it turns up
					// on a different branch.
					this.alreadyExpandedNodesInPath.remove(busId);
								}
				// Only entries whose recorded parent is this object are consumed; the rest stay
				// for the ancestor or sibling that found them.
				if (!this.childPartList.isEmpty()) {
					Object[] childPartListArray = this.childPartList.toArray();
					int childPartListArraySize = childPartListArray.length;
					for(int j=0; j<childPartListArraySize; j++) {

						BusinessObject tempBO = (BusinessObject)childPartListArray[j];
						objectId = tempBO.getObjectId();
						String parentOid = (String) this.parentNodeInfo.get(objectId);

						if(busId.trim().equalsIgnoreCase(parentOid)) {
							getNodesRow(context, objectId, childObjectNode, false, false, false, false,null);
							this.childPartList.remove(tempBO);
						}
				}
				}
                this.logger.logDebug("[MCADEBOMSynchPageCreator.getDependentTableRows] End of the method");
            } // End of Previously Expanded Optimization
					}

    protected void getDependentTableRowsExtended(Context context, String busId, Hashtable relsInfoTable) {
        //blank
    }

	private void getEBOMStructure(Context context, BusinessObject partObject, BusinessObject parentBusinessObject,
								  Vector currentChildIds,
								  IEFTreeTableNode childObjectNode) {

		BusinessObjectList businessObjectList = new BusinessObjectList();
		String relName = "";

		try {
			String relationshipAEFName = MCADMxUtil.getActualNameForAEFData(context, "relationship_EBOM");
			businessObjectList = (BusinessObjectList)this.util.
					getRelatedBusinessObjectsWithSimpleExpander(context, partObject, relationshipAEFName, "to");

			BusinessObjectItr businessObjectItr1 = new BusinessObjectItr(businessObjectList);
			while (businessObjectItr1.next()) {
				BusinessObject tempBO1 = (BusinessObject) businessObjectItr1.obj();
				String objectId1 = tempBO1.getObjectId();
				currentChildIds.add(objectId1);
			}
			// The ids are keyed by the node's own object id and the tree node is stored next to
			// them; getAdditionalRowsIfExists walks these two tables after the whole tree is
			// built.
			this.ebomStructureTable.put(parentBusinessObject.getObjectId(), currentChildIds);
			this.parentIDNodeTable.put(parentBusinessObject.getObjectId(), childObjectNode);
		} catch (Exception e) {
			logger.printStackTrace(e);
		}
	}

	private	void getDependentTableRowsForDeletedComponent(Context context, String busId,
														 IEFTreeTableNode childObjectNode) throws Exception {

		String objectId = null;
		BusinessObject partObject = null;

		partObject = new BusinessObject(busId);
		this.logger.logDebug("START [MCADEBOMSyncPageCreator.getDependentTableRowsForDeletedComponent] : " + busId);

				String relamName = MCADMxUtil.getActualNameForAEFData(context,"relationship_EBOM");
				BusinessObjectList currdependentIds = new BusinessObjectList();
				BusinessObject currdependentId = new BusinessObject();

				currdependentIds = this.util.getRelatedBusinessObjectsWithSimpleExpander(context, partObject, relamName,
					"to");

				BusinessObjectItr currdependentIdsItr = new BusinessObjectItr(currdependentIds);

				while (currdependentIdsItr.next()) {
					currdependentId = (BusinessObject) currdependentIdsItr.obj();
						objectId = currdependentId.getObjectId();
					this.parentNodeInfo.put(objectId,busId);
					getNodesRow(context, objectId, childObjectNode, false, false, false, false,null);

				}
		this.logger.logDebug("END [MCADEBOMSyncPageCreator.getDependentTableRowsForDeletedComponent] : " + busId);
	}

	private String getChildRelationshipIDsForAssembly(Context context, String objectId, String direction,
													  String relationshipPattern) throws MCADException,
			MatrixException {

		String childRelIds = "";
		String key = objectId;

		// Get already calculated value from prefetchCache
		childRelIds = (String) this.busIDDependentRelIDsTable.get(key);

		// If not found in cache, get the value from server general util
		if (childRelIds == null) {
			Vector childAttrVector = new Vector(1);
			childAttrVector.addElement(this.childInstanceAttrActualName);
			childAttrVector.addElement(this.excludeFromBOMAttrActualName);
			Hashtable navFilterTable = getRelsAndEnds(objectId, context);

			childRelIds = this.serverGeneralUtil.getFirstLevelChildAndRelIdsForCheckout(context, objectId, true,
					navFilterTable,
					null, direction, relationshipPattern, true, childAttrVector);

			// Store the value and relIds for nodeId in map.
			this.busIDDependentRelIDsTable.put(key, childRelIds);
		}
		return childRelIds;
	}

	private Hashtable getRelsAndEnds(String busId, Context context) throws MatrixException {

		Hashtable relsAndEndsForCADModel = new Hashtable();
			relsAndEndsForCADModel = new Hashtable(this.relsAndEndsForCADModel);
		// The returned table is a copy of the shared relsAndEndsForCADModel field, so putAll adds
		// the drawing relationships only for the drawing-like root; later lookups for other
		// objects use the CAD model relationships alone.
		if (busId.equals(this.ebomSynchPageObject.rootBusID) && isRootIDDrawingLike) {
			relsAndEndsForCADModel.putAll(this.relsAndEndsForCADDrawing);
		}

		return relsAndEndsForCADModel;
	}



	/**
	 * Each name key's value will be a Vector of node IDs which have same name
	 */
	private void keepSharedPartInTable(String partNameInString, String nodeID) {

		// Every node id for an existing part is recorded under its business id; entries with two
		// or more ids mark the same part shown in several places.
		if (this.sharedPartNameNodeIDsVectorTable.containsKey(partNameInString) == false) {
			Vector nodeIDsVector = new Vector();
			nodeIDsVector.addElement(nodeID);
			this.sharedPartNameNodeIDsVectorTable.put(partNameInString, nodeIDsVector);
		} else {
			Vector nodeIDsVector = (Vector) this.sharedPartNameNodeIDsVectorTable.get(partNameInString);
			nodeIDsVector.addElement(nodeID);
		}
	}


	private Hashtable getRelsAndEndsForCADModel(Context context) throws MatrixException, MCADException {

		Vector vectCADModelRelDetails = this.ebomConfigObject.
				getAttributeAsVector(IEFEBOMConfigObject.ATTR_REL_DETAILS_TO_NAVIGATE, "\n");

		int n = vectCADModelRelDetails.size();
		String strRelName = "";
		String strDir = "";
		String tempDetail = "";
		Hashtable relsAndEnds = new Hashtable();

		for (int i = 0; i < n; i++) {
			tempDetail = (String) vectCADModelRelDetails.
					elementAt(i);
			StringTokenizer stRelDetail = new StringTokenizer(tempDetail, ",");
			strRelName = "";
			strDir = "";
			if (stRelDetail.hasMoreTokens())
				strRelName = (String) stRelDetail.nextToken();
			if (stRelDetail.hasMoreTokens())
				strDir = (String) stRelDetail.nextToken();
			// If the relationship in the atrribute is defined to be navigated
			// "from" side,
			// it should be navigated in "to" direction
			if (strDir.equals("from")) {
				// The configured side is the end the object sits on, so navigation runs the other
				// way: "Rel,from" is expanded "to", and any other or missing side, including an
				// empty one, is expanded "from".
				relsAndEnds.put(strRelName, "to");
			} else {
				// If the relationship in the atrribute is defined to be
				// navigated "to" side,
				// it should be navigated in "from" direction
				relsAndEnds.put(strRelName, "from");
			}
		}

		return relsAndEnds;
	}

	private Hashtable getRelsAndEndsForCADDrawing(Context context) throws MatrixException, MCADException {

		Hashtable relsAndEnds = new Hashtable();

		BusinessObject rootObject = new BusinessObject(this.ebomSynchPageObject.rootBusID);
		rootObject.open(context);
		String rootType = rootObject.getTypeName();
		String subType = null;
		subType = this.util.getCorrespondingType(context, rootType);
		rootObject.close(context);

		Hashtable drawingRelHashTable = this.ebomConfigObject.
				getAttributeAsHashtable(IEFEBOMConfigObject.ATTR_DRAWING_RELATION_INFO,
										"\n", "|");

		if (((subType != null) &&
			 (drawingRelHashTable.containsKey(subType))) || (drawingRelHashTable.containsKey(rootType))) {
			this.isRootIDDrawingLike = true;

			// The subtype is used only when the table has no entry for the actual root type; an
			// entry for the root type itself always wins.
			if ((subType != null) &&
				(drawingRelHashTable.containsKey(subType)) &&
				(drawingRelHashTable.containsKey(rootType) == false)) {
				rootType = subType;
			}

			String detail = (String) drawingRelHashTable.get(rootType);
			// The entry must hold at least a relationship name and a side separated by a comma;
			// with fewer tokens nextElement throws NoSuchElementException and the whole build
			// fails.
			StringTokenizer tokens = new StringTokenizer(detail, ",");
			String cadModelRelName = (String) tokens.nextElement();
			String cadModelRelSide = (String) tokens.nextElement();

			// Same inversion as for CAD models: a drawing relationship stored as "Rel,from" is
			// navigated "to", anything else "from".
			if (cadModelRelSide.equals("from")) {
				relsAndEnds.put(cadModelRelName, "to");
			} else {
				relsAndEnds.put(cadModelRelName, "from");
				}
			}

		return relsAndEnds;
	}

}
