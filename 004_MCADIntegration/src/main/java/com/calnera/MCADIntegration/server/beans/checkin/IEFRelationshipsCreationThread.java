/*
 * Creates one checkin relationship: it finds the relationship node for cadNode by its rid, decides
 * which side is parent and which is child, and passes them to the family, assembly or
 * dependent-document handler according to the relationship class. Callers fill the fields through
 * the setters and then submit the object as a Callable, since call reads those fields without
 * checking them for null. call locks the shared Context for its whole body, so tasks that share
 * one Context create relationships one at a time. Any failure is logged with the rid and both cad
 * ids and then rethrown.
 */
package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.IEFMetaDataOperationProgress;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;
import java.util.concurrent.Callable;

import matrix.db.Context;
import matrix.util.StringList;

class IEFRelationshipsCreationThread implements Callable<Boolean>
{
	private Context context										= null;
	
	private IEFXmlNode parentNode								= null;
	
	private IEFXmlNode cadNode									= null;
	
	private Hashtable relationsTable							= null;
	
	private MCADLocalConfigObject localConfig					= null;
	
	private MCADGlobalConfigObject globalConfig					= null;
	
	private MCADServerLogger logger								= null;
	
	private Hashtable cadObjectsInfoTable						= null;

	private MCADServerResourceBundle serverResourceBundle		= null;
	
	private MCADServerGeneralUtil generalUtil					= null;
	
	private IEFFamilyDataHandler familyDataHandler				= null;
	
	private IEFDepDocStructureHandler depDocStructureHandler	= null;
	
	private IEFAssemblyStructureHandler assemblyStructureHandler= null;
	
	private boolean isReviseMode								= false;
	
	private IEFMetaDataOperationProgress metaCurrentCountData	= null;
	
	/**
	 * These five collections are only passed through to the family handler for FamilyLike
	 * relationships; nothing else in this class reads them.
	 */
	private StringList parentIdsDisconnected					= null;
	private StringList deletedInstanceIdList					= null;
	private StringList deletedInstanceNameList					= null;
	private Hashtable familyInstanceObjectIdTable				= null;
	private Hashtable majorIdTable								= null;
	
	public IEFRelationshipsCreationThread(Context context)
	{
		this.context = context;
	}
	
	public void setParentNode(IEFXmlNode parentNode)
	{
		this.parentNode						= parentNode;
	}
	
	public void setCadNode(IEFXmlNode cadNode)
	{
		this.cadNode						= cadNode;
	}
	
	public void setRelationsTable(Hashtable relationsTable)
	{
		this.relationsTable					= relationsTable;
	}
	
	public void setLocalConfig(MCADLocalConfigObject localConf)
	{
		this.localConfig					= localConf;
	}
	
	public void setGlobalConfig(MCADGlobalConfigObject globalConf)
	{
		this.globalConfig					= globalConf;
	}
	
	public void setLogger(MCADServerLogger logger)
	{
		this.logger							= logger;
	}
	
	public void setCadObjectsInfoTable(Hashtable cadObjectsInfoTable)
	{
		this.cadObjectsInfoTable			= cadObjectsInfoTable;
	}
	
	public void setServerResourceBundle(MCADServerResourceBundle serverResourceBundle)
	{
		this.serverResourceBundle			= serverResourceBundle;
	}
	
	public void setGeneralUtil(MCADServerGeneralUtil generalUtil)
	{
		this.generalUtil					= generalUtil;
	}
	
	public void setFamilyDataHandler(IEFFamilyDataHandler familyDataHandler)
	{
		this.familyDataHandler				= familyDataHandler;
	}
	
	public void setDepDocStructureHandler(IEFDepDocStructureHandler depDocStructureHandler)
	{
		this.depDocStructureHandler			= depDocStructureHandler;
	}
	
	public void setAssemblyStructureHandler(IEFAssemblyStructureHandler assemblyStructureHandler)
	{
		this.assemblyStructureHandler		= assemblyStructureHandler;
	}
	
	public void setReviseMode(boolean isReviseMode)
	{
		this.isReviseMode					= isReviseMode;
	}
	
	public void setMetaCurrentCountData(IEFMetaDataOperationProgress metaCurrentCountData)
	{
		this.metaCurrentCountData			= metaCurrentCountData;
	}
	
	/**
	 * Sets all five family-related collections in one call; they reach
	 * createFamilyClassRelationship as given.
	 */
	public void setParentIdsDisconnected(StringList parentIdsDisconnected ,StringList deletedInstanceIdList,StringList deletedInstanceNameList,Hashtable familyInstanceObjectIdTable,Hashtable majorIdTable )
	{
		this.parentIdsDisconnected 			= parentIdsDisconnected;
		this.deletedInstanceIdList			= deletedInstanceIdList;
		this.deletedInstanceNameList		= deletedInstanceNameList;
		this.familyInstanceObjectIdTable	= familyInstanceObjectIdTable;
		this.majorIdTable					= majorIdTable;
	}
	
	@Override
	public Boolean call() throws Exception
	{
		// Tasks that share the same Context instance wait here for one another; tasks holding
		// different Context objects do not block each other.
		synchronized (context)
		{
			// Declared outside the try so that the catch block can log whichever of these values
			// were read before the failure, or null for those that were not.
			String rid					= null;		
			String parentCadId			= null;
			String childCadId			= null;
			try
			{
				// The rid comes from the relationship child of cadNode and is the key into
				// relationsTable; the cad ids are the keys into cadObjectsInfoTable.
				rid								= MCADXMLUtils.getChildNodeWithName(cadNode, "relationship").getAttribute("rid");
				parentCadId						= parentNode.getAttribute("cadid");
				childCadId						= cadNode.getAttribute("cadid");
				
				Object absNode 					= null;

				// An unknown rid ends the task with false, without an exception and without
				// advancing the progress count.
				if(!relationsTable.containsKey(rid))
				{
					if(localConfig.isTurnDebugOn()){
						logger.logDebug("CRITICAL INTERNAL ERROR : Missing relatinship node with rid"+rid);
					}
					return false;
				}
				// get a hold on the relan node
				absNode = relationsTable.get(rid);
				
				IEFXmlNode relanNode = (IEFXmlNode)absNode;
				MCADCheckinData parent = null;
				MCADCheckinData child = null;
				
				// Get the parent, child information based on the top node specified in the xml
				String topNodeCadId = relanNode.getAttribute("topnode");
				// With "dpt", parentNode's data is the parent; with "dpe" the roles swap. For
				// example, if parentNode has cadid A, cadNode has cadid B and topnode is "dpe",
				// then parent is B's data and child is A's data.
				if(topNodeCadId.equals("dpt")) {
					parent = (MCADCheckinData)cadObjectsInfoTable.get(parentCadId);
					child  = (MCADCheckinData)cadObjectsInfoTable.get(childCadId);
				} else if(topNodeCadId.equals("dpe")) {
					parent = (MCADCheckinData)cadObjectsInfoTable.get(childCadId);
					child  = (MCADCheckinData)cadObjectsInfoTable.get(parentCadId);
				} else {
					// Any other topnode value is logged when debug is on and reported with code
					// IEF0002100068.
					if(localConfig.isTurnDebugOn()) {
					logger.log("[MCADObjectAndStructureCreationHandler.createRelationship] Internal Protocol Error: "+
		                "Incorrect Value of topnode entry in relationship node", MCADLogger.ERROR);
					}
					MCADServerException.createManagedException("IEF0002100068",
							serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0002100068"), null);
				}
				
				String cadRelationship = relanNode.getAttribute("cadrelationship");
				String relClass = globalConfig.getRelationshipClass(cadRelationship);
				if(localConfig.isTurnDebugOn()) {
					logger.logDebug("[MCADObjectAndStructureCreationHandler.createRelationship]:Got relan class -- "+relClass);
				}
				
				// Either cad id can be missing from cadObjectsInfoTable; that case is reported
				// with the same code IEF0002100068.
				if(parent != null && child != null) {
					
					
					// check for global uuid conflict
					if(globalConfig.getCheckUUIDConflict() && !relClass.equals("DerivedOutputLike")) {
						validateConflictUUIDNodesSelection(parent,child);
					}
					
					// FamilyLike goes to the family handler along with the extra collections,
					// AssemblyLike and ReferencedDocumentLike go to the assembly handler, and
					// DerivedOutputLike is handled only when dependent-document creation is on and
					// the mode is not revise. In every other case the code only logs when debug is
					// on and throws nothing.
					if(relClass.equals("FamilyLike"))
					{
						familyDataHandler.createFamilyClassRelationship(context,parent, child,
							cadRelationship, relanNode,parentIdsDisconnected,deletedInstanceIdList,deletedInstanceNameList,familyInstanceObjectIdTable,majorIdTable);
					}
					else if(relClass.equals("AssemblyLike") ||  
							relClass.equals("ReferencedDocumentLike"))
					{
						assemblyStructureHandler.createAssemblyClassRelationship(context, parent, child, cadRelationship, relanNode);
		            }
					else if(globalConfig.isCreateDependentDocObj() && relClass.equals("DerivedOutputLike") && !isReviseMode) {
						depDocStructureHandler.createDepDocClassRelationship(context, parent, child, cadRelationship, relanNode);
					} else if(localConfig.isTurnDebugOn()) {
						logger.logError("[createRelationship]:Cannot create realtinship - Unknown class of relationship");
					}
				}
				else {
					MCADServerException.createManagedException("IEF0002100068", 
							serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0002100068"), null);
				}
				
				// The count also advances for relationships that were skipped by the class rules
				// above, but not for an unknown rid or for any exception.
				metaCurrentCountData.incrementCurrentCount();
			}
			catch(Exception ex)
			{
				logger.logError("[MCADObjectsAndStructureCreationHandler:createRelationship] RID : "+rid);
				logger.logError("[MCADObjectsAndStructureCreationHandler:createRelationship] Parent CAD ID : "+parentCadId);
				logger.logError("[MCADObjectsAndStructureCreationHandler:createRelationship] Child CAD ID : "+childCadId);
				throw ex;
			}				
			// True means the relationship node was found and processed without an exception, which
			// includes a class that was skipped.
			return true;
		}
	}//End of call method implementation
	
	/** Check for global uuid conflict
	 * If a selected parent has a child that is not selected and has a UUID conflict with the system,
	 * the check fails, otherwise the child would become an orphan object
	 * @PARAM parentMCADData	The MCADCheckinData object of the parent node
	 * @PARAM childMCADData		The MCADCheckinData object of the child node
	 */
	private void validateConflictUUIDNodesSelection(MCADCheckinData parentMCADData, MCADCheckinData childMCADData) 
	throws MCADException {
		IEFXmlNode parentNode = parentMCADData.getNode();
		IEFXmlNode childNode = childMCADData.getNode();
		boolean isParentSelected = generalUtil.isNodeSelected(parentNode);
		boolean isChildSelected = generalUtil.isNodeSelected(childNode);
		//
		// Check can be done only if parent is selected, and child is not
		// Also, check needs to be done only if child has conflict
		//
		if(isParentSelected && !isChildSelected) {
			// The child's hasuuidconflict attribute is turned into a boolean through
			// MCADUtil.getBoolean.
			boolean isChildUUIDConflict = MCADUtil.getBoolean(childNode.getAttribute("hasuuidconflict"));

			if(isChildUUIDConflict) {
				String parentName = parentNode.getAttribute("name");
				String childName = childNode.getAttribute("name");
				Hashtable paraMap = new Hashtable();
				paraMap.put("PARENTNAME", parentName);
				paraMap.put("CHILDNAME", childName);
				// The message is filled with PARENTNAME and CHILDNAME, taken from the two nodes'
				// name attributes, so the user can see which child would be left behind.
				MCADServerException.createManagedException( "IEF0032100227",
						serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032100227", paraMap), null);				
			}	
		}
	}
}
