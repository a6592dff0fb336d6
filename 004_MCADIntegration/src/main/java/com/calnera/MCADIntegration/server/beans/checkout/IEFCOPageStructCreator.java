package com.calnera.MCADIntegration.server.beans.checkout;

import com.dassault_systemes.knowledge_itfs.IKweValue;
import com.dassault_systemes.parameter_interfaces.IPlmParameter;
import com.dassault_systemes.parameter_interfaces.IPlmParameterDisplay;
import com.dassault_systemes.parameter_interfaces.ParameterInterfacesServices;
import com.calnera.MCADIntegration.server.beans.DSCExpandObjectWithSelect;
import com.calnera.MCADIntegration.server.beans.IEFConfigUIUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.ui.IEFTreeTableNode;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.UUID;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.MapList;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * Abstract base: a subclass must implement getDependentTableRowsForFamilyTower and may override
 * getNodeDataExtended. Tables used here but not declared here, such as busIDDependentRelIDsTable,
 * busIDSkipDownloadTable and extrenalRefParentRevIDsCurrIDTable, are inherited through
 * DSCExpandObjectWithSelect, as are the config objects, util helpers and logger.
 */
public abstract class IEFCOPageStructCreator
extends DSCExpandObjectWithSelect
{ 

    /**
     * Supplies the raw per-object matrix data, refreshes it when pre-checkout evaluation flags an
     * object, and provides the family tables copied in getFamiliesInfoForExpansion.
     */
    private MCADCheckoutPageMatrixData checkoutPageMatrixData = null;
    /**
     * The page being filled. Nodes are added to it or replaced in it, getNodeData registers each
     * object's cell table in it, and getNodeMatrixData later edits those registered tables in
     * place.
     */
    private IEFCheckoutPage checkoutPageObject = null;
    /**
     * Resolves lateral-view and vertical-view related objects for a node; the constructor also
     * registers it as the view applier.
     */
    private MCADCheckoutPageViews checkoutPageViews = null;
    /**
     * Maps a bus ID to the display file name stored by getNodeData. The presence of a key is what
     * marks an object's cell table as already built, so each object's table is made only once per
     * creator.
     */
    private Hashtable cadIDNodeDataTable = new Hashtable();
    /**
     * Cache of matrix data per bus ID, filled by getNodeMatrixData. Each cached table also stores,
     * under the bus ID itself as key, the "|"-joined IDs of the relationships through which the
     * object was reached.
     */
    private Hashtable busIDNodeMatrixDataTable = new Hashtable();
    //CAD Object level data
    
    protected HashSet alreadyExpandedNodesInPath = new HashSet();
    /**
     * Parents currently being expanded by getDependentTableRows; its size is the depth compared
     * against a numeric navigation level limit and passed on as getNodesRow's level.
     */
    protected HashSet intermediateExpandedNodes = new HashSet();
    /**
     * Maps an object key to the IDs of all nodes created for it, one entry per occurrence, filled
     * by keepShartedPartInTable.
     */
    private Hashtable sharedPartNameNodeIDsVectorTable = new Hashtable();

    protected Hashtable familyIDInstanceNameListTable = new Hashtable();
    /**
     * Handed out unchanged by getInstanceIDParentInstanceIDTable, so callers work on this same
     * table rather than a copy.
     */
    protected Hashtable instanceIDParentInstanceIDTable = new Hashtable();
    /**
     * Handed out unchanged by getFamilyIDInstanceListTable, so callers work on this same table
     * rather than a copy.
     */
    protected Hashtable familyIDInstanceListTable = new Hashtable();
    protected Vector instanceNodeParamList = new Vector();

    /**
     * Family IDs parsed from an expand request by setAlreadyExpandedNodesForExpandRequest; that
     * method appends to this vector and does not clear it.
     */
    protected Vector expandedFamilyIDsVector = new Vector();
    //To have proper handling of Parent level expanded Families.
    //It will have FamilyID and busID present in path during higher level assembly expansion.

    protected Hashtable expandedCadObjTreeTableNodesTable = new Hashtable();

    /**
     * Integration name used for local-config lookups, such as implicit inclusion of unrequired
     * children and pre-checkout evaluation.
     */
    protected String integrationName = null;
    /**
     * "all", "current", "first" and "absolutelynone" are handled by name. Any other value makes
     * expansion depend on a navigation level limit, which must then parse as an integer.
     */
    protected String navigationLevel = null;
    /**
     * Set by setRootProperties together with isRootInputMinor.
     */
    protected String rootIdForExpansion = "";
	/**
	 * Decides, in getNodeData, whether a node's OID value is the object's own ID or its
	 * corresponding ID.
	 */
	protected boolean isRootInputMinor = true; 
	/**
	 * "true" or "false" once setDownloadForChild has run. Before that it is "", which
	 * Boolean.parseBoolean reads as false, so the As-Saved switch in getNodeData stays off.
	 */
	protected String isDownload  = "";


    // Relationship level data
    public static final String DEPENDENT = "dpt";
    public static final String DEPENDEE = "dpe";
	/**
	 * When true, getDependentTableRows and createChildBusIdHashTable keep the child IDs as listed
	 * instead of swapping them for lateral-view objects.
	 */
	private boolean manualSelection = false;
	
	private boolean isDownloadStructure = false; 

    /**
     * Recomputes custom view data when an already cached object is reached through another
     * relationship.
     */
    IEFConfigUIUtil iefConfigUIUtil = null;
    
    /**
     * Optional map from child key to directory name. When it has an entry for a child,
     * getDependentTableRows writes "DirName" into the relationship attribute table; a null or
     * empty map writes nothing.
     */
    private Map<String, String> busIdDirMap = null;


    /**
     * isManualSelection is unboxed into a boolean, so a null argument throws NullPointerException.
     * The super constructor sets up the inherited expansion state first, and the views object is
     * then registered with setViewApplier.
     */
    public IEFCOPageStructCreator(Context context, MCADCheckoutPageCreator checkoutPageCreator, MCADIntegrationSessionData integSessionData, String _integrationName, String navigationLevel, String dmuSessionName, IEFCheckoutPage checkoutPageObject, MCADCheckoutPageMatrixData checkoutPageMatrixData, MCADCheckoutPageViews checkoutPageViews,Boolean isManualSelection)
    throws Exception
    {
        super(context, integSessionData, _integrationName);
        this.integrationName = _integrationName;
        this.navigationLevel = navigationLevel;
        this.checkoutPageObject = checkoutPageObject;
        this.checkoutPageMatrixData = checkoutPageMatrixData;
        this.checkoutPageViews = checkoutPageViews;
        this.manualSelection = isManualSelection;
        this.iefConfigUIUtil = new IEFConfigUIUtil(context, integSessionData, _integrationName);
        setViewApplier(checkoutPageViews);
    }

    
    /**
     * Implemented by subclasses to add the rows of a family or instance under parentNode.
     * getNodesRow passes its cadInfo in the lateralViewName slot and its own lateral view name as
     * appliedLateralViewName.
     */
    public abstract void getDependentTableRowsForFamilyTower(Context context, String nodeBusID, String nodeFamilyID,
                                                             boolean isExpansionNeeded, String dmuSessionName, String cadType,
                                                             IEFTreeTableNode parentNode, String navigationLevelLimit,
                                                             Hashtable rChildNodeParamTable, String lateralViewName, String appliedLateralViewName
                                                             ,String appliedVerticalViewName) throws Exception;



    /**
     * Only a value equal to "false", ignoring case, makes the root input non-minor; null or any
     * other text keeps isRootInputMinor true. Example: "FALSE" gives false and "no" gives true.
     */
    public void setRootProperties(String rootIdForExpansion, String isRootInputMinorString)
    {
        this.rootIdForExpansion = rootIdForExpansion;
        if ( isRootInputMinorString != null && isRootInputMinorString.equalsIgnoreCase("false") )
            isRootInputMinor = false;
        else
            isRootInputMinor = true;
    }


	/**
	 * Same rule as setRootProperties: only "false" (any case) stores "false", while null or any
	 * other text stores "true".
	 */
	public void setDownloadForChild(String download)
    {
		if ( download != null && download.equalsIgnoreCase("false") )
            isDownload = "false";
        else
            isDownload = "true";
    }

	
    /**
     * Adds a row under parentNode for each dependent relationship of nodeBusID and recurses
     * through getNodesRow. Children come from the inherited busIDDependentRelIDsTable, so when the
     * expansion recorded nothing for this object, no rows are added. relAttrsTable is one shared
     * table that is rewritten for each child, not a fresh copy.
     */
    private void getDependentTableRows(Context context, String nodeBusID, String dmuSessionName,
    							String cadType, IEFTreeTableNode parentNode, String navigationLevelLimit, boolean isVerticalNavigation, 
    							  String isLateralNavigation, String lateralViewName, String appliedVerticalViewName,  
    							  Hashtable relAttrsTable) throws Exception
    {
        String cadObjectID = nodeBusID;
        boolean isExpandable = false;
        // "all" in either the page level or the limit allows expansion at any depth.
        if ( navigationLevel.equalsIgnoreCase("all") || navigationLevelLimit.equalsIgnoreCase("all") )
        {
            isExpandable = true;
        }
        else if ( navigationLevel.equalsIgnoreCase("first") && parentNode == null )
        {
            // With level "first", only a call without a parent node, the root, expands here. Below
            // the root, the numeric check that follows decides.
            isExpandable = true;
        }
        else if ( ! intermediateExpandedNodes.contains(cadObjectID) )
        {
            // The object must not already be an ancestor, and the ancestor count must be below the
            // limit. Example: with limit "2" and two ancestors, 2 < 2 is false, so no children are
            // listed. A limit that is not numeric throws NumberFormatException here.
            isExpandable = intermediateExpandedNodes.size() < Integer.parseInt(navigationLevelLimit) ? true : false;
        }

        // Family-like objects are left to the family-tower hook, and an object already on the path
        // is skipped to stop a cycle.
        if ( globalConfigObject.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE") == false
            && ! alreadyExpandedNodesInPath.contains(cadObjectID) && isExpandable )
        {
            Hashtable childRelationshipIDsTable = getChildRelationshipIDsForAssembly(nodeBusID);
            
            if ( childRelationshipIDsTable != null && childRelationshipIDsTable.size() > 0 )
            {
 			logger.logDebug("DEC[IEFCOPageStructureCreator.getDependentTableRows] entering createChildBusIdHashTable method");
                 // Built once per parent, so the lateral-view lookup covers all children in one
                 // call instead of one call per child.
                 Hashtable childBusIdsHashTable = createChildBusIdHashTable(context, childRelationshipIDsTable, lateralViewName, isVerticalNavigation);
                 logger.logDebug("DEC[IEFCOPageStructureCreator.getDependentTableRows] returned from createChildBusIdHashTable method with output:---------\n"+childBusIdsHashTable);
                Enumeration enumTable = childRelationshipIDsTable.keys();
                while ( enumTable.hasMoreElements() )
                {
                	checkOperationStatus(); 
                    String relID = (String)enumTable.nextElement();
                    // Child vector positions: 0 child ID, 1 relationship name, 2 must-in-structure
                    // expression, 3 quantity, 4 renamed-from, 5 UUID, 6 simplified representation
                    // name, 8 modification status, 9 transformation matrix, 11 relationship UUID,
                    // 12 download attribute. Positions 7 and 10 are not read here, and the vector
                    // must hold at least 13 elements.
                    Vector childAttributs = (Vector)childRelationshipIDsTable.get(relID);
                    String childObjectID = (String)childAttributs.elementAt(0);
                    String relName = (String)childAttributs.elementAt(1);
                    String refExpr = (String)childAttributs.elementAt(2);
                    String quantity = (String)childAttributs.elementAt(3);
                    String renamedFrom = (String)childAttributs.elementAt(4);
                    String uuid = (String)childAttributs.elementAt(5);
            		String simplifiedrepname = (String)childAttributs.elementAt(6);
                    String relModificationStatus = (String)childAttributs.elementAt(8);
                    String newTransformationMatrixValue = (String)childAttributs.elementAt(9);
                	String relUUID = (String) childAttributs.elementAt(11);
					String downloadAttr = (String) childAttributs.elementAt(12);
                    String keyChildObjectID = childObjectID;
                    
                    logger.logDebug("childObjectId ->  -> " + keyChildObjectID);
                    // A child listed in the external-reference conflict table is replaced by its
                    // mapped ID. createChildBusIdHashTable applies the same substitution, so both
                    // use identical keys.
                    String conflictIdKey =(String)extrenalRefParentRevIDsCurrIDTable.get(keyChildObjectID);
                    if ( conflictIdKey != null )  
                    	keyChildObjectID = conflictIdKey;
                    
                    logger.logDebug("childObjectId -> childIdToAvoidConflict -> " + keyChildObjectID);
                    // Lateral navigation applies outside vertical navigation, outside the As-Built
                    // and As-Saved views, without manual selection, and only to a child not
                    // already on the path. Such a child is swapped for its counterpart in the
                    // lateral view.
                    if ( ! isVerticalNavigation && !lateralViewName.equals("As-Built") && !lateralViewName.equals("As-Saved") && ! manualSelection
                    		&& ! alreadyExpandedNodesInPath.contains(keyChildObjectID) )
                    {
                    	String stringResource = integSessionData.getStringResource("mcadIntegration.Server.Message.lateralViewNameDueToVerticalNavigation");
                     	logger.logDebug("lateralViewNameDueToVerticalNavigation -> " + stringResource);
                             
                             // Skipped when the view name equals the configured message text,
                             // matching createChildBusIdHashTable, which returns an empty table in
                             // that case.
                             if(!lateralViewName.equals(stringResource) && null != childBusIdsHashTable && childBusIdsHashTable.size()>0)
                             {
                             	logger.logDebug("DEC[IEFCOPageStructureCreator.getDependentTableRows] value for childObjectID before ChildbusIdsHashTable is:  "+ keyChildObjectID);
                              keyChildObjectID = (String) childBusIdsHashTable.get(keyChildObjectID);                            
                              logger.logDebug("DEC[IEFCOPageStructureCreator.getDependentTableRows] value for childObjectID from ChildbusIdsHashTable is:\"" + keyChildObjectID +"\"");
                             }
                    }
					// Download flag per child: the first value seen is kept, except that a later
					// "download" replaces a stored "skipdownload". Example: occurrences giving
					// "skipdownload" then "download" end with "download", and the reverse order
					// also ends with "download".
					if(downloadAttr!=null && ! busIDSkipDownloadTable.containsKey(keyChildObjectID)){
						busIDSkipDownloadTable.put(keyChildObjectID,downloadAttr);
					}else if(downloadAttr!=null && busIDSkipDownloadTable.containsKey(keyChildObjectID)&&
							"skipdownload".equals((String)busIDSkipDownloadTable.get(keyChildObjectID))
							&&"download".equals(downloadAttr)){
						busIDSkipDownloadTable.put(keyChildObjectID,downloadAttr);
					}
					// RelId and parentID are overwritten for each child, so the recursive
					// getNodesRow and getNodeMatrixData see the relationship of the child being
					// built.
					relAttrsTable.put("RelId", relID);
					relAttrsTable.put("parentID", nodeBusID);

					//set "DirName" when a directory is known for the child
					String dirName = "";
					// With no map or an empty map, dirName stays "" and no DirName entry is
					// written.
					if(null != busIdDirMap && !busIdDirMap.isEmpty()){
						dirName = busIdDirMap.get(keyChildObjectID);
					}
					if(null != dirName && !dirName.isEmpty()){
						relAttrsTable.put("DirName", dirName);
					}
                    // Each child gets its own relationship column table, marked DEPENDENT, with
                    // the relationship name taken from the child vector so no extra name lookup is
                    // needed.
                    Hashtable relRequestTable = getRelationshipColumnValuesTable(context, isLateralNavigation, relID, relName, quantity, DEPENDENT, uuid);
                    // RenamedFrom is set only when non-blank, after MCADUtil normalizes it.
                    if ( renamedFrom != null && !renamedFrom.trim().equals("") )
                        relRequestTable.put("RenamedFrom", MCADUtil.getCorrectRenamedFromVal(renamedFrom));
                    
                    relRequestTable.put("RelModificationStatus",relModificationStatus);
                    relRequestTable.put("NewTransformationMatrix", newTransformationMatrixValue);
                    
                    if (relUUID != null) {
                    		relRequestTable.put("RelUUID", relUUID);
                    }
            		if(simplifiedrepname != null){
            			relRequestTable.put("SimplifiedRepName", simplifiedrepname);
            		}
            		
            		if (refExpr != null) {
            			relRequestTable.put("MustInStructure", refExpr);
            		}
                    // This parent counts as an ancestor only while its child is being built and is
                    // removed right afterwards, so every sibling sees the same path and depth.
                    alreadyExpandedNodesInPath.add(cadObjectID);
                    intermediateExpandedNodes.add(cadObjectID);
					//For external Ref TopNode should be ExternalRefTopDown.
					String equivalentNavLevel ="";
					// Children reached through a relationship of the external-reference class get
					// direction "ExternalRefTopDown"; all others get "TopDown".
					if(this.globalConfigObject.isRelationshipOfClass(relName,"ExternalRefereneLike")) 
					{
						equivalentNavLevel = "ExternalRefTopDown";
					} 
					else 
					{
						equivalentNavLevel = "TopDown";

					}
                    // The level passed is the ancestor count including this parent.
                    // isCallFromDownSideCall is true, so getNodeData keeps the given lateral view
                    // name unless isApplyViewToChildrenOnly is set.
                    getNodesRow(context, keyChildObjectID, null, null, dmuSessionName, parentNode, false, isVerticalNavigation, null, true, true,
                            intermediateExpandedNodes.size(), navigationLevelLimit, refExpr, equivalentNavLevel, relRequestTable, lateralViewName, appliedVerticalViewName, relAttrsTable,
                            true
                    );
                    alreadyExpandedNodesInPath.remove(cadObjectID);
                    intermediateExpandedNodes.remove(cadObjectID);
                }
                if ( isDebugOn ) logger.logDebug("[getDependentTableRows] " + "****************" + "End" + "***************");
            }
        }
    }

    /**
     * Collects the distinct child keys after the external-reference substitution and, for lateral
     * navigation, asks the views object once for a map from each key to its lateral-view object.
     * Returns null when lateral navigation does not apply or there are no children, and an empty
     * table when the view name equals the configured message text.
     */
    private Hashtable createChildBusIdHashTable(Context context,Hashtable childRelationshipIDsTable,String lateralViewName, boolean isVerticalNavigation) throws Exception
    {
    	String keyChildObjectID="";
    	Enumeration enumTable = childRelationshipIDsTable.keys();
    	Set<String> lChildBusIdsSet = new HashSet<String>();
    	logger.logDebug("DEC[IEFCOPageStructureCreator.createChildBusIdHashTable] lChildBusIdsSet laterlViewName :\"" + lateralViewName+"\"");
    	while ( enumTable.hasMoreElements() )
        {
            String relID = (String)enumTable.nextElement();            
                     
            Vector childAttributs = (Vector)childRelationshipIDsTable.get(relID);
            String childObjectID = (String)childAttributs.elementAt(0);
            keyChildObjectID = childObjectID;
            String conflictIdKey =(String)extrenalRefParentRevIDsCurrIDTable.get(keyChildObjectID);
            if ( conflictIdKey != null )  
            	keyChildObjectID = conflictIdKey;
            
            // A set, so two relationships to the same child give one lookup key.
            lChildBusIdsSet.add(keyChildObjectID);
            
            logger.logDebug("childObjectId -> " + keyChildObjectID);
            logger.logDebug("relId -> " + relID);
            
        }
    	logger.logDebug("DEC[IEFCOPageStructureCreator.createChildBusIdHashTable] lChildBusIdsSet obtained from chileBusAndRelDetailsTable--------> :\""+lChildBusIdsSet+"\"");
    	logger.logDebug("manualSelection -> " + manualSelection);
    	logger.logDebug("lChildBusIdsSet.size() -> " + lChildBusIdsSet.size());
    	Hashtable childBusIdsHashTable = null;
    	// Same conditions as the per-child check in getDependentTableRows except the path check,
    	// which that method applies to each child separately.
    	if ( ! isVerticalNavigation && !lateralViewName.equals("As-Built") && !lateralViewName.equals("As-Saved") && ! manualSelection && lChildBusIdsSet.size() > 0)
        {
            String stringResource = integSessionData.getStringResource("mcadIntegration.Server.Message.lateralViewNameDueToVerticalNavigation");
            logger.logDebug("lateralViewNameDueToVerticalNavigation -> " + stringResource);
            childBusIdsHashTable = new Hashtable();
            if(!lateralViewName.equals(stringResource))
            {            
            	childBusIdsHashTable = checkoutPageViews.getRelatedLateralViewBusObjectIDTable( context, lChildBusIdsSet , lateralViewName );	            	           
            }
            logger.logDebug("childBusIdsHashTable -> " + childBusIdsHashTable);
            logger.logDebug("lChildBusIdsSet -> " + lChildBusIdsSet);
        }
        return childBusIdsHashTable;
    }

    /**
     * Returns the dependent relationships recorded for nodeBusID during expansion: a table keyed
     * by relationship ID whose values are the attribute vectors read in getDependentTableRows.
     * Returns null, with debug logging, when the object has no entry.
     */
    private Hashtable getChildRelationshipIDsForAssembly(String nodeBusID) throws Exception
    {
        if ( isDebugOn ) logger.logDebug("[IEFCOPageStructCreator:getChildRelationshipIDsForAssembly] " + "Getting Relationship info for busid " );
        // uses the dependent relationship data collected during expansion
        Hashtable childRelationshipIDsTable = (Hashtable)busIDDependentRelIDsTable.get(nodeBusID);
        if ( childRelationshipIDsTable == null )
        {
            if ( isDebugOn ) logger.logDebug("[IEFCOPageStructCreator:getChildRelationshipIDsForAssembly] " + "Getting Relationship info for busid is null" + nodeBusID);
            if ( isDebugOn ) logger.logDebug("[IEFCOPageStructCreator:getChildRelationshipIDsForAssembly] " + "Data is available only for" + busIDDependentRelIDsTable.keySet().toString());
        }

        return childRelationshipIDsTable;
    }
    
	/**
	 * Creates or replaces the tree node for one occurrence of nodeBusID and decides how far to
	 * expand below it. refExpr must be non-null, and parentNode must be non-null when overRide is
	 * false. A refExpr of "false" marks an optional row. Returns the node, or returns early with a
	 * linked replica when an earlier node for the object already has children.
	 */
	public IEFTreeTableNode getNodesRow(Context context, String nodeBusID,String nodeFamilyID, String cadInfo, String dmuSessionName,
            					IEFTreeTableNode parentNode, boolean overRide, boolean isVerticalNavigation, String nodeID, boolean isFamilyRequired,
            					boolean isDependentsExpandRequired, int level, String navigationLevelLimit, String refExpr,
            					String navigationDirection, Hashtable relRequestParams, String lateralViewName, String appliedVerticalViewName,
            					Hashtable rChildNodeParamTable, boolean isCallFromDownSideCall
    						) throws Exception
    {
	    	checkOperationStatus(); 
	        // Each call gets a new key, which becomes the node ID when a child is added.
	        String nodeUniqueKey = getUUID();
	        boolean isEditable = false;
	        int depthLevelSubComp = 0;
	        // Optional rows are editable and flagged MustInStructure "false". Unless the
	        // integration implicitly includes unrequired children, their dependents are not
	        // expanded now.
	        if (refExpr.equalsIgnoreCase("false"))
	        {
	            isEditable = true;
	            rChildNodeParamTable.put("MustInStructure", "false");
	            if ( !localConfigObject.isImplicitlyIncludeUnrequiredChildren(integrationName) )
	            	 isDependentsExpandRequired = false;
	        }
	        else
	        {
	        	rChildNodeParamTable.put("MustInStructure", "true");
	        }
	
	        // Returns nodeBusID itself as the key; the cadIDNodeDataTable lookup on the next line
	        // yields the display name stored when the cell table was built.
	        String cadNodeData = getNodeData(context, nodeBusID, nodeFamilyID, dmuSessionName, lateralViewName, appliedVerticalViewName, rChildNodeParamTable, isCallFromDownSideCall);
	        String cadObjectID = (String)cadIDNodeDataTable.get(cadNodeData);
	        // Runs after getNodeData, so the registered cell table exists when getNodeMatrixData
	        // updates it for a newly seen relationship.
	        Hashtable nodeMatrixDataTable = getNodeMatrixData(context, nodeBusID, rChildNodeParamTable);
	        String modifiedCADAttr = (String)nodeMatrixDataTable.get("ModifiedCADAttr");
	        String relModificationStatus = (String) relRequestParams.get("RelModificationStatus");
	        // A CAD-side modification attribute or a relationship modification status marks the
	        // whole page as modified; this class only ever sets that flag to true.
	        if (( null != modifiedCADAttr && !"".equals(modifiedCADAttr)) || (null != relModificationStatus && !"".equals(relModificationStatus))) {
	        		checkoutPageObject.setModifiedInENOVIA(true);
	        }
	        String busLockOwner = (String)nodeMatrixDataTable.get("LockedBy");
	        // A blank LockedBy becomes "unlocked"; any other value, including null, becomes
	        // "locked".
	        busLockOwner = "".equals(busLockOwner) ? "unlocked" : "locked";
	
	        String cadType = (String)nodeMatrixDataTable.get("CADType");
	        // An instance given no family takes its family from InstanceOfParentID.
	        if((nodeFamilyID==null || nodeFamilyID.equals("")) && globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")){
	            nodeFamilyID=(String)nodeMatrixDataTable.get("InstanceOfParentID");
	        }
	
	        String relSelectMustAttr;
	        relSelectMustAttr = null;
	        String chkChkout = (String)nodeMatrixDataTable.get("CheckCheckout");
	        String chkoutAcc = (String)nodeMatrixDataTable.get("CheckoutAccess");
	        // The row is editable when the pre-checkout result starts with "false|" or checkout
	        // access is "false". CheckoutAccess is compared directly, so it must be non-null when
	        // the first test fails.
	        if ( null != chkChkout && !chkChkout.equals("") && chkChkout.startsWith("false|") )
	        	isEditable = true;
	        else if ( chkoutAcc.equalsIgnoreCase("false") )
	        	isEditable = true;   
	
	        IEFTreeTableNode cadObjNode = null;
	
	        // overRide replaces the page's node that has ID nodeID, as getNodesRowForView does.
	        // Otherwise a child is added under parentNode with the new key. Either way, the node
	        // ID is recorded for the object.
	        if ( overRide )
	        {
	            cadObjNode = new IEFTreeTableNode(nodeID,cadObjectID, cadNodeData, busLockOwner, isEditable, navigationDirection, relRequestParams);
	
	            checkoutPageObject.replaceNode(cadObjNode);
	            keepShartedPartInTable(cadNodeData, nodeID);
	        }
	        else
	        {
	        	cadObjNode = parentNode.addChild(checkoutPageObject, nodeUniqueKey, cadObjectID, cadNodeData, busLockOwner,
	        			isEditable, navigationDirection,relRequestParams);
	
	        	keepShartedPartInTable(cadNodeData,nodeUniqueKey);
	        }
	        if (refExpr.equalsIgnoreCase("false"))
	        {
	        	cadObjNode.mustInStructure = false;
	        }
	        boolean isExpansionRequired = false;
	        // "all" anywhere expands; "current" and "absolutelynone" never expand; "first" expands
	        // the root and otherwise falls through; any remaining case compares level with the
	        // numeric limit. Example: level 1 with limit "3" expands, while level 3 does not.
	        if ( navigationLevel.equalsIgnoreCase("all") || navigationLevelLimit.equalsIgnoreCase("all") )
	        {
	            isExpansionRequired = true;
	        }
	        else if ( navigationLevel.equalsIgnoreCase("current") )
	        {
	            isExpansionRequired = false;
	        }
	        else if ( navigationLevel.equalsIgnoreCase("first") && parentNode == null )
	        {
	            isExpansionRequired = true;
	        }
	        else if ( navigationLevel.equalsIgnoreCase("absolutelynone") )
	        {
	            isExpansionRequired = false;
	        }
	        else
	        {
	            isExpansionRequired = level < Integer.parseInt(navigationLevelLimit) ? true : false;
	        }

			// When an earlier node for this object already has children, this occurrence is only
			// linked to it, so the same subassembly is not listed twice.
			if ( isCadObjectAlreadyExpanded(cadNodeData) )
			{	
	            addReplicatedNodeID(cadObjNode);
	            return cadObjNode;
			}
	        // remember the node of this object so that later occurrences can refer to it
	        if(refExpr.equalsIgnoreCase("true") || localConfigObject.isImplicitlyIncludeUnrequiredChildren(integrationName))
	        	expandedCadObjTreeTableNodesTable.put(cadNodeData, cadObjNode);
	
	        if ( isExpansionRequired )
	        {
	        	// Resets the inherited flag, so getNodeData calls made during this expansion
	        	// follow the plain downward-call rule for the lateral view.
	        	isApplyViewToChildrenOnly = false;
	            // Family and instance objects are expanded through the subclass hook first; their
	            // dependents can still be listed afterwards.
	            if ( isFamilyRequired && (globalConfigObject.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE") ||
	                globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")) )
	            {
	                if ( isDebugOn ) logger.logDebug("[MCADCheckoutPageCreator.getDependentTableRows] " + "IsFamilyRequired :" + isFamilyRequired);
	                getDependentTableRowsForFamilyTower(context, nodeBusID, nodeFamilyID, isDependentsExpandRequired, dmuSessionName, cadType, cadObjNode,
	                                                    navigationLevelLimit, rChildNodeParamTable, cadInfo, lateralViewName, appliedVerticalViewName
	                                                   );
	            }
	
	            // When dependents are not expanded now, the node is still flagged as having
	            // children if its design can be expanded, so the page can offer expansion later.
	            if ( isDependentsExpandRequired )
	            {
	                getDependentTableRows(context, nodeBusID, dmuSessionName, cadType, cadObjNode, navigationLevelLimit, isVerticalNavigation, "true", lateralViewName, appliedVerticalViewName, rChildNodeParamTable );
	            }
	            else
				{
	                if ( isDesignExpandable(context, nodeBusID, cadType) )
					{
	                    cadObjNode.hasChildNodes = true;
					}
				}

				boolean isDrawingLikeType = false;

		            // Drawing-like objects get vertical-view rows even during vertical navigation.
		            if ( globalConfigObject.isTypeOfClass(cadType, "TYPE_DRAWING_LIKE") )
		            {
		                isDrawingLikeType = true;
		            }

	            // A view named "None" turns vertical rows off. Optional rows without implicit
	            // inclusion are only flagged expandable. Other non-family objects get one row per
	            // "node" child of the vertical-view result, each built by
	            // getNodesRowForVerticalView.
	            if ( ( !isVerticalNavigation || isDrawingLikeType ) && !appliedVerticalViewName.equals("None"))
	            {
	                if ( (refExpr.equalsIgnoreCase("false") ) && !localConfigObject.isImplicitlyIncludeUnrequiredChildren(integrationName) )
	                {
	                	cadObjNode.hasChildNodes = true;
	                }
	                else
	                {
	                    if(!globalConfigObject.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE"))
	                    {
	                        IEFXmlNode verticalObjNode = checkoutPageViews.getRelatedVerticalViewBusObjectIDs(context, nodeBusID,
	                                                                                                      appliedVerticalViewName, alreadyExpandedNodesInPath
	                                                                                                     );
	                        Enumeration enumElem = verticalObjNode.getChildrenByName("node");
	
	                        while ( enumElem.hasMoreElements() )
	                        {
		                        getNodesRowForVerticalView(context, navigationLevelLimit, (IEFXmlNode)enumElem.nextElement(),
		                                                   cadObjNode, dmuSessionName, refExpr, rChildNodeParamTable, lateralViewName,
		                                                   appliedVerticalViewName
		                                                  );
	                        }
	           }
	                }
	            }
		}
	        else if (globalConfigObject.isTypeOfClass(cadType, "TYPE_COMPONENT_LIKE") && !globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE") && !isVerticalNavigation && !appliedVerticalViewName.equals("None"))
		{
	            // Not expanding: a component that is not an instance is flagged expandable when it
	            // has design children; otherwise its vertical-view rows are added right away.
	            if (isDesignExpandable(context, nodeBusID, cadType))
					{
	                cadObjNode.hasChildNodes = true;
					}
	            else
	            {
	            	IEFXmlNode verticalObjNode = checkoutPageViews.getRelatedVerticalViewBusObjectIDs(context, nodeBusID,appliedVerticalViewName, alreadyExpandedNodesInPath );

	            	Enumeration enumElem = verticalObjNode.getChildrenByName("node");
	            	while (enumElem.hasMoreElements())
	            	{ 
	            		getNodesRowForVerticalView( context, navigationLevelLimit, (IEFXmlNode)enumElem.nextElement(),cadObjNode, dmuSessionName,
	            				refExpr, rChildNodeParamTable, lateralViewName,appliedVerticalViewName);
	            	}
	            }
	        }
	        else if ( isDependentsExpandRequired )
	        {
	            // Dependents are wanted but the level stops here, so the node is flagged
	            // expandable. A non-instance assembly with nothing to expand still gets its
	            // vertical-view rows.
	            if ( isDesignExpandable(context, nodeBusID, cadType) )
				{
	                cadObjNode.hasChildNodes = true;
				}
				else
				{
	                if ((globalConfigObject.isTypeOfClass(cadType, "TYPE_ASSEMBLY_LIKE") && !globalConfigObject.isTypeOfClass(cadType, 
	                		"TYPE_INSTANCE_LIKE")) && !isVerticalNavigation && !appliedVerticalViewName.equals("None"))
	                {
		            	IEFXmlNode verticalObjNode = checkoutPageViews.getRelatedVerticalViewBusObjectIDs(context, nodeBusID,appliedVerticalViewName, alreadyExpandedNodesInPath );

		                Enumeration enumElem = verticalObjNode.getChildrenByName("node");
		                while (enumElem.hasMoreElements())
		                { 
	                    getNodesRowForVerticalView( context, navigationLevelLimit, (IEFXmlNode)enumElem.nextElement(),cadObjNode, dmuSessionName, 
	                    		refExpr, rChildNodeParamTable, lateralViewName,appliedVerticalViewName);
		                }
	                }
		        }
	        }
	        else 
	        {
	            // Otherwise, only optional rows without implicit inclusion are flagged, and only
	            // when the design can be expanded.
	            if ( !localConfigObject.isImplicitlyIncludeUnrequiredChildren(integrationName) && refExpr.equalsIgnoreCase("false") )
	            {
	                if ( isDesignExpandable(context, nodeBusID, cadType) )
	                {
	                	cadObjNode.hasChildNodes = true;
	                }
	            }
	        }
	        return cadObjNode;

    }

    /**
     * Rebuilds one node from an expand-request element. It reads the header attributes, resets the
     * path from the request's expanded parent and family IDs, optionally swaps to the lateral-view
     * object, and then replaces the node with the request's node ID through getNodesRow at level
     * 0. Returns null when the node list has no entries.
     */
    public IEFTreeTableNode getNodesRowForView(Context context, IEFXmlNode childrenNode) throws Exception
    {
        IEFTreeTableNode cadObjNode = null;

        String nodeBusID = childrenNode.getAttribute("objectid");

        //  Setting header values
        String dmuSessionName = childrenNode.getAttribute("dmusessionname");
        String lateralViewName = childrenNode.getAttribute("appliedlateralview");
        String appliedVerticalViewName = childrenNode.getAttribute("appliedverticalview");
        String applyViewToChildren = childrenNode.getAttribute("applyviewtochildren");
        String isSelected = childrenNode.getAttribute("isselected");
        String isLocked = childrenNode.getAttribute("islocked");

        // Storing header values in nodeAttributeDataTable
        Hashtable nodeAttributeDataTable = new Hashtable(3, 1.0f);
        
        // Rows rebuilt from a request always start with IsLocalCheckout "false"; the table is
        // sized for exactly these three entries.
        nodeAttributeDataTable.put("IsSelected", isSelected);
        nodeAttributeDataTable.put("IsLocked", isLocked);
        nodeAttributeDataTable.put("IsLocalCheckout", "false");

        //  Only the first entry of the node list is used
        IEFXmlNode nodeList = childrenNode.getChildByName("nodelist");
        // A "nodelist" child must be present; only its first entry is read below.
        Enumeration nodeListChildren = nodeList.elements();

        if ( nodeListChildren.hasMoreElements() )
        {
        	checkOperationStatus(); 
            IEFXmlNode nodeData = (IEFXmlNode)nodeListChildren.nextElement();

            String nodeID = nodeData.getAttribute("nodeid");
            String relId = nodeData.getAttribute("relid");
            String quantity = nodeData.getAttribute("quantity");
            String grayOutNode = nodeData.getAttribute("grayoutnode");
            String uuid = nodeData.getAttribute("UUID");
            String expandedParentIDs = nodeData.getAttribute("expandedparentids");
            String expandedFamilyIDs = nodeData.getAttribute("expandedfamilyids");

            if ( isDebugOn )
            {
                logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForParticularView] " + "NodeID : " + nodeID);
                logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForParticularView] " + "GrayOutNode : " + grayOutNode);
                logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForParticularView] " + "Quantity : " + quantity);
                logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForParticularView] " + "RID : " + relId);
                logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForParticularView] " + "LateralViewName : "+ lateralViewName);
                logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForParticularView] " + "VerticalViewName : "+ appliedVerticalViewName);
                logger.logDebug("[MCADCheckoutPageCreator.getNodesTableForParticularView] " + "ApplyViewToChildren : "+ applyViewToChildren);
            }

            // Relationship columns for the request row, with lateral navigation "true" and the
            // DEPENDENT top node.
            Hashtable rChildNodeParamTable = getRelationshipColumnValuesTable(context, "true", relId, null, quantity, DEPENDENT, uuid);
            // Clears and refills alreadyExpandedNodesInPath, so path state from an earlier build
            // does not carry into this request.
            setAlreadyExpandedNodesForExpandRequest(context, expandedParentIDs, expandedFamilyIDs, nodeBusID);

            boolean isLateralNavigation = false;

            // applyViewToChildren "false" applies the lateral view to this node itself, except for
            // As-Built and As-Saved, which keep the given ID. The same flag becomes getNodesRow's
            // isCallFromDownSideCall.
            if(applyViewToChildren.equalsIgnoreCase("false") && !lateralViewName.equalsIgnoreCase("As-Built") && !lateralViewName.equalsIgnoreCase("As-Saved"))
            {
            	nodeBusID = checkoutPageViews.getRelatedLateralViewBusObjectID(context, nodeBusID, lateralViewName);
            	isLateralNavigation = true;
            }

            // A grayed-out row is optional: "true" becomes must-in-structure "false".
            String strMustInStructure = ( grayOutNode.equalsIgnoreCase("true") ) ? "false" : "true";
            // The relationship table goes in as relRequestParams and the header table as
            // rChildNodeParamTable. The page's navigationLevel serves as the limit, so a numeric
            // level is compared with level 0.
            cadObjNode = getNodesRow(context, nodeBusID, null, "", dmuSessionName, null, true,false, nodeID,  true, true, 0, navigationLevel, strMustInStructure, "TopDown", rChildNodeParamTable, lateralViewName, appliedVerticalViewName, nodeAttributeDataTable, isLateralNavigation );
        }
        return cadObjNode;
    }



	// /////////////////////////////////////////////////////////////////////////////////////////////
    // Node specific method
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // Builds the node data of an object only once; later calls only refresh its skip-download flag.
    protected String getNodeData(Context context, String cadObjectID, String nodeFamilyID, String dmuSessionName, String lateralViewName,
          			String appliedVerticalViewName, Hashtable relRequestParams, boolean isCallFromdownSideCall) throws Exception
      {
        // Return nodeData variable which is like uniquekey
        String nodeDataName = cadObjectID;

        checkOperationStatus();
        
        // The first visit builds the full cell table. The returned key is always cadObjectID,
        // whether the table is built now or was built earlier.
        if (!cadIDNodeDataTable.containsKey(nodeDataName)) {	        
	        boolean isBuildViewEnabled = false;
			Hashtable nodeMatrixDataTable = getNodeMatrixData(context, cadObjectID,  relRequestParams);
            String cadType = (String)nodeMatrixDataTable.get("CADType");
             String fileName = (String)nodeMatrixDataTable.get("Name");
            String matrixVersion = (String)nodeMatrixDataTable.get("MatrixVersion");
            String lateralViewNameForDisplay = lateralViewName;
            String familyID = "";
            String parentFamilyID  = "";
            String familyFileName ="";
            String instanceFileName = "";
            String Format = "";
            String FileName = "";
            String filedate = "";
            String objectcreated = "";
            String objectmodified ="";
            String instanceParentID = "";
            String instanceRenamedFrom = "";
            String instanceClonedFrom = "";

            String strEmptyStr = "";

            
            if (nodeFamilyID == null) {
                nodeFamilyID = "";
            }

            Vector fileDetails = (Vector)nodeMatrixDataTable.get("FileDetails");
            // File details are used only when all five entries are present; otherwise format, file
            // name and dates stay "".
            if ( fileDetails.size() == 5 )
            {
                Format = (String)fileDetails.elementAt(0);
                FileName = (String)fileDetails.elementAt(1);
                filedate = (String)fileDetails.elementAt(2);
                objectcreated = (String)fileDetails.elementAt(3);
                objectmodified = (String)fileDetails.elementAt(4);
            }

    	String emxobjectID = (String)nodeMatrixDataTable.get("ID");
        String design = (String)nodeMatrixDataTable.get("Design");
        String revision = (String)nodeMatrixDataTable.get("Revision");
        String version = (String)nodeMatrixDataTable.get("Version");
        String lockedBy = (String)nodeMatrixDataTable.get("LockedBy");
		String isSelected = (String)nodeMatrixDataTable.get("IsSelected");
        String isLocked = (String)nodeMatrixDataTable.get("IsLocked");
        String isLocalCheckout = (String)nodeMatrixDataTable.get("IsLocalCheckout");
        String checkoutAccess = (String)nodeMatrixDataTable.get("CheckoutAccess");
		String lockAccess = (String)nodeMatrixDataTable.get("LockAccess");
        String renamedFrom = (String)nodeMatrixDataTable.get("RenamedFrom");
        String uuid = (String)nodeMatrixDataTable.get("UUID");
		String unLockAccess = (String)nodeMatrixDataTable.get("UnLockAccess");
        String lid = (String)nodeMatrixDataTable.get("lid");
        String phid = (String)nodeMatrixDataTable.get("phid");
        String latestversion= (String) nodeMatrixDataTable.get("LatestVersion");
        String majorId = (String)nodeMatrixDataTable.get("majorId");
        HashMap majorrevinfo = (HashMap)nodeMatrixDataTable.get("majorrevisioninfo");
        String activeMinor = (String)nodeMatrixDataTable.get("activeMinorRevision");
        String activeRevID  = (String)nodeMatrixDataTable.get("activeMinorId");
        String instanceupdatestamp = (String)nodeMatrixDataTable.get("instanceupdatestamp");
        String folderInfo = (String)nodeMatrixDataTable.get("connectedFolderInfo");
        String latestRevlockedBy = (String)nodeMatrixDataTable.get("latestrevisionlocker");
        String iefLockInformation = (String)nodeMatrixDataTable.get("iefLockInformation");
        String latestiefLockInformation = (String)nodeMatrixDataTable.get("latestiefLockInformation");
        String objState = (String)nodeMatrixDataTable.get("objState");
        String objStateId = (String)nodeMatrixDataTable.get("objStateId");
        String latestVersionID = (String)nodeMatrixDataTable.get("latestVersionOfLatestRevision");
		String versionPhid = (String)nodeMatrixDataTable.get("versionphid");
		// A missing versionphid becomes "", so the value stored below is never null.
		if ( versionPhid == null ) versionPhid = "" ;
        StringBuilder minorInfo = new StringBuilder();
        // Builds "major=minor" pairs joined by "|", taking the minor ID from the fourth element of
        // each list, or "" when the list is shorter or that element is null. Example: A ->
        // [x,y,z,"m1"] and B -> [x] give "A=m1|B=". Pair order follows the HashMap's iteration
        // order.
        if(null!=majorrevinfo){
    		Set<String> myset = majorrevinfo.keySet();
    		int idx = 0;
        	for (Iterator iter = myset.iterator(); iter.hasNext();){
        		// A separator goes before every pair except the first.
        		if(idx != 0){
        			minorInfo.append("|");
        		}else{
        			idx = 1;
        		}
        		//revInfo = MajorId = minorId
                String tempMajor = (String)iter.next();
                ArrayList tempList = (ArrayList)majorrevinfo.get(tempMajor);
        		String minorId = ""; 
        		if(tempList!=null && tempList.size() > 3 ){
        			minorId = (String)tempList.get(3);
        		}
        		if(minorId == null){
        			minorId = "";
        		}
        		minorInfo.append(tempMajor)
                         .append("=")
                         .append(minorId);	

        	}         	
        }
        String latestrevisionlockaccess = (String)nodeMatrixDataTable.get("LatestRevLockAccess");
        // A missing lid or phid becomes "", so the values stored below are never null.
        if(null !=lid ){
        	lid = lid;
        }else{
        	lid = strEmptyStr;
        }
        if(null !=phid ){
        	phid = phid;
        }else{
        	phid = strEmptyStr;
        }
        // For the named integration, family and instance objects are always marked for local
        // checkout.
        if ( integrationName.equalsIgnoreCase("Inventor") && 
               (globalConfigObject.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE") 
            || globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")) )
        {
            isLocalCheckout = "true";
        }
        String chkChkout = (String)nodeMatrixDataTable.get("CheckCheckout");
        String correspondingID = (String)nodeMatrixDataTable.get("CorrespondingId");
		String emxobjectID_Minor_Version;
		emxobjectID_Minor_Version = emxobjectID;
		String isVersion = (String)nodeMatrixDataTable.get("IsVersion");
		// Any text other than "true" (ignoring case), including null, counts as not a version.
		boolean isVersionBoolean = Boolean.valueOf(isVersion).booleanValue();
		// The MatrixVersion combo gets a single option: the object's own version if it is a
		// version object, otherwise its active minor revision.
		Vector revisionsList = new Vector(1);
		if ( isVersionBoolean )
		{
		    revisionsList.addElement(matrixVersion);
		}
		else
		{
		    revisionsList.addElement(activeMinor);
		         
		}
		// OID follows the root's kind. When the root input is minor and this object is not a
		// version, or the root is not minor and this object is a version, the corresponding ID is
		// used; otherwise the object's own ID is kept. Example: minor root and major object give
		// CorrespondingId.
		if(isRootInputMinor && !isVersionBoolean)
		{
		    emxobjectID_Minor_Version = correspondingID;
		}
		else if(!isRootInputMinor && isVersionBoolean )
		{
		    emxobjectID_Minor_Version = correspondingID;
		}
		// For instance-like objects, the family name comes from the matrix data, or from a "name"
		// select on the family ID when missing. The display name then becomes "instance(family)",
		// for example "bolt_m6(bolt)".
		if ( globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
        {
             parentFamilyID  = (String)nodeMatrixDataTable.get("FamilyID");
            String familyId = parentFamilyID;
            StringList selectList = new StringList();
            selectList.addElement("name");
            familyFileName = (String)nodeMatrixDataTable.get("FamilyName");
                if (familyFileName == null || "".equals(familyFileName)) 	                      
	                {
	                    String[] params = new String[1];
	                    params[0] = familyId;
	                    BusinessObjectWithSelect w = (BusinessObjectWithSelect)BusinessObject.getSelectBusinessObjectData(context,params,selectList).elementAt(0);
	                    familyFileName  = w.getSelectData("name");	
	                }
            logger.logDebug("DEC-[IEFCOPageStructureCreator.getNodeData] familyName" + familyFileName);
	           instanceFileName = (String)serverGeneralUtil.getIndivisualInstanceName(fileName, "", familyFileName, "").get(0);
            fileName = instanceFileName + "(" + familyFileName + ")";
            instanceParentID   = (String)nodeMatrixDataTable.get("InstanceOfParentID");
            instanceRenamedFrom = (String)nodeMatrixDataTable.get("RenamedFrom");
            instanceClonedFrom = (String)nodeMatrixDataTable.get("ClonedFrom");
            
			// An instance with no family given falls back to its primary family.
			if ( nodeFamilyID.equals("") )
            {
                nodeFamilyID = parentFamilyID;
            }
        }

        // Rows not built from a downward call, or built while isApplyViewToChildrenOnly is set,
        // show the "As-Built" view.
        if (!isCallFromdownSideCall || isApplyViewToChildrenOnly)
        	isBuildViewEnabled= true;
        if(isBuildViewEnabled)
        {
        	lateralViewName = "As-Built";
            isBuildViewEnabled= false;
    		
        }
    	// A page opened from a baseline always shows "Baseline", overriding the As-Built choice
    	// above.
    	if(checkoutPageObject.isOpenFromBaseline){
    		lateralViewName = "Baseline";
    	}
        // The display text is looked up by appending the view name to a resource key prefix, so
        // each view name needs its own resource.
        String strDisplayLateralView = integSessionData.getStringResource("mcadIntegration.Server.FieldName." + lateralViewName);
        //Update the field with the display name when the applied lateral view becomes "As-Saved".
        String projectName = (String)nodeMatrixDataTable.get("Source");
        // Stores on the page whether As-Saved is enabled. It is set for each object built, so the
        // last object built decides the page flag.
        boolean isAsSavedEnabled = util.isAsSavedViewEnabled(context, null, cadObjectID, projectName);
        checkoutPageObject.isAsSavedViewEnabled = isAsSavedEnabled;
        // A child being downloaded that is a version object, with As-Saved enabled, switches to
        // "As-Saved" and its display text.
        if(Boolean.parseBoolean(isDownload) && isVersionBoolean && isAsSavedEnabled){
        	lateralViewName = "As-Saved";
        	strDisplayLateralView = integSessionData.getStringResource("mcadIntegration.Server.FieldName." + lateralViewName);
        }
        	
        Hashtable nodeValueTable = new Hashtable();
        HashMap nlsTable = new HashMap();
 
        nodeValueTable.put("ID", emxobjectID);
        nodeValueTable.put("Name", nodeMatrixDataTable.get("Name"));
        nodeValueTable.put("CADType", cadType);
        nodeValueTable.put("Format", Format);
          nodeValueTable.put("FileName",FileName);
        nodeValueTable.put("filedate",filedate);
        nodeValueTable.put("objectcreated",objectcreated);
         nodeValueTable.put("objectmodified",objectmodified);
        nodeValueTable.put("MatrixVersion", matrixVersion);
        nodeValueTable.put("Selected", isSelected);
        nodeValueTable.put("Design", design);
        nodeValueTable.put("Revision", revision);
        nodeValueTable.put("Version", version);
        nodeValueTable.put("FamilyID", nodeFamilyID);
        nodeValueTable.put("InstanceOfParentID", instanceParentID);
        nodeValueTable.put("PrimaryFamilyID", parentFamilyID);
        nodeValueTable.put("InstanceName", instanceFileName);
        nodeValueTable.put("Lock", isLocked);
        nodeValueTable.put("LocalCheckout", isLocalCheckout);
        nodeValueTable.put("LockedBy", lockedBy);
        nodeValueTable.put("CheckoutAccess", checkoutAccess);
        nodeValueTable.put("LockAccess", lockAccess);
        nodeValueTable.put("RenamedFrom", renamedFrom);
        nodeValueTable.put("DMUSessionName", dmuSessionName);
        nodeValueTable.put("AppliedLateralView", lateralViewName);
        nodeValueTable.put("AppliedLateralViewDisplay", strDisplayLateralView);
        // ActualLateralView keeps the name passed in, before the As-Built, Baseline or As-Saved
        // overrides.
        nodeValueTable.put("ActualLateralView", lateralViewNameForDisplay);
        nodeValueTable.put("AppliedVerticalView", appliedVerticalViewName);
        nodeValueTable.put("UUID", uuid);
		nodeValueTable.put("UnLockAccess", unLockAccess);
		nodeValueTable.put("CheckCheckout",chkChkout);
		nodeValueTable.put("OID",emxobjectID_Minor_Version);
		nodeValueTable.put("lid", lid);
		nodeValueTable.put("phid", phid);

		// The download flag from setDownloadForChild; "" when it was never called.
		nodeValueTable.put("download", isDownload);
        nodeValueTable.put("LatestRevLockAccess", latestrevisionlockaccess);
        nodeValueTable.put("IsVersion",isVersion);
		nodeValueTable.put("versionphid",versionPhid);
 		nodeValueTable.put("instanceupdatestamp",instanceupdatestamp);
 		nodeValueTable.put("connectedFolderInfo",folderInfo);
 		nodeValueTable.put("latestrevisionlocker",latestRevlockedBy);
 		nodeValueTable.put("iefLockInformation",iefLockInformation);
 		nodeValueTable.put("latestiefLockInformation",latestiefLockInformation);
 		nodeValueTable.put("objState",objState);
 		nodeValueTable.put("objStateId",objStateId);
 		nodeValueTable.put("latestVersionOfLatestRevision",latestVersionID);
 		if(activeRevID != null)
 			nodeValueTable.put("ActiveMinorId",activeRevID);
        nodeValueTable.put("majorid",majorId);
                                       nodeValueTable.put("familyName", familyFileName);

		String parentNodeId = "";
        if(nodeMatrixDataTable.containsKey("connectedParentid")){
        	parentNodeId = (String)nodeMatrixDataTable.get("connectedParentid");
        	if ( isDebugOn ) {
        		logger.logDebug("IEFCOPageStructCreator:getNodeData:pId" + parentNodeId );
        	}
        }
        // "" when the matrix data has no connected parent.
        nodeValueTable.put("connectedParentid", parentNodeId);
		String downloadAttrNode = (String)busIDSkipDownloadTable.get(cadObjectID);

			
			// skipdownload "true" is added only when the table holds "skipdownload" for this
			// object; otherwise the key is absent.
			if(downloadAttrNode!=null && downloadAttrNode.equals("skipdownload")){
				nodeValueTable.put("skipdownload","true");
			}

		if(latestversion != null)
		{
			nodeValueTable.put("latestversion", latestversion);
		}

		Vector vecCustomTabelData = (Vector)nodeMatrixDataTable.get("CustomTable");
        String icon = (String)nodeMatrixDataTable.get("CueClass");
        
        nodeValueTable.put("CustomTable", vecCustomTabelData);
        nodeValueTable.put("CueClass", icon);

        Hashtable cellTypes = new Hashtable(1);
        Hashtable options = new Hashtable(1);
        
        // Display-only data is skipped in silent mode: preview, description, localized names, cell
        // widget types and combo options.
        if ( ! isSilentMode )
        {
         	String language = integSessionData.getLanguageName();

            String accessStatus = (String)nodeMatrixDataTable.get("AccessStatus");
            String policy = (String)nodeMatrixDataTable.get("policy");
            String objectState = (String)nodeMatrixDataTable.get("ObjectState");
            String description = (String)nodeMatrixDataTable.get("Description");
            String title =(String)nodeMatrixDataTable.get("title");
            Vector revisions = (Vector)nodeMatrixDataTable.get("RevisionsList");
            Vector versions = (Vector)nodeMatrixDataTable.get("VersionsList");
            
            String PreviewID = strEmptyStr;
            String PreviewFormat = strEmptyStr;
            String PreviewFileName = strEmptyStr;
            Vector previewFileDetails = (Vector)nodeMatrixDataTable.get("PreviewFileDetails");
            // Preview values are used only when exactly three entries are present; otherwise they
            // stay "".
            if ( previewFileDetails.size() == 3 ) 
            {
            	PreviewID = (String)previewFileDetails.elementAt(0);
            	PreviewFormat = (String)previewFileDetails.elementAt(1);
            	PreviewFileName = (String)previewFileDetails.elementAt(2);
            }
            nodeValueTable.put("PreviewID", PreviewID);
            nodeValueTable.put("PreviewFormat", PreviewFormat);
            nodeValueTable.put("PreviewFileName", PreviewFileName);
    		nodeValueTable.put("Title", title);
            nodeValueTable.put("Description", description);
            nodeValueTable.put("ObjectState", objectState);
            nodeValueTable.put("NLSTABLEFORADMINTYPES",nlsTable);	
            nodeValueTable.put("AccessStatus", accessStatus);

            // Localized names for type, person and state; the state name is resolved within the
            // object's policy.
            nlsTable.put("Design", MCADMxUtil.getNLSName(context, "Type", design, "","", language));
            nlsTable.put("LockedBy", MCADMxUtil.getNLSName(context, "Person", lockedBy, "","", language));
            nlsTable.put("ObjectState", MCADMxUtil.getNLSName(context, "State", objectState, "Policy", policy, language));

            cellTypes.put("Design", "Label");

     		// Revision is a fixed label for a baseline page and an editable combo box otherwise.
     		if ( checkoutPageObject.isOpenFromBaseline ) {
    			cellTypes.put("Revision", "Label");	
     		} else {
                cellTypes.put("Revision", "ComboBox");
     		}
     		cellTypes.put("Version", "ComboBox");
     		cellTypes.put("MatrixVersion", "ComboBox");

            cellTypes.put("Lock", "CheckBox");
            cellTypes.put("LocalCheckout", "CheckBox");
            cellTypes.put("LockedBy", "Label");
            cellTypes.put("AccessStatus", "Label");
            cellTypes.put("AppliedLateralViewDisplay", "Label");
			cellTypes.put("ObjectState", "Label");
            cellTypes.put("Description", "Label");
			cellTypes.put("Title", "Label");
			cellTypes.put("LatestVersion","Label");

            // The CheckCheckout column is shown only with pre-checkout evaluation enabled.
            if (localConfigObject.isPreCheckOutEvaluationEnabled(integrationName)) {
                cellTypes.put("CheckCheckout", "Label");
            }

            // Quantity is shown only when sub-components are not expanded, the same rule under
            // which getRelationshipColumnValuesTable fills Quantity.
            if ( ! globalConfigObject.isExpandedSubComponent() ) {
                cellTypes.put("Quantity", "Label");
            }

            options.put("Version", versions);
            options.put("Revision", revisions);
            options.put("MatrixVersion",revisionsList);
        }
        // Hash and modification-stamp values are copied only when hash computation is enabled, and
        // each one only when present.
        if ( globalConfigObject.isEnableHashcodeComputation() )
        {
        	String HashCode = (String)nodeMatrixDataTable.get("HashCode");
        	if ( HashCode != null )
        		nodeValueTable.put("Hashcode", HashCode);
        	
			       	String fms = (String)nodeMatrixDataTable.get("filemodificationstamp");
            if ( fms != null )
            	nodeValueTable.put("filemodificationstamp", fms);
            String wshashcode = (String)nodeMatrixDataTable.get("wshashcode");
            if ( wshashcode != null )
            	nodeValueTable.put("wshashcode", wshashcode);
            String wsfms = (String)nodeMatrixDataTable.get("wsfilemodificationstamp");
            if ( wsfms != null )
            	nodeValueTable.put("wsfilemodificationstamp", wsfms);
            String workingSetDir = (String)nodeMatrixDataTable.get("WorkingSetDir");
            if ( workingSetDir != null )
            	nodeValueTable.put("WorkingSetDir", workingSetDir);
        }

        nodeValueTable.put("InstanceRenamedFrom", instanceRenamedFrom);
        nodeValueTable.put("InstanceClonedFrom", instanceClonedFrom);

        // Bundles three tables under fixed keys, Values, CellTypes and Options;
        // getNodeDataExtended and later edits rely on these keys.
        Hashtable cellPropertyTable = new Hashtable(3, 1.0f);
        cellPropertyTable.put("Values", nodeValueTable);
        cellPropertyTable.put("CellTypes", cellTypes);
        cellPropertyTable.put("Options", options);
        // Missing active version data becomes "", and missing major info becomes an empty list.
        String activeVersion = (String)nodeMatrixDataTable.get("ActiveVersion");
        if(activeVersion == null)
        	activeVersion = "";
        
        String activeVersionId = (String)nodeMatrixDataTable.get("ActiveVersionId");
        if(activeVersionId == null)
        	activeVersionId = "";
        
		ArrayList majorinfoArray = (ArrayList) nodeMatrixDataTable.get("majorinfo");
		
		if(majorinfoArray == null)
			majorinfoArray = new ArrayList();
		// The map-shaped majorrevisioninfo is replaced by its "major=minor|..." string form.
		nodeValueTable.put("majorrevisioninfo",minorInfo.toString());
		nodeValueTable.put("ActiveVersion",activeVersion);
		nodeValueTable.put("ActiveVersionId",activeVersionId);
		nodeValueTable.put("majorinfo",majorinfoArray);
        String strConnectedToTitle = (String)nodeMatrixDataTable.get("FolderName");
        String strConnectedObjectId = (String)nodeMatrixDataTable.get("FolderId");
        String strConnectedFolderTitle = (String)nodeMatrixDataTable.get("FolderTitle");
        // Missing folder values become "".
        if ( null == strConnectedToTitle ) strConnectedToTitle = strEmptyStr;
        if ( null == strConnectedObjectId ) strConnectedObjectId = strEmptyStr;
        if ( null == strConnectedFolderTitle ) strConnectedFolderTitle = strEmptyStr;
        nodeValueTable.put(MCADUtil.CONNECTED_FOLDER, strConnectedToTitle);
        nodeValueTable.put(MCADUtil.CONNECTED_FOLDER_ID, strConnectedObjectId);
        nodeValueTable.put(MCADUtil.CONNECTED_FOLDER_TITLE, strConnectedFolderTitle);
		// Add PLM Parameter.
        Vector vecPlmParameterJSON = new Vector();

		// PLM parameters are read only outside download mode, for a major object whose ID equals
		// its major ID, and only when enabled for the integration. Otherwise PlmParameterJson is
		// an empty vector.
		if(!isDownloadMode && emxobjectID.equals(majorId) && util.isPLMParameterEnabled(integrationName)){
			
			StringList selectLIst = new StringList();
			selectLIst.add("ParameterAggregation");
			IPlmParameter [] plmParameterArray = ParameterInterfacesServices.getPlmParameterUtilities().getConnectedParameters(context, majorId, selectLIst );
			for(int i = 0; i < plmParameterArray.length; i++){
				IPlmParameter plmParameter =  plmParameterArray[i];
				if(null != plmParameter){
					IKweValue pValue = plmParameter.getValue(context);

					String parameterValue = "";
					if(null != pValue){
						parameterValue = pValue.asString();
					}
					String parameterName = plmParameter.getTitle(context);
					String parameterDimention = plmParameter.getDimension(context).toString();
					String dimention = "";
					String unitSymbol = "";
					// Keeps the dimension text before "Parameter", for example "LengthParameter"
					// gives "Length"; the text must contain "Parameter".
					dimention = parameterDimention.substring(0,parameterDimention.indexOf("Parameter"));
					if(null != plmParameter.getDisplayUnit(context)){
						unitSymbol = ((IPlmParameterDisplay)plmParameter).getDisplayUnit(context).getSymbol();
					}

					String JSONValue = "";
					// A JSON-style object with pu unit symbol, pn name, pt dimension and sv value,
					// for example {"pu":"mm","pn":"Width","pt":"Length","sv":"20"}; the values are
					// inserted as they are.
					JSONValue = "{"+"\"pu\":"+"\""+unitSymbol+"\"" +","+"\"pn\":"+"\""+parameterName+"\""+","+"\"pt\":"+"\""+dimention+"\""+","+"\"sv\":"+"\""+parameterValue+"\""+"}";

					vecPlmParameterJSON.add(JSONValue);
				}
			}
		}
		nodeValueTable.put("PlmParameterJson", vecPlmParameterJSON);

        // Runs before registration, so a subclass's additions are part of the registered table.
        getNodeDataExtended(context, cellPropertyTable );

         // The page gets the cell table first; the name entry then marks the object as built, so
         // later calls skip to the refresh branches.
         checkoutPageObject.addObjectNodeData(nodeDataName, cellPropertyTable);
         cadIDNodeDataTable.put(nodeDataName, fileName);
        }
        else if ( ! busIDSkipDownloadTable.containsKey(cadObjectID) )
        {
        	// A cached object with no download entry loses any skipdownload flag.
        	Hashtable objectNodeData = checkoutPageObject.getObjectNodeData(cadObjectID);
        	if ( objectNodeData != null )
        	{
        		Hashtable nodeValueTable = (Hashtable)objectNodeData.get("Values");
        		if ( nodeValueTable.containsKey("skipdownload") )
        			nodeValueTable.remove("skipdownload");
        	}
        }
        else if ( busIDSkipDownloadTable.containsKey(cadObjectID) )
        {
        	// A cached object with an entry loses the flag only when the entry is "download"; a
        	// stored "skipdownload" does not add the flag back in this branch.
        	String downloadAttrNode = (String)busIDSkipDownloadTable.get(cadObjectID);
        	Hashtable objectNodeData = checkoutPageObject.getObjectNodeData(cadObjectID);
        	if ( objectNodeData != null )
        	{
        		Hashtable nodeValueTable = (Hashtable)objectNodeData.get("Values");
        		if ( "download".equals(downloadAttrNode) && nodeValueTable.containsKey("skipdownload") )
        			nodeValueTable.remove("skipdownload");
        	}
        }
        
        return nodeDataName;

    }
    
    /**
     * True when outputValue's text parses as an int, for example "12" gives true and "12.5" gives
     * false. outputValue must be non-null.
     */
    private boolean IntegerOrNot(IKweValue outputValue) {

        try
        {
            int value = Integer.parseInt(outputValue.toString());
            return true;
        }
        catch (NumberFormatException e){  return false;
        }
    }


    /**
     * True when outputValue's text parses as a double, for example "12.5" gives true and "abc"
     * gives false.
     */
    private boolean doubleOrNot(IKweValue outputValue) {

        try
        {
            double value = Double.parseDouble(outputValue.toString());
            return true;
        }
        catch (NumberFormatException e){  return false;
        }

    }

    /**
     * True only for "true" or "false" in any case; any other text gives false.
     */
    private boolean booleanOrNot(IKweValue outputValue) {

    	Boolean value=false;

        try
        {
            if("true".equalsIgnoreCase(outputValue.toString()) || "false".equalsIgnoreCase(outputValue.toString())){
                   value = true;
            }

            return value;
        }
        catch (NumberFormatException e){  return false;
        }

    }

    /**
     * Has no behaviour here. Subclasses receive the cell property table (Values, CellTypes,
     * Options) before it is registered and can add or change entries.
     */
    protected void getNodeDataExtended(Context context, Hashtable nodeDataTable) throws Exception
    {
    	
    }
    
    /**
     * Returns false in download mode and for any object on the current path. Family and instance
     * objects count as expandable without a query; any other object is checked against the
     * AssemblyLike relationship classes, and is false when none are configured.
     */
    protected boolean isDesignExpandable(Context context, String cadObjId, String nodeFamilyCADType) throws Exception
    {
    	boolean result = false;
    	if (this.isDownloadMode)
    		return result;
        if ( ! alreadyExpandedNodesInPath.contains(cadObjId) &&
            (globalConfigObject.isTypeOfClass(nodeFamilyCADType, "TYPE_FAMILY_LIKE") ||
             globalConfigObject.isTypeOfClass(nodeFamilyCADType, "TYPE_INSTANCE_LIKE"))
        )
        {
            result = true;
        }
        else if ( ! alreadyExpandedNodesInPath.contains(cadObjId) )
        {
            Hashtable hierachyRules = globalConfigObject.getRelationshipsOfClass("AssemblyLike");
            if ( hierachyRules != null && hierachyRules.size() > 0 )
            {
                result = serverGeneralUtil.isDesignExpandable(context, cadObjId, hierachyRules);
            }
        }
        return result;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // MatrixDM specific methods
    // /////////////////////////////////////////////////////////////////////////////////////////////
    protected Hashtable getNodeMatrixData(Context context, String busID, Hashtable relRequestParams) throws Exception
    {
        // Returns the cached matrix table for busID, building it on first use. On a later call it
        // may refresh a flagged object and, when the object is reached through a new relationship,
        // extend the stored relationship list and recompute custom table data and selection in the
        // page's registered node data.
        Hashtable nodeMatrixDataTable = null;

        checkOperationStatus(); 

        if ( busIDNodeMatrixDataTable.containsKey(busID) )
        {
            nodeMatrixDataTable = (Hashtable)busIDNodeMatrixDataTable.get(busID);
            
            // With pre-checkout evaluation, a cached result whose first "|" token is "false" is
            // refreshed each time the object is met again.
            if (localConfigObject.isPreCheckOutEvaluationEnabled(integrationName))
            {
                String chkChkout = (String)nodeMatrixDataTable.get("CheckCheckout");

                if ( chkChkout != null && !chkChkout.equals("") ) 
                {
                    StringTokenizer token = new StringTokenizer(chkChkout, "|");
                    String restriction = token.nextToken();
                    if (restriction.equalsIgnoreCase("false"))
                    {
                        checkoutPageMatrixData.updateNodeMatrixData(context, busID, nodeMatrixDataTable, relRequestParams);
                    }
                }
            }
            
            // relRequestParams here is the relationship attribute table, whose RelId
            // getDependentTableRows sets for each child.
            String relID = (String)relRequestParams.get("RelId");
            String relIDTable = (String)nodeMatrixDataTable.get(busID);
            // An empty stored list stays empty and is not extended.
            if ( relIDTable == null || "".equalsIgnoreCase(relIDTable)  ){
            	relIDTable = "";
            }
            else if ( relID != null && !"".equalsIgnoreCase(relID) ){
                // A relationship ID not yet contained in the list, by substring test, is appended
                // with "|". Example: "r1" plus "r2" gives "r1|r2".
                if ( relIDTable.indexOf(relID) <= -1 ){
                	relIDTable += "|" + relID;
                	
                   	Vector customTable = (Vector)nodeMatrixDataTable.get("CustomTable");
            		// Custom view data covers all listed relationships, and its positions must
            		// line up with the cached CustomTable entries.
            		Vector customViewData = iefConfigUIUtil.getCustomViewData(busID, relIDTable, checkoutPageMatrixData.defaultCustomTable, context);
            		
            		for(int cusTabItr=0;cusTabItr<customViewData.size();cusTabItr++)
            		{
            			String customView = (String)customViewData.elementAt(cusTabItr);
            			String customTableData = (String)customTable.elementAt(cusTabItr);
            			
            			//If customview contains the custom attribute data and also customtable contains customattributes then combine
            			if(customView.indexOf("@@@@")>-1 && customTableData!=null)
            			{
            				// An entry containing "@@@@" is appended to the cached custom table
            				// entry at the same position.
            				String final_CustomTableData = customTableData + customView;
            				customViewData.removeElementAt(cusTabItr);
            				customViewData.insertElementAt(final_CustomTableData, cusTabItr);	
            			}
            		}
        			nodeMatrixDataTable.put("CustomTable", customViewData);
        			//updating the node's CustomTable data in the cache as well
                	Hashtable  DataTable = (Hashtable)(checkoutPageObject.getObjectNodeData(busID)).get("Values");
        			// Node data for busID must already be registered; getNodesRow ensures this by
        			// calling getNodeData before this method.
        			DataTable.put("CustomTable",customViewData);
        			DataTable.put("AllRelIds", relIDTable);
        			
        			// Selection merge when unrequired children are not implicitly included. If
        			// this row is optional and an earlier selection exists, the earlier one is
        			// kept. If the earlier one is "false", the row's IsSelected is used only when
        			// the node's MustInStructure is "false", otherwise it stays "false". In every
        			// other case the row's IsSelected is used. Example: earlier "false", required
        			// node, row "true" gives "false".
        			if(!localConfigObject.isImplicitlyIncludeUnrequiredChildren(integrationName)){
            			String  strRowisSelMustAtt  = (String)relRequestParams.get("MustInStructure");
            			String strRowIsSelected = (String)relRequestParams.get("IsSelected");
            			String overAllSelected = (String)DataTable.get("Selected");
            			String overAllnodeSelMustAtt = (String)nodeMatrixDataTable.get("MustInStructure");
            			
            			if(null != strRowisSelMustAtt && !"".equals(strRowisSelMustAtt) && strRowisSelMustAtt.equalsIgnoreCase("false") && (null != overAllSelected && !"".equals(overAllSelected)))
        				{
                			DataTable.put("Selected", overAllSelected);//we set the older selection value
        				}else if (null != overAllSelected && !"".equals(overAllSelected) && overAllSelected.equalsIgnoreCase("false"))
        				{
        					if(null != overAllnodeSelMustAtt && !"".equals(overAllnodeSelMustAtt) && overAllnodeSelMustAtt.equalsIgnoreCase("false"))
        						DataTable.put("Selected", strRowIsSelected);
            				else
                				DataTable.put("Selected", "false");
        				} else {
            				DataTable.put("Selected", strRowIsSelected);						
        				}
        			}
                }
            }
            // Writes the relationship list back under the bus ID key.
            nodeMatrixDataTable.put(busID, relIDTable);
        }
        else
        {
            // First visit: the inherited object info is turned into matrix data, and the
            // relationship ID, when given, starts the list.
            Hashtable cadObjectExpandData = getBusObjectInfoTable(context, busID);

            nodeMatrixDataTable = checkoutPageMatrixData.getNodeMatrixData(context, busID, cadObjectExpandData, relRequestParams);


            String relID = (String)relRequestParams.get("RelId");
            if ( relID != null )
            {
                nodeMatrixDataTable.put(busID, relID);
            }
            busIDNodeMatrixDataTable.put(busID, nodeMatrixDataTable);
        }

        return nodeMatrixDataTable;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // Hashtable initialization method
    // /////////////////////////////////////////////////////////////////////////////////////////////
    private void keepShartedPartInTable(String partName, String nodeID)
    {
        Vector childNodeIDsVector = null;
        // The first node for a key creates its list, and every later occurrence appends, so one
        // key can list several nodes.
        if ( ! sharedPartNameNodeIDsVectorTable.containsKey(partName) )
        {
            childNodeIDsVector = new Vector();
            childNodeIDsVector.addElement(nodeID);
            sharedPartNameNodeIDsVectorTable.put(partName, childNodeIDsVector);
        }
        else
        {
            childNodeIDsVector = (Vector)sharedPartNameNodeIDsVectorTable.get(partName);
            childNodeIDsVector.addElement(nodeID);
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // RelationshipColumnValues method
    // /////////////////////////////////////////////////////////////////////////////////////////////
    public Hashtable getRelationshipColumnValuesTable(Context context, String isLateralNavigationRequired, String relID, String relNAme, String quantity, String topNode, String uuid)
    throws Exception
    {
        // Always sets IsLateralNavigationRequired and TopNode; sets RID when relID is non-null,
        // and Name from the argument or fetched from relID. Quantity is set only when
        // sub-components are not expanded, and UUID only with the conflict check enabled, in which
        // case the value may be null.
        Hashtable relRequestParams = new Hashtable();
        relRequestParams.put("IsLateralNavigationRequired", isLateralNavigationRequired);
        relRequestParams.put("TopNode", topNode);

        if ( relID != null )
        {
            relRequestParams.put("RID", relID);
        }

        if ( relNAme != null && ! relNAme.equals("") )
        {
            relRequestParams.put("Name", relNAme);
        }

        // fetch the relationship name when it was not given
        if (relID != null && !relID.equals("") && ! relRequestParams.containsKey("Name") )
        {
            // The relationship name is queried only when it was not given and relID is non-empty.
            relNAme = MCADMxUtil.getRelationshipName(context, relID);
            relRequestParams.put("Name", relNAme);
        }


        if ( ! globalConfigObject.isExpandedSubComponent() )
        {
            if ( quantity != null && ! quantity.trim().equals("") )
            {
                if ( ! quantity.trim().equals("") )
                {
                    // Parsed in English locale and truncated toward zero: "2.75" becomes "2" and
                    // "1,000" becomes "1000". Text with no leading number throws ParseException,
                    // while null or blank gives "1".
                    NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
                    Number number = formatter.parse(quantity);

                    Float quantityFloat = new Float(number.floatValue());

                    quantity = String.valueOf(quantityFloat.intValue());
                }
            }
            else
            {
                quantity = "1";
            }
            relRequestParams.put("Quantity", quantity);
        }

        if ( globalConfigObject.getCheckUUIDConflict() ) {
        	relRequestParams.put("UUID", uuid);
        }
        
        return relRequestParams;
    }

    //  ****METHODS HAVING DEPENDENCY ON CHECKOUTPAGEVIEWS**********

    public String getLaterallyNavigatedBusObjectID(Context context, String selectedBusId, String lateralViewName)
    throws MCADException
    {
        // Delegates to the matrix data object, which does the lateral-view lookup.
        return checkoutPageMatrixData.getLaterallyNavigatedBusObjectID(context, selectedBusId, lateralViewName);
    }



    // ********methods to assist replaced case of family tower**

    public Hashtable getInstanceIDParentInstanceIDTable()
    {
        return instanceIDParentInstanceIDTable;
    }

    public Hashtable getFamilyIDInstanceListTable()
    {
        return familyIDInstanceListTable;
    }

    public Hashtable getSharedPartNameNodeIDsVectorTable()
    {
        return sharedPartNameNodeIDsVectorTable;
    }

    private String getUUID()
    {
        // A new random UUID string on every call, so node keys do not repeat.
        return UUID.getNewUUIDString();
    }

    /**
     * Resets the path for an expand request. It clears alreadyExpandedNodesInPath, adds each
     * non-blank "|"-separated parent ID plus the major ID of any minor one, records
     * external-reference links between listed parents and between the last parent and CADObjectID,
     * then appends the non-blank family IDs.
     */
    public void setAlreadyExpandedNodesForExpandRequest(Context context, String expandedParentIDs, String expandedFamilyIDs, String CADObjectID)
    throws Exception
    {
        alreadyExpandedNodesInPath.clear();
        String lastParentBusID = null;
        Vector parentObjectIds = MCADUtil.getVectorFromString(expandedParentIDs, "|");
         for (int i = 0; i < parentObjectIds.size(); i ++)
        {
        	String parentObjectId = (String) parentObjectIds.elementAt(i);
        	if( ! parentObjectId.trim().equals("") )
            {
                lastParentBusID = parentObjectId;
                alreadyExpandedNodesInPath.add(parentObjectId);
                
                //If the parent object is minor, then add major for the roll-down check to work properly
                if(!util.isMajorObject(context, parentObjectId))
                {
                	String majorId = util.getMajorObjectId(context, parentObjectId);
                	alreadyExpandedNodesInPath.add(majorId);
                }
                
                // Links between listed parents are recorded only once both the set and the parsed
                // list hold more than one entry.
                if(alreadyExpandedNodesInPath.size() > 1 && parentObjectIds.size() > 1)
                {
                	if(i-1 > 0)
                		setAlreadyExpandedExternalRefData(context,(String) parentObjectIds.elementAt(i-1),parentObjectId);
                	else
                		setAlreadyExpandedExternalRefData(context, (String) parentObjectIds.elementAt(i),parentObjectId);
                }
            }
        }
        // Links the last listed parent to the requested object when at least one parent was
        // listed.
        if (lastParentBusID != null )
		{
			setAlreadyExpandedExternalRefData(context, lastParentBusID, CADObjectID);
		}	
        Vector familyObjectIds = MCADUtil.getVectorFromString(expandedFamilyIDs, "|");
         for (int j = 0; j < familyObjectIds.size(); j ++)
        {
        	String familyObjectId = (String) familyObjectIds.elementAt(j);
        	if( ! familyObjectId.trim().equals("") )
                expandedFamilyIDsVector.addElement(familyObjectId);
        }
    }
    
	/**
	 * For the first relationship between the two objects whose class is external-reference-like,
	 * stores the parent in extrenalRefParentRevIDsCurrIDTable through storeConflictingParentIDs,
	 * with a one-element vector holding "". getDependentTableRows later uses that table to
	 * substitute child IDs. Any exception ends the method without effect on the caller.
	 */
	private void setAlreadyExpandedExternalRefData(Context context, String lastParentBusID_TTD, String busID )		
	{
		try
		{
			Vector revsOfList = util.getRelationNamesBetweenObjects(context, lastParentBusID_TTD, busID );
			String relName = "";
			boolean isrelExternalRef = false;
			for ( int counter = 0 ; counter < revsOfList.size() ; counter++ )
			{
				relName = (String) revsOfList.elementAt(counter);
				isrelExternalRef = globalConfigObject.isRelationshipOfClass(relName, "ExternalRefereneLike");
				if ( isrelExternalRef)
				{
					Vector childVector = new Vector();
					childVector.addElement("");
					serverGeneralUtil.storeConflictingParentIDs(context, lastParentBusID_TTD, childVector, extrenalRefParentRevIDsCurrIDTable);
					break;
				}
			}

		} 
		catch (Exception e) {}
	}

    //  ///for vertical Navigation
	private void getNodesRowForVerticalView(Context context, String navigationLevelLimit, IEFXmlNode vpmElem , IEFTreeTableNode cadObjNode, String dmuSessionName, String refExpr, Hashtable relRequestParams , String lateralViewName, String appliedVerticalViewName)
    throws Exception
    {
    	// Adds one BottomUp row below cadObjNode for a vertical-view "node" element. The
    	// relationship decides must-in-structure, and the row is built at level 0 without family
    	// or dependent expansion.
    	checkOperationStatus(); 
		String relid = vpmElem.getAttribute("relid");
        String cadObjectID = vpmElem.getAttribute("busid");
        boolean isAdded = false;

        // The ID, and for a minor object its major ID, are added here and removed again below only
        // when this call added the ID.
        if ( ! alreadyExpandedNodesInPath.contains(cadObjectID) )
        {
            alreadyExpandedNodesInPath.add(cadObjectID);
            isAdded = true;
            //If the object is minor, then add major for the roll-down check to work properly
            if(!util.isMajorObject(context, cadObjectID))
            {
            	String majorId = util.getMajorObjectId(context, cadObjectID);
            	alreadyExpandedNodesInPath.add(majorId);
            }
        }

		// Quantity is fixed at "1", with the DEPENDEE top node and an empty UUID.
		Hashtable rChildNodeParamTable = getRelationshipColumnValuesTable(context, "true", relid, null, "1", DEPENDEE, "");
		

		String strRowisSelMustAtt  = getMustInStructureValueFromRelationship(context, relid);
		String verticalParentNodeID ="";
		// Outside As-Built and As-Saved, the row shows the related object in the lateral view.
		if ( !lateralViewName.equalsIgnoreCase("As-Built") && !lateralViewName.equalsIgnoreCase("As-Saved"))
		{
			verticalParentNodeID = this.checkoutPageViews.getRelatedLateralViewBusObjectID(context, cadObjectID,lateralViewName);
	    }
		else
		{
		    verticalParentNodeID = cadObjectID;
		}

		// The caller's relRequestParams table becomes rChildNodeParamTable here, while the new
		// relationship table is passed as relRequestParams.
		IEFTreeTableNode verticalRow = getNodesRow(context, verticalParentNodeID, null, null, dmuSessionName, cadObjNode, false, true, null, false, false, 0, navigationLevelLimit, strRowisSelMustAtt,"BottomUp", rChildNodeParamTable, lateralViewName, appliedVerticalViewName, relRequestParams, true );

		if(isAdded)
		{
			alreadyExpandedNodesInPath.remove(cadObjectID);
			String majorId = util.getMajorObjectId(context, cadObjectID);
	    	if(!util.isMajorObject(context, cadObjectID) && alreadyExpandedNodesInPath.contains(majorId))
	    	{
	    		alreadyExpandedNodesInPath.remove(majorId);
	    	}
		}
		//Logic to add nodeID in vertical Nodes also.
	    if (isCadObjectAlreadyExpanded(verticalParentNodeID))
		{
          // Links the row to an earlier expanded node with the same key, as getNodesRow does for
          // its own key.
          addReplicatedNodeID(verticalRow);
		}
    }

    private String getMustInStructureValueFromRelationship(Context context, String relid) throws Exception 
    {
    String[] relidarray = new String[1];
    relidarray[0] = relid;
	StringList selectList = new StringList(1);
    selectList.addElement(SELECT_EXPRESSION_ATTR_MUST_IN_STRUCTURE);
    // Reads the must-in-structure attribute of one relationship with a single select query; relid
    // must name an existing relationship.
    RelationshipWithSelect relwithselect = (RelationshipWithSelect)Relationship.getSelectRelationshipData(context, relidarray, selectList).elementAt(0);

    String relationship = relwithselect.getSelectData(SELECT_EXPRESSION_ATTR_MUST_IN_STRUCTURE);
    return relationship;
    }

    /**
     * True only when a node is stored for the key, is flagged with children and actually holds
     * child nodes. A node that is only flagged expandable does not count, so a later occurrence
     * may still expand.
     */
    private boolean isCadObjectAlreadyExpanded(String CadObjectNodeData)
    {
        boolean result = false;
        if ( expandedCadObjTreeTableNodesTable.containsKey(CadObjectNodeData) )
        {
            IEFTreeTableNode cadObjNode = (IEFTreeTableNode)expandedCadObjTreeTableNodesTable.get(CadObjectNodeData);
			if ( cadObjNode != null )
			{
                if ( cadObjNode.hasChildNodes )
                {
                    if ( cadObjNode.childNodes.size() > 0 )
                    {
                        if ( isDebugOn )
                        {
                            logger.logDebug("[IEFCOPageStructCreator." + "isCadObjectAlreadyExpanded" + "]" + "UniqueKey already expanded..." + CadObjectNodeData);
                        }
                        result = true;
                    }
                }
			}
        }
        return result;
    }


    // links the node to the node already expanded for the same object
    private void addReplicatedNodeID(IEFTreeTableNode node)
    {
		// Uses the node's objectID as the lookup key; a node must be stored under it.
		IEFTreeTableNode existingRepNode = (IEFTreeTableNode)expandedCadObjTreeTableNodesTable.get(node.objectID);
		// A node whose object is on the current path shows no children, which stops a cycle;
		// otherwise it copies the earlier node's flag.
		if(alreadyExpandedNodesInPath.contains(node.objectID))
		{
			node.hasChildNodes = false;
		}
		else
		{
	    node.hasChildNodes = existingRepNode.hasChildNodes;
		}
		
	    // Points this node at the earlier node, so the page can reuse that node's children.
	    node.replicatedNodeID = existingRepNode.nodeID;
    }

    @Override
    protected void getFamiliesInfoForExpansion()
    {
        if ( isDebugOn ) logger.logDebug("IEFCOPageStructCreator:getFamiliesInfoForExpansion Entering");
        // Copies the family tables from the matrix data into the inherited fields used during
        // expansion.
        familyIdInstanceStructureTable = checkoutPageMatrixData.getFamilyidInstanceStructureTable();
        familyIdInstanceAttrTable = checkoutPageMatrixData.getFamilyidInstanceAttrTable();
    }

    @Override
    protected void postProcessResult(Context context, Hashtable familyIDsTable, MapList selectedExpandObjects, HashMap IDsTable)
    throws Exception
    {
        if ( isDebugOn ) logger.logDebug("IEFCOPageStructCreator:postProcessResult Entering");
        // After the base processing, unexpanded children and collected bus selects are resolved,
        // and both lists are cleared so a later pass does not repeat them.
        super.postProcessResult(context, familyIDsTable, selectedExpandObjects, IDsTable);
        if ( unExpandedChildList.size() > 0 )
        {
            setBusinessObjectsInfoForUnexpandedChildList(context, unExpandedChildList, selectedExpandObjects, IDsTable);
            unExpandedChildList.clear();
        }
        if ( busIDBusSelectTable.size() > 0 )
        {
            setExpandBusinessObjectsInfo(context, busIDBusSelectTable);
            busIDBusSelectTable.clear();
        }
        logger.logDebug("IEFCOPageStructCreator:postProcessResult Exiting");
    }


    @Override
    public StringList getBusSelectListForNodeMatrixData()
    {
    	if ( isDebugOn ) logger.logDebug("IEFCOPageStructCreator:getBusSelectListForNodeMatrixData Entering");
        // Initial capacity only; the list grows as selects are added.
        StringList objectSelects = new StringList(55);


        addBusSelectForInfo(objectSelects);
		//Preview Utility may not be initialized
		if ( this.isExpandMode && (this.previewUtil != null) )
        {
			// Preview selects are added only in expand mode when a preview utility exists.
			this.previewUtil.addPreviewSelectList(objectSelects,false);
		}
        return objectSelects;
    }

    public void setDownloadStructure(boolean isDownloadStructure) {
    	this.isDownloadStructure = isDownloadStructure;
    }
    
    public Hashtable getObjectNodeData(String Node) {
		
		// Delegates to the page; returns null when no node data is registered for the key.
		return checkoutPageObject.getObjectNodeData(Node);

	}
    
    public void setBusIdDirMap(Map<String, String> busIdDirMap){
		// Stores the caller's map itself; getDependentTableRows reads it for each child's DirName.
		this.busIdDirMap = busIdDirMap;
	}

}
