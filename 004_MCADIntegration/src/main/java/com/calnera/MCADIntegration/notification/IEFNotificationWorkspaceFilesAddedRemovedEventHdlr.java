/*
 * Reports documents added to or removed from workspace folders. Input entries of the form
 * first-id|document-id are grouped by the first id. Each such id is read as a folder and replaced
 * by the id of its workspace, and the document ids of all folders in one workspace are merged.
 * execute then reads document details and workspace details (name and members) in two bulk
 * selects. For each workspace it builds one XML message listing its documents, creates a record
 * attached to the workspace and connects it to every member. The eventType given to the
 * constructor sets both the message Type and the relationship used for those connections.
 */
package com.calnera.MCADIntegration.notification;

import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFNotificationWorkspaceFilesAddedRemovedEventHdlr 
						extends IEFNotificationEventHdlr {

	/**
	 * Select path read on a folder: the id of the object on the from side of the ProjectVaults
	 * relationship pointing to it. replaceFolderIdsWithWSIds uses this id as the workspace key.
	 */
	private String SELECT_EXPRESSION_WORKSPACEID = null;
	
	/**
	 * Select path read on a workspace that yields its member names, the people each record is
	 * connected to.
	 */
	private String SELECT_EXPRESSION_WORKSPACEMEMBERS = null;
	
	/**
	 * Event name, such as Workspace_FilesRemoved. It becomes the Type attribute of the XML and
	 * chooses the relationship in createNotificationRecords.
	 */
	private String eventType = null;

	/**
	 * Constructor
	 * @param ctx
	 * @param type
	 * @throws MCADException
	 */
	public IEFNotificationWorkspaceFilesAddedRemovedEventHdlr(Context ctx , String type, String eventType)
										throws MCADException{
		super(ctx, type);
		this.eventType = eventType;
		
		String actualName_relProjectMembers = MCADMxUtil.getActualNameForAEFData(ctx, "relationship_ProjectMembers");
		String actualName_relProjectMembership = MCADMxUtil.getActualNameForAEFData(ctx, "relationship_ProjectMembership");
		String actualName_relProjectVaults = MCADMxUtil.getActualNameForAEFData(ctx, "relationship_ProjectVaults");
		
	    // Both paths are built once here from the names returned by getActualNameForAEFData, and
	    // every select in the handler reuses them.
	    SELECT_EXPRESSION_WORKSPACEID = "to["+actualName_relProjectVaults+"].from.id";
	    SELECT_EXPRESSION_WORKSPACEMEMBERS = "from[" + actualName_relProjectMembers + "].to.to["+actualName_relProjectMembership+"].from.name";
	}

	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.notification.IEFNotificationEventHdlr#execute(matrix.db.Context, java.util.List)
	 */
	public Object execute(Context ctx, List objectList) 
								throws Exception{

		// For example, entries f1|d1, f1|d2 and f2|d3 give {f1: [d1, d2], f2: [d3]}.
		HashMap hmObjectIds = preprocessObjectIds(objectList);
			
		// If f1 and f2 lie in the same workspace W, the result is {W: [d1, d2, d3]}.
		HashMap workspaceIdBusObjIDsMap =  replaceFolderIdsWithWSIds(ctx, hmObjectIds);
       
	    List busObjectIdsList = new ArrayList();
	    	
		Iterator busIDitr = workspaceIdBusObjIDsMap.keySet().iterator();
		while(busIDitr.hasNext()){
			// Flattens the document ids of all workspaces into one list so their details come from
			// a single bulk select. A document listed under two folders appears twice here but is
			// stored only once in the details map.
			busObjectIdsList.addAll((ArrayList)workspaceIdBusObjIDsMap.get(busIDitr.next())) ;
		}
	    
	    HashMap busObjDetailsMap =  getNotificationDetails(ctx, busObjectIdsList);
		
	    // The workspace ids are the keys from the folder step. createNotificationRecords loops
	    // only over the workspaces this call manages to read.
	    HashMap workspaceDetailsMap = getWorkspaceDetails(ctx, workspaceIdBusObjIDsMap.keySet());
        
		createNotificationRecords(ctx, workspaceIdBusObjIDsMap, busObjDetailsMap, workspaceDetailsMap);
		
		// Returns null whether or not any records were created.
		return null;
	}

	/**
	 * @param ctx
	 * @param hmObjectIds
	 * @return
	 * @throws Exception
	 */
	private HashMap replaceFolderIdsWithWSIds(Context ctx,
											HashMap hmObjectIds)
											throws Exception {

		HashMap hmWsBusObjIds = new HashMap(hmObjectIds.size());
        String[] folderIds = new String[hmObjectIds.size()];
        hmObjectIds.keySet().toArray(folderIds);
        
        StringList selectableList = new StringList();
		selectableList.add("id");
		selectableList.add(SELECT_EXPRESSION_WORKSPACEID);
		
		// key the object ids of each folder by the id of the folder's workspace
		BusinessObjectWithSelectList objectWithSelectList = null;
		try{
			objectWithSelectList = BusinessObject.getSelectBusinessObjectData(ctx, folderIds, selectableList);
			for(int i = 0 ; i < objectWithSelectList.size() ; i++){
				
				BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) objectWithSelectList.elementAt(i);
                // Two folders in the same workspace map to the same key, so their object id lists
                // are merged.
                String wsId = busObj.getSelectData(SELECT_EXPRESSION_WORKSPACEID);
                // The folder id read back from the object is used to find that folder's document
                // list in hmObjectIds.
                ArrayList folderObjIds = (ArrayList) hmObjectIds.get(busObj.getSelectData("id"));
                ArrayList wsObjIds = (ArrayList) hmWsBusObjIds.get(wsId);
                if (wsObjIds == null) {
                    // The first folder's own list becomes the workspace's list. Later folders in
                    // the same workspace are appended to that list, which also changes the
                    // matching entry in hmObjectIds.
                    hmWsBusObjIds.put(wsId, folderObjIds);
                } else {
                    wsObjIds.addAll(folderObjIds);
                }
			}
		}catch(Exception e){
			// Any exception, including a MatrixException from the select, is passed to the caller;
			// the detail readers below only print a MatrixException.
			throw e;
		}
		return hmWsBusObjIds;
	}

	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.notification.IEFNotificationEventHdlr#createNotificationRecords(matrix.db.Context, java.util.HashMap, java.util.HashMap, java.util.HashMap)
	 */
	public Object createNotificationRecords(Context ctx, 
											HashMap hmObjectIds,									    
											HashMap busObjDetailsMap,
											HashMap workspaceDetailsMap) 
											throws Exception{

		// hmObjectIds here is the workspace-to-document-ids map from execute. busObjDetailsMap
		// maps document id to IEFNotificationVO, and workspaceDetailsMap maps workspace id to
		// IEFNotificationWorkspaceVO.
		ArrayList arrBusObjectIds = null;
		for(Iterator i =  workspaceDetailsMap.keySet().iterator() ; i.hasNext();){ 
			
			String workspaceId =  (String) i.next();					
			IEFNotificationWorkspaceVO currWSVO = (IEFNotificationWorkspaceVO) workspaceDetailsMap.get(workspaceId);
			arrBusObjectIds = (ArrayList) hmObjectIds.get(workspaceId);
			HashSet setAttachedIds = new HashSet();
			// The workspace id is the only attached id given to the record.
			setAttachedIds.add(workspaceId);
			String strXmlContent =  getXMLMessage(ctx, arrBusObjectIds, busObjDetailsMap, currWSVO);
			String isAttachedToId = createRecordObject(ctx, strXmlContent, setAttachedIds);
			StringList workspaceUsers = currWSVO.getWorkspaceUsers();
			String relName = null;
			// Only the exact string Workspace_FilesRemoved selects the removed relationship; any
			// other eventType, including null, selects the added one.
			if ("Workspace_FilesRemoved".equals(this.eventType))
			{
				relName = this.iefNotificationWorkspaceFilesRemovedEvent;
			}
			else
			{
				relName = this.iefNotificationWorkspaceFilesAddedEvent;
			}
			for(int loopCount = 0; loopCount < workspaceUsers.size(); loopCount++){
				connectToPersonObject(ctx, isAttachedToId, (String)workspaceUsers.get(loopCount), relName);
			}
		}
		return null;
	}

	/**
	 * Reads id, name and member names for each workspace id in one call and keys the VOs by the id
	 * read back. On a MatrixException the stack trace is printed and the map gathered so far is
	 * returned.
	 */
	public HashMap getWorkspaceDetails(Context ctx, Set wsVerIdSet){
		
		HashMap hmProjectDetailsMap = new HashMap(wsVerIdSet.size());
		String[] workspaceIds = new String[wsVerIdSet.size()];
        wsVerIdSet.toArray(workspaceIds);
		BusinessObjectWithSelect busObj = null;
		BusinessObjectWithSelectList objectWithSelectList = null;
		IEFNotificationWorkspaceVO wsNotifyVo = null;
		StringList selectableList = getSelectListForWorkspace();
		
		try{
			objectWithSelectList = BusinessObject.getSelectBusinessObjectData(ctx, workspaceIds, selectableList);
			
			for(int i = 0 ; i < objectWithSelectList.size() ; i++){
				busObj = (BusinessObjectWithSelect) objectWithSelectList.elementAt(i);

				wsNotifyVo = new IEFNotificationWorkspaceVO();
				wsNotifyVo.setWorkspaceId(busObj.getSelectData("id"));
				wsNotifyVo.setWorkspaceName(busObj.getSelectData("name"));
				wsNotifyVo.setWorkspaceUsers(busObj.getSelectDataList(SELECT_EXPRESSION_WORKSPACEMEMBERS));

				hmProjectDetailsMap.put(wsNotifyVo.getWorkspaceId(), wsNotifyVo);
			}

		}catch(MatrixException me){
			me.printStackTrace();
		}

		return hmProjectDetailsMap;
	}
	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.notification.IEFNotificationEventHdlr#getNotificationDetails(matrix.db.Context, java.util.List)
	 */
	public HashMap getNotificationDetails(Context ctx, List objectList){
       
		// Builds one IEFNotificationVO per document from a single select using getSelectsList.
		// Owner name and email come from that select, while the owner's person id takes a separate
		// PersonUtil lookup for each document.
		HashMap hmObjectCollection = new HashMap(objectList.size());
        String[] objectIds = new String[objectList.size()];
        objectList.toArray(objectIds);
		BusinessObjectWithSelect busObj = null;
		BusinessObjectWithSelectList objectWithSelectList = null;
		String sOwnerName = "";
		
		IEFNotificationVO eachNotifyVO = null;
		StringList selectableList = getSelectsList();
		
		try{
			objectWithSelectList = BusinessObject.getSelectBusinessObjectData(ctx, objectIds, selectableList);
			
			for(int i = 0 ; i < objectWithSelectList.size() ; i++){
				
				busObj = (BusinessObjectWithSelect) objectWithSelectList.elementAt(i);
	
				eachNotifyVO = new IEFNotificationVO();
				eachNotifyVO.setDocumentId(busObj.getSelectData("id"));
				eachNotifyVO.setDocumentName(busObj.getSelectData("name"));
				// getMappedFileFromMajor receives the whole select result, which includes the file
				// names and formats of the object and of its Active Version target.
				eachNotifyVO.setDocumentFileName(getMappedFileFromMajor(ctx, busObj));
				eachNotifyVO.setDocumentVersion(busObj.getSelectData("revision"));
				sOwnerName= busObj.getSelectData("owner");
				eachNotifyVO.setDocumentOwner(sOwnerName);
				eachNotifyVO.setDocumentOwnerId(PersonUtil.getPersonObjectID(ctx, sOwnerName));
				eachNotifyVO.setDocumentOwnerEmail(busObj.getSelectData("owner.email"));

				hmObjectCollection.put(eachNotifyVO.getDocumentId(), eachNotifyVO);
			}

		}catch(MatrixException me){
			me.printStackTrace();
		}
		return hmObjectCollection;
	}
	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.notification.IEFNotificationEventHdlr#getSelectsList()
	 */
	public StringList getSelectsList(){
		
		StringList selectableList = new StringList();
		selectableList.add("id");
		selectableList.add("name");
		selectableList.add("attribute[CAD Type]");
		selectableList.add("attribute[Source]");
		selectableList.add("format.file.name");
		selectableList.add("format.file.format");
		selectableList.add("from[Active Version].to.format.file.name");
		selectableList.add("from[Active Version].to.format.file.format");
		selectableList.add("revision");
		selectableList.add("owner");
		selectableList.add("owner.id");
		selectableList.add("owner.email");
		return selectableList;
	}
    
    public StringList getSelectListForWorkspace(){

		StringList returnList = new StringList();
		returnList.add("id");
		returnList.add("name");
		returnList.add(SELECT_EXPRESSION_WORKSPACEMEMBERS);
		
		return returnList;
	}

	/**
	 * @param objectList
	 * @return
	 */
	public HashMap preprocessObjectIds(List objectList) {
		
		HashMap hmObjectIds = new HashMap();
		StringTokenizer  stPipe = null;
		String strObject = "";
		String strWorkspaceId = "";
		ArrayList arrObjectIds = null;
		String strBusObjectId = "";
		for(int i = 0 ; i < objectList.size() ; i++){
			strObject = (String) objectList.get(i);
			// StringTokenizer skips empty tokens, so a|b and a||b both give two tokens. An entry
			// with fewer or more than two tokens is dropped without notice.
			stPipe =  new StringTokenizer(strObject,"|");
			if (stPipe.countTokens() == 2){
			
				// The first token is only a grouping key; replaceFolderIdsWithWSIds later reads it
				// as a folder id.
				strWorkspaceId = stPipe.nextToken();
				strBusObjectId = stPipe.nextToken();
				if (!hmObjectIds.containsKey(strWorkspaceId)){
					arrObjectIds = new ArrayList();
					arrObjectIds.add(strBusObjectId);
					hmObjectIds.put(strWorkspaceId, arrObjectIds);
				}
				else{
					arrObjectIds = (ArrayList)hmObjectIds.get(strWorkspaceId);
					arrObjectIds.add(strBusObjectId);
					hmObjectIds.put(strWorkspaceId, arrObjectIds);
				}
			}
		}		
		return hmObjectIds;
	}

	/**
	 * @param ctx
	 * @param busObjectIdsList
	 * @param hmObjectDetailsMap
	 * @param wsNotifyVo
	 * @return
	 * @throws Exception
	 */
	private String getXMLMessage(Context ctx, ArrayList busObjectIdsList,
									HashMap hmObjectDetailsMap,
									IEFNotificationWorkspaceVO wsNotifyVo) throws Exception {
		
		IEFXmlNodeImpl node;
		IEFXmlNodeImpl objectNode;
		IEFNotificationVO currNotifyVO;
		IEFXmlNodeImpl currObjectAttributeNode;
		IEFXmlNodeImpl nodeRoot = null;	
		
		String strBusObjectId = "";
		if (busObjectIdsList!= null && busObjectIdsList.size() > 0){
		 	
			//Create IEFXmlNodeImpl tree and generate xml
		    final int intPriority = 1;
		 
		    nodeRoot =  new IEFXmlNodeImpl(intPriority);
	        nodeRoot.setName("PDS_Notification");
	       
	        java.util.Hashtable hTableRoot = new Hashtable();
	        // Type is the handler's eventType, the same value that chooses the relationship for
	        // the record.
	        hTableRoot.put("Type", this.eventType);
	        hTableRoot.put("Timestamp", timeStamp);
	        nodeRoot.setAttributes(hTableRoot);
	        
	        // get Uploadedby information 
	        node = getActionByNode(ctx, "UploadedBy");
   			nodeRoot.addNode(node);
   			
	        node = new IEFXmlNodeImpl(intPriority);
	        node.setName("Workspace");
	        nodeRoot.addNode(node);
	        
	        IEFXmlNodeImpl nodeObjectName = new IEFXmlNodeImpl(intPriority);
		    nodeObjectName.setName("Name");
		    nodeObjectName.setContent(wsNotifyVo.getWorkspaceName());	        

		    node.addNode(nodeObjectName);
		    
		    IEFXmlNodeImpl nodeId = new IEFXmlNodeImpl(intPriority);
	        nodeId.setName("WorkspaceId");
	        nodeId.setContent(wsNotifyVo.getWorkspaceId());
	        node.addNode(nodeId);
	        
	        IEFXmlNodeImpl nodeObjects = new IEFXmlNodeImpl(intPriority);
	        nodeObjects.setName("Documents");
	        node.addNode(nodeObjects);
	        
	        // Documents are written in the order of busObjectIdsList. Each becomes a Document node
	        // with DocumentId, DocumentName, Filename, Version and an Owner node holding Name,
	        // UserId and Email.
	        for ( Iterator i = busObjectIdsList.iterator() ; i.hasNext() ; ){
	            
	            strBusObjectId = (String) i.next();
	     		// Each id in the list is expected to have an entry in hmObjectDetailsMap, which
	     		// execute builds from the same ids.
	     		currNotifyVO = (IEFNotificationVO) hmObjectDetailsMap.get(strBusObjectId);
                
                objectNode = new IEFXmlNodeImpl(intPriority);
                objectNode.setName("Document");	            
                
                currObjectAttributeNode = new IEFXmlNodeImpl(intPriority);
	            currObjectAttributeNode.setName("DocumentId");
	            currObjectAttributeNode.setContent(currNotifyVO.getDocumentId());
	            objectNode.addNode(currObjectAttributeNode);
	            
	            currObjectAttributeNode = new IEFXmlNodeImpl(intPriority);
	            currObjectAttributeNode.setName("DocumentName");
	            currObjectAttributeNode.setContent(currNotifyVO.getDocumentName());
	            objectNode.addNode(currObjectAttributeNode);

	            currObjectAttributeNode = new IEFXmlNodeImpl(intPriority);
	            currObjectAttributeNode.setName("Filename");
	            currObjectAttributeNode.setContent(currNotifyVO.getDocumentFileName());
	            objectNode.addNode(currObjectAttributeNode);
	            
	            currObjectAttributeNode = new IEFXmlNodeImpl(intPriority);
	            currObjectAttributeNode.setName("Version");
	            currObjectAttributeNode.setContent(currNotifyVO.getDocumentVersion());
	            objectNode.addNode(currObjectAttributeNode);

	         // get Owner information for each object
	            currObjectAttributeNode = new IEFXmlNodeImpl(intPriority);
		        currObjectAttributeNode.setName("Owner");
		        objectNode.addNode(currObjectAttributeNode);
		        
		        IEFXmlNodeImpl objPerson =  new IEFXmlNodeImpl(intPriority);
		        objPerson.setName("Name");
		        objPerson.setContent(currNotifyVO.getDocumentOwner()); 
		        currObjectAttributeNode.addNode(objPerson);

		        objPerson =  new IEFXmlNodeImpl(intPriority);
		        objPerson.setName("UserId");
		        objPerson.setContent(currNotifyVO.getDocumentOwnerId()); 
		        currObjectAttributeNode.addNode(objPerson);

		        objPerson =  new IEFXmlNodeImpl(intPriority);
		        objPerson.setName("Email");
		        objPerson.setContent(currNotifyVO.getDocumentOwnerEmail()); 
		        currObjectAttributeNode.addNode(objPerson);		        
		        
	            nodeObjects.addNode(objectNode);	            
	            
	        }                
	    }
		return nodeRoot.getXmlString();
	}
	
}
