/*
 * Turns deleted-workspace object ids into notification records, one per workspace, and links each
 * record to the member names read for that workspace. execute calls getNotificationDetails, which
 * reads id, name and member names for all ids in one getSelectBusinessObjectData call and keys the
 * results by workspace id. createNotificationRecords then handles each workspace in turn. It
 * builds the XML with getXMLMessage and passes it, with the attached-id set that getXMLMessage
 * fills, to createRecordObject. It then connects the returned id to each member through the
 * deleted-workspace relationship. Every select depends on the member path that the constructor
 * builds.
 */
package com.calnera.MCADIntegration.notification;

import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFNotificationWorkSpaceDeletedEventHdlr 
			extends IEFNotificationEventHdlr {

	/**
	 * Select path read on each workspace: out along the ProjectMembers relationship, then to the
	 * name on the from side of ProjectMembership. It can yield several names, and these become the
	 * users connected to the record.
	 */
	private String SELECT_EXPRESSION_WORKSPACEMEMBERS = null;	
	private String actualName_relProjectMembers = null;
	private String actualName_relProjectMembership = null;
	/**
	 * Constructor
	 * @param ctx
	 * @param type
	 * @throws MCADException
	 */
	public IEFNotificationWorkSpaceDeletedEventHdlr(Context ctx , String type)
										throws MCADException{
		super(ctx, type);
		// Both relationship names are looked up first, because SELECT_EXPRESSION_WORKSPACEMEMBERS
		// is built from them and must be assigned after both lookups.
		actualName_relProjectMembers = 
				MCADMxUtil.getActualNameForAEFData(ctx, "relationship_ProjectMembers");
		actualName_relProjectMembership = 
			MCADMxUtil.getActualNameForAEFData(ctx, "relationship_ProjectMembership");
	    SELECT_EXPRESSION_WORKSPACEMEMBERS = "from[" + actualName_relProjectMembers + "].to.to["+actualName_relProjectMembership+"].from.name";	    
	}

	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.notification.IEFNotificationEventHdlr#execute(matrix.db.Context, java.util.List)
	 */
	public Object execute(Context ctx, List objectList) 
								throws Exception{
		
		// Maps workspace id to IEFNotificationWorkspaceVO. getNotificationDetails only prints a
		// MatrixException, so if the bulk select fails this map is empty and no record is created.
		HashMap workspaceDetailsMap =  getNotificationDetails(ctx, objectList);
		HashMap notificationDetails = new HashMap();
		
		HashMap workspaceDetails = new HashMap();
		
		// createNotificationRecords reads only the first map here; the two new empty maps just
		// fill the remaining parameters of the overridden signature.
		createNotificationRecords(ctx, workspaceDetailsMap, notificationDetails, workspaceDetails);
		
		// The result is "success" even when no workspace produced a record.
		return "success";
	}

	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.notification.IEFNotificationEventHdlr#getNotificationDetails(matrix.db.Context, java.util.List)
	 */
	public HashMap getNotificationDetails(Context ctx, List objectList){
       
		HashMap hmWsCollection = new HashMap(objectList.size());
		String[] objectIds = new String[objectList.size()];
        objectList.toArray(objectIds);
		BusinessObjectWithSelect busObj = null;
		BusinessObjectWithSelectList objectWithSelectList = null;
		IEFNotificationWorkspaceVO wsNotifyVo = null;
		StringList selectableList = getSelectsList();
		
		try{
			// One database call reads the selects for all ids; the loop follows the returned list,
			// not objectList.
			objectWithSelectList = BusinessObject.getSelectBusinessObjectData(ctx, objectIds, selectableList);
			
			for(int i = 0 ; i < objectWithSelectList.size() ; i++){
				
				busObj = (BusinessObjectWithSelect) objectWithSelectList.elementAt(i);

				wsNotifyVo = new IEFNotificationWorkspaceVO();
				wsNotifyVo.setWorkspaceId(busObj.getSelectData("id"));
				wsNotifyVo.setWorkspaceName(busObj.getSelectData("name"));
				// getSelectDataList returns every member name the path reaches, so a workspace
				// with several members stores several names; createNotificationRecords checks for
				// null before looping over them.
				wsNotifyVo.setWorkspaceUsers(busObj.getSelectDataList(SELECT_EXPRESSION_WORKSPACEMEMBERS));

				// Keyed by the id read back from the object; createNotificationRecords and
				// getXMLMessage both look the VO up by this key.
				hmWsCollection.put(wsNotifyVo.getWorkspaceId(), wsNotifyVo);
			}

		}catch(MatrixException me){
			me.printStackTrace();
		}
		return hmWsCollection;
	}

	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.notification.IEFNotificationEventHdlr#createNotificationRecords(matrix.db.Context, java.util.HashMap, java.util.HashMap, java.util.HashMap)
	 */
	public Object createNotificationRecords(Context ctx, 
											HashMap workspaceDetailsMap,									    
											HashMap notificationDetails,
											HashMap workspaceDetails) 
											throws Exception{

		String strXmlContent = null;
		String isAttachedToId = null;

		for(Iterator i =  workspaceDetailsMap.keySet().iterator() ; i.hasNext();){ 
			
			String workspaceId =  (String) i.next();					
			IEFNotificationWorkspaceVO currWSVO = (IEFNotificationWorkspaceVO) workspaceDetailsMap.get(workspaceId);
			// A new set is made per workspace. getXMLMessage adds the workspace id to it and
			// createRecordObject receives it, so the XML has to be built before the record is
			// created.
			HashSet setAttachedIds = new HashSet();
			strXmlContent =  getXMLMessage(ctx, workspaceId, workspaceDetailsMap, setAttachedIds);		
			
			// create new record CAD Integration Event(xml) (this is the notification event)
			/** connect this to person
			 * for Workspace Deleted type
			 * */
			isAttachedToId = createRecordObject(ctx, strXmlContent, setAttachedIds);
			StringList workspaceUsers = currWSVO.getWorkspaceUsers();	
			// Every member of a deleted workspace is connected through the same relationship name,
			// iefNotificationWorkspaceDeletedRel.
			String relName = this.iefNotificationWorkspaceDeletedRel;
			// A workspace without a member list still gets a record, but no person is connected to
			// it.
			if (workspaceUsers != null) {
				// associate the Notification object with the user
				for(int loopCount = 0; loopCount < workspaceUsers.size(); loopCount++){
					connectToPersonObject(ctx, isAttachedToId, (String)workspaceUsers.get(loopCount), relName);
				}
			}			

		}	

		return "success";
	}

	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.notification.IEFNotificationEventHdlr#getSelectsList()
	 */
	public StringList getSelectsList(){
		
		StringList selectableList = new StringList();
		selectableList.add("id");
		selectableList.add("name");
		selectableList.add("attribute[CAD Type]");
		selectableList.add(SELECT_EXPRESSION_WORKSPACEMEMBERS);
		return selectableList;
	}

	/**
	 * Builds a PDS_Notification root carrying Type Workspace_WorkspaceDeleted and the handler's
	 * timeStamp, a DeletedBy child from getActionByNode, and a Workspace child holding Name and
	 * WorkspaceId. As a side effect it adds workspaceId to setAttachedIds.
	 */
	public String getXMLMessage(Context ctx, 
								String workspaceId,
								HashMap workspaceDetails,
								HashSet setAttachedIds) 
								throws Exception{
		
		final int intPriority = 1;
		String strWorkspaceName =	null;
		IEFXmlNodeImpl actionBy =null;
		
		IEFXmlNodeImpl nodeRoot = new IEFXmlNodeImpl(intPriority);
		nodeRoot.setName("PDS_Notification");
		Hashtable ht = new Hashtable();
		ht.put("Type", "Workspace_WorkspaceDeleted");
		ht.put("Timestamp", timeStamp);
		nodeRoot.setAttributes(ht);
		
		actionBy = getActionByNode(ctx, "DeletedBy");
		nodeRoot.addNode(actionBy);	
		// Create Workspace node
		IEFXmlNodeImpl nodeWorkspace = new IEFXmlNodeImpl(intPriority);		
		nodeWorkspace.setName("Workspace");
		nodeRoot.addNode(nodeWorkspace);
		// get associated vo for Workspace id 
		IEFNotificationWorkspaceVO workspaceVO =  (IEFNotificationWorkspaceVO) workspaceDetails.get(workspaceId);
		strWorkspaceName = workspaceVO.getWorkspaceName();
		//Name
		IEFXmlNodeImpl nodeName = new IEFXmlNodeImpl(intPriority);
		nodeName.setName("Name");
		nodeName.setContent(strWorkspaceName);
		nodeWorkspace.addNode(nodeName);
		// WorkspaceId
		IEFXmlNodeImpl nodeWorkspaceId = new IEFXmlNodeImpl(intPriority);
		nodeWorkspaceId.setName("WorkspaceId");
		nodeWorkspaceId.setContent(workspaceId);
		nodeWorkspace.addNode(nodeWorkspaceId);
		// String getXMLMessage as out put
		String strXMLMessage = nodeRoot.getXmlString();
		// Id of the object to which the object resides
		setAttachedIds.add(workspaceId);

		return strXMLMessage;
	}	
}
