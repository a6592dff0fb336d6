/*
 * Carries out team-workspace requests sent by an integration client as XML. handleAction reads the
 * request's action attribute and passes it to one handler. The handlers create workspace and
 * folder trees, add, move or disconnect documents, grant or withdraw member access, and resolve
 * names, ids and backslash paths to object ids. Write handlers open a transaction through
 * MCADMxUtil, commit on success, and in their catch block abort before handing the failure to
 * MCADServerException with a resource-bundle message; lookup handlers use a read-only transaction
 * instead. Document handlers first run preprocessCADObjectNodes, which rewrites every cadobject
 * node's busid to a resolved object id. Creation results build up in the shared xmlReturnNode
 * field through recursive calls.
 */
package com.calnera.MCADIntegration.server.beans;

import com.dassault_systemes.enovia.workspace.modeler.Workspace;
import com.dassault_systemes.enovia.workspace.modeler.WorkspaceVault;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADNameValidationUtil;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * One instance serves one session and integration: the constructor builds every helper once, and
 * each handler reuses them with the Context passed on the call.
 */
public class IEFTeamWorkspaceActionsHelper
{
	private MCADIntegrationSessionData integSessionData = null;
	private MCADServerLogger logger = null;   
	private MCADFolderUtil folderUtil = null;
	private DSCUIUtil uiUtil = null;
	private MCADMxUtil util = null;
	private MCADServerGeneralUtil serverGeneralUtil = null;
	private MCADObjectsIdentificationUtil objectIdentificationUtil = null;
	private String integrationName = null;
	/**
	 * Read for the integration named at construction; supplies the mapped types and the name rules
	 * used by creation and bulk disconnection.
	 */
	private MCADGlobalConfigObject globalConfigObject = null;
	/**
	 * Session-wide settings; every debug log in this class is written only when this object is
	 * non-null, its debug switch is on and a logger is set.
	 */
	private MCADLocalConfigObject localConfigObject = null;	
	/**
	 * Result list for the create action; createWorkspaceAndFoldersHierarchy replaces it at the
	 * start of each call and every recursive createWorkspacesAndFolder call appends to it, so the
	 * two must run on the same instance.
	 */
	private IEFXmlNode xmlReturnNode	= null;

	/**
	 * Wrapped around folder paths in getItemInfoFromlid, so a path "Proj/Design" is returned as
	 * "/Proj/Design/".
	 */
	private static String FORWARD_SLASH			= "/";

	/**
	 * Logger, resource bundle, global cache and both config objects all come from the session
	 * data, so that session must be fully set up before this helper is built; the global config
	 * lookup needs the integration name and the context.
	 */
	public IEFTeamWorkspaceActionsHelper(Context context,MCADIntegrationSessionData sessionData,String intergationName) throws MCADException
	{
		integSessionData = sessionData;
		logger = integSessionData.getLogger();
		folderUtil = new MCADFolderUtil(context,integSessionData.getResourceBundle(),integSessionData.getGlobalCache());
		uiUtil = new DSCUIUtil(context,integSessionData,intergationName);
		util = new MCADMxUtil(context,integSessionData.getResourceBundle(),integSessionData.getGlobalCache());
		serverGeneralUtil = new MCADServerGeneralUtil(context,integSessionData,intergationName);
		objectIdentificationUtil = new MCADObjectsIdentificationUtil(context,integSessionData);
		integrationName = intergationName;
		globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, context);
		localConfigObject = integSessionData.getLocalConfigObject();
	}

	/**
	 * Returns the XML built by the chosen handler, which is a fresh node for most actions;
	 * getItemInfoFromlid returns the objectlist node of the request itself, filled in.
	 */
	public IEFXmlNode handleAction(Context context,IEFXmlNode inputXmlNode) throws Exception
	{
		if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		{
			logger.logDebug("[IEFTeamWorkspaceActionsHelper:handleAction]Input XML : " + inputXmlNode.getXmlString());
		}
		IEFXmlNode returnXML = null;
				
		String command = inputXmlNode.getAttribute("action");
		
		if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
    	{
    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:handleAction] action name : " + command);
    	}
		// Action names are compared exactly, case included, so "getItemInfoFromlid" must arrive in
		// that mixed case; a value that matches no branch leaves returnXML null.
		if(command.equals("create")){
			returnXML = createWorkspaceAndFoldersHierarchy(context, inputXmlNode);
		}else if(command.equals("adddocuments")){
			returnXML = addDocumentsToWorkspaceFolders(context, inputXmlNode);
		}else if(command.equals("disconnectdocuments")){
			returnXML = disconnectDocumentsFromWorkspaceFolder(context, inputXmlNode);
		}else if(command.equals("getworkspaceinfo")){
			returnXML = getWorkspaceOrFolderInfo(context,inputXmlNode);			
		}else if(command.equals("deletecontainer")){
			returnXML = removeWorkspaceOrFolder(context,inputXmlNode);
		}else if(command.equals("disconnectalldocuments")){
			returnXML = disconnectAllDocumentsFromWorkspaceFolder(context, inputXmlNode);
		}else if(command.equals("movedocuments")){
			returnXML = copyOrMoveDocumentsToFolder(context, inputXmlNode);
		}else if(command.equals("addusers")){
			returnXML = addOrModifyWorkspaceUser(context, inputXmlNode);
		}else if(command.equals("removeusers")){
			returnXML = removeUsersFromWorkspace(context, inputXmlNode);
		}else if(command.equals("getpathids")){
			if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	    	{
	    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:handleAction] Starting getParsePathIDs for inputObject = " + inputXmlNode);
	    	}
			returnXML = getParsePathIDs(context, inputXmlNode);
			if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	    	{
	    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:handleAction] Done getParsePathIDs for inputObject = " + inputXmlNode);
	    	}
		}else if(command.equals("getItemInfoFromlid")){
			returnXML = getItemInfoFromlid(context, inputXmlNode);
		}
		if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
    	{
    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:handleAction] DONE action... returnXML = " + "\n ============== Start printing XML ==============\n " + returnXML.getXmlString() + " \n============== Done printing XML ==============\n ");  
    	}
		return returnXML;
	}

	/**
	 * Resolves each object under objectlist to a bus id and adds an attribute/value pair of child
	 * nodes: a folder path for workspaces and folders, or a file name for documents taken from the
	 * Title attribute. An object that cannot be identified is marked with an error code and a
	 * reason instead. Nodes are changed in place and the same objectlist node is returned.
	 */
	private IEFXmlNode getItemInfoFromlid(Context context, IEFXmlNode inputXmlNode) throws MCADServerException {

		// Get objectlist node from input XML
		IEFXmlNode objectlistNode = MCADXMLUtils.getChildNodeWithName(inputXmlNode, "objectlist");		

		try
		{					
			// Get enumeration of object children from input XML
			Enumeration itemElements = objectlistNode.elements();
			// This local utility hides the field of the same name for the rest of the method; both
			// are built from the same context and session data.
			MCADObjectsIdentificationUtil objectIdentificationUtil = new MCADObjectsIdentificationUtil(context,integSessionData);
			// Iterate through each object node getting information
			while(itemElements.hasMoreElements())
			{
				IEFXmlNode nextObjectNode = (IEFXmlNode)itemElements.nextElement();				
				Hashtable cadObj = new Hashtable();
				if(nextObjectNode != null){
					// Each object is looked up alone: the table holds one entry under key "0", and
					// the result table is read back under the same key to get that object's id.
					String inputKey = "0";
					cadObj.put(inputKey, nextObjectNode);				
					Hashtable itemInfoTable = objectIdentificationUtil.getBusIdFromXmlPacket(context, cadObj, integrationName, null, null, null, false, true);
					// No id was found: the node gets an error code, loses its children so only the
					// reason node remains, and the loop moves on, so one unknown object does not
					// stop the rest.
					if(itemInfoTable.isEmpty())
					{
						nextObjectNode.setAttributeValue("errorcode", "IEF0002110308");
						nextObjectNode.deleteChildren();
						IEFXmlNodeImpl reasonNode= new IEFXmlNodeImpl(1);
						reasonNode.setName("reason");
						reasonNode.setContent(integSessionData.getResourceBundle().getString("mcadIntegration.Server.Message.IEF0002110308"));
						nextObjectNode.addNode(reasonNode);
						continue;
					}
					String workspaceId = (String)itemInfoTable.get(inputKey);
					IEFXmlNodeImpl attributeNode= new IEFXmlNodeImpl(1);
					attributeNode.setName("attribute");

					IEFXmlNodeImpl valueNode= new IEFXmlNodeImpl(1);
					valueNode.setName("value");

					DomainObject familyDO = new DomainObject(workspaceId);					
					// isKindOf also accepts subtypes of Workspace and Workspace Vault, so derived
					// container types take the folder-path branch.
					if (familyDO.isKindOf(context, DomainConstants.TYPE_WORKSPACE) || familyDO.isKindOf(context, DomainConstants.TYPE_WORKSPACE_VAULT)) {
						//Its a Folder or Workspace, so get path and add node.
						attributeNode.setContent("folderpath");
						String strFolderPath = folderUtil.getWorkspaceFolderPath(context, workspaceId);
						// An empty or null path leaves the value node without content; it is still
						// appended below.
						if(strFolderPath!=null && !strFolderPath.equals(""))
							valueNode.setContent(FORWARD_SLASH + strFolderPath + FORWARD_SLASH);
					}
					else{
						// A document, so get its title as the file name.
						attributeNode.setContent("filename");
						
						String strFileName = "";
						// Asks in one query whether the object has a file, its type, and its
						// Title; only the hasfile flag and the Title are read from the answer.
						StringList selectableList = new StringList();
						String strFormats="format.hasfile";
						String strType = "type";
						selectableList.add(strFormats);
						selectableList.add(strType);
						selectableList.add("attribute["+DomainObject.ATTRIBUTE_TITLE+"]");
						String[] objectIds = new String[1];
						objectIds[0] = workspaceId;
						BusinessObject  minorObj =null;
						BusinessObjectWithSelectList boWithSelectList= BusinessObject.getSelectBusinessObjectData(context,objectIds,selectableList);
						BusinessObjectWithSelect bows = (BusinessObjectWithSelect) boWithSelectList.getElement(0);
						String format = bows.getSelectData(strFormats);
						String doctype = bows.getSelectData(strType);
						// A major object that holds a file gives its own Title; anything else is
						// answered from a minor object.
						if( util.isMajorObject(context, workspaceId) && format.equalsIgnoreCase("TRUE")) 
						{
							strFileName = bows.getSelectData("attribute["+DomainObject.ATTRIBUTE_TITLE+"]");
							
						}
						else 
						{
							// A major without a file is swapped for its active minor, while a
							// minor object is used as it stands.
							if(util.isMajorObject(context, workspaceId))
							{							
								minorObj=util.getActiveMinor(context, bows);
							}
							else
							{
								minorObj = bows; //Itself is a minor.								
							}
							objectIds = new String[1];
							objectIds[0] = minorObj.getObjectId();  
							selectableList = new StringList();							
							selectableList.add("format.file.name");
							selectableList.add("format.file.format");
							selectableList.add("attribute["+DomainObject.ATTRIBUTE_TITLE+"]");
							// A second query reads the Title of the chosen minor; the file name
							// and format selectables are fetched along with it but only the Title
							// becomes the file name.
							BusinessObjectWithSelectList bowList = BusinessObject.getSelectBusinessObjectData(context,objectIds,selectableList);
							BusinessObjectWithSelect bowSelect = (BusinessObjectWithSelect) bowList.getElement(0);
							strFileName = bowSelect.getSelectData("attribute["+DomainObject.ATTRIBUTE_TITLE+"]");

						}
						if(strFileName != null && !strFileName.equals(""))
						{
							valueNode.setContent(strFileName);
						}						
					}

					// An existing busid attribute is kept; the resolved id is only added when the
					// request did not carry one.
					if((nextObjectNode.getAttribute("busid")== null) && workspaceId != null)
					{
						nextObjectNode.setAttributeValue("busid",workspaceId);
					}
					
					// Both nodes are always appended, so a caller can expect an attribute/value
					// pair on every object that was identified, possibly with an empty value.
					nextObjectNode.addNode(attributeNode);
					nextObjectNode.addNode(valueNode);

				}
			}
		} catch (Exception excep)
		{
			// Any failure during the loop is passed to createException with its message and cause;
			// nodes processed before the failure keep their changes.
			MCADServerException.createException(excep.getMessage(),excep);
		}
		return objectlistNode;
	}

	/**
	 * Deletes one workspace or folder, chosen by the busid of the first workspace element under
	 * workspacelist, inside its own transaction.
	 */
	private IEFXmlNode removeWorkspaceOrFolder(Context context,IEFXmlNode inputObject) throws MCADServerException
	{
		IEFXmlNode deleteRepXML	= null;
		deleteRepXML = new IEFXmlNodeImpl(1);
		deleteRepXML.setName("message");
		try
		{
			util.startTransaction(context);
			IEFXmlNode treeNode = inputObject.getChildByName("workspacelist").getChildByName("workspace");
			String revisionId = treeNode.getAttribute("busid");

			DomainObject workspaceObj = new DomainObject(revisionId);
			// A Workspace, or one of its subtypes, goes to removeWorkspace; otherwise a Workspace
			// Vault goes to removeFolder; an object of neither kind is left as it is.
			if (workspaceObj.isKindOf(context, DomainConstants.TYPE_WORKSPACE))
			{
				folderUtil.removeWorkspace(context, revisionId, false);
			}
			else if (workspaceObj.isKindOf(context, DomainConstants.TYPE_WORKSPACE_VAULT))
			{
				folderUtil.removeFolder(context, revisionId, false);
			}

			// The success message is added after the kind check whichever branch ran, and before
			// the commit.
			IEFXmlNode messageNode = new IEFXmlNodeImpl(8);
			messageNode.setContent(integSessionData.getStringResource("mcadIntegration.Common.Message.workspaceDeletedSuccessfully"));
			deleteRepXML.addNode(messageNode);  

			util.commitTransaction(context);
		}
		catch (Exception ex)
		{
			try
			{
				// Aborts only while a transaction is still open; a failure while aborting is
				// logged and printed, and the original error is the one reported.
				if(context.isTransactionActive())
					context.abort();
			}
			catch(Exception exp)
			{
				if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		    	{
		    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:removeWorkspaceOrFolder] Error in aborting transaction - " +exp.getMessage());
		    	}
				exp.printStackTrace();
			}
			if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	    	{
	    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:removeWorkspaceOrFolder] Failed While deleting Workspace or Folder : "+ex.getMessage());
	    	}
			// All deletion failures are reported under one code, with the caught exception as
			// cause.
			MCADServerException.createManagedException("IEF0192200241",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192200241"),ex);
		}
		return deleteRepXML;
	}

	/**
	 * Puts the listed documents into the tofolderid folder and, when copy is "false", first takes
	 * them out of their current folders. All connection changes happen in one transaction, so one
	 * failing document rolls back the whole batch.
	 */
	private IEFXmlNode copyOrMoveDocumentsToFolder(Context context,IEFXmlNode inputObject) throws Exception
	{
		IEFXmlNode moveRepXML	= null;
		moveRepXML = new IEFXmlNodeImpl(1);
		moveRepXML.setName("message");
		try
		{
			IEFXmlNode treeNode = null;
			String targetFolder = inputObject.getAttribute("tofolderid");
			// Runs before the transaction starts and rewrites each cadobject busid to the major
			// object's id, so all later steps work on major objects.
			preprocessCADObjectNodes(context,inputObject,true);
			// Read here but only tested after the connection checks; a missing attribute counts as
			// a copy, because only the value "false" triggers removal.
			String copyInd      =  inputObject.getAttribute("copy");			
			util.startTransaction(context);
			StringList rObjList = new StringList();
			treeNode = inputObject.getChildByName("cadobjectlist");
			Enumeration cadObjElements =treeNode.getChildrenByName("cadobject");
			String fromfolderId = inputObject.getAttribute("fromfolderid");
			String fromRelTypeName = "";
			// The relationship type of the source folder is needed for the per-document connection
			// check below.
			if(fromfolderId != null && !fromfolderId.trim().equals(""))
			{
				fromRelTypeName = folderUtil.getFolderRelTypeForFileMove(context, fromfolderId);
			}
			String tofolderId = "";
			String toRelTypeName = "";
			if(targetFolder != null && !targetFolder.trim().equals(""))
			{
				
				toRelTypeName = folderUtil.getFolderRelTypeForFileMove(context, targetFolder);
			}
			while(cadObjElements.hasMoreElements())
			{
				IEFXmlNode cadObjNode = (IEFXmlNode)cadObjElements.nextElement();
				String docRevId = cadObjNode.getAttribute("busid");
				// Without a source folder every document is accepted unchecked.
				if(!(fromfolderId != null && !fromfolderId.trim().equals("")))
				{
					rObjList.add(docRevId);
				}
				else
				{
					// With a source folder, every document must already be connected to it; one
					// that is not throws a plain Exception, which the catch block turns into error
					// IEF0192200284 after aborting.
					if(folderUtil.isConnectedToFolder(context, fromfolderId, docRevId, fromRelTypeName))
						rObjList.add(docRevId);
					else
					{
						//Fail it for now.
						throw new Exception();
					}
				}
			}
			// Move mode: "false" is matched after trimming and ignoring case, so " FALSE " also
			// moves.
			if(copyInd != null && copyInd.trim().equalsIgnoreCase("false"))
			{
				if(fromfolderId != null && !fromfolderId.trim().equals(""))
				{
					// There are multiple folder case. Delete involved folder is if it setup. Get the unique folder names using StringList
					Enumeration folderIdsEnum = MCADUtil.getTokensFromString(fromfolderId, "|");
					// Now iterate over the list and delete the objects from the folders, hence delete the relationships
					Set treeSet = new TreeSet();
					// The source attribute may list several ids split by "|"; the TreeSet drops
					// repeats and sorts them, so "B|A|B" yields removal from A, then from B.
					while(folderIdsEnum.hasMoreElements())
					{
						String folderId = (String)folderIdsEnum.nextElement();
						treeSet.add(folderId);
					}
					Iterator it = treeSet.iterator();
					while(it != null && it.hasNext())
					{
						String folderId = (String)it.next();
						// The whole document list is removed from each source folder in turn.
						folderUtil.removeFromFolder(context,rObjList,folderId);
					}
				}
				else
				{
					// If user has not directly selected any folders to delete the connections , then delete until the substituted folder is there.
					String substituteProp = "to["+ MCADMxUtil.getActualNameForAEFData(context,"relationship_VaultedDocuments")+"].from.id";
					StringList selectList = new StringList();
					selectList.addElement(DomainObject.SELECT_ID);
					selectList.addElement(substituteProp);
					String[] objList = new String[rObjList.size()];
					rObjList.toArray(objList);
					
					// Get id and substititute for reference documents.
					BusinessObjectWithSelectList rDataList = BusinessObject.getSelectBusinessObjectData(context, objList, selectList);
					// Inverts document-to-folders into folder-to-documents in a TreeMap: doc1 in
					// F1 and F2 plus doc2 in F1 gives F1 → [doc1, doc2] and F2 → [doc1], and
					// removal then runs once per folder in folder-id order.
					Map folderIdMap = new TreeMap();
					for(int i = 0 ; i <rDataList.size(); i++)
					{
						BusinessObjectWithSelect  boSelect = (BusinessObjectWithSelect)rDataList.getElement(i);
						String docId = boSelect.getSelectData(DomainObject.SELECT_ID);
						List folderIdList = boSelect.getSelectDataList(substituteProp);
						if(folderIdList != null)
						for(int j = 0 ; j <folderIdList.size() ; j++)
						{
							String folderId = (String)folderIdList.get(j);
							List objectIds = null;
							if(!folderIdMap.containsKey(folderId))
							{
								objectIds = new ArrayList();
								folderIdMap.put(folderId, objectIds);
							}
							else
								objectIds = (List)folderIdMap.get(folderId);
							objectIds.add(docId);
						}
					}
					for (Iterator iterator = folderIdMap.keySet().iterator(); iterator.hasNext();)
					{
						String folderId = (String) iterator.next();
						List objects = (List)folderIdMap.get(folderId);
						// Each folder's document list is sorted before removal, so removal order
						// does not depend on the order of the request.
						Collections.sort(objects);
						folderUtil.removeFromFolder(context, objects, folderId);
					}
				}
									
			}
			//	assign the documents from source folder to destination folder
			for(int k=0;k< rObjList.size();k++)
			{
				// Assignment runs after any removal, so a document moved out of its folders lands
				// in the target within the same transaction.
				BusinessObject docRevBus = new BusinessObject(rObjList.get(k).toString());    	
				folderUtil.assignToFolder(context,docRevBus,targetFolder, "false");        

			}
			util.commitTransaction(context);
			// The success message is only added once the commit has returned.
			String resourceString	= integSessionData.getStringResource("mcadIntegration.Common.Message.moveDocumentToFolderSuccessfully");
			IEFXmlNode messageNode = new IEFXmlNodeImpl(8);
			messageNode.setContent(resourceString);
			moveRepXML.addNode(messageNode);
		}
		catch (Exception ex)
		{
			String errorCodeString = null;
			errorCodeString	= integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192200284");
			try
			{
				if(context.isTransactionActive())
					context.abort();
			}
			catch(Exception exp)
			{
				if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		    	{
		    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:copyOrMoveDocumentsToFolder] Error in aborting transaction - " +exp.getMessage());
		    	}
				exp.printStackTrace();
			}
			if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	    	{
	    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:copyOrMoveDocumentsToFolder] Failed While copying/moving the documents : "+ex.getMessage());
	    	}
			MCADServerException.createManagedException("IEF0192200284",errorCodeString,ex);
		}
		return moveRepXML;
	}

	/**
	 * Withdraws workspace access from the listed members in one transaction. It is allowed when
	 * the request removes only the calling user or when the caller passes isOwnerWorkspaceLead.
	 * One success message node is returned per removed user.
	 */
	private IEFXmlNode removeUsersFromWorkspace(Context context,IEFXmlNode inputObject) throws Exception
	{		
		IEFXmlNode removeUserRepXML	= null;
		removeUserRepXML = new IEFXmlNodeImpl(1);
		removeUserRepXML.setName("message");
		try {
 			String workspaceId = inputObject.getAttribute("workspaceid");
 			// With no workspace id the method returns the empty message node without touching the
 			// database.
 			if(null == workspaceId || "".equals(workspaceId))
 			{
 				return removeUserRepXML;
 			}
 			boolean isCallingUserAssignedInList = false;
 			Enumeration childTreeNodes = inputObject.getChildByName("userlist").getChildrenByName("user");
 			String callingUserName = ""; 
 			ArrayList listOfUserForRemove = new ArrayList();
 			// Details of active members, keyed by member id, are loaded before any checks; both
 			// the permission rule and the per-user removal below depend on them.
 			HashMap connectedUserDetails = getConnectedUserDetails(context, workspaceId);        
 			try {
				while (childTreeNodes.hasMoreElements()) {
						IEFXmlNode treeNode = null;
						treeNode = (IEFXmlNode) childTreeNodes.nextElement();
						String userid = treeNode.getAttribute("userid");
						listOfUserForRemove.add(userid);
				}
				// Self-removal rule: only a one-user request whose user is an active member yields
				// a name to compare with the logged-in user; with several users the name stays
				// empty.
				if(listOfUserForRemove.size()==1 && connectedUserDetails.containsKey(listOfUserForRemove.get(0)))
					callingUserName = (String)((HashMap)connectedUserDetails.get(listOfUserForRemove.get(0))).get(DomainObject.SELECT_NAME);
				// A match, ignoring case, allows the removal; otherwise the caller must pass
				// isOwnerWorkspaceLead for the workspace.
				if (callingUserName.equalsIgnoreCase(context.getUser()))
					isCallingUserAssignedInList = true;
				else
					isCallingUserAssignedInList = AccessUtil.isOwnerWorkspaceLead(context,workspaceId);
			} catch (Exception excep) {
				String errorCodeString	= integSessionData.getStringResource("mcadIntegration.Common.Message.IEF0192200244");
 	    		if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
 	        	{
 	        		logger.logDebug("[IEFTeamWorkspaceActionsHelper:removeUsersFromWorkspace] Exception : "+ errorCodeString);
 	        	}
				excep.printStackTrace();
				// A failure while gathering users or checking permission is reported with code
				// IEF0192200244.
				MCADServerException.createManagedException("IEF0192200244",errorCodeString,excep);

			}
 			// Without permission nothing is started and the message node is returned with no
 			// child.
 			if(isCallingUserAssignedInList){
 				//Start modify the access for the workspace and remove the users from the workspace
 				util.startTransaction(context);				
        for (int i = 0; i < listOfUserForRemove.size(); i++)
				{
          String userid = (String) listOfUserForRemove.get(i);
          HashMap connectedUserDetail = null;
          // Only active members have details; a listed id not found among them is reported with
          // code IEF0192200277.
          if(connectedUserDetails.containsKey(userid))
          {
	          connectedUserDetail = (HashMap)connectedUserDetails.get(userid);	 
	          String name=(String)connectedUserDetail.get(DomainObject.SELECT_NAME);          
	          removeUserFromWorkspace(context, workspaceId, name, connectedUserDetail);
          }
          else{
            	String errorCodeString	= integSessionData.getStringResource("mcadIntegration.Common.Message.IEF0192200277");
     	    		if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
     	        	{
     	        		logger.logDebug("[IEFTeamWorkspaceActionsHelper:removeUsersFromWorkspace] Exception : "+ errorCodeString);
     	        	}
    					MCADServerException.createManagedException("IEF0192200277",errorCodeString,new Exception());
          }
          // A success node is added inside the loop, so removing three users returns three message
          // children.
          String resourceString	= integSessionData.getStringResource("mcadIntegration.Common.Message.usersRemovedFromWorkspaceSuccessfully");
  				if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
  	  			{
  	  		  		logger.logDebug("[IEFTeamWorkspaceActionsHelper:removeUsersFromWorkspace] User removed from Workspace successfully");
  	  			}
  				IEFXmlNode messageNode = new IEFXmlNodeImpl(8);
  				messageNode.setContent(resourceString);
  				removeUserRepXML.addNode(messageNode); 
				}
        // One commit covers all removals, so a failure on any user aborts the ones already done in
        // this call.
        util.commitTransaction(context);	
 			}
		}
		catch (Exception ex)
		{
			
			try
			{
				if(context.isTransactionActive())
					context.abort();
			}
			catch(Exception exp)
			{
				if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		    	{
		    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:removeUsersFromWorkspace] Error in aborting transaction - " +exp.getMessage());
		    	}
			}
			if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	    	{
	    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:removeUsersFromWorkspace] Failed While removing user from workspace : "+ex.getMessage());
	    	}
			MCADServerException.createManagedException("IEF0192200243",integSessionData.getStringResource("mcadIntegration.Common.Message.IEF0192200243"),ex);
		}
	    
		return removeUserRepXML;
	}

	/**
	 * Grants workspace access to new members with a role each, in one transaction, and only when
	 * the caller passes isOwnerWorkspaceLead for the workspace.
	 */
	private IEFXmlNode addOrModifyWorkspaceUser(Context context,IEFXmlNode inputObject) throws Exception
	{
		IEFXmlNode assignUserRepXML	= null;
		assignUserRepXML = new IEFXmlNodeImpl(1);
		assignUserRepXML.setName("message");
		boolean isLeadAccess = false;
		try {
			String workspaceId = inputObject.getAttribute("workspaceid");
 			if(null == workspaceId || "".equals(workspaceId))
 			{
 				return assignUserRepXML;
 			}
 			try {
				// A failure of the lead check is reported with code IEF0192200244.
				isLeadAccess = AccessUtil.isOwnerWorkspaceLead(context,workspaceId);
			} catch (Exception excep) {
				String errorCodeString	= integSessionData.getStringResource("mcadIntegration.Common.Message.IEF0192200244");
 	    		if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
 	        	{
 	        		logger.logDebug("[IEFTeamWorkspaceActionsHelper:addUsersToWorkspace] Exception : "+ errorCodeString);
 	        	}
					MCADServerException.createManagedException("IEF0192200244",errorCodeString,excep);
			}
 			// Callers who are not lead or owner get the empty message node and no changes are
 			// made.
 			if(isLeadAccess){
 				util.startTransaction(context);
 	        	IEFXmlNode treeNode = null;
 				Enumeration childTreeNodes = inputObject.getChildByName("userlist").getChildrenByName("user");
 				Hashtable userTable = new Hashtable();
 				Vector userIDsVector = new Vector();
 				HashMap connectedUserDetails = getConnectedUserDetails(context, workspaceId);
 				HashMap roleTable = new HashMap();
 				if(localConfigObject != null && localConfigObject.isTurnDebugOn())
	        	{
	        		logger.logDebug("[IEFTeamWorkspaceActionsHelper:addUsersToWorkspace] connectedUserList : "+ connectedUserDetails);
	        	}
 				while (childTreeNodes.hasMoreElements())
				 {
					treeNode = (IEFXmlNode) childTreeNodes.nextElement();
					String userid=null;
					String role=null;
					userid = treeNode.getAttribute("userid");
					role = treeNode.getAttribute("role");
				    // Every requested role is kept by user id, for use when access levels are
				    // chosen in createWorkspaceMemberAndConnect.
				    roleTable.put(userid,role);
				    // Only users who are not already active members and whose role is not "None",
				    // in any case, are queued; any other entry is reported with code IEF0192210346
				    // naming that user.
				    if(!connectedUserDetails.containsKey(userid) && !"None".equalsIgnoreCase(role))
	 				{
			           userIDsVector.addElement(userid); 
	 				}
					else 
					{
						// The user object is opened only to read its name for the error message,
						// and closed right after.
						BusinessObject tempUser= new BusinessObject(userid); 
						tempUser.open(context);
						String name = tempUser.getName();
						tempUser.close(context);
						Hashtable messageTable = new Hashtable();
						messageTable.put("NAME", name);
						String errorCodeString = integSessionData.getStringResource("mcadIntegration.Common.Message.IEF0192210346", messageTable);
						if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
			        	{
			        		logger.logDebug("[IEFTeamWorkspaceActionsHelper:removeUserFromWorkspace] Failed While Adding User to Workspace : "+errorCodeString);
			        	}
						MCADServerException.createManagedException("IEF0192210346",errorCodeString,null);
					}
				}
 				
 	        	//Start modify the role for the project and create the members
 				if(!userIDsVector.isEmpty()){
	 				// Grants are made only when at least one user was queued; the commit still
	 				// runs when none were.
	 				createWorkspaceMemberAndConnect(context, workspaceId, userIDsVector, connectedUserDetails, roleTable);
 				}
 				util.commitTransaction(context);
 				
 	        	// One success message is returned for the whole batch, unlike removal which adds
 	        	// one per user.
 	        	String resourceString = integSessionData.getStringResource("mcadIntegration.Common.Message.usersAssignedToWorkspaceSuccessfully");
 				if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
 	  			{
 	  		  		logger.logDebug("[IEFTeamWorkspaceActionsHelper:addUsersToWorkspace] User role Added/Modified to Workspace");
 	  			}
 				IEFXmlNode messageNode = new IEFXmlNodeImpl(8);
 				messageNode.setContent(resourceString);
 				
 				assignUserRepXML.addNode(messageNode);
 			}
		}
		catch (Exception ex)
		{
			try
			{
				if(context.isTransactionActive())
					context.abort();
			}
			catch(Exception exp)
			{
				if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		    	{
		    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:addUsersToWorkspace] Error in aborting transaction - " +exp.getMessage());
		    	}
				exp.printStackTrace();
			}
			if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	    	{
	    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:addUsersToWorkspace] Failed While Adding/Modifing User to Workspace : "+ex.getMessage());
	    	}
			MCADServerException.createManagedException("IEF0192200243",integSessionData.getStringResource("mcadIntegration.Common.Message.IEF0192200243"),ex);
		}
	    
		return assignUserRepXML;
	}

	
	
	/**
	 * Withdraws one member's access by deleting the ownership entry named after the user with
	 * "_PRJ" appended, e.g. "user1_PRJ", under the comment "Multiple Ownership For Object". Any
	 * failure is reported with code IEF0192200248 and the user's name.
	 */
	private void removeUserFromWorkspace(Context context, String workspaceId,String userName, HashMap connectedUserDetail) throws Exception
	{
			try
			{
				String selectedUserId = (String)connectedUserDetail.get("id");
				DomainAccess.deleteObjectOwnership(context, workspaceId, null,userName + "_PRJ", "Multiple Ownership For Object");
			}
			catch(Exception excep)
			{
				Hashtable messageTable = new Hashtable();
				messageTable.put("NAME", userName);
				String errorCodeString = integSessionData.getStringResource("mcadIntegration.Common.Message.IEF0192200248", messageTable);
				if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	        	{
	        		logger.logDebug("[IEFTeamWorkspaceActionsHelper:removeUserFromWorkspace] Failed While Adding User to Workspace : "+errorCodeString);
	        	}
				MCADServerException.createManagedException("IEF0192200248",errorCodeString,excep);
			}	
	}
	
	/**
	 * Grants each queued user access to the workspace, with the access level chosen from the
	 * user's requested role. The workspace is opened through the Workspace modeler with type
	 * Workspace and policy "WorkspaceMdl"; it is read only to name it in debug logs, and it is
	 * closed at the end.
	 */
	private void createWorkspaceMemberAndConnect(Context context,String workspaceId,Vector userIDs, HashMap connectedUserDetails, HashMap roles) throws Exception
	{
	  	
		String relName   = MCADMxUtil.getActualNameForAEFData(context,"relationship_WorkspaceMember");    
        String workspaceType = DomainConstants.TYPE_WORKSPACE;
        String POLICY_WORKSPACE = "WorkspaceMdl";
	    Workspace workspaceObj = (Workspace)DomainObject.newInstance(context, workspaceType, POLICY_WORKSPACE);    
	    workspaceObj.setId(workspaceId);
	    workspaceObj.open(context);
	    String tempUserId=null;
	    String role = null;
	    for(int i=0;i< userIDs.size();i++)
	    {
	    	// Role lookup uses the user id, which is the key addOrModifyWorkspaceUser stored in
	    	// the roles map.
	    	tempUserId = (String)userIDs.elementAt(i);
	    	role = (String)roles.get(tempUserId);
	        BusinessObject tempUser = new BusinessObject(tempUserId); 
	        tempUser.open(context);
	        
	        String userName = tempUser.getName();
	        tempUser.close(context);
	        // Role to access: "Owner", "CoOwner" and "Contributor" get "Add Remove", "Reviewer"
	        // gets "Read Write", and any other role keeps "Basic"; these names are matched
	        // case-sensitively.
	        String tempAccessName = "Basic";
	        HashMap userDetail = new HashMap();
	        userDetail.put("id", tempUserId);
	        if("Owner".equals(role) || "CoOwner".equals(role) || "Contributor".equals(role))
	        	tempAccessName = "Add Remove";
	        else if("Reviewer".equals(role))
	        	tempAccessName = "Read Write";
	        // A "None" role, in any case, first deletes the user's existing ownership entry; the
	        // grant below still runs afterwards.
	        if("None".equalsIgnoreCase(role))
	        	removeUserFromWorkspace(context, workspaceId, userName, userDetail);
	        // The grant is keyed by the user id, while removeUserFromWorkspace deletes by user
	        // name plus "_PRJ".
	        DomainAccess.createObjectOwnership(context, workspaceId, tempUserId,tempAccessName, "Multiple Ownership For Object");
	        if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	        {
	        	logger.logDebug("[IEFTeamWorkspaceActionsHelper:createProjMemberAndConnect] Workspace Member "+userName+"created and connected to workspace "+workspaceObj.getName());
	        }
		} 
	    workspaceObj.close(context);
	}

	/**
	 * Builds a map from member id to details for each active member reached by the Workspace
	 * Member relationship. The details are id, name, project access value, the workspace's
	 * subscribed item ids and an effective access name.
	 */
	private HashMap getConnectedUserDetails(Context context, String workspaceId) throws Exception
	{

			HashMap connectedUserDetails = new HashMap();
			String arrTNRWorkspaceId[] = new String[1];
			arrTNRWorkspaceId[0] = workspaceId;
			DomainObject wsDomainObject = DomainObject.newInstance(context,workspaceId);
			// Access entries granted under "Workspace Access Grantor" give the access level of
			// each member who is not a project lead.
			AccessList accessList = wsDomainObject.getAccessForGrantor(context,"Workspace Access Grantor");
			HashMap granteeAccessMap = getGranteeAccessMap(context,accessList);

			String relationshipPattern = DomainObject.RELATIONSHIP_WORKSPACE_MEMBER;
			// Each selectable walks from the workspace across Workspace Member, so one query
			// returns parallel lists with one entry per member.
			String SELECT_MEMBER_ID = "from[" + relationshipPattern + "].to.id";
			String SELECT_MEMBER_NAME = "from[" + relationshipPattern + "].to.name";
			String SELECT_MEMBER_CURRENT = "from[" + relationshipPattern + "].to.current";
			String SELECT_MEMBER_PROJECTACCESS = "from[" + relationshipPattern + "].to."+ DomainObject.getAttributeSelect(DomainObject.ATTRIBUTE_PROJECT_ACCESS);
			String SELECT_SUBSCRIBED_ITEM_ID = "from[" + relationshipPattern + "].to.to[" + DomainObject.RELATIONSHIP_SUBSCRIBED_ITEM +"].from.id";
		    StringList multiSelectList = new StringList(5);
		    multiSelectList.add(SELECT_MEMBER_ID);
		    multiSelectList.add(SELECT_MEMBER_NAME);
		    multiSelectList.add(SELECT_MEMBER_CURRENT);
		    multiSelectList.add(SELECT_MEMBER_PROJECTACCESS);
		    multiSelectList.add(SELECT_SUBSCRIBED_ITEM_ID) ;
		    
		    // The query asks for one workspace id, so element 0 holds every list.
		    BusinessObjectWithSelectList getAssignedProjectMembersObjectList = BusinessObject.getSelectBusinessObjectData(context, arrTNRWorkspaceId, multiSelectList);
		    BusinessObjectWithSelect busObj        = (BusinessObjectWithSelect)getAssignedProjectMembersObjectList.elementAt(0);
		    StringList listAssignedMembers         = busObj.getSelectDataList(SELECT_MEMBER_ID);
		    StringList listAssignedMembersName     = busObj.getSelectDataList(SELECT_MEMBER_NAME);
			StringList listAssignedMembersCurrent  = busObj.getSelectDataList(SELECT_MEMBER_CURRENT);
		    StringList listAssignedMembersProjectAccess = busObj.getSelectDataList(SELECT_MEMBER_PROJECTACCESS);
		    StringList listSubscribedProjectObjects = busObj.getSelectDataList(SELECT_SUBSCRIBED_ITEM_ID);
			// The member id, name, state and project access lists are read by the same index, so
			// they must have the same length and order; a workspace with no members gives an empty
			// map.
			if (listAssignedMembers != null && !listAssignedMembers.isEmpty())
			{
				for (int i = 0; i < listAssignedMembers.size(); i++) 
				{
					String memberCurrent = (String)listAssignedMembersCurrent.elementAt(i);					
					// Members in any state other than "Active" are left out, so they count as not
					// connected for adding and removing users.
					if(memberCurrent.equals("Active"))
					{
						HashMap accessMemberMap = new HashMap();
						String name = (String)listAssignedMembersName.elementAt(i);
			        	accessMemberMap.put("id",(String)listAssignedMembers.elementAt(i));  
			        	accessMemberMap.put("name",name);		        	
			        	accessMemberMap.put("ProjectLead",(String)listAssignedMembersProjectAccess.elementAt(i));		        	
			        	// The same subscribed-item list, covering all members, is stored in every
			        	// member's map.
			        	accessMemberMap.put("SubscribedItems", listSubscribedProjectObjects);
						// Project leads always get "Add Remove"; other members get the access
						// found for their name among the grantees, which is null when they have no
						// grant.
						if(!((String)listAssignedMembersProjectAccess.elementAt(i)).equals("Project Lead"))
							accessMemberMap.put("Access",(String)granteeAccessMap.get(name));
			        	else
			        		accessMemberMap.put("Access","Add Remove");
			        	connectedUserDetails.put((String)listAssignedMembers.elementAt(i),accessMemberMap);
					}
				}
			}
			
			return connectedUserDetails;
	}

	/**
	 * Maps each grantee user in the access list to an access name given by AccessUtil.checkAccess.
	 */
	private HashMap getGranteeAccessMap(Context context,AccessList accessList) throws Exception
	{
        HashMap granteeAccessMap = new HashMap();    
        String accessName = "";
        String grantee = "";
        for (Iterator iterator = accessList.iterator(); iterator.hasNext(); ){
            Access accessRef = (Access) iterator.next();
            grantee = accessRef.getUser();
            try{
            	// An entry that checkAccess cannot classify counts as "None"; when a grantee
            	// appears twice, the later entry overwrites the earlier one.
            	accessName = AccessUtil.checkAccess(accessRef);
            } catch(Exception e){
            	accessName = "None";
            }
            granteeAccessMap.put(grantee, accessName);
        }    
        return granteeAccessMap;
	}

	/**
	 * Resolves each requested workspace or folder to an id, then returns a workspacelist with
	 * busid, type and name attributes for each one, plus child values for whatever the request's
	 * output node asks for. It runs in a read-only transaction that is committed at the end.
	 */
	private IEFXmlNode getWorkspaceOrFolderInfo(Context context, IEFXmlNode inputObject) throws Exception
	{

		// The read-only transaction is opened before parsing and committed only after both phases
		// succeed; each catch block aborts it first.
		util.startReadOnlyTransaction(context);
		IEFXmlNodeImpl selectionsTree	= null;
		IEFXmlNodeImpl node				= null;
		Enumeration objectNodeList		= null;
		IEFXmlNode objectNode			= null;
		// The output node lists what to evaluate on each object; it is passed unchanged to
		// getObjEvaluationMap.
		selectionsTree = (IEFXmlNodeImpl)inputObject.getChildByName("output");
		
		ArrayList multiOIDList = new ArrayList();

		String busId="";
		String busName="";
		String busType="";
		String objParentId="";
		try {
			node = (IEFXmlNodeImpl)inputObject.getChildByName("workspacelist");
			objectNodeList = node.getChildrenByName("workspace");
			while(objectNodeList.hasMoreElements())
			{
				objectNode = (IEFXmlNode)objectNodeList.nextElement();
				busId = objectNode.getAttribute("busid");
				busType = objectNode.getAttribute("type");
				// Without a busid the object is looked up by name: a workspace by name alone,
				// anything else by name under its parentid.
				if(null == busId || "".equals(busId))
				{					
					busName = objectNode.getAttribute("name");
					objParentId = objectNode.getAttribute("parentid");
					if(null != busName)
					{
						if(busType.equals("workspace"))
							busId = folderUtil.getWorkspaceIdFromName(context, busName, false, true);
						else
						{
							if(null != objParentId)
								busId = folderUtil.getBusIdFromFolderName(context, busName, objParentId);
						}
					}
					// Neither a busid nor a name that resolves gives code IEF0192100240, which the
					// outer catch then reports as IEF0192100239.
					if(null == busId || "".equals(busId))
					{
						if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
						{
							logger.logDebug("[IEFTeamWorkspaceActionsHelper:getWorkspaceOrFolderInfo]Error while executing the command 'getWorkspaceOrFolderInfo' : Either busid or name should be present on request");
						}
						MCADServerException.createManagedException("IEF0192100240",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192100240"),null);
					}
				}
				// Ids are collected in request order, and that order carries through to the batch
				// query and the result list.
				multiOIDList.add(busId);
			}
		}catch (Exception exception)
		{
			try
			{
				if(context.isTransactionActive())
						context.abort();
			}
			catch(Exception ex)
			{
				if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
				{
						logger.logDebug("[IEFTeamWorkspaceActionsHelper:getWorkspaceOrFolderInfo] Error in aborting transaction - " +ex.getMessage());
				}
				ex.printStackTrace();
			}
			MCADServerException.createManagedException("IEF0192100239",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192100239"),exception);
		}
		IEFXmlNode returnWorkspaceTree	= null;
		try
		{
			String multiOIDs[] = new String[multiOIDList.size()];
			multiOIDList.toArray(multiOIDs);

			MapList scanResultList = new MapList();
			HashMap memberInfoMap = new HashMap();
			StringList selectables = new StringList();
			selectables.add("id");
			selectables.add("type");
			selectables.add("name");
			// One batch query reads id, type and name for all resolved objects at once.
			BusinessObjectWithSelectList boObjList = BusinessObject.getSelectBusinessObjectData(context,multiOIDs, selectables);
			int boObjListSize = boObjList.size();
			for (int j = 0; j < boObjListSize; j++) 
			{
				BusinessObjectWithSelect bows = (BusinessObjectWithSelect)boObjList.get(j);
				String boId = bows.getSelectData("id");
				String boType = bows.getSelectData("type");
				String boName = bows.getSelectData("name");
				String displayType = "workspace";//Default is workspace
				// Only an exact Workspace Vault type shows as "workspacefolder"; all other types,
				// subtypes included, show as "workspace".
				if(boType.equals(DomainConstants.TYPE_WORKSPACE_VAULT))
					displayType = "workspacefolder";
				Hashtable workspacePropertyTable = new Hashtable();
				workspacePropertyTable.put("busid",boId);			    
				workspacePropertyTable.put("type",displayType);			    
				workspacePropertyTable.put("name",boName);				
				// Keyed by id, so prepareResultNode can join these attributes with the evaluated
				// selections for the same object.
				memberInfoMap.put(boId,workspacePropertyTable);
				HashMap tempMap = new HashMap(1);
				tempMap.put(DomainObject.SELECT_ID, boId);
				scanResultList.add(tempMap);
			}
			// The result map is keyed by object id, and each value maps output names to values.
			HashMap resultMap = uiUtil.getObjEvaluationMap(context,selectionsTree,scanResultList,null);
			returnWorkspaceTree = prepareResultNode(context,scanResultList, memberInfoMap, resultMap);
		}
		catch (Exception ex)
        {
			try
			{
				if(context.isTransactionActive())
					context.abort();
			} 
			catch(Exception exp)
			{
				if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
				{
					logger.logDebug("[IEFTeamWorkspaceActionsHelper:getWorkspaceOrFolderInfo] Error in aborting transaction - " +exp.getMessage());
				}
				exp.printStackTrace();								
			}
			if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
			{
				logger.logDebug("[IEFTeamWorkspaceActionsHelper:getWorkspaceOrFolderInfo]Error while executing the command : " + ex.getMessage());
			}
			MCADServerException.createManagedException("IEF0192200269",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192200269"),ex);
        }
		util.commitReadOnlyTransaction(context);
		return returnWorkspaceTree;
	}

	/**
	 * Builds the workspacelist reply in the order of resultList. Each workspace node gets
	 * attributes from memberInfoMap and one child node per evaluated value from resultMap; an id
	 * missing from either map just lacks that part.
	 */
	private IEFXmlNode prepareResultNode(Context context,MapList resultList, HashMap memberInfoMap, HashMap resultMap )
	{
		IEFXmlNode workspaceTreeNode = new IEFXmlNodeImpl(1);
	    workspaceTreeNode.setName("workspacelist");

	    Iterator itr = resultList.iterator();
	    while (itr.hasNext())
	    {
	        IEFXmlNode workSpaceNode = new IEFXmlNodeImpl(1);
	        workSpaceNode.setName("workspace");
	        HashMap objectMap = (HashMap)itr.next();
	        String workspaceId =(String)objectMap.get(DomainObject.SELECT_ID);
	        Hashtable attributeTable = new Hashtable();
	        if (null != memberInfoMap && !memberInfoMap.isEmpty())
	        {
	                Hashtable resultObjectDetails = (Hashtable) memberInfoMap.get(workspaceId);
	                if(null != resultObjectDetails)
	                {
	                    // putAll copies busid, type and name into this node's own table, so the
	                    // map entries themselves stay as they are.
	                    attributeTable.putAll(resultObjectDetails);
	                }
	        }
	        if(null != resultMap && !resultMap.isEmpty())
	        {
	            Hashtable resultObjectDetails = (Hashtable) resultMap.get(workspaceId);
	            if(null != resultObjectDetails)
	            {
	            	Iterator itr1 = (resultObjectDetails.keySet()).iterator();
	    	        while (itr1.hasNext()) 
	    	        {
	    	        	String childName = (String)itr1.next();
	    	        	String childValueString = (String) resultObjectDetails.get(childName);
	    	        	// Each evaluated selectable becomes a child node whose name is the
	    	        	// selectable's key and whose content is its value.
	    	        	MCADXMLUtils.setChildNode(workSpaceNode, childName, childValueString, true);
	    	        }
	            }
	        }
	        workSpaceNode.setAttributes(attributeTable);
	        workspaceTreeNode.addNode(workSpaceNode);
	    }
		return workspaceTreeNode;
	}

	/**
	 * Returns the name to search by: the name attribute, or, for types the global config treats as
	 * instance-like and whose node carries a familyname, the name built by getNameForInstance from
	 * the family and instance names.
	 */
	private String getObjectName(IEFXmlNode cadObjectNode)
	{
		String type      = cadObjectNode.getAttribute("type");
		String fileName = cadObjectNode.getAttribute("name");
		String instanceNameKey = cadObjectNode.getAttribute("familyname");
		if(globalConfigObject.isTypeOfClass(type, "TYPE_INSTANCE_LIKE"))
		{
			if(instanceNameKey!=null && !instanceNameKey.equals(""))
				fileName = serverGeneralUtil.getNameForInstance(instanceNameKey,fileName);
		}
		return fileName;
	}

	/**
	 * Identifies the business object behind every cadobject node and writes its id back as busid,
	 * then sorts the cadobjectlist children by busid. With impactResolver set, a minor object is
	 * replaced by its major. Any object that cannot be identified fails the whole call with code
	 * IEF0002200250.
	 */
	private void preprocessCADObjectNodes(Context context,IEFXmlNode applicationXMLObject,boolean impactResolver)	throws Exception
	{
		try
		{
			BusinessObject resultBusObject	= null;
			IEFXmlNode cadObjectList		= applicationXMLObject.getChildByName("cadobjectlist");
			Enumeration cadObjectEnum		= cadObjectList.getChildrenByName("cadobject");
			while(cadObjectEnum.hasMoreElements())
			{    		  
				IEFXmlNode cadObjectNode	= (IEFXmlNode)cadObjectEnum.nextElement();
				resultBusObject				= null;
				String type = cadObjectNode.getAttribute("bustype");
				String name = cadObjectNode.getAttribute("busname");
				String revision = cadObjectNode.getAttribute("busrevision");
				String busId = cadObjectNode.getAttribute("busid");
				// Direct recognition needs either a complete type/name/revision or a busid; a
				// partly filled TNR with no busid skips straight to name-based identification.
				if((type != null && name != null && revision != null && !type.equals("") && !name.equals("") && !revision.equals("")) || (busId != null && !busId.equals("")))
                resultBusObject = serverGeneralUtil.getBusinessObjectForAutoRecognition(context,type,name,revision,busId);
				// Fallback: nodes carrying type and name attributes are searched by computed name,
				// folder path and CAD file name.
				if(resultBusObject == null)
				{
					Hashtable atts = (Hashtable)cadObjectNode.getAttributes();
					if(atts.containsKey("type") && atts.containsKey("name"))
					{                		
						type		= cadObjectNode.getAttribute("type");
						name		= getObjectName(cadObjectNode);
						String cadfilename = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
						String folderPath = MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);
						// A new session data manager is built for every node that reaches this
						// fallback.
						MCADSessionDataManager mgr = new MCADSessionDataManager(context, integSessionData, integrationName);
						resultBusObject =  mgr.identifyBusinessObjectWithName(context,type,name,folderPath,cadfilename, integSessionData.getSessionData(), true);
					}
				}
				// An object still unidentified throws a plain Exception, which the catch block
				// reports with the node list unfinished: nodes before it carry new busids and none
				// are sorted.
				if(resultBusObject == null)
				{
					if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
					{
						logger.logDebug("[IEFTeamWorkspaceActionsHelper:preprocessCADObjectNodes]Failed to identify the Object : "+cadObjectNode.getXmlString());
					}
					throw new Exception();
				}
				String resultObjectId = null;
				// The object is opened to test and swap it for its major, and closed afterwards;
				// without impactResolver the id is used as found.
				if(impactResolver)
				{
					resultBusObject.open(context);
					if(!util.isMajorObject(context,resultBusObject.getObjectId()))
					{
						BusinessObject majorObject = util.getMajorObject(context,resultBusObject);
						resultObjectId = majorObject.getObjectId(context);
					}
					else{
						resultObjectId = resultBusObject.getObjectId(context);
					}
					resultBusObject.close(context);
				}
				else
				{
					resultObjectId = resultBusObject.getObjectId(context);
				}
				cadObjectNode.setAttributeValue("busid",resultObjectId);
			}
			// Sorting by busid means later handlers process the documents in id order, not request
			// order.
			MCADXMLUtils.sortXMLChildNodes(applicationXMLObject,"busid","cadobjectlist",false);

		}
		catch(Exception ex)
		{
			MCADServerException.createManagedException("IEF0002200250",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002200250"),ex);
		}
	}

	/**
	 * Assigns each listed document, resolved to its major object, to the folderid folder in one
	 * transaction. A failure on any document aborts every assignment in the call.
	 */
	private IEFXmlNode addDocumentsToWorkspaceFolders(Context context,IEFXmlNode inputObject) throws MCADServerException
	{

		IEFXmlNode addDocRepXML	= null;
		addDocRepXML = new IEFXmlNodeImpl(1);
		addDocRepXML.setName("message");
		try
		{
			IEFXmlNode treeNode = null;
			String folderId = inputObject.getAttribute("folderid");
			// Identification runs before the transaction, so an unknown object fails the call
			// before anything is written.
			preprocessCADObjectNodes(context,inputObject,true);
			util.startTransaction(context);
			treeNode = inputObject.getChildByName("cadobjectlist");
			Enumeration cadObjElements =treeNode.getChildrenByName("cadobject");
			while(cadObjElements.hasMoreElements())
			{
				IEFXmlNode cadObjNode = (IEFXmlNode)cadObjElements.nextElement();
				String docRevId = cadObjNode.getAttribute("busid");
				BusinessObject docRevBus = new BusinessObject(docRevId);
				// The same folder id is used for every document.
				folderUtil.assignToFolder(context,docRevBus,folderId, "false");
			}
			util.commitTransaction(context);
			String resourceString	= integSessionData.getStringResource("mcadIntegration.Common.Message.designsAddedToWorkspaceSuccessfully");
			IEFXmlNode messageNode = new IEFXmlNodeImpl(8);
			messageNode.setContent(resourceString);
			addDocRepXML.addNode(messageNode);
		}
		catch (Exception ex)
		{
			try
			{
				if(context.isTransactionActive())
					context.abort();
			}
			catch(Exception exp)
			{
				if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		    	{
		    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:addDocumentsToWorkspaceFolders] Error in aborting transaction - " +exp.getMessage());
		    	}
				exp.printStackTrace();
			}
			if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	    	{
	    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:addDocumentsToWorkspaceFolders] Failed While creating Workspace or Folder : "+ex.getMessage());
	    	}
			MCADServerException.createManagedException("IEF0192200249",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192200249"),ex);
		}
		return addDocRepXML;
	}

	/**
	 * Removes the listed documents, resolved to their major objects, from the folderid folder with
	 * one removeFromFolder call in one transaction.
	 */
	private IEFXmlNode disconnectDocumentsFromWorkspaceFolder(Context context,IEFXmlNode inputObject) throws MCADServerException
	{
		IEFXmlNode deleteDocRepXML	= null;
		deleteDocRepXML = new IEFXmlNodeImpl(1);
		deleteDocRepXML.setName("message");
		try
		{
			IEFXmlNode treeNode = null;
			String folderId = inputObject.getAttribute("folderid");
			preprocessCADObjectNodes(context,inputObject,true);
			util.startTransaction(context);
			treeNode = inputObject.getChildByName("cadobjectlist");
			Enumeration cadObjElements =treeNode.getChildrenByName("cadobject");
			// All ids go into one list, so removeFromFolder is called once per request, even when
			// the list is empty.
			ArrayList rObjList = new ArrayList();
			while(cadObjElements.hasMoreElements())
			{
				IEFXmlNode cadObjNode = (IEFXmlNode)cadObjElements.nextElement();
				rObjList.add(cadObjNode.getAttribute("busid"));
			}
			// Remove the relevant documents from the folder
			folderUtil.removeFromFolder(context,rObjList,folderId);
			util.commitTransaction(context);
			String resourceString	= integSessionData.getStringResource("mcadIntegration.Common.Message.designsremovedFromWorkspaceSuccessfully");
			IEFXmlNode messageNode = new IEFXmlNodeImpl(8);
			messageNode.setContent(resourceString);
			deleteDocRepXML.addNode(messageNode);
		}
		catch (Exception ex)
		{
			try
			{
				if(context.isTransactionActive())
					context.abort();
			}
			catch(Exception exp)
			{
				if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		    	{
		    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:addDocumentsToWorkspaceFolders] Error in aborting transaction - " +exp.getMessage());
		    	}
				exp.printStackTrace();
			}
			if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	    	{
	    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:addDocumentsToWorkspaceFolders] Failed While creating Workspace or Folder : "+ex.getMessage());
	    	}
			MCADServerException.createManagedException("IEF0192200252",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192200252"),ex);
		}
		return deleteDocRepXML;
	}

	/**
	 * Creates each top-level workspace or folder in the request, and, through recursion,
	 * everything nested under it, in one transaction. When the request names a collab space and
	 * organization, creation runs in a matching security context. Returns the xmlReturnNode list
	 * of created objects.
	 */
	private IEFXmlNode createWorkspaceAndFoldersHierarchy(Context context,IEFXmlNode inputObject) throws MCADServerException
	{

		// Replacing the field drops any result of an earlier create call on this instance.
		xmlReturnNode = new IEFXmlNodeImpl(1);
		xmlReturnNode.setName("workspacelist");
		try
		{
			util.startTransaction(context);
			IEFXmlNodeImpl node				= null;
			node = (IEFXmlNodeImpl)inputObject.getChildByName("workspacelist");
			Enumeration objectNodeList = node.getChildrenByName("workspace");
			while(objectNodeList.hasMoreElements())
			{
				IEFXmlNode objectNode = (IEFXmlNode)objectNodeList.nextElement();
				String parentId = null;
				// A path attribute takes precedence; it names the parent through workspace and
				// folder names, e.g. "Proj/Design". Otherwise the node's parentid is used as is.
				String pathNode = objectNode.getAttribute("path");
				if(null != pathNode && !"".equals(pathNode))  {
					parentId = getParentIdfrompath(context, pathNode);
				} else {
					parentId = objectNode.getAttribute("parentid");
				}
				String collabSpace = objectNode.getAttribute("collabspace");
				String orgName   = objectNode.getAttribute("org");
				String strRole		= "";
				String collabspRole = "";
				// A security context is handled only when both collabspace and org are non-empty;
				// otherwise creation runs under the current context.
				if(collabSpace!=null && !collabSpace.equals("") && orgName!=null && !orgName.equals(""))
				{
					// Splits the current context by dots: with "A.B.C", sCurOrg is "A" and strRole
					// is "C"; with org "X" and collabspace "Y", collabspRole becomes "X.Y" and the
					// needed context is "A.X.Y".
					String sCurContext	= PersonUtil.getDefaultSecurityContext(context);
					int nComp			= sCurContext.indexOf(".");
					int nCompLast		= sCurContext.lastIndexOf(".");
					String sCurOrg		= sCurContext;
					int nCompDot		= sCurOrg.indexOf(".");
					if(nCompDot != -1)
						sCurOrg = sCurOrg.substring(0,nCompDot);
					strRole				= sCurContext.substring(nCompLast+1);
					StringBuffer defaultSecCon = new StringBuffer(50);
					defaultSecCon.append(orgName);
					defaultSecCon.append(".");
					defaultSecCon.append(collabSpace);
					collabspRole = defaultSecCon.toString();
					StringBuffer prjSecCon = new StringBuffer();
					prjSecCon.append(sCurOrg);
					prjSecCon.append(".");
					prjSecCon.append(collabspRole);
					String prjSecConStr = prjSecCon.toString();
					// The current context already matches, so no switch is needed.
					if(sCurContext.equals(prjSecConStr)){
						createWorkspacesAndFolder(context,parentId,objectNode);
					}
					else
					{	
						String sCurrentSecurityContext  = "";
						// Searches the user's context assignments for "ctx::" + sCurOrg + "." +
						// collabspRole; with assignments "A.B.C" and "A.X.Y", the second matches
						// "ctx::A.X.Y" and becomes the active role.
						Vector v = PersonUtil.getSecurityContextAssignments(context);
						String sCurContextUpdate ="";
						boolean flag = false;
						for(int i = 0; i<v.size();i++)
						{
							sCurContextUpdate = "ctx::"+(String)v.get(i);
							if(sCurContextUpdate.contains(collabspRole)){
								StringBuffer sCurSec = new StringBuffer();
								sCurSec.append("ctx::"+sCurOrg);
								sCurSec.append(".");
								sCurSec.append(collabspRole);
								sCurrentSecurityContext = sCurSec.toString();
								if (sCurContextUpdate.equals(sCurrentSecurityContext))
								{
									// The role is switched only for this one creation and is
									// restored right after, also when creation throws.
									context.resetRole(sCurrentSecurityContext);
									flag = true;
									try
									{
										createWorkspacesAndFolder(context,parentId,objectNode);
									}
									finally
									{
										MCADMxUtil.restoreSecctxt(context, collabSpace, sCurContext, strRole, flag);
									}
									// The first matching assignment ends the search, so creation
									// happens at most once per request node.
									break;
								}
							}
						}
						// No assignment matched: the error names the needed context, e.g. "A.X.Y",
						// as TRGTSECCTX.
						if(flag == false)
						{
							Hashtable errorTable = new Hashtable();
							errorTable.put("TRGTSECCTX",prjSecConStr);
							String errorMessage = integSessionData.getResourceBundle().getString("mcadIntegration.Server.Message.TargetSecCtxInvalid",errorTable);
							MCADServerException.createException(errorMessage , null);
						}
					}
				}
				else
				{
					createWorkspacesAndFolder(context, parentId, objectNode);
				}
			}
			// One commit covers every created object; a failure anywhere in the tree aborts all of
			// it and is reported as IEF0192200235.
			util.commitTransaction(context);
		}
		catch (Exception ex)
		{
			try
			{
				if(context.isTransactionActive())
						context.abort();
			}
			catch(Exception exp)
			{
				if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		    	{
		    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:createWorkspacesAndFolder] Error in aborting transaction - " +exp.getMessage());
		    	}
				exp.printStackTrace();
			}
			if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
			{
				logger.logDebug("[IEFTeamWorkspaceActionsHelper:createWorkspacesAndFolder] Failed While creating Workspace or Folder : "+ex.getMessage());
			}
			MCADServerException.createManagedException("IEF0192200235",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192200235"),ex);
		}
		return xmlReturnNode;
	}

	/**
	 * Creates one workspace or folder from a request node, appends its details to xmlReturnNode,
	 * then calls itself for each nested workspace node with the new object as parent. Workspaces
	 * are created without a parent and may get a default root folder; other types become a root
	 * folder when the parent is a workspace, or a subfolder when it is a folder.
	 */
	private void createWorkspacesAndFolder( Context context, String parentId, IEFXmlNode inputChildNode) throws Exception
	{
		String workspaceId = "";
		String parentPhysicalID = "";
		StringList parentBusIds = new StringList();
		StringList finalPhysicalIds = new StringList();
		String[] parrentIdCollection = new String[1];
		int altNameIndex = 0;
		String type =  inputChildNode.getAttribute("type");
		String objectName = inputChildNode.getAttribute("name");
		String owner = inputChildNode.getAttribute("user");
		String title = inputChildNode.getAttribute("title");
		String createFlagAttr = inputChildNode.getAttribute("createflag");
		String altName = inputChildNode.getAttribute("altname");
		IEFXmlNode descNode = inputChildNode.getChildByName("description");
		// A description child with a first child is required; its content becomes the description
		// of every object created from this node.
		String desc = descNode.getFirstChild().getContent();
		boolean impactFlag = true;
		// The minimum alternate-name index defaults to 0; a non-numeric value throws
		// NumberFormatException.
		if(null != inputChildNode.getAttribute("altnameminindex") && !"".equals(inputChildNode.getAttribute("altnameminindex")))
		{
			altNameIndex = Integer.parseInt(inputChildNode.getAttribute("altnameminindex"));
		}

		if(null != objectName && !"".equals(objectName))
		{
			checkValidNameForWorkspaceAndFolder(objectName);
		}
		// With create flag "4", the alternate name is checked without its trailing part:
		// "Design(2)" is validated as "Design".
		if(null != altName && !"".equals(altName) && createFlagAttr.equals("4"))
		{
			checkValidNameForWorkspaceAndFolder(altName.substring(0,altName.lastIndexOf("(")));
		}
		// The type attribute is compared ignoring case; in this branch parentPhysicalID stays
		// empty, so a workspace's result node has an empty parentphid.
		if(type.equalsIgnoreCase("workspace"))
		{
			workspaceId = folderUtil.createWorkspace(context, objectName, desc, owner,createFlagAttr,altName,altNameIndex,title);
			// The user must be able to create folders in the new workspace; otherwise the error
			// joins message IEF0192200236, naming the workspace, with IEF0192000327.
			if(!hasCreateFolderAccess(context, workspaceId))
			{
				Hashtable hashtable1 = new Hashtable();
				hashtable1.put("NAME", objectName);
				String resourceString	= (integSessionData.getResourceBundle().getString("mcadIntegration.Server.Message.IEF0192200236",hashtable1))+". "+integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192000327");
				MCADServerException.createManagedException("IEF0192000327",resourceString,null);
			}
			// An optional default root folder is created inside the new workspace with the same
			// description, flag and alternate-name settings.
			String defaultRootFolderName = inputChildNode.getAttribute("defaultfoldername");
			if(null != defaultRootFolderName && !defaultRootFolderName.equals("")){
				checkValidNameForWorkspaceAndFolder(defaultRootFolderName);
				if(!hasCreateFolderAccess(context, workspaceId))
				{
					String resourceString	= integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192000327");
					MCADServerException.createManagedException("IEF0192000327",resourceString,null);
				}
				String defaultRootFolderId = folderUtil.createWorkspaceRootFolder(context, workspaceId, defaultRootFolderName, desc, createFlagAttr, altName, altNameIndex, title);
				parentBusIds.addElement(workspaceId);
				parentBusIds.addElement(defaultRootFolderId);
				// Physical ids of the workspace and the folder, and the folder's logical id, go
				// into the folder's result node, which links to the workspace through parentphid.
				Map rPhysicalIDListMap = objectIdentificationUtil.getPhysicalIdListFromBusIdList(context, parentBusIds);				
				String workspacePhysicalId = (String)rPhysicalIDListMap.get(workspaceId);
				String folderPhysicalId = (String)rPhysicalIDListMap.get(defaultRootFolderId);	
				Map rLogicalIDListMap = objectIdentificationUtil.getLogicalIdListFromBusIdList(context, parentBusIds);				
				String logicalid = (String)rLogicalIDListMap.get(defaultRootFolderId);
				IEFXmlNode subChildNode = new IEFXmlNodeImpl(1); 
				subChildNode.setName("workspace");
				Hashtable resultChildAttributes = new Hashtable();
				resultChildAttributes.put("busid",defaultRootFolderId);			    
				resultChildAttributes.put("type","workspacefolder");			    
				resultChildAttributes.put("name",defaultRootFolderName);
				resultChildAttributes.put("lid",logicalid);
				resultChildAttributes.put("phid",folderPhysicalId);
				resultChildAttributes.put("parentphid",workspacePhysicalId);
				subChildNode.setAttributes(resultChildAttributes);
				// The default folder's node is appended before the workspace's own node, which is
				// added further below.
				xmlReturnNode.addNode(subChildNode);								
			}
		}
		//If the parent is a folder select the topworkspaceid from the folder
		else
		{
			DomainObject parentFolder = new DomainObject(parentId);
			int i = 0;
			Object tempObj = null;
			String tempPolicy= "WorkspaceMdl";
			String tempType  = DomainConstants.TYPE_WORKSPACE;
			if (!parentFolder.getType(context).equals(DomainConstants.TYPE_WORKSPACE))
			{
				MCADFolderUtil foldUtil = new MCADFolderUtil(context,integSessionData.getResourceBundle(),integSessionData.getGlobalCache());
				DomainObject topWorkspaceObj = DomainObject.newInstance(context, foldUtil.getTopWorkspaceObject(context,parentId).getObjectId(context), tempPolicy);
				tempType = topWorkspaceObj.getType(context);
			}
			impactFlag = true;
			// The parent's physical id is looked up so the result node can carry it as parentphid.
			parentBusIds.addElement(parentId);
			Map returnParentPIDListMap = objectIdentificationUtil.getPhysicalIdListFromBusIdList(context, parentBusIds);
			parentPhysicalID = (String)returnParentPIDListMap.get(parentId);
			try
			{
				// The parent's kind decides the call: a Workspace, or a subtype, gets a root
				// folder and a Workspace Vault gets a subfolder; clearing impactFlag records that
				// one of them ran.
				if(parentFolder.isKindOf(context,DomainConstants.TYPE_WORKSPACE))
				{
					workspaceId = folderUtil.createWorkspaceRootFolder(context, parentId, objectName, desc,createFlagAttr,altName,altNameIndex,title);
					impactFlag = false;
				}
				else if(parentFolder.isKindOf(context,DomainConstants.TYPE_WORKSPACE_VAULT))
				{
					workspaceId = folderUtil.createSubFolder(context, parentId, objectName, desc,createFlagAttr,altName,altNameIndex,title);
					impactFlag = false;
				}
			}
			catch(Exception ex)
			{
				// Creation errors are told apart by their text: one containing IEF0192200237 is
				// reported with the folder's name, and any other is reported as IEF0192000327.
				if(ex.toString().contains("IEF0192200237"))
				{

					Hashtable hashtable1 = new Hashtable();
					hashtable1.put("NAME", objectName);
					String resourceString	= integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192200237",hashtable1);
					MCADServerException.createManagedException("IEF0192200237",resourceString,null);

				}
				else
				{
					String resourceString	= integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192000327");
					MCADServerException.createManagedException("IEF0192000327",resourceString,null);
				}
			}
			// A parent of neither kind leaves impactFlag set and is reported as IEF0002100068.
			if(impactFlag)
			{
				String errorCodeString = integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002100068");
				MCADServerException.createManagedException("IEF0002100068",errorCodeString,null);
			}
		}
		// One query reads back name, logical id, physical id, Title, and the Title properties of
		// the organization and project, so the reply shows the values stored on the new object.
		parrentIdCollection[0] = workspaceId;
		String objOID = workspaceId;
		String objPID = "";
		String objLID = "";
		String objName = "";
		String objTitle  ="";
		String collabSpaceName = "";
		String orgName = "";
		StringList resultSelect = new StringList();
		resultSelect.add("name");
		resultSelect.addElement("logicalid");
		resultSelect.addElement("physicalid");
		resultSelect.addElement("organization.property[Title].value");
		resultSelect.addElement("project.property[Title].value");
		String PROPERTY = "attribute["+DomainObject.ATTRIBUTE_TITLE+"]";
		resultSelect.addElement(PROPERTY);
		BusinessObjectWithSelectList finalExpansionList   = BusinessObject.getSelectBusinessObjectData(context, parrentIdCollection, resultSelect);
		BusinessObjectWithSelect bObjSelList = (BusinessObjectWithSelect) finalExpansionList.getElement(0);
		objName = bObjSelList.getSelectData("name");
		objLID = bObjSelList.getSelectData("logicalid");
		objPID = bObjSelList.getSelectData("physicalid");
		collabSpaceName = (String)bObjSelList.getSelectData("project.property[Title].value");
		orgName = (String)bObjSelList.getSelectData("organization.property[Title].value");
		objTitle = (String)bObjSelList.getSelectData(PROPERTY);
		// Set node values
		IEFXmlNode childNode = new IEFXmlNodeImpl(1); 
		childNode.setName("workspace");
		Hashtable resultChildAttributes = new Hashtable();
		resultChildAttributes.put("busid",objOID);
		// The type is echoed from the request as given, not read from the created object.
		resultChildAttributes.put("type",type);
		resultChildAttributes.put("name",objName);
		resultChildAttributes.put("lid",objLID);
		resultChildAttributes.put("phid",objPID);
		resultChildAttributes.put("parentphid",parentPhysicalID);
		resultChildAttributes.put("org",orgName);
		resultChildAttributes.put("collabspace",collabSpaceName);
		resultChildAttributes.put("title",objTitle);

		childNode.setAttributes(resultChildAttributes);
		// Nodes are appended parent first, so xmlReturnNode lists the tree in depth-first order,
		// each object before its children.
		xmlReturnNode.addNode(childNode);
		// Process children
		Enumeration childXMLNodes =inputChildNode.getChildrenByName("workspace");
		while(childXMLNodes.hasMoreElements())
		{
			IEFXmlNode xmlNode =(IEFXmlNode)childXMLNodes.nextElement();
			// Children are created under the new object's id, so nesting in the request becomes
			// workspace → folder → subfolder.
			createWorkspacesAndFolder( context, objOID, xmlNode);
		}

	}

	/**
	 * Walks a "/"-separated path: the first segment is looked up as a workspace, and each later
	 * segment as a folder under the previous result. For "Proj/Sub/Leaf" it returns the id of Leaf
	 * inside Sub inside workspace Proj. A path without "/" returns the workspace id, and a
	 * trailing "/" adds no step.
	 */
	private String getParentIdfrompath(Context context, String pathNode) throws Exception
	{
		String rootname    = "";
		String tempParent  = "";
		String tempIn      = pathNode;
		if(MCADStringUtils.contains(tempIn, "/"))
		{
			rootname = tempIn.substring(0,tempIn.indexOf('/'));
			tempIn   = tempIn.substring(tempIn.indexOf('/') + 1);
		}
		else
		{
			rootname = tempIn;
			tempIn   = "";
		}
		tempParent = folderUtil.getWorkspaceIdFromName(context, rootname, true, true);
		while((null != tempIn) && !("".equals(tempIn)))
		{
			if(MCADStringUtils.contains(tempIn, "/"))
			{
				rootname = tempIn.substring(0,tempIn.indexOf('/'));
				tempIn   = tempIn.substring(tempIn.indexOf('/') + 1);
			}
			else
			{
				rootname = tempIn;
				tempIn   = "";
			}
			// Each lookup uses the id found for the previous segment as its parent.
			tempParent = folderUtil.getBusIdFromFolderName(context, rootname, tempParent);
		}

		return tempParent;
	}

	/**
	 * Removes every document of a mapped CAD type from the folderid folder in one transaction,
	 * after collecting their ids with one query.
	 */
	private IEFXmlNode disconnectAllDocumentsFromWorkspaceFolder(Context context,IEFXmlNode inputObject) throws Exception
	{

		IEFXmlNode deleteAllDocRepXML	= null;
		deleteAllDocRepXML = new IEFXmlNodeImpl(1);
		deleteAllDocRepXML.setName("message");
		try
		{
			StringList selectionList = new StringList();
			String folderId[] = new String[1];
			String folderObjId = inputObject.getAttribute("folderid");
			util.startTransaction(context);
			folderId[0] = folderObjId;
			// One selectable per mapped type is built on the Vaulted Documents relationship, so
			// only documents of types in the global config's mapping are collected.
			String relSpace = "from["+MCADMxUtil.getActualNameForAEFData(context,"relationship_VaultedDocuments");
			relSpace +="].";
			Vector mappedTypes = globalConfigObject.getAllMappedTypes();
			for(int i = 0 ; i < mappedTypes.size() ; i++)
			{
				selectionList.add(relSpace+"to["+((String)mappedTypes.get(i))+"].id");
			}
			ArrayList rObjList = new ArrayList();
			try
			{
				BusinessObjectWithSelectList resultObject = BusinessObject.getSelectBusinessObjectData(context, folderId, selectionList);
				BusinessObjectWithSelect boSelect = (BusinessObjectWithSelect)resultObject.getElement(0);
				// Get the documents connected
				Vector selectables = boSelect.getSelectKeys();
				Vector values = boSelect.getSelectValues();
				// Iteration runs over a copy of the keys, so removing entries from the select keys
				// and values below does not change this loop.
				ArrayList names = new ArrayList(selectables);

				for (int j = 0; j < names.size(); j++)
				{
					String key =(String) names.get(j);
					StringList markedObjIds =(StringList) boSelect.getSelectDataList(key);
					// A key with no value list adds nothing; ids found under several keys are
					// added again each time.
					if(markedObjIds != null)
						for(int k = 0 ; k < markedObjIds.size() ; k++)
						{
							String markedObjId  =(String) markedObjIds.get(k);
							rObjList.add(markedObjId);
						}
					int deletedIndex = selectables.indexOf(key);
					if(deletedIndex > -1)
					{
						selectables.removeElementAt(deletedIndex);
						values.removeElementAt(deletedIndex);
					}
				}
			}
			catch(Exception e)
			{
				// A failure while reading the folder's documents is reported as IEF0192200253; the
				// outer catch then aborts.
				MCADServerException.createManagedException("IEF0192200253",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192200253"),e);
			}
			// With no documents found, nothing is removed, but the commit and the success message
			// still happen.
			if(!rObjList.isEmpty())
			{
				folderUtil.removeFromFolder(context,rObjList,folderObjId);
			}
			util.commitTransaction(context);
			String resourceString	= integSessionData.getStringResource("mcadIntegration.Server.Message.AlldesignsremovedFromWorkspaceSuccessfully");
			IEFXmlNode messageNode = new IEFXmlNodeImpl(8);
			messageNode.setContent(resourceString);
			deleteAllDocRepXML.addNode(messageNode);
		}
		catch (Exception ex)
		{
			try
			{
				if(context.isTransactionActive())
					context.abort();
			}
			catch(Exception exp)
			{
				if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		    	{
		    		logger.logDebug("[IEFTeamWorkspaceActionsHelper:disconnectAllDocumentsFromWorkspaceFolder] Error in aborting transaction - " +exp.getMessage());
		    	}
				exp.printStackTrace();
			}
			if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
			{
				logger.printStackTrace(ex);
				logger.logDebug("[IEFTeamWorkspaceActionsHelper:disconnectAllDocumentsFromWorkspaceFolder] Failed While deleting Documents from Workspace  Folder : "+ex.getMessage());
			}
			MCADServerException.createManagedException("IEF0192200252",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192200252"),ex);
		}
		return deleteAllDocRepXML;
	}


	/**
	 * Resolves each requested path to the ids of its segments. For every path node it finds a
	 * starting object, either from parent oid/pid/lid or from the path's first segment as a
	 * workspace name. pathNodeObjectsDetails then adds backslash-joined oid, phid, lid and type
	 * attributes to that same node, which is appended to the returned pathlist.
	 */
	private IEFXmlNode getParsePathIDs(Context context,IEFXmlNode inputObject) throws Exception
	{
		util.startReadOnlyTransaction(context);
		IEFXmlNode returnXML = new IEFXmlNodeImpl(1);
		returnXML.setName("pathlist");
		try
		{
			IEFXmlNode pathListNode = inputObject.getChildByName("pathlist");
			Enumeration pathListNodeEnum =pathListNode.getChildrenByName("path");
			while(pathListNodeEnum.hasMoreElements())
			{
				String parentObjectId = null;
				boolean isWorkspace = false;
				IEFXmlNode pathNode = (IEFXmlNode)pathListNodeEnum.nextElement();
				String parentoid = pathNode.getAttribute("parentoid");
				String parentpid = pathNode.getAttribute("parentpid");
				String parentlid = pathNode.getAttribute("parentlid");
				String pathvalue = pathNode.getAttribute("pathvalue");
				// The path value is split with the separator passed here into segments, e.g.
				// workspace, folders, then a file title.
				String sarrpath[] = MCADStringUtils.split(pathvalue,"\\\\");
				ArrayList typeList = new ArrayList();
				typeList.add(DomainObject.TYPE_WORKSPACE);
				typeList.add(DomainObject.TYPE_WORKSPACE_VAULT);            
				// Any of the three parent identifiers is enough; the lookup is limited to
				// Workspace and Workspace Vault types, and the path then starts below that parent.
				if((null != parentoid && !"".equals(parentoid)) || (null != parentpid && !"".equals(parentpid)) || (null != parentlid && !"".equals(parentlid)))
				{
					if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
					{
						logger.logDebug("[IEFTeamWorkspaceActionsHelper.getParsePathIDs] Calling objectIdentificationUtil.getObjectId => parentOID = \""+parentoid+"\" parentPID = \""+parentpid+"\" parentLID = \""+parentlid+"\" typeList = \""+typeList+"\"");
					}
					parentObjectId = objectIdentificationUtil.getObjectId(context, parentoid, parentpid, parentlid, typeList);
					if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
					{
						logger.logDebug("[IEFTeamWorkspaceActionsHelper.getParsePathIDs] Calling objectIdentificationUtil.getObjectId => objectId = \""+parentObjectId+"\"");
					}
				}
				else if(null != pathvalue && !"".equals(pathvalue))
				{
					// With no parent ids, the first segment is taken as the workspace name and
					// isWorkspace marks that the workspace itself is the first segment.
					isWorkspace = true;                  
					boolean isCaseSensitive = false;
					if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
					{
						logger.logDebug("[IEFTeamWorkspaceActionsHelper.getParsePathIDs] Calling folderUtil.getWorkspaceIdFromName pathArray[0] = \""+sarrpath[0]+"\" isCaseSensitive = \""+isCaseSensitive+"\"");
					}
					// The fourth argument is false, as held in the local isCaseSensitive.
					parentObjectId = folderUtil.getWorkspaceIdFromName(context, sarrpath[0], false, isCaseSensitive);
					if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
					{
						logger.logDebug("[IEFTeamWorkspaceActionsHelper.getParsePathIDs] Calling folderUtil.getWorkspaceIdFromName objectId = \""+parentObjectId+"\"");
					}
				}
				else
				{
					if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
					{
						logger.logDebug("[IEFTeamWorkspaceActionsHelper.getParsePathIDs] Error while executing the command 'getpathids' : path should not be blank ");
					}
					// A path node with neither parent ids nor a path value is reported as
					// IEF0192200310.
					MCADServerException.createManagedException("IEF0192200310",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192200310"),null);
				}        
				// check if obj exists and then call method
				if(util.doesBusinessObjectExist(context, parentObjectId))
				{
					if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
					{
						logger.logDebug("[IEFTeamWorkspaceActionsHelper.getParsePathIDs] Calling pathNodeObjectsDetails : pathNode = \""+pathNode+"\" objectId = \""+parentObjectId+"\" isWorkspace = "+isWorkspace+"\"");
					}
					// Only paths whose starting object exists are answered; for others no node is
					// added to the reply.
					IEFXmlNode outputPathNode = pathNodeObjectsDetails(context,pathNode,parentObjectId,sarrpath,isWorkspace);
					returnXML.addNode(outputPathNode);
					if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
					{
						logger.logDebug("[IEFTeamWorkspaceActionsHelper.getParsePathIDs] Calling pathNodeObjectsDetails : outputPathNode = \n=============== Printing outputPathNode ===============\n" + outputPathNode.getXmlString() + "\n=============== Done Printing outputPathNode ===============\n");
					}
				}
			}
		}
		catch (Exception ex)
		{
			try
			{
				if(context.isTransactionActive())
					context.abort();
			}
			catch(Exception exp)
			{
				if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		    	{
		    		logger.logDebug("[IEFTeamWorkspaceActionsHelper.getParsePathIDs] Error in aborting transaction - " +exp.getMessage());
		    		logger.printStackTrace(exp);
		    	}
				exp.printStackTrace();
			}
			if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
			{
				logger.printStackTrace(ex);
				logger.logDebug("[IEFTeamWorkspaceActionsHelper.getParsePathIDs] Error while executing the command 'getpathids' " + ex.getMessage());
			}
			MCADServerException.createManagedException("IEF0192120309", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192120309"),ex);
		}
		// The read-only transaction is committed only after every path has been handled.
		util.commitReadOnlyTransaction(context);
		return returnXML;
	}

	/**
	 * Records the starting workspace when it is the first segment, then expands workspace and
	 * folder relationships from the start object as deep as the remaining segments and matches
	 * them segment by segment. Results are written onto pathNode, which is returned.
	 */
	private IEFXmlNode pathNodeObjectsDetails(Context context,IEFXmlNode pathNode,String objectId, String sarrpath[], boolean isWorkspace) throws Exception 
	{
		if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		{
			logger.logDebug("[IEFTeamWorkspaceActionsHelper.pathNodeObjectsDetails] Inside pathNodeObjectsDetails method ");
		}
	    String objectName = "";
	    StringList selectList = new StringList();
	    selectList.add(DomainObject.SELECT_ID);    
	    selectList.add(DomainObject.SELECT_NAME); 
	    selectList.add(DomainObject.SELECT_TYPE); 
	    String PROPERTY = "attribute["+DomainObject.ATTRIBUTE_TITLE+"]";
	    selectList.add(PROPERTY);
	    selectList.add("physicalid"); 
	    selectList.add("logicalid"); 
	    selectList.add("format.hasfile");
	    selectList.add("format.file.name");
	    int index = 0;
	    // Default depth is one level per segment, for a start object that is a parent of the whole
	    // path.
	    int expandLevel = sarrpath.length;
	    String arrObjectIds[] = new String[1];
	    arrObjectIds[0] = objectId;
	    BusinessObjectWithSelectList objectList;    
	    if(isWorkspace)
	    {    
	    	if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	        {
	            logger.logDebug("[IEFTeamWorkspaceActionsHelper.pathNodeObjectsDetails] Starting getSelectBusinessObjectData of objects "+objectId);
	        }
	    	objectList = BusinessObject.getSelectBusinessObjectData(context, arrObjectIds, selectList);
	    	if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	        {
	            logger.logDebug("[IEFTeamWorkspaceActionsHelper.pathNodeObjectsDetails] done getSelectBusinessObjectData of objects "+objectId);
	        }
	       	BusinessObjectWithSelect busObj = (BusinessObjectWithSelect)objectList.getElement(0);  
	        if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	        {
	            logger.logDebug("[IEFTeamWorkspaceActionsHelper.pathNodeObjectsDetails] Starting getSelectData of objects = "+objectId);
	        }      
	        objectName = busObj.getSelectData(DomainObject.SELECT_NAME);
	        if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	        {
	            logger.logDebug("[IEFTeamWorkspaceActionsHelper.pathNodeObjectsDetails] Done getSelectData. objectName = \""+objectName+"\"");
	        }
	        index = 0;
	        // When the workspace itself is the first segment, one level less is needed:
	        // "WS\F1\a.prt" expands two levels from WS.
	        expandLevel = sarrpath.length-1;
	        if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
	        {
	            logger.logDebug("[IEFTeamWorkspaceActionsHelper.pathNodeObjectsDetails] expandLevel = "+expandLevel);
	            logger.logDebug("[IEFTeamWorkspaceActionsHelper.pathNodeObjectsDetails] Inside objectName = "+objectName);
	            logger.logDebug("[IEFTeamWorkspaceActionsHelper.pathNodeObjectsDetails] Checking objectName against pathArray[index] = \""+sarrpath[index]+"\"");
	        }
	        // The workspace is recorded and index moves to 1 only if its name matches the first
	        // segment, ignoring case; otherwise matching below starts again at segment 0.
	        if(objectName.equalsIgnoreCase(sarrpath[index]))
	        {   
	        	addXmlPathNodeDetail(busObj,pathNode,index,sarrpath.length,"workspace");
	            index = index + 1;
	        }
	        
	    }
	    // A one-segment path naming only the workspace needs no expansion.
	    if(expandLevel>=1)
	    {       
		        StringList objectSelectables = new StringList(1);
		        objectSelectables.add(DomainConstants.SELECT_TYPE);
		        Hashtable relSelectables = new Hashtable();
		        relSelectables.put(DomainConstants.RELATIONSHIP_WORKSPACE_VAULTS,"to");
		        relSelectables.put(DomainConstants.RELATIONSHIP_SUBVAULTS,"to");
		        if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		        {
		            logger.logDebug("[IEFTeamWorkspaceActionsHelper.pathNodeObjectsDetails] Skipped the Vaulted Document relationship");
		        }
		        // The expander follows Workspace Vaults and Subvaults in the "to" direction from
		        // the start object, up to expandLevel levels, and fetches the same selectables as
		        // above for every object found.
		        IEFSimpleObjectExpander simpleobjectExpander = new IEFSimpleObjectExpander(arrObjectIds,relSelectables,selectList,objectSelectables,(short)expandLevel);
		        
		        if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		        {
		            logger.logDebug("[IEFTeamWorkspaceActionsHelper.pathNodeObjectsDetails] Starting Expansion of objects "+objectId);
		        }
		        simpleobjectExpander.expandInputObjects(context);
		        if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		        {
		            logger.logDebug("[IEFTeamWorkspaceActionsHelper.pathNodeObjectsDetails] Done Expansion of objects "+objectId);
		        }
		        if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		        {
		            logger.logDebug("[IEFTeamWorkspaceActionsHelper.pathNodeObjectsDetails] Starting processPathNodeExpansion method after expanding simple object");
		        }
		        // Matching starts at the start object with the current index, so segments already
		        // recorded are not matched again.
		        processPathNodeExpansion(context, simpleobjectExpander, objectId, pathNode, sarrpath, index);
		        if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		        {
		            logger.logDebug("[IEFTeamWorkspaceActionsHelper.pathNodeObjectsDetails] Done processPathNodeExpansion method after expanding simple object");
		        }
	    }
	    return pathNode;
	}

	/**
	 * Matches sarrpath[index] against the expanded children of objectId and recurses into a
	 * matching folder until the last segment. The last segment may match a document title whose
	 * file name agrees. Each match is added to pathNode; a segment that cannot be matched raises
	 * the invalid-path error.
	 */
	private void processPathNodeExpansion( Context context, IEFSimpleObjectExpander simpleobjectExpander, String objectId, IEFXmlNode pathNode, String sarrpath[], int index) throws Exception
	{
		int maxIndex;
		if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
        {
            logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Entered the processPathNodeExpansion recursive method with busId = \""+objectId+"\" index = \""+index+"\"");
        }
        maxIndex = sarrpath.length;
        if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
        {
            logger.logDebug("\n ============== \n [IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Calling simpleobjectExpander.getRelidChildBusIdList for id => "+objectId);
        }
        HashMap relidBusidMap = simpleobjectExpander.getRelidChildBusIdList(objectId); 
        if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
        {
            logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Done calling simpleobjectExpander.getRelidChildBusIdList for id => "+objectId+"\n ============== \n");
            logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] After calling simpleobjectExpander.getRelidChildBusIdList for id => "+objectId+" relidBusidMap => "+relidBusidMap);
        }
        // An object without expanded children cannot hold the next segment, so the path is
        // invalid.
        if(relidBusidMap.size() == 0 )
        {
            if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
            {
                logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] relidBusidMap size = 0 for id = "+objectId+" so throwing exception!");
            }
            throwInvalidPathExcepton();
        }
        if(relidBusidMap!=null)
        {
            int lChildNumberCount = 0;
            // Children are visited in the map's key order, and the first match ends the loop
            // through break; lChildNumberCount tells when the last child is reached.
            for (Iterator relidBusidIter = relidBusidMap.keySet().iterator(); relidBusidIter.hasNext();)
            {
            	lChildNumberCount = lChildNumberCount + 1;
            	String key = (String) relidBusidIter.next();            	      
                String value   = (String) relidBusidMap.get(key); 
                RelationshipWithSelect relSelect = simpleobjectExpander.getRelationshipWithSelect(key);
                BusinessObjectWithSelect boSelect = simpleobjectExpander.getBusinessObjectWithSelect(value);
                String objName = boSelect.getSelectData(DomainObject.SELECT_NAME);
                String TITLE = boSelect.getSelectData("attribute["+DomainObject.ATTRIBUTE_TITLE+"]");
                String relName = relSelect.getSelectData(DomainObject.SELECT_TYPE);  
                if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
                {
                    logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] objName: "+objName+" title: "+TITLE+" and relType: "+relName);
                    logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Current value of index: " + index + " pathLength: " + maxIndex);
                }
                // A folder child matches by name, ignoring case, and only over Workspace Vaults or
                // Subvaults.
                if(objName.equalsIgnoreCase(sarrpath[index]) && (relName.equals(DomainConstants.RELATIONSHIP_WORKSPACE_VAULTS) || relName.equals(DomainConstants.RELATIONSHIP_SUBVAULTS)))
                {                    
                	addXmlPathNodeDetail(boSelect,pathNode,index,maxIndex,"workspacefolder");
                    // More segments remain, so matching moves into the matched folder with the
                    // next index; for "F1\F2\a.prt" the match at index 0 continues in F1 at index
                    // 1.
                    if(index<maxIndex-1)
                    {
                        if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
                        {
                            logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Sending for recursive processing.");
                        }
                        index = index+1;
                        processPathNodeExpansion(context, simpleobjectExpander, value, pathNode, sarrpath, index);
                    }
                    break;
                }
                else if(TITLE.equalsIgnoreCase(sarrpath[index]) && relName.equals(DomainConstants.RELATIONSHIP_VAULTED_DOCUMENTS) && index == maxIndex-1)
                {
                	// A document child matches by title only at the last segment and only over
                	// Vaulted Documents; the segment must then also equal one of its file names.
                	if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
		            {
		                logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] vaulted documents found and thus fetching the file");
		            }
                	String fileName = "";
                		String strFormats = boSelect.getSelectData("format.hasfile");
        	        	String strType = boSelect.getSelectData("type");
        	            // A major object holding a file answers with its own file name; otherwise
        	            // the file names of its active minor are searched.
        	            if( util.isMajorObject(context, value) && strFormats.equalsIgnoreCase("TRUE")) 
        	            {
        	                fileName=boSelect.getSelectData("format.file.name");
        	            }
        	            else 
        	            {
        	            	if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
        			        {
        			            logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Start querying for Active Minor using businessObjectWithSelect");
        			        }
        	                // The active minor is found from the selected data of the matched
        	                // child, and its file names are read in a second query.
        	                BusinessObject lActiveMinorObj = util.getActiveMinor(context, boSelect);       	                
        	                if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
        			        {
        			            logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Done querying for Active Minor using businessObjectWithSelect");
        			        }
        	                String lActiveMinorObjID = lActiveMinorObj.getObjectId();	                
        	                String lActiveMinorSelObjID[] = new String[1]; 
        	               	lActiveMinorSelObjID[0] = lActiveMinorObjID;        	                
        	                StringList multiselectList = new StringList();		                
        	                multiselectList.add("format.file.name");
        	                if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
        			        {
        			            logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Start getSelectBusinessObjectData for Active Minor lActiveMinorObjID = "+lActiveMinorObjID);
        			        }
        	                BusinessObjectWithSelectList objList1 = BusinessObject.getSelectBusinessObjectData(context, lActiveMinorSelObjID, multiselectList);
        	                if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
        			        {
        			            logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Done getSelectBusinessObjectData for Active Minor lActiveMinorObjID = "+lActiveMinorObjID);
        			        }
        	                BusinessObjectWithSelect busObj = null;
        	                busObj = (BusinessObjectWithSelect)objList1.getElement(0);  
        	                if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
            			    {
            			            logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Start Getting File List for lActiveMinorObjID = "+lActiveMinorObjID);
            			    }		                
        	                StringList fileList = new StringList();		                
        	                fileList = busObj.getSelectDataList("format.file.name");
        	                if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
            			    {
            			            logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Done Getting File List for lActiveMinorObjID = "+lActiveMinorObjID);
            			            logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Start traversing the File List for lActiveMinorObjID = "+lActiveMinorObjID);
            			    }	
        	                if(fileList != null)
        	                {
        	                    int size = fileList.size();
        	                    if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
                  			    {
                  			            logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Got "+size + " files");
                  			    }
        	                    for(int j=0;j<size;j++)
        	                    {
        	                        String tempFName = (String) fileList.get(j);
        	                        // A file name equal to the segment, ignoring case, makes
        	                        // fileName the segment text itself, so the comparison below
        	                        // succeeds.
        	                        if(tempFName.equalsIgnoreCase(sarrpath[index]))
        	                        {
        	                            fileName = sarrpath[index];
        	                            if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
                   			    	    {
                   			             logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] fileName = "+fileName);
                   			    	    }
        	                        }
        	                    }
        	                }
        	                if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
                			{
                			            logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Done traversing the File List for lActiveMinorObjID = "+lActiveMinorObjID);
                	        }		                
        	                            	                
        	            }
                	
                    // No file name matched, so the title matched but the path is rejected; the
                    // break below ends the loop after either result.
                    if(fileName.equalsIgnoreCase(sarrpath[index]))
                    {
                    	addXmlPathNodeDetail(boSelect,pathNode,index,maxIndex,"file");
                    }
                    else
                    {
                    	if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
                    	{
                    		logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] fileName = "+fileName+" but pathArray[index] = "+sarrpath[index]+" for id = "+objectId+" so throwing exception!");
                    	}
                    	throwInvalidPathExcepton();
                    }
                    break;
                    
                }
                else if(!objName.equalsIgnoreCase(sarrpath[index]) && (relidBusidMap.size() == lChildNumberCount))
                {
                	// Only when the last child visited also misses the segment by name does this
                	// raise the invalid-path error.
                	if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
                    {
                        logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] objectName = "+objName+" is not in path array as pathArray[index] = "+sarrpath[index]+" so throwing exception!");
                    }
                    throwInvalidPathExcepton();
                }                               
            }
            if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
            {
                logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] lChildNumberCount = "+lChildNumberCount);
            }
        }
	}

	/**
	 * Adds one matched segment to the path node's oid, phid, lid and type attributes. Values are
	 * joined with a backslash after every segment but the last, so after two segments oid reads
	 * "111\222" and type "workspace\workspacefolder".
	 */
	private void addXmlPathNodeDetail(BusinessObjectWithSelect boSelect, IEFXmlNode pathNode, int index, int maxIndex, String type)
	{
		String oid = boSelect.getSelectData(DomainObject.SELECT_ID);
		String pid = boSelect.getSelectData("physicalid");
		String lid = boSelect.getSelectData("logicalid");
		Hashtable attr = pathNode.getAttributes();	
		// Segments before the last get a trailing backslash so the next segment can be appended
		// directly.
		if(index < maxIndex-1) 
		{
			oid += "\\";
			pid += "\\";
			lid += "\\";
			type += "\\";
		}
		// Append to the path values collected so far
		if(attr.size()>4)
		{
			// With at most four attributes on the incoming path node, more than four means this
			// method already ran for an earlier segment, so the new value is appended to the
			// stored one; the first call writes fresh values.
			oid = (String)attr.get("oid")+oid;
			pid = (String)attr.get("phid")+pid;
			lid = (String)attr.get("lid")+lid;
			type = (String)attr.get("type")+type;
		}		
		attr.put("oid",oid);
		attr.put("phid",pid);
		attr.put("lid",lid);
		attr.put("type",type);
		// The updated table is set back on the node, so the changes hold whether or not
		// getAttributes returned a live table.
		pathNode.setAttributes(attr);
	}

	/**
	 * Raises code IEF0192200310 with its resource message for a path that does not match the
	 * stored hierarchy.
	 */
	private void throwInvalidPathExcepton() throws Exception
	{
		if(localConfigObject != null && localConfigObject.isTurnDebugOn() && null != logger)
        {
            logger.logDebug("[IEFTeamWorkspaceActionsHelper.processPathNodeExpansion] Error while executing the command 'getpathids' : path could not be parsed ");
        }
		MCADServerException.createManagedException("IEF0192200310",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0192200310"),null);
	}

	private void checkValidNameForWorkspaceAndFolder(String workspaceOrFolderName) throws MCADServerException

	{ 

		// With no non-supported characters configured, the folder name rules apply; otherwise the
		// configured characters are rejected.
		boolean isValid;
		if(((globalConfigObject.getNonSupportedCharacters() == null) || (globalConfigObject.getNonSupportedCharacters().equals(""))))
			isValid = MCADNameValidationUtil.isValidNameForEntityType(workspaceOrFolderName,"foldername",globalConfigObject);
		else
			isValid = MCADNameValidationUtil.validateForBadChars(globalConfigObject.getNonSupportedCharacters(), workspaceOrFolderName) && MCADNameValidationUtil.isValidForSpecialStringAndCharacter(workspaceOrFolderName);
		    // The error message takes the rejected name and the localized field label as NAME and
		    // FIELDNAME.
		    if(!isValid)
		    {
		    	String fieldName = integSessionData.getStringResource("mcadIntegration.Server.FieldName.Name");
		    	Hashtable inputData = new Hashtable(1, 1.0f);
		    	
		    	inputData.put("NAME",workspaceOrFolderName);
		    	inputData.put("FIELDNAME",fieldName);
		    	String errorMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002300347",inputData);
		    	
		    	MCADServerException.createManagedException("IEF0002300347",errorMessage,null);
		    }
	}

	/**
	 * Whether the current user may create folders in the given workspace, as answered by
	 * WorkspaceVault.hasCreateAccess.
	 */
	private boolean hasCreateFolderAccess(Context context, String workspaceId) throws Exception
	{
		boolean hasAccess = false;
        hasAccess = WorkspaceVault.hasCreateAccess(context, workspaceId);        
		return hasAccess;
	}
}
