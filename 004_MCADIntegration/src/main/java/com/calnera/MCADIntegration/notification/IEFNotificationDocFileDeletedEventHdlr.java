/*
 * Sends file-deleted notifications for documents. execute keeps only ids whose type appears in
 * some integration's bus type mapping. getNotificationDetails reads each remaining object into a
 * value object keyed by id, and createNotificationRecords turns each one into an XML record linked
 * to every distinct workspace member. One bulk query uses the selects from getSelectsList.
 * getXMLMessage both builds the XML and adds the document id to the set passed on with the record,
 * so it must run before the record is created.
 */
package com.calnera.MCADIntegration.notification;

import com.calnera.MCADIntegration.server.beans.IEFSimpleConfigObject;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFNotificationDocFileDeletedEventHdlr extends IEFNotificationEventHdlr
{
    /**
     * Written as the Type attribute of every message this handler builds.
     */
    private final String EVENTTYPE = "Document_FileDeleted";
    
    //Document_FileDeleted
    public IEFNotificationDocFileDeletedEventHdlr(Context context,String timestamp) throws MCADException
    {
	super(context, timestamp);
    }
    
    @Override
    public Object execute(Context context, List docIds) throws Exception
    {
	List majorIds = null;
	
	// Loaded before the list checks, so the configuration is read even when docIds is empty.
	ArrayList allMajorTypes = getMajorTypes(context);
	
	if (docIds != null && docIds.size() > 0)
	{
	    BusinessObject obj = null;
	    String objType, id;
	    
	    majorIds = new ArrayList();
	    
	    for (int i = 0; i < docIds.size(); i++)
	    {
		id = (String) docIds.get(i);
		// Each id is opened one at a time just to read its type name.
		obj = new BusinessObject(id);
		obj.open(context);
		objType = obj.getTypeName();
		
		// only major objects generate a file deleted event
		if (allMajorTypes.contains(objType))
		    majorIds.add(id);
	    }
	}
	
	//execute workflow only if payload is not empty
	if (majorIds != null && majorIds.size() > 0)
	{
	    // Version objects are dropped inside getNotificationDetails, so this map can hold fewer
	    // entries than majorIds, or none at all.
	    HashMap payload = getNotificationDetails(context, majorIds);
	    
	    // The two extra maps are passed as null; this handler's createNotificationRecords does not
	    // read them.
	    createNotificationRecords(context, payload, null, null);
	}
	
	return "success";
    }
    
    private ArrayList getMajorTypes(Context context) throws Exception
    {
	ArrayList majorTypes = new ArrayList(); 
	
	// Reads the LCO attribute that maps integration names, split with "\n" and "|" as the
	// separators passed in. Only its keys, the integration names, are used below.
	String attrIntegMapping = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-IntegrationToGCOMapping");
	Hashtable hashIntegToGCO = IEFSimpleConfigObject.getSimpleLCO(context).getAttributeAsHashtable(attrIntegMapping, "\n", "|");
	
	String attribBusTypeMapping = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-BusTypeMapping");
	Hashtable hashTypeMapping = null;
	Enumeration en = null;
	String integrationName;
	
	for (en = hashIntegToGCO.keys(); en.hasMoreElements(); )
	{
	    integrationName = (String) en.nextElement();
	    
	    // Each integration's GCO bus type mapping adds its values, the types treated as major. The
	    // list may hold duplicates across integrations, which the contains check in execute
	    // tolerates.
	    hashTypeMapping = IEFSimpleConfigObject.getSimpleGCO(context, integrationName).getAttributeAsHashtable(attribBusTypeMapping, "\n", "|"); 
	    
	    majorTypes.addAll(hashTypeMapping.values());
	}
	
	return majorTypes;
    }
    
    @Override
    public Object createNotificationRecords(Context context, HashMap payload, HashMap subSet1, HashMap subSet2) throws Exception
    {
	Set objectIds = payload.keySet();
	
	// Shared by every record in this call, because getXMLMessage adds each document id before its
	// record is made. Taking documents A then B, the first record gets a set holding A and the
	// second a set holding A and B.
	HashSet serialNosSet = new HashSet();
	
	IEFNotificationVO notiVO = null;
	
	for (Iterator itr = objectIds.iterator(); itr.hasNext();)
	{
	    String objectId = (String) itr.next();
	    
	    notiVO = (IEFNotificationVO) payload.get(objectId);
	    
	    String xmlMessage = getXMLMessage(context, notiVO, serialNosSet);
	    String refObjectId = createRecordObject(context, xmlMessage, serialNosSet);
	    
	    StringList userNames = notiVO.getWorkspaceUserName();
	    
	    //avoid duplicate collaborators
	    HashSet  hashSet = userNames != null ? new HashSet(userNames) : new HashSet();
	    
	    // Null user names give an empty set and no links; each distinct member gets exactly one
	    // link to this record.
	    for (Iterator it = hashSet.iterator(); it.hasNext(); )
	    {
			connectToPersonObject(context, refObjectId, (String) it.next(), iefNotificationDocumentFileDeletedRel);
	    }
	}
	
	return null;
    }
    
    @Override
    public HashMap getNotificationDetails(Context context, List fileIds)
    {
	//map: key=document id, val=IEFNotificationVO
	HashMap map = new HashMap(fileIds.size());
	
	String[] ids = new String[fileIds.size()];
	fileIds.toArray(ids);
	
	BusinessObjectWithSelectList busSelectList = null;
	
	StringList objectSelects = getSelectsList();
	
	try
	{
	    busSelectList = BusinessObject.getSelectBusinessObjectData(context, ids, objectSelects);
	    BusinessObjectWithSelect objSelect = null;
	    
	    for (int i = 0; i < busSelectList.size(); i++)
	    {
		objSelect = (BusinessObjectWithSelect) busSelectList.elementAt(i);
		
		// Objects whose Is Version Object attribute is "True", in any letter case, are skipped, so
		// only non-version objects produce notifications.
		if (!"True".equalsIgnoreCase(objSelect.getSelectData("attribute[Is Version Object]")))
		{
		    IEFNotificationVO notiVO = new IEFNotificationVO();
		    notiVO.setDocumentId(objSelect.getSelectData("id"));
		    notiVO.setDocumentName(objSelect.getSelectData("name"));
		    notiVO.setDocumentFileName(getMappedFileFromMajor(context, objSelect));
		    
		    //Owner
		    String ownName = null;
		    notiVO.setDocumentOwner(ownName = objSelect.getSelectData("owner"));
		    notiVO.setDocumentOwnerId(PersonUtil.getPersonObjectID(context, ownName));
		    notiVO.setDocumentOwnerEmail(objSelect.getSelectData("owner.email"));
		    
		    notiVO.setDocumentWorkspaceId(objSelect.getSelectDataList("to[Vaulted Objects].from.to[Data Vaults].from.id"));
		    notiVO.setDocumentWorkspaceName(objSelect.getSelectDataList("to[Vaulted Objects].from.to[Data Vaults].from.name"));
		    notiVO.setWorkspaceUserName(objSelect.getSelectDataList("to[Vaulted Objects].from.to[Data Vaults].from.from[Project Members].to.to[Project Membership].from.name"));
		    
		    //no workspace found directly, fall back to the workspaces reached through VersionOf
		    if (notiVO.getDocumentWorkspaceId() == null && notiVO.getDocumentWorkspaceName() == null &&notiVO.getWorkspaceUserName() == null)
		    {
				// The fallback applies only when all three workspace lists are null; if any one
				// was found, none of them are read again.
				notiVO.setDocumentWorkspaceId(objSelect.getSelectDataList("from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.id"));
				notiVO.setDocumentWorkspaceName(objSelect.getSelectDataList("from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.name"));
				notiVO.setWorkspaceUserName(objSelect.getSelectDataList("from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.from[Project Members].to.to[Project Membership].from.name"));
		    }
		    
		    // Keyed by document id, so a repeated input id yields a single entry.
		    map.put(notiVO.getDocumentId(), notiVO);
		}
	    }
	}
	catch(MatrixException e1)
	{
	    // A failed query is only printed, and the method returns whatever entries were added
	    // before the failure, possibly none, in which case execute creates no records.
	    e1.printStackTrace();
	}
	
	return map;
    }

    @Override
    public StringList getSelectsList()
    {
	// All select expressions are fetched in one call; the keys read in getNotificationDetails,
	// including the VersionOf fallback paths, are all requested here.
	StringList objectSelects = new StringList();
	
	objectSelects.add("id");
	objectSelects.add("name");
	objectSelects.add("format.file.name");
	objectSelects.add("format.file.format");
	objectSelects.add("attribute[CAD Type]");
	objectSelects.add("attribute[Source]");
	objectSelects.add("from[Active Version].to.format.file.name");
	objectSelects.add("from[Active Version].to.format.file.format");
	objectSelects.add("owner");
	objectSelects.add("owner.id");
	objectSelects.add("owner.email");
	objectSelects.add("to[Vaulted Objects].from.to[Data Vaults].from.id");
	objectSelects.add("to[Vaulted Objects].from.to[Data Vaults].from.name");
	objectSelects.add("to[Vaulted Objects].from.to[Data Vaults].from.from[Project Members].to.to[Project Membership].from.name");
	objectSelects.add("attribute[Is Version Object]");
	objectSelects.add("from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.id");
	objectSelects.add("from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.name");
	objectSelects.add("from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.from[Project Members].to.to[Project Membership].from.name");
	
	return objectSelects;
    }
    
    /**
     * Produces a PDS_Notification element with Type and Timestamp attributes and a DeletedBy actor
     * node. It then holds Documents/Document with DocumentId, DocumentName, Filename, an Owner
     * holding Name, UserId and Email, and a Workspaces list.
     */
    public String getXMLMessage(Context context, IEFNotificationVO notiVO, HashSet serialNos) throws Exception
    {
	IEFXmlNodeImpl      pdsNotification         =       null;
	IEFXmlNodeImpl      pdmObjects              =       null;
	IEFXmlNodeImpl      doc                     =       null;
	IEFXmlNodeImpl      workspaces              =       null;
	
	pdsNotification = new IEFXmlNodeImpl(1);
	pdsNotification.setName("PDS_Notification");
	Hashtable pdsNotificationAttribs = new Hashtable();
	pdsNotificationAttribs.put("Type", EVENTTYPE);
	pdsNotificationAttribs.put("Timestamp", timeStamp);

	pdsNotification.setAttributes(pdsNotificationAttribs);
	pdsNotification.addNode(getActionByNode(context,"DeletedBy"));
	
	pdmObjects = new IEFXmlNodeImpl(1);
	pdmObjects.setName("Documents");
	pdsNotification.addNode(pdmObjects);
	
	doc = new IEFXmlNodeImpl(1);
	doc.setName("Document");
	pdmObjects.addNode(doc);
    
	IEFXmlNodeImpl	affectedNode	=	null;
	
	affectedNode = new IEFXmlNodeImpl(1);
	affectedNode.setName("DocumentId");
	String docId = notiVO.getDocumentId();
	affectedNode.setContent(docId);
	doc.addNode(affectedNode);
	
	// The caller relies on this side effect: the id joins the set that is later passed to
	// createRecordObject.
	serialNos.add(docId);
	
	affectedNode = new IEFXmlNodeImpl(1);
	affectedNode.setName("DocumentName");
	affectedNode.setContent(notiVO.getDocumentName());
	doc.addNode(affectedNode);
	
	affectedNode = new IEFXmlNodeImpl(1);
	affectedNode.setName("Filename");
	affectedNode.setContent(notiVO.getDocumentFileName());
	doc.addNode(affectedNode);
	
	affectedNode = new IEFXmlNodeImpl(1);
	affectedNode.setName("Owner");
	String userName = notiVO.getDocumentOwner();
	
	doc.addNode(affectedNode);
	IEFXmlNodeImpl affectedSubNode=null;
	affectedSubNode = new IEFXmlNodeImpl(1);
	affectedSubNode.setName("Name");
	affectedSubNode.setContent(userName);
	affectedNode.addNode(affectedSubNode);
	
	affectedSubNode = new IEFXmlNodeImpl(1);
	affectedSubNode.setName("UserId");
	affectedSubNode.setContent(notiVO.getDocumentOwnerId());
	affectedNode.addNode(affectedSubNode);
	
	affectedSubNode = new IEFXmlNodeImpl(1);
	affectedSubNode.setName("Email");
	affectedSubNode.setContent(notiVO.getDocumentOwnerEmail());
	affectedNode.addNode(affectedSubNode);
	
	//Workspace node
	workspaces = new IEFXmlNodeImpl(1);
	workspaces.setName("Workspaces");
	doc.addNode(workspaces);
	
	StringList workspaceId = notiVO.getDocumentWorkspaceId();
	StringList workspaceName = notiVO.getDocumentWorkspaceName();
	
	// Workspaces are paired by index, so the name list must have at least as many entries as the
	// id list. If either list is null, the Workspaces element stays empty.
	if(workspaceId != null && workspaceName != null)
	{
	    for (int i=0; i < workspaceId.size(); i++)
	    {
			affectedNode = new IEFXmlNodeImpl(1);
			affectedNode.setName("Workspace");
			workspaces.addNode(affectedNode);
		
			affectedSubNode = new IEFXmlNodeImpl(1);
			affectedSubNode.setName("Name");
			affectedSubNode.setContent((String)workspaceName.get(i));
			affectedNode.addNode(affectedSubNode);
			
			affectedSubNode = new IEFXmlNodeImpl(1);
			affectedSubNode.setName("WorkspaceId");
			affectedSubNode.setContent((String)workspaceId.get(i));
			affectedNode.addNode(affectedSubNode);
	    }
	}
	
	return pdsNotification.getXmlString();
    }
}
