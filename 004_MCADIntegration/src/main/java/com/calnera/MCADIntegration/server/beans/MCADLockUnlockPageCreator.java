/*
 * Builds the lock/unlock page, a tree table of CAD objects with their lock state, from a parsed
 * XML packet, as a bean thread inside one read-only transaction. run loads the config objects,
 * creates the helper and the page object, then calls buildData. buildData indexes the packet by
 * relationship rid, by cadid, by stored assembly structure and by family structure, and then walks
 * the "active" structure recursively. Each structure node goes to a plain, family or instance
 * handler, and each handler adds tree nodes through getTreeTableNode. Shared tables cache node
 * data per cadid, turn repeat expansions into replica nodes and collect node IDs of parts that
 * appear more than once.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.ui.IEFLockUnlockPage;
import com.calnera.MCADIntegration.ui.IEFTreeTableNode;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.Access;
import matrix.db.BusinessObject;
import matrix.db.Context;

public class MCADLockUnlockPageCreator extends MCADBeanThread  {

	private MCADServerLogger logger = null;
	private MCADLocalConfigObject localConfigObject = null;
	private MCADGlobalConfigObject globalConfigObject = null;
	private MCADIntegrationSessionData integSessionData = null;
	private MCADLockUnlockPageHelper lockUnlockPageHelper = null;
	private IEFXmlNode xmlRootNode = null;
	private IEFXmlNode structure = null;
	private IEFLockUnlockPage lockUnlockPageObject = null;
	private Context contextForRun = null;
	private MCADMxUtil util = null;
	private MCADServerGeneralUtil serverGeneralUtil = null;
	private IEFConfigUIUtil configUIUtil = null;
	
	//******CAD IDs Vs. XMLNodes(CadObject) TABLE***********
	private Hashtable cadIDCadObjectsTable = new Hashtable();
	/**
	 * Filled by putStructureNodeInStructCadObjectsTable with assembly-like structure nodes whose
	 * relationship has structureview "store"; getAssemblyStructureNode reads it to replace or
	 * extend a nested assembly's children.
	 */
	private Hashtable cadIDAssemblyStructCadObjectsTable = new Hashtable(); //Assembly structure which is under "store"
	//******RelationshipID Vs. Relationship object table***********
	private Hashtable relIDRelationshipObjectsTable = new Hashtable();
					
	/**
	 * Maps a cadid to the node data hashtable from getNodeMatrixData, so each cadid is queried
	 * once and registered with the page once, however many tree positions it fills.
	 */
	private Hashtable cadIDNodeDataTable = new Hashtable();
	
	//******SharedPartName Vs. NodeIDs of shared parts TABLE*****
	private Hashtable sharedPartNameNodeIDsVectorTable = new Hashtable();
	
	//******Family Name Vs. Node IDs of Families TABLE****
	private Hashtable familyNameNameNodeIDsVectorTable = new Hashtable();
	
	//******Family CAD ID Vs. Family Parsed XML Node TABLE*****
	private Hashtable familyIDFamilyStructNodeTable = new Hashtable();
	
	/**
	 * One table handed to every lockUnlockPageHelper.getNodeMatrixData call, so the same instance
	 * is shared by all nodes of this page.
	 */
	private Hashtable autoRecognizedWorkingSetInfo = new Hashtable();
	/**
	 * Custom table name for the "LockUnlock" page, resolved in the constructor and later passed to
	 * the helper and to the tab data lookup.
	 */
	private String defaultCustomTable = "";

	//Vector that contains the family Object ids of family Objects which are already expanded.
	private Vector expandedFamilyIDsVector = new Vector();
	/**
	 * Holds the cad IDs on the current recursion path of addTreeTableNodesForXMLNode: an ID is
	 * added before its children are walked and removed after, so only ancestors of the node being
	 * built are in it. It stops cyclic structures from recursing forever and lets
	 * addReplicatedNodeID give a replica of an ancestor no children.
	 */
	private HashSet alreadyExpandedNodesInPath = new HashSet();
	
	/**
	 * Maps a cadid to the tree node last recorded as its expansion; isCadObjectAlreadyExpanded and
	 * addReplicatedNodeID use it to point later occurrences at that node.
	 */
	private Hashtable expandedCadObjTreeTableNodesTable = new Hashtable();

	
	/**
	 * Only stores the inputs and resolves the default custom table; config objects, the helper and
	 * the page object are created later in run. integrationName is a field inherited from
	 * MCADBeanThread.
	 */
	public MCADLockUnlockPageCreator(Context context, MCADIntegrationSessionData sessionData,
										String integName, IEFXmlNode xmlNode) throws Exception {
		integSessionData = sessionData;
		integrationName = integName;
		logger = sessionData.getLogger();
		util = new MCADMxUtil(context, logger, sessionData.getResourceBundle(), sessionData.getGlobalCache());
		configUIUtil = new IEFConfigUIUtil(context, sessionData, integName);
		xmlRootNode = xmlNode;
		defaultCustomTable = configUIUtil.getDefaultCustomTableName(integName,
															"LockUnlock",
															sessionData);
		contextForRun = context;

	}

	public void run() {

		try {
			// The whole build reads inside this transaction, which is committed on success and
			// aborted in the catch block.
			util.startReadOnlyTransaction(contextForRun);

			globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, contextForRun);
			// A missing config object is only logged here and run carries on.
			if(globalConfigObject == null){
				logger.log("[MCADLockUnlockPageCreator.run] Failed to get Global Config Object",
																			MCADLogger.ERROR);
			}
			localConfigObject = integSessionData.getLocalConfigObject();
			if(localConfigObject == null){
				logger.log("[MCADLockUnlockPageCreator.run] Failed to get Local Config Object",
																		MCADLogger.ERROR);
			}
			serverGeneralUtil = new MCADServerGeneralUtil(contextForRun, integSessionData, integrationName);
			
			// The helper and the page object must exist before buildData, because generatePageData
			// and getTreeTableNode use both.
			lockUnlockPageHelper = new MCADLockUnlockPageHelper(contextForRun, integSessionData, integrationName, defaultCustomTable);										
			lockUnlockPageObject = new IEFLockUnlockPage();
			buildData(contextForRun);
			
			util.commitReadOnlyTransaction(contextForRun);
			// serverResponse is set only after the commit succeeds, so a failed run leaves it
			// unset and reports errorMessage instead.
			serverResponse = lockUnlockPageObject;
			isSuccessful = true;
		}
		catch(Throwable th) {
			logger.log("[MCADLockUnlockPageCreator.run] "+"Failed while creating lock/unlock page content. Error :"+th.getMessage(), MCADLogger.ERROR);
			util.abortReadOnlyTransaction(contextForRun);
			errorMessage = th.getMessage();
			isSuccessful = false;
			logger.printStackTrace(th);
		}
		finally{
			// isCompleted is set on both paths, so a caller waiting on it always sees the thread
			// finish.
			isCompleted = true;
		}
	}	
	
	
	/**
	 * The order matters. The relationship table comes first because
	 * putStructureNodeInStructCadObjectsTable looks up rids in it. The cad object table has to be
	 * filled before the assembly structure table, which reads each node's type through
	 * cadIDCadObjectsTable. The tree is built only after all the indexes exist.
	 */
	public void buildData(Context context) throws Exception {

		relIDRelationshipObjectsTable = getRelationshipObjectsTable(xmlRootNode);
		structure = getStructureNode(xmlRootNode);
		populateCadObjectsTable(xmlRootNode);
		populateAssemblyStructCadObjectsTable(xmlRootNode);
				
		generatePageData(context);
		
		logger.log("[MCADLockUnlockPageCreator.buildData] Lock/Unlock Page has been created successfully", MCADLogger.DEBUG);
	}
	
	/**
	 * Creates the page's root node and dispatches each top-level child of the "active" block. A
	 * node with a familyid whose type is instance-like goes to the instance handler, a family-like
	 * type goes to the family handler, and anything else, including an instance-like node without
	 * familyid, goes to the plain handler with no family.
	 */
	private void getNodesAdditionRoutines(Context context) throws MCADException	{
		
		IEFTreeTableNode rootNode = lockUnlockPageObject.createRootNode();
		
		// Children come back with modified objects first and, when sub-components are not
		// expanded, with repeated cadids collapsed into one node carrying a quantity.
		Vector structureNodes = getChildrenSortByModified(structure.getChildByName("active").elements());
		//Extract children
		
		for(int i = 0; i < structureNodes.size(); i++)
		{
			IEFXmlNode structureNode = (IEFXmlNode)structureNodes.elementAt(i);
			IEFXmlNode xmlNode = getXMLNodeFromCADObjectsTable(structureNode.getAttribute("cadid"));
			
			// A missing or misnamed entry is only logged here; the loop does not skip the node.
			if(xmlNode == null || !(xmlNode.getName().equals("cadobject"))) {
				logger.log("[MCADLockUnlockPageCreator.getNodesAdditionRoutines] Failed to get ParsedXML node from cadobjectlist. Corrupt XML packet.", MCADLogger.ERROR);
			}
			
			String strFamilyID = structureNode.getAttribute("familyid");
			String cadType = xmlNode.getAttribute("type");
			if(strFamilyID != null && (globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")))
			{
				addTreeTableNodesForXMLInstanceNode(context, structureNode, xmlNode, rootNode);
			}
			else if(globalConfigObject.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE"))
			{
				addTreeTableNodesForXMLFamilyNode(context, structureNode, xmlNode, rootNode);
			}
			else
			{
				addTreeTableNodesForXMLNode(context, structureNode, xmlNode, null, rootNode);  
			}
		}
	}

	/**
	 * Creates the tree node first and only then decides whether to expand it. If an earlier node
	 * for the same cadid already has children, this node becomes a replica pointing at it and is
	 * not expanded. Otherwise this node is recorded as the cadid's expansion and its children are
	 * dispatched by the same rules as the top level. The one difference is that an instance-like
	 * child without familyid inherits familyXmlNode.
	 */
	private void addTreeTableNodesForXMLNode(Context context, IEFXmlNode structureNode, IEFXmlNode xmlNode, IEFXmlNode familyXmlNode, IEFTreeTableNode parentTreeNode) throws MCADException
	{
		if(localConfigObject.isTurnDebugOn())
		{
			logger.log("[MCADLockUnlockPageCreator.addTreeTableNodesForXMLNode] Parsed XML Node is:"+ xmlNode.getXmlString(), MCADLogger.DEBUG);
		}
		
		IEFTreeTableNode treeTableNode = getTreeTableNode(context, xmlNode, structureNode, familyXmlNode,  parentTreeNode, "TopDown");
		String strCadID = xmlNode.getAttribute("cadid");
		String strCADType = xmlNode.getAttribute("type");
		
		if(isCadObjectAlreadyExpanded(strCadID))
		{
			addReplicatedNodeID(treeTableNode);
			return;
		}

		// Overwrites any earlier entry for the cadid whose node had no children, so the latest
		// real expansion is the one replicas point to.
		expandedCadObjTreeTableNodesTable.put(strCadID, treeTableNode);

		// Top-level nodes keep their own structure node; only nested assembly-like nodes consult
		// the stored assembly structure through getAssemblyStructureNode.
		if(parentTreeNode != lockUnlockPageObject.getRootNode())
		{
			if(globalConfigObject.isTypeOfClass(strCADType, "TYPE_ASSEMBLY_LIKE"))
			{
				structureNode = getAssemblyStructureNode(structureNode);
			}
		}

		// With no structure node the tree node stays a leaf.
		if(structureNode == null)
			return;
		
		// If the cadid is already an ancestor on this path, the node is left unexpanded, which
		// breaks cycles in the structure.
		if(!alreadyExpandedNodesInPath.contains(strCadID))
		{

			alreadyExpandedNodesInPath.add(strCadID);

			Vector structureNodes = getChildrenSortByModified(structureNode.elements());

			for(int i = 0; i < structureNodes.size(); i++)
			{
				IEFXmlNode childNode = (IEFXmlNode)structureNodes.elementAt(i);
				if(childNode.getName().equals("cadobject"))
				{
					IEFXmlNode childXmlNode = getXMLNodeFromCADObjectsTable(childNode.getAttribute("cadid"));
					
					if(childXmlNode == null || !(childXmlNode.getName().equals("cadobject"))) 
					{
						logger.log("[MCADLockUnlockPageCreator.getNodesAdditionRoutines] Failed to get ParsedXML node from cadobjectlist. Corrupt XML packet.", MCADLogger.ERROR);
					}
					String strFamilyID = childNode.getAttribute("familyid");
					String strCadType = childXmlNode.getAttribute("type");

					if(strFamilyID != null && (globalConfigObject.isTypeOfClass(strCadType, "TYPE_INSTANCE_LIKE")))
					{
						addTreeTableNodesForXMLInstanceNode(context, childNode, childXmlNode, treeTableNode);
					}
					else if(globalConfigObject.isTypeOfClass(strCadType, "TYPE_INSTANCE_LIKE"))
					{
						addTreeTableNodesForXMLNode(context, childNode, childXmlNode, familyXmlNode, treeTableNode);  
					}
					else
					{
						addTreeTableNodesForXMLNode(context, childNode, childXmlNode, null, treeTableNode);  
					}
				}
			}

			// Removing the ID after the loop makes the guard cover the current path only, so the
			// same cadid under two sibling branches is still walked twice, subject to the
			// already-expanded check.
			alreadyExpandedNodesInPath.remove(strCadID);

		}
		
	}
	
	/**
	 * The family's structure comes from the "family" block through familyIDFamilyStructNodeTable,
	 * and its display data from the cad object list. The family tree node is created with that
	 * structure node, then every cadobject child of the family structure is added through the
	 * plain handler with the family passed as the family node, whatever the child's type.
	 */
	private void addTreeTableNodesForXMLFamilyNode(Context context, IEFXmlNode structureNode, IEFXmlNode xmlNode, IEFTreeTableNode parentTreeNode) throws MCADException
	{
		String strCadID = structureNode.getAttribute("cadid");
		IEFXmlNode familyXMLNode = (IEFXmlNode)familyIDFamilyStructNodeTable.get(strCadID);
		IEFXmlNode familyAsInstanceNode = getXMLNodeFromCADObjectsTable(strCadID);
		logger.log("[MCADLockUnlockPageCreator.addTreeTableNodesForXMLFamilyNode] Got family node from family structure. "+"Family name :"+familyAsInstanceNode.getAttribute("name"), MCADLogger.DEBUG);
		
		IEFTreeTableNode treeTableNode = getTreeTableNode(context, familyAsInstanceNode, familyXMLNode, null, parentTreeNode, "TopDown");
	
		// A family already expanded with children elsewhere becomes a replica here.
		if(isCadObjectAlreadyExpanded(strCadID))
		{
			addReplicatedNodeID(treeTableNode);
			return;
		}
		
		expandedCadObjTreeTableNodesTable.put(strCadID, treeTableNode);
		
		Vector familyStructureNodes = getChildrenSortByModified(familyXMLNode.elements());
		
		for(int j = 0; j < familyStructureNodes.size(); j++)
		{
			IEFXmlNode familyStructureNode = (IEFXmlNode)familyStructureNodes.elementAt(j);
			if(familyStructureNode.getName().equals("cadobject"))
			{
				IEFXmlNode familyStructureXmlNode = getXMLNodeFromCADObjectsTable(familyStructureNode.getAttribute("cadid"));
			
				if(familyStructureXmlNode == null || !(familyStructureXmlNode.getName().equals("cadobject"))) {
					logger.log("[MCADLockUnlockPageCreator.getNodesAdditionRoutines] Failed to get ParsedXML node from cadobjectlist. Corrupt XML packet.", MCADLogger.ERROR);
				}
				addTreeTableNodesForXMLNode(context, familyStructureNode, familyStructureXmlNode, familyAsInstanceNode, treeTableNode);
			}
		}
		
		logger.log("[MCADLockUnlockPageCreator.addTreeTableNodesForXMLFamilyNode] Completed reading structure for assembly instance.", MCADLogger.DEBUG);
	}

	
	/**
	 * Locates the instance inside its family's structure, creates the instance's tree node
	 * labelled with the family, and then adds two kinds of children. First come the instance's own
	 * assembly children, unless its relationship's structureview is "none". Then come the family
	 * structure nodes around it, walked bottom-up by addTreeTableNodesForXMLFamilyStructureNode.
	 * Both use the position found in the family structure, not the node from the active block.
	 */
	private void addTreeTableNodesForXMLInstanceNode(Context context, IEFXmlNode structureNode, IEFXmlNode instanceXMLNode, IEFTreeTableNode parentTreeNode) throws MCADException
	{
		//Get family Node
		String strCadID = structureNode.getAttribute("cadid");
		String strFamilyID = structureNode.getAttribute("familyid");		
		String instanceType = instanceXMLNode.getAttribute("type");
		
		IEFXmlNode instanceNodeFromFamilyStructure = null;
	
		IEFXmlNode familyXMLNode = (IEFXmlNode)familyIDFamilyStructNodeTable.get(strFamilyID);
		IEFXmlNode familyAsInstanceNode = getXMLNodeFromCADObjectsTable(strFamilyID);
		logger.log("[MCADLockUnlockPageCreator.addTreeTableNodesForXMLInstanceNode] Got family node from family structure. "+"Family name :"+familyAsInstanceNode.getAttribute("name"), MCADLogger.DEBUG);
	
	
		Enumeration familyStructureNodes = familyXMLNode.getChildrenByName("cadobject");
		// Searches each top-level cadobject of the family structure depth-first and stops at the
		// first match.
		while(familyStructureNodes.hasMoreElements() && instanceNodeFromFamilyStructure == null)
		{
			instanceNodeFromFamilyStructure = getInstanceStructNodeFromFamilyStructure((IEFXmlNode)familyStructureNodes.nextElement(), strCadID, instanceType);
		}
	
		// The rest of this method needs the instance to have been found in its family's structure.
		String strInstanceCadID = instanceNodeFromFamilyStructure.getAttribute("cadid");
		logger.log("[MCADLockUnlockPageCreator.addTreeTableNodesForXMLInstanceNode] Got instance node from family structure. "+"Instance cadid :"+strInstanceCadID, MCADLogger.DEBUG);
	
		IEFTreeTableNode treeTableNode = getTreeTableNode(context, instanceXMLNode, structureNode, familyAsInstanceNode, parentTreeNode, "TopDown");

		if(isCadObjectAlreadyExpanded(strCadID))
		{
			addReplicatedNodeID(treeTableNode);
			return;
		}
	
		expandedCadObjTreeTableNodesTable.put(strCadID, treeTableNode);
		
		logger.log("[MCADLockUnlockPageCreator.addTreeTableNodesForXMLInstanceNode] Completed reading structure for child instances of instance.", MCADLogger.DEBUG);
	
		//If Instance is having its own structure
		if(isAssemblyInstanceNodeExpandable(structureNode, instanceXMLNode))
		{
			// isForAssembly is true, so only children whose relationship class is not "FamilyLike"
			// are added here.
			addTreeTableNodesForXMLInstanceStructureNode(context, instanceNodeFromFamilyStructure, familyAsInstanceNode, treeTableNode, true);
			logger.log("[MCADLockUnlockPageCreator.addTreeTableNodesForXMLInstanceNode] Completed reading structure for assembly instance.", MCADLogger.DEBUG);
		}
	
		//Get structure from family
		addTreeTableNodesForXMLFamilyStructureNode(context, instanceNodeFromFamilyStructure, familyAsInstanceNode, treeTableNode);
		logger.log("[MCADLockUnlockPageCreator.addTreeTableNodesForXMLInstanceNode] Completed reading family structure for instance.", MCADLogger.DEBUG);
	}
	
	/**
	 * Returns true except when the cad type is assembly-like and the structure node's relationship
	 * has structureview "none", compared case-insensitively. A non-assembly instance, or an
	 * assembly with no relationship child, is always expandable.
	 */
	private boolean isAssemblyInstanceNodeExpandable(IEFXmlNode instanceStructNode, IEFXmlNode instanceXMLNode)
	{
		boolean isExpandable = true;
		
		String cadType = instanceXMLNode.getAttribute("type");
		
		//check if instance type belongs to assembly class then check for structure view flag
		if(globalConfigObject.isTypeOfClass(cadType, "TYPE_ASSEMBLY_LIKE"))
		{
			IEFXmlNodeImpl relationshipNode = (IEFXmlNodeImpl)instanceStructNode.getChildByName("relationship");
			if(relationshipNode != null)
			{
				String rid = relationshipNode.getAttribute("rid");

				//Get "relationship" entry for this rid from the relationship list
				IEFXmlNodeImpl relationshipXMLNode = (IEFXmlNodeImpl)relIDRelationshipObjectsTable.get(rid);

				// get the structureview 
				String attrStructureVeiw = relationshipXMLNode.getAttribute("structureview");

				if(attrStructureVeiw != null && attrStructureVeiw.equalsIgnoreCase("none"))
				{
					isExpandable = false;
				}				
			}
		}
		
		return isExpandable;
	}
	
	
	/**
	 * Adds the children of an instance's node in the family structure under parentTreeNode,
	 * filtered by the class of each child's relationship. With isForAssembly true only
	 * non-"FamilyLike" relationships pass, and with false only "FamilyLike" ones. Passing children
	 * are dispatched like elsewhere, with instanceXMLNode as the family for instance-like children
	 * that have no familyid.
	 */
	private void addTreeTableNodesForXMLInstanceStructureNode(Context context, IEFXmlNode instanceStructureNode, IEFXmlNode instanceXMLNode, IEFTreeTableNode parentTreeNode, boolean isForAssembly) throws MCADException
	{
		Vector instanceStructureNodes = getChildrenSortByModified(instanceStructureNode.elements());
	
		for(int j = 0; j < instanceStructureNodes.size(); j++)
		{
			IEFXmlNode instanceStructureXMLNode = (IEFXmlNode)instanceStructureNodes.elementAt(j);
	
			// Stays empty when the child has no relationship entry, and the empty name is then
			// used for the class lookup.
			String strRelationshipName ="";

			IEFXmlNodeImpl relationshipNode = (IEFXmlNodeImpl)instanceStructureXMLNode.getChildByName("relationship");
			if(relationshipNode != null)
			{
				String rid = relationshipNode.getAttribute("rid");
			
				//Get "relationship" entry for this rid from the relationship list
				IEFXmlNodeImpl relationshipXMLNode = (IEFXmlNodeImpl)relIDRelationshipObjectsTable.get(rid);
			
				// get the attribute cadrelationship 
				strRelationshipName = relationshipXMLNode.getAttribute("cadrelationship");
			}
			else
			{
				logger.log("[MCADLockUnlockPageCreator.addTreeTableNodesForXMLInstanceStructureNode] Relationship entry is missing for the cadobject in lock/unlock packet.", MCADLogger.DEBUG);
				MCADServerException.createManagedException("IEF0002100068", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002100068"), null);
			}	
			
			String strClassName = globalConfigObject.getRelationshipClass(strRelationshipName);

			// Example: with isForAssembly true, a child whose relationship maps to class
			// "FamilyLike" is skipped, and any other class is added.
			if((isForAssembly && !strClassName.equals("FamilyLike")) || 
   			   !isForAssembly && strClassName.equals("FamilyLike"))
			{
	   			if(instanceStructureXMLNode.getName().equals("cadobject"))
	   			{
					IEFXmlNode cadObjectNode = getXMLNodeFromCADObjectsTable(instanceStructureXMLNode.getAttribute("cadid"));
					
					if(cadObjectNode == null || !(cadObjectNode.getName().equals("cadobject"))) {
						logger.log("[MCADLockUnlockPageCreator.addTreeTableNodesForXMLInstanceStructureNode] Failed to get ParsedXML node from cadobjectlist. "+"Corrupt XML packet.", MCADLogger.ERROR);
					}
					String strFamilyID = instanceStructureXMLNode.getAttribute("familyid");
					String cadType = cadObjectNode.getAttribute("type");
					if(strFamilyID != null && (globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")))
					{
						addTreeTableNodesForXMLInstanceNode(context, instanceStructureXMLNode, cadObjectNode, parentTreeNode);
					}
					else if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
					{
						addTreeTableNodesForXMLNode(context, instanceStructureXMLNode, cadObjectNode, instanceXMLNode, parentTreeNode);  
					}
					else
					{
						addTreeTableNodesForXMLNode(context, instanceStructureXMLNode, cadObjectNode, null, parentTreeNode);
					}
	   			}
			}
		}	

		logger.log("[MCADLockUnlockPageCreator.addTreeTableNodesForXMLInstanceStructureNode] Completed reading structure for assembly instance.", MCADLogger.DEBUG);
	}

		
	/**
	 * Climbs the family structure one level per call, starting from the instance's node. It adds
	 * the parent as a BottomUp tree node, adds the parent's other cadobject children under it,
	 * then recurses on the parent. The climb stops once the parent's cadid equals
	 * instanceXMLNode's, the family node the instance handler passes in. Example: family F holds
	 * A, and A holds instance I. Starting at I, this adds A with I's siblings and recurses. It
	 * then adds F with A's siblings, and stops because F is the family.
	 */
	private void addTreeTableNodesForXMLFamilyStructureNode(Context context, IEFXmlNode familyStructureNode, IEFXmlNode instanceXMLNode, IEFTreeTableNode parentTreeNode) throws MCADException
	{
		IEFXmlNode parentFamilyStructureNode = familyStructureNode.getParentNode();
		String parentCadID = parentFamilyStructureNode.getAttribute("cadid");
		IEFXmlNode parentCadObjectNode = getXMLNodeFromCADObjectsTable(parentCadID);
		
		String strCadType = parentCadObjectNode.getAttribute("type");
		logger.log("[MCADLockUnlockPageCreator.addTreeTableNodesForXMLFamilyStructureNode] ParentCadType :"+strCadType, MCADLogger.DEBUG);
		
		IEFTreeTableNode treeTableNode = null;
		
		boolean populateNodeFlag = true;
		
		// A family-like parent is added without a family label, and its siblings are filled in
		// only the first time that family ID is reached, tracked by expandedFamilyIDsVector. Later
		// climbs through the same family add the node but neither its children nor any further
		// climb.
		if(globalConfigObject.isTypeOfClass(strCadType, "TYPE_FAMILY_LIKE"))
		{
			treeTableNode = getTreeTableNode(context, parentCadObjectNode, parentFamilyStructureNode, null, parentTreeNode, "BottomUp");
			// check if we already expanded the family object
			if(!expandedFamilyIDsVector.contains(parentCadID))
			{
				expandedFamilyIDsVector.addElement(parentCadID);
			}
			else
			{
				populateNodeFlag = false;	
			}
		}
		else
		{
			//In Bottom-Up mode the instanceXMLNode is passed on as the family node.
			treeTableNode = getTreeTableNode(context, parentCadObjectNode, parentFamilyStructureNode, instanceXMLNode, parentTreeNode, "BottomUp");
		}
		
		if(populateNodeFlag){
			Enumeration children = parentFamilyStructureNode.getChildrenByName("cadobject");
			while(children.hasMoreElements())
			{
				IEFXmlNode childNode = (IEFXmlNode)children.nextElement();
				String curCadID = childNode.getAttribute("cadid");
				// Skips, by reference, the node the climb came from, so it is not repeated below
				// its own parent.
				if(childNode != familyStructureNode){
					String strFamilyID = childNode.getAttribute("familyid");
					IEFXmlNode childCadObjectNode = getXMLNodeFromCADObjectsTable(curCadID);
					String strCadType1 = childCadObjectNode.getAttribute("type");
					// Siblings are dispatched by the same rules as the top-down walk, with
					// instanceXMLNode as the family for instance-like siblings without familyid.
					if(strFamilyID != null && (globalConfigObject.isTypeOfClass(strCadType1, "TYPE_INSTANCE_LIKE"))){
						addTreeTableNodesForXMLInstanceNode(context, childNode, childCadObjectNode, treeTableNode);
					}
					else if(globalConfigObject.isTypeOfClass(strCadType1, "TYPE_INSTANCE_LIKE")){
						addTreeTableNodesForXMLNode(context, childNode, childCadObjectNode, instanceXMLNode, treeTableNode);
					}
					else{
						addTreeTableNodesForXMLNode(context, childNode, childCadObjectNode, null, treeTableNode);
					}
				}
			}
			// Compared case-insensitively; reaching the family's own cadid ends the climb.
			if(!parentCadID.equalsIgnoreCase(instanceXMLNode.getAttribute("cadid")))
			{
				addTreeTableNodesForXMLFamilyStructureNode(context, parentFamilyStructureNode, instanceXMLNode, treeTableNode);
			}
		}
	}


	/**
	 * Depth-first search for the structure node whose cadid equals strInstanceCadID,
	 * case-insensitively. It only descends through nodes whose cad type equals the instance's type
	 * and that have no familyid. Example: when looking for an instance whose type is T, a node of
	 * type T without familyid is searched into, but a node of any other type, or one with a
	 * familyid, is a dead end. Returns null when nothing matches.
	 */
	private IEFXmlNode getInstanceStructNodeFromFamilyStructure(IEFXmlNode familyStructureNode, String strInstanceCadID, String strInstanceType) throws MCADException
	{
		IEFXmlNode result = null;
		
		String strFamilyStructCadID = familyStructureNode.getAttribute("cadid");
		
		if(strInstanceCadID.equalsIgnoreCase(strFamilyStructCadID))
		{
			result = familyStructureNode;
		}
		else
		{
			IEFXmlNode cadObjectNode = getXMLNodeFromCADObjectsTable(strFamilyStructCadID);
			
			String strFamilyStructCadType = cadObjectNode.getAttribute("type");

			String strFamilyIDFromFamilyStruct = familyStructureNode.getAttribute("familyid");
			
			if(strFamilyStructCadType.equalsIgnoreCase(strInstanceType) && strFamilyIDFromFamilyStruct == null)
			{
				Enumeration familyStructureNodes = familyStructureNode.getChildrenByName("cadobject");
				while(familyStructureNodes.hasMoreElements() && result == null)
				{
					result = getInstanceStructNodeFromFamilyStructure((IEFXmlNode)familyStructureNodes.nextElement(), strInstanceCadID, strInstanceType);
				}
			}
		}
		
		return result;
	}

	
	/**
	 * Builds one tree node under parentTreeNode and returns it. The label is "name(familyName)"
	 * when a family node is found and just the name otherwise. Lock status comes from the cached
	 * node data, and the relationship decides the relation display name, the disabled flag and the
	 * direction. The new node ID is also recorded in the shared-part table under the cadid and,
	 * for the listed instance and family types, in the family-name table.
	 */
	private IEFTreeTableNode getTreeTableNode(Context context, IEFXmlNode xmlNode,
			  										IEFXmlNode structureNode, IEFXmlNode familyXMLNode,
			  										IEFTreeTableNode parentTreeNode, String directionFlag) throws MCADException
	{
		String cadName = xmlNode.getAttribute("name");
		String strCADID = xmlNode.getAttribute("cadid");
		String strCADType = xmlNode.getAttribute("type");
		String selectable = xmlNode.getAttribute("selectable"); 
		boolean isDisabled = false;

		String familyName = "";
		String nodeDisplayName;
		
		// A fresh ID for each tree node, so repeated cad objects get distinct node IDs that the
		// shared-part and family tables can group.
		String createdNodeUUID = getUUID();
		
		IEFXmlNode familyNode = getFamilyNodeForInstance(structureNode, familyXMLNode);
		
		// Also registers the object's row data with the page the first time this cadid is seen.
		Hashtable nodeData = getNodeData(context, xmlNode, familyNode);

		if(familyNode != null)
		{
			familyName = familyNode.getAttribute("name");
			nodeDisplayName = cadName +"("+familyName+")";
		}
		else
		{
			nodeDisplayName = cadName;
		}
	
		//Get display name from relationship
		String cadRelationshipName = "";
		String displayRelName ="";
		
		String lockStatus = (String)nodeData.get("LockStatus");

		IEFXmlNode relationshipNode = (IEFXmlNode)structureNode.getChildByName("relationship");
		if(relationshipNode != null)
		{
			String rid = relationshipNode.getAttribute("rid");

			//Get "relationship" entry for this rid from the relationship list
			IEFXmlNode relationshipObjectNode = (IEFXmlNode)relIDRelationshipObjectsTable.get(rid);
		
			// get the attribute cadrelationship 
			cadRelationshipName = relationshipObjectNode.getAttribute("cadrelationship");
			
			displayRelName = MCADServerGeneralUtil.getMatrixRelName(context, globalConfigObject, cadRelationshipName);
	
			// The node is disabled when the relationship's mustinstructure is "false" or the cad
			// object's selectable is "false". Both are compared case-insensitively, and both
			// attributes are expected to be present when a relationship exists.
			if(relationshipObjectNode.getAttribute("mustinstructure").equalsIgnoreCase("false") || selectable.equalsIgnoreCase("false"))
			{
				isDisabled = true;
			}
			// A relationship with topnode "dpe" forces BottomUp for this node, whatever direction
			// the caller passed.
			if(relationshipObjectNode.getAttribute("topnode").equalsIgnoreCase("dpe"))
			{
				directionFlag = "BottomUp";
			}			
		}

		Hashtable propertyHashtable = new Hashtable(2);
		propertyHashtable.put("Name", displayRelName);
		
		// Quantity is shown only when sub-components are not expanded, the same mode in which
		// getChildrenSortByModified collapses repeats and writes the quantity attribute; a node
		// without the attribute shows "1".
		if(!globalConfigObject.isExpandedSubComponent())
		{
			//Adding Quantity Display functionality.
			String quantity = structureNode.getAttribute("quantity");
			if(quantity == null)
				quantity = "1";
			propertyHashtable.put("Quantity", quantity);
		}
		
		IEFTreeTableNode newTreeTableNode = parentTreeNode.addChild(lockUnlockPageObject, 
																	createdNodeUUID, 
																	nodeDisplayName, 
																	strCADID, 
																	lockStatus, 
																	isDisabled, 
																	directionFlag, 
														  			propertyHashtable);
		// Keyed by cad ID, so every tree position of the same cad object lands in one list.
		keepShartedPartInTable(strCADID, createdNodeUUID);
		// Instance types are grouped under their family's name, which is "" when no family node
		// was found, while family types are grouped under their own name.
		if(strCADType.equalsIgnoreCase("componentInstance")
		   || strCADType.equalsIgnoreCase("assemblyInstance") 
		   || strCADType.equalsIgnoreCase("pcbdesignVariant"))
		{
			keepFamilyPartInTable(familyName, createdNodeUUID);
		}
		else if(strCADType.equalsIgnoreCase("componentFamily")
				|| strCADType.equalsIgnoreCase("assemblyFamily")
				|| strCADType.equalsIgnoreCase("pcbdesignFamily"))
		{
			keepFamilyPartInTable(cadName, createdNodeUUID);
		}
		
		return newTreeTableNode;
	}

	/**
	 * Checks for cancellation on every call, then fetches and caches data per cadid. On the first
	 * call for a cadid it gets the matrix data, fixes the instance status, reads lock and unlock
	 * access, and builds the row values, cell types and options. It registers them with the page
	 * through addObjectNodeData and caches the raw node data. Later calls return the cached node
	 * data without touching the page again. Callers receive the node data, not the row values.
	 */
	private Hashtable getNodeData(Context context, IEFXmlNode xmlNode, IEFXmlNode familyNode)
	throws MCADException
	{
		Hashtable nodeData = null;
		
		if(isOperationCancelled )
		{
			logger.logDebug("[MCADLockUnlockPageCreator.getNodeData]User cancelled the operation");
			String sMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.UserCancelledTheOperation");
			MCADServerException.createException(sMessage,null);
		}

		String strCadID = xmlNode.getAttribute("cadid");
		
		if(!cadIDNodeDataTable.containsKey(strCadID))
		{		
			String strCADName = xmlNode.getAttribute("name");
			String strCADType = xmlNode.getAttribute("type");
			String strDirPath = MCADUtil.getDirNameFromCadObjectNode(xmlNode);
			String strLocalFileName = MCADUtil.getFileNameFromCadObjectNode(xmlNode);

			String strLockStatus = "";
			String strLockedBy = "";
			String strLockedVersion = "";
			String strLock = "false";
			String strUnlock = "";
			String strFileName = strLocalFileName;

			boolean lockAccess = false;
			boolean unlockAccess = false;
			String strFamilyName = "";
			String strInstanceName = "";
			String strCustomTabDisplayNo = "";

		
			if(familyNode != null)
			{
				strFamilyName = familyNode.getAttribute("name");
			} 
	
			if(globalConfigObject.isTypeOfClass(strCADType, "TYPE_INSTANCE_LIKE"))
			{
				strInstanceName = strCADName;//Original CAD name assigned to strInstanceName
			}
	
			//Get all the compiled attributes this cad node which includes:
			//Name, Revision, Status, Design, Description, cad type, LockStatus, LockedBy
			nodeData = getNodeMatrixData(context, xmlNode, familyNode);
			
			String strName = (String)nodeData.get("Name");
			String strRevisionOrVersion = (String)nodeData.get("Revision");
			String strVersion = (String)nodeData.get("Version");
			String strStatus = (String)nodeData.get("Status");
			strLock = (String)nodeData.get("IsLocked");
			strLockedBy = (String)nodeData.get("LockedBy");
			strLockedVersion = (String)nodeData.get("LockedVersion");
			String strObjectID = (String)nodeData.get("ObjectID");
			String strTitle = (String)nodeData.get("Title");

			//If an instance has unknown status but its family's status is not "NEW"	
			//Then instance status should be same as of family	
			if(globalConfigObject.isTypeOfClass(strCADType, "TYPE_INSTANCE_LIKE") 
		           && strStatus.equals("UNKNOWN"))
			{
				logger.logDebug("[MCADLockUnlockPageCreator.getNodeData]Instance found with Unknown status...");		
				
		        Hashtable famNode = getNodeData(context, familyNode, null);
		        String familyStatus = (String)famNode.get("Status");
			
		        logger.logDebug("[MCADLockUnlockPageCreator.getNodeData]familyStatus = "+familyStatus);

			 	if(!familyStatus.equals("NEW"))
			 	{
					strStatus = familyStatus;  
			    }
			}
			
			// Access is read from the major object; a non-major ID is first resolved through
			// util.getMajorObject. Any failure is logged, and both access flags stay false.
			if(strObjectID != null  && !strObjectID.equals(""))
			{
				try
				{
					BusinessObject tempObjectId = new BusinessObject(strObjectID);
					tempObjectId.open(context);
					boolean isMajorObject = util.isMajorObject(context, tempObjectId.getObjectId());
					if(!isMajorObject){
						tempObjectId = util.getMajorObject(context, tempObjectId);
					}
					Access accessMask = tempObjectId.getAccessMask(context);
	            	lockAccess = accessMask.hasLockAccess();
	            	unlockAccess = accessMask.hasUnlockAccess();
	            	tempObjectId.close(context);
				}
				catch(Exception ex)
				{
					logger.logError(ex.getMessage());
					logger.printStackTrace(ex);
				}
			}
		
			Hashtable values = new Hashtable(30);
			values.put("ID", nodeData.get("ObjectID"));
			values.put("Name", strName);
			values.put("CADID", strCadID);
			values.put("CADType", strCADType);
			values.put("Lock", strLock);
			// Unlock is the inverse of the Lock string: "true" gives "false", and any other value
			// gives "true".
			values.put("Unlock", (strLock.equals("true")?"false":"true"));
			values.put("LockAllowed", nodeData.get("LockAllowed"));
			values.put("FileName", strFileName);
			values.put("DirName", strDirPath);
			values.put("FamilyName", strFamilyName);
			values.put("Status", strStatus);
			values.put("Design", nodeData.get("Design"));
			values.put("Revision", strRevisionOrVersion);
			values.put("Version", strVersion);
			values.put("InstanceName", strInstanceName);
			values.put("LockedBy", strLockedBy);
			values.put("LockedVersion", strLockedVersion);
			values.put("lockAccess", new Boolean(lockAccess));
			values.put("unlockAccess", new Boolean(unlockAccess));
			values.put("Title", strTitle);
			values.put("CustomTable", ((Vector)nodeData.get("CustomTable")));
			
			values.put("CueClass","");
			
			// Hash code, modification stamp and working set directory are copied only when both
			// rapid file access and hashcode computation are on, and only if the helper returned
			// them.
			if(globalConfigObject.isRapidFileAccessEnabled() && globalConfigObject.isEnableHashcodeComputation())
			{
				String strHashcode = (String)nodeData.get("HashCode");
				if(strHashcode != null)
				{
					values.put("Hashcode", strHashcode);
				}
				String strFileModificationStamp = (String)nodeData.get("filemodificationstamp");
				if (strFileModificationStamp != null)
				{
					values.put("filemodificationstamp", strFileModificationStamp);
				}
				String workingSetDirPath = (String)nodeData.get("WorkingSetDir");
				if(workingSetDirPath != null)
				{
					values.put("WorkingSetDir", workingSetDirPath);
				}
			}

			// Objects with status "UNRECOGNIZED" get empty format, type and version cells.
			if(!strStatus.equalsIgnoreCase("UNRECOGNIZED"))
			{
				values.put("FormatName", nodeData.get("FormatName"));
				values.put("MatrixType", nodeData.get("MatrixType"));
				values.put("MatrixVersion", nodeData.get("MatrixVersion"));
			}
			else
			{
				values.put("FormatName", "");
				values.put("MatrixType", "");
				values.put("MatrixVersion", "");
			}
			
			// Lock and Unlock render as check boxes and the other listed columns as labels; the
			// Quantity column exists only in the mode where getTreeTableNode sets a quantity.
			Hashtable cellFieldTypes = new Hashtable(10);
			cellFieldTypes.put("Lock", "CheckBox");
			cellFieldTypes.put("Unlock", "CheckBox");
			cellFieldTypes.put("Status", "Label");
			cellFieldTypes.put("Revision", "Label");
			cellFieldTypes.put("Version", "Label");
			cellFieldTypes.put("Design", "Label");
			cellFieldTypes.put("LockedBy", "Label");
			cellFieldTypes.put("LockedVersion", "Label");
			cellFieldTypes.put("Title", "Label");
			if(!globalConfigObject.isExpandedSubComponent())
				cellFieldTypes.put("Quantity", "Label");
				
			Hashtable cellSelectionOptions = new Hashtable(5);
			
			Hashtable objectNodeData = new Hashtable(4);
			objectNodeData.put("Values", values);
			objectNodeData.put("CellTypes", cellFieldTypes);
			objectNodeData.put("Options", cellSelectionOptions);
			
			// The cache holds the node data, while the page receives the row values built from it.
			cadIDNodeDataTable.put(strCadID, nodeData);
			lockUnlockPageObject.addObjectNodeData(strCadID, objectNodeData);
		}
		else
		{
			nodeData = (Hashtable)cadIDNodeDataTable.get(strCadID);
		}
		
		return nodeData;
	}
	
	/**
	 * Passes the packet's attributes to the helper, which returns the object's database data. For
	 * an instance-like type, the name is first rebuilt from the family name through
	 * getNameForInstance, and the family's own data is fetched recursively. When the family is
	 * neither "NEW" nor "UNRECOGNIZED", its business object is opened, and bus type, name and
	 * revision are taken from its instance whose name matches. An instance-like type therefore
	 * needs a non-null familyNode.
	 */
	private Hashtable getNodeMatrixData(Context context, IEFXmlNode xmlNode, IEFXmlNode familyNode)
	throws MCADException
	{
		Hashtable nodeMatrixData = null;
		String instanceName ="";
		String strCADName = xmlNode.getAttribute("name");
		String strCADType = xmlNode.getAttribute("type");
		String strModified = xmlNode.getAttribute("modified");
		String strDirPath = MCADUtil.getDirNameFromCadObjectNode(xmlNode);
		String strHashcode = xmlNode.getAttribute("hashcode");
		String strFileModificationStamp = xmlNode.getAttribute("filemodificationstamp");
		String strLocalFileName = MCADUtil.getFileNameFromCadObjectNode(xmlNode);
		String strBusType = xmlNode.getAttribute("bustype");
		String strBusName = xmlNode.getAttribute("busname");
		String strBusRevision = xmlNode.getAttribute("busrevision");
		String strBusId = xmlNode.getAttribute("busid");
		
		if(globalConfigObject.isTypeOfClass(strCADType, "TYPE_INSTANCE_LIKE"))
		{
			String familyName = familyNode.getAttribute("name");
			instanceName = serverGeneralUtil.getNameForInstance(familyName, strCADName);
			
			if(strBusName != null && !strBusName.equals("")){
				strBusName = serverGeneralUtil.getNameForInstance(familyName, strBusName);
			}
			
			//get the family object of the instance
			Hashtable fileWiseFamilyObjectHashtable = getNodeMatrixData(context, familyNode, null);			
			String familyStatus = (String)fileWiseFamilyObjectHashtable.get("Status");
			String strFamilyMatrixType = (String)fileWiseFamilyObjectHashtable.get("MatrixType");
			String strFamilyMatrixName = (String)fileWiseFamilyObjectHashtable.get("Name");
			String strFamilyMatrixRev = "";
			String strFamilyObjID = (String)fileWiseFamilyObjectHashtable.get("ObjectID");
			// The family's revision argument is its Revision when the family object is major and
			// its MatrixVersion otherwise.
			if(util.isMajorObject(context, strFamilyObjID))
			{
				strFamilyMatrixRev = (String)fileWiseFamilyObjectHashtable.get("Revision");
			}
			else
			{
				strFamilyMatrixRev = (String)fileWiseFamilyObjectHashtable.get("MatrixVersion");
			}

			if(!familyStatus.equalsIgnoreCase("NEW")
			  && !familyStatus.equalsIgnoreCase("UNRECOGNIZED"))
			{
				try
				{
					BusinessObject familyObject = new BusinessObject(strFamilyMatrixType,
																	 strFamilyMatrixName, strFamilyMatrixRev, "");
					Enumeration instanceList = serverGeneralUtil.getInstanceListForFamilyObject(context, familyObject.getObjectId(context)).elements();
					while(instanceList.hasMoreElements())
					{
						BusinessObject instanceObject = (BusinessObject)instanceList.nextElement();
						String instName = instanceObject.getName();
						if(instName.equals(instanceName))
						{
							strBusType = instanceObject.getTypeName();
							strBusName = instName;
							strBusRevision = instanceObject.getRevision();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			nodeMatrixData = lockUnlockPageHelper.getNodeMatrixData(context,
																	instanceName,
																	strCADType,
																	strModified,
																	strDirPath,
																	strHashcode,
																	strLocalFileName,
																	strBusType, 
																	strBusName, 
																	strBusRevision,
																	autoRecognizedWorkingSetInfo,
																	strBusId,
																	strFileModificationStamp);
		}
		else
		{
			nodeMatrixData = lockUnlockPageHelper.getNodeMatrixData(context, strCADName, strCADType,
																	strModified, strDirPath, strHashcode,
																	strLocalFileName, strBusType, strBusName, 
																	strBusRevision, autoRecognizedWorkingSetInfo,
																	strBusId,
																	strFileModificationStamp);
		}
		
		return nodeMatrixData;
	}
	
	/**
	 * The tree is built first, because the shared-part and family tables read afterwards are
	 * filled while nodes are created.
	 */
	private void generatePageData(Context context) throws Exception {

		getNodesAdditionRoutines(context);
		lockUnlockPageObject.setIntegrationName(this.integrationName);
		lockUnlockPageObject.setTabsList(lockUnlockPageHelper.getTabsList());
		lockUnlockPageObject.setTabsDataTable(lockUnlockPageHelper.getTabsDataTable(context, defaultCustomTable));
		lockUnlockPageObject.sharedPartIdentityNodeCountArray = getSharedPartsTable();
		lockUnlockPageObject.familyNameNodeIDsArray = getFamilyNamesTable();
		lockUnlockPageObject.typeFamilyLikeClass = globalConfigObject.getTypeListForClass("TYPE_FAMILY_LIKE");
		lockUnlockPageObject.typeInstanceLikeClass = globalConfigObject.getTypeListForClass("TYPE_INSTANCE_LIKE");
		lockUnlockPageObject.isRapidFileAccessEnabled = globalConfigObject.isRapidFileAccessEnabled();
		lockUnlockPageObject.isExpandedSubComponent = globalConfigObject.isExpandedSubComponent();
	}
	
	/**
	 * Finds the family node for an instance-like cad object and returns null for any other type.
	 * It prefers activeBlock when that node's cad object is family-like. Failing that, it takes
	 * the first cadobject child of structureNode whose type is family-like, and returns null if
	 * there is none. In bottom-up calls activeBlock is the family node passed down by the instance
	 * handler.
	 */
	private IEFXmlNode getFamilyNodeForInstance(IEFXmlNode structureNode, IEFXmlNode activeBlock)
	{
		IEFXmlNode familyNode = null;
		String strCADID = structureNode.getAttribute("cadid");
		IEFXmlNode cadObjectNode = (IEFXmlNode)cadIDCadObjectsTable.get(strCADID);
		String cadType = cadObjectNode.getAttribute("type");
		if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
		{
			IEFXmlNode possibleFamilyNode = null;
			if(activeBlock!=null){
				String strParentCadID = activeBlock.getAttribute("cadid");
				possibleFamilyNode = (IEFXmlNode)cadIDCadObjectsTable.get(strParentCadID);
			}
			
			if( possibleFamilyNode!=null && globalConfigObject.isTypeOfClass(possibleFamilyNode.getAttribute("type"), "TYPE_FAMILY_LIKE"))
			{
				familyNode = possibleFamilyNode;
			}
			else
			{
				Enumeration enumLevel = structureNode.elements();
				while(enumLevel.hasMoreElements())
				{
					IEFXmlNode elementNode = (IEFXmlNode)enumLevel.nextElement();
					if(elementNode.getName().equals("cadobject"))
					{
						String elementCadID = elementNode.getAttribute("cadid");
						IEFXmlNode cadObjectElementNode = (IEFXmlNode)cadIDCadObjectsTable.get(elementCadID);
						if(globalConfigObject.isTypeOfClass(cadObjectElementNode.getAttribute("type"), "TYPE_FAMILY_LIKE"))
						{
							familyNode = cadObjectElementNode;
							break;
						}
					}	
				}
			} 
		}
		return familyNode;
	}

	/**
	 * Keeps only "cadobject" children, putting modified ones first. Each is inserted at index 0,
	 * so modified children end up in reverse document order, while the rest keep their order.
	 * Example: A, B(modified), C(modified), D gives C, B, A, D. When sub-components are not
	 * expanded, repeated cadids are then collapsed.
	 */
	private Vector getChildrenSortByModified(Enumeration enumList) throws MCADException{

		Vector nodesVector = new Vector();
		IEFXmlNode node;
		String strCadID;
		Hashtable sharedStructureNodesTable = new Hashtable();
		IEFXmlNode cadObjectNode;
	
		while(enumList.hasMoreElements()){
			node = (IEFXmlNode)enumList.nextElement();
			if( node.getName().equals("cadobject") ){
				strCadID = node.getAttribute("cadid");
				cadObjectNode = getXMLNodeFromCADObjectsTable(strCadID);
				if("true".equalsIgnoreCase(cadObjectNode.getAttribute("modified"))){
					nodesVector.insertElementAt(node, 0);
				}else{
					nodesVector.addElement(node);
				}
				if( !globalConfigObject.isExpandedSubComponent() )
				{
					populateSharedStructureNodesTable(strCadID, node, sharedStructureNodesTable);
				}
			}
		}
		if( !globalConfigObject.isExpandedSubComponent() )
		{
			modifyListForSharedStructureNodes(nodesVector, sharedStructureNodesTable);
		}
		return nodesVector;
	}

	/**
	 * Groups structure nodes by cadid in the order they are met, so the first node of each group
	 * is the first in document order.
	 */
	private void populateSharedStructureNodesTable(String strCadID, IEFXmlNode structureNode,
                                                   Hashtable sharedStructureNodesTable){
		Vector nodes;
		if( sharedStructureNodesTable.containsKey(strCadID))
		{
			nodes = (Vector)sharedStructureNodesTable.get(strCadID);
			nodes.addElement(structureNode);
        } else {
			nodes = new Vector();
			nodes.addElement(structureNode);
			sharedStructureNodesTable.put(strCadID, nodes);
        }
    }
        
	/**
	 * For each cadid the first node gets a "quantity" attribute equal to the group size, written
	 * onto the XML node itself, and the other nodes of the group are removed from the list.
	 * Example: cadid X met three times leaves one node with quantity "3"; a single node still gets
	 * quantity "1".
	 */
	private void modifyListForSharedStructureNodes(Vector nodesVector,
                                                   Hashtable sharedStructureNodesTable ){
		Enumeration enumAllKeys =  sharedStructureNodesTable.keys();
		String strKey;
		Vector tempList;
		while( enumAllKeys.hasMoreElements()){
			strKey = (String)enumAllKeys.nextElement();
			tempList = (Vector)sharedStructureNodesTable.get(strKey);
			if( tempList.size() > 0 ){
				((IEFXmlNode)tempList.elementAt(0)).setAttributeValue("quantity", String.valueOf(tempList.size()));
                if( tempList.size() > 1){
					//Keep only the first of the shared nodes in the list.
					for(int i=1; i < tempList.size(); i++){
						nodesVector.removeElement((IEFXmlNode)tempList.elementAt(i));
                    }
                }

            }
        }
        
    }

	/**
	 * Looks up a cadid in the cad object list. On a miss it logs the ID and calls
	 * createManagedException, and it returns null unless that call throws.
	 */
	private IEFXmlNode getXMLNodeFromCADObjectsTable(String strCadID) throws MCADException{
		IEFXmlNode xmlNode = (IEFXmlNode)cadIDCadObjectsTable.get(strCadID);
		if(xmlNode == null)
		{
			integSessionData.getLogger().logError("Unable to find CAD ID : " +strCadID);
			MCADServerException.createManagedException("IEF0002100068",
													   integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002100068"),
													   null);
		}
		return xmlNode;
	}

	/**
	 * Indexes the "cadobject" children of the "cadobjectlist" block by cadid; a repeated cadid
	 * keeps the later node. Any failure is logged and rethrown through createException.
	 */
	private void populateCadObjectsTable(IEFXmlNode xmlNode) throws MCADException 
	{
		try 
		{
			IEFXmlNode activeBlock = xmlNode.getChildByName("cadobjectlist");
			Enumeration eNum = activeBlock.elements();
			while(eNum.hasMoreElements())
			{
				IEFXmlNode elementNode = (IEFXmlNode)eNum.nextElement();
				if(elementNode.getName().equals("cadobject"))
				{	
					String strCadid = elementNode.getAttribute("cadid");
					cadIDCadObjectsTable.put(strCadid, elementNode);
				}
			}
		}
		catch(Exception e) 
		{
			logger.logError(e.getMessage());
			MCADServerException.createException(e.getMessage(), e);
		}
	}
	
	/**
	 * Needs both the "active" and the "family" blocks under "structure". Every top-level family
	 * structure node is also indexed by cadid in familyIDFamilyStructNodeTable for the family and
	 * instance handlers.
	 */
	private void populateAssemblyStructCadObjectsTable(IEFXmlNode xmlNode) throws MCADException 
	{
		try 
		{
			IEFXmlNode structureBlock = xmlNode.getChildByName("structure");
			IEFXmlNode activeBlock = structureBlock.getChildByName("active");
			IEFXmlNode familyBlock = structureBlock.getChildByName("family");
			
			Enumeration eNum = activeBlock.elements();
			while(eNum.hasMoreElements())
			{
				IEFXmlNode activeStructureNode = (IEFXmlNode)eNum.nextElement();
				putStructureNodeInStructCadObjectsTable(activeStructureNode);
			}
			
			Enumeration familyEnum = familyBlock.elements();
			while(familyEnum.hasMoreElements())
			{
				IEFXmlNode familyStructureNode = (IEFXmlNode)familyEnum.nextElement();
				String strCadId = familyStructureNode.getAttribute("cadid");
				familyIDFamilyStructNodeTable.put(strCadId, familyStructureNode);
				
				putStructureNodeInStructCadObjectsTable(familyStructureNode);
			}
			
		}
		catch(Exception e) 
		{
			logger.logError(e.getMessage());
			MCADServerException.createException(e.getMessage(), e);
		}
	}

	
	/**
	 * Walks a structure subtree recursively through its cadobject children. Each assembly-like
	 * node whose relationship has structureview "store" is recorded in
	 * cadIDAssemblyStructCadObjectsTable, and a later node with the same cadid overwrites an
	 * earlier one. A node without a relationship child is never recorded.
	 */
	private void putStructureNodeInStructCadObjectsTable(IEFXmlNode structureBlockNode)
	{
		String strCadId = structureBlockNode.getAttribute("cadid");
		IEFXmlNode cadObjectNode = (IEFXmlNode)cadIDCadObjectsTable.get(strCadId);
		String strObjectCadType = cadObjectNode.getAttribute("type");

		//if node is assembly
		//goto structureview
		//if structureview is store
		//put node in hashtable
		if(globalConfigObject.isTypeOfClass(strObjectCadType, "TYPE_ASSEMBLY_LIKE"))
		{
			IEFXmlNode relationshipNode = (IEFXmlNode)structureBlockNode.getChildByName("relationship");
			if(relationshipNode != null)
			{
				String rid = relationshipNode.getAttribute("rid");

				//Get "relationship" entry for this rid from the relationship list
				IEFXmlNode relationshipXMLNode = (IEFXmlNode)relIDRelationshipObjectsTable.get(rid);

				// get the structureview 
				
				String structureView = relationshipXMLNode.getAttribute("structureview");

				if(structureView != null && structureView.equalsIgnoreCase("store"))
				{
					cadIDAssemblyStructCadObjectsTable.put(strCadId, structureBlockNode);
				}
	
			}			
		}
		
		Enumeration eNum = structureBlockNode.getChildrenByName("cadobject");
		while(eNum.hasMoreElements())
		{
			IEFXmlNode cadobjectNode = (IEFXmlNode)eNum.nextElement();
			putStructureNodeInStructCadObjectsTable(cadobjectNode);
		}
	}
	
	/**
	 * Looks up the node's relationship structureview and the stored structure for its cadid. With
	 * "replace" it returns the stored node instead. With "append" it adds the stored node's
	 * cadobject children into this node itself, changing the parsed XML. Any other view, or no
	 * stored node, returns the argument unchanged. The node must have a relationship child.
	 */
	private IEFXmlNode getAssemblyStructureNode(IEFXmlNode structureNode)
	{
		String structureCadId = structureNode.getAttribute("cadid");
		IEFXmlNodeImpl relationshipNode = (IEFXmlNodeImpl)structureNode.getChildByName("relationship");
		String rid = relationshipNode.getAttribute("rid");

		//Get "relationship" entry for this rid from the relationship list
		IEFXmlNodeImpl relationshipXMLNode = (IEFXmlNodeImpl)relIDRelationshipObjectsTable.get(rid);

		// get the structureview 
		String structureView = relationshipXMLNode.getAttribute("structureview");
		
		if(structureView != null && cadIDAssemblyStructCadObjectsTable.containsKey(structureCadId))
		{
			IEFXmlNodeImpl structureNodeFromTable = (IEFXmlNodeImpl)cadIDAssemblyStructCadObjectsTable.get(structureCadId);
			if(structureView.equalsIgnoreCase("replace"))
			{
				structureNode = structureNodeFromTable;
			}
			else if(structureView.equalsIgnoreCase("append"))
			{
				Enumeration childrenEnum = structureNodeFromTable.getChildrenByName("cadobject");
				while(childrenEnum.hasMoreElements())
				{
					IEFXmlNodeImpl elementNode = (IEFXmlNodeImpl)childrenEnum.nextElement();
					((IEFXmlNodeImpl)structureNode).addNode(elementNode);
				}
				
			}
		}
		
		return structureNode;
	}
	
	/**
	 * Indexes the "relationship" children of "relationshiplist" by rid. On any exception it logs
	 * and returns null instead of throwing.
	 */
	private Hashtable getRelationshipObjectsTable(IEFXmlNode xmlNode) {
		try {
			IEFXmlNode activeBlock = xmlNode.getChildByName("relationshiplist");
			Enumeration eNum = activeBlock.elements();
			Hashtable tempTable = new Hashtable();
			while(eNum.hasMoreElements())
			{
				IEFXmlNode elementNode = (IEFXmlNode)eNum.nextElement();
				if(elementNode.getName().equals("relationship"))
				{
					String rid = elementNode.getAttribute("rid");
					
					tempTable.put(rid,elementNode);
				}
			}
			return tempTable;
		} catch(Exception e) {
			logger.logError(e.getMessage());
			logger.printStackTrace(e);
			return null;
		}
	}
	
	
	/**
	 * Returns the last child named "structure" of the root, or null when there is none or an
	 * exception is logged.
	 */
	private IEFXmlNode getStructureNode(IEFXmlNode xmlNode) {
		try {
			Enumeration eNumRootNode = xmlNode.elements();
			IEFXmlNode  structureBlock = null;
			int i = 0;
			
			while(eNumRootNode.hasMoreElements())
			{
				IEFXmlNode nodeObj = (IEFXmlNode)eNumRootNode.nextElement();
				if(nodeObj.getName().equals("structure"))
				{
					structureBlock = nodeObj;
				}
			}
			return structureBlock;
		} catch(Exception e) {
			logger.log(e.getMessage(), MCADLogger.ERROR);
			logger.printStackTrace(e);
			return null;
		}	
	}
	
	/**
	 * Appends the node ID to the list for the key, creating the list on first use, so a key's list
	 * grows by one for each tree node created for it.
	 */
	private void keepShartedPartInTable(String shPartName, String treeTableNodeID)
	{
		if(!sharedPartNameNodeIDsVectorTable.containsKey(shPartName))
		{
			Vector sVector = new Vector();
			sVector.addElement(treeTableNodeID);
			sharedPartNameNodeIDsVectorTable.put(shPartName, sVector);
		}
		else
		{
			Vector sVector = (Vector)sharedPartNameNodeIDsVectorTable.get(shPartName);
			sVector.addElement(treeTableNodeID);
		}
	}

	/**
	 * Keeps only keys with more than one node ID, that is, cad objects shown at two or more tree
	 * positions. Example: a cadid placed twice yields one entry with both node IDs, and one placed
	 * once is dropped.
	 */
	private Hashtable getSharedPartsTable()
	{
		Hashtable packTable = new Hashtable();
		String name = "";
		Enumeration eList = sharedPartNameNodeIDsVectorTable.keys();
		int i=0;
		while(eList.hasMoreElements())
		{
			name = (String)eList.nextElement();
			Vector nodeIDsVector = (Vector)sharedPartNameNodeIDsVectorTable.get(name);
			if(nodeIDsVector.size() > 1)
			{
				packTable.put(name, nodeIDsVector);
			}
			i++;
		}
		return packTable;
	}
	
	/**
	 * Same grouping as keepShartedPartInTable, keyed by family name.
	 */
	private void keepFamilyPartInTable(String shFamilyName, String treeTableNodeID)
	{
		if(!familyNameNameNodeIDsVectorTable.containsKey(shFamilyName))
		{
			Vector sVector = new Vector();
			sVector.addElement(treeTableNodeID);
			familyNameNameNodeIDsVectorTable.put(shFamilyName, sVector);
		}
		else
		{
			Vector sVector = (Vector)familyNameNameNodeIDsVectorTable.get(shFamilyName);
			sVector.addElement(treeTableNodeID);
		}
	}

	/**
	 * Like getSharedPartsTable, returns only family names reached by more than one tree node.
	 */
	private Hashtable getFamilyNamesTable()
	{
		Hashtable packTable = new Hashtable();
		String name = "";
		Enumeration eList = familyNameNameNodeIDsVectorTable.keys();
		int i=0;
		while(eList.hasMoreElements())
		{
			name = (String)eList.nextElement();
			Vector nodeIDsVector = (Vector)familyNameNameNodeIDsVectorTable.get(name);
			if(nodeIDsVector.size() > 1)
			{
				packTable.put(name, nodeIDsVector);
			}
			i++;
		}
		return packTable;
	}
	
	/**
	 * True only when the recorded node for the cadid already has children: hasChildNodes set and a
	 * non-empty childNodes. A first occurrence that stayed a leaf therefore does not turn later
	 * occurrences into replicas.
	 */
	private boolean isCadObjectAlreadyExpanded(String cadID)
	{
		boolean isExpanded = false;
		if(expandedCadObjTreeTableNodesTable.containsKey(cadID))
		{
			IEFTreeTableNode objectNode = (IEFTreeTableNode)expandedCadObjTreeTableNodesTable.get(cadID);
			if(objectNode != null && objectNode.hasChildNodes && objectNode.childNodes.size() > 0)
			{
				logger.logDebug("[MCADLockUnlockPageCreator.isCadObjectAlreadyExpanded]cadID already expanded..."+cadID);
				isExpanded = true;
			}
		}
		return isExpanded;
	}

	
    /**
     * Points the replica at the recorded node's nodeID. It copies that node's child flag, except
     * when the cadid is an ancestor on the current path, where the replica gets no children so the
     * cycle is not shown as expandable. It is only called after isCadObjectAlreadyExpanded
     * returned true, so the recorded node exists.
     */
    private void addReplicatedNodeID(IEFTreeTableNode replicateNode)
    {
        IEFTreeTableNode cachedObjectNode = (IEFTreeTableNode)expandedCadObjTreeTableNodesTable.get(replicateNode.objectID);
        if(alreadyExpandedNodesInPath.contains(replicateNode.objectID))
		{
			replicateNode.hasChildNodes = false;
		}
		else{
			replicateNode.hasChildNodes = cachedObjectNode.hasChildNodes;
		}		
        replicateNode.replicatedNodeID = cachedObjectNode.nodeID;
   }


}
