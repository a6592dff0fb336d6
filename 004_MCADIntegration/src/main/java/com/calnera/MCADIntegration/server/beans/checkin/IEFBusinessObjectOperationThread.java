/*
 * Checks in one CAD object node from a checkin XML tree as a Callable task, and returns a map of
 * the shared lists and the counter it touched. The caller builds it with a Context, hands in the
 * node, the configs, the helpers and the shared collections through the setters, and then submits
 * it; call() locks on that Context. Selected derived-output and instance nodes are only queued for
 * later. Other selected nodes are created through the object creation handler, their major object
 * is read back with the selectables from buildSelectCheckinExStringList, and their PLM parameters
 * are rebuilt by processOtherParameters. Unselected nodes get either dependent-document-only data
 * or a plain checkin record, with an optional unlock.
 */
package com.calnera.MCADIntegration.server.beans.checkin;

import com.dassault_systemes.knowledge_itfs.IKweDictionary;
import com.dassault_systemes.knowledge_itfs.IKweType;
import com.dassault_systemes.knowledge_itfs.KweInterfacesServices;
import com.dassault_systemes.parameter_interfaces.IPlmParameter;
import com.dassault_systemes.parameter_interfaces.IPlmParameterUtilities;
import com.dassault_systemes.parameter_interfaces.ParameterInterfacesServices;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.IEFMetaDataOperationProgress;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

class IEFBusinessObjectOperationThread implements Callable<HashMap> {
	
    private Context                             context                                = null;
    private IEFXmlNode                          xmlRootNode                            = null;
    private MCADIntegrationSessionData          integSessionData                       = null;
    private MCADServerLogger                    logger                                 = null; 
    private MCADLocalConfigObject               localConfig                            = null;
    private MCADGlobalConfigObject              globalConfig                           = null;
    private MCADMxUtil                          util                                   = null;
    private MCADServerGeneralUtil               generalUtil                            = null;
    /**
     * Cad ids already processed: call() returns at once for an id in this list and adds each new
     * id before doing any work, so a repeated cad id is handled only once.
     */
    private ArrayList                           cadidsHandledThroughNotify             = null;
    /**
     * Shared progress counter, raised once per selected node that is neither a derived output nor
     * an instance.
     */
    private IEFMetaDataOperationProgress        metaCurrentCountData                   = null;
    private boolean                             _isCDMCommand                          = false;
    private MCADObjectCreationHandler           objectCreationHandler                  = null;
    /**
     * Passed to createObject, and it also gets the major ids of unselected family-like nodes whose
     * maintainlock is "false", which are queued here and not unlocked in this class.
     */
    private ArrayList                           selectedFamiliesForUnlock              = null;
    private String                              reviseBehaviour                        = null;
    private MapList                             mlDataForProjectUpdate                 = null;
    /**
     * Maps a cad id to its MCADCheckinData: created objects, unselected non-instance nodes and
     * dependent-document-only nodes all end up here.
     */
    private Hashtable                           cadObjectsInfoTable                    = null;
    /**
     * Gets the expansion bus id of each existing non-derived-output node and the revisedfrom id of
     * dependent-document-only nodes.
     */
    private Vector                              selectBusIdForRelUUID                  = null;
	/**
	 * Local count that starts from the setter value and is returned under "newMetaCurrentCount";
	 * it moves together with metaCurrentCountData.
	 */
	private int                                 metaCurrentCount                       = 0;
	/**
	 * For each unselected node that is unlocked, this gets two ids: the minor or active-minor id
	 * from getMajorObjectIDFromNode, and then the major id.
	 */
	private ArrayList                           unselectedObjIDListForLockAttr         = null;
    /**
     * Read only by checkOperationStatus at the end of call().
     */
    private boolean                             isOperationCancelled                   = false;
    
    /**
     * The single node this task works on; call() strips its busidtoexpand attribute.
     */
    private IEFXmlNode                          cadObjectNode                          = null;
	/**
	 * File names of nodes dropped in CDM mode because their extension is unsupported.
	 */
	private StringList                          sExtensionList                         = null;
    /**
     * Selected instance nodes keyed by cad id, left for later processing.
     */
    private Hashtable                           selectedInstanceCadIdNodeTable         = null;
    /**
     * Unselected instance nodes keyed by cad id; they get no checkin record here.
     */
    private Hashtable                           unselectedInstanceCadIdNodeTable       = null;
    /**
     * Selected derived-output nodes gathered for creation after this task.
     */
    private Vector                              selectedDepDocNodeList                 = null;
    

	/**
	 * The same Context serves both for the database calls and as the lock object in call().
	 */
	public IEFBusinessObjectOperationThread(Context context) {
		this.context = context;
	}


	public void setXmlRootNode(IEFXmlNode xmlRootNode) {
		this.xmlRootNode = xmlRootNode;
	}


	public void setIntegSessionData(MCADIntegrationSessionData integSessionData) {
		this.integSessionData = integSessionData;
	}


	public void setLogger(MCADServerLogger logger) {
		this.logger = logger;
	}


	public void setLocalConfig(MCADLocalConfigObject localConfig) {
		this.localConfig = localConfig;
	}


	public void setGlobalConfig(MCADGlobalConfigObject globalConfig) {
		this.globalConfig = globalConfig;
	}


	public void setUtil(MCADMxUtil util) {
		this.util = util;
	}


	public void setGeneralUtil(MCADServerGeneralUtil generalUtil) {
		this.generalUtil = generalUtil;
	}


	public void setCadidsHandledThroughNotify(ArrayList cadidsHandledThroughNotify) {
		this.cadidsHandledThroughNotify = cadidsHandledThroughNotify;
	}


	public void setMetaCurrentCountData(IEFMetaDataOperationProgress metaCurrentCountData) {
		this.metaCurrentCountData = metaCurrentCountData;
	}


	public void setCDMCommand(boolean isCDMCommand) {
		this._isCDMCommand = isCDMCommand;
	}


	public void setObjectCreationHandler(MCADObjectCreationHandler objectCreationHandler) {
		this.objectCreationHandler = objectCreationHandler;
	}


	public void setSelectedFamiliesForUnlock(ArrayList selectedFamiliesForUnlock) {
		this.selectedFamiliesForUnlock = selectedFamiliesForUnlock;
	}


	public void setReviseBehaviour(String reviseBehaviour) {
		this.reviseBehaviour = reviseBehaviour;
	}


	public void setMlDataForProjectUpdate(MapList mlDataForProjectUpdate) {
		this.mlDataForProjectUpdate = mlDataForProjectUpdate;
	}


	public void setCadObjectsInfoTable(Hashtable cadObjectsInfoTable) {
		this.cadObjectsInfoTable = cadObjectsInfoTable;
	}


	public void setSelectBusIdForRelUUID(Vector selectBusIdForRelUUID) {
		this.selectBusIdForRelUUID = selectBusIdForRelUUID;
	}


	public void setMetaCurrentCount(int metaCurrentCount) {
		this.metaCurrentCount = metaCurrentCount;
	}


	public void setUnselectedObjIDListForLockAttr(ArrayList unselectedObjIDListForLockAttr) {
		this.unselectedObjIDListForLockAttr = unselectedObjIDListForLockAttr;
	}


	public void setOperationCancelled(boolean isOperationCancelled) {
		this.isOperationCancelled = isOperationCancelled;
	}


	public void setCadObjectNode(IEFXmlNode cadObjectNode) {
		this.cadObjectNode = cadObjectNode;
	}


	public void setsExtensionList(StringList sExtensionList) {
		this.sExtensionList = sExtensionList;
	}


	public void setSelectedInstanceCadIdNodeTable(Hashtable selectedInstanceCadIdNodeTable) {
		this.selectedInstanceCadIdNodeTable = selectedInstanceCadIdNodeTable;
	}


	public void setUnselectedInstanceCadIdNodeTable(Hashtable unselectedInstanceCadIdNodeTable) {
		this.unselectedInstanceCadIdNodeTable = unselectedInstanceCadIdNodeTable;
	}


	public void setSelectedDepDocNodeList(Vector selectedDepDocNodeList) {
		this.selectedDepDocNodeList = selectedDepDocNodeList;
	}
   
	/**
	 * Returns a three-slot list: slot 0 holds the selectables read on the object itself, slot 1 an
	 * empty relationship array, and slot 2 selectables read through the major, latest and active
	 * prefixes. call() reads slots 0 and 2 by index and passes its own IEF-UUID relationship
	 * selectable in place of slot 1.
	 */
	public ArrayList buildSelectCheckinExStringList()
    {
        String SELECT_ID                               = "physicalid";
        String SELECT_MAJOR_LOC                        = MCADObjectsAndStructureCreationHandler.SELECT_ON_MAJOR + "locker";
        String SELECT_LATEST_LOC                       = MCADObjectsAndStructureCreationHandler.SELECT_ON_LATEST + "locker";
        String SELECT_MAJOR_STATE                      = MCADObjectsAndStructureCreationHandler.SELECT_ON_MAJOR + "current";
        String SELECT_MAJOR_POLICY                     = MCADObjectsAndStructureCreationHandler.SELECT_ON_MAJOR + "policy";
        String SELECT_LATEST_STATE                     = MCADObjectsAndStructureCreationHandler.SELECT_ON_LATEST + "current";
        String SELECT_LATEST_POLICY                    = MCADObjectsAndStructureCreationHandler.SELECT_ON_LATEST + "policy";
        String SELECT_ACTIVE_ID                        = MCADObjectsAndStructureCreationHandler.SELECT_ON_ACTIVE + "physicalid";
    	
        // Title comes from the object's project property named Title.
        String SELECT_ATTRIBUTE_TITLE                  = "project.property[Title].value";

    	String selectableArray []                      = new String[]{ SELECT_ID, SELECT_ATTRIBUTE_TITLE, "current", "locker", "policy", "type", 
    			MCADObjectsAndStructureCreationHandler.SELECT_ATTR_SOURCE};
    	String relationshipsArray []                   = new String[0];
        String businessObjArray   []                   = new String[]{SELECT_MAJOR_LOC, 
        		SELECT_LATEST_LOC, 
        		MCADObjectsAndStructureCreationHandler.SELECT_ISVERSIONOBJ, 
        		MCADObjectsAndStructureCreationHandler.SELECT_ON_VERSIONOF_REL, 
        		MCADObjectsAndStructureCreationHandler.SELECT_IEF_FILE_SOURCE_ATTR,
        		MCADObjectsAndStructureCreationHandler.SELECT_RENAMED_FROM_ATTR,
        		SELECT_MAJOR_STATE, 
        		SELECT_MAJOR_POLICY, 
        		SELECT_LATEST_STATE, 
        		SELECT_LATEST_POLICY, 
        		SELECT_ACTIVE_ID};
        
        ArrayList selectionList = new ArrayList();
        
        // Fixed positions matter because the caller gets these arrays by index, not by name.
        selectionList.add(0, selectableArray);
        selectionList.add(1, relationshipsArray);
        selectionList.add(2, businessObjArray);
        
        return selectionList;
    }
	
	@SuppressWarnings("unchecked")
	public HashMap call() throws Exception
    {
		// returnResult fills this map, except on the duplicate cad id path, where it comes back
		// empty.
		HashMap localResultMap = new HashMap();
    	// Each task built on the same Context waits here, so these tasks run their database work
    	// one after another.
    	synchronized(context)
    	{
            boolean isSelDepDoc                   = false;
            
            String cadId = cadObjectNode.getAttribute("cadid");
            String type  = cadObjectNode.getAttribute("type");
            
            // The value is kept in a local variable and removed from the node, so it does not stay
            // in the XML tree; it may be recomputed further down.
            String busIdToExpand = cadObjectNode.getAttribute("busidtoexpand");
            cadObjectNode.removeAttribute("busidtoexpand");
            
            //Skip cad ids that were already handled, to avoid duplicates
            if(cadidsHandledThroughNotify.contains(cadId)) {
            	return localResultMap;
            }
            
            // The id is marked before processing, so a node that later throws is still treated as
            // handled.
            cadidsHandledThroughNotify.add(cadId);
            
            try
            {
            	if (generalUtil.isNodeSelected(cadObjectNode) )
                {
            		
            		MCADCheckinData cinData = null;
            		
                    //In case of CDM command, exclude files with unsupported extensions from checkin.
            		if(_isCDMCommand)
                    {
                    	String fileName = cadObjectNode.getAttribute("filename");
                		// Takes the text after the last dot, e.g. "part.v1.prt" gives "prt"; a
                		// name with no dot gives lastIndexOf -1, so the whole name is checked.
                		String ext = fileName.substring(fileName.lastIndexOf('.') + 1);
                        
                        if (globalConfig.isUnsupportedExtension(ext)) {
                        	// The file name is recorded and the node is removed from the tree, and
                        	// the task returns the result map at once without creating anything or
                        	// counting progress.
                        	sExtensionList.addElement(fileName);
                            xmlRootNode.deleteChild(cadObjectNode);
                            return returnResult(localResultMap);
                        }
                    }
            		
            		boolean isDerivedOutput       = globalConfig.isTypeOfClass(type, "TYPE_DERIVEDOUTPUT_LIKE");
                    boolean isInstance            = globalConfig.isTypeOfClass(type, "TYPE_INSTANCE_LIKE");

                    //Derived outputs are collected here and created later.
                    if( isDerivedOutput )
                    {
                    	selectedDepDocNodeList.addElement(cadObjectNode);	//sync-access
                    	logger.log("Adding a DO object :"+selectedDepDocNodeList, MCADLogger.INFORMATION);
                    }
                    else if(isInstance)
                    {
                    	//Instances are collected here and processed later.
                    	selectedInstanceCadIdNodeTable.put(cadId, cadObjectNode);	//sync-access
                    }
                    else
                    {
                        // createObject returns checkin data whose id is the object it connected
                        // to; further down that id is replaced with the major object's id.
                        cinData = objectCreationHandler.createObject(context, cadObjectNode, selectedFamiliesForUnlock, reviseBehaviour, mlDataForProjectUpdate,_isCDMCommand);
                        
                        String connObjID = cinData.getObjectId(); //Connected object should be created by now.
                        
                        // That object's revision is saved as the minor revision before the id in
                        // cinData is overwritten.
                        BusinessObject connObject = new BusinessObject(connObjID);
                        connObject.open(context);
                        cinData.setMinorRevision(connObject.getRevision()); // Properly set the MinorRevision
                        connObject.close(context);
                        
                        BusinessObject mObj = null;
                        // The handler may keep an array for this id: [0] active version id, [1]
                        // its revision, [2] the major BusinessObject, and [3] and [4] the from and
                        // to connect access flags as Booleans.
                        Object[] obs = objectCreationHandler.getMajorMinorObjectPairHdlr(connObjID);
                        if(obs != null) {

                        	String activeVersionInfo[] = { (String) obs[0], (String) obs[1] };
                        	cinData.setActiveVersionInfo(activeVersionInfo);	//No sync - access
                        	
                        	mObj = (BusinessObject)obs[2];

                        	HashMap accessKeyPairs = new HashMap();
                        	accessKeyPairs.put("KEY_FROM_CONNECT_ACCESS",
                        			(Boolean) obs[3]);
                        	accessKeyPairs.put("KEY_TO_CONNECT_ACCESS",
                        			(Boolean) obs[4]);
                        	cinData.setAccessHashMap(accessKeyPairs);
                        } 

                        // Also runs when the array existed but slot 2 was null; the access flags
                        // arrive as strings here, and Boolean.parseBoolean turns a missing value
                        // into false.
                        if(mObj == null) {
							Map updateMap = util.getMajorObjectUpdated(context, connObjID);
							mObj = (BusinessObject) updateMap.get("KEY_MAJOROBJ");
							
                        	String activeVersionInfo[] = { (String) updateMap.get("KEY_ACTIVE_VERSION_OBJ"), 
                        									(String) updateMap.get("KEY_ACTIVE_VERSION_REV") };
                        	cinData.setActiveVersionInfo(activeVersionInfo);	//No sync - access
                        	
                        	HashMap accessMap = new HashMap();
                        	accessMap.put("KEY_FROM_CONNECT_ACCESS",
				        			Boolean.parseBoolean((String) updateMap.get("KEY_FROM_CONNECT_ACCESS")));
				        	accessMap.put("KEY_TO_CONNECT_ACCESS",
				        			Boolean.parseBoolean((String) updateMap.get("KEY_TO_CONNECT_ACCESS")));
				        	cinData.setAccessHashMap(accessMap);
                        }

                        // The major object is opened so its id, type and revision can be read;
                        // from here on cinData describes the major object, not the connected one.
                        mObj.open(context);
                        String majorBusid = mObj.getObjectId(context);
                        logger.logDebug(" [MCADObjectsAndStructureCreationHandler:manageBusinessObjectOperations] cinData majorId : "+majorBusid);
                        cinData.setObjectId(majorBusid);
                        cinData.setObjectType(mObj.getTypeName());	//No sync - access
                        cinData.setObjectRevision(mObj.getRevision());
                        
                        // The symbolic attribute name is resolved to the real name, and that name
                        // is used both as a selectable and as the key for reading the value back.
                        String symbolicIEFUUIDName = MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_IEF-UUID");
                        
                        ArrayList selectionList = buildSelectCheckinExStringList();
                        
                        String relationshipSelectables [] = new String[]{symbolicIEFUUIDName};
                        
                        String bindingSelectables [] = (String[]) selectionList.get(0);
                        
                        // A single query brings back the object selectables (slot 0), the IEF-UUID
                        // relationship selectable and the major, latest and active selectables
                        // (slot 2).
                        BusinessObjectWithSelect businessSelect = util.getAttributesForBusids(context, mObj, bindingSelectables, relationshipSelectables, (String[]) selectionList.get(2));
                        cinData.setResponseAttrSelects(businessSelect);
                        
                        String resPhysicalid                  = businessSelect.getSelectData("physicalid");
                        // The IEF-UUID value is read back with the key "attribute[<name>]" and
                        // later goes into each parameter name.
                        String resAutodeskAttrPLMTracedrawing = businessSelect.getSelectData("attribute[" + symbolicIEFUUIDName + "]");
                            
                        mObj.close(context);

                        
                        // Runs after close; it works by physical id (or by major id when the
                        // physical id is empty), with type, name and revision taken from the major
                        // object.
                        processOtherParameters(context, xmlRootNode, resPhysicalid, resAutodeskAttrPLMTracedrawing,
							mObj.getTypeName(), mObj.getName(), majorBusid, mObj.getRevision());

                        if(localConfig.isTurnDebugOn())
                        {
                        	logger.logDebug("Created Object successfully");
                        }
                        
                        // Only reached when creation and the parameter handling succeeded, so a
                        // failed node gets no entry.
                        cadObjectsInfoTable.put(cadId, cinData);	//sync-access
                        
                        //Removing major-minor connection.
                        objectCreationHandler.removeMajorMinorObjectPairHdlr(connObjID);
                    }

                    // Only existing nodes that are not derived outputs take part; new nodes skip
                    // expansion, and instance nodes get here with cinData still null.
                    if(!globalConfig.isTypeOfClass(type, "TYPE_DERIVEDOUTPUT_LIKE") && !MCADXMLUtils.isNodeNew(cadObjectNode)){
                        
                        // With no busidtoexpand given, the id is looked up from mxtype, the
                        // computed object name and mxversion, with an empty vault.
                        if(busIdToExpand == null || busIdToExpand.equals(""))
                        {
                            String mxType     = cadObjectNode.getAttribute ("mxtype");
                            String mxName     = MCADObjectCreationHelper.getObjectName(globalConfig, cadObjectNode);
                            String mxRevision = cadObjectNode.getAttribute("mxversion");
  
                            BusinessObject bo = new BusinessObject(mxType,mxName,mxRevision,"") ;
                            busIdToExpand = bo.getObjectId(context);
                        }
                        
                        if(cinData != null)
                        {
	                        // Unless the node asks for createversion and version objects are
	                        // enabled globally, the created major id replaces the found id; with
	                        // both true, the original id is kept.
	                        if(!MCADUtil.getBoolean(cadObjectNode.getAttribute("createversion")) || !globalConfig.isCreateVersionObjectsEnabled()) {
		                        
	                        	busIdToExpand = cinData.getObjectId();
	                        	
	                        }
                        	
	                        //In case of version creation business objects are corresponding to revised object so we should use orignal object
	                        cinData.setRevisedFromBusid(busIdToExpand);
                        }
                        // Added even when cinData is null, as happens for instance nodes.
                        selectBusIdForRelUUID.add(busIdToExpand);
                    }
                    
                    if(!globalConfig.isTypeOfClass(type, "TYPE_DERIVEDOUTPUT_LIKE") && !globalConfig.isTypeOfClass(type, "TYPE_INSTANCE_LIKE"))
                    {
                    	// Both the shared progress object and the local count go up, and the local
                    	// count reaches the caller through returnResult.
                    	metaCurrentCountData.incrementCurrentCount();
                        incrementMetaCurrentCount();
                    }
                }
                else// node unselected
                {
                    String selectedDepDocs = cadObjectNode.getAttribute("seldepdoc");
                    String lockFlag        = cadObjectNode.getAttribute("maintainlock");
                    
                    // A seldepdoc value of only whitespace counts as absent.
                    if(selectedDepDocs != null && ! selectedDepDocs.trim().equals("")) isSelDepDoc = true;
                    
                    if(isSelDepDoc)
                    {
                    	// Checkin limited to dependent documents: the node's existing object is
                    	// recorded instead of a new one being created.
                    	manageDataForCheckinRestrictedToDepDoc( context, cadObjectNode);
                    }
                    else
                    {
                    	if(globalConfig.isTypeOfClass(type,"TYPE_INSTANCE_LIKE"))
                    	{
                    		unselectedInstanceCadIdNodeTable.put(cadId, cadObjectNode);	//sync-access
                    	}
                    	else
                    	{
	                         MCADCheckinData cinData = new MCADCheckinData( cadObjectNode );
	                         cadObjectsInfoTable.put(cadId, cinData);	//sync-access
                    	}

                    	// Only a maintainlock of "false" (any case) starts an unlock; null or any
                    	// other value leaves the lock in place.
                    	if(lockFlag != null && lockFlag.equalsIgnoreCase("false"))
                    	{
                    		
                    		// This call already adds a minor or active-minor id to
                    		// unselectedObjIDListForLockAttr.
                    		String majorObjectId     = getMajorObjectIDFromNode( context, cadObjectNode);
                    		
                    		 if(globalConfig.isTypeOfClass(type, "TYPE_FAMILY_LIKE"))
                             {
                    			 selectedFamiliesForUnlock.add(majorObjectId);	//sync-access
                             }
                             else
                             {
                            	 // Non-family objects are unlocked right away, and then the update
                            	 // stamp may be changed.
                            	 BusinessObject majorBO = new BusinessObject(majorObjectId);
                            	 majorBO.unlock(context);
                            	 
                            	 modifyUpdateStamp(context, majorObjectId, majorBO);
                             }
                    		
                                
                            unselectedObjIDListForLockAttr.add(majorObjectId);	//sync-access
                    	}
                        
                        
                    }
                }

            	// Reached after both the selected and the unselected branches, but not after the
            	// duplicate or unsupported-extension early returns.
            	checkOperationStatus();
            }
            catch (MCADException mcadEX){
                throw mcadEX;
            }
            catch (MatrixException mcadMEX){
                throw mcadMEX;
            }
            catch (Exception export) {
                throw export;
            }
    	}
    	// Runs after the lock is released, and returns the shared collections and the count.
    	return returnResult( localResultMap);
    }


	/**
	 * Processes Plm Parameters captured from connectors and creates parameter objects.
	 * @param context - Matrix Context object.
	 * @param rootNode - Root IEFXmlNode Object of input data
	 * @param physicalid - Physical ID of created object.
	 * @param autodeskAttr - IEF-UUID attribute value of created object
	 * @param type - type of an object
	 * @param name - name of an object
	 * @param objID - business object id
	 * @param revision - revision of an object
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void processOtherParameters(Context context, 
			IEFXmlNode rootNode, 
			String physicalid, 
			String autodeskAttr, 
			String type, 
			String name, 
			String objID, 
			String revision) throws Exception {
		
		try {
		
			// Getting CAD Objects
			Enumeration cadObjectsEnumList = MCADXMLUtils.getChildNodeWithName(rootNode, "cadobjectlist").getChildrenByName("cadobject");
			
			StringList exContainerIds = new StringList(1);
			// Selectable that yields the ids of the ParameterAggregation relationships on the
			// object.
			String connSelect = "relationship[ParameterAggregation].id";
			exContainerIds.add(connSelect);
			
			//Disconnect existing parameter aggregation to the input object.
			String toConSideObjId = "";
			// Physical id comes first, then the object id; if both are empty, nothing is
			// disconnected and the loop below does not run.
			if(physicalid != null && !physicalid.isEmpty())
				toConSideObjId = physicalid;
			else if(objID != null && !objID.isEmpty())
				toConSideObjId = objID;
			
			if(toConSideObjId != null && !toConSideObjId.isEmpty()) {
				String contextObjIds [] = new String[1];
				contextObjIds [0]= toConSideObjId;
				// Every existing aggregation relationship is disconnected, so parameters from an
				// earlier checkin are dropped before new ones are added.
				BusinessObjectWithSelectList boList = BusinessObject.getSelectBusinessObjectData(context, contextObjIds, exContainerIds);
				if(boList != null && !boList.isEmpty()) {
					BusinessObjectWithSelect pobs = (BusinessObjectWithSelect)boList.getElement(0);
					StringList relIds = pobs.getSelectDataList(connSelect);
				
					if(relIds != null && !relIds.isEmpty()) {
						String relIdsArr [] = new String[relIds.size()];
						relIds.toArray(relIdsArr);
						DomainRelationship.disconnect(context, relIdsArr);
					}
				}
			}
			
			// Processing only the CAD objects matching the given object
			while(cadObjectsEnumList.hasMoreElements() && toConSideObjId != null && !toConSideObjId.isEmpty()) {
				
				IEFXmlNode cadObjItem = (IEFXmlNode)cadObjectsEnumList.nextElement();

				// Processing Plmparameters
				IEFXmlNode plmParametersNode = MCADXMLUtils.getChildNodeWithName(cadObjItem, "plmparameters");

				if(plmParametersNode != null) {
					String cadObjName = cadObjItem.getAttribute("busname");
					String cadObjType = cadObjItem.getAttribute("bustype");
					String cadObjRevision = cadObjItem.getAttribute("busrevision");

					// Name and type must be equal, but the revision only has to be contained, e.g.
					// node revision "A.1" matches object revision "A".
					if(cadObjName.equals(name) && cadObjType.equals(type) && cadObjRevision.contains(revision)) {

						StringList createdOIds = new StringList();
			        	
			        	IPlmParameterUtilities plmParameterUtilities = ParameterInterfacesServices.getPlmParameterUtilities();
			        	
			        	Enumeration plmParameterEnumList = plmParametersNode.elements();
			        	while (plmParameterEnumList.hasMoreElements()) {
			        		IEFXmlNode plmParameter = (IEFXmlNode) plmParameterEnumList.nextElement();
			        		
			        		// Each child's first child holds JSON with keys pn (name), pt (type),
			        		// pu (unit) and sv (value); all four are read with getString.
			        		String pS = plmParameter.getFirstChild().getContent();
			        		
			        		JSONObject pJson = new JSONObject(pS);
			        		String pName  = pJson.getString("pn");
			    			String pattrType  = pJson.getString("pt");
							String pUnit  = pJson.getString("pu");
			    			String pSV  = pJson.getString("sv");
			    			
			    			// The parameter type name adds "Parameter" to pt, e.g. "Real" gives
			    			// "RealParameter", looked up in the knowledge dictionary.
			    			String ktlJavaType = pattrType + "Parameter";

			    			IKweDictionary kweDictionary = KweInterfacesServices.getKweDictionary();
			    			IKweType ktlType = kweDictionary.findType(context, ktlJavaType);
							// The internal name joins pn, the IEF-UUID value and the current
							// millis, e.g. "D1" + uuid + time, while the title set below is pn
							// alone.
							IPlmParameter plmParameter1 = plmParameterUtilities.aggregateNewPLMParam(
									context, toConSideObjId, 
									pName + autodeskAttr + System.currentTimeMillis(),	// avoid creating parameters with the same name
									ktlType, 
									IPlmParameter.PLMParm_ValuationType.SIMPLE);
							// An empty unit gives a null display unit; otherwise the unit is found
							// by its symbol.
							if (!pUnit.equals(null) && !pUnit.equals("")) {
								plmParameter1.setDisplayUnit(context, kweDictionary.findUnitBySymbol(
										context, pUnit));
							}
							else
								plmParameter1.setDisplayUnit(context, null);
							plmParameter1.setTitle(context, pName);
							// The value is parsed by the kind of pt: Integer, String or Boolean,
							// and any other kind is read as a double; a value that cannot be
							// parsed, such as "3.5" for an Integer, throws and is passed on.
							IKweType ktlAttrType = kweDictionary.findType(context, pattrType);
							if (ktlAttrType.isaKindOf("Integer")) {
								int intValue = Integer.parseInt(pSV);
								plmParameter1.valuate(context, intValue);
							}
							else if (ktlAttrType.isaKindOf("String")) {
								String strValue = pSV;
								plmParameter1.valuate(context, strValue);
							}
							else if (ktlAttrType.isaKindOf("Boolean")) {
								boolean bValue = Boolean.parseBoolean(pSV);
								plmParameter1.valuate(context, bValue);
							}
							else {
								double dValue = Double.parseDouble(pSV);
								plmParameter1.valuate(context, dValue);
							}
			    			
			        	}
					}
				}
			}
		} catch(Exception exp) {
			// Failures in parameter handling are printed and then passed on to the caller, so the
			// object checkin does not report success without its parameters.
			exp.printStackTrace();
			throw exp;
		}
	}

	/**
	 * Puts in the field references themselves, not copies, with metaCurrentCount boxed as an
	 * Integer; the caller reads them under the "new..." keys.
	 */
	private HashMap returnResult(HashMap localResultMap) {
		
		localResultMap.put("newCadidsHandledThroughNotify", cadidsHandledThroughNotify);
    	localResultMap.put("newSelectedFamiliesForUnlock", selectedFamiliesForUnlock);
    	localResultMap.put("newUnselectedObjIDListForLockAttr", unselectedObjIDListForLockAttr);
    	localResultMap.put("newSExtensionList", sExtensionList);
    	localResultMap.put("newMetaCurrentCount", metaCurrentCount);
    	
		return localResultMap;
	}


	/**
	 * Modifies the update stamp of the business object when attribute modification
	 * events are enabled and a locker attribute is mapped for its type.
	 * 
	 * @param context		- Matrix Context
	 * @param majorObjectId	- Business Object Id
	 * @param busObject		- Business Object
	 * @throws Exception
	 */
	private void modifyUpdateStamp(Context context, String majorObjectId, BusinessObject busObject) throws Exception {
		// Only when the attributemodification event is enabled and the object's type and CAD type
		// map a "$$locker$$" attribute is the update stamp changed.
		if( globalConfig.isModificationEvent("attributemodification") ) {
			busObject.open(context, false);
			String cadtype = util.getCADTypeForBO(context, busObject);
			String type		= busObject.getTypeName();
			Vector symbolicNames = globalConfig.getCADAttribute(type, "$$locker$$", cadtype);
			if(!symbolicNames.isEmpty())
				util.modifyUpdateStamp(context, majorObjectId);
		}
	}
	
	/**
	 * Moves only the local count that returnResult reports; the shared progress object is raised
	 * on its own.
	 */
	public void incrementMetaCurrentCount()
    {
        metaCurrentCount++;
    }
	
	/**
	 * Finds the node's object and always returns its major id. For a minor object, the major is
	 * looked up and the minor id recorded; for a major object, its active minor's id is recorded
	 * in unselectedObjIDListForLockAttr.
	 */
	private String getMajorObjectIDFromNode(Context context, IEFXmlNode node) throws Exception
    {
        BusinessObject searchObject = null;
        BusinessObject majorObject  = null;
        
        String majorObjectId = "";
        
        searchObject = generalUtil.getObjectFromNode(node, globalConfig);
        String searchObjectId = searchObject.getObjectId(context);
        
        
        if(!util.isMajorObject(context, searchObjectId))
        {
            majorObject  = util.getMajorObject(context, searchObject);
            majorObjectId= majorObject.getObjectId(context);
            
            unselectedObjIDListForLockAttr.add(searchObject.getObjectId());	//sync-access
        }
        else
        {
            majorObjectId = searchObject.getObjectId(context);
            BusinessObject activeMinor = util.getActiveMinor(context,searchObject);
            
            unselectedObjIDListForLockAttr.add(activeMinor.getObjectId(context));	//sync-access
        }
        
        return majorObjectId;
    }
	
	/**
	 * Builds checkin data for an existing object found by mxtype, name and mxversion, sets the
	 * pseudo flag to false, and stores it under the node's cadid.
	 */
	private void manageDataForCheckinRestrictedToDepDoc(Context context, IEFXmlNode cadObjectNode) throws Exception
    {
        String type    = cadObjectNode.getAttribute("type");
        String objId   = null;

        MCADCheckinData cinData = new MCADCheckinData(cadObjectNode);
        String buSType          = cadObjectNode.getAttribute("mxtype");
        String name             = cadObjectNode.getAttribute("name");
        String revision         = cadObjectNode.getAttribute("mxversion");
        // A non-empty revisedfrom id is recorded on the checkin data and also queued in
        // selectBusIdForRelUUID.
        String fromRevision     = cadObjectNode.getAttribute("revisedfrom");

        //In case of revisedFrom, record the object it was revised from.
        if(fromRevision != null && ! fromRevision.equals("") ) 
        {
        	
        	if(cinData != null)
        		cinData.setRevisedFromBusid(fromRevision);
        	selectBusIdForRelUUID.add(fromRevision);
        }
        
        if(globalConfig.isTypeOfClass(type,"TYPE_INSTANCE_LIKE"))
        {
            // For instance types, a non-empty familyname changes the name through
            // getNameForInstance before the lookup.
            String familyName = cadObjectNode.getAttribute("familyname");
            if(familyName!= null && !familyName.equals("")) {
                name = generalUtil.getNameForInstance(familyName,name);
            }
        }
        
        BusinessObject searchObject = new BusinessObject(buSType,name,revision,"");
        // The object is opened only to read its id, and its revision is taken from the node's
        // mxversion.
        searchObject.open(context);
        objId = searchObject.getObjectId();
        searchObject.close(context);

        cinData.setPseudoFlag(false);
        cinData.setObjectId(objId);
        cinData.setObjectRevision(revision);
        
        cadObjectsInfoTable.put(cadObjectNode.getAttribute("cadid"), cinData);
    }
	
	/**
	 * When cancellation is set, createManagedException is called with message key IEF0002030016
	 * and its localized text from the session data.
	 */
	private void checkOperationStatus() throws MCADException
    {
        if(isOperationCancelled)
        {
            if(localConfig.isTurnDebugOn())
                logger.logDebug("[MCADObjectsAndStructureCreationHandler]User cancelled the operation");
            MCADServerException.createManagedException(
            		"IEF0002030016",
            		integSessionData.getStringResource(
            				"mcadIntegration.Server.Message.IEF0002030016"), null);
        }
    }
}
