package com.calnera.MCADIntegration.server.beans.checkout;

import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.ui.IEFTreeTableNode;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

/**
 * Builds checkout tree rows for object-based families: a family node lists its instances as
 * children, and an instance node is shown under the family it is an instance of, walking upward.
 */
public class IEFCOPageObjectFamilyStructCreator extends IEFCOPageStructCreator
{
	boolean isProcessInactiveInstances =  true;
	
	public IEFCOPageObjectFamilyStructCreator(Context context, MCADCheckoutPageCreator pageCreator, MCADIntegrationSessionData data, String strRootId, 
			String activeVersionID, String strLevelName, IEFCheckoutPage oCheckoutPage, MCADCheckoutPageMatrixData sdFileMatrixData, MCADCheckoutPageViews connectedviews, String unusedArg, Boolean expandState) throws Exception
	{
		super(context, pageCreator, data, strRootId, activeVersionID, strLevelName, oCheckoutPage, sdFileMatrixData, connectedviews,expandState);
		// The page creator's setting replaces the field default of true; every pruning rule below
		// applies only when inactive instances are not processed.
		this.isProcessInactiveInstances = pageCreator.processInactiveInstances;
	}

	
	/**
	 * OBJECT BASED Implementation
	 */
	@Override
	public void getDependentTableRowsForFamilyTower(Context context, String familyID, String objectAttrPhysicalID, boolean expand, 
			String relName, String attrCADtype, IEFTreeTableNode parentNode, String expandLevel, Hashtable connectedViewsData, 
			String relContext, String name, String value)throws Exception
	{
		// Family-like CAD types expand downward to their instances; any other type is handled as
		// an instance and expands upward to its family.
		if( globalConfigObject.isTypeOfClass(attrCADtype,"TYPE_FAMILY_LIKE") )
		{
			if(isDebugOn)
				logger.log("[IEFCOPageObjectFamilyStructCreator.getDependentTableRowsForFamilyTower] Family data for ObjectBased. objectID: "+familyID, MCADLogger.DEBUG);
			getDependentTableRowsForFamily(context, familyID, expand, relName, parentNode, expandLevel, connectedViewsData, relContext, name, value);
		}
		else // Instance node
		{
			if(isDebugOn)
				logger.log("[IEFCOPageObjectFamilyStructCreator.getDependentTableRowsForFamilyTower] Instance data for ObjectBased. objectID: "+familyID, MCADLogger.DEBUG);
			getDependentTableRowsForInstance(context, familyID, objectAttrPhysicalID, expand, relName, parentNode, expandLevel, connectedViewsData, relContext, name, value);
		}		
	}
	
	/**
	 * This Method is to get instance information of the given family node.
	 * Called from getDependentTableRowsForFamilyTower() and getDependentTableRowsForInstance().
	 */
	private void getDependentTableRowsForFamily(Context context, String objectAttrPhysicalID, boolean isExpandable, String parentRelName, IEFTreeTableNode parentNode, String expandLevel,
			 Hashtable connectedViewsData, String relContext, String name, String value)throws Exception
	{
		Hashtable selectedNodeAttributes = getNodeMatrixData(context,objectAttrPhysicalID,connectedViewsData);
		String attrCADtype = (String)selectedNodeAttributes.get("CADType");

		String strRenamed = "false";
		String strModifiedAttr = "false";
		// The generic-instance branch is off in expand mode and when the family has no generic
		// instance.
		boolean isFamilyGenericInstanceExpansionUI = (processGenericInstance && (!(isExpandMode)) && (getGenericInstanceId(objectAttrPhysicalID)!=null))?true:false;
		
		// Only family-like nodes carry the renamed and modified flags; other nodes keep "false".
		// The equalsIgnoreCase calls below assume the node data holds both keys for family-like
		// types.
		if(globalConfigObject.isTypeOfClass(attrCADtype,"TYPE_FAMILY_LIKE"))
		{
			strRenamed = (String)selectedNodeAttributes.get("IsFamilyInstancesRenamed");
			strModifiedAttr = (String)selectedNodeAttributes.get("IsInstanceAttributeModified");
		}
		// strRenamed and strModifiedAttr have been read at this point.
		boolean isExpandableFamily = ((!isProcessInactiveInstances)  && isExpandable &&
		 ((strRenamed.equalsIgnoreCase("true")) || (strModifiedAttr.equalsIgnoreCase("true"))) && (!(rootIdForExpansion.equals(objectAttrPhysicalID))) )?false:isExpandable;
		boolean isRenamedOrModified = ( (strRenamed.equalsIgnoreCase("true")) || (strModifiedAttr.equalsIgnoreCase("true")) )?true:false;
		// Only the generic instance is to be expanded when no instance is renamed or modified and this is not the root of the expansion.
		boolean isOnlyGenericToBeExpanded = (!(isRenamedOrModified)) && (!(rootIdForExpansion.equals(objectAttrPhysicalID))) && (isFamilyGenericInstanceExpansionUI);
		
			//Read the instance structure of the family and set the instances as children of the current family object
			if (!(expandedFamilyIDsVector.contains(objectAttrPhysicalID)) && (isProcessInactiveInstances || (strModifiedAttr.equalsIgnoreCase("true")) || (strRenamed.equalsIgnoreCase("true")) || 
					!(globalConfigObject.isTypeOfClass(attrCADtype,"TYPE_FAMILY_LIKE")) || (rootIdForExpansion.equals(objectAttrPhysicalID)) || (isFamilyGenericInstanceExpansionUI))) 
			{
				// The family is recorded before its instances are read, so a later call for the
				// same family, including one made by recursion, skips it.
				expandedFamilyIDsVector.addElement(objectAttrPhysicalID);
				String strGenericInst = getGenericInstanceId(objectAttrPhysicalID);

				if (isDebugOn)
 				   logger.log("[IEFCOPageObjectFamilyStructCreator.getDependentTableRowsForFamily] Got instance node from family structure.",MCADLogger.DEBUG);
				
				Hashtable instanceDetails = (Hashtable)selectedNodeAttributes.get("InstancesStructure");
				if((instanceDetails != null) && (instanceDetails.size()>0))
				{
					StringList relationShipIDslist = new StringList();
					Enumeration instanceChildIds = instanceDetails.keys();
					while (instanceChildIds.hasMoreElements())
					{
					   String instanceChildId = (String)instanceChildIds.nextElement();
					   // Collects the relationship id of each instance so all relationship names
					   // can be fetched in one database call instead of one per instance.
					   relationShipIDslist.addElement((String)instanceDetails.get(instanceChildId));
					}
					String[] strRelIDArr = new String[relationShipIDslist.size()];
					relationShipIDslist.toArray(strRelIDArr);
					StringList busSelectable = new StringList(2);
					busSelectable.addElement("name[connection]");
					busSelectable.addElement("id[connection]");
					RelationshipWithSelectList connectionIdName = Relationship.getSelectRelationshipData(context,strRelIDArr,busSelectable);
					// The enumeration was used up by the loop above, so it is taken again for the
					// second pass.
					instanceChildIds = instanceDetails.keys();
					while (instanceChildIds.hasMoreElements()) 
					{
						// Checked once per instance, so a long instance list can be stopped
						// between rows.
						checkOperationStatus();
						
						boolean expandableInstance = isExpandableFamily;
						boolean isGenericToBeExpanded = false;
						String strChildId = (String)instanceChildIds.nextElement();
						// The generic instance is always expandable, even when the family's other
						// instances are not.
						if((isFamilyGenericInstanceExpansionUI) && (strGenericInst!=null))
						{
							if(strChildId.equals(strGenericInst))
							{
								expandableInstance = true;
								isGenericToBeExpanded = true;
							}
						}
												
						// Skips a non-generic instance only when inactive instances are off and
						// only the generic instance is to be shown.
						if (!((!(isProcessInactiveInstances)) && (isOnlyGenericToBeExpanded) && (!(isGenericToBeExpanded)))) 
						{
							String strConId = (String)instanceDetails.get(strChildId); 
							String connName = null;
							// Linear search by relationship id; connName stays null if the
							// returned list has no entry for strConId.
							for (int i=0;i<connectionIdName.size();i++)
							{			
								RelationshipWithSelect busSelect = (RelationshipWithSelect)connectionIdName.getElement(i);
								String relationShipID = busSelect.getSelectData("id[connection]");
								if (relationShipID.equals(strConId))
								{
									connName = busSelect.getSelectData("name[connection]");
									break;
								}
							}
							String parentName = "";

							Hashtable relInfo = getRelationshipColumnValuesTable(context, "false", (String) instanceDetails
									.get(strChildId), connName,"1", "dpt", parentName);

							if (!(expandedFamilyIDsVector.contains(strChildId))) 
							{
								//Populate the instanceIDParentInstanceIDTable, this table contains the parent ID for current instance to be added to structure.
								instanceIDParentInstanceIDTable.put(strChildId,objectAttrPhysicalID);
								// The family id stays in alreadyExpandedNodesInPath only while one
								// instance row is built, so a cycle back to this family inside
								// that build is cut off.
								if (!(alreadyExpandedNodesInPath.contains(objectAttrPhysicalID)))
								{
									alreadyExpandedNodesInPath.add(objectAttrPhysicalID);
									intermediateExpandedNodes.add(objectAttrPhysicalID);
									getNodeData(context,strChildId,objectAttrPhysicalID,parentRelName,name,value,connectedViewsData,false);
									// The depth passed is the size of intermediateExpandedNodes,
									// so it includes the family just added.
									getNodesRow(context,strChildId,objectAttrPhysicalID,relContext,parentRelName,parentNode,false,false,null,false,expandableInstance,intermediateExpandedNodes.size(),expandLevel,"true","TopDown",relInfo,name,value,connectedViewsData,false);
									//populate the familyIDInstanceListTable, so that while processing the instance children retrieve their respective parent familyID.
									addInstanceIdForFamily(strChildId,objectAttrPhysicalID);
									// Both path sets are restored after each instance so that the
									// next sibling starts from the same path depth.
									intermediateExpandedNodes.remove(objectAttrPhysicalID);
									alreadyExpandedNodesInPath.remove(objectAttrPhysicalID);
								}
							}				
						}
					}	
				  }
				
			if(isDebugOn)
				logger.log("[IEFCOPageObjectFamilyStructCreator.getDependentTableRowsForFamily] Completed reading structure for assembly instance.", MCADLogger.DEBUG);
			
			}
		
	}
	
	/**
	 * To get information of instance nodes and the parents of it
	 * This method is called from getDependentTableRowsForFamilyTower() and recursively for the parents,
	 * it is designed to access both instance and family nodes information
	 */
	private void getDependentTableRowsForInstance(Context context, String busId, String strDerivedfromId, boolean isExpandable, String parentRelName, IEFTreeTableNode parentNode,
			String expandLevel, Hashtable connectedViewsData, String relContext, String name, String value)throws Exception
	{		
		Hashtable objectAttributes = getNodeMatrixData(context,busId,connectedViewsData);
		
		String strOut = "";
		// The parent relationship id and name come from the instance data filled in by
		// addInstanceOfParentIDAndRelIDInfo.
		String relID = (String)objectAttributes.get("InstanceOfParentRelID");
		String relName = (String)objectAttributes.get("InstanceOfParentRelName");
		
		boolean bExpand = false;
		// "all" always expands, "first" only at the top, and any other value must be an integer
		// depth compared to the current path length. For example, "2" expands while fewer than 2
		// nodes are in the path; any other non-numeric value throws NumberFormatException.
		if( (expandLevel.equalsIgnoreCase("all")) || (expandLevel.equalsIgnoreCase("first")&&(parentNode==null)) || ((!expandLevel.equalsIgnoreCase("first"))&&(intermediateExpandedNodes.size()<Integer.parseInt(expandLevel))))
			bExpand = true;
			
		String attrCADtype = (String)objectAttributes.get("CADType");

		String strRenamed = "false";
		String strModifiedAttr = "false";
		
		if(globalConfigObject.isTypeOfClass(attrCADtype,"TYPE_FAMILY_LIKE"))
		{
			strRenamed = (String)objectAttributes.get("IsFamilyInstancesRenamed");
			strModifiedAttr = (String)objectAttributes.get("IsInstanceAttributeModified");		
		}
		
		boolean isRenamedOrModified = ( (strRenamed.equalsIgnoreCase("true")) || (strModifiedAttr.equalsIgnoreCase("true")) )?true:false;
		boolean isFamilyGenericInstanceExpansionUI = (processGenericInstance && (getGenericInstanceId(busId)!=null))?true:false;
		
		//----------------------------------------------------------------------------------------------------------------------------
		// Expanding the FamilyNode Logic
		// Retrieved family for the existing instance and process it.
		//----------------------------------------------------------------------------------------------------------------------------
		
		if ( (isProcessInactiveInstances) || ( (isRenamedOrModified) || (isFamilyGenericInstanceExpansionUI) ) && (!(isExpandMode)) ) 
			getDependentTableRowsForFamily(context, busId, isExpandable, parentRelName, parentNode, expandLevel, connectedViewsData, relContext, name, value);
		
		//Relationship info of the current instance node
					Hashtable relInfo = getRelationshipColumnValuesTable(context, "false",relID,relName,"1", "dpe", strOut);				
		
		//	Write the derivedfrom parent of the current active instance to the RowBO
		String strAct = null;

		// Despite its name, this holds the parent (family) id: the caller's derived-from id when
		// expanding, or else the stored parent id.
		String previousNODERowsCount = null;
		if(strDerivedfromId!=null && bExpand)
			previousNODERowsCount = strDerivedfromId;
		else
			previousNODERowsCount = (String)objectAttributes.get("InstanceOfParentID");
		
		// The else-if branch below dereferences parentNode, so a non-expandable node with a parent
		// id and a null parentNode would throw.
		if ((previousNODERowsCount != null) && (isExpandable))
		{
			// Maps this instance to its parent before the parent row is built, so the row builder
			// can find it.
			instanceIDParentInstanceIDTable.put(busId,previousNODERowsCount);
			//If not already added to the structure as a node then only add else don't (avoids cycles)
			if ( !(alreadyExpandedNodesInPath.contains(busId)) )
			{

					//------------------------------------------------------------------------------------------------------------------------------------
					// Expanding Derived-From Node
					// check whether already expanded in the path to avoid the infinite loop of assembly structure...
					//------------------------------------------------------------------------------------------------------------------------------------
					checkOperationStatus();
					// Added before recursing upward and removed at the end, so a derived-from
					// chain that loops back to busId stops instead of recursing forever.
					alreadyExpandedNodesInPath.add(busId);
					// Get the parent of the current derivedfrom parent, because the current derivedfrom is a instance and
					// its parent is also derivedfrom of the current node (which has been derivedfrom-ed)
					String pID = (String)getNodeMatrixData(context,previousNODERowsCount,connectedViewsData).get("InstanceOfParentID");
					intermediateExpandedNodes.add(busId);
					getNodeData(context,previousNODERowsCount,pID,parentRelName,name,value,connectedViewsData,false);
					// The parent row is expandable only when inactive instances are processed; in
					// that mode the same flag is also passed down the recursion.
					IEFTreeTableNode tableNode = getNodesRow(context,previousNODERowsCount,pID,relContext,parentRelName,parentNode,false,false,null,false,
																	isExpandable && isProcessInactiveInstances,intermediateExpandedNodes.size(),expandLevel,"true",
																	"BottomUp",relInfo,name,value,connectedViewsData,false);
					intermediateExpandedNodes.remove(busId);
					
					//Check to see that derivedfrom parent node is already computed. Prevent repeated family tower computation if already done
					if(!(expandedFamilyIDsVector.contains(previousNODERowsCount)))
					{
						getDependentTableRowsForInstance(context, previousNODERowsCount, pID,  isExpandable && isProcessInactiveInstances ,parentRelName,tableNode,expandLevel,connectedViewsData,relContext,name,value);
						// Records busId under strDerivedfromId, which may be null when the caller
						// passed no derived-from id.
						addInstanceIdForFamily(busId,strDerivedfromId);
					}
					
					//In case of the instance which is derivedfrom-ed has to be shown as a link, if the tree expansion is not required to next level in inactive instance implementation.
					// In that case the isExpandable of that instance node has to be false, because that parent node is not expanded incomplete form
					
					
					if((!(isProcessInactiveInstances)) && (pID == null))
					{
						tableNode.hasChildNodes = false;
					}
					
					alreadyExpandedNodesInPath.remove(busId);
			
					//----------------------------------------------------------------------------------------------------------------------------
					// Ended Expanding Derived-From Node
					//----------------------------------------------------------------------------------------------------------------------------	
			}
			else 
			{
				// Reached when busId is already on the path: the row is not built again, but the
				// parent row is still marked as having children when the design is expandable.
				if(isDesignExpandable(context,busId,attrCADtype))//To Find the Design State of the CAD object, passing the existing instance ID  
					parentNode.hasChildNodes = true;
			}
		}
		else if ((previousNODERowsCount != null) && (parentNode.mustInStructure))
		{
			instanceIDParentInstanceIDTable.put(busId,previousNODERowsCount);
			if ( !(alreadyExpandedNodesInPath.contains(busId)) )
			{
					// Expanding Derived-From Node of a node that must be in the structure, with the As-Built data
					checkOperationStatus();
					alreadyExpandedNodesInPath.add(busId);
					String pID = (String)getNodeMatrixData(context,previousNODERowsCount,connectedViewsData).get("InstanceOfParentID");
					intermediateExpandedNodes.add(busId);
					getNodeData(context,previousNODERowsCount,pID,parentRelName,"As-Built",value,connectedViewsData,false);
					IEFTreeTableNode tableNode = getNodesRow(context,previousNODERowsCount,pID,relContext,parentRelName,parentNode,false,false,null,false,
																	isExpandable && isProcessInactiveInstances,intermediateExpandedNodes.size(),expandLevel,"true",
																	"BottomUp",relInfo,name,value,connectedViewsData,false);
					intermediateExpandedNodes.remove(busId);
					
					if(!(expandedFamilyIDsVector.contains(previousNODERowsCount)))
					{
						getDependentTableRowsForInstance(context, previousNODERowsCount, pID,  isExpandable && isProcessInactiveInstances ,parentRelName,tableNode,expandLevel,connectedViewsData,relContext,name,value);
						addInstanceIdForFamily(busId,strDerivedfromId);
					}
					
					if((!(isProcessInactiveInstances)) && (pID == null))
					{
						tableNode.hasChildNodes = false;
					}
					
					alreadyExpandedNodesInPath.remove(busId);
			}
		}
	}
	/**
	 * Appends an instance to its family's list with no duplicates; the list is put back even when
	 * it already existed.
	 */
	private void addInstanceIdForFamily(String instanceID,String familyID)
	{
		Vector instanceIDList = (Vector)familyIDInstanceListTable.get(familyID);
		if(instanceIDList == null)
			instanceIDList = new Vector();
		if (!(instanceIDList.contains(instanceID)))
			instanceIDList.addElement(instanceID);
		familyIDInstanceListTable.put(familyID,instanceIDList);		
	}
}
