/*
 * Builds check-out tree-table rows for a family object from the instances structure stored with
 * it. The public tower method reads that structure and then does one of two things: it walks the
 * whole tree top-down from the family, or, given an instance, it walks down from that instance and
 * then up through its ancestors, adding each ancestor's other children on the way. Rows come from
 * the inherited getNodesRow, and the structure and cad nodes come from the inherited
 * getNodeMatrixData in the "AsStored" view. The walks fill shared inherited state:
 * instanceIDParentInstanceIDTable, expandedFamilyIDsVector and intermediateExpandedNodes.
 */
package com.calnera.MCADIntegration.server.beans.checkout;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.ui.IEFTreeTableNode;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Enumeration;
import java.util.Hashtable;

import matrix.db.Context;

/**
 *
 * IEFCOPageAttrFamilyStructCreator builds the check-out page structure of an assembly
 * from the instances structure stored on a family object.
 *
 *  **/
public class IEFCOPageAttrFamilyStructCreator extends IEFCOPageStructCreator {

    /************************************************************************************
     * This is the constructor of IEFCOPageAttrFamilyStructCreator class, which initializes
     * the properties of the parent class.
     ***********************************************************************************/
    
	public IEFCOPageAttrFamilyStructCreator(Context context,
											 MCADCheckoutPageCreator pageCreatorBeanThread,
                                           MCADIntegrationSessionData integSessionData,
                                           String integrationName,
                                           String navigationLevel,
                                           String selectedTable,
                                           IEFCheckoutPage checkoutPageObject,
                                           MCADCheckoutPageMatrixData checkoutPageMatrixData,
                                           MCADCheckoutPageViews checkoutPageViews,
                                          boolean manualSelection) throws MCADException
	{
		//populating the class variables of Parent class which share common data.
		super(context, pageCreatorBeanThread, integSessionData, integrationName,
				navigationLevel, selectedTable, checkoutPageObject,				 
				checkoutPageMatrixData, checkoutPageViews, manualSelection);
	}
        
        /**
         * Holds the id passed to setRootId.
         */
        private String rootIdForExpansion = "";
    
      /** This method prepares table rows for a family object.
     * Without an instance node the whole family structure is added, otherwise the
     * structure below the instance and the structure above it.
     */
    public void getDependentTableRowsForFamilyTower (Context context,  String objectID, 
                                                     String familyID, ParseNode instanceNode, 
                                                     boolean isInstanceExpansionRequired, 
                                                     String dmuSessionName, String cadType, 
                                                     IEFTreeTableNode parentNode, 
                                                     String navigationLevel,
                                                     Hashtable defaultColumnNameValuesTable, 
                                                     String simplifiedRepKey, 
                                                     String lateralViewNameForChildren,
                                                     String verticalViewNameForChildren) throws Exception
    {
        // The structure is read from objectID, and objectID is also passed as the family id to
        // both walks below.
        ParsedXML familyStructureNode = getFamilyStructureNode (context, objectID, defaultColumnNameValuesTable);
        if (instanceNode != null) {
            // The incoming instance node carries its id in the "cadid" attribute, which is matched
            // case-insensitively against the "cadid" attributes in the structure.
            String instanceID = instanceNode.getAttribute("cadid");
            ParsedXML instanceStructNode = getInstanceStructNodeFromFamilyStructure (familyStructureNode, instanceID);
            // A null result means no node in the family structure has this cadid, so the message
            // is reported through MCADServerException.createException.
            if (instanceStructNode == null) {
                String errorMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.InstanceDoesNotExistUnderTheSelectedFamilyObjectVersion");
                MCADServerException.createException(errorMessage, null);
            }
            // The top-down walk covers everything below the instance, and the instance itself gets
            // no row here.
            getDependentTableRowsForFamily (context, objectID, instanceStructNode, dmuSessionName, parentNode, navigationLevel,
                            defaultColumnNameValuesTable);
            // The bottom-up walk adds rows for the instance's parent, then for the parent's other
            // children, and repeats for each ancestor until it reaches the family.
            getDependentTableRowsForInstance (context, objectID, instanceStructNode, dmuSessionName, parentNode, navigationLevel, 
                            defaultColumnNameValuesTable);
            logger.log("[MCADCheckinPageCreator.getDependentTableRowsForFamilyTower] Completed reading family structure for instance.", 3 );
        }
        else {
            // Recording the family as expanded before the walk lets the bottom-up path skip
            // re-expanding an id already in this vector.
            expandedFamilyIDsVector.addElement(objectID);
            getDependentTableRowsForFamily (context, objectID, familyStructureNode, dmuSessionName, parentNode, navigationLevel, defaultColumnNameValuesTable);
        }
    }
    
      /** This method recursively prepares table rows, top-down, for all the children
     * of the given node of the family structure.
     */
    private void getDependentTableRowsForFamily (Context context, String familyID, ParsedXML instanceStructNode, 
                                                 String dmuSessionName, IEFTreeTableNode parentNode, String navigationLevel, 
                                                 Hashtable defaultColumnNameValuesTable) 
                                                                       throws Exception 
    { 
        // The cadid of the current struct node becomes the parent part of every key recorded for
        // its children.
        String instanceCadID = instanceStructNode.getAttribute("cadid");    
        logger.log("[MCADCheckoutPageCreator.getDependentTableRowsForFamily] Got instance node from family structure. Instance cadid :" + instanceCadID, 3 );

        String lateralViewName = "AsStored";
        String verticalViewName = "None";
        // Every row added by this walk gets the same relationship column values, so this table is
        // built once per call and not once per child.
        Hashtable relationshipColumnValuesTable = getRelationshipColumnValuesTable("false", null, "1", "dpt", "");
        
        // Unlike the bottom-up walk, this loop takes every child element and not only those named
        // "cadobject".
        Enumeration instanceChildElements = instanceStructNode.elements();                  
        while (instanceChildElements.hasMoreElements()) {
            ParsedXML childStructNode = (ParsedXML) instanceChildElements.nextElement();            
            String childCadID = childStructNode.getAttribute("cadid");      
            // Looks up the child's cad node in the family's InstanceIDNodeTable by its cadid.
            ParseNode childCadNode = getInstanceNodeByCADID (context, familyID, childCadID, defaultColumnNameValuesTable);            
            // A missing cad node is only logged at level 6, and the loop goes on to build a row
            // with a null cad node.
            if (childCadNode == null) {
                    String errorMessage = "[MCADCheckoutPageCreator.getDependentTableRowsForFamily] Failed to get ParsedXML node from cadobjectlist. Corrupt XML packet.";
                    logger.log(errorMessage, 6 );
            }
            // Records the child's parent key. For family "F1", node "A" and child "B", the key
            // "F1.B" maps to "F1.A", but when the node's cadid equals the family id
            // (case-insensitive), "F1.B" maps to plain "F1".
            if (!instanceCadID.equalsIgnoreCase(familyID)) {
                    instanceIDParentInstanceIDTable.put(familyID+"."+childCadID, 
                            familyID+"."+instanceCadID);
            } else {
                    instanceIDParentInstanceIDTable.put(familyID+"."+childCadID, 
                                    familyID);
            }
            // The new row hangs under parentNode and becomes the parent for the recursive call, so
            // the tree-table nesting follows the XML nesting.
            IEFTreeTableNode treeTableNode = getNodesRow (context, familyID, null, childCadNode, null, dmuSessionName, parentNode, false, false,null,
                            false, true,0, navigationLevel, "true", "TopDown", relationshipColumnValuesTable,  
                            lateralViewName, verticalViewName, defaultColumnNameValuesTable); 
            // The child's cadid stays in intermediateExpandedNodes only while its own subtree is
            // being built, so the collection holds the cad ids on the current path.
            intermediateExpandedNodes.add(childCadID);
            getDependentTableRowsForFamily (context, familyID, childStructNode, dmuSessionName, treeTableNode, navigationLevel, defaultColumnNameValuesTable);
            intermediateExpandedNodes.remove(childCadID);                   
        }
        logger.log("[MCADCheckoutPageCreator.getDependentTableRowsForFamily] Completed reading structure for assembly instance.", 3 );
    }
    
    /*
    * This method returns the familystructure node of the specified familyID
    */
    private ParseNode getFamilyStructureNode (Context context, String familyID,
                                              Hashtable defaultColumnNameValuesTable) 
                                                                 throws Exception
    {
        Hashtable nodeMatrixData = getNodeMatrixData (context, familyID, defaultColumnNameValuesTable, "AsStored");
        // The family's structure is kept under the "InstancesStructure" key of its node matrix
        // data.
        ParseNode familyStructureNode = (ParseNode) nodeMatrixData.get("InstancesStructure");
        // When that key is missing, the same "instance does not exist" message is reported, and
        // the method returns the null value it read.
        if (familyStructureNode == null) {
            String errorMessage =integSessionData.getStringResource("mcadIntegration.Server.Message.InstanceDoesNotExistUnderTheSelectedFamilyObjectVersion");
            MCADServerException.createException(errorMessage, null);
        }
        return familyStructureNode;
    }
    
    /*
    * This method prepares table rows, bottom-up, for the parent of the given instance
    * and for the siblings of the instance, up to the family.
    */
    private void getDependentTableRowsForInstance(Context context, String familyID, 
                                                  ParsedXML instanceStructNode,  
                                                  String dmuSessionName, 
                                                  IEFTreeTableNode parentNode, 
                                                  String navigationLevel, 
                                                  Hashtable defaultColumnNameValuesTable) throws Exception
    {
            // The walk goes up one level per call, starting from the given struct node's parent.
            ParsedXML parentStructNode = instanceStructNode.getParentNode();        
            String parentCadID = parentStructNode.getAttribute("cadid");        
            ParseNode parentCadObjectNode = getInstanceNodeByCADID (context, familyID, parentCadID, defaultColumnNameValuesTable);
            logger.log("[MCADCheckinPageCreator.addTreeTableNodesForXMLFamilyStructureNode] ParentCadObjectNode :"+ parentCadObjectNode, 3 );
            
            // The parent's "UUID" attribute feeds the relationship columns, and an empty string is
            // used when the attribute is absent.
            String relUUID = parentStructNode.getAttribute("UUID");
            if (relUUID == null) {
                    relUUID = "";
            }
            String lateralViewName = "AsStored";
            String verticalViewName = "None";
            // These column values use "dpe", where the top-down walk uses "dpt", and they are
            // shared by the parent row and by the rows for its other children.
            Hashtable relationshipColumnValuesTable =  getRelationshipColumnValuesTable("false", null, "1",  "dpe", relUUID);
            
            IEFTreeTableNode treeTableNode = null;
            boolean parentShouldBeExpanded = true; 
            // When the parent has no cad node in InstanceIDNodeTable, its row is built without
            // one. That parent is expanded only the first time its cadid is seen, which guards
            // against adding its children twice.
            if (parentCadObjectNode == null) {
                    treeTableNode = getNodesRow (context, familyID, null, null, null, dmuSessionName, parentNode, false, false, null,
                                    false, true,0, navigationLevel, "true", "BottomUp", relationshipColumnValuesTable, 
                                    lateralViewName, verticalViewName, defaultColumnNameValuesTable);
                    if (!expandedFamilyIDsVector.contains(parentCadID)) {
                            expandedFamilyIDsVector.addElement(parentCadID);
                    }
                    else {
                            parentShouldBeExpanded = false;
                    }
            }
            else {		
                    // A parent found in InstanceIDNodeTable is always expanded.
                    treeTableNode = getNodesRow (context, familyID, null, parentCadObjectNode, null, dmuSessionName, parentNode, false, false, null,
                                    false, true,0, navigationLevel, "true", "BottomUp", relationshipColumnValuesTable, 
                                    lateralViewName, verticalViewName, defaultColumnNameValuesTable);
            }
            if (parentShouldBeExpanded) {
                    // Only children named "cadobject" are visited, and this includes the instance
                    // the walk came up from.
                    Enumeration childElements = parentStructNode.getChildrenByName("cadobject");                  
                    while (childElements.hasMoreElements()) {
                            ParsedXML childStructNode = (ParsedXML) childElements.nextElement();
                            String cadID = childStructNode.getAttribute("cadid");
                            // Compares object references, so only the very node the walk came up
                            // from is skipped. That node already has its subtree from the earlier
                            // top-down walk.
                            if (childStructNode != instanceStructNode) {    
                                    ParseNode cadObjectNode = getInstanceNodeByCADID (context, familyID, 
                                                                    cadID, defaultColumnNameValuesTable);
                                    // Each other child gets a "TopDown" row under the parent row,
                                    // and then its full subtree through
                                    // getDependentTableRowsForFamily.
                                    IEFTreeTableNode childTreeTableNode = getNodesRow (context, familyID, null, cadObjectNode, null, 
                                                    dmuSessionName, treeTableNode, false, false, null,
                                                    false, true, 0, navigationLevel, "true", "TopDown", 
                                                    relationshipColumnValuesTable, lateralViewName, verticalViewName, 
                                                    defaultColumnNameValuesTable);
                                    getDependentTableRowsForFamily (context, familyID, childStructNode, dmuSessionName,
                                            childTreeTableNode, navigationLevel, defaultColumnNameValuesTable);
                        }
                            // The parent key is recorded for every child, including the skipped
                            // instance, in the same "family.cadid" form used by the top-down walk.
                            if (!parentCadID.equalsIgnoreCase(familyID)) {
                                instanceIDParentInstanceIDTable.put(familyID+"."+cadID, 
                                                familyID+"."+parentCadID);
                            } else {
                                    instanceIDParentInstanceIDTable.put(familyID+"."+cadID,
                                                    familyID);
                            }
                    }	
                    // The upward recursion ends at the struct node whose cadid equals the family
                    // id (case-insensitive), so the family itself gets a row but is never passed
                    // up again.
                    if (!parentCadID.equalsIgnoreCase(familyID)) {
                            getDependentTableRowsForInstance (
                                            context, familyID, parentStructNode, dmuSessionName, 
                                            treeTableNode, navigationLevel, defaultColumnNameValuesTable);
                    }
            }
    }
    
    /*
    * This method checks the instanceID and returns the corresponding node
    */
    private ParseNode getInstanceNodeByCADID(Context context, String busID, String instanceID, Hashtable defaultColumnNameValuesTable) throws Exception {
        // Each lookup fetches the node matrix data of busID in the "AsStored" view.
        Hashtable nodeMatrixData = getNodeMatrixData (context, busID, defaultColumnNameValuesTable, "AsStored");
        Hashtable instanceIDNodeTable = (Hashtable) nodeMatrixData.get("InstanceIDNodeTable");
        // Returns null when the id is not a key of InstanceIDNodeTable.
        ParseNode instanceNode = (ParseNode) instanceIDNodeTable.get(instanceID);
        return instanceNode;
    }
    
    /*
    * This method returns the instanceStructNode of the specified instanceCadID. 
    */
    private ParsedXML getInstanceStructNodeFromFamilyStructure (ParsedXML structNode, String instanceCadID) 
                 throws MCADException
    {
            ParsedXML instanceStructNode = null;            
            String cadID = structNode.getAttribute("cadid");
            // The search is depth-first and checks the current node before its children, so the
            // first match in document order is returned.
            if (instanceCadID.equalsIgnoreCase(cadID)) {
                    instanceStructNode = structNode;
            }
            else {                  
                    Enumeration childElements = structNode.getChildrenByName("cadobject");                      
                    // The loop stops as soon as a child's subtree returns a match. If no node
                    // matches, the method returns null.
                    while (childElements.hasMoreElements() && instanceStructNode == null) {
                            ParsedXML structChildNode = (ParsedXML) childElements.nextElement();
                            instanceStructNode = getInstanceStructNodeFromFamilyStructure (structChildNode, instanceCadID);
                    }	

            }       
            return instanceStructNode;
    }
    
    /**
     * Replaces the stored root id with the given value.
     */
    public void setRootId(String rootId) { 
        rootIdForExpansion = rootId;
    }
}
