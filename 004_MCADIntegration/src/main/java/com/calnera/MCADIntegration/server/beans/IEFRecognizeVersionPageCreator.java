/*
 * Builds the data for a version recognition page from a checkout XML packet, or updates matrix
 * data for nodes the user has already recognized, running as a bean thread whose run method picks
 * the mode set by the constructor that was used. In page mode, buildData first indexes
 * relationship nodes, cadobject nodes and stored assembly structure nodes into tables. It then
 * walks the active structure depth-first, adding one tree table node per occurrence and caching
 * per-cadid node data fetched through IEFRecognizeVersionPageHelper. Instances are expanded
 * top-down through their family structure and bottom-up toward their family, and the walk fills
 * the shared part, family and unrecognized node tables that generatePageData then copies onto the
 * IEFRecognizeVersionPage. All of these tables are instance state filled during a single run, so
 * the indexing steps must finish before the walk starts.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.ui.IEFRecognizeVersionPage;
import com.calnera.MCADIntegration.ui.IEFTreeTableNode;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.rmi.server.UID;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * Results are handed back through the inherited serverResponse, isCompleted, isSuccessful and
 * errorMessage fields, which run sets only after all work has finished or failed.
 */
public class IEFRecognizeVersionPageCreator extends MCADBeanThread
{
	private MCADServerLogger logger = null;
	private MCADLocalConfigObject localConfigObject = null;
	private MCADGlobalConfigObject globalConfigObject = null;
	private MCADSessionDataManager sessionDataManager = null;
	private MCADIntegrationSessionData integSessionData = null;
	private IEFRecognizeVersionPageHelper recognizeVersionPageHelper = null;
	/**
	 * Only the page constructor sets this packet, and only buildData reads it, so it stays null in
	 * update mode.
	 */
	private ParsedXML xmlDocument = null;
	private ParsedXML structure = null;
	/**
	 * Update-mode input: element 0 maps each root cadid to its dependent nodes and element 1 holds
	 * the recognized node data; run appends one more table and returns this same vector as its
	 * response.
	 */
	private Vector unrecognizedNodesData = null;
	private IEFRecognizeVersionPage recognizeVersionPageObject = null;
	private MCADMxUtil util = null;
	private MCADServerGeneralUtil serverGeneralUtil = null;
	private IEFConfigUIUtil configUIUtil = null;
	private Hashtable structSubAssembliesCadIDNodesTable = new Hashtable();
	/**
	 * Maps a cadid to its node under cadobjectlist; every read of a cad object's type, name or
	 * modified flag in the tree walk goes through this table.
	 */
	private Hashtable cadIDCadObjectsTable = new Hashtable();
	/**
	 * Maps a cadid to an assembly occurrence whose relationship has structure view "store";
	 * getAssemblyStructureNode uses it to replace or extend other occurrences of that assembly.
	 */
	private Hashtable cadIDAssemblyStructCadObjectsTable = new Hashtable();
	/**
	 * Maps a relationship rid to its relationship node; it must be filled before the structure
	 * tables are built and before the tree walk, which both dereference its entries.
	 */
	private Hashtable relIDRelationshipObjectsTable = new Hashtable();
	/**
	 * Caches the raw matrix data from the helper, one entry per cadid; a present key also means
	 * the node data was already registered with the page.
	 */
	private Hashtable cadIDNodeDataTable = new Hashtable();
	/**
	 * Under attribute based configurations, maps a family cadid to the one matrix data table that
	 * the family and all its instances share.
	 */
	private Hashtable familyCadIDNodeMatrixDataTable = new Hashtable();
	private Hashtable familyNameFamilyNodeNameTable = new Hashtable();
    /**
     * Maps a cadid to the node ids of every tree node showing that object, so a list longer than
     * one marks a part shared in several places.
     */
    private Hashtable sharedPartNameNodeIDsVectorTable = new Hashtable();
    /**
     * Maps a family name to the node ids of the family node and of every instance node of that
     * family.
     */
    private Hashtable familyNameNameNodeIDsVectorTable = new Hashtable();
    /**
     * Maps a family name to the distinct display names of its instance nodes.
     */
    private Hashtable familyNameNameNodeIDsVectorTableNotShared = new Hashtable();
	/**
	 * Maps a family cadid to its top-level node in the family section of the structure; instance
	 * and family expansion both start from it.
	 */
	private Hashtable familyIDFamilyStructNodeTable = new Hashtable();
	/**
	 * Maps a child cadid to the cadid it sits under in family or instance structure; it is handed
	 * to the page without conversion.
	 */
	private Hashtable instanceIDParentInstanceIDTable = new Hashtable();
	/**
	 * Maps tree node ids to their parent node ids while traversal stays inside one unrecognized
	 * subtree; populateUnrecognizedNodesList clears it when traversal leaves that subtree.
	 */
	private Hashtable unrecognizedNodesMappingTable = new Hashtable();
	/**
	 * Holds the cadids of the topmost unrecognized objects in traversal order, using the family
	 * cadid in place of an instance's own cadid.
	 */
	private Vector unrecognizedNodesVector = new Vector();
	/**
	 * Family cadids already expanded bottom-up; it is never cleared during a run, so the siblings
	 * under a family are added only at that family's first bottom-up occurrence.
	 */
	private Vector expandedFamilyIDsVector = new Vector();
	/**
	 * Cadids currently on the recursion path of addTreeTableNodesForXMLNode; this stops a
	 * structure that contains itself from recursing without end.
	 */
	private HashSet alreadyExpandedNodesInPath = new HashSet();
	/**
	 * Maps a cadid to the latest tree node that was expanded for it; replicated nodes copy their
	 * child flag and reference id from here.
	 */
	private Hashtable expandedCadObjTreeTableNodesTable = new Hashtable();
	private Context contextForRun = null;
	private boolean isConfigUIEnabled = false;
	/**
	 * Default custom table name for the "RecognizeVersion" page, resolved in both constructors and
	 * passed on when the tab data is built.
	 */
	public String defaultCustomTable = "";
	private boolean isPageCreation = true;
	/**
	 * Compared case-insensitively with "true"; the update constructor overwrites the default.
	 */
	private String applyRecogProgramRecursively = "false";
	/**
	 * The same table instance is passed to every helper getNodeMatrixData call made during one
	 * run.
	 */
	private Hashtable workingSetInfo = new Hashtable();
	private boolean isAutoRecognitionEnabled = false;
	/**
	 * When false, getNodeMatrixData takes an instance's business type, name and revision from the
	 * matching entry in its family's instance list.
	 */
	private boolean processInactiveInstance = false;
	/**
	 * When false, a cad object that was already expanded with children appears again only as a
	 * replicated reference and is not walked a second time.
	 */
	private boolean expandAllSharedDesigns = true;
	
	
	/**
	 * Page mode: stores the packet and context and resolves the default custom table; no structure
	 * or database work happens until run.
	 */
	public IEFRecognizeVersionPageCreator(
		Context context,
		MCADIntegrationSessionData integSessionData,
		String integrationName,
		ParsedXML xmlDoc
	) throws Exception {
	    this.integSessionData = integSessionData;
	    this.integrationName = integrationName;
		logger = integSessionData.getLogger();
		util = new MCADMxUtil(context, logger,integSessionData.getResourceBundle(), integSessionData.getGlobalCache());

		configUIUtil = new IEFConfigUIUtil(context,integSessionData,integrationName);
		
		xmlDocument = xmlDoc;
		this.defaultCustomTable= configUIUtil.getDefaultCustomTableName(integrationName, "RecognizeVersion",integSessionData);
		isPageCreation = true;
		contextForRun = context;
	}
	
	/**
	 * Update mode: stores the nodes data vector and the recursive flag; run will update matrix
	 * data instead of building a page.
	 */
	public IEFRecognizeVersionPageCreator(
		Context context,
		MCADIntegrationSessionData integSessionData,
		String integrationName,
		Vector unrecognizedNodesData,
		String applyProgramRecursively
	)throws Exception
	{
	    this.integSessionData = integSessionData;
	    this.integrationName = integrationName;
    	logger = integSessionData.getLogger();
    	util = new MCADMxUtil(context, logger,integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
		
    	configUIUtil = new IEFConfigUIUtil(context,integSessionData,integrationName);
		
    	this.unrecognizedNodesData = unrecognizedNodesData;
		this.defaultCustomTable= configUIUtil.getDefaultCustomTableName(integrationName, "RecognizeVersion",integSessionData);
		applyRecogProgramRecursively = applyProgramRecursively;
		isPageCreation = false;
		contextForRun = context;
	}
	
	/**
	 * Wraps all work in a read-only transaction on the stored context, loads the global and local
	 * configuration for the integration, builds the helpers that need them, and then runs the
	 * chosen mode.
	 */
	public void run() {
	    try {
	        util.startReadOnlyTransaction(contextForRun);

	    	integSessionData.getSessionData();
	    
	        globalConfigObject =  integSessionData.getGlobalConfigObject(integrationName,contextForRun);
	    
    		if(globalConfigObject == null) {
	       		String errorMessage = "[IEFRecognizeVersionPageCreator.IEFRecognizeVersionPageCreator] Failed to get Global Config Object";
        		logger.log(errorMessage,MCADLogger.ERROR);
    		}
	    	isConfigUIEnabled = globalConfigObject.isConfigUIEnabled();

	    	localConfigObject = integSessionData.getLocalConfigObject();
    		if(localConfigObject == null) {
	       		String errorMessage = "[IEFRecognizeVersionPageCreator.IEFRecognizeVersionPageCreator] Failed to get Local Config Object";
        		logger.log(errorMessage,MCADLogger.ERROR);
    		}
    		isAutoRecognitionEnabled = globalConfigObject.isAutoRecognitionEnable();
    		// The inactive instance and shared design flags are read per integration from the
    		// local configuration and change how the walk below behaves.
    		processInactiveInstance = localConfigObject.isProcessInactiveInstancesEnabled(integrationName);
    		expandAllSharedDesigns = localConfigObject.isExpandAllSharedDesignsEnabled(integrationName);
    		// These helpers are built only after the configuration objects are set, because the
    		// tree building code calls into them and the configuration together.
    		serverGeneralUtil = new MCADServerGeneralUtil(contextForRun, integSessionData, integrationName);
    		sessionDataManager = new MCADSessionDataManager(contextForRun, integSessionData, integrationName);
    		recognizeVersionPageHelper = new IEFRecognizeVersionPageHelper(contextForRun, integSessionData, integrationName);
        
    		// The page object must exist before buildData, since tree nodes and node data are
    		// added to it throughout the walk.
    		if(isPageCreation) {
    		    recognizeVersionPageObject = new IEFRecognizeVersionPage();
    		    buildData(contextForRun);
    		    this.serverResponse = recognizeVersionPageObject;
    		} else {
    		    updateRecognizedNodesMatrixData(contextForRun);
    		    this.serverResponse = unrecognizedNodesData;
    		}
	        // The commit comes only after serverResponse is set, so a failure in either mode goes
	        // to the abort path below.
	        util.commitReadOnlyTransaction(contextForRun);
	        isCompleted = true;
	        isSuccessful = true;
    	
	    } catch(Throwable t) {
	        // Any Throwable, including errors from the helpers or from a cancel, is logged, the
	        // transaction is aborted and the thread ends with isSuccessful set to false and the
	        // message kept in errorMessage.
	        logger.log("[IEFRecognizeVersionPageCreator.run] Failed while creating recognizeversion page content. Error :"+t.getMessage(),MCADLogger.ERROR);
	        util.abortReadOnlyTransaction(contextForRun);
	        errorMessage = t.getMessage();
	        isCompleted = true;
	        isSuccessful = false;
	        logger.printStackTrace(t);
    	}
	}
    
    /**
    * builds data to represent in the page
    */
   private void buildData(Context context) throws Exception
   {
       // The order is required: structure indexing reads the relationship table and the cadobject
       // table, and generatePageData walks the structure node using all three.
       relIDRelationshipObjectsTable = getRelationshipObjectsTable(xmlDocument);
       structure = getStructureNode(xmlDocument );
       populateCadObjectsTable(xmlDocument );
       populateAssemblyStructCadObjectsTable(xmlDocument);
       // Builds the tree and then fills the page's tables; the page stays in
       // recognizeVersionPageObject for run to return.
       generatePageData(context);
       logger.log("[IEFRecognizeVersionPageCreator.buildData] RecognizeVersion Page has been created successfully",MCADLogger.DEBUG);
   }
   
   /**
    * Element 0 of unrecognizedNodesData maps root cadids to their dependent node lists and element
    * 1 holds the recognized data table; each root is updated first, then its dependents, and the
    * helper's family/instance table is appended as the next element.
    */
   private void updateRecognizedNodesMatrixData(Context context) throws Exception {
	
	   logger.logDebug("[IEFRecognizeVersionPageCreator:updateRecognizedNodesMatrixData] Start");
	   
	   Hashtable unrecognizedRootNodesMap = (Hashtable) unrecognizedNodesData.elementAt(0);
	   logger.log("[IEFRecognizeVersionPageCreator.updateRecognizedNodesMatrixData]Recognized root nodes count :"+unrecognizedRootNodesMap.size(),MCADLogger.DEBUG);
	   Hashtable recognizedNodesTable = (Hashtable) unrecognizedNodesData.elementAt(1);
	   logger.log("[IEFRecognizeVersionPageCreator.updateRecognizedNodesMatrixData]Recognized nodes count :"+  recognizedNodesTable.size() ,MCADLogger.DEBUG);
	   
	   recognizeVersionPageHelper = new IEFRecognizeVersionPageHelper(context, integSessionData, integrationName);
	   // The returned map is passed unchanged to every updateDependentNodesMatrixData call below.
	   Hashtable cadTypeNameAndCadIDMap = recognizeVersionPageHelper.preprocessRecognizedNodesDataTable(recognizedNodesTable); 
	    
	   logger.logDebug("[IEFRecognizeVersionPageCreator:updateRecognizedNodesMatrixData] preprocessRecognizedNodesDataTable is done");
	   
	   Enumeration rootNodeIDs = unrecognizedRootNodesMap.keys();
	   while(rootNodeIDs.hasMoreElements()) {
		   
		   String rootNodeID = (String) rootNodeIDs.nextElement();
		   // The root's recognized data is looked up by the same key used in the root map, so both
		   // tables must share the same cadid keys.
		   Hashtable recognizedRootNodeData =  (Hashtable) recognizedNodesTable.get(rootNodeID);
		   Vector dependentNodesList =(Vector) unrecognizedRootNodesMap.get(rootNodeID);  
		   logger.logDebug("[IEFRecognizeVersionPageCreator:updateRecognizedNodesMatrixData] Processing root node : CADID = "+rootNodeID );
		   
		   recognizeVersionPageHelper.getUpdatedRecognizedNodeMatrixData(context, recognizedRootNodeData, applyRecogProgramRecursively);
		   logger.logDebug("[IEFRecognizeVersionPageCreator:updateRecognizedNodesMatrixData] First Root node is recognized. And going to recognize the dependent nodes:" );
		   if(dependentNodesList != null) {
			   // Dependents follow the stored version unless the recursive flag is "true", in
			   // which case they follow the latest version.
			   String recognitionType = "AsStored";
			   if(applyRecogProgramRecursively.equalsIgnoreCase("true"))
				   recognitionType = "Latest";
			   recognizeVersionPageHelper.updateDependentNodesMatrixData(context, dependentNodesList, recognizedRootNodeData,cadTypeNameAndCadIDMap, recognizedNodesTable,recognitionType, applyRecogProgramRecursively );
		   }
		   logger.logDebug("[IEFRecognizeVersionPageCreator:updateRecognizedNodesMatrixData] Processing of root node : CADID = "+rootNodeID +" is done");	
	   }
	   Hashtable familyNameInstanceNameListTable = recognizeVersionPageHelper.getFamilyNameInstanceListTable();
	   // The caller reads this table from the returned vector; with the usual two input elements
	   // it lands at index 2.
	   unrecognizedNodesData.addElement(familyNameInstanceNameListTable);
	   logger.logDebug("[IEFRecognizeVersionPageCreator:updateRecognizedNodesMatrixData] End");
   }
   
   /**
    * Creates the page's root node and adds each top-level occurrence of the active structure, with
    * modified objects first, sending each one to the instance, family or plain handler according
    * to its CAD type class.
    */
   private void getNodesAdditionRoutines(Context context)
           throws MCADException {
   
       IEFTreeTableNode rootTreeTableNode =  recognizeVersionPageObject.createRootNode();
       
       ParsedXML activeStructNode = structure.getChildByName("active");
       
       Enumeration childElements = activeStructNode.elements();
       // getChildrenSortByModified also merges repeated cadids when sub-components are not
       // expanded, so the loop can see fewer nodes than the XML holds.
       Vector childNodes = getChildrenSortByModified(childElements);
       
       for(int i=0; i<childNodes.size(); i++) {
    	   
    	   ParsedXML childNode = (ParsedXML)childNodes.elementAt(i);
    	   String cadID = childNode.getAttribute("cadid");
           ParsedXML cadNode = getXMLNodeFromCADObjectsTable(cadID);
           cadNode.getAttribute("modified");
           if(cadNode == null || !cadNode.getName().equals("cadobject")) {
               String errorMessage = "[IEFRecognizeVersionPageCreator.getNodesAdditionRoutines] Failed to get ParsedXML node from cadobjectlist. Corrupt XML packet.";
               logger.log(errorMessage,MCADLogger.ERROR);
           }
           String familyID = childNode.getAttribute("familyid");
           String childCadType = cadNode.getAttribute("type");
           
           // An instance-like object is treated as an instance only when its structure node
           // carries a familyid; otherwise family-like types get family handling and all others
           // plain handling with no family.
           if(familyID != null &&
               globalConfigObject.isTypeOfClass(childCadType, "TYPE_INSTANCE_LIKE")){
        	   addTreeTableNodesForXMLInstanceNode(context, childNode, cadNode, rootTreeTableNode);
           } else if(globalConfigObject.isTypeOfClass(childCadType, "TYPE_FAMILY_LIKE")){
               addTreeTableNodesForXMLFamilyNode(context, childNode, cadNode, rootTreeTableNode);
           } else {
                addTreeTableNodesForXMLNode(context, childNode, cadNode, null, rootTreeTableNode);
           }              
       }
	}
   
   /**
    * Adds one tree node for a structure occurrence, then expands its structure children
    * depth-first unless it is a repeat of an object already expanded or an ancestor on the current
    * path.
    */
   private void addTreeTableNodesForXMLNode(Context context, ParsedXML structNode, ParsedXML cadObjectNode, ParsedXML familyCadObjectNode, IEFTreeTableNode parentNode)
   		throws MCADException {   	
       logger.log("[IEFRecognizeVersionPageCreator.addTreeTableNodesForXMLNode] Parsed XML Node is:"+cadObjectNode.getXmlString(),MCADLogger.DEBUG);
       // The node is created before the expansion decision, so every occurrence appears in the
       // tree even when its children are not walked.
       IEFTreeTableNode treeTableNode = getTreeTableNode(context, cadObjectNode, structNode, familyCadObjectNode, parentNode, "TopDown");
       String cadID = cadObjectNode.getAttribute("cadid");
       String cadType = cadObjectNode.getAttribute("type");
       // A repeat is detected only when shared designs are not all expanded and the earlier node
       // actually has children.
       if(!expandAllSharedDesigns && isCadObjectAlreadyExpanded(cadID)) {
    	   addReplicatedNodeID(treeTableNode);
       } else {
    		   
    	   // Recording this node before walking its children lets later repeats of this cadid
    	   // point to it.
    	   expandedCadObjTreeTableNodesTable.put(cadID,treeTableNode);
    	   IEFTreeTableNode rootNode = recognizeVersionPageObject.getRootNode();
    	   // Direct children of the root keep their active structure node; deeper assembly
    	   // occurrences may switch to a stored structure view, which can replace or extend the
    	   // children walked below.
    	   if(parentNode != rootNode && globalConfigObject.isTypeOfClass(cadType, "TYPE_ASSEMBLY_LIKE"))
    		   structNode = (ParsedXML)getAssemblyStructureNode(structNode);
    	  
    	   if(structNode == null)
        		return;    
    	   
    	   // The cadid stays in the path set only while its own children are walked, which blocks
    	   // an object from expanding inside itself.
    	   if(!alreadyExpandedNodesInPath.contains(cadID)) {
    		   alreadyExpandedNodesInPath.add(cadID);
    		   
               Enumeration childElements = structNode.elements();
               Vector childNodes = getChildrenSortByModified(childElements);
               for(int i=0; i<childNodes.size(); i++) {
            	   
            	   ParsedXML childStructNode = (ParsedXML)childNodes.elementAt(i);
            	   if(childStructNode.getName().equals("cadobject")) {
            		   
            		   String childCadID = childStructNode.getAttribute("cadid");
	                   ParsedXML childCadNode = getXMLNodeFromCADObjectsTable(childCadID);
	                   if(childCadNode == null || !childCadNode.getName().equals("cadobject")) {
	                	   	String errorMessage = "[IEFRecognizeVersionPageCreator.getNodesAdditionRoutines] Failed to get ParsedXML node from cadobjectlist. Corrupt XML packet.";
	                	   	logger.log(errorMessage,MCADLogger.ERROR);
	                   }
	                   
	                   String familyID = childStructNode.getAttribute("familyid");
	                   String childCadType = childCadNode.getAttribute("type");
	                   
	                   // Three cases: a child with a familyid and an instance-like type gets full
	                   // instance expansion; an instance-like child without a familyid inherits
	                   // this node's family and records this cadid as its parent; any other child
	                   // is added without a family.
	                   if(familyID != null 
	                		   	&& globalConfigObject.isTypeOfClass(childCadType, "TYPE_INSTANCE_LIKE")){
	                	   	addTreeTableNodesForXMLInstanceNode(context, childStructNode, childCadNode, treeTableNode);
	                   } else if(globalConfigObject.isTypeOfClass(childCadType, "TYPE_INSTANCE_LIKE")){
	                       instanceIDParentInstanceIDTable.put(childCadID, cadID);
	                	   addTreeTableNodesForXMLNode(context, childStructNode, childCadNode, familyCadObjectNode, treeTableNode);
	                   } else {
	                	   addTreeTableNodesForXMLNode(context, childStructNode, childCadNode, null, treeTableNode);
	                   }   
            	   }	
               }
               // Removing the cadid after its children lets the same object expand again on a
               // different branch.
               alreadyExpandedNodesInPath.remove(cadID);
    	   }
       }
   }
   
   /**
    * Adds a family node using its structure from the family section rather than the active
    * occurrence, and then adds each instance listed under that family as a child carrying the
    * family node.
    */
   private void addTreeTableNodesForXMLFamilyNode(Context context, ParsedXML structNode, ParsedXML cadObjectNode, IEFTreeTableNode parentNode)
           throws MCADException {
   	
	   	String cadID = structNode.getAttribute("cadid");
	   	cadObjectNode.getAttribute("type");
	   	
	    // The family structure node is looked up by the family's cadid, so the family section of
	    // the packet must contain an entry for every family reached here.
	    ParsedXML familyStructNode = (ParsedXML)familyIDFamilyStructNodeTable.get(cadID);
		ParsedXML familyCadObjectNode = getXMLNodeFromCADObjectsTable(cadID);
		logger.log("[IEFRecognizeVersionPageCreator.addTreeTableNodesForXMLFamilyNode] Got family node from family structure. Family name :"+familyCadObjectNode.getAttribute("name"),MCADLogger.DEBUG);
	    // Because the family structure node is passed, the quantity and relationship attributes of
	    // this tree node come from the family section.
	    IEFTreeTableNode treeTableNode = getTreeTableNode(context, familyCadObjectNode, familyStructNode, null, parentNode, "TopDown");
	    
	    if(!expandAllSharedDesigns && isCadObjectAlreadyExpanded(cadID)) {
	 	   addReplicatedNodeID(treeTableNode);
	    } else {
	 	   expandedCadObjTreeTableNodesTable.put(cadID,treeTableNode);
	       Enumeration instanceChildElements = familyStructNode.elements();
           Vector childNodes = getChildrenSortByModified(instanceChildElements);
           for(int i=0; i<childNodes.size(); i++) {
        	   
        	   ParsedXML childStructNode = (ParsedXML)childNodes.elementAt(i);
	           if(childStructNode.getName().equals("cadobject")){
	        	   String childCadID = childStructNode.getAttribute("cadid");
	        	   ParsedXML childCadNode = getXMLNodeFromCADObjectsTable(childCadID);
	        	   if(childCadNode == null || !childCadNode.getName().equals("cadobject")) {
	                   String errorMessage = "[IEFRecognizeVersionPageCreator.getNodesAdditionRoutines] Failed to get ParsedXML node from cadobjectlist. Corrupt XML packet.";
	                   logger.log(errorMessage,MCADLogger.ERROR);
	        	   }
	        	   // Every direct child of the family is recorded as having the family as its
	        	   // parent before it is expanded.
	        	   instanceIDParentInstanceIDTable.put(childCadID, cadID);
	        	   addTreeTableNodesForXMLNode(context, childStructNode, childCadNode, familyCadObjectNode, treeTableNode);
	           }
           }
           logger.log("[IEFRecognizeVersionPageCreator.addTreeTableNodesForXMLFamilyNode] Completed reading structure for assembly instance.", MCADLogger.DEBUG);
	    }
   }
   
   /**
    * Finds the instance's own node inside its family structure, adds the tree node for the active
    * occurrence, then expands nested instances, assembly children when allowed, and finally the
    * family chain above the instance.
    */
   private void addTreeTableNodesForXMLInstanceNode(Context context, ParsedXML structNode, ParsedXML cadObjectNode, IEFTreeTableNode parentNode)
   		throws MCADException {
	
	   	ParsedXML instanceStructNode = null;
	 	String cadID = structNode.getAttribute("cadid");
	  	String familyID = structNode.getAttribute("familyid");	
	  	String cadType = cadObjectNode.getAttribute("type");
   		ParsedXML familyStructNode = (ParsedXML)familyIDFamilyStructNodeTable.get(familyID);
	    ParsedXML familyCadObjectNode = getXMLNodeFromCADObjectsTable(familyID);
	    logger.log("[IEFRecognizeVersionPageCreator.addTreeTableNodesForXMLInstanceNode] Got family node from family structure. Family name :"+familyCadObjectNode.getAttribute("name"),MCADLogger.DEBUG);
	    // Only the top-level cadobject children of the family node are searched here, and the
	    // search stops at the first match.
	    Enumeration childElements = familyStructNode.getChildrenByName("cadobject");
	    while (childElements.hasMoreElements() && instanceStructNode == null) {
	        ParsedXML structChildNode = (ParsedXML)childElements.nextElement();
	        instanceStructNode = getInstanceStructNodeFromFamilyStructure(structChildNode, cadID, cadType);
	    }
	    String instanceCadID = instanceStructNode.getAttribute("cadid");
	    logger.log("[IEFRecognizeVersionPageCreator.addTreeTableNodesForXMLInstanceNode] Got instance node from family structure. Instance cadid :"+instanceCadID,MCADLogger.DEBUG);
	    // The tree node is built from the active occurrence, so its quantity and relationship come
	    // from where the instance is used, not from the family section.
	    IEFTreeTableNode treeTableNode = getTreeTableNode(context, cadObjectNode, structNode, familyCadObjectNode, parentNode, "TopDown");
	    if(!expandAllSharedDesigns && isCadObjectAlreadyExpanded(cadID)) {
	    	addReplicatedNodeID(treeTableNode);
	    } else {
	    	expandedCadObjTreeTableNodesTable.put(cadID,treeTableNode);
	    	// add nodes from the structNode
	    	addTreeTableNodesForXMLInstanceStructureNode(context, instanceStructNode, familyCadObjectNode,treeTableNode, false);
	    	logger.log("[IEFRecognizeVersionPageCreator.addTreeTableNodesForXMLInstanceNode] Completed reading structure for child instances of instance.", MCADLogger.DEBUG);

	    	// The second pass adds the assembly children of the instance; it is skipped when the
	    	// occurrence's relationship sets structure view "none".
	    	if(isAssemblyInstanceNodeExpandable(structNode, cadObjectNode)){
	    		addTreeTableNodesForXMLInstanceStructureNode(context, instanceStructNode, familyCadObjectNode,treeTableNode, true);
	    		logger.log("[IEFRecognizeVersionPageCreator.addTreeTableNodesForXMLInstanceNode] Completed reading structure for assembly instance.", MCADLogger.DEBUG);
	    	}
	    	// add nodes from the family node
	    	addTreeTableNodesForXMLFamilyStructureNode(context, instanceStructNode, familyCadObjectNode, treeTableNode);
	    	logger.log("[IEFRecognizeVersionPageCreator.addTreeTableNodesForXMLInstanceNode] Completed reading family structure for instance.", MCADLogger.DEBUG);
	    }
   }	

   /**
    * Returns false only for an assembly-like object whose structure node has a relationship whose
    * structure view is "none", compared case-insensitively; every other case returns true.
    */
   private boolean isAssemblyInstanceNodeExpandable(ParsedXML structNode, ParsedXML cadObjectNode) {
   	
	   	boolean isExpandable = true;
	   	String cadType = cadObjectNode.getAttribute("type");
	   	if(globalConfigObject.isTypeOfClass(cadType, "TYPE_ASSEMBLY_LIKE")) {
	   		ParseNode structRelationshipNode = (ParseNode)structNode.getChildByName("relationship");
    		if(structRelationshipNode != null) {
    			ParseNode relationshipNode = (ParseNode)relIDRelationshipObjectsTable.get(structRelationshipNode.getAttribute("rid"));
		   		String structureView = relationshipNode.getAttribute("structureview");
		   		if(structureView!= null && structureView.equalsIgnoreCase("none")) {
		   			isExpandable = false;
		   		}
    		}
	   	}
	   	return isExpandable;
   }
   
   /**
    * Adds children of an instance's family structure node in one of two passes: with
    * isAssemblyStructure false only children linked by a relationship of class "FamilyLike" are
    * added, and with it true only the others.
    */
   private void addTreeTableNodesForXMLInstanceStructureNode(Context context, ParsedXML instanceStructNode, ParsedXML familyCadObjectNode, IEFTreeTableNode parentNode
		   													,boolean isAssemblyStructure)
           throws MCADException {
	
    	String cadID = instanceStructNode.getAttribute("cadid");
        Enumeration instanceChildElements = instanceStructNode.elements();
        Vector childNodes = getChildrenSortByModified(instanceChildElements);
        for(int i=0; i<childNodes.size(); i++) {
    	   
        	ParsedXML childStructNode = (ParsedXML)childNodes.elementAt(i);
        	// The relationship type stays empty when the child has no relationship entry, and the
        	// class is then looked up for that empty type.
        	String cadRelType = "";
       		ParseNode structRelationshipNode = (ParseNode)childStructNode.getChildByName("relationship");
       		if(structRelationshipNode != null) {
       			ParseNode relationshipNode = (ParseNode)relIDRelationshipObjectsTable.get(structRelationshipNode.getAttribute("rid"));
       			cadRelType = relationshipNode.getAttribute("cadrelationship");
       		} else {
        		logger.log("[IEFRecognizeVersionPageCreator.addTreeTableNodesForXMLInstanceStructureNode] Relationship entry is missing for the cadobject in checkout packet.", MCADLogger.DEBUG);
        		MCADServerException.createException("Relationship entry is missing for the cadobject in checkout packet.", null);
       		}
       		
    		String relClassName = globalConfigObject.getRelationshipClass(cadRelType);
    	   
    		// The test holds exactly when isAssemblyStructure and the FamilyLike check differ: for
    		// example, a FamilyLike child passes when isAssemblyStructure is false and is skipped
    		// when it is true.
    		if((!isAssemblyStructure || !relClassName.equals("FamilyLike")) && (isAssemblyStructure || relClassName.equals("FamilyLike"))) {
    			if(childStructNode.getName().equals("cadobject")) {
    				String childCadID = childStructNode.getAttribute("cadid");
    				ParsedXML childCadNode = getXMLNodeFromCADObjectsTable(childCadID);
    				if(childCadNode == null || !childCadNode.getName().equals("cadobject")) {
    					String errorMessage = "[IEFRecognizeVersionPageCreator.getNodesAdditionRoutines] Failed to get ParsedXML node from cadobjectlist. Corrupt XML packet.";
    					logger.log(errorMessage,MCADLogger.ERROR);
    				}
                   
    				String familyID = childStructNode.getAttribute("familyid");
    				String childCadType = childCadNode.getAttribute("type");                  
    				// The same three-way dispatch as in addTreeTableNodesForXMLNode, except that
    				// the tree node parent is the instance node passed in.
    				if(familyID != null && globalConfigObject.isTypeOfClass(childCadType, "TYPE_INSTANCE_LIKE")){
    					addTreeTableNodesForXMLInstanceNode(context, childStructNode, childCadNode, parentNode);
    				} else if(globalConfigObject.isTypeOfClass(childCadType, "TYPE_INSTANCE_LIKE")){
    					instanceIDParentInstanceIDTable.put(childCadID, cadID);
                    	addTreeTableNodesForXMLNode(context, childStructNode, childCadNode, familyCadObjectNode, parentNode);
    				} else {
                    	addTreeTableNodesForXMLNode(context, childStructNode, childCadNode, null, parentNode);
    				}
    			}
    		}
        }
        logger.log("[IEFRecognizeVersionPageCreator.addTreeTableNodesForXMLInstanceStructureNode] Completed reading structure for assembly instance.", MCADLogger.DEBUG);
    }
    
   /**
    * Walks upward from an instance's node in the family structure, adding each ancestor as a
    * "BottomUp" child and its other children beneath it; for example, for instance A1 under
    * instance A under family F, node A is added under A1, then F under A, then the walk stops at
    * F.
    */
   private void addTreeTableNodesForXMLFamilyStructureNode(Context context, ParsedXML instanceStructNode, ParsedXML familyCadObjectNode, IEFTreeTableNode parentNode)
           throws MCADException{
        
	    // The parent is taken from the XML tree, so the instance node passed in must lie inside
	    // the family structure.
	    ParsedXML parentStructNode= instanceStructNode.getParentNode();
        String parentCadID = parentStructNode.getAttribute("cadid");
        ParsedXML parentCadObjectNode = getXMLNodeFromCADObjectsTable(parentCadID);
        String parentCadType = parentCadObjectNode.getAttribute("type");
        logger.log("[IEFRecognizeVersionPageCreator.addTreeTableNodesForXMLFamilyStructureNode] ParentCadType :"+parentCadType,MCADLogger.DEBUG);
        IEFTreeTableNode treeTableNode = null;
        boolean parentShouldBeExpanded = true;
        // A family-like ancestor is shown without a family, and its siblings are added only at its
        // first bottom-up visit in the whole run; an instance ancestor is always expanded and
        // carries the family passed in.
        if(globalConfigObject.isTypeOfClass(parentCadType, "TYPE_FAMILY_LIKE")) {
            treeTableNode = getTreeTableNode(context, parentCadObjectNode, parentStructNode, null, parentNode, "BottomUp");
            if(!expandedFamilyIDsVector.contains(parentCadID)) {
          	  expandedFamilyIDsVector.addElement(parentCadID);
            } else {
          	  parentShouldBeExpanded = false;
            }
        } else {
            treeTableNode = getTreeTableNode(context, parentCadObjectNode, parentStructNode, familyCadObjectNode, parentNode, "BottomUp");
        }
        if(parentShouldBeExpanded) {
	        Enumeration childElements = parentStructNode.getChildrenByName("cadobject");
	        while (childElements.hasMoreElements()) {
	            ParsedXML childStructNode = (ParsedXML)childElements.nextElement();
	            String cadID = childStructNode.getAttribute("cadid");
	            // The instance being walked from is skipped because it is already the tree node
	            // these siblings hang under.
	            if(childStructNode != instanceStructNode) {
	                String familyID = childStructNode.getAttribute("familyid");
	                ParsedXML cadObjectNode = getXMLNodeFromCADObjectsTable(cadID);
	                String cadType = cadObjectNode.getAttribute("type");
	                if(familyID != null &&
	                        globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")){
	                    addTreeTableNodesForXMLInstanceNode(context, childStructNode, cadObjectNode, treeTableNode);
	                } else if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")){
	                	addTreeTableNodesForXMLNode(context, childStructNode, cadObjectNode, familyCadObjectNode, treeTableNode);
	                } else {
	                	addTreeTableNodesForXMLNode(context, childStructNode, cadObjectNode, null, treeTableNode);
	            	}
	            }
	            // The parent mapping is recorded for every child, including the instance that was
	            // skipped.
	            instanceIDParentInstanceIDTable.put(cadID, parentCadID);
	        }
	        // The recursion stops once the parent's cadid equals the family's cadid, compared
	        // case-insensitively; a family-like ancestor that was already expanded also ends the
	        // walk, since this check sits inside the expand branch.
	        if(!parentCadID.equalsIgnoreCase(familyCadObjectNode.getAttribute("cadid"))){
	        	addTreeTableNodesForXMLFamilyStructureNode(context, parentStructNode, familyCadObjectNode, treeTableNode);
	        }
        }
    }
    
   /**
    * Depth-first search for the node whose cadid equals the instance's; it descends only through
    * nodes of the same CAD type that have no familyid, and returns null if none match.
    */
   private ParsedXML getInstanceStructNodeFromFamilyStructure(ParsedXML structNode, String instanceCadID, String instanceCadType)
           throws MCADException {
	       
    	ParsedXML instanceStructNode = null;
        String cadID = structNode.getAttribute("cadid");
        if(instanceCadID.equalsIgnoreCase(cadID)) {
            instanceStructNode = structNode;
        } else {
            ParsedXML cadObjectNode = getXMLNodeFromCADObjectsTable(cadID);
            String cadType = cadObjectNode.getAttribute("type");
            String familyID = structNode.getAttribute("familyid");
            // Nodes of another type, or nested nodes that have their own family, are not searched,
            // which keeps the search inside this instance's own chain.
            if(cadType.equalsIgnoreCase(instanceCadType) && familyID == null) {
                Enumeration childElements = structNode.getChildrenByName("cadobject");
                while (childElements.hasMoreElements() && instanceStructNode == null) {
                    ParsedXML structChildNode = (ParsedXML)childElements.nextElement();
                    instanceStructNode = getInstanceStructNodeFromFamilyStructure(structChildNode, instanceCadID, instanceCadType);
                }
            }
        }
        return instanceStructNode;
    }
   
   /**
    * Creates one tree node under parentNode, registers its node data with the page on the first
    * visit to each cadid, and records it in the shared part, family and unrecognized tables.
    */
   private IEFTreeTableNode getTreeTableNode(Context context, ParsedXML cadObjectNode, ParsedXML cadObjectStructureNode, ParsedXML familyCadObjectNode, 
   		IEFTreeTableNode parentNode, String relationshipArrow)
           throws MCADException {
	   	
       String objName = cadObjectNode.getAttribute("name");
	   String cadType = cadObjectNode.getAttribute("type");
	   String cadID = cadObjectNode.getAttribute("cadid");
	   String familycadID = "";
	   
       String isSelectable = cadObjectNode.getAttribute("selectable");
       
       // Each tree node gets a fresh id, so repeated occurrences of one cadid have different node
       // ids.
       String nodeID = getUUID();
       boolean grayOutNode = false;
       String objFamilyName = "";
       String nodeDisplayName = "";
       // Node data must be cached before populateUnrecognizedNodesList at the end, which reads the
       // status from cadIDNodeDataTable.
       Hashtable nodeMatrixData = getNodeData(context, cadObjectNode, familyCadObjectNode,false);
       if(familyCadObjectNode != null) {
           objFamilyName = familyCadObjectNode.getAttribute("name");
           familycadID = familyCadObjectNode.getAttribute("cadid");
           // With a family node the display name is the object name followed by the family name in
           // parentheses, for example "A1(F)".
           nodeDisplayName = objName+"("+ objFamilyName +")";
       } else {
    	   	nodeDisplayName = objName;
       }
       String lockStatus = (String) nodeMatrixData.get("LockStatus");
       ParsedXML relationshipStructureNode = cadObjectStructureNode.getChildByName("relationship");
       if(relationshipStructureNode != null) {
           String relationshipID = relationshipStructureNode.getAttribute("rid");
           ParsedXML relationshipObjectNode = (ParsedXML)relIDRelationshipObjectsTable.get(relationshipID);
           String isMustInStructure = relationshipObjectNode.getAttribute("mustinstructure");

       	   // The node is grayed out when the relationship is not required in the structure or the
       	   // cad object is marked not selectable.
       	   if(isMustInStructure.equalsIgnoreCase("false") || isSelectable.equalsIgnoreCase("false")) {
       		   grayOutNode = true;
       	   }
       	   String topNodeRelationship = relationshipObjectNode.getAttribute("topnode");
       	   // A relationship whose topnode is "dpe" forces a "BottomUp" arrow, overriding what the
       	   // caller passed.
       	   if(topNodeRelationship.equalsIgnoreCase("dpe")) {
       		   relationshipArrow = "BottomUp";
       	   }
       }

       //we need to display 'Quantity' attribute to the user only in case of
       //sub-components are not expanded.
       Hashtable relationshipColumnValuesTable = new Hashtable(2);
       // When sub-components are not expanded, getChildrenSortByModified has already written the
       // merged count into "quantity"; a missing value shows as 1.
       if(!globalConfigObject.isExpandedSubComponent()) {
           String quantity = cadObjectStructureNode.getAttribute("quantity");
           if(quantity == null)
        	  quantity = "1";
           relationshipColumnValuesTable.put("Quantity", quantity);
       }
       IEFTreeTableNode treeTableNode = parentNode.addChild(recognizeVersionPageObject,
                                                                nodeID, nodeDisplayName, cadID,lockStatus, grayOutNode, 
                                                                relationshipArrow, relationshipColumnValuesTable);

       //Populate shared part table ,family parts table and family instances table
       keepShartedPartInTable(cadID,nodeID);
       // Instances are grouped under their family's name and family-like objects under their own
       // name, so both end up in one list per family.
       if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")){
    	   	keepFamilyPartInTable(objFamilyName,nodeID);
    	   	keepFamilyInstanceInTable(objFamilyName,nodeDisplayName);
       } else if(globalConfigObject.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE")) {
           keepFamilyPartInTable(objName, nodeID);
       }
       
       // The parent's node id is passed so populateUnrecognizedNodesList can tell whether this
       // node lies inside the unrecognized subtree it is tracking.
       populateUnrecognizedNodesList(cadID,familycadID,cadType,nodeID,parentNode.nodeID);
       
       return treeTableNode;
   }
    
   /**
    * This method returns node matrix datatable to represent in the page
    * @param context
    * @param cadObjectNode
    * @param familyCadObjectNode
    * @param isInstanceUnrecognized
    * @return Hashtable
    * @throws MCADException
    */ 
   private Hashtable getNodeData(Context context, ParsedXML cadObjectNode, ParsedXML familyCadObjectNode,boolean isInstanceUnrecognized)
           throws MCADException {
	   	
  		// Returns the cached matrix data for the cadid, or on the first call fetches it, derives
  		// the page's values, cell types and options for the node and registers them with the page.
  		Hashtable nodeMatrixData = null;
  		// A cancel is checked on every node, so it is noticed part way through the tree walk.
  		if(isOperationCancelled) {
 			logger.logDebug("[IEFRecognizeVersionPageCreator.getNodeData]User cancelled the operation");
 			String errorMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.UserCancelledTheOperation");
 			MCADServerException.createException(errorMessage, null);
  		}
  		String cadID = cadObjectNode.getAttribute("cadid");
  		// Only the first call for a cadid builds tables and calls addObjectNodeData; later calls
  		// return the cached matrix data unchanged.
  		if(!cadIDNodeDataTable.containsKey(cadID)) {
  			String objName = cadObjectNode.getAttribute("name");
  			String cadType = cadObjectNode.getAttribute("type");
            cadObjectNode.getAttribute("selectable");
            String dirName = MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);
            String fileName =MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
			String displayName = "";
            String revision = "";
            String version = "";
            String objFamilyName = "";
            String objInstanceName = "";
            String objParentID = "";
            String isExists = "";
			String status = "";
            String recognizeStatus = "";
            
            if(familyCadObjectNode != null) {
            	objFamilyName = familyCadObjectNode.getAttribute("name");
            	objParentID = familyCadObjectNode.getAttribute("cadid");
            }
            if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")){
                objInstanceName = objName;
            }
			
			Vector designsList = null;       
	        nodeMatrixData = getNodeMatrixData(context, cadObjectNode,familyCadObjectNode,isInstanceUnrecognized);
	        displayName = (String) nodeMatrixData.get("Name");
	        revision = (String) nodeMatrixData.get("Revision");
	        version = (String) nodeMatrixData.get("Version");
	        status = (String) nodeMatrixData.get("Status");
            recognizeStatus = (String) nodeMatrixData.get("RecognizeStatus");
            isExists = (String) nodeMatrixData.get("IsExists");
            designsList = (Vector) nodeMatrixData.get("DesignsList");
            
            // With attribute based configurations, an existing instance whose name is not found
            // under its family in the helper's data is shown with revision and version "--" and
            // status "NEW".
            if(globalConfigObject.isAttributeBasedConfigurations()){
                if( globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE") && isExists.equals("true") ){	// if instance exists then compare with the corresponding family's model Data.
                    boolean isInstanceExist = recognizeVersionPageHelper.isInstanceExists(objInstanceName, objFamilyName);
                    if(!isInstanceExist){
                        revision = "--";
                        version = "--";
                        status = "NEW";
                    }
                }
            }
            
            // Without attribute based configurations, an instance with status "UNKNOWN" takes its
            // family's status unless the family is "NEW".
            if(!globalConfigObject.isAttributeBasedConfigurations()) {
                if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")) {
	            	if(status.equals("UNKNOWN")) {
		            	logger.logDebug("[IEFRecognizeVersionPageCreator.getNodeData]Instance found with Unknown status...");
		                // This call also registers the family's own node data with the page if it
		                // has not been registered yet.
		                Hashtable familyNodeMatrixData = getNodeData(context, familyCadObjectNode, null,isInstanceUnrecognized);
		                String familyStatus = (String) familyNodeMatrixData.get("Status");
		                logger.logDebug("[IEFRecognizeVersionPageCreator.getNodeData]familyStatus = " + familyStatus);
		                if(!familyStatus.equals("NEW")) {
                            //Instance must have status as unrecognized or instance doesn't exist in family structure.
                            status = familyStatus;
                        }
	            	}		
                }
            }
	        // These values feed the page only; the status, revision and version adjustments above
	        // never reach the cached matrix data.
	        Hashtable valuesTable = new Hashtable(20);
	        valuesTable.put("Name", displayName);
	        valuesTable.put("CADType", cadType);
	        valuesTable.put("CADID", cadID);
	        valuesTable.put("Selected", "false");
	        valuesTable.put("InstanceName", objInstanceName);
	        valuesTable.put("FamilyName", objFamilyName);
	        valuesTable.put("ParentID", objParentID);
	        valuesTable.put("Type", nodeMatrixData.get("Type"));
	        valuesTable.put("Status", status);
	        valuesTable.put("RecognizeStatus", recognizeStatus);
	        valuesTable.put("Design", nodeMatrixData.get("Design"));
	        valuesTable.put("Revision", revision);
	        valuesTable.put("Version",version);
	        valuesTable.put("MatrixVersion", nodeMatrixData.get("MatrixVersion"));
	        valuesTable.put("DirName", dirName);
            valuesTable.put("FileName", fileName);
            
            // The custom table and cue class are included only when the config UI is enabled, and
            // a missing cue class is stored as an empty string.
            if(isConfigUIEnabled ) {
                Vector customTable = (Vector) nodeMatrixData.get("CustomTable");
                valuesTable.put("CustomTable", customTable);
                String cueClassName = (String) nodeMatrixData.get("CueClass");
                if(cueClassName != null) {
                	valuesTable.put("CueClass",cueClassName);
                } else {
                	valuesTable.put("CueClass","");
                }    
            }
            
            // Unrecognized nodes get extra columns for choosing a type, revision and version,
            // starting unselected.
            if(recognizeStatus.equalsIgnoreCase("UNRECOGNIZED")) {
                valuesTable.put("UnrecognizedSelected", "false");
                valuesTable.put("MatrixType",nodeMatrixData.get("Design"));
                valuesTable.put("UnrecognizedRevision",nodeMatrixData.get("UnrecognizedRevision"));
                valuesTable.put("UnrecognizedVersion",nodeMatrixData.get("UnrecognizedVersion"));
                valuesTable.put("UnrecognizedNodeData", nodeMatrixData.get("UnrecognizedNodeData"));
            }
            
	        // Listed columns are read-only labels; for unrecognized nodes the type, revision and
	        // version columns become combo boxes filled from the option lists built below.
	        Hashtable cellsTypesTable = new Hashtable(12);
	        cellsTypesTable.put("InstanceName","Label");
	        cellsTypesTable.put("Status","Label");
	        cellsTypesTable.put("Revision", "Label");
	        cellsTypesTable.put("Version","Label");
	        cellsTypesTable.put("Design","Label");
	        cellsTypesTable.put("DirName","Label");
	        if(recognizeStatus.equalsIgnoreCase("UNRECOGNIZED")) {
                cellsTypesTable.put("CADType", "Label");
                cellsTypesTable.put("RecognizeStatus", "Label");
                cellsTypesTable.put("MatrixType","ComboBox");
                cellsTypesTable.put("UnrecognizedRevision","ComboBox");
                cellsTypesTable.put("UnrecognizedVersion","ComboBox");
            }

	        Hashtable optionsTable = new Hashtable(5);
            if(recognizeStatus.equalsIgnoreCase("UNRECOGNIZED")) {
                optionsTable.put("MatrixType",nodeMatrixData.get("UnrecognizedDesignsList"));
                Vector unrecognizedRevisionsList = (Vector) nodeMatrixData.get("UnrecognizedRevisionsList");
                Vector unrecognizedVersionsList = (Vector) nodeMatrixData.get("UnrecognizedVersionsList");
                optionsTable.put("UnrecognizedRevision",unrecognizedRevisionsList);
                optionsTable.put("UnrecognizedVersion",unrecognizedVersionsList);
            }   
		
	        Hashtable nodeDataTable = new Hashtable(4);
	        nodeDataTable.put("Values", valuesTable);
	        nodeDataTable.put("CellTypes",cellsTypesTable);
	        nodeDataTable.put("Options",optionsTable);
            // The raw helper data is cached, not valuesTable, so later reads of "Status" from this
            // table see the helper's status.
            cadIDNodeDataTable.put(cadID,nodeMatrixData);
	        recognizeVersionPageObject.addObjectNodeData(cadID, nodeDataTable);
		} else {
			nodeMatrixData = (Hashtable)cadIDNodeDataTable.get(cadID);
		}
        return nodeMatrixData;
    }
    
   /**
    * This method returns Node Matrix data for the Node
    * @param context
    * @param cadObjectNode
    * @param familyCadObjectNode
    * @param recognizeStatus
    * @return Hashtable
    * @throws MCADException
    */ 
    private Hashtable getNodeMatrixData(Context context, ParsedXML cadObjectNode, ParsedXML familyCadObjectNode,boolean recognizeStatus)
            throws MCADException {
   	
		// Picks how to ask the helper for matrix data: families and instances share one cached
		// result under attribute based configurations; without them an instance is looked up by
		// its name combined with the family name; everything else is looked up with its own
		// attributes.
		Hashtable nodeMatrixData = null;
	    String cadID = cadObjectNode.getAttribute("cadid");
	    String objName = cadObjectNode.getAttribute("name");
	    String cadType = cadObjectNode.getAttribute("type");
	    String isModified = cadObjectNode.getAttribute("modified");
	    String hashcode = cadObjectNode.getAttribute("hashcode");
        String currentDir = MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);
	    String fileName = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
	    String busTypeFromFile = cadObjectNode.getAttribute("bustype");
	    String busNameFromFile = cadObjectNode.getAttribute("busname");
	    String busRevisionFromFile = cadObjectNode.getAttribute("busrevision");
	    
	    // Attribute based instance: the family's attributes are used for the lookup and the result
	    // is cached under the family cadid, while directory, file and business fields still come
	    // from the instance node.
	    if( globalConfigObject.isAttributeBasedConfigurations() && 
	    		globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")){
	    	
	        String objParentID = familyCadObjectNode.getAttribute("cadid");
	        if(familyCadIDNodeMatrixDataTable.containsKey(objParentID)) {
	        	nodeMatrixData = (Hashtable) familyCadIDNodeMatrixDataTable.get(objParentID);
	        } else {
	        	String familyObjName = familyCadObjectNode.getAttribute("name");
	        	String familyCadType = familyCadObjectNode.getAttribute("type");
	        	familyCadObjectNode.getAttribute("hashcode");
	        	String familyModified = familyCadObjectNode.getAttribute("modified");
	        	familyCadObjectNode.getAttribute("filename");
        	    String familyHashcode = familyCadObjectNode.getAttribute("hashcode");
        		nodeMatrixData = recognizeVersionPageHelper.getNodeMatrixData(context, familyObjName, familyCadType, 
                           familyModified, currentDir, fileName, familyHashcode,busTypeFromFile,busNameFromFile,busRevisionFromFile,workingSetInfo,
                           recognizeStatus);
	        	familyCadIDNodeMatrixDataTable.put(objParentID, nodeMatrixData);
	        }
	    } else if(globalConfigObject.isAttributeBasedConfigurations() && globalConfigObject.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE")) {			
	        if(familyCadIDNodeMatrixDataTable.containsKey(cadID)) {
	        	nodeMatrixData = (Hashtable) familyCadIDNodeMatrixDataTable.get(cadID);
	        } else {
        	    nodeMatrixData = recognizeVersionPageHelper.getNodeMatrixData(context, objName, cadType, 
        	    		isModified, currentDir, fileName, hashcode,busTypeFromFile,busNameFromFile,busRevisionFromFile,workingSetInfo,
                           recognizeStatus);
	        	familyCadIDNodeMatrixDataTable.put(cadID, nodeMatrixData);	      
	        }
	    } else if(!globalConfigObject.isAttributeBasedConfigurations() && globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")) {
	    	
	        String familyName = familyCadObjectNode.getAttribute("name");
            String familyID = familyCadObjectNode.getAttribute("cadid");
	        String instanceNameWithFamily = serverGeneralUtil.getNameForInstance(familyName,objName);
	        if(busNameFromFile!= null && !busNameFromFile.equals("")){
	            // A non-empty business name from the file is combined with the family name in the
	            // same way, so it matches the instance naming in the database.
	            busNameFromFile =  serverGeneralUtil.getNameForInstance(familyName,busNameFromFile);	
	        }
			Hashtable familyNodeMatrixData = null;
			// The family data is taken from the node data cache when present; otherwise it is
			// fetched directly, which does not cache it or register it with the page.
			familyNodeMatrixData = (Hashtable) cadIDNodeDataTable.get(familyID);
			if(familyNodeMatrixData == null){
				familyNodeMatrixData = getNodeMatrixData(context, familyCadObjectNode, null,false);
			}
			String statusFamily = (String) familyNodeMatrixData.get("Status");
			if(!processInactiveInstance){
				String Type= (String) familyNodeMatrixData.get("Type");
				String name= (String) familyNodeMatrixData.get("Name");
				String rev = null;
				// The family object is found by revision for major types and by the matrix version
				// otherwise.
				if(globalConfigObject.isMajorType(Type)){
					rev =(String)  familyNodeMatrixData.get("Revision");
				} else{
					rev =(String)  familyNodeMatrixData.get("MatrixVersion");
				}
                
				// The instance list is read only when the family is neither "NEW" nor
				// "UNRECOGNIZED", which are the statuses under which the family object is looked
				// up in the database.
				if(!statusFamily.equalsIgnoreCase("NEW") && !statusFamily.equalsIgnoreCase("UNRECOGNIZED")){
					try{
						BusinessObject busObject = new BusinessObject(Type,name,rev,"");
						Vector instanceList = serverGeneralUtil.getInstanceListForFamilyObject(context, busObject.getObjectId(context));
						Enumeration instanceChildElements = instanceList.elements();
						while(instanceChildElements.hasMoreElements()){
							BusinessObject instanceObj = (BusinessObject)instanceChildElements.nextElement();
							String instName=instanceObj.getName();
							// When several list entries match the combined name, the last one
							// processed supplies the type, name and revision.
							if(instName.equals(instanceNameWithFamily)){
								busTypeFromFile = instanceObj.getTypeName();
								busNameFromFile = instName;
								busRevisionFromFile = instanceObj.getRevision();
							} 
						}
					}catch (Exception e) {
						// A failure while reading the instance list is logged and passed with its
						// cause to MCADServerException.createException.
						logger.printStackTrace(e);
		                logger.logError(e.getMessage());
		                MCADServerException.createException(e.getMessage(), e);
					}
				}
			}
  		    nodeMatrixData = recognizeVersionPageHelper.getNodeMatrixData(context, instanceNameWithFamily, cadType, 
              	isModified, currentDir,fileName, hashcode,busTypeFromFile,busNameFromFile,busRevisionFromFile,workingSetInfo,
              	recognizeStatus);
            String statusInstance = (String)nodeMatrixData.get("Status");
            // If the family is not unrecognized but this instance is, the family's cached entry is
            // dropped and its node data rebuilt with the unrecognized flag, so the family is
            // reprocessed to match its instance.
            if(!statusFamily.equalsIgnoreCase("UNRECOGNIZED") && 
            		statusInstance.equalsIgnoreCase("UNRECOGNIZED")) {
            	// Instance has become Unrecognized when family was Recognized. So family should also be changed to UnRecognized.
                String familyCadId = familyCadObjectNode.getAttribute("cadid");
                cadIDNodeDataTable.remove(familyCadId);
                getNodeData(context, familyCadObjectNode,null,true);
            }
	    } else{
	            // Plain objects and families without attribute based configurations use their own
	            // node attributes for the lookup.
	            nodeMatrixData = recognizeVersionPageHelper.getNodeMatrixData(context, objName, cadType, 
	            								isModified, currentDir,fileName, hashcode,busTypeFromFile,busNameFromFile,busRevisionFromFile,workingSetInfo,
	                           					recognizeStatus);
	    }
      return nodeMatrixData;
  	}
    
   /**
    * Method to set the attribute values of RecognizeVersionPage
    * @param context
    * @throws Exception
    */
   private void generatePageData(Context context) throws Exception
   {
       // The walk must come first because it fills unrecognizedNodesVector and all the tables
       // copied onto the page below.
       getNodesAdditionRoutines(context);
       
       boolean unrecognizedNodesFound = false;
       // The presence of any unrecognized node decides which tabs the helper returns and what tab
       // data it builds.
       if(unrecognizedNodesVector.size() > 0)
       	unrecognizedNodesFound = true;
       
       recognizeVersionPageObject.setIntegrationName(this.integrationName);
       recognizeVersionPageObject.setSystemCaseSensitiveFlag(integSessionData.isSystemCaseSensitive());
       recognizeVersionPageObject.setTabsList(recognizeVersionPageHelper.getTabsList(unrecognizedNodesFound));       
       recognizeVersionPageObject.setTabsDataTable(recognizeVersionPageHelper.getTabsDataTable(context,unrecognizedNodesFound,this.defaultCustomTable));
       if(isConfigUIEnabled) {
           recognizeVersionPageObject.setStyleClassTable(recognizeVersionPageHelper.getStyleClassTable());
       }
       recognizeVersionPageObject.isAtributeBasedConfiguration = globalConfigObject.isAttributeBasedConfigurations();
       // The shared part, parent and family instance tables are handed over as the live tables,
       // while family names are filtered to those with more than one node.
       recognizeVersionPageObject.sharedPartIdentityNodeIDsArray = getSharedPartsTable();
       recognizeVersionPageObject.familyNameNodeIDsArray = getFamilyNamesTable();
       recognizeVersionPageObject.familyNameNodeIDsWithoutSharedTable = getFamilyNamesWithoutSharedNodesTable();
       recognizeVersionPageObject.instanceParentInstanceIDsArray = instanceIDParentInstanceIDTable;
       recognizeVersionPageObject.typeFamilyLikeClass = globalConfigObject.getTypeListForClass("TYPE_FAMILY_LIKE");
       recognizeVersionPageObject.typeInstanceLikeClass = globalConfigObject.getTypeListForClass("TYPE_INSTANCE_LIKE");
       recognizeVersionPageObject.designTypesVersionTypesArray = recognizeVersionPageHelper.getDesignTypesVersionTypesMappingString(context);
       recognizeVersionPageObject.unrecognizedNodesList = unrecognizedNodesVector;
   }
    
    
    /**
     * It will return the children vector in order, modified node first
     * @param childNodes Enumaration of children nodes
     * @return a vector containing modified node at first place.
     * @throws MCADException
     */
    private Vector getChildrenSortByModified(Enumeration childNodes)
    		throws MCADException {
    
    	// Returns only cadobject children, putting each modified one at the front as it is read;
    	// for children A, B and C with B and C modified the order is C, B, A.
    	Vector childNodesVector = new Vector();
    	Hashtable cadIDSharedStructureNodesTable = new Hashtable();
    	
    	while (childNodes.hasMoreElements()) {
	        ParsedXML structChildNode = (ParsedXML)childNodes.nextElement();
	        if(structChildNode.getName().equals("cadobject")) {
    			
    			String cadID = structChildNode.getAttribute("cadid");
    			ParsedXML childCadNode = getXMLNodeFromCADObjectsTable(cadID);	
    			String isModified  = childCadNode.getAttribute("modified");
    			// Only the exact value "true", ignoring case, counts as modified; a missing
    			// attribute keeps the node in document order.
    			if("true".equalsIgnoreCase(isModified))
    				childNodesVector.insertElementAt(structChildNode,0);
    			else
    				childNodesVector.addElement(structChildNode);
    			
    			// Repeated cadids are grouped only when sub-components are not expanded, which is
    			// also when the quantity column is shown.
    			if(!globalConfigObject.isExpandedSubComponent())			
    				populateSharedStructureNodesTable(cadID, structChildNode,cadIDSharedStructureNodesTable);
	        }
    	}
    	
    	// Merging runs after ordering, so it removes repeats from the already sorted vector.
    	if(!globalConfigObject.isExpandedSubComponent())			
    		modifyListForSharedStructureNodes(childNodesVector,cadIDSharedStructureNodesTable);
    	
    	return childNodesVector;
    }
    
    
    /**
     * Appends the structure node to the list for its cadid, creating the list on first sight, so
     * each list keeps document order.
     */
    private void populateSharedStructureNodesTable(String cadID, ParsedXML structNode, Hashtable cadIDSharedStructureNodesTable) {
		
		if(cadIDSharedStructureNodesTable.containsKey(cadID)) {
			
			Vector sharedStructureNodes = (Vector) cadIDSharedStructureNodesTable.get(cadID);
			sharedStructureNodes.addElement(structNode);
			
		} else {
			
			Vector sharedStructureNodes = new Vector();
			sharedStructureNodes.addElement(structNode);
			cadIDSharedStructureNodesTable.put(cadID,sharedStructureNodes);
		}
    }

	
	/**
	 * For each cadid, writes the number of occurrences into the first node's "quantity" attribute
	 * and removes the rest from the vector; for example, three occurrences of B leave the first B
	 * with quantity "3".
	 */
	private void modifyListForSharedStructureNodes(Vector childNodesVector, Hashtable cadIDSharedStructureNodesTable) {

		Enumeration cadIDElements = cadIDSharedStructureNodesTable.keys();
		while(cadIDElements.hasMoreElements()) {

			String cadID = (String)cadIDElements.nextElement();
			Vector sharedStructureNodes = (Vector) cadIDSharedStructureNodesTable.get(cadID);
			
			if(sharedStructureNodes.size() > 0) {

				ParsedXML firstNode = (ParsedXML)sharedStructureNodes.elementAt(0);
				
				// This changes the shared XML node itself, so the count is what getTreeTableNode
				// later reads as the quantity.
				firstNode.setAttributeValue("quantity",String.valueOf(sharedStructureNodes.size()));

				if(sharedStructureNodes.size() > 1) {
				
					for(int i=1; i<sharedStructureNodes.size(); i++) {

						ParsedXML repeatedNode = (ParsedXML)sharedStructureNodes.elementAt(i);
						
						// removeElement removes the first element equal to the node, so each
						// repeated occurrence is dropped from the child list.
						childNodesVector.removeElement(repeatedNode);
					}
				}
			}
		}
	}    
    /**
     * Returns a unique ID
     * @return String unique ID
     */
    public static String getUUID() {
        // java.rmi.server.UID values are unique with respect to the host that generated them,
        // which gives each tree node its own id.
        UID uniqueID = new UID();
        return uniqueID.toString();
    }
    

    /**
     * returns required cadobject node from parameters. 
     * @param cadID cadid of cadobject
     * @return
     * @throws MCADException
     */
    private ParsedXML getXMLNodeFromCADObjectsTable(String cadID)
            throws MCADException {
        // Looks up the cadobject node indexed by populateCadObjectsTable; a missing cadid is
        // reported as an internal error through MCADServerException.createException.
        ParsedXML cadObjectNode =
            (ParsedXML)cadIDCadObjectsTable.get(cadID);
        if(cadObjectNode == null) {
        	MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), null);
        }
        return cadObjectNode;
    }


    /**
     * checks if there are any children nodes.
     * @param cadObjectNode
     * @return 
     */
    private boolean doesXMLNodeHaveCADObjsChildren( ParsedXML cadObjectNode )
    {
        // Scans the direct children and stops at the first one named "cadobject"; a node with no
        // children returns false.
        boolean doesXMLNodeHaveChildren = false;
        
        Enumeration childElements = cadObjectNode.elements();
    	while(childElements.hasMoreElements())
		{
	        ParsedXML childNode = (ParsedXML)childElements.nextElement();
    
        	if ( childNode.getName().equals("cadobject"))
        	{
             	doesXMLNodeHaveChildren = true;
             	break;
        	}
		}
        return doesXMLNodeHaveChildren;
    }

    
    /**
     * Method to populate a Hashtable with key as cadid and value as cadobject xml node.
     * @param rootNode rootNode of xmlDocument
     * @throws MCADException
     */
    private void populateCadObjectsTable(ParsedXML rootNode)
            throws MCADException {
        // Indexes each "cadobject" child of "cadobjectlist" by its cadid; any exception is logged
        // and passed with its cause to MCADServerException.createException.
        try
        {
            ParsedXML cadobjectlistNode = (ParsedXML)rootNode.
                    getChildByName("cadobjectlist");
            Enumeration childElements = cadobjectlistNode.elements();
            while (childElements.hasMoreElements()) {
                ParsedXML childNode = (ParsedXML)childElements.nextElement();
                String nodeName = childNode.getName();
                if(nodeName.equals("cadobject")) {
                   String cadId = childNode.getAttribute("cadid");
                   // A cadid that appears twice keeps the node read last.
                   cadIDCadObjectsTable.put(cadId, childNode);
                }
            }
        } catch(Exception exception) {
            logger.logError(exception.getMessage());
            MCADServerException.createException(exception.getMessage(), 
                    exception);
        }
    }

    /**
     * Walks the active and family sections to find stored assembly views, and also indexes the
     * top-level family nodes by cadid for the family and instance expansion that follows.
     */
    private void populateAssemblyStructCadObjectsTable(ParsedXML rootNode)
            throws MCADException {
        try {
            ParsedXML structureNode = (ParsedXML)rootNode.
                    getChildByName("structure");

            ParsedXML activeStructureNode = (ParsedXML)structureNode
                    .getChildByName("active");
            
            ParsedXML familyStructureNode = (ParsedXML)structureNode
            .getChildByName("family");
            
            Enumeration activeNodeChildElements = activeStructureNode.elements();
            while (activeNodeChildElements.hasMoreElements()) {
                ParsedXML childNode = (ParsedXML)activeNodeChildElements
                        .nextElement();
                putStructureNodeInStructCadObjectsTable(childNode);
            }
            
            Enumeration familyNodeChildElements = familyStructureNode.elements();
            while (familyNodeChildElements.hasMoreElements()) {
                ParsedXML childNode = (ParsedXML)familyNodeChildElements
                        .nextElement();
                String familyID = childNode.getAttribute("cadid");
                // Only direct children of the family section are indexed here, which is where
                // familyid values are expected to point.
                familyIDFamilyStructNodeTable.put(familyID,childNode);
                putStructureNodeInStructCadObjectsTable(childNode);
            }
            
        } catch (Exception exception) {
            logger.logError(exception.getMessage());
            MCADServerException.createException(exception.getMessage(),
                    exception);
        }
    }

    /**
     * Recursively visits a structure node and all its cadobject descendants, recording
     * assembly-like occurrences whose relationship has structure view "store".
     */
    private void putStructureNodeInStructCadObjectsTable(ParsedXML structNode) {

        String cadID = structNode.getAttribute("cadid");
        ParsedXML cadObjectNode = (ParsedXML) cadIDCadObjectsTable.get(cadID);
        String cadType = cadObjectNode.getAttribute("type");
        if(globalConfigObject.isTypeOfClass(cadType, "TYPE_ASSEMBLY_LIKE")) {
        	
    		ParsedXML structRelationshipNode = structNode.getChildByName("relationship");
    		if(structRelationshipNode != null) {
	    		ParsedXML relationshipNode = (ParsedXML)relIDRelationshipObjectsTable.get(structRelationshipNode.getAttribute("rid"));
            	String structureView = relationshipNode.getAttribute("structureview");
            	
            	// A later stored occurrence of the same cadid replaces an earlier one in the
            	// table.
            	if(structureView != null && structureView.equalsIgnoreCase("store"))  {
            		
            		cadIDAssemblyStructCadObjectsTable.put(cadID,structNode);
            	}
    		}
        }
        Enumeration childElements = structNode.getChildrenByName("cadobject");
        while (childElements.hasMoreElements()) {
            ParsedXML childNode = (ParsedXML)childElements.nextElement();
            putStructureNodeInStructCadObjectsTable(childNode);
        }
    }
    
    /**
     * Chooses the structure to walk for an assembly occurrence: "replace" swaps in the stored
     * node, "append" adds the stored node's cadobject children to this node, and any other value
     * or no stored node keeps this node.
     */
    private ParsedXML getAssemblyStructureNode(ParsedXML structNode) {
    	
    	String cadID = structNode.getAttribute("cadid");
        ParseNode structRelationshipNode = structNode.getChildByName("relationship");
        ParseNode relationshipNode = (ParseNode)relIDRelationshipObjectsTable.get(structRelationshipNode.getAttribute("rid"));
        
    	String structureView = relationshipNode.getAttribute("structureview");
    	if(structureView != null) {
    		if(cadIDAssemblyStructCadObjectsTable.containsKey(cadID)) {
            	ParseNode storedStructNode = (ParseNode) cadIDAssemblyStructCadObjectsTable.get(cadID);
            			
        		// With "replace", the children walked afterwards come from the stored occurrence,
        		// not from this occurrence.
        		if(structureView.equalsIgnoreCase("replace")) {
        			structNode = storedStructNode;
        		} else if(structureView.equalsIgnoreCase("append")) {
        			Enumeration childElements = storedStructNode.getChildrenByName("cadobject");
        			while (childElements.hasMoreElements()) {
        				ParseNode storedChildStructNode = (ParseNode)childElements.nextElement();
        				
        				((ParseNode) structNode).addNode(storedChildStructNode);
        			}
        			return structNode;
        		}
            }    	
    	}
    	
        return structNode;
    }
    
    
    /**
     * Returns a Relationship Objects Table with key as  relationshipID and value as relationshipobject xmlnode
     * @param rootNode rootNode of xmlDocument
     * @return Hashtable
     */
    private Hashtable getRelationshipObjectsTable(ParsedXML rootNode) {
        // Indexes each "relationship" child of "relationshiplist" by rid; on an exception the
        // error is logged and null is returned in place of a table.
        String relId = "";
        try {
        	
        	ParsedXML relationshipobjectlistNode = (ParsedXML)rootNode.getChildByName("relationshiplist");
        	Enumeration childElements = relationshipobjectlistNode.elements();
        	Hashtable relationshipObjectsTable = new Hashtable();
        	while (childElements.hasMoreElements()) {
        		ParsedXML childNode = (ParsedXML) childElements.nextElement();
        		String nodeName = childNode.getName();
        		
				if(nodeName.equals("relationship")) {
        			
				    relId = childNode.getAttribute("rid");
                    relationshipObjectsTable.put(relId, childNode);
        		}
        	}
        	return relationshipObjectsTable;
        } catch(Exception exception) {
            logger.logError(exception.getMessage());
            return null;
        }
    }
    
    /**
     * Returns a Structure Node with tag as structure.
     * @param rootNode rootNode of xmlDocument
     * @return ParsedXML
     */
    private ParsedXML getStructureNode(ParsedXML rootNode) {
        // Returns the last direct child named "structure", or null when the root has none or
        // reading it fails.
        try {
			Enumeration elements = rootNode.elements();
			ParsedXML structure = null;
			boolean found = false;
			while (elements.hasMoreElements()) {
				ParsedXML thisNode = (ParsedXML) elements.nextElement();
				if (thisNode.getName().equals("structure")) {
					structure = thisNode;
				}
			}
			return structure;
        } catch(Exception exception) {
            logger.logError(exception.getMessage());
            return null;
        }
    }
    
    /**
     * keeps all shared parts in the Hashtable for future use.
     * @param cadID
     * @param nodeID
     */
    private void keepShartedPartInTable(String cadID, String nodeID) {
		// Adds the node id to the list for this cadid, creating the list on first sight, so every
		// occurrence of an object is collected under one key.
		if(!sharedPartNameNodeIDsVectorTable.containsKey(cadID)) {
			Vector sharedPartNodeIDsVector = new Vector();
			sharedPartNodeIDsVector.addElement(nodeID);
			sharedPartNameNodeIDsVectorTable.put(cadID,sharedPartNodeIDsVector);
		} else {
			Vector sharedPartNodeIDsVector = (Vector)sharedPartNameNodeIDsVectorTable.get(cadID);
			sharedPartNodeIDsVector.addElement(nodeID);
		}
    }
    
    /**
     * Returns the Hastable containing shared parts.(shared parts are same in structure)
     */
    private Hashtable getSharedPartsTable() {
        // Returns the live table, including cadids seen only once.
        return sharedPartNameNodeIDsVectorTable;
    }

    /**
	 * keeps all family parts in the Hashtable for future use.
	 * @param familyName
	 * @param nodeID
	 */
	private void keepFamilyPartInTable(String familyName, String nodeID) {
		
	    // Adds the node id to its family name's list, creating the list on first sight.
	    if(!familyNameNameNodeIDsVectorTable.containsKey(familyName)) {
	    	Vector familyNameNodeIDsVector = new Vector();
	    	familyNameNodeIDsVector.addElement(nodeID);
            familyNameNameNodeIDsVectorTable.put(familyName, familyNameNodeIDsVector);
	    } else {
	    	Vector familyNameNodeIDsVector = (Vector) familyNameNameNodeIDsVectorTable.get(familyName);
            familyNameNodeIDsVector.addElement(nodeID);
	    }
	}
	
	/**
	 * Returns the Hastable containing the family parts that occur in more than one node.
	*/
	private Hashtable getFamilyNamesTable() {
		
        // Copies only the family names that have more than one node id, so a family that occurs
        // once is left out.
        Hashtable familyNamesTable = new Hashtable();
        
        Enumeration familyNames = familyNameNameNodeIDsVectorTable.keys();
        int j=0;
        while(familyNames.hasMoreElements()) {
        	String familyName = (String)familyNames.nextElement();
            Vector familyNameNodeIDsVector = (Vector) familyNameNameNodeIDsVectorTable.get(familyName);
        	if(familyNameNodeIDsVector.size()>1)
        		familyNamesTable.put(familyName,familyNameNodeIDsVector);
        	j++;
        }
        return familyNamesTable;
    }
       
       /**This method populates unrecognizedNodesList(vector)
        * which contains the Node IDs and which will passed to recognizeVersion Action Class */
       private void populateUnrecognizedNodesList(String cadID, String familycadID, String cadType, String nodeID, String parentNodeID){
           
            // Tracks one unrecognized subtree at a time: an unrecognized node outside the tracked
            // subtree starts a new one and is listed, its descendants are mapped but not listed,
            // and a node outside it clears the mapping; for example, unrecognized U1 with
            // unrecognized child U2 and then sibling U3 lists U1 and U3 only.
            Hashtable nodeMatrixData = (Hashtable)cadIDNodeDataTable.get(cadID);
            String status = (String)nodeMatrixData.get("Status");
            // A null parent id marks a node directly under the root, and it is mapped to
            // "RootNode".
            if(status.equalsIgnoreCase("UNRECOGNIZED") && parentNodeID == null) {
                putObjectIDToUnrecognizedNodesList(cadID, familycadID, cadType);
                unrecognizedNodesMappingTable.put(nodeID,"RootNode");
            }
           else if(status.equalsIgnoreCase("UNRECOGNIZED") && unrecognizedNodesMappingTable.size() == 0) {
               // An unrecognized node is listed whenever no subtree is being tracked.
               unrecognizedNodesMappingTable.put(nodeID,parentNodeID);
               putObjectIDToUnrecognizedNodesList(cadID, familycadID, cadType);
           }
           else if(unrecognizedNodesMappingTable.size() > 0) {
               // A node whose parent is already mapped lies inside the tracked subtree, so it is
               // mapped whatever its own status and is not listed again.
               if(unrecognizedNodesMappingTable.containsKey(parentNodeID)) {
                   unrecognizedNodesMappingTable.put(nodeID, parentNodeID);
               } else {
                   // Leaving the subtree resets tracking, and the node starts a new subtree only
                   // if it is unrecognized itself.
                   unrecognizedNodesMappingTable.clear();
                   if(status.equalsIgnoreCase("UNRECOGNIZED")) {
                       putObjectIDToUnrecognizedNodesList(cadID, familycadID, cadType);
                       unrecognizedNodesMappingTable.put(nodeID, parentNodeID);
                   }
               }
           }
       }
    
      /**
       * Adds a cadid to the unrecognized list at most once; an instance-like object adds its
       * family's cadid instead, so a family with several unrecognized instances appears once.
       */
      private void putObjectIDToUnrecognizedNodesList(String cadID, String familyCadID, String cadType) {
       if(!unrecognizedNodesVector.contains(cadID)) {
           if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")) {
               if(!unrecognizedNodesVector.contains(familyCadID)) {
                   unrecognizedNodesVector.addElement(familyCadID);
               }
           } else {
               unrecognizedNodesVector.addElement(cadID);
           }
       }
    }
    /**
     * True only when a tree node was recorded for the cadid and that node has child nodes; an
     * object expanded with no children can be expanded again.
     */
    private boolean isCadObjectAlreadyExpanded(String cadID) {
    	boolean nodeExpandable = false;
    	if(expandedCadObjTreeTableNodesTable.containsKey(cadID)) {
    		IEFTreeTableNode cadObjectNode = (IEFTreeTableNode)expandedCadObjTreeTableNodesTable.get(cadID);
    		if(cadObjectNode != null && cadObjectNode.hasChildNodes) {
    			logger.logDebug("[IEFRecognizeVersionPageCreator.isCadObjectAlreadyExpanded]cadID already expanded..."+cadID);
    			nodeExpandable = true;
    		}
    	}
    	return nodeExpandable;
    }
    
    /**
     * Marks a repeated occurrence as a reference to the node recorded for its object, copying that
     * node's child flag unless the object is an ancestor on the current path, in which case the
     * reference shows no children.
     */
    private void addReplicatedNodeID(IEFTreeTableNode treeTableNode) {
    	
    	// The lookup uses the node's objectID; callers reach here only after
    	// isCadObjectAlreadyExpanded found an entry for their cadid.
    	IEFTreeTableNode replicatedNode = (IEFTreeTableNode)expandedCadObjTreeTableNodesTable.get(treeTableNode.objectID);
    	if(alreadyExpandedNodesInPath.contains(treeTableNode.objectID)){
    		treeTableNode.hasChildNodes=false;
    	} else {
    		treeTableNode.hasChildNodes = replicatedNode.hasChildNodes;
    	}
    	    
    	// The page uses this id to point the repeat at the node that was expanded.
    	treeTableNode.replicatedNodeID = replicatedNode.nodeID;
    }
    /**
     * Collects distinct instance display names per family; the caller passes the display name, so
     * names include the family in parentheses when a family node exists.
     */
    private void keepFamilyInstanceInTable(String familyName, String instanceName){
    	if(!familyNameNameNodeIDsVectorTableNotShared.containsKey(familyName)) {
    		Vector instanceNameVector = new Vector();
    		instanceNameVector.add(instanceName);
    		familyNameNameNodeIDsVectorTableNotShared.put( familyName,instanceNameVector);
    	} else{
    		Vector instanceNameVector = (Vector) familyNameNameNodeIDsVectorTableNotShared.get(familyName);
    		// Duplicates are skipped, so an instance used in several places is listed once under
    		// its family.
    		if(!instanceNameVector.contains(instanceName)){
    			instanceNameVector.addElement(instanceName);
    		}
    	}
    }
    /**
 	 * Returns the Hastable of family names and their distinct instance names.
 	 */
 	private Hashtable getFamilyNamesWithoutSharedNodesTable() {
 		
         // Returns the live table built during the walk, with every family name that had an
         // instance node.
         return familyNameNameNodeIDsVectorTableNotShared;
     }
}
