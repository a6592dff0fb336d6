/*
 * Manages workspace folders for CAD objects in the database: it creates and deletes workspaces and
 * folders, connects objects to folders and disconnects them, and builds folder paths and
 * folder-to-document maps. The constructor resolves schema names once into fields, and every query
 * method builds its select strings from those fields. Many lookups go through
 * getTopWorkspaceObject, which climbs Sub Vaults and Data Vaults links to the owning workspace or
 * project space; getFolderRelType uses that result to choose the connecting relationship. Several
 * per-instance maps cache top objects, folder paths, relationship choices and folder document
 * titles, and nothing in this class clears them. getFolderAndDocumentsTitleMap must run before
 * assignToFolder for the duplicate-title check to take place.
 */
package com.calnera.MCADIntegration.server.beans;

import com.dassault_systemes.enovia.workspace.modeler.Workspace;
import com.dassault_systemes.enovia.workspace.modeler.WorkspaceVault;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.server.managers.IEFDesktopCommandManager;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.DECCustomVector;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.SubscriptionManager;
import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Access;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

public class MCADFolderUtil {
	
	/**
	 * Used for MQL execution, existence checks, major-object lookups and type derivation checks.
	 * removeFromFolder builds a separate local MCADMxUtil with a null cache for its access-denied
	 * branch, so that branch does not use this field.
	 */
	private MCADMxUtil mxUtil = null;
	private MCADServerResourceBundle serverResourceBundle = null;
	/**
	 * Supplies the physical and logical id lookups used by getAltWorkspaceWorkspaceVaultName and
	 * by the getPathForBusObject methods.
	 */
	private MCADObjectsIdentificationUtil objectIdentificationUtil = null;

	/**
	 * Marker value that getFolderRelType returns for ids with the c_ prefix. With it,
	 * connectToFolder adds the objects to a set through one MQL command instead of connecting
	 * them, and assignToFolder skips its folder existence check.
	 */
	private static final String REL_ADD_COLLECTION = "Add Collection";

	/**
	 * These type and relationship names start empty and are replaced in the constructor by the
	 * schema's actual names, so every method relies on the constructor having completed.
	 */
	private String TYPE_WORKSPACE = "";
	private String TYPE_WORKSPACE_VAULT = "";
	private String TYPE_PROJECT_SPACE = "";
	private String TYPE_MCAD_MODEL = "";
	private String TYPE_PROJECT_MEMBER = "";

	private String REL_SUB_VAULTS = "";
	private String REL_DATA_VAULTS = "";
	private String REL_CAD_SUBCOMPONENT = "";
	private String REL_VAULTED_DOCUMENTS_REV2 = "";
	private String REL_VAULTED_DOCUMENTS = "";

	/**
	 * Taken from Workspace.POLICY_PROJECT and used as the policy for every folder and sub-folder
	 * created here.
	 */
	private String POLICY_PROJECT = "";

	/**
	 * Select expressions of the form type.kindof[T]. Each is read back as a string and counted
	 * only when it equals true, ignoring case; a null value counts as false.
	 */
	private String IS_WORKSPACE_VAULT = null;
	private String IS_WORKSPACE = null;
	private String IS_WORKSPACE_MEMBER = null;


    /* This setting states how to deal with a object title names that already
	 *  exist
	 */
	private static final String FAIL_IF_EXISTS = "1";
	/**
	 * Values for the onMultipleMatches argument of the create methods. RETURN_EXISTING hands back
	 * the id of the object that already has the name instead of creating a new one.
	 */
	private static final String RETURN_EXISTING = "2";
	/**
	 * USE_ATL_NAME picks a new name from the alternate-name template, but only when a non-empty
	 * template is passed. Without a template a value of 4 falls through to the error branch like
	 * any other unmatched value.
	 */
	private static final String USE_ATL_NAME = "4";

	/**
	 * Lets the top-object walk stop at project spaces as well as at workspaces.
	 */
	private String IS_PROJECTSPACE = null;

	/**
	 * Ids of folders already confirmed to exist. Entries are never removed, so a folder deleted
	 * after its first check still passes doesFolderExists on this instance.
	 */
	private List existingFolderCache = new ArrayList();

	/**
	 * Maps a folder id to its opened top workspace or project space object. getTopWorkspaceObject
	 * and getTopWorkspaceObjectForFileMove both fill and read it, so an entry stored by one is
	 * returned by the other.
	 */
	private Map folderidTopWorkspaceObjectMap = new HashMap();

	/**
	 * Folder id with delimiter, suffix and logical flag to its path built from names, so each
	 * format is cached apart; getWorkspaceFolderPathValue stores under a key of its own.
	 */
	private Map folderidWorkspacePathMap = new HashMap();
	
	/**
	 * Same as the name path cache but for paths built from titles; it uses the same key.
	 */
	private Map folderidWorkspaceTitlePathMap = new HashMap();
	
	/**
	 * Maps a folder id, with its prefix removed, to the titles of the documents already in it.
	 * getFolderAndDocumentsTitleMap fills it and returns this same map object, and connectToFolder
	 * reads it for the duplicate-title check.
	 */
	private Map folderIdDocumentsTitleMap = new HashMap();


	/**
	 * Actual schema names resolved in the constructor. SELECT_ATTR_CAD_TYPE and SELECT_ATTR_SOURCE
	 * wrap the first two as attribute selects, and the relationship names feed the version and
	 * instance selects of the workspace document map.
	 */
	private String sattCadType = null;
	private String sAttSource = null;
	private String sInstanceOfrel = null;
	private String sActiveVerrel = null;
	private String sIsVersionObjAttrName = null;

	private String sVersionOfrel = null;

	private String SELECT_ATTR_CAD_TYPE = null;
	private String SELECT_ATTR_SOURCE = null;

    /**
     * Maps type|name|revision of a top object to whether that object counts as a project space.
     * The getFolderRelType methods store true or false here after one derivation query, and a
     * stored true selects REL_VAULTED_DOCUMENTS_REV2.
     */
    HashMap parentTNRKeyValue = new HashMap();
    
	/**
	 * Resolves every symbolic schema name used later, so construction needs a Context that can
	 * read the schema. MCADMxUtil and MCADObjectsIdentificationUtil are both built with the given
	 * cache.
	 */
	public MCADFolderUtil(Context context, MCADServerResourceBundle serverResourceBundle, IEFCache iefCache) throws MCADException {
		mxUtil = new MCADMxUtil(context, serverResourceBundle, iefCache);
		this.serverResourceBundle = serverResourceBundle;
		objectIdentificationUtil = new MCADObjectsIdentificationUtil(context, serverResourceBundle, iefCache);

		TYPE_WORKSPACE = MCADMxUtil.getActualNameForAEFData(context, "type_Project");
		TYPE_WORKSPACE_VAULT = MCADMxUtil.getActualNameForAEFData(context, "type_ProjectVault");
		TYPE_PROJECT_SPACE = MCADMxUtil.getActualNameForAEFData(context, "type_ProjectSpace");
		TYPE_MCAD_MODEL = MCADMxUtil.getActualNameForAEFData(context, "type_MCADModel");
		TYPE_PROJECT_MEMBER=MCADMxUtil.getActualNameForAEFData(context, "type_ProjectMember");

		REL_SUB_VAULTS = MCADMxUtil.getActualNameForAEFData(context, "relationship_SubVaults");
		REL_DATA_VAULTS = MCADMxUtil.getActualNameForAEFData(context, "relationship_ProjectVaults");
		REL_CAD_SUBCOMPONENT = MCADMxUtil.getActualNameForAEFData(context, "relationship_CADSubComponent");
		REL_VAULTED_DOCUMENTS_REV2 = MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocumentsRev2");
		REL_VAULTED_DOCUMENTS = MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");

		POLICY_PROJECT = Workspace.POLICY_PROJECT;

		// The kindof selects are built only after the type names above are resolved; building them
		// earlier would embed empty type names.
		IS_WORKSPACE_VAULT = "type.kindof[" + TYPE_WORKSPACE_VAULT + "]";
		IS_WORKSPACE = "type.kindof[" + TYPE_WORKSPACE +"]";
		IS_WORKSPACE_MEMBER = "type.kindof[" + TYPE_PROJECT_MEMBER +"]";
		IS_PROJECTSPACE = "type.kindof[" + TYPE_PROJECT_SPACE +"]";

		sattCadType = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
		sAttSource= MCADMxUtil.getActualNameForAEFData(context, "attribute_Source");
		sVersionOfrel= MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
		sInstanceOfrel= MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf");
		sActiveVerrel= MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
		// This one is wrapped as a full attribute select here, while sattCadType and sAttSource
		// are wrapped into the SELECT_ATTR fields below.
		sIsVersionObjAttrName = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject")+ "]";

		SELECT_ATTR_CAD_TYPE = new StringBuffer("attribute[").append(sattCadType).append("]").toString();
		SELECT_ATTR_SOURCE = new StringBuffer("attribute[").append(sAttSource).append("]").toString();

	}

	/*
	 * To see if the object in question has been assigned to
	 * the workspace folder specified
	 */
	public boolean hasAssignedFolders(Context context, String folderId, String type, String name, String revision) throws Exception {
		// Checks only the REL_VAULTED_DOCUMENTS_REV2 link. The object is looked up by type, name
		// and revision with an empty vault argument, and a missing object or a null folderId gives
		// false without a query.
		boolean hasAssignedFolder = false;
		BusinessObject busObj = new BusinessObject(type, name, revision, "");
		if (busObj.exists(context)) {
			if (folderId != null)
			    hasAssignedFolder = isConnectedToFolder(context, folderId, busObj.getObjectId(context),REL_VAULTED_DOCUMENTS_REV2);	
		}
		return hasAssignedFolder;
	}

//	To see if the object in question has been assigned to the workspace folder specified
	public boolean isConnectedToFolder(Context context, String folderId, String busId, String relType) throws Exception {
		// Has the server evaluate the comparison in a single select: folder F1 and relationship R
		// give evaluate[to[R].from.id=="F1"], which comes back as "true" when an incoming R link
		// starts at F1. A null busId or folderId returns false without a query.
		boolean isBusObjectConnected = false;

		if ((busId != null) && (folderId != null)) {
			//select the object relationship
			String strSelect = "evaluate[to[" + relType + "].from.id==\""+folderId+"\"]";
			String[] busIds = new String[1];
			busIds[0] = busId;

			StringList selectStmts = new StringList(1);
			selectStmts.add(strSelect);

			BusinessObjectWithSelectList busWithSelList = BusinessObject.getSelectBusinessObjectData(context,busIds, selectStmts);
			// Only one id is requested, so the single result sits at position 0.
			BusinessObjectWithSelect busWithSel = (BusinessObjectWithSelect)busWithSelList.elementAt(0);

		    String isConn = busWithSel.getSelectData(strSelect);
		    if ((isConn!=null)&&(isConn.equalsIgnoreCase("true")))
			isBusObjectConnected =true;

		}
		return isBusObjectConnected;
	}

	public Hashtable getAssignedFolderStructure(Context context, String type, String name, String revision)throws Exception {
		// Returns a table from each revision string to its folder paths for every revision of the
		// object. A missing object yields an empty table. Each revision is opened and closed in
		// turn, and the starting object is closed at the end.
		Hashtable assignedFolderStr = new Hashtable();
		BusinessObject busObject = new BusinessObject(type, name, revision, "");

		if (busObject.exists(context)) {
			busObject.open(context);
		} else {
			return assignedFolderStr;
		}

		BusinessObjectList busObjList = busObject.getRevisions(context);
		BusinessObject tempBusObject = null;
		ArrayList tempParentsList = null;
		ArrayList tempProjectList = null;
		for (int i = 0; i < busObjList.size(); i++) {
			tempBusObject = (BusinessObject) busObjList.get(i);
			tempBusObject.open(context);

			// The revision string is the key, so every revision in the chain gets its own entry,
			// even one with no folders (an empty Vector).
			String objName = tempBusObject.getRevision();
			Vector parentList = new Vector();

			// get folder connected to this object
			String relPattern = REL_VAULTED_DOCUMENTS_REV2;
			String objPattern = TYPE_WORKSPACE_VAULT;
			StringList objSelects = new StringList();
			objSelects.addElement(DomainConstants.SELECT_ID);
			objSelects.addElement(DomainConstants.SELECT_TYPE);
			objSelects.addElement(DomainConstants.SELECT_NAME);
			StringList relSelects = new StringList();

			// Follows incoming REL_VAULTED_DOCUMENTS_REV2 links one level and keeps only workspace
			// vault folders. The target data holds the selected id, type and name under those
			// keys.
			RelationshipWithSelectList relBusObjList = tempBusObject.expandSelect(context, relPattern, objPattern, objSelects, relSelects, true, false, (short) 1).getRelationships();
			RelationshipWithSelectItr relItr = new RelationshipWithSelectItr(relBusObjList);
			String propertyId = null;
			RelationshipWithSelect tempRelBusObject = null;
			Hashtable returnHash = null;
			String strassignedFolders = "";
			String assignedParentFolderName = null;
			String assignedFolderName = null;


			while (relItr.next()) {
				strassignedFolders = "";
				tempRelBusObject = relItr.obj();

				returnHash = tempRelBusObject.getTargetData();
				name = (String)returnHash.get("name");
				propertyId = (String)returnHash.get("id");

				// Builds the path from the parent chain. Parents [A, B] for folder C give A/B/C,
				// and a project P found from the first parent turns that into P/A/B/C.
				tempParentsList = getParentVaults(context, propertyId, objSelects);
				if (tempParentsList.size() > 0) {
					for (int j = 0; j < tempParentsList.size(); j++) {
						assignedFolderName = (String)((Hashtable)(tempParentsList.get(j))).get("name");
						strassignedFolders += assignedFolderName + "/";
					}

					strassignedFolders += name;

					// prefix the path with the project name
					tempProjectList = getProjectDetails(context, (String) (((Hashtable) (tempParentsList.get(0))).get("id")), objSelects);
					if (tempProjectList.size() > 0) {
						// Each project found is prepended to the running string and the result
						// added. Projects P then Q therefore give both P/A/B/C and Q/P/A/B/C.
						for (int j = 0; j < tempProjectList.size(); j++) {
							assignedParentFolderName = (String)((Hashtable)(tempProjectList.get(j))).get("name");
							strassignedFolders = assignedParentFolderName + "/" + strassignedFolders;
							parentList.add(strassignedFolders);
						}
					} else
						parentList.add(strassignedFolders);

				} else {
					// Here the folder has no parent folders, so the project is looked up from the
					// folder itself. A folder with neither parents nor project is added with just
					// its own name.
					strassignedFolders += name;
					tempProjectList = getProjectDetails(context, propertyId, objSelects);
					if (tempProjectList.size() > 0) {
						for (int j = 0; j < tempProjectList.size(); j++) {
							assignedParentFolderName = (String)((Hashtable)(tempProjectList.get(j))).get("name");
							strassignedFolders = assignedParentFolderName + "/" + strassignedFolders;
							parentList.add(strassignedFolders);
						}
					} else
						parentList.add(strassignedFolders);
				}
			}
			assignedFolderStr.put(objName, parentList);
			tempBusObject.close(context);
		}
		busObject.close(context);
		return assignedFolderStr;
	}

	// to get vault list.
	private ArrayList getParentVaults(Context context, String id, StringList objSelects) throws Exception {
		// Collects every folder reached over incoming REL_SUB_VAULTS links at all levels and
		// returns their target data in the reverse of the expansion order.
		BusinessObject tmpBusObj = new BusinessObject(id);
		tmpBusObj.open(context);

		String relPattern1 = REL_SUB_VAULTS;
		String objPattern1 = TYPE_WORKSPACE_VAULT;
		StringList relSelects1 = new StringList();
		RelationshipWithSelectList relBusObjList = tmpBusObj.expandSelect(context, relPattern1, objPattern1, objSelects, relSelects1, true, false, (short) 0).getRelationships();
		ArrayList vaultList = new ArrayList();

		RelationshipWithSelect tempRelBusObject = null;
		// Iterates backwards, so the list reverses the expansion order. getAssignedFolderStructure
		// then joins this list from left to right.
		for (int i = relBusObjList.size() - 1; i >= 0; i--) {
			tempRelBusObject = (RelationshipWithSelect) relBusObjList.get(i);
			vaultList.add(tempRelBusObject.getTargetData());
		}

		tmpBusObj.close(context);
		return vaultList;
	}

	// to get project list.
	private ArrayList getProjectDetails(Context context, String id, StringList objSelects) throws Exception {

		// Returns the target data of project spaces reached over incoming REL_DATA_VAULTS links,
		// one level only. An empty list means the object is not directly under a project space.
		BusinessObject tmpBusObj = new BusinessObject(id);
		tmpBusObj.open(context);

		String relPattern1 = REL_DATA_VAULTS;
		String objPattern1 = TYPE_PROJECT_SPACE;
		StringList relSelects1 = new StringList();
		RelationshipWithSelectList relBusObjList = tmpBusObj.expandSelect(context, relPattern1, objPattern1, objSelects, relSelects1, true, false, (short) 1).getRelationships();
		RelationshipWithSelectItr relItr = new RelationshipWithSelectItr(relBusObjList);
		ArrayList projectList = new ArrayList();
		RelationshipWithSelect tempRelBusObject = null;
		while (relItr.next()) {
			tempRelBusObject = relItr.obj();
			projectList.add(tempRelBusObject.getTargetData());
		}
		return projectList;

	}

	/*
	 * To remove object from folder
	 */
	public void removeFromFolder(Context context, List busIds, String folderId) throws Exception {
		// Without remove access on the folder, the method reports an error naming the folder's
		// current state in the session language instead of disconnecting anything.
		if (false == AccessUtil.hasRemoveAccess(DomainObject.newInstance(context, folderId).getAccessMask(context))) {
			MCADMxUtil mxUtil = new MCADMxUtil(context, this.serverResourceBundle, null);
			String currentState = "";
			String sPolicy = "";
			String[] strArr = new String[4];
			strArr[0] = folderId;
			strArr[1] = "current";
			strArr[2] = "policy";
			strArr[3] = "|";


			// The dump output is read as true|state|policy. For example, true|S|P gives current
			// state S and policy P once the five-character true| prefix is dropped and the rest is
			// split at the first |.
			String result = mxUtil.executeMQL(context, "print bus $1 select $2 $3 dump $4", strArr);
			if (result.startsWith("true")) {
				String resultStr = result.substring(5);
				currentState = resultStr.substring(0, resultStr.indexOf("|"));
				sPolicy = resultStr.substring(resultStr.indexOf("|") + 1, resultStr.length());
			} else {
				MCADServerException.createException("Business Object Does not Exists", null);
			}
			String sCurrentState = MCADMxUtil.getNLSName(context, "State", currentState, "Policy", sPolicy, context.getSession().getLanguage());
			Hashtable details = new Hashtable();
			details.put("STATE", sCurrentState);
			MCADServerException.createManagedException("IEF0192200255", this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192200255", details), null);
		}

		// A null id list skips both the disconnects and the events.
		if (null != busIds) {

		BusinessObject topObject = getTopWorkspaceObject(context, folderId);
		String prjObjId = topObject.getObjectId(context);

		Workspace projectSpace  = (Workspace) DomainObject.newInstance(context, DomainConstants.TYPE_WORKSPACE, "WorkspaceMdl");
		projectSpace.setId(prjObjId);

		String objectFilter = "attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]";
		// get connected folders
		String folderConRel = getFolderRelType(context, topObject);
		// For each object these two selects return parallel lists: the connection ids and the
		// folder id at the far end of each connection, matched by position.
		String conFolderIdSelect = "to[" + folderConRel + "].id";
		String connectFromSel = "to[" + folderConRel + "].from.id";
		Hashtable busConIdFromIdMap = new Hashtable();
		StringList objSelects = new StringList(4);

		objSelects.add(DomainConstants.SELECT_ID);
		objSelects.add(conFolderIdSelect);
		objSelects.add(connectFromSel);
		objSelects.add(objectFilter);

		String[] strIds = new String[busIds.size()];
		busIds.toArray(strIds);
		BusinessObjectWithSelectList objWithSelList = BusinessObject
		.getSelectBusinessObjectData(context, strIds, objSelects);

		BusinessObjectWithSelect objWithSelect = null;
		String objId = null;
		for (int i = 0; i < objWithSelList.size(); i++) {
			objWithSelect = (BusinessObjectWithSelect) objWithSelList
			.getElement(i);
			objId = objWithSelect.getSelectData(DomainConstants.SELECT_ID);

			StringList conFromIds = objWithSelect.getSelectDataList(connectFromSel);
			String linkId;
			if (null != conFromIds) {
				// indexOf finds the first connection from this folder, so at most one connection
				// per object is removed even if the object is linked to the folder more than once.
				int index = conFromIds.indexOf(folderId);
				if (index > -1) {
					linkId = (String) objWithSelect.getSelectDataList(conFolderIdSelect).elementAt(index);
					busConIdFromIdMap.put(linkId, objId);

				}
			}
		}

		for (String conId : (Set<String>)busConIdFromIdMap.keySet()) {
			String[] strArr = new String[2];
			strArr[0] = conId;
			strArr[1] = "preserve";

			// Disconnects by connection id with the preserve keyword. A result starting with
			// false| carries the server message after those six characters, and that message is
			// appended to the reported error naming the object's type, name and revision.
			String result = mxUtil.executeMQL(context, "disconnect connection $1 $2", strArr);
			if (result.startsWith("false|")) {
				String resultStr = result.substring(6);
				objId = (String) busConIdFromIdMap.get(conId);

				BusinessObject tempBO = new BusinessObject(objId);
				tempBO.open(context);
				Hashtable details = new Hashtable();
				details.put("TYPE", tempBO.getTypeName());
				details.put("NAME", tempBO.getName());
				details.put("REV", tempBO.getRevision());
				tempBO.close(context);


				MCADServerException.createManagedException("IEF0192200254",
						this.serverResourceBundle.getString(
								"mcadIntegration.Server.Message.IEF0192200254", details) + " : " + resultStr, null);
			}
		}

		WorkspaceVault workspacevault  = (WorkspaceVault) DomainObject.newInstance(context,DomainConstants.TYPE_WORKSPACE_VAULT, "WorkspaceMdl");
		workspacevault.setId(folderId);

		// Events are published only after every disconnect: first Content Removed on the folder,
		// then Folder Content Modified on its top workspace with the folder id as the argument.
		workspacevault.getSubscriptionManager().publishEvent(context, "Content Removed","");
		
		// A property value of the literal string null counts as unset, just like a missing or
		// empty value.
		String sAltMenuName = FrameworkProperties.getProperty("eServiceSuiteTeamCentral.emxTreeAlternateMenuName.type_ProjectVault");
		if(sAltMenuName!=null && !("null".equals(sAltMenuName)) && !("".equals(sAltMenuName)))
		{
			MailUtil.setTreeMenuName(context,sAltMenuName);
		}
		projectSpace.getSubscriptionManager().publishEvent(context, "Folder Content Modified",folderId);

	  }
	}


private boolean doesFolderExists(Context context, String folderId) throws Exception {
	// Checks the cache before querying. Only positive results are cached, so a missing folder is
	// queried again on every call.
	boolean doesFolderExists = false;
	if (!existingFolderCache.contains(folderId)) {
		if (mxUtil.doesBusinessObjectExist(context, folderId)) {
			doesFolderExists = true;
			existingFolderCache.add(folderId);
		}
	}else {
		doesFolderExists = true;
	}
	return doesFolderExists;
}

	/*
	 * To assign object to folder
	 */
	public void assignToFolder(Context context, BusinessObject busObject, String folderId, String connectPartSubStructure) throws MCADException {
		// Delegates with title validation off and a throwaway table for the assignment record.
		assignToFolder(context,  busObject, folderId,  connectPartSubStructure,false,new Hashtable());
	}

    public void assignToFolder(Context context, BusinessObject busObject, String folderId, String connectPartSubStructure, boolean validateTitle, Hashtable assignedFolder) throws MCADException {
		try {

	        // Collects the ids to connect: optionally the whole CAD substructure, and then the
	        // object itself last.
	        ArrayList aList = new ArrayList();
       
							// Uses the raw id with its prefix to choose the relationship, then
							// strips the prefix for database lookups; for example, p_1.2.3 becomes
							// 1.2.3.
							String relType = getFolderRelType(context, folderId);
							String tmpFolderId = getFolderID(folderId);
						// Collections are not checked for existence here. For folders, a missing
						// id is reported before anything is connected.
						if (!(relType.equals(REL_ADD_COLLECTION))&& !doesFolderExists(context, tmpFolderId) ) {
							MCADServerException.createManagedException("IEF0192310314",
									this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192310314"), null);
						}

						// connectPartSubStructure must be non-null. Any exception in this block,
						// including one raised by a null flag, ends in the generic assignment
						// error below.
						if (connectPartSubStructure.equalsIgnoreCase("true")) {
						busObject.open(context);

						String relPattern =REL_CAD_SUBCOMPONENT;
						String objPattern = TYPE_MCAD_MODEL;
						StringList objSelects = new StringList();
						objSelects.addElement(DomainConstants.SELECT_ID);
						objSelects.addElement(DomainConstants.SELECT_TYPE);
						objSelects.addElement(DomainConstants.SELECT_NAME);
						StringList relSelects = new StringList();

						// Follows outgoing REL_CAD_SUBCOMPONENT links at all levels to objects of
						// TYPE_MCAD_MODEL, so every descendant model is assigned along with the
						// parent.
						RelationshipWithSelectList relBusObjList = busObject.expandSelect(context, relPattern, objPattern, objSelects, relSelects, false, true, (short)0).getRelationships();

						String childId = null;
						Hashtable returnHash = null;
						RelationshipWithSelect tempRelBusObject = null;
						int nLength = relBusObjList.size();
						for(int i=0; i<nLength; i++){
							tempRelBusObject = (RelationshipWithSelect) relBusObjList.get(i);
							returnHash = tempRelBusObject.getTargetData();
							childId = (String)returnHash.get("id");
							aList.add(childId);
						}
						busObject.close(context);
						}
						aList.add(busObject.getObjectId(context));
						connectToFolder(context , aList,folderId,validateTitle,assignedFolder);

		} catch(Exception e){
			// Every failure is reported as the assignment error with the object's type, name and
			// revision. If reading those also fails, the details stay empty, and the original
			// exception is still attached as the cause.
			Hashtable details = new Hashtable();
			try {
			boolean isOpened =false;
			// The object is opened only when needed and closed only if it was opened here, which
			// leaves the caller's open state unchanged.
			if(!busObject.isOpen()){
				isOpened =true;
				busObject.open(context);
			}
			String type = busObject.getTypeName();
			String name = busObject.getName();
			String rev = busObject.getRevision();
			if (isOpened)
				busObject.close(context);
			details.put("TYPE", type);
			details.put("NAME", name);
			details.put("REV", rev);
			}  catch(Exception ne) {
			}

			MCADServerException.createManagedException("IEF0192200251", this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192200251", details), e);
		}
	}

	private String addToCollection( Context context,
						String collectionId,
						ArrayList objectIds )
		throws Exception {


		try {
	        // Builds a single MQL mod set command with one positional argument per object. For
	        // example, two ids give mod set $1 add bus $2 add bus $3 with the arguments [setId,
	        // id1, id2].
	        MQLCommand command = new MQLCommand();

			StringBuffer commandStr = new StringBuffer();

			List objectList = new ArrayList();
			objectList.add( collectionId );

			// add the given objects to the collection
			commandStr.append( "mod set $1" );
			for( int i = 0; i < objectIds.size(); i++ ) {
				String id = (String)objectIds.get( i );
				// The index printed is i+2, since $1 is the collection and the argument list has
				// the set id at position 0.
				commandStr.append( " add bus $" ).append( Integer.toString( i+2 ) ) ;
				objectList.add( id );
			}

			// Returns the literal false when the command reports failure and the command's result
			// text otherwise. connectToFolder treats only the false string as an error.
			boolean added = command.executeCommand( context, commandStr.toString(), objectList );
			if ( !added ) {

				// Could not modify the collecton
				return "false";
			} else {

				return command.getResult();
			}
		} catch( Exception e ) {

			// The exception is printed and rethrown unchanged.
			System.out.println( e.toString() );
			throw e;
		}
  	}

	/*
	 * The type of connector used to connect object and folder
	 * depends on the folder id prefix and on the type of the top workspace object
	 */
			public String getFolderRelType(Context context, String folderId) throws Exception {
				// Decides by prefix first: p_ ids use REL_VAULTED_DOCUMENTS_REV2 and c_ ids use
				// the collection marker. For a plain id, REL_VAULTED_DOCUMENTS_REV2 is used only
				// when the folder's top object is, or derives from, a project space; otherwise the
				// result is REL_VAULTED_DOCUMENTS.
				String conRel = REL_VAULTED_DOCUMENTS;
				if (folderId.startsWith("p_")){
					conRel = REL_VAULTED_DOCUMENTS_REV2;
				} else if (folderId.startsWith("c_")){
					conRel = REL_ADD_COLLECTION;
				} else {
					BusinessObject tObj = getTopWorkspaceObject(context, folderId);
					String tType = tObj.getTypeName();
					String tName = tObj.getName();
					String tRev = tObj.getRevision();
					// The cache key is type|name|revision of the top object. Both true and false
					// outcomes are stored, so the derivation query runs at most once per top
					// object on this instance.
					String objKey = new StringBuffer(tType).append("|").append(tName).append("|").append(tRev).toString();
					// An exact type match, ignoring case, is decided without the cache or the
					// derivation check.
					if (tType.equalsIgnoreCase(TYPE_PROJECT_SPACE))	{
						conRel = REL_VAULTED_DOCUMENTS_REV2;
					} else if (parentTNRKeyValue.containsKey(objKey )) {
						if (parentTNRKeyValue.get(objKey).equals(true))
							conRel = REL_VAULTED_DOCUMENTS_REV2;
					} else 	if (getBaseTypeOftheFolderType(context,tType,new String [] {"type_ProjectSpace"})) {
						conRel = REL_VAULTED_DOCUMENTS_REV2;
						parentTNRKeyValue.put(objKey , true);
		            } else {
		            	parentTNRKeyValue.put(objKey , false);
		            }
		        }
				return conRel;
			}

			private 	String getFolderID(String folderId) {

					// Removes everything up to and including the first underscore, so p_1.2.3
					// gives 1.2.3. An id without an underscore is returned as it is.
					int sLoc = folderId.indexOf("_");
					if (sLoc >=0) {
						folderId = folderId.substring(sLoc+1);
					}
					return folderId;

				}

			private void connectToFolder(Context context, ArrayList objectList, String folderId,  boolean validateTitle, Hashtable assignedFolder) throws Exception {

				try {

					// The relationship is recomputed from the prefixed id, so callers pass the id
					// with its prefix still on it.
					String relType = getFolderRelType(context, folderId);
					String tmpFolderId = getFolderID(folderId);
					if (relType.equals(REL_ADD_COLLECTION) ) {

						// Collections receive every object in one command, and this path has no
						// per-object already-connected check.
						if ("false".equals(addToCollection( context, tmpFolderId, objectList))) {
							MCADServerException.createException("Could not modify the collection", null);
						}

					} else {
							for (int i = 0; i < objectList.size(); i++) {
								String objectId = (String)objectList.get(i);
								// Objects already linked to the folder with this relationship are
								// skipped entirely, including the assignment record and the title
								// check.
								if (!isConnectedToFolder(context, tmpFolderId, objectId, relType)) {
									BusinessObject doBus = new BusinessObject(objectId);
									doBus.open(context);
									BusinessObject workSpaceBus = new BusinessObject(tmpFolderId);
									String attrTitle = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
									workSpaceBus.open(context);
									// Records the folder id, name and title for each newly
									// connected object in the caller's table. The title is read
									// through the resolved title attribute name.
									String[] connobjValue = new String[3];
									connobjValue[0] = tmpFolderId;
									connobjValue[1] = workSpaceBus.getName();
									connobjValue[2] = workSpaceBus.getAttributeValues(context,attrTitle).getValue();
									
									if(assignedFolder != null){
									      assignedFolder.put(objectId, connobjValue);
									}
									
									boolean performTitleCheck=false;
									// The title check runs only when the caller asked for it and
									// getFolderAndDocumentsTitleMap has loaded this folder. The
									// emxIEFDesignCenter setting can turn the check off with
									// false; a missing bundle or key leaves it on.
									if(null != folderIdDocumentsTitleMap && validateTitle && folderIdDocumentsTitleMap.containsKey(tmpFolderId))
									{
										boolean trueFolderName=true;
										try
										{
											String compFolderNames=ResourceBundle.getBundle("emxIEFDesignCenter").getString("PRSD.ObjectFilenameDifferentTRUE.CheckTitleUniqueness");
											if(null != compFolderNames && "false".equalsIgnoreCase(compFolderNames))
											{
												trueFolderName=false;
											
											}
										}
										catch(Exception poEx)
										{								
										}
										performTitleCheck=trueFolderName;
									}
									if(performTitleCheck) 
									{
										String doTitle=doBus.getAttributeValues(context,attrTitle).getValue();
										
										DECCustomVector folderTitleData= (DECCustomVector)folderIdDocumentsTitleMap.get(tmpFolderId);
									
										// A null or empty title never conflicts. Otherwise, a
										// title already among the folder's document titles stops
										// the assignment with an error naming the title and the
										// folder.
										if(null != doTitle && !"".equals(doTitle) && null != folderTitleData && folderTitleData.contains(doTitle) )
										{
											Hashtable details = new Hashtable();
											details.put("TITLE", doTitle);
											details.put("FOLDERNAME", workSpaceBus.getName());
											MCADServerException.createManagedException("IEF0292200637", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292200637", details), null);
										}
									}									
									doBus.connect(context, new RelationshipType(relType), false, workSpaceBus);
									// Only REL_VAULTED_DOCUMENTS links raise the Content Added
									// event; REL_VAULTED_DOCUMENTS_REV2 links are made without an
									// event.
									if(relType.equals(REL_VAULTED_DOCUMENTS)) {
										publishSubscription(context, tmpFolderId, objectId);
									}
									workSpaceBus.close(context);
									doBus.close(context);
								}
							}
					}
				} catch(Exception e){
					// Rethrows unchanged, and assignToFolder wraps the exception in its own error.
					throw e;
				}
			}

	public void publishSubscription (Context context, String folderId, String objectId) throws Exception {

      // Calls publishEvent of the emxSubscriptionManager program on the folder, passing Content
      // Added and the added object's id as the method arguments.
      String[] eventMethodArgs1 = new String[2];
	  eventMethodArgs1[0] = "Content Added";
	  eventMethodArgs1[1] = objectId;

      String[] objectIds = new String[1];
	  objectIds[0] = folderId;

	  JPO.invoke(context,"emxSubscriptionManager" ,
		objectIds, "publishEvent", eventMethodArgs1);
	}

/*
 * To get the full path of workspace folder
 */
public String getWorkspaceFolderPath(Context context, String folderId) throws Exception {
	// Defaults: slash delimiter, empty suffix, no logical-id part, and names rather than titles.
	return getWorkspaceFolderPath(context,folderId,"/","",false);
}

/*
 * To get the full path of workspace folder
 */
public String getWorkspaceFolderPath(Context context, String folderId, String delim) throws Exception {
	// Same as above, with a delimiter chosen by the caller.
	return getWorkspaceFolderPath(context,folderId,delim,"",false);
}

/*
 * To get the full path of workspace folder
 */
public String getWorkspaceFolderPath(Context context, String folderId, String delim, String sfx, boolean useLogical) throws Exception {
	// Adds the name-based choice, so results share the name-path cache with the six-argument form.
	return getWorkspaceFolderPath(context, folderId,delim,sfx,useLogical,false);
}
/*
 * To get the full path of workspace folder, built from folder names or,
 * when useTitle is set, from folder titles
 */
	public String getWorkspaceFolderPath(Context context, String folderId, String delim, String sfx, boolean useLogical, boolean useTitle) throws Exception {

		// Cache checks come first; the key holds the id with delimiter, suffix and logical flag.
		String cacheKey = folderId + "|" + delim + "|" + sfx + "|" + useLogical;
		// A cache hit returns the stored string even if folders were renamed or moved since it was
		// built, because nothing here invalidates the entry.
		if(useTitle)
		{
			if (folderidWorkspaceTitlePathMap.containsKey(cacheKey)) 
			{
				return (String)folderidWorkspaceTitlePathMap.get(cacheKey);
			}
		}
		else
		{
			if (folderidWorkspacePathMap.containsKey(cacheKey)) 
			{
				return (String)folderidWorkspacePathMap.get(cacheKey);
			}
		}

		StringBuffer fullFolderPath = new StringBuffer();
		StringBuffer logicalFolderPath = new StringBuffer();
		
		try {
			StringList selects = new StringList(5);
			final String SELECT_NAME			= "name";
			final String SELECT_TITLE			= DomainObject.SELECT_ATTRIBUTE_TITLE;
			String SELECT_ID					= "id";
			String selectName=SELECT_NAME;
			// With useTitle the title attribute is selected instead of the name, and it is read
			// back under that same select string.
			if(useTitle)
			{
				selectName=SELECT_TITLE;
				
			}
			selects.add(selectName);
			selects.add(SELECT_ID);
			if (useLogical) 
			{
				selects.add("logicalid");
			}
			// Walks incoming workspace-vault, sub-vault and both vaulted-object relationships at
			// all levels and keeps only folders, workspaces and project spaces, so every ancestor
			// up to the top lands in relList.
			String relpattern = DomainObject.RELATIONSHIP_WORKSPACE_VAULTS;
			Pattern relPatternPattern = new Pattern(relpattern);

			relPatternPattern.addPattern(DomainObject.RELATIONSHIP_SUB_VAULTS);
			relPatternPattern.addPattern(DomainObject.RELATIONSHIP_VAULTED_OBJECTS);
			relPatternPattern.addPattern(DomainObject.RELATIONSHIP_VAULTED_OBJECTS_REV2);

			String typepattern = DomainObject.TYPE_WORKSPACE_VAULT;
			Pattern typePatternPttn = new Pattern(typepattern);

			typePatternPttn.addPattern(DomainObject.TYPE_WORKSPACE);
			typePatternPttn.addPattern(DomainObject.TYPE_PROJECT_SPACE);

			DomainObject dobj = DomainObject.newInstance(context, folderId);
			MapList relList = dobj.getRelatedObjects(context, relPatternPattern.getPattern(), typePatternPttn.getPattern(), selects, null, true,
					false, (short) 0, null, null);

			if (relList != null && relList.size() > 0) {
				for (int i=0;i<relList.size();i++) {
					// Each ancestor is inserted at the front with the delimiter after it, so the
					// last entry of the expansion comes first. For example, entries [B, A] give
					// A/B/ ahead of the folder's own part.
					fullFolderPath.insert(0, (String)((Map)relList.get(i)).get(selectName) + delim);
					if (useLogical) {
						logicalFolderPath.insert(0, (String)((Map)relList.get(i)).get("logicalid") + delim);
					}
				}
			}

			// The folder itself is read separately because the expansion returns only related
			// objects; its name or title closes the path.
			StringList selectStmtList = new StringList(2);
			selectStmtList.add(selectName);
			selectStmtList.add("logicalid");
			BusinessObjectWithSelectList returnlistBusWithselectList = BusinessObject.getSelectBusinessObjectData(context, new String [] {folderId}, selectStmtList);
			String nextTitle = null;
			String nextLogicalId = null;
			for (int i=0; i< returnlistBusWithselectList.size();i++) {
				BusinessObjectWithSelect busWithSel = (BusinessObjectWithSelect)returnlistBusWithselectList.elementAt(i);
				nextTitle = busWithSel.getSelectData(selectName);
				nextLogicalId = busWithSel.getSelectData("logicalid");
				fullFolderPath.append(nextTitle);
				if (useLogical) {
					logicalFolderPath.append(nextLogicalId);
				}
			}
			// With useLogical the suffix and the logical-id path are appended. Ancestors A and B,
			// folder C, delimiter / and suffix | give A/B/C|la/lb/lc, where la, lb and lc are the
			// logical ids in the same order.
			if (useLogical) {
				fullFolderPath.append(sfx).append(logicalFolderPath);
			}
		} catch(Exception e) {
			// The stack trace is printed and the exception rethrown, and nothing is cached when a
			// failure occurs.
			e.printStackTrace();
			throw e;
		}
		//Enabled caching of the folder path
		if(useTitle)
		{
			folderidWorkspaceTitlePathMap.put(cacheKey, fullFolderPath.toString());	
		}
		else
		{
			folderidWorkspacePathMap.put(cacheKey, fullFolderPath.toString());
		}
		return fullFolderPath.toString();
	}


public String getWorkspaceFolderPathValue(Context context, String folderId, String delim, String sfx) throws Exception {

	// Returns only the ancestors, each followed by sfx, and then delim once at the end; the
	// folder's own name is not included. For example, expansion entries [B, A] with sfx / and
	// delim # give A/B/#.
	String cacheKey = "value|" + folderId + "|" + delim + "|" + sfx;
	if (folderidWorkspacePathMap.containsKey(cacheKey)) {
		return (String)folderidWorkspacePathMap.get(cacheKey);
	}

	StringBuffer fullFolderPath = new StringBuffer();
	try {
		StringList selects = new StringList(5);
		selects.add("name");
		selects.add("id");
		String relpattern = DomainObject.RELATIONSHIP_WORKSPACE_VAULTS;
		Pattern relPatternPattern = new Pattern(relpattern);

		relPatternPattern.addPattern(DomainObject.RELATIONSHIP_SUB_VAULTS);
		relPatternPattern.addPattern(DomainObject.RELATIONSHIP_VAULTED_OBJECTS);
		relPatternPattern.addPattern(DomainObject.RELATIONSHIP_VAULTED_OBJECTS_REV2);

		String typepattern = DomainObject.TYPE_WORKSPACE_VAULT;
		Pattern typePatternPttn = new Pattern(typepattern);

		typePatternPttn.addPattern(DomainObject.TYPE_WORKSPACE);
		typePatternPttn.addPattern(DomainObject.TYPE_PROJECT_SPACE);

		DomainObject dobj  = DomainObject.newInstance(context, folderId);
		MapList relList = dobj.getRelatedObjects(context, relPatternPattern.getPattern(), typePatternPttn.getPattern(), selects, null, true, false, (short) 0, null,
				null);

		// With no ancestors the result is the empty string, which is cached like any other result.
		if (null != relList && relList.size() > 0) {
			for (int i=0;i<relList.size();i++) {
				fullFolderPath.insert(0, (String)((Map)relList.get(i)).get("name") + sfx);
			}
			fullFolderPath.append(delim);
		}
	} catch(Exception e) {
		e.printStackTrace();
		throw e;
	}

	// Shares the cache with getWorkspaceFolderPath under a key of its own, so neither method
	// returns the other's format.
	folderidWorkspacePathMap.put(cacheKey, fullFolderPath.toString());
	return fullFolderPath.toString();
}



/*
 * To get assigned folder(s) path
 */
public HashMap getAssignedFolder(Context context, String[] busIds) throws Exception {
	// Maps each input id to a newline-separated list of topName::folderName entries, one for each
	// folder the object is linked to over REL_VAULTED_DOCUMENTS.
	HashMap assignedFldMap = new HashMap();

	// cache for keeping top workspace name for lookups
	HashMap topFolderNameCacheMap = new HashMap();

	// Selects prefixed with this path read the same folder data from the object reached over
	// VersionOf, so a version object reports its major object's folders.
	String fromVersionOfRel = "from["+ MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf") +"].to.";

	String versionOfStr = "to[" + REL_VAULTED_DOCUMENTS + "].from[" + TYPE_WORKSPACE_VAULT + "].id";
	String folderNameSelect = "to[" + REL_VAULTED_DOCUMENTS + "].from[" + TYPE_WORKSPACE_VAULT + "].name";
	StringList selectStmts = new StringList(2);
	selectStmts.add(DomainConstants.SELECT_ID);
	selectStmts.add(DomainConstants.SELECT_TYPE);
	selectStmts.add(versionOfStr);
	selectStmts.add(folderNameSelect);


	selectStmts.add(fromVersionOfRel+versionOfStr);
	selectStmts.add(fromVersionOfRel+folderNameSelect);

	BusinessObjectWithSelect objWithSel = null;
	BusinessObjectWithSelectList objectWithSelList = BusinessObject.getSelectBusinessObjectData(context, busIds, selectStmts);

	for (int i=0;i< objectWithSelList.size();i++) {
		//contains each of assigned folder path already
		String folders = "";
		objWithSel = (BusinessObjectWithSelect)objectWithSelList.elementAt(i);
		String busId = objWithSel.getSelectData(DomainConstants.SELECT_ID);
		StringList vidListForTheBusObject = objWithSel.getSelectDataList(fromVersionOfRel+versionOfStr);
		StringList objNameListForTheBusObject = objWithSel.getSelectDataList(fromVersionOfRel+folderNameSelect);
		// Falls back to the object's own links only when the VersionOf path returned nothing,
		// which is the case for a major object.
		if (vidListForTheBusObject == null) {
			vidListForTheBusObject = objWithSel.getSelectDataList(versionOfStr);
			objNameListForTheBusObject = objWithSel.getSelectDataList(folderNameSelect);
		}
		if (vidListForTheBusObject != null) {
			int vidLength = vidListForTheBusObject.size();
			for (int j=0;j<vidLength;j++) {
				String vId = (String)vidListForTheBusObject.elementAt(j);
				// Ids and names come from two separate selects and are paired by index, so both
				// lists must list the folders in the same order.
				String objName = (String)objNameListForTheBusObject.elementAt(j);
				String topFolderName = "";
				// Top names are cached per folder only for this call; getTopWorkspaceObject also
				// caches the top object across calls.
				if (!topFolderNameCacheMap.containsKey(vId)) {
					topFolderName = getTopWorkspaceObject(context, vId).getName();
					topFolderNameCacheMap.put(vId, topFolderName);
				} else {
					topFolderName = (String)topFolderNameCacheMap.get(vId);
				}

				// Folders whose top name is empty are left out. For example, folder A under W1 and
				// folder B under W2 give W1::A, a newline, then W2::B.
				if (topFolderName != null && topFolderName.length()>0) {
					folders += topFolderName + "::"+ objName;
				}

				// A newline is added only after non-empty text and only when a later entry
				// follows, so the last folder is not followed by a newline.
				if (folders.length()>0 && j+1 < vidLength) {
					folders += "\n";
				}
			}
		}
		assignedFldMap.put(busId, folders);
	 }

	return assignedFldMap;
   }


public HashMap getAssignedFolderTitle(Context context, String[] busIds) throws Exception {
	  // Same lookup as getAssignedFolder, but the select reads each folder's title attribute.
	  // Entries are plain titles with no top-folder prefix, and null or empty titles are skipped.
	  String attrTitle =	MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");

		HashMap assignedFldMap = new HashMap();

		HashMap topFolderTitleCacheMap = new HashMap();

		String fromVersionOfRel = "from["+ MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf") +"].to.";

		String versionOfStr = "to[" + REL_VAULTED_DOCUMENTS + "].from[" + TYPE_WORKSPACE_VAULT + "].id";
		String folderNameSelect = "to[" + REL_VAULTED_DOCUMENTS + "].from[" + TYPE_WORKSPACE_VAULT + "].attribute[" +DomainConstants.ATTRIBUTE_TITLE + "]";
		StringList selectStmts = new StringList(2);
		selectStmts.add(DomainConstants.SELECT_ID);
		selectStmts.add(DomainConstants.SELECT_TYPE);
		selectStmts.add(versionOfStr);
		selectStmts.add(folderNameSelect);
		
	


		selectStmts.add(fromVersionOfRel+versionOfStr);
		selectStmts.add(fromVersionOfRel+folderNameSelect);

		BusinessObjectWithSelect objWithSel = null;
		BusinessObjectWithSelectList objectWithSelList = BusinessObject.getSelectBusinessObjectData(context, busIds, selectStmts);

		for (int i=0;i< objectWithSelList.size();i++) {
			//contains each of assigned folder path already
			String folders = "";
			objWithSel = (BusinessObjectWithSelect)objectWithSelList.elementAt(i);
			String busId = objWithSel.getSelectData(DomainConstants.SELECT_ID);
			StringList vidListForTheBusObject = objWithSel.getSelectDataList(fromVersionOfRel+versionOfStr);
			StringList objNameListForTheBusObject = objWithSel.getSelectDataList(fromVersionOfRel+folderNameSelect);
			if (vidListForTheBusObject == null) {
				vidListForTheBusObject = objWithSel.getSelectDataList(versionOfStr);
				objNameListForTheBusObject = objWithSel.getSelectDataList(folderNameSelect);
			}
			if (vidListForTheBusObject != null) {
				int vidLength = vidListForTheBusObject.size();
				for (int j=0;j<vidLength;j++) {
					String vId = (String)vidListForTheBusObject.elementAt(j);
					String objTitle = (String)objNameListForTheBusObject.elementAt(j);
					String topFolderTitle = "";
					

					if (objTitle != null && !objTitle.isEmpty()) {
						folders += objTitle;
					}

					// Titles are joined with newlines following the same rule as in
					// getAssignedFolder.
					if (folders.length() > 0 && j + 1 < vidLength) {
                    folders += "\n";
					}
				}
			}
			assignedFldMap.put(busId, folders);
		 }

		return assignedFldMap;
	 }


public HashMap getAssignedFolderID(Context context, String[] busIds) throws Exception {
	// This form returns only REL_VAULTED_DOCUMENTS folders.
	return getAssignedFolderID(context, busIds,false);
}

public HashMap getAssignedFolderID(Context context, String[] busIds, boolean bRevision) throws Exception {

	// Values are the raw select lists of folder ids, or null for an object with no folder links.
	HashMap assignedFldMap = new HashMap();


	String fromVersionOfRel = "from["+ MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf") +"].to.";

	String versionOfStr = "to[" + REL_VAULTED_DOCUMENTS + "].from[" + TYPE_WORKSPACE_VAULT + "].id";
	String versionOfStrRev2 = "to[" + REL_VAULTED_DOCUMENTS_REV2 + "].from[" + TYPE_WORKSPACE_VAULT + "].id";
	StringList selectStmts = new StringList(2);
	selectStmts.add(DomainConstants.SELECT_ID);
	selectStmts.add(DomainConstants.SELECT_TYPE);
	selectStmts.add(versionOfStr);

	selectStmts.add(fromVersionOfRel+versionOfStr);

	// With bRevision, the REL_VAULTED_DOCUMENTS_REV2 folder ids are read in the same query and
	// merged in a second pass.
	if(bRevision)
	{
		selectStmts.add(versionOfStrRev2);
		selectStmts.add(fromVersionOfRel+versionOfStrRev2);
	}

	BusinessObjectWithSelect objWithSel = null;
	BusinessObjectWithSelectList objectWithSelList = BusinessObject.getSelectBusinessObjectData(context, busIds, selectStmts);

	for (int i=0;i< objectWithSelList.size();i++) {
			objWithSel = (BusinessObjectWithSelect)objectWithSelList.elementAt(i);
			String busId = objWithSel.getSelectData(DomainConstants.SELECT_ID);
			StringList vidListForTheBusObject = objWithSel.getSelectDataList(fromVersionOfRel+versionOfStr);
			if (vidListForTheBusObject == null) {
				vidListForTheBusObject = objWithSel.getSelectDataList(versionOfStr);
			}
			assignedFldMap.put(busId, vidListForTheBusObject);
	 }

	if(bRevision)
	{
		for (int i=0;i< objectWithSelList.size();i++) 
		{
				objWithSel = (BusinessObjectWithSelect)objectWithSelList.elementAt(i);
				String busId = objWithSel.getSelectData(DomainConstants.SELECT_ID);
				StringList vidListForTheBusObject = objWithSel.getSelectDataList(fromVersionOfRel+versionOfStrRev2);
				if (vidListForTheBusObject == null) 
				{
					vidListForTheBusObject = objWithSel.getSelectDataList(versionOfStrRev2);
				}

				if (null != vidListForTheBusObject) 
				{
					// addAll appends to the list already stored in the map, so the stored value
					// grows in place. If the first pass stored null, the Rev2 list replaces it.
					StringList totalList = (StringList)assignedFldMap.get(busId);
					if(null != totalList)
					{
						totalList.addAll(vidListForTheBusObject);
					}
					else
					{
					 assignedFldMap.put(busId, vidListForTheBusObject);
					}
				}

		 }
	}
	return assignedFldMap;
}

/*
 * To get assigned folder(s) path
 */
	public Vector getAssignedFolderPath(Context context, String type, String name, String revision) throws Exception {
		// Uses logical-id row identifiers and a slash delimiter.
		return getAssignedFolderPath(context,type,name,revision,true, "/");
	}

	public StringList getAssignedFolderId(Context context, String type, String name, String revision) throws Exception {

			// Looks up the object by type, name and revision, then reads folder ids over both
			// relationships through getAssignedFolderID with bRevision true. A missing object or
			// any exception gives the empty list, and an existing object without folders gives
			// null.
			String objId=null;
			StringList objSelects = new StringList(2);
			objSelects.add(DomainConstants.SELECT_NAME);
			objSelects.add(DomainConstants.SELECT_ID);
			BusinessObject object = null;
			StringList folderIdList = new StringList();
			try {
				object = new BusinessObject(type,name,revision,"");
				if (object.exists(context)) {
					object.open(context, false);
					objId = object.getObjectId();
					object.close(context);
					HashMap assFolderIdMap = getAssignedFolderID(context, new String[] {objId},true);

					folderIdList = (StringList)assFolderIdMap.get(objId);
				}
			} catch (Exception e){
			}
			return folderIdList;
		}


	/*
	 * To get assigned folder(s) path
	 */
		public Vector getAssignedFolderPath(Context context, String type, String name, String revision, boolean useLogical, String delim) throws Exception {

			StringList objSelects = new StringList(2);
			objSelects.add(DomainConstants.SELECT_NAME);
			objSelects.add(DomainConstants.SELECT_ID);
			BusinessObject object = null;
			Vector folderPathsList = new Vector();
			try {
				// Unlike the other lookups in this class, this one passes the context's vault when
				// building the object.
				object = new BusinessObject(type,name,revision,context.getVault().getName());

				if (object.exists(context)) {

					// Folders are read from the major object when one is found, so a version
					// reports its major object's folders.
					BusinessObject majorObject = mxUtil.getMajorObject(context, object);
					if(null == majorObject)
					{
						majorObject = object;
					}					
					
					DomainObject domMotherObj = DomainObject.newInstance(context,majorObject.getObjectId(context));
						// Reads the folders linked over incoming REL_VAULTED_DOCUMENTS at all
						// levels. Each one is turned into a path by getWSFolderPath, and empty
						// paths are dropped.
						MapList folderList = domMotherObj.getRelatedObjects
								(context,
									REL_VAULTED_DOCUMENTS,
									TYPE_WORKSPACE_VAULT,
									objSelects,
									null,
									true,
									false,
									(short)0,
									null,
									null);

				 Iterator itr = folderList.iterator();
				 while(itr.hasNext()) {
						Map objMap = (Map) itr.next();
						String tmpWSFolderId = (String)objMap.get(DomainConstants.SELECT_ID);
						String folderPath = getWSFolderPath(context,tmpWSFolderId, useLogical,delim);
						if ((folderPath != null) && (!folderPath.equals(""))) {
								folderPathsList.addElement(folderPath);
						}
				 }
				}

			} catch (Exception e){

			}

			// Any exception ends the search silently, returning the paths gathered so far,
			// possibly none.
			return folderPathsList;
		}

public String getWSFolderPath(Context context,  String folderId, boolean useLogical,String delim) throws Exception {
		// Builds the same kind of ancestor path as getWorkspaceFolderPath, without caching and
		// without project spaces or REL_VAULTED_DOCUMENTS_REV2 links in the walk. With useLogical,
		// each part becomes IEFDesktopCommandManager.getUniqueRowIdentifier of the name, the id
		// and the occurrence count.
		StringBuffer folderPathBuf = new StringBuffer();

		StringList selects = new StringList(2,1);
		selects.add(DomainConstants.SELECT_NAME);
		selects.add(DomainConstants.SELECT_ID);
		String relpattern = DomainConstants.RELATIONSHIP_WORKSPACE_VAULTS;
		Pattern relPatternPattern = new Pattern(relpattern);

		relPatternPattern.addPattern(DomainObject.RELATIONSHIP_SUB_VAULTS);
		relPatternPattern.addPattern(DomainObject.RELATIONSHIP_VAULTED_OBJECTS);

		String typepattern = DomainObject.TYPE_WORKSPACE_VAULT;
		Pattern typePatternPttn = new Pattern(typepattern);

		typePatternPttn.addPattern(DomainObject.TYPE_WORKSPACE);
		DomainObject dobj = DomainObject.newInstance(context, folderId);
		MapList relList = dobj.getRelatedObjects(context, relPatternPattern.getPattern(), typePatternPttn.getPattern(), selects, null, true, false, (short) 0, null, null);


		Map folderNameCntMap = new HashMap();
		if (relList != null && relList.size() > 0) {
			for (int i=0;i<relList.size();i++) {
				String tmpName = (String)((Map)relList.get(i)).get("name");
				String tmpId = (String)((Map)relList.get(i)).get("id");
				// Counts how often an id has been seen: the first occurrence gets 0 and the second
				// gets 1, so repeated ids produce distinct row identifiers.
				int count = 0;
				if (!folderNameCntMap.containsKey(tmpId)) {
					folderNameCntMap.put(tmpId, new Integer(count));
				} else {
					count = ((Integer)folderNameCntMap.get(tmpId)).intValue();
					count++;
					folderNameCntMap.put(tmpId, new Integer(count));
				}
				if (useLogical) {
					tmpName = IEFDesktopCommandManager.getUniqueRowIdentifier(tmpName, tmpId, Integer.toString(count));
				}
				folderPathBuf.insert(0,tmpName + delim);
			}
		}

		// The folder's own name is appended last, after its ancestors. It is counted in the same
		// map, so it gets 1 if it also appeared among its ancestors.
		BusinessObject busObj = new BusinessObject(folderId);
		busObj.open(context);
		String folderName = busObj.getName();
		int count =0;
		if (!folderNameCntMap.containsKey(folderId)) {
			folderNameCntMap.put(folderId, new Integer(count));
		} else {
			count = ((Integer)folderNameCntMap.get(folderId)).intValue();
			count++;
			folderNameCntMap.put(folderId, new Integer(count));
		}
		if (useLogical) {
			folderName = IEFDesktopCommandManager.getUniqueRowIdentifier(folderName, folderId, Integer.toString(count));
		}
		folderPathBuf.append(folderName);
		busObj.close(context);
		return folderPathBuf.toString();
	}
	private void grantAccess(Context context, String projectId, AccessUtil access) throws Exception {
		// Passes the access list to the grantAccess method of the emxWorkspaceConstants program,
		// with the workspace id as the object argument.
		String[] args = {projectId};
		try {
			JPO.invoke(context, "emxWorkspaceConstants",args, "grantAccess", JPO.packArgs(access.getAccessList()));
		} catch (Exception e) {

			throw e;
		   }
	}

	public String getWorkspaceIdFromName(Context context, String workspaceName, boolean asSuperUser, boolean isCaseSensitive) throws Exception {
		// Convert String to collection.
		HashSet set = new HashSet();
		set.add(workspaceName);

		// Returns null when no workspace is found under the given name.
		Hashtable wsIdWsNameMap = getWorkspaceIdsFromWorkspaceNameList(context, set, asSuperUser, isCaseSensitive);

		String workspaceId = (String)wsIdWsNameMap.get(workspaceName);

		return workspaceId;
	}

	public Hashtable getWorkspaceIdsFromWorkspaceNameList(Context context, Set nameSet, boolean asSuperUser, boolean isCaseSensitive) throws Exception {
		// Returns a table from workspace name to id for every workspace in the context vault whose
		// name is in nameSet. isCaseSensitive is passed to the result table and also chooses the
		// comparison operator.
		Hashtable wsIdWsName = new DECCustomHashtable(isCaseSensitive);
	   	QueryIterator itr =null;

		String targetVault = context.getVault().getName();
		boolean contextPushed = false;
	try {
		// Run the query as super user if requested.
		if (asSuperUser) {
			// The pushed context is popped in the finally block only if the push took place, so a
			// failed query still restores the caller's context.
			ContextUtil.pushContext(context);
			contextPushed = true;
		  }
		StringList busSelectStmt = new StringList();
		busSelectStmt.addElement(DomainConstants.SELECT_ID);
		busSelectStmt.addElement(DomainConstants.SELECT_NAME);

		// Names are joined with commas, so {A, B} gives A,B. The joined string is used both as the
		// name pattern and inside the where clause.
		String delimitedWsString = MCADUtil.getDelimitedStringFromCollection(nameSet,",");

		String name = delimitedWsString;

		 String compareSign = "matchlist";
		if (false == isCaseSensitive) {
			compareSign = "smatchlist";
		}

		// Builds (name matchlist "A,B" ","), or uses smatchlist when case is ignored; the last
		// quoted comma is the list separator handed to the operator.
		StringBuffer wherePart = new StringBuffer("(name "+ compareSign + " \"");
		wherePart.append(delimitedWsString);
		wherePart.append("\" \"");
		wherePart.append(","+"\")");

		String query = wherePart.toString();

		Query lastQuery = new Query();
		lastQuery.setBusinessObjectType(DomainConstants.TYPE_WORKSPACE);
		lastQuery.setBusinessObjectName(name);
		lastQuery.setVaultPattern(targetVault);
		lastQuery.setWhereExpression(query);
		lastQuery.setExpandType(false);

		// Fetches results in pages of 100, and the iterator is closed in the finally block.
		itr = lastQuery.getIterator(context, busSelectStmt, (short)100);
        String wsId = "";
        String wsName = "";

        // Add WorkspaceId and WorkspaceName to a map and return.
        while (itr.hasNext()) {
			BusinessObjectWithSelect busWithSel = (BusinessObjectWithSelect)itr.next();
			wsName = busWithSel.getSelectData(DomainConstants.SELECT_NAME);
			wsId = busWithSel.getSelectData(DomainConstants.SELECT_ID);
			// When two workspaces return the same name, the later one overwrites the earlier, so
			// the last id read is kept.
			wsIdWsName.put(wsName,wsId);
		 }

      }catch(Exception e) {

           throw e;
      } finally {
       if(itr != null) {
		    itr.close();
		}

      if (contextPushed) {
		  ContextUtil.popContext(context);
	  }
    }
	  return wsIdWsName;
	}


    public String getBusIdFromFolderName(Context context, String folderName, String workspaceId) throws Exception {
    	// Looks only at direct children of the given object: first over REL_DATA_VAULTS, then over
    	// REL_SUB_VAULTS. It returns the id of the first child with exactly that name, or null
    	// when there is none.
    	String foundFolderBusId = null;

    	if ((folderName != null) && (workspaceId != null)) {
			String resPrjSubVaultId = "from[" + REL_DATA_VAULTS + "].to.id";
			String resPrjSubVaultName = "from[" + REL_DATA_VAULTS + "].to.name";

			String subVaultId = "from[" + REL_SUB_VAULTS+ "].to.id";
			String subVaultName = "from[" + REL_SUB_VAULTS+ "].to.name";

			String busIdStr[] = new String[1];
			busIdStr[0] = workspaceId;
			StringList busSelectStmts = new StringList(5);

			// For each relationship, names and ids are read as two lists that are paired by index.
			busSelectStmts.add(resPrjSubVaultId);
			busSelectStmts.add(resPrjSubVaultName);

			busSelectStmts.add(subVaultId);
			busSelectStmts.add(subVaultName);


			BusinessObjectWithSelectList busWithSelList = BusinessObject
			.getSelectBusinessObjectData(context, busIdStr, busSelectStmts);

			BusinessObjectWithSelect busWithSel = null;
			busWithSel = (BusinessObjectWithSelect) busWithSelList.elementAt(0);

			StringList tempFolderNameList = busWithSel.getSelectDataList(subVaultName);

			StringList tempProjSpaceNameList = busWithSel.getSelectDataList(resPrjSubVaultName);
			int index = -1;
			StringList tempIdList = null;
			// A match among the REL_DATA_VAULTS children wins; the REL_SUB_VAULTS list is
			// consulted only when there is none.
			if (tempProjSpaceNameList!= null &&
				tempProjSpaceNameList.contains(folderName)) {
				index = tempProjSpaceNameList.indexOf(folderName);

				tempIdList = busWithSel.getSelectDataList(resPrjSubVaultId);
				foundFolderBusId = (String)tempIdList.get(index);
			} else {

				if (tempFolderNameList != null &&
					tempFolderNameList.contains(folderName)) {
						index = tempFolderNameList.indexOf(folderName);
						tempIdList = busWithSel.getSelectDataList(subVaultId);
						foundFolderBusId = (String)tempIdList.get(index);
				}
			}

       }
		return foundFolderBusId;
    }


	public String createWorkspace(Context context, String workspaceName, String workspaceDesc, String ownerName, String onMultipleMatches, String altWSNameTemplate, int altWSNameStartCntr, String title) throws Exception {
		String vaultName = "";
		// An owner name, when given, is the owner passed to the access grant; without one, the
		// context user is used.
		if ((ownerName != null) && !ownerName.equals(""))  {
			Person person = Person.getPerson(context, ownerName);
			vaultName = person.getVault();
		} else {
			ownerName = context.getUser();
			vaultName = context.getVault().getName();
		}
        // The existence check runs as super user with case-sensitive matching, so a workspace the
        // user cannot see still counts as a duplicate.
        String workspaceId = getWorkspaceIdFromName(context, workspaceName, true, true);

		if ((workspaceId != null && !workspaceId.equals(""))) {
		   // An existing name is handled according to onMultipleMatches. A value of 4 with a
		   // template picks the next free name, 2 returns the existing id, and anything else,
		   // including null, reports the duplicate.
		   if (USE_ATL_NAME.equals(onMultipleMatches) && null != altWSNameTemplate && !"".equals(altWSNameTemplate)) {
		   	  workspaceName = getAltWorkspaceWorkspaceVaultName(context, altWSNameTemplate, altWSNameStartCntr,"workspace", null);
		   } else if (RETURN_EXISTING.equals(onMultipleMatches)) {
			  return workspaceId;
		    } else  {
		  	// report that the workspace already exists
			  	Hashtable details = new Hashtable();
		  		details.put("NAME",workspaceName);
		  		MCADServerException.createManagedException("IEF0192200236", this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192200236", details), null);
		   }
		}

		Workspace workspace = new Workspace();
		   HashMap attributeMap = new HashMap();
		   if (title != null && !title.isEmpty()) {
		    	attributeMap.put(DomainConstants.ATTRIBUTE_TITLE, title);
		    }
		// Creates the workspace with an optional title and sets it to the Active state; the owner
		// then gets workspace-lead access through the JPO.
		Workspace projectObj = workspace.create(context, DomainConstants.TYPE_WORKSPACE, workspaceName, Workspace.TYPE_PROJECT , attributeMap, workspaceDesc);

		projectObj.setState(context, "Active");
		workspaceId = projectObj.getObjectId();
		AccessUtil access = new AccessUtil();

		access.setWorkspaceLead(ownerName);

		// The grant runs only when the access list is non-empty.
		if (access.getAccessList().size() > 0) {
			grantAccess(context, workspaceId, access);
		}
		return workspaceId;
	}

	public String createWorkspaceRootFolder(Context context, String workspaceId, String folderName, String folderDesc, String onMultipleMatches, String altWSNameTemplate, int altWSNameStartCntr, String title) throws Exception {
		// Creates a folder directly under a workspace after reading the workspace's physical id
		// with MQL. A failed read is reported with the server message that follows the
		// six-character false| prefix.
		String parentPhysicalId= null;
		String outputString= null;
		String folderId = "";
		String [] inputParams = new String[3];
		inputParams[0] = workspaceId;
		inputParams[1] = "physicalid";
		inputParams[2] = "|";
		String  objMQLString = "print bus $1 select $2 dump $3";
		String resultStr=mxUtil.executeMQL(context, objMQLString, inputParams);
		//Split the String for Physical id
		if (resultStr.startsWith("true"))
		{
			outputString = resultStr.substring(5);
			// The physical id is taken up to the first newline, and only when the output contains
			// one.
			if (outputString.indexOf("\n") > -1 )
			{
				parentPhysicalId = outputString.substring(0, outputString.indexOf("\n"));			
			}
		Workspace workspace = (Workspace) DomainObject.newInstance(context, DomainConstants.TYPE_WORKSPACE, "WorkspaceMdl");
		workspace.setId(workspaceId);

		//Added to check Dupes in the case where we do not run triggers.
		boolean folderExists = workspace.isFolderExists(context, folderName);
		// Duplicates are handled with the same onMultipleMatches values as in createWorkspace.
		// Returning the existing folder resolves its id by name among the workspace's direct
		// children.
		if(folderExists) {
		   if (USE_ATL_NAME.equals(onMultipleMatches) && null != altWSNameTemplate && !"".equals(altWSNameTemplate)) {
			   folderName = getAltWorkspaceWorkspaceVaultName(context, altWSNameTemplate, altWSNameStartCntr,"workspacefolder",workspaceId);
		   } else if (RETURN_EXISTING.equals(onMultipleMatches)) {
			   return getBusIdFromFolderName(context, folderName, workspaceId);
		   } else  {
			  	// report that the folder already exists
				  	Hashtable details = new Hashtable();
			  		details.put("NAME",folderName);
			  		MCADServerException.createManagedException("IEF0192200237", this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192200237", details), null);
		   }
		}
		DomainObject workspDO = new DomainObject(workspaceId);
		HashMap attributeMap = new HashMap();
		if (title != null && !title.isEmpty()) {
	    	attributeMap.put(DomainConstants.ATTRIBUTE_TITLE, title);
	    }
		WorkspaceVault vault 	= new WorkspaceVault();

		// Creates the folder with the project policy, passing the workspace object and the title
		// attribute when one is given.
		vault.create(context,folderName,POLICY_PROJECT,workspDO,attributeMap,folderDesc, false);
		folderId = vault.getObjectId();					
		
		String sAltMenuName = FrameworkProperties.getProperty("eServiceSuiteTeamCentral.emxTreeAlternateMenuName.type_ProjectVault");
		if(sAltMenuName!=null && !("null".equals(sAltMenuName)) && !("".equals(sAltMenuName)))
		{
			MailUtil.setTreeMenuName(context,sAltMenuName);
		}
		// Subscribers of the workspace get a Folder Created event carrying the new folder id.
		workspace.getSubscriptionManager().publishEvent(context, "Folder Created",folderId);
		}
		else
		{
		MCADServerException.createException(resultStr.substring(6), null);
		}

		return folderId;
	}

	public String createSubFolder(Context context, String parentFolderId, String folderName, String folderDesc, String onMultipleMatches, String altWSNameTemplate, int altWSNameStartCntr, String title) throws Exception {
		// A null policy means a duplicate name is reported as an error.
		if (onMultipleMatches == null) {
			onMultipleMatches = FAIL_IF_EXISTS;
		}
		String folderId = "";
		String inputParams[] = new String[3];
		inputParams[0] = parentFolderId;
		inputParams[1] = "physicalid";
		inputParams[2] = "|";
		String  objMQLString = "print bus $1 select $2 dump $3";
		String resultStr=mxUtil.executeMQL(context, objMQLString, inputParams);
		//Split the String for Physical id
		if (resultStr.startsWith("true"))
		{
			// The top workspace is needed here only to publish its Folder Created event.
			BusinessObject busObject = getTopWorkspaceObject(context, parentFolderId);
			String projectId = busObject.getObjectId(context);
			String resultStr1 = resultStr.substring(5);
			String outputString = null;
			Workspace workspace = (Workspace) DomainObject.newInstance(context, DomainConstants.TYPE_WORKSPACE, "WorkspaceMdl");
			workspace.setId(projectId);



			WorkspaceVault workspacevault = (WorkspaceVault) DomainObject.newInstance(context, DomainConstants.TYPE_WORKSPACE_VAULT, "WorkspaceMdl");
			workspacevault.setId(parentFolderId);
			workspace.open(context);
			workspacevault.open(context);
			
			// The property is compared with equalsIgnoreCase directly, so it must be defined. When
			// it is true, a name equal to the parent's name is always refused, and an existing
			// sibling name is refused under FAIL_IF_EXISTS.
			String bCheckSubFolder = FrameworkProperties.getProperty("emxTeamCentral.Common.CheckforSubFolderName");
		
			String sParentFolderName = workspacevault.getInfo(context,DomainObject.SELECT_NAME);
			if(bCheckSubFolder.equalsIgnoreCase("true") && (folderName.equals(sParentFolderName) || (workspacevault.isSubFolderExists(context, folderName) && FAIL_IF_EXISTS.equals(onMultipleMatches))))
			{
				 Hashtable details = new Hashtable();
				 details.put("NAME",folderName);
				 MCADServerException.createManagedException("IEF0192200237", this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192200237", details), null);

			}else{

			// Otherwise an existing sibling name is handled according to the policy, as in
			// createWorkspace. The RETURN_EXISTING branch searches the parent folder's direct
			// children by name.
			if (workspacevault.isSubFolderExists(context, folderName)) {
				  if (USE_ATL_NAME.equals(onMultipleMatches) &&
							null != altWSNameTemplate &&
							!"".equals(altWSNameTemplate))
				  {
					  folderName = getAltWorkspaceWorkspaceVaultName(context, altWSNameTemplate, altWSNameStartCntr,"workspacefolder",parentFolderId);
				  } else if (RETURN_EXISTING.equals(onMultipleMatches)) {
					  return getBusIdFromFolderName(context, folderName, parentFolderId);
				  } else {
					  Hashtable details = new Hashtable();
					  details.put("NAME",folderName);
					  MCADServerException.createManagedException("IEF0192200237", this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192200237", details), null);
				  }
			      }
			if (resultStr1.indexOf("\n") > -1 )
			{
				 outputString = resultStr1.substring(0, resultStr1.indexOf("\n"));			
			}
			HashMap attributeMap = new HashMap();
			if (title != null && !title.isEmpty()) {
				attributeMap.put(DomainConstants.ATTRIBUTE_TITLE, title);
		    }
	        // Creates the sub-folder with the project policy and the optional title, then
	        // publishes Folder Created to the subscribers of both the workspace and the parent
	        // folder.
	        BusinessObject tmpBusObj = workspacevault.createSubVault(context, folderName, POLICY_PROJECT, attributeMap, folderDesc, null, false);
	        folderId = tmpBusObj.getObjectId();
	       
			String sAltMenuName = FrameworkProperties.getProperty("eServiceSuiteTeamCentral.emxTreeAlternateMenuName.type_ProjectVault");
			if(sAltMenuName!=null && !("null".equals(sAltMenuName)) && !("".equals(sAltMenuName)))
			{
				MailUtil.setTreeMenuName(context,sAltMenuName);
			}
			workspace.getSubscriptionManager().publishEvent(context, "Folder Created",folderId);
			workspacevault.getSubscriptionManager().publishEvent(context, "Folder Created",folderId);
			}
			workspacevault.close(context);
			workspace.close(context);
		}
		else
		{
			MCADServerException.createException(resultStr.substring(6), null);
		}

		return folderId;

	}

	public BusinessObject getTopWorkspaceObject(Context context, String folderId) throws Exception {

		// Climbs from the folder through parent folders until it meets a workspace or project
		// space, caching the opened result per folder id. Any failure is reported as one managed
		// error with the cause attached.
		BusinessObject topFolderObject = null;
		try {
			if (!folderidTopWorkspaceObjectMap.containsKey(folderId)) {

				// Both relationships are followed at all levels in the from direction, so the
				// expansion holds the folder's parent chain.
				Hashtable relPatternMap = new Hashtable(2);
				relPatternMap.put(REL_SUB_VAULTS, "from");
				relPatternMap.put(REL_DATA_VAULTS, "from");

				StringList objSelects = new StringList(4);
				objSelects.add(DomainConstants.SELECT_TYPE);
				objSelects.add(IS_WORKSPACE_VAULT);
				objSelects.add(IS_WORKSPACE);
				objSelects.add(IS_PROJECTSPACE);

				IEFSimpleObjectExpander simpleObjExpander = new IEFSimpleObjectExpander(new String[]{folderId}, relPatternMap, objSelects, new StringList(), (short)0);
				simpleObjExpander.expandInputObjects(context);
				HashMap relidChildBusIdMap = simpleObjExpander.getRelidChildBusIdList(folderId);
				String topPjtId = null;
				// Walks one step per loop. Among the objects linked to the current node, the first
				// one that is a folder becomes the next node, and the first workspace or project
				// space ends the walk. If neither appears, the loop ends with no top id.
				while(relidChildBusIdMap != null) {
					Iterator itr = relidChildBusIdMap.values().iterator();
					relidChildBusIdMap = null;
					while (itr.hasNext()) {
						String tmpBusId = (String)itr.next();
						BusinessObjectWithSelect busWithSel = simpleObjExpander.getBusinessObjectWithSelect(tmpBusId);
						String  isWorkspaceVaultVal= busWithSel.getSelectData(IS_WORKSPACE_VAULT);
						String  isWorkspaceVal= busWithSel.getSelectData(IS_WORKSPACE);
						String  isIntermediateProjectCollectionVal= busWithSel.getSelectData(IS_PROJECTSPACE);
						String  objTypeVal= busWithSel.getSelectData(DomainConstants.SELECT_TYPE);
						if ((isWorkspaceVaultVal != null) && (isWorkspaceVaultVal.equalsIgnoreCase("true"))) {
							relidChildBusIdMap = simpleObjExpander.getRelidChildBusIdList(tmpBusId);
							break;
						} else if (((isWorkspaceVal != null) && (isWorkspaceVal.equalsIgnoreCase("true")))) {
							topPjtId = tmpBusId;
							relidChildBusIdMap = null;
							break;
						}
						else if (((isIntermediateProjectCollectionVal != null) && (isIntermediateProjectCollectionVal.equalsIgnoreCase("true")))) {
							relidChildBusIdMap = null;
								topPjtId = tmpBusId;
								break;
						}

					}
				}

				// The top object is opened and kept open in the cache, so later calls return that
				// same instance.
				topFolderObject = new BusinessObject(topPjtId);
				topFolderObject.open(context, false);
				folderidTopWorkspaceObjectMap.put(folderId, topFolderObject);
			} else {
				topFolderObject = (BusinessObject)folderidTopWorkspaceObjectMap.get(folderId);
			}

		} catch (Exception e) {
			MCADServerException.createManagedException("IEF0192200238", this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192200238"), e);
		}
		return topFolderObject;
	}

	private boolean hasRelationshipOfType(String tmpBusId, StringList returnWorkspacVaultTypeResultVector, String relType, IEFSimpleObjectExpander simpleObjExpander) {
		// Depth-first search over an existing expansion. A linked object qualifies when any of the
		// given selects is true for it; if the link to it has type relType the search succeeds,
		// and otherwise the search continues below that object. Objects that do not qualify are
		// not descended into.
		boolean foundRel = false;
		HashMap relidChildBusIdNewMap = simpleObjExpander.getRelidChildBusIdList(tmpBusId);
		if (relidChildBusIdNewMap != null) {
			Iterator itrNew = relidChildBusIdNewMap.keySet().iterator();

			while (itrNew.hasNext()) {
				String tmprelId = (String)itrNew.next();
				String tmpbusIdNew = (String)relidChildBusIdNewMap.get(tmprelId);
				BusinessObjectWithSelect busObjWithSelNew = simpleObjExpander.getBusinessObjectWithSelect(tmpbusIdNew);
				boolean isWorkspaceVault = false;
				for (int i=0;i<returnWorkspacVaultTypeResultVector.size();i++) {
					String  isObjectVaultVal= busObjWithSelNew.getSelectData((String)returnWorkspacVaultTypeResultVector.get(i));
					if ((isObjectVaultVal != null) && (isObjectVaultVal.equalsIgnoreCase("true"))) {
						isWorkspaceVault = true;
						break;
					}
				}
				if (isWorkspaceVault) {
					// The relationship type is compared exactly, including case.
					if (simpleObjExpander.getRelationshipWithSelect(tmprelId).getSelectData(DomainConstants.SELECT_TYPE).equals(relType)) {
						foundRel = true;
					} else {
						foundRel = hasRelationshipOfType(tmpbusIdNew, returnWorkspacVaultTypeResultVector, relType, simpleObjExpander);
					}
					if (foundRel) {
						return foundRel;
					}
				}
			}
	    }
		return foundRel;
	}
	public String getAltWorkspaceWorkspaceVaultName(Context context, String pattern, int startCount, String objectType, String parentFolderId) throws Exception {

		// Finds the next free name from a template that contains % inside a parenthesised group,
		// such as Design (%).
		MQLCommand mqlCommand  = new MQLCommand();

		String resultStr = "";
		String parentFolderPhysicalId= "";
		String name = context.getVault().getName();

		// Cuts the template before the character that precedes its last (, so Design (%) gives
		// Design. A template without ( makes substring throw.
		String newPattern = pattern.substring(0,pattern.lastIndexOf("(")-1);

		String reason = "";
		if (objectType.equalsIgnoreCase("workspace")) {
			// Lists all workspaces, or all folders for other object types, in the context vault
			// whose names match Design (*).
			mqlCommand.executeCommand(context, "temp query bus $1 $2 $3 vault $4 where $5", new String[]{TYPE_WORKSPACE, "*", "*", name,"[Name MATCH  \""+newPattern+" (*)\""+ "]"});
		} else {
			StringList parentFolderPhysicalIdList = new StringList();
            parentFolderPhysicalIdList.addElement(parentFolderId);
            Map folderPhyIdMap = objectIdentificationUtil.getPhysicalIdListFromBusIdList(context, parentFolderPhysicalIdList);
            parentFolderPhysicalId = (String)folderPhyIdMap.get(parentFolderId);	
			mqlCommand.executeCommand(context, "temp query bus $1 $2 $3 vault $4 where $5", new String[]{TYPE_WORKSPACE_VAULT, "*", "*", name,"[Name MATCH  \""+newPattern+" (*)\""+ "]"});
		}
		reason = mqlCommand.getError();

		// Any MQL error text is thrown as a plain Exception.
		if (reason.length() != 0) {
			throw(new Exception(reason));
		}
		resultStr = mqlCommand.getResult();

		// Counts up from 2, or from startCount when it is non-zero, while the query output
		// contains the candidate name. For example, existing Design (2) and Design (3) give Design
		// (4).
		if (resultStr.length() != 0) {
			int count = 2; // starting count is 2

			if(startCount !=0) {
				count = startCount;
			}

			while(MCADStringUtils.contains(resultStr, MCADStringUtils.replace(pattern, "%", Integer.toString(count)))) {
				count++;
			}

			return MCADStringUtils.replace(pattern, "%", Integer.toString(count));
		} else {
			// With no matches, the template is returned with 2, or with startCount when it is
			// non-zero.
			if (startCount ==0) {
				return MCADStringUtils.replace(pattern, "%", "2");
			}

			return MCADStringUtils.replace(pattern, "%", Integer.toString(startCount));
		}
	}

	private boolean canDeleteWorkspace(Context context, String workspaceId, boolean deleteAll) throws Exception {
		// Checks three kinds of content in order and stops at the first one found: discussions,
		// routes, and, only when deleteAll is set, vaulted documents. When content is found,
		// createManagedException is called with the not-empty message before false is returned.
		boolean canDelete = true;
		String relNameSel1 = MCADMxUtil.getActualNameForAEFData(context, "relationship_Message");
		String relNameSel2 = MCADMxUtil.getActualNameForAEFData(context, "relationship_Thread");
		String typeNameSelMsg = MCADMxUtil.getActualNameForAEFData(context, "type_Message");
		String typeNameSelThd = MCADMxUtil.getActualNameForAEFData(context, "type_Thread");

		typeNameSelThd = "type.kindof[" + typeNameSelThd + "]";
		typeNameSelMsg = "type.kindof[" + typeNameSelMsg + "]";

		// Check For Threads and Messages.
		Hashtable relNumberMap = new Hashtable();
		relNumberMap.put(relNameSel1, "to");
		relNumberMap.put(relNameSel2, "to");
		StringList objectSelects = new StringList();
		objectSelects.add(typeNameSelThd);
		objectSelects.add(typeNameSelMsg);
		StringList relSelects = new StringList();
		relSelects.add(DomainConstants.SELECT_TYPE);
		// Expands Message and Thread links two levels deep. Finding a Message link to a thread or
		// message object marks the workspace as not deletable.
		IEFSimpleObjectExpander simpleObjExpander = new IEFSimpleObjectExpander(new String[] {workspaceId}, relNumberMap, objectSelects, relSelects, (short)2);
		simpleObjExpander.expandInputObjects(context);
		if(hasRelationshipOfType(workspaceId, objectSelects,  relNameSel1, simpleObjExpander)) {
			canDelete = false;
		}

		if (canDelete) {
			// Check for Routes.
			relNameSel1 = MCADMxUtil.getActualNameForAEFData(context, "relationship_RouteScope");
			String routeNameSel = MCADMxUtil.getActualNameForAEFData(context, "type_Route");

			relNumberMap = new Hashtable();
			// The second pass follows folder links at all levels, so route links on any sub-folder
			// are found. Folders and routes qualify as objects, and a Route Scope link means the
			// workspace is not deletable.
			relNumberMap.put(REL_DATA_VAULTS, "to");
			relNumberMap.put(REL_SUB_VAULTS, "to");
			relNumberMap.put(relNameSel1, "to");

			routeNameSel = "type.kindof[" + routeNameSel + "]";
			objectSelects = new StringList();
			objectSelects.add(IS_WORKSPACE_VAULT);
			objectSelects.add(routeNameSel);
			relSelects = new StringList();
			relSelects.add(DomainConstants.SELECT_TYPE);
			simpleObjExpander = new IEFSimpleObjectExpander(new String[] {workspaceId}, relNumberMap, objectSelects, relSelects, (short)0);
			simpleObjExpander.expandInputObjects(context);
			if(hasRelationshipOfType(workspaceId, objectSelects,  relNameSel1, simpleObjExpander)) {
				canDelete = false;
			}
		}

		// The document pass treats documents, CAD models, drawings and folders as qualifying, and
		// a REL_VAULTED_DOCUMENTS link found anywhere in the folder tree stops the delete.
		if (canDelete && deleteAll) {
			relNumberMap = new Hashtable();
			relNumberMap.put(REL_DATA_VAULTS, "to");
			relNumberMap.put(REL_SUB_VAULTS, "to");
			relNumberMap.put(REL_VAULTED_DOCUMENTS, "to");
			//Add other Common types.
			String documentsNameSel = MCADMxUtil.getActualNameForAEFData(context, "type_Document");
			String modelNameSel = MCADMxUtil.getActualNameForAEFData(context, "type_CADModel");
			String drawingNameSel = MCADMxUtil.getActualNameForAEFData(context, "type_CADDrawing");

			documentsNameSel = "type.kindof[" + documentsNameSel + "]";
			modelNameSel = "type.kindof[" + modelNameSel + "]";
			drawingNameSel = "type.kindof[" + drawingNameSel + "]";
			objectSelects = new StringList();
			objectSelects.add(documentsNameSel);
			objectSelects.add(IS_WORKSPACE_VAULT);
			objectSelects.add(modelNameSel);
			objectSelects.add(drawingNameSel);
			relSelects = new StringList();
			relSelects.add(DomainConstants.SELECT_TYPE);
			simpleObjExpander = new IEFSimpleObjectExpander(new String[] {workspaceId}, relNumberMap, objectSelects, relSelects, (short)0);
			simpleObjExpander.expandInputObjects(context);
			if(hasRelationshipOfType(workspaceId, objectSelects,  REL_VAULTED_DOCUMENTS, simpleObjExpander)) {
				canDelete = false;
			}
		}

		if (!canDelete) {
			MCADServerException.createManagedException("IEF0202200334", this.serverResourceBundle.getString("mcadIntegration.Common.Message.workspaceDeleteNotEmptyError"), null);
		}
	return canDelete;
	}

	public void removeWorkspace(Context context, String workspaceId, boolean deleteAll) throws Exception {
		// Before removing the workspace
		// 1) We ensure that the workspace is Empty
		// 2) We ensure that the user requesting the delete is owner.

		BusinessObject workspObj = new BusinessObject(workspaceId);
		// Emptiness is checked first, then ownership; only the workspace owner passes the second
		// check.
		if (canDeleteWorkspace(context, workspaceId, deleteAll)) {
			String userName = context.getUser();
			String errorMessage = this.serverResourceBundle.getString("mcadIntegration.Common.Message.workspaceDeleteNotOwnerError");
			workspObj.open(context);
			if (!(userName.equals(workspObj.getOwner(context).getName()))) {
				MCADServerException.createManagedException("IEF0192200242", (this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192200242") +" : "+ errorMessage), null);
			}
			workspObj.close(context);
		}
		Workspace workspace = new Workspace(workspaceId);
		// The workspace is deleted through Workspace.workspaceDelete once the checks are done.
		Workspace.workspaceDelete(context, workspaceId);
	}
	private void deleteContainerChidlrenBusinessObjects(Context context, String containerBusId, IEFSimpleObjectExpander simpleObjExpander) throws Exception {
		// Deletes depth-first using an existing expansion, so each sub-folder's own children are
		// handled before the sub-folder. Objects whose IS_WORKSPACE_MEMBER select is true are
		// removed too, which requires that select to be in the expansion; other objects are left
		// in place.
		HashMap relidChildBusIdMap = simpleObjExpander.getRelidChildBusIdList(containerBusId);
		if (relidChildBusIdMap != null) {
			Collection busIdColl = relidChildBusIdMap.values();
			for (Iterator itr = busIdColl.iterator();itr.hasNext();) {
				String tmpBusId = (String)itr.next();
				BusinessObjectWithSelect busWithSel = simpleObjExpander.getBusinessObjectWithSelect(tmpBusId);
				String  isWorkspaceVaultVal= busWithSel.getSelectData(IS_WORKSPACE_VAULT);
				String  isWorkspaceMemberVal= busWithSel.getSelectData(IS_WORKSPACE_MEMBER);
				if ((isWorkspaceVaultVal != null) && (isWorkspaceVaultVal.equalsIgnoreCase("true"))) {
					deleteContainerChidlrenBusinessObjects(context, tmpBusId, simpleObjExpander);
					//Delete Folder
					BusinessObject busObject = new BusinessObject(tmpBusId);
					busObject.open(context);
					busObject.remove(context);
					busObject.close(context);
				} else if ((isWorkspaceMemberVal != null) && (isWorkspaceMemberVal.equalsIgnoreCase("true"))) {
					BusinessObject busObject = new BusinessObject(tmpBusId);
					busObject.open(context);
					busObject.remove(context);
					busObject.close(context);
				}
			}
		}
	}

	private boolean canFolderDeleted(Context context, String folderId, boolean deleteAll) throws Exception {
		// Runs the same three checks as canDeleteWorkspace, but rooted at the folder and following
		// REL_SUB_VAULTS so that sub-folders count. Messages are searched at all levels here
		// rather than two.
		boolean canDelete = true;
		String relNameSel1 = MCADMxUtil.getActualNameForAEFData(context, "relationship_Message");
		String relNameSel2 = MCADMxUtil.getActualNameForAEFData(context, "relationship_Thread");
		String typeNameSelMsg = MCADMxUtil.getActualNameForAEFData(context, "type_Message");
		String typeNameSelThd = MCADMxUtil.getActualNameForAEFData(context, "type_Thread");

		typeNameSelThd = "type.kindof[" + typeNameSelThd + "]";
		typeNameSelMsg = "type.kindof[" + typeNameSelMsg + "]";

		// Check For Threads and Messages.
		Hashtable relNumberMap = new Hashtable();
		relNumberMap.put(REL_SUB_VAULTS, "to");
		relNumberMap.put(relNameSel1, "to");
		relNumberMap.put(relNameSel2, "to");
		StringList objectSelects = new StringList();
		objectSelects.add(IS_WORKSPACE_VAULT);
		objectSelects.add(typeNameSelThd);
		objectSelects.add(typeNameSelMsg);
		StringList relSelects = new StringList();
		relSelects.add(DomainConstants.SELECT_TYPE);
		IEFSimpleObjectExpander simpleObjExpander = new IEFSimpleObjectExpander(new String[] {folderId}, relNumberMap, objectSelects, relSelects, (short)0);
		simpleObjExpander.expandInputObjects(context);
		if(hasRelationshipOfType(folderId, objectSelects,  relNameSel1, simpleObjExpander)) {
			canDelete = false;
		}

		if (canDelete) {
			// Check for Routes.
			String relNameSel = MCADMxUtil.getActualNameForAEFData(context, "relationship_RouteScope");
			String routeNameSel = MCADMxUtil.getActualNameForAEFData(context, "type_Route");

			relNumberMap = new Hashtable();
			relNumberMap.put(REL_SUB_VAULTS, "to");
			relNumberMap.put(relNameSel, "to");

			routeNameSel = "type.kindof[" + routeNameSel + "]";
			objectSelects = new StringList();
			objectSelects.add(IS_WORKSPACE_VAULT);
			objectSelects.add(routeNameSel);
			relSelects = new StringList();
			relSelects.add(DomainConstants.SELECT_TYPE);
			simpleObjExpander = new IEFSimpleObjectExpander(new String[] {folderId}, relNumberMap, objectSelects, relSelects, (short)0);
			simpleObjExpander.expandInputObjects(context);
			if(hasRelationshipOfType(folderId, objectSelects,  relNameSel, simpleObjExpander)) {
				canDelete = false;
			}
		}

		if (canDelete && deleteAll) {
			String documentsNameSel = null;
			String modelNameSel = null;
			String drawingNameSel = null;
			// Check on all connected vaulted objects.
			relNumberMap = new Hashtable();
			relNumberMap.put(REL_SUB_VAULTS, "to");
			relNumberMap.put(REL_VAULTED_DOCUMENTS, "to");
			//Add other Common types.
			documentsNameSel = MCADMxUtil.getActualNameForAEFData(context, "type_Document");
			modelNameSel = MCADMxUtil.getActualNameForAEFData(context, "type_CADModel");
			drawingNameSel = MCADMxUtil.getActualNameForAEFData(context, "type_CADDrawing");

			documentsNameSel = "type.kindof[" + documentsNameSel + "]";
			modelNameSel = "type.kindof[" + modelNameSel + "]";
			drawingNameSel = "type.kindof[" + drawingNameSel + "]";
			objectSelects = new StringList();
			objectSelects.add(documentsNameSel);
			objectSelects.add(IS_WORKSPACE_VAULT);

			objectSelects.add(modelNameSel);
			objectSelects.add(drawingNameSel);

			relSelects = new StringList();
			relSelects.add(DomainConstants.SELECT_TYPE);
			simpleObjExpander = new IEFSimpleObjectExpander(new String[] {folderId}, relNumberMap, objectSelects, relSelects, (short)0);
			simpleObjExpander.expandInputObjects(context);
			if(hasRelationshipOfType(folderId, objectSelects,  REL_VAULTED_DOCUMENTS, simpleObjExpander)) {
				canDelete = false;
			}
		}
		if (!canDelete) {
			MCADServerException.createManagedException("IEF0202200334", this.serverResourceBundle.getString("mcadIntegration.Common.Message.folderDeleteNotEmptyError"), null);
		}
	return canDelete;
	}


	public void removeFolder(Context context, String folderId, boolean deleteAll) throws Exception {

		// Before removing the folder
		// 1) We ensure that the folder is Empty
		// 2) We ensure that the user requesting the delete is owner or has remove access.

		BusinessObject folderObj = new BusinessObject(folderId);
		Workspace workspace = (Workspace) DomainObject.newInstance(context, DomainConstants.TYPE_WORKSPACE, "WorkspaceMdl");
		WorkspaceVault workspacevault = (WorkspaceVault) DomainObject.newInstance(context, DomainConstants.TYPE_WORKSPACE_VAULT, "WorkspaceMdl");
		workspacevault.setId(folderId);
		// The parent folder id and the top workspace are read before anything is removed, because
		// the links they come from are gone once the folder is removed.
		String parentFolderID = workspacevault.getInfo(context,"to[" + REL_SUB_VAULTS + "].from.id");

		boolean isSubFolder = false;

		if(null != parentFolderID && !parentFolderID.equals("")){
			isSubFolder = true;
		}

		// The workspace id comes from the cached or freshly walked top object.
		workspace.setId(getTopWorkspaceObject(context, folderId).getObjectId(context));
		if (canFolderDeleted(context, folderId, deleteAll)) {
			String userName = context.getUser();
			String errorMessage = this.serverResourceBundle.getString("mcadIntegration.Common.Message.folderDeleteNotOwnerError");
			folderObj.open(context);
			Access folderAccess = folderObj.getAccessMask(context);
			String folderOwner = folderObj.getOwner(context).getName();
			// Either ownership or remove access is enough; the not-empty checks have already run
			// through canFolderDeleted.
			if (!(userName.equals(folderOwner)) && !AccessUtil.hasRemoveAccess(folderAccess)) {
				MCADServerException.createManagedException("IEF0192200242", (this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192200242") +" : "+ errorMessage), null);
			}
			folderObj.close(context);
		}
		SubscriptionManager workspaceSubsMgr = workspace.getSubscriptionManager();

		Hashtable relNumberMap = new Hashtable();
		relNumberMap.put(REL_SUB_VAULTS, "to");
		StringList objectSelects = new StringList();
		objectSelects.add(IS_WORKSPACE_VAULT);
		// Expands only REL_SUB_VAULTS with just the folder select, so the child deletion removes
		// the sub-folder tree.
		IEFSimpleObjectExpander simpleObjExpander = new IEFSimpleObjectExpander(new String[] {folderId}, relNumberMap, objectSelects, new StringList(), (short)0);
		simpleObjExpander.expandInputObjects(context);
		deleteContainerChidlrenBusinessObjects(context, folderId, simpleObjExpander);
		folderObj.open(context);
		folderObj.remove(context);
		folderObj.close(context);

		// Raise event to subscribed users
		workspaceSubsMgr.publishEvent(context, "Folder Deleted","");

		// A sub-folder's parent also receives Folder Deleted; top-level folders notify only the
		// workspace.
		if(isSubFolder){
			workspacevault.setId(parentFolderID);
			SubscriptionManager vaultSubsMgr = workspacevault.getSubscriptionManager();
			vaultSubsMgr.publishEvent(context, "Folder Deleted","");
		}

	}

	/**
	 * This method returns Folder id as key and Document Title as values for each folder
	 * @throws MatrixException 
	 * 			
	 */
	public Map getFolderAndDocumentsTitleMap(Context context,Set folderBoIds,Vector allRelationshipNames) throws MCADException, MatrixException
	{
		// Builds one title select per given relationship name, of the form
		// from[R].to[T].attribute[Title], where R is the resolved vaulted-documents name. It reads
		// them for every folder in one query and stores the combined titles per folder in
		// folderIdDocumentsTitleMap.
		StringList objectSelects = new StringList();
		String relNameSel = MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");
		
		String objectFilter = new StringBuffer("from[").append(relNameSel).append("].").toString();
		
		//objectFilter will make a select, gets title of documents connected to folder.
		for(int i=0;i<allRelationshipNames.size();i++)
		{
		      String TnRRelationshipName = (String)allRelationshipNames.get(i);
		      objectSelects.add(new StringBuffer(objectFilter).append("to[").append(TnRRelationshipName).append("].").
		                  append("attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]").toString());
		      
		}
		
		StringList folderDocsRelatedList=new StringList();
		// The title selects are copied before the id select is added, so only they are read back
		// as title lists.
		folderDocsRelatedList.addAll(objectSelects);
		
		objectSelects.add(DomainObject.SELECT_ID);		
		
		String busIdStr[]=new String[folderBoIds.size()];
		folderBoIds.toArray(busIdStr);
		
		for(int i=0;i<busIdStr.length;i++)
		{
			// Folder ids lose their prefix, matching the stripped ids that connectToFolder looks
			// up.
			busIdStr[i]=getFolderID(busIdStr[i]);
		}
		
		
		BusinessObjectWithSelect objWithSel = null;
		BusinessObjectWithSelectList objectWithSelList = BusinessObject.getSelectBusinessObjectData(context, busIdStr,objectSelects);
		
		for(Enumeration busList = objectWithSelList.elements();busList.hasMoreElements();) 
		{
			objWithSel = (BusinessObjectWithSelect)busList.nextElement();
			String folderBoId=objWithSel.getSelectData(DomainConstants.SELECT_ID);
			
			
			DECCustomVector relatedDocumentsTitleData=new DECCustomVector(false);
			
			for(int relatedDocsCount=0;relatedDocsCount<folderDocsRelatedList.size();++relatedDocsCount)
			{
				
				StringList relatedDocumentsTitleList=objWithSel.getSelectDataList((String)folderDocsRelatedList.get(relatedDocsCount));
				
				if(null != relatedDocumentsTitleList)
				{
					relatedDocumentsTitleData.addAll(relatedDocumentsTitleList);
				}
			}
			
			// Replaces any earlier entry for this folder, while entries for folders not passed in
			// this call remain from earlier calls.
			folderIdDocumentsTitleMap.put(folderBoId, relatedDocumentsTitleData);
		}			
		return folderIdDocumentsTitleMap;
	}
		
	public HashMap getDocumentListForWorkspaces(Context context,ArrayList wsList, Vector docTypeVec, String filter) throws Exception {
		// Returns a map from each input id to the list of documents found anywhere below it, where
		// a document is any object whose filter select evaluates to true.
		HashMap wsDocListMap = new HashMap();
		StringList typeRelSelects = new StringList(4);
		typeRelSelects.add(DomainConstants.SELECT_ID);

		//Prepare filter clause
		StringBuffer filterBuf = new StringBuffer("evaluate[((");
		for(int i=0;i<docTypeVec.size();++i) {
			String docType = (String)docTypeVec.get(i);
			if(i>0) {
				filterBuf.append(" || ");
			}
			filterBuf.append("type.kindof[").append(docType).append("]");
		}
		filterBuf.append(")");
		if(filter!=null && !filter.equals("")) {
			filterBuf.append(" && (").append(filter).append(")");
		}
		filterBuf.append(")]");
		String filterStr = filterBuf.toString();

		typeRelSelects.add(filterStr);

		StringList objSelects = new StringList(1);
		String[] strArr = new String[wsList.size()];
		wsList.toArray(strArr);

		// Expands folders and vaulted documents at all levels from the inputs.
		Hashtable relNumberMap  = new Hashtable();
		relNumberMap.put(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS, "to");
		relNumberMap.put(DomainObject.RELATIONSHIP_SUBVAULTS, "to");
		relNumberMap.put(REL_VAULTED_DOCUMENTS, "to");

		IEFSimpleObjectExpander simpleObjExpander = new IEFSimpleObjectExpander(strArr,relNumberMap, typeRelSelects, objSelects, (short)0);
		simpleObjExpander.expandInputObjects(context);
		for (int j=0;j<strArr.length;j++) {
			String tmpWsId = strArr[j];
			// The set is copied into a list, so the document order is not defined.
			ArrayList list = new ArrayList(getDocumentListForFolder(tmpWsId,simpleObjExpander,filterStr));
			wsDocListMap.put(tmpWsId,list);
		}
		return wsDocListMap;
	}



  	private HashSet getDocumentListForFolder(String workspaceIdIn, IEFSimpleObjectExpander simpleObjExpander, String filterStr) {
	  	// A linked object that passes the filter is collected and not expanded further; one that
	  	// fails, such as a folder, is searched recursively.
	  	HashSet workspFolderDocList = new HashSet();
	  	HashMap relidChildBusIds = simpleObjExpander.getRelidChildBusIdList(workspaceIdIn);
		if(relidChildBusIds != null && relidChildBusIds.size() >0) {
			Collection c = relidChildBusIds.values();
			String tempBusId = "";
			BusinessObjectWithSelect tempBusWSelect;
			Iterator itr = c.iterator();
			while (itr.hasNext()) {
				tempBusId = (String)itr.next();
				tempBusWSelect = simpleObjExpander.getBusinessObjectWithSelect(tempBusId);
				String  isDocVal= tempBusWSelect.getSelectData(filterStr);
				if((isDocVal!=null)&&(isDocVal.equalsIgnoreCase("true"))){
					workspFolderDocList.add(tempBusId);
				} else {
					HashSet tmpSet = getDocumentListForFolder(tempBusId, simpleObjExpander,filterStr);
					workspFolderDocList.addAll(tmpSet);
				}
			}
		}
	   return workspFolderDocList;
  	}

  	public HashMap getFolderListDocumentListMapForWorkspaces(Context context,MCADGlobalConfigObject globalConfigObject, String workspaceIdIn, String projBusType, short expnLevel,String objFilter, int limitProcessLimit) throws Exception {
		// Defaults: no all-docs or all-files retrieval, and the REL_VAULTED_DOCUMENTS
		// relationship.
		return getFolderListDocumentListMapForWorkspaces(context, globalConfigObject, workspaceIdIn, projBusType, expnLevel, objFilter, limitProcessLimit, false, false, null);
    }

    /**
     * @param expnLevel - Expand level for expand object to is used to retrieve data.
     * @param relationshipsForExpand - optional select added to the object selects of the expansion
     */
    public IEFSimpleObjectExpander getSimpleObjectExpanded(Context context, ArrayList busIdsList, short expnLevel, String relationshipsForExpand) throws Exception {
		// The expansion follows incoming workspace-vault and sub-vault links down to expnLevel and
		// selects the folder flag and id, plus the optional extra select.
		StringList objectSelects = new StringList(3,1);
		objectSelects.addElement(IS_WORKSPACE_VAULT);
		objectSelects.add(DomainConstants.SELECT_ID);
		if(null != relationshipsForExpand && !"".equals(relationshipsForExpand)) {
			objectSelects.add(relationshipsForExpand);
		}

		Hashtable relNamesHash = new Hashtable(2,1.0f);
		relNamesHash.put(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS, "to");
		relNamesHash.put(DomainObject.RELATIONSHIP_SUBVAULTS, "to");
		relNamesHash.put(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS, "to");
		relNamesHash.put(DomainObject.RELATIONSHIP_SUBVAULTS, "to");

		StringList relationshipSelects = new StringList(0);
		String strArr[] = new String[busIdsList.size()];
		busIdsList.toArray(strArr);

		IEFSimpleObjectExpander simpleObjExpander = new IEFSimpleObjectExpander(strArr, relNamesHash, objectSelects, relationshipSelects, expnLevel);
		simpleObjExpander.expandInputObjects(context);

       return simpleObjExpander;
	}

    public HashMap getFolderListDocumentListMapForWorkspaces(Context context, IEFSimpleObjectExpander simpleObjExpander,MCADGlobalConfigObject globalConfigObject, ArrayList busIdsList, String projBusType,short expnLevelIn, String objFilter, int limitProcessLimit, boolean retrieveAllDocs, boolean retrieveAllFiles, String wsObjectType) throws Exception {
		// For each input id, builds a map in wsFolderDocMap that holds folder ids up to
		// expnLevelIn and lists of permitted documents. It uses the shared expansion, and one
		// processedQuantity budget is spent across all inputs.
		HashSet workspFolderIdSet = new HashSet();
		int processedQuantity = 0;
		// instance id -> major object id
		Hashtable instanceDocs = new Hashtable();
		// version object id -> major object id
		Hashtable fileDocs = new Hashtable();
		// folder id -> input workspace or folder id
		Hashtable busWsidCurrFolderIdMap = new Hashtable();
		// document id -> folder id
		Hashtable docFiles = new Hashtable();
		StringList filesList = new StringList();
		// wsType 1, meaning projectfolder, reads documents over REL_VAULTED_DOCUMENTS_REV2; any
		// other value reads over REL_VAULTED_DOCUMENTS.
		int wsType = 0;

		if(!MCADStringUtils.isNullOrEmpty(wsObjectType) && wsObjectType.equalsIgnoreCase("projectfolder")) {
			wsType = 1;
		}
		String strArr[] = new String[busIdsList.size()];
		busIdsList.toArray(strArr);
		HashMap wsFolderDocMap = new HashMap();
		for (int j=0;j<strArr.length;j++) {
			HashMap tempHashMap = new HashMap();
			String wsId = strArr[j];
			wsFolderDocMap.put(wsId,tempHashMap);
			boolean isVault = MCADUtil.getBoolean(simpleObjExpander.getBusinessObjectWithSelect(wsId).getSelectData(IS_WORKSPACE_VAULT));
			HashMap busIdRelidChildBusIdMap = simpleObjExpander.getBusIdRelidChildBusIdMap();
			// Two folder sets come from the expansion, and the one built from level 1 reaches one
			// level less than the one built from level 0. With expnLevelIn 2, currSetOfLevel holds
			// the direct children and the processed list holds children and grandchildren; with
			// expnLevelIn 0, both hold every expanded id.
			HashSet currSetOfLevel = prepareFolderIdListToGetDocuments(new HashSet(),busIdRelidChildBusIdMap,wsId,(short)1,expnLevelIn);
			Iterator processedFolderListIterator = prepareFolderIdListToGetDocuments(new HashSet(),busIdRelidChildBusIdMap,wsId,(short)0,expnLevelIn).iterator();
			// Processable folders are entered with a null value until the limit is reached; a
			// limitProcessLimit of 0 means no limit.
			while(processedFolderListIterator.hasNext() && (limitProcessLimit ==0 || processedQuantity < limitProcessLimit)) {
				String busId = (String)processedFolderListIterator.next();
				BusinessObjectWithSelect busObjWSel = simpleObjExpander.getBusinessObjectWithSelect(busId);
				boolean isProcessable = true;
				if(objFilter!=null && !"".equals(objFilter)) {
					isProcessable = MCADUtil.getBoolean(busObjWSel.getSelectData(objFilter));
				}
                if(isProcessable) {
	                tempHashMap.put(busId,null);
	                processedQuantity++;
                }
			}

			// always add the input folder itself when it is a workspace vault
			if(currSetOfLevel.size() >0 || isVault) {
				// The input itself joins the folder set when it is a folder, so its own documents
				// are read.
				if(isVault) {
					currSetOfLevel.add(wsId);
				}				
				StringList tmpList = new StringList();
				StringList tmpDocs = new StringList();

				if(retrieveAllFiles || retrieveAllDocs) {
					tempHashMap.put("NONFILTEREDDOCLIST",tmpList);
				}

				if(null != currSetOfLevel && currSetOfLevel.size() >0) {
					Iterator currSetOfLevelIterator = currSetOfLevel.iterator();
					while(currSetOfLevelIterator.hasNext()) {
						String folderId = (String)currSetOfLevelIterator.next();
						// Each folder records its input id, so that documents can later be routed
						// back to the right map.
						busWsidCurrFolderIdMap.put(folderId,wsId);
						StringList tempdocTitleList = new StringList();
						// Folders that are not among the processed keys share this input's
						// DOCLISTFORFOLDERNOTINRESPONSE list, while processed ones get their own
						// list in place of the null.
						if (!tempHashMap.containsKey(folderId)) {
							tempHashMap.put("DOCLISTFORFOLDERNOTINRESPONSE",tmpDocs);
						} else {
							tempHashMap.put(folderId,tempdocTitleList);
						}
					}
				}

				workspFolderIdSet.addAll(currSetOfLevel);				
			}
		}
		String relName = "";
		if(wsType == 1) {
			relName = new StringBuffer("from[").append(REL_VAULTED_DOCUMENTS_REV2).append("].to.id").toString();
		} else {
		    relName = new StringBuffer("from[").append(REL_VAULTED_DOCUMENTS).append("].to.id").toString();
		}

		StringList objSelects = new StringList();
		objSelects.add(DomainConstants.SELECT_ID);
		objSelects.add(DomainConstants.SELECT_TYPE);
		objSelects.add(SELECT_ATTR_CAD_TYPE);
		objSelects.add(SELECT_ATTR_SOURCE);
		objSelects.add(sIsVersionObjAttrName);
		if(null != objFilter && !"".equals(objFilter)) {
			objSelects.add(objFilter);
		}

		StringList workspFolderIdList = new StringList(2,1);
		workspFolderIdList.add(relName);
		workspFolderIdList.add(DomainObject.SELECT_ID);
		String strArrTemp[] = new String[workspFolderIdSet.size()];
		workspFolderIdSet.toArray(strArrTemp);

		// One query reads the document ids of every collected folder across all inputs, and
		// docFiles records which folder each document came from. Reading stops early once the
		// limit is used up.
		BusinessObjectWithSelectList workspFolderIdListResultList = BusinessObject.getSelectBusinessObjectData(context, strArrTemp,workspFolderIdList);
		ArrayList docListforProjFolders=new ArrayList();
		StringList partsList = new StringList();
		String tmpFolderId = "";
		for (int j=0;j<workspFolderIdListResultList.size() && (limitProcessLimit ==0 || processedQuantity < limitProcessLimit);j++) {
			BusinessObjectWithSelect busObjWSel1 = (BusinessObjectWithSelect)workspFolderIdListResultList.getElement(j);
			partsList = busObjWSel1.getSelectDataList(relName);
			tmpFolderId = busObjWSel1.getSelectData(DomainObject.SELECT_ID);
			if (partsList != null) {

				if (!partsList.isEmpty()) {
					docListforProjFolders.addAll(partsList);

					// To maintain folder vs Documents reference
					if (partsList != null && partsList.size() > 0) {
						for(Object tmpObject:partsList) {
							docFiles.put(tmpObject,tmpFolderId);
						}
					}
				}
			} else {
				// This fresh list is reused as the document list below when all files are
				// retrieved, holding only the last folder's ids.
				partsList = new StringList();
			}
		}

		StringList filterObjStrList = new StringList();

		// Select paths: incoming VersionOf gives the version objects of a major, the others give
		// the active version's instances, the direct instances, and the major reached from a
		// version.
		String developmentVersionQueryRelName = new StringBuffer("to[").append(sVersionOfrel).append("].from.id").toString();
		String baselineFileMapObject = new StringBuffer("from[").append(sActiveVerrel).append("].to.from[").append(sInstanceOfrel).append("].to.id").toString();
		String currVersionFileMapObject = new StringBuffer("from[").append(sInstanceOfrel).append("].to.id").toString();
		String baseRevFileMapObject=new StringBuffer("from[").append(sVersionOfrel).append("].to.id").toString();

		if(retrieveAllFiles) {
			objSelects.add(developmentVersionQueryRelName);
		}
		if (retrieveAllDocs) {
			objSelects.add(baselineFileMapObject);
			objSelects.add(currVersionFileMapObject);
			objSelects.add(baseRevFileMapObject);
		}

		ArrayList versionDocList = new ArrayList();
		BusinessObjectWithSelectList docObjWithSelectListResultList = null;

		// With retrieveAllFiles, every document's versions are read and mapped to their document
		// and folder.
		if (retrieveAllFiles) {
			String docStrArr[] = new String[docListforProjFolders.size()];
			docListforProjFolders.toArray(docStrArr);
			docObjWithSelectListResultList = BusinessObject.getSelectBusinessObjectData(context,docStrArr, objSelects);

			for (int j=0;j<docObjWithSelectListResultList.size();j++) {
				BusinessObjectWithSelect busObjWSel1 = (BusinessObjectWithSelect)docObjWithSelectListResultList.getElement(j);
				StringList partsListForAllDoc = busObjWSel1.getSelectDataList(developmentVersionQueryRelName);
				String docId = busObjWSel1.getSelectData(DomainConstants.SELECT_ID);
				if (null != partsListForAllDoc) {					
					tmpFolderId = (String)docFiles.get(docId);
					versionDocList.addAll(partsListForAllDoc);
					for (int k=0;k<partsListForAllDoc.size();k++) {
						String versionId = (String)partsListForAllDoc.get(k);
						fileDocs.put(versionId, docId);
						docFiles.put(versionId, tmpFolderId);
					}
				}
			}
		}

		ArrayList withoutFilesList = new ArrayList();
		BusinessObjectWithSelectList fileBusWSelList = null;
		// With retrieveAllDocs, instanceProcessing collects the instances of the versions and
		// documents into withoutFilesList and maps each one to its major object and folder.
		if (retrieveAllDocs) {
			String versionStrArr[] = new String[versionDocList.size()];
			versionDocList.toArray(versionStrArr);
			fileBusWSelList = BusinessObject.getSelectBusinessObjectData(context,versionStrArr, objSelects);
			instanceProcessing(fileBusWSelList, instanceDocs, withoutFilesList, baselineFileMapObject, currVersionFileMapObject, baseRevFileMapObject, docFiles);
			instanceProcessing(docObjWithSelectListResultList, instanceDocs, withoutFilesList, baselineFileMapObject, currVersionFileMapObject, baseRevFileMapObject, docFiles);
		}
		// Without retrieveAllFiles, the document list is every folder document; instance ids are
		// appended in either case.
		if (!retrieveAllFiles) {
			partsList = new StringList();
			partsList.addAll(docListforProjFolders);
		}
		partsList.addAll(withoutFilesList);
		String docStrArr[] = new String[partsList.size()];
		partsList.toArray(docStrArr);
		BusinessObjectWithSelectList docsBusWSelList = BusinessObject.getSelectBusinessObjectData(context,docStrArr, objSelects);
		// fileterDocs runs over the documents, the versions and the combined list, accumulating
		// accepted ids in filterObjStrList and the majors to add in filesList.
		if (docObjWithSelectListResultList != null && docObjWithSelectListResultList.size() > 0) {
			fileterDocs(docObjWithSelectListResultList, globalConfigObject, instanceDocs, fileDocs, retrieveAllDocs, retrieveAllFiles, sIsVersionObjAttrName, projBusType, filesList, filterObjStrList, objFilter);
		}
		if (fileBusWSelList != null && fileBusWSelList.size() > 0) {
			fileterDocs(fileBusWSelList, globalConfigObject, instanceDocs, fileDocs, retrieveAllDocs, retrieveAllFiles, sIsVersionObjAttrName, projBusType, filesList, filterObjStrList, objFilter);
		}
		if (docsBusWSelList != null && docsBusWSelList.size() > 0) {
			fileterDocs(docsBusWSelList, globalConfigObject, instanceDocs, fileDocs, retrieveAllDocs, retrieveAllFiles, sIsVersionObjAttrName, projBusType, filesList, filterObjStrList, objFilter);
		}

		StringList baseObjectIdList = new StringList();
		baseObjectIdList.addAll(filterObjStrList);
		baseObjectIdList.addAll(filesList);

		String temp[] = new String[baseObjectIdList.size()];
		baseObjectIdList.toArray(temp);
		// A version counts only when its major's current state grants show access, which this
		// select reads.
		String relDocBaseVercurrentAccess = new StringBuffer("from[").append(sVersionOfrel).append("].to.current.access[show]").toString();

		StringList fileList = new StringList(5);

		fileList.add(DomainObject.SELECT_ID);
		fileList.add("current.access[show]");
		fileList.add(sIsVersionObjAttrName);

		if(retrieveAllFiles || retrieveAllDocs) {
			fileList.add(DomainConstants.SELECT_TYPE);
			fileList.add(relDocBaseVercurrentAccess);
		}

		// Final access read for the accepted ids and the added majors. Each id goes to its
		// folder's list, the shared not-in-response list, or the non-filtered list, and the loop
		// stops when the limit is reached.
		BusinessObjectWithSelectList filesBusWSelList = BusinessObject.getSelectBusinessObjectData(context,temp, fileList);
		for (int j=0;j<filesBusWSelList.size() && (limitProcessLimit ==0 || processedQuantity <limitProcessLimit);j++) {
			BusinessObjectWithSelect busObjWSel1 = (BusinessObjectWithSelect)filesBusWSelList.getElement(j);
			String docId = busObjWSel1.getSelectData(DomainObject.SELECT_ID);
			boolean isVersionObj = new Boolean(busObjWSel1.getSelectData(sIsVersionObjAttrName)).booleanValue();
			String showAccess = busObjWSel1.getSelectData("current.access[show]");
			// Routes a document back through docFiles to its folder, then through
			// busWsidCurrFolderIdMap to the map of its input id.
			String mapId = (String)docFiles.get(docId);
			String rootMapId = (String)busWsidCurrFolderIdMap.get(mapId);
			HashMap mapforBaseObj = (HashMap) wsFolderDocMap.get(rootMapId);
			if (null != mapforBaseObj) {
				// Missing lists are created when first needed, and a document directly in the
				// input folder gets a list stored under the input id.
				if (mapforBaseObj.get("NONFILTEREDDOCLIST") == null) {
					mapforBaseObj.put("NONFILTEREDDOCLIST", new StringList());
				}
				if (mapforBaseObj.get("DOCLISTFORFOLDERNOTINRESPONSE") == null) {
					mapforBaseObj.put("DOCLISTFORFOLDERNOTINRESPONSE", new StringList());
				}
				if (rootMapId.equals(mapId) && mapforBaseObj.get(rootMapId) == null) {
					mapforBaseObj.put(rootMapId, new StringList());
				}
			}
			StringList tempStrList = (StringList)mapforBaseObj.get("NONFILTEREDDOCLIST");
			if (showAccess.equalsIgnoreCase("TRUE")) {
				boolean isValid = true;
				if (retrieveAllFiles || retrieveAllDocs) {
					String baseRev = busObjWSel1.getSelectData(relDocBaseVercurrentAccess);
					// When versions or instances were requested, a version object is dropped if
					// its major is not showable.
					if (isVersionObj && !"TRUE".equalsIgnoreCase(baseRev)) {
						isValid = false;
					}
				}
				if (isValid) {
					// Accepted ids count against the limit; majors and other additions go to
					// NONFILTEREDDOCLIST without counting.
					if (filterObjStrList.contains(docId)) {
						StringList mapDocsList;
						if (mapforBaseObj.containsKey(mapId)) {
							mapDocsList = (StringList)mapforBaseObj.get(mapId);
						} else {
							mapDocsList = (StringList)mapforBaseObj.get("DOCLISTFORFOLDERNOTINRESPONSE");
						}
						if (null != mapDocsList) {
							mapDocsList.add(docId);
							processedQuantity++;
						}
					} else {
						tempStrList.add(docId);
					}
				}
			}
		}

		return wsFolderDocMap;
	}

    private void instanceProcessing(BusinessObjectWithSelectList docList, Hashtable instanceMajorMap, ArrayList instanceIdList, String activeInstanceSelect, String instanceSelect, String majorSelect, Hashtable docFolderMap) {
		// For a version object, takes its direct instances and its major via VersionOf; for a
		// major, takes the instances of its active version and its own id. Each instance maps to
		// the major, and both the instance and the major inherit the document's folder.
		for (int i=0; docList != null && i<docList.size(); i++) {
			BusinessObjectWithSelect busObjWSel = (BusinessObjectWithSelect)docList.getElement(i);
			String docId = busObjWSel.getSelectData(DomainConstants.SELECT_ID);
			String folderId = (String)docFolderMap.get(docId);
			StringList instanceIds;
			String majorId;
			if (new Boolean(busObjWSel.getSelectData(sIsVersionObjAttrName)).booleanValue()) {
				instanceIds = busObjWSel.getSelectDataList(instanceSelect);
				majorId = busObjWSel.getSelectData(majorSelect);
			} else {
				instanceIds = busObjWSel.getSelectDataList(activeInstanceSelect);
				majorId = busObjWSel.getSelectData(DomainConstants.SELECT_ID);
			}
			if (null != instanceIds) {
				instanceIdList.addAll(instanceIds);
				for (int j=0; j<instanceIds.size(); j++) {
					String instanceId = (String)instanceIds.get(j);
					instanceMajorMap.put(instanceId, majorId);
					docFolderMap.put(instanceId, folderId);
					docFolderMap.put(majorId, folderId);
				}
			}
		}
	}

    private void fileterDocs(BusinessObjectWithSelectList docList, MCADGlobalConfigObject globalConfigObject, Hashtable instanceDocs, Hashtable fileDocs, boolean retrieveAllDocs, boolean retrieveAllFiles, String isVersionObjSelect, String projBusType, StringList filesList, StringList filterObjStrList, String objFilter) {
		// Accepts a document when the objFilter select is true (or no filter is given), the part
		// of its Source before the first | equals projBusType, and its CAD type is non-empty. For
		// example, Source ABC|x with projBusType ABC passes.
		for (int i=0; docList != null && i<docList.size(); i++) {
			BusinessObjectWithSelect busObjWSel = (BusinessObjectWithSelect)docList.getElement(i);
			String baseObjId = busObjWSel.getSelectData(DomainConstants.SELECT_ID);
			boolean isVersionObj = new Boolean(busObjWSel.getSelectData(isVersionObjSelect)).booleanValue();
			String baseObjCadType = busObjWSel.getSelectData(SELECT_ATTR_CAD_TYPE);
			String baseObjSource = busObjWSel.getSelectData(SELECT_ATTR_SOURCE);
			String integrationName = null;
			boolean isProcessable = true;
			if (null != objFilter && !"".equals(objFilter)) {
				isProcessable = MCADUtil.getBoolean(busObjWSel.getSelectData(objFilter));
			}
			if (isProcessable) {
				if ((baseObjSource != null) && (baseObjSource.indexOf("|") != -1)) {
					integrationName = (String)MCADUtil.getVectorFromString(baseObjSource,"|").elementAt(0);
				}
				if (null != integrationName && !"".equals(integrationName) && integrationName.equals(projBusType) && null != baseObjCadType && !"".equals(baseObjCadType)) {
					// With retrieveAllDocs an instance-like CAD type queues its major, and with
					// retrieveAllFiles a non-instance version queues its major, unless that major
					// was already accepted.
					if (retrieveAllDocs && isProcessable && globalConfigObject.isTypeOfClass(baseObjCadType, "TYPE_INSTANCE_LIKE")) {
						String majorId = (String)instanceDocs.get(baseObjId);
						if (null != majorId && !filterObjStrList.contains(majorId)) {
							filesList.add(majorId);
						}
					}
					if (retrieveAllFiles && isProcessable && isVersionObj && !globalConfigObject.isTypeOfClass(baseObjCadType, "TYPE_INSTANCE_LIKE")) {
						String majorId = (String)fileDocs.get(baseObjId);
						if (null != majorId && !filterObjStrList.contains(majorId)) {
							filesList.add(majorId);
						}
					}
					// The accepted id itself is added to filterObjStrList and taken out of
					// filesList.
					filterObjStrList.add(baseObjId);
					if (filesList.contains(baseObjId)) {
						filesList.remove(baseObjId);
					}
				}
			}
		}
	}

    public HashMap getFolderListDocumentListMapForWorkspaces(Context context, MCADGlobalConfigObject globalConfigObject, String workspaceIdIn, String projBusType, short expnLevel, String objFilter, int limitProcessLimit, boolean retrieveAllDocs, boolean retrieveAllFiles, String wsObjectType) throws Exception {
		// Single-root form: expands one workspace or folder, then for each folder reads its
		// documents with the context pushed, optionally adds versions and instances, filters them,
		// and checks show access under the caller's own context. Results go into one map keyed by
		// folder id, together with the DOCLISTFORFOLDERNOTINRESPONSE and NONFILTEREDDOCLIST
		// entries.
		HashMap folderDocListMap = new HashMap();
		HashSet folderIdSet = new HashSet();
		int processedQuantity = 0;
		int wsType = 0;
		// instance id -> major object id
		Hashtable instanceDocs = new Hashtable();
		// version object id -> major object id
		Hashtable fileDocs = new Hashtable();
		StringList filesList = new StringList();
		StringList nonFilteredDocList = new StringList();
		if(!MCADStringUtils.isNullOrEmpty(wsObjectType) && wsObjectType.equalsIgnoreCase("projectfolder")) {
			wsType = 1;
		}
		String cadTypeSelect = new StringBuffer("attribute[").append(MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType")).append("]").toString();
		String sourceSelect = new StringBuffer("attribute[").append(MCADMxUtil.getActualNameForAEFData(context, "attribute_Source")).append("]").toString();
		String relName;
		if(wsType == 1) {
			relName = new StringBuffer("from[").append(REL_VAULTED_DOCUMENTS_REV2).append("].to.id").toString();
		} else {
			relName = new StringBuffer("from[").append(REL_VAULTED_DOCUMENTS).append("].to.id").toString();
		}

		StringList objSelects = new StringList(3,1);
		objSelects.addElement(IS_WORKSPACE_VAULT);
		objSelects.add(DomainConstants.SELECT_ID);
		if(null != objFilter && !"".equals(objFilter)) {
			objSelects.add(objFilter);
		}

		Hashtable relNumberMap = new Hashtable(2,1.0f);
		relNumberMap.put(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS, "to");
		relNumberMap.put(DomainObject.RELATIONSHIP_SUBVAULTS, "to");

		StringList relSelects = new StringList(0);
		String strArr[] = {workspaceIdIn};
		IEFSimpleObjectExpander simpleObjExpander = new IEFSimpleObjectExpander(strArr, relNumberMap, objSelects, relSelects, expnLevel);
		simpleObjExpander.expandInputObjects(context);
		boolean isVault = MCADUtil.getBoolean(simpleObjExpander.getBusinessObjectWithSelect(workspaceIdIn).getSelectData(IS_WORKSPACE_VAULT));
		Map busIdRelidChildBusIdMap = simpleObjExpander.getBusIdRelidChildBusIdMap();
		// currSetOfLevel holds folders down to one level less than expnLevel, as in the multi-root
		// form, while the loop below marks every id in the expansion map.
		HashSet currSetOfLevel = prepareFolderIdListToGetDocuments(folderIdSet, busIdRelidChildBusIdMap, workspaceIdIn, (short)1, expnLevel);
		Iterator folderItr = busIdRelidChildBusIdMap.keySet().iterator();
		while (folderItr.hasNext() && (limitProcessLimit == 0 || processedQuantity < limitProcessLimit)) {
			String busId = (String)folderItr.next();
			BusinessObjectWithSelect busObjWSel = simpleObjExpander.getBusinessObjectWithSelect(busId);
			boolean isProcessable = true;
			if (null != objFilter && !"".equals(objFilter)) {
				isProcessable = MCADUtil.getBoolean(busObjWSel.getSelectData(objFilter));
			}
			if (isProcessable) {
				folderDocListMap.put(busId, null);
				processedQuantity++;
			}
		}
		// When there are no folders to read and the input is not itself a folder, only the
		// processed folder keys are returned.
		if (currSetOfLevel.size() <= 0 && !isVault) {
			return folderDocListMap;
		}
		if (isVault) {
			currSetOfLevel.add(workspaceIdIn);
		}
		StringList docSelects = new StringList(5,1);
		docSelects.add(DomainConstants.SELECT_ID);
		docSelects.add(DomainConstants.SELECT_TYPE);
		docSelects.add(cadTypeSelect);
		docSelects.add(sourceSelect);
		if (null != objFilter && !"".equals(objFilter)) {
			docSelects.add(objFilter);
		}
		StringList folderSelects = new StringList(2,1);
		folderSelects.add(relName);
		folderSelects.add(DomainConstants.SELECT_ID);
		String folderIds[] = new String[currSetOfLevel.size()];
		currSetOfLevel.toArray(folderIds);

		boolean isContextPushed = false;
		BusinessObjectWithSelectList folderBusWSelList;
		// The folder document links are read with the context pushed, and the context is popped in
		// the finally block; a failing pop is ignored.
		try {
			ContextUtil.pushContext(context);
			isContextPushed = true;
			folderBusWSelList = BusinessObject.getSelectBusinessObjectData(context, folderIds, folderSelects);
		} finally {
			if (isContextPushed) {
				try {
					ContextUtil.popContext(context);
				} catch (Exception e) {
				}
			}
		}
		for (int i=0; i<folderBusWSelList.size() && (limitProcessLimit == 0 || processedQuantity < limitProcessLimit); i++) {
			BusinessObjectWithSelect folderBusWSel = (BusinessObjectWithSelect)folderBusWSelList.getElement(i);
			StringList docIdList = folderBusWSel.getSelectDataList(relName);
			String folderId = folderBusWSel.getSelectData(DomainConstants.SELECT_ID);
			if (docIdList != null && !docIdList.isEmpty()) {
				StringList filterObjStrList = new StringList();
				// Version ids are appended to this folder's document list and mapped to their
				// major.
				if (retrieveAllFiles) {
					String versionSelect = new StringBuffer("to[").append(MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf")).append("].from.id").toString();
					String docStrArr[] = new String[docIdList.size()];
					docIdList.toArray(docStrArr);
					StringList versionSelects = new StringList(1,1);
					versionSelects.add(versionSelect);
					versionSelects.add(DomainConstants.SELECT_ID);
					boolean isPushed = false;
					BusinessObjectWithSelectList versionBusWSelList;
					try {
						ContextUtil.pushContext(context);
						isPushed = true;
						versionBusWSelList = BusinessObject.getSelectBusinessObjectData(context, docStrArr, versionSelects);
					} finally {
						if (isPushed) {
							try {
								ContextUtil.popContext(context);
							} catch (Exception e) {
							}
						}
					}
					for (int j=0; j<versionBusWSelList.size(); j++) {
						BusinessObjectWithSelect versionBusWSel = (BusinessObjectWithSelect)versionBusWSelList.getElement(j);
						StringList versionIds = versionBusWSel.getSelectDataList(versionSelect);
						String majorId = versionBusWSel.getSelectData(DomainConstants.SELECT_ID);
						if (null != versionIds) {
							docIdList.addAll(versionIds);
							for (int k=0; k<versionIds.size(); k++) {
								fileDocs.put((String)versionIds.get(k), majorId);
							}
						}
					}
				}
				if (retrieveAllDocs) {
					String activeInstanceSelect = new StringBuffer("from[").append(MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion")).append("].to.from[").append(MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf")).append("].to.id").toString();
					String instanceSelect = new StringBuffer("from[").append(MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf")).append("].to.id").toString();
					String majorSelect = new StringBuffer("from[").append(MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf")).append("].to.id").toString();
					String docStrArr[] = new String[docIdList.size()];
					docIdList.toArray(docStrArr);
					StringList instanceSelects = new StringList(1,1);
					instanceSelects.add(activeInstanceSelect);
					instanceSelects.add(instanceSelect);
					instanceSelects.add(majorSelect);
					instanceSelects.add(DomainConstants.SELECT_ID);
					instanceSelects.add(DomainConstants.SELECT_TYPE);
					boolean isPushed = false;
					BusinessObjectWithSelectList instanceBusWSelList;
					try {
						ContextUtil.pushContext(context);
						isPushed = true;
						instanceBusWSelList = BusinessObject.getSelectBusinessObjectData(context, docStrArr, instanceSelects);
					} finally {
						if (isPushed) {
							try {
								ContextUtil.popContext(context);
							} catch (Exception e) {
							}
						}
					}
					for (int j=0; j<instanceBusWSelList.size(); j++) {
						BusinessObjectWithSelect instanceBusWSel = (BusinessObjectWithSelect)instanceBusWSelList.getElement(j);
						instanceBusWSel.getSelectData(DomainConstants.SELECT_TYPE);
						String docId = instanceBusWSel.getSelectData(DomainConstants.SELECT_ID);
						StringList instanceIds;
						String majorId;
						// Each document costs an isMajorObject call, which chooses between direct
						// instances with the VersionOf major and active-version instances with the
						// document's own id.
						if (!mxUtil.isMajorObject(context, docId)) {
							instanceIds = instanceBusWSel.getSelectDataList(instanceSelect);
							majorId = instanceBusWSel.getSelectData(majorSelect);
						} else {
							instanceIds = instanceBusWSel.getSelectDataList(activeInstanceSelect);
							majorId = instanceBusWSel.getSelectData(DomainConstants.SELECT_ID);
						}
						if (null != instanceIds) {
							docIdList.addAll(instanceIds);
							for (int k=0; k<instanceIds.size(); k++) {
								instanceDocs.put((String)instanceIds.get(k), majorId);
							}
						}
					}
				}
				// A folder absent from the map starts from the shared not-in-response list, so
				// documents accepted for earlier such folders are re-read and carried into the
				// list that replaces it below.
				if (!folderDocListMap.containsKey(folderId) && folderDocListMap != null && null != folderDocListMap.get("DOCLISTFORFOLDERNOTINRESPONSE")) {
					filterObjStrList = (StringList)folderDocListMap.get("DOCLISTFORFOLDERNOTINRESPONSE");
				}
				String docStrArr[] = new String[docIdList.size()];
				docIdList.toArray(docStrArr);
				boolean isPushed = false;
				BusinessObjectWithSelectList docBusWSelList;
				try {
					ContextUtil.pushContext(context);
					isPushed = true;
					docBusWSelList = BusinessObject.getSelectBusinessObjectData(context, docStrArr, docSelects);
				} finally {
					if (isPushed) {
						try {
							ContextUtil.popContext(context);
						} catch (Exception e) {
						}
					}
				}
				for (int j=0; j<docBusWSelList.size(); j++) {
					BusinessObjectWithSelect docBusWSel = (BusinessObjectWithSelect)docBusWSelList.getElement(j);
					String docId = docBusWSel.getSelectData(DomainConstants.SELECT_ID);
					String cadType = docBusWSel.getSelectData(cadTypeSelect);
					String source = docBusWSel.getSelectData(sourceSelect);
					docBusWSel.getSelectData(DomainConstants.SELECT_TYPE);
					String integrationName = null;
					boolean isProcessable = true;
					if (null != objFilter && !"".equals(objFilter)) {
						isProcessable = MCADUtil.getBoolean(docBusWSel.getSelectData(objFilter));
					}
					if (isProcessable) {
						if (source != null && source.indexOf("|") != -1) {
							integrationName = (String)MCADUtil.getVectorFromString(source, "|").elementAt(0);
						}
						if (null != integrationName && !"".equals(integrationName) && integrationName.equals(projBusType) && null != cadType
								&& !"".equals(cadType)) {
							if (retrieveAllDocs && isProcessable && globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")) {
								String majorId = (String)instanceDocs.get(docId);
								if (!filterObjStrList.contains(majorId) && null != majorId) {
									filesList.add(majorId);
								}
							}
							if (retrieveAllFiles && isProcessable && !mxUtil.isMajorObject(context, docId)
									&& !globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")) {
								String majorId = (String)fileDocs.get(docId);
								if (!filterObjStrList.contains(majorId) && null != majorId) {
									filesList.add(majorId);
								}
							}
							filterObjStrList.add(docId);
							if (filesList.contains(docId)) {
								filesList.remove(docId);
							}
						}
					}
				}
				StringList folderDocList = new StringList();
				StringList baseObjectIdList = new StringList();
				baseObjectIdList.addAll(filterObjStrList);
				baseObjectIdList.addAll(filesList);
				String temp[] = new String[baseObjectIdList.size()];
				baseObjectIdList.toArray(temp);
				String relDocBaseVercurrentAccess = new StringBuffer("from[").append(MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf")).append("].to.current.access[show]").toString();
				StringList fileList = new StringList(4,1);
				fileList.add(DomainConstants.SELECT_ID);
				fileList.add("current.access[show]");
				if (retrieveAllFiles || retrieveAllDocs) {
					fileList.add(DomainConstants.SELECT_TYPE);
					fileList.add(relDocBaseVercurrentAccess);
				}
				// This access read runs without pushing the context, so current.access[show] is
				// evaluated for the caller.
				BusinessObjectWithSelectList filesBusWSelList = BusinessObject.getSelectBusinessObjectData(context, temp, fileList);
				for (int j=0; j<filesBusWSelList.size() && (limitProcessLimit == 0 || processedQuantity < limitProcessLimit); j++) {
					BusinessObjectWithSelect fileBusWSel = (BusinessObjectWithSelect)filesBusWSelList.getElement(j);
					String docId = fileBusWSel.getSelectData(DomainConstants.SELECT_ID);
					if (fileBusWSel.getSelectData("current.access[show]").equalsIgnoreCase("TRUE")) {
						boolean isValid = true;
						if (retrieveAllFiles || retrieveAllDocs) {
							fileBusWSel.getSelectData(DomainConstants.SELECT_TYPE);
							String baseRev = fileBusWSel.getSelectData(relDocBaseVercurrentAccess);
							if (!mxUtil.isMajorObject(context, docId) && !"TRUE".equalsIgnoreCase(baseRev)) {
								isValid = false;
							}
						}
						if (isValid) {
							if (filterObjStrList.contains(docId)) {
								folderDocList.add(docId);
								processedQuantity++;
							} else {
								nonFilteredDocList.add(docId);
							}
						}
					}
				}
				// A folder absent from the map overwrites the shared list, while a present folder
				// gets its list only when that list is non-empty.
				if (!folderDocListMap.containsKey(folderId)) {
					folderDocListMap.put("DOCLISTFORFOLDERNOTINRESPONSE", folderDocList);
				} else if (!folderDocList.isEmpty()) {
					folderDocListMap.put(folderId, folderDocList);
				}
			}
			// The same nonFilteredDocList object is stored after each folder, so it accumulates
			// entries across folders.
			if (retrieveAllDocs || retrieveAllFiles) {
				folderDocListMap.put("NONFILTEREDDOCLIST", nonFilteredDocList);
			}
		}
		return folderDocListMap;
	}

    private HashSet prepareFolderIdListToGetDocuments(HashSet folderIdSet, Map busIdChildBusIdMap, String workspaceId, short level, short inputExpansionLevelValue) {
		// A limit of 0 adds every key of the map, whatever the root. Otherwise children of
		// workspaceId are added and recursed into while level is below the limit: starting at
		// level 1 with limit 2 adds only direct children, and starting at level 0 adds two levels.
		if(inputExpansionLevelValue == 0) {
			folderIdSet.addAll(busIdChildBusIdMap.keySet());
		} else {
			if(level < inputExpansionLevelValue) {
				HashMap tempChildBusIdRelidMap = (HashMap)busIdChildBusIdMap.get(workspaceId);
				String tmpBusId = null;
					Collection folderIdColl = tempChildBusIdRelidMap.values();
					for (Iterator itr = folderIdColl.iterator();itr.hasNext();) {
						tmpBusId = (String)itr.next();
						folderIdSet.add(tmpBusId);
						prepareFolderIdListToGetDocuments(folderIdSet,busIdChildBusIdMap,tmpBusId,(short)(level+1),inputExpansionLevelValue);
					}
			}
		}
			return folderIdSet;
	}

    public String getPathForBusObject(Context context, Set docList, Map workspacePathMap, Map workspacePhyIdMap,  BusinessObjectWithSelect busObj, String pathDelimiter,String folderIdWsFirst, boolean phyIdPathPart) throws Exception {


		// Passes a null object type, which selects REL_VAULTED_DOCUMENTS.
		return getPathForBusObject(context, docList, workspacePathMap, workspacePhyIdMap, busObj, pathDelimiter,folderIdWsFirst, phyIdPathPart,null);
	}

	 public String getPathForBusObjectForCheckout(Context context, Set docList, Map workspacePathMap, Map workspacePhyIdMap,  Map workspaceIdPathMap, String pathDelimiter,String folderIdWsFirst, boolean phyIdPathPart) throws Exception {

		// Passes a null object type, which selects REL_VAULTED_DOCUMENTS.
		return getPathForBusObjectForCheckout(context, docList, workspacePathMap, workspacePhyIdMap, workspaceIdPathMap, pathDelimiter,folderIdWsFirst, phyIdPathPart,null);
	}
	 public String getPathForBusObjectForCheckout(Context context, Set docList, Map workspacePathMap, Map workspacePhyIdMap,  Map workspaceIdPathMap, String pathDelimiter,String folderIdWsFirst, boolean phyIdPathPart, String wsObjectType) throws Exception {
			// Builds the same path as getPathForBusObject, but the folder id lists come from
			// workspaceIdPathMap, keyed by the select strings, instead of from a selected object.
			String tempStr = "from[" + MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf") + "].to.";
			String relName1 = MCADMxUtil.getActualNameForAEFData(context, "type_ProjectVault");

			String connExpSelectForWS = "";


			if(!MCADStringUtils.isNullOrEmpty(wsObjectType) && wsObjectType.equals("projectfolder")) {
                connExpSelectForWS =  new StringBuffer("to[").append(REL_VAULTED_DOCUMENTS_REV2).append("].from[").append(relName1).append("].id").toString();
			} else {
			    connExpSelectForWS =  new StringBuffer("to[").append(REL_VAULTED_DOCUMENTS).append("].from[").append(relName1).append("].id").toString();
			}

			// Prefers the folders of the major object reached over VersionOf and falls back to the
			// object's own folders when that list is missing or empty.
			StringList assignedFolders = (StringList)workspaceIdPathMap.get(tempStr+connExpSelectForWS);

			if (null == assignedFolders || assignedFolders.isEmpty()) {
			    assignedFolders = (StringList)workspaceIdPathMap.get(connExpSelectForWS);
			}

			String rootFolderLocstr = "";

			Hashtable workspacePathLogicalidHashMap = new Hashtable();


			if ((assignedFolders != null) && (!assignedFolders.equals(""))) {

				Enumeration workspacePStrList =  assignedFolders.elements();
				while(workspacePStrList.hasMoreElements()){
					String workspaceId= (String)workspacePStrList.nextElement();
					// A null docList accepts every folder; otherwise only folders contained in it
					// are used.
					if (null == docList || (docList.contains(workspaceId))) {
						if (!workspacePhyIdMap.containsKey(workspaceId)) {
							StringList tmpObjectIdsList = new StringList();
							tmpObjectIdsList.addElement(workspaceId);

		                    // Both maps are caches owned by the caller and filled on demand: ids
		                    // come from objectIdentificationUtil, and paths come from
		                    // getWorkspaceFolderPath with a slash, folderIdWsFirst as the suffix
		                    // and phyIdPathPart as useLogical.
		                    workspacePhyIdMap.putAll((Hashtable)objectIdentificationUtil.getLogicalIdListFromBusIdList(context, tmpObjectIdsList));
						}

						if (!workspacePathMap.containsKey(workspaceId)) {
							String temp = getWorkspaceFolderPath(context,workspaceId, "/",folderIdWsFirst,phyIdPathPart);
							workspacePathMap.put(workspaceId, temp);
						}
						String tmpHash = (String)workspacePhyIdMap.get(workspaceId);

					    String currWorkSpPath = (String)workspacePathMap.get(workspaceId);

						if (currWorkSpPath != null && currWorkSpPath.length()>0) {
							// Entries are keyed by the looked-up id, so two folders that map to
							// the same value keep only one path.
							workspacePathLogicalidHashMap.put(tmpHash, currWorkSpPath);
						}
					}
				}

				// Joins entries with pathDelimiter in Hashtable key order, which is not defined.
				// With phyIdPathPart the path already ends in its logical part; otherwise
				// folderIdWsFirst and the id are appended, so WS/A with suffix | and id L gives
				// WS/A|L.
				if (workspacePathLogicalidHashMap.size() > 0) {
					Enumeration workspaceLSPIter = workspacePathLogicalidHashMap.keys();
					while(workspaceLSPIter.hasMoreElements()) {

						if (!"".equals(rootFolderLocstr)) {
							rootFolderLocstr += pathDelimiter;
						}

						String tempId = (String)workspaceLSPIter.nextElement();
						String wsPath = (String)workspacePathLogicalidHashMap.get(tempId);

						if (phyIdPathPart) {
							rootFolderLocstr += wsPath;
						} else {
							rootFolderLocstr += wsPath +folderIdWsFirst+tempId;
						}
					}
				}
			}
			return rootFolderLocstr;
		}

	public String getPathForBusObject(Context context, Set docList, Map workspacePathMap, Map workspacePhyIdMap,  BusinessObjectWithSelect busObj, String pathDelimiter,String folderIdWsFirst, boolean phyIdPathPart, String wsObjectType) throws Exception {
		// Reads the folder id lists from the selected object's data, preferring the major object's
		// folders over its own, and builds the joined path exactly as
		// getPathForBusObjectForCheckout does.
		String tempStr = "from[" + MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf") + "].to.";
		String relName1 = MCADMxUtil.getActualNameForAEFData(context, "type_ProjectVault");

		String connExpSelectForWS = "";

		if(!MCADStringUtils.isNullOrEmpty(wsObjectType) && wsObjectType.equals("projectfolder")) {
            connExpSelectForWS =  new StringBuffer("to[").append(REL_VAULTED_DOCUMENTS_REV2).append("].from[").append(relName1).append("].id").toString();
		} else {
		    connExpSelectForWS =  new StringBuffer("to[").append(REL_VAULTED_DOCUMENTS).append("].from[").append(relName1).append("].id").toString();
		}

		StringList assignedFolders = busObj.getSelectDataList(tempStr+connExpSelectForWS);

		if (null == assignedFolders || assignedFolders.isEmpty()) {
		    assignedFolders = busObj.getSelectDataList(connExpSelectForWS);
		}

		String rootFolderLocstr = "";

		Hashtable workspacePathLogicalidHashMap = new Hashtable();


		if ((assignedFolders != null) && (!assignedFolders.equals(""))) {

			Enumeration workspacePStrList =  assignedFolders.elements();
			while(workspacePStrList.hasMoreElements()){
				String workspaceId= (String)workspacePStrList.nextElement();
				if (null == docList || (docList.contains(workspaceId))) {
					if (!workspacePhyIdMap.containsKey(workspaceId)) {
						StringList tmpObjectIdsList = new StringList();
						tmpObjectIdsList.addElement(workspaceId);

                        workspacePhyIdMap.putAll((Hashtable)objectIdentificationUtil.getLogicalIdListFromBusIdList(context, tmpObjectIdsList));
					}

					if (!workspacePathMap.containsKey(workspaceId)) {
						String temp = getWorkspaceFolderPath(context,workspaceId, "/",folderIdWsFirst,phyIdPathPart);
						workspacePathMap.put(workspaceId, temp);
					}
					String tmpHash = (String)workspacePhyIdMap.get(workspaceId);

				    String currWorkSpPath = (String)workspacePathMap.get(workspaceId);

					if (currWorkSpPath != null && currWorkSpPath.length()>0) {
						workspacePathLogicalidHashMap.put(tmpHash, currWorkSpPath);
					}
				}
			}

			if (workspacePathLogicalidHashMap.size() > 0) {
				Enumeration workspaceLSPIter = workspacePathLogicalidHashMap.keys();
				while(workspaceLSPIter.hasMoreElements()) {

					if (!"".equals(rootFolderLocstr)) {
						rootFolderLocstr += pathDelimiter;
					}

					String tempId = (String)workspaceLSPIter.nextElement();
					String wsPath = (String)workspacePathLogicalidHashMap.get(tempId);

					if (phyIdPathPart) {
						rootFolderLocstr += wsPath;
					} else {
						rootFolderLocstr += wsPath +folderIdWsFirst+tempId;
					}
				}
			}
		}
		return rootFolderLocstr;
	}

		/**
		 * Returns, for each input id, the sorted list of its workspace folders
		 * taken from the given expansion result.
		 */
		public Hashtable getWorkspaceFolderIds(Context context, IEFSimpleObjectExpander simpleObjExpander, ArrayList busIdsList, HashMap detailsMap, short expnLevel) throws Exception {
       
        // Uses the given expansion as it is, and expnLevel is not read. Each input id gets a fresh
        // list of its descendant folders sorted by name, and detailsMap, when given, receives
        // details for every folder visited.
        Hashtable foundWSFolderList = new Hashtable();
        MapList folderList = null;
        for (Iterator itr=busIdsList.iterator();itr.hasNext();) {
			folderList = new MapList();
			String busId = (String)itr.next();
			processWorkspaceVaultExpansionResult(simpleObjExpander, busId,folderList, detailsMap);
			folderList.sort("name","ascending","String");
			foundWSFolderList.put(busId, folderList);
		}
		return foundWSFolderList;

    }

	/**
	 * Expands one project space or folder over workspace-vault and sub-vault links down to
	 * expnLevel, appends its descendant folders to folderList, and sorts the whole list by name,
	 * including entries that were already in it.
	 */
	public MapList getWorkspaceFolderIds(Context context, String projSpcId, MapList folderList, HashMap detailsMap, short expnLevel) throws Exception {
		StringList busSelectList = new  StringList(4);
        busSelectList.add(DomainObject.SELECT_ID);

    	// The detail selects are needed only when detailsMap is given, because
    	// processWorkspaceVaultExpansionResult reads them only in that case.
    	if(null != detailsMap) {
    		busSelectList.add(DomainConstants.SELECT_NAME);
    		busSelectList.add(DomainConstants.SELECT_TYPE);
    		busSelectList.add(DomainConstants.SELECT_REVISION);
			busSelectList.add("logicalid");
			busSelectList.add("physicalid");
			busSelectList.add(DomainObject.SELECT_ATTRIBUTE_TITLE);
		}

        StringList relSelectStmts = new StringList(1);
        String strArr[] = new String[1];
		strArr[0] = projSpcId;
		Hashtable relNamesHash = new Hashtable();
		relNamesHash.put(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS, "to");
		relNamesHash.put(DomainObject.RELATIONSHIP_SUBVAULTS, "to");

		IEFSimpleObjectExpander simpleObjExpander = new IEFSimpleObjectExpander(strArr,relNamesHash, busSelectList, relSelectStmts, expnLevel);
		simpleObjExpander.expandInputObjects(context);
		processWorkspaceVaultExpansionResult(simpleObjExpander, projSpcId,folderList, detailsMap);
		folderList.sort("name","ascending","String");
		return folderList;

	}

        private void processWorkspaceVaultExpansionResult(IEFSimpleObjectExpander simpleObjExpander,String parentFolderId,MapList folderList,HashMap detailsMap) {

            // Depth-first: each child is added with its id, parentid and name before its own
            // children are processed. A folder's details are stored after all its children, so
            // detailsMap covers the root and every descendant.
            HashMap relidChildBusIdMap = simpleObjExpander.getRelidChildBusIdList(parentFolderId);
           // process the children first, then the folder itself
           if(relidChildBusIdMap!=null) {
		        Set keySet = relidChildBusIdMap.keySet();
		   		Iterator keyItr = keySet.iterator();
		   		while (keyItr.hasNext()) {
		   			String tmpRelId = (String)keyItr.next();
		   			String tmpchildBusId = (String)relidChildBusIdMap.get(tmpRelId);

		   			BusinessObjectWithSelect tempChildBus = simpleObjExpander.getBusinessObjectWithSelect(tmpchildBusId);
		   			HashMap folderDetailList = new  HashMap(1);
		   			folderDetailList.put(DomainConstants.SELECT_ID, tmpchildBusId);
		   			folderDetailList.put("parentid", parentFolderId);
		   			//get folder Name
					folderDetailList.put(DomainConstants.SELECT_NAME,tempChildBus.getSelectData(DomainConstants.SELECT_NAME));
		   			folderList.add(folderDetailList);
		   			processWorkspaceVaultExpansionResult(simpleObjExpander,tmpchildBusId,folderList, detailsMap);
		   		}
        	}
            if(null != detailsMap) {
				BusinessObjectWithSelect busWithSelect = simpleObjExpander.getBusinessObjectWithSelect(parentFolderId);
				Hashtable busDetailsHash = new Hashtable();
				busDetailsHash.put(DomainConstants.SELECT_TYPE, busWithSelect.getSelectData(DomainConstants.SELECT_TYPE));
				//get folder Name
				busDetailsHash.put(DomainConstants.SELECT_NAME,busWithSelect.getSelectData(DomainConstants.SELECT_NAME));
				//get folder OID
				busDetailsHash.put("oid",parentFolderId);
				//get rev
				busDetailsHash.put(DomainConstants.SELECT_REVISION,busWithSelect.getSelectData(DomainConstants.SELECT_REVISION));
				//Get Logicl Id
				busDetailsHash.put("lid",busWithSelect.getSelectData("logicalid"));
				//Get Physical Id
				busDetailsHash.put("phid",busWithSelect.getSelectData("physicalid"));
				busDetailsHash.put("contenttype","folder");
				String title=busWithSelect.getSelectData(DomainObject.SELECT_ATTRIBUTE_TITLE);
				// The title is stored only when it is present.
				if(title!=null)
			      {
					busDetailsHash.put("title",title);
			      }

				detailsMap.put(parentFolderId, busDetailsHash);
			}
    }

		private static String autoRevision(Context context, String sType, String sPolicy, String sVault, String sRevision) throws MatrixException {
			// returns the next available revision reported by the revision generator program
	        MQLCommand command = new MQLCommand();
	        // Runs the revision generator program through MQL with the type, policy, vault and
	        // revision, then reads the command result.
	        command.open(context);
	        command.executeCommand(context, "execute program $1 $2 $3 $4 $5", new String[] {
	            "eServicecommonRevisionGenerator.tcl", sType, sPolicy, sVault, sRevision });
	        String sResult = command.getError();
	        sResult = command.getResult().trim();
	        command.close(context);
	        if(sResult.length()==0)
	          throw new MatrixException("No results returned");
	        // The result is split on |. The first token is compared with 1 and the second token is
	        // returned, so 0|B gives B. A result with only one token makes nextToken throw.
	        StringTokenizer tokens = new StringTokenizer(sResult,"|",false);
	        sResult = tokens.nextToken().trim();
	        if(sResult.equals("1"))
	        {
	          try
	          {
	            String sErrorKey = "emxTeamCentral.TeamUtil.ErrorCreatingObjectType";
	            String sTCParameterArgs[] = {sType};
	            String sLanguage = context.getSession().getLanguage();
	            String sErrorMsg = ComponentsUIUtil.getI18NString(context, sLanguage,"emxTeamCentralStringResource",sErrorKey,sTCParameterArgs);
	            throw new MatrixException(sErrorMsg);
	          }
	          catch(Exception ex)
	          {
	            ex.printStackTrace();
	          }
	        }
	        return tokens.nextToken().trim();
	      }


	    /**
		 * To retrieve the project space for Person Object.
		 * @param context the eMatrix <code>Context</code> object
		 * @param personId String[].
		 * @param returnBuff MapList.
		 * @param busWSel HashMap.
		 * @param busWSelectRels HashMap.
		 * @exception Exception if the operation fails.
		 */
		public void getPojectSpaceIdList(Context context, String[] personId, MapList returnBuff, HashMap busWSel, HashMap busWSelectRels) throws Exception
		{
			// Expands Member links one level from the given ids but reads children only for
			// personId[0]. Linked objects that are project spaces are kept, and their id and name
			// maps are added to returnBuff, which is sorted by name when children exist.
			String relName1 = PropertyUtil.getSchemaProperty(context,"relationship_Member");
			String type = PropertyUtil.getSchemaProperty(context,"type_ProjectSpace");
			type= "type.kindof[" + type + "]";
			StringList projSpcEmptyList= new StringList();

			StringList objSelects = new StringList();
		    objSelects.addElement(DomainObject.SELECT_ID);
	        objSelects.addElement(DomainConstants.SELECT_NAME);
	        objSelects.add(type);

	        // Both detail maps must be given to get the extra selects and entries; busWSelectRels
	        // receives an empty table for each project space.
	        if(busWSel != null && busWSelectRels != null){
	  		  objSelects.addElement(DomainConstants.SELECT_TYPE);
	  		  objSelects.addElement(DomainConstants.SELECT_REVISION);
	  		  objSelects.addElement("logicalid");
	  		  objSelects.addElement("physicalid");
	  	  }

     		Hashtable relNumberMap  = new Hashtable();
        	relNumberMap.put(relName1,"from");

        	IEFSimpleObjectExpander simpleObjExpander = new IEFSimpleObjectExpander(personId,relNumberMap ,objSelects,  projSpcEmptyList , (short)1);
		    simpleObjExpander.expandInputObjects(context);

		    HashMap tempChildId = simpleObjExpander.getRelidChildBusIdList(personId[0]);
		    if((tempChildId != null) && (!tempChildId.isEmpty())){
		    	String tmpBusPersonId = null;
		    	Collection c = (Collection)tempChildId.values();
			    Iterator itr = c.iterator();
				while(itr.hasNext()) {
					tmpBusPersonId = (String)itr.next();
				    BusinessObjectWithSelect busWSelProjectSpace = simpleObjExpander.getBusinessObjectWithSelect(tmpBusPersonId);

					String  isProjectSpaceVal=  busWSelProjectSpace.getSelectData(type);
				    if ((!MCADStringUtils.isNullOrEmpty(isProjectSpaceVal)) &&
				    		(isProjectSpaceVal.equalsIgnoreCase("true"))){
				    	HashMap valuesMap = new HashMap(2);
				    	valuesMap.put(DomainConstants.SELECT_ID,busWSelProjectSpace.getSelectData(DomainConstants.SELECT_ID));
				    	valuesMap.put(DomainObject.SELECT_NAME,busWSelProjectSpace.getSelectData(DomainObject.SELECT_NAME));
						returnBuff.add(valuesMap);

				    	if(busWSel!=null && busWSelectRels!=null){
				    		Hashtable valuesHash = new Hashtable();
				    		valuesHash.put("oid",busWSelProjectSpace.getSelectData(DomainConstants.SELECT_ID));
				    		valuesHash.put(DomainConstants.SELECT_TYPE,busWSelProjectSpace.getSelectData(DomainConstants.SELECT_TYPE));
				    		valuesHash.put(DomainObject.SELECT_NAME,busWSelProjectSpace.getSelectData(DomainObject.SELECT_NAME));
				    		valuesHash.put(DomainConstants.SELECT_REVISION,busWSelProjectSpace.getSelectData(DomainConstants.SELECT_REVISION));
				    		valuesHash.put("lid",busWSelProjectSpace.getSelectData("logicalid"));
				    		valuesHash.put("phid",busWSelProjectSpace.getSelectData("physicalid"));
				    		busWSel.put(busWSelProjectSpace.getSelectData(DomainConstants.SELECT_ID), valuesHash);
				    		Hashtable valuesHash1 = new Hashtable();
				    		busWSelectRels.put(busWSelProjectSpace.getSelectData(DomainConstants.SELECT_ID), valuesHash1);
				    	}
				    }
				}
				returnBuff.sort(DomainObject.SELECT_NAME,"ascending","String");
			}
	}

		 public String getFolderRelType(Context context, BusinessObject folderBo) throws Exception {
		  // Applies the same choice as the last branch of the string form to the given object
		  // itself, which callers pass as a top object, and shares the parentTNRKeyValue cache
		  // with it.
		  String conRel = REL_VAULTED_DOCUMENTS;
		  String tType = folderBo.getTypeName();
		  String tName = folderBo.getName();
		  String tRev = folderBo.getRevision();
		  String objKey = new StringBuffer(tType).append("|").append(tName).append("|").append(tRev).toString();
		  if (tType.equalsIgnoreCase(TYPE_PROJECT_SPACE)) {
		   conRel = REL_VAULTED_DOCUMENTS_REV2;
		  } else if (parentTNRKeyValue.containsKey(objKey)) {
		   if (parentTNRKeyValue.get(objKey).equals(true))
		    conRel = REL_VAULTED_DOCUMENTS_REV2;
		  } else  if (getBaseTypeOftheFolderType(context,tType,new String [] {"type_ProjectSpace"})) {
		   conRel = REL_VAULTED_DOCUMENTS_REV2;
		   parentTNRKeyValue.put(objKey , true);
		     } else {
		      parentTNRKeyValue.put(objKey , false);
		     }
		        return conRel;
		    }


	     /*
		  * To get the top parent object of the folder
		  */
		  public BusinessObject getTopWorkspaceObjectForFileMove(Context context, String folderId) throws Exception {

		  // Same walk and shared cache as getTopWorkspaceObject, but with workspace and project
		  // space tested in one condition. A missing top raises the moveNotAllowed message naming
		  // the folder type, and the outer catch wraps that into the generic top-object error.
		  BusinessObject topFolderObject = null;
		  try {
		   if (!folderidTopWorkspaceObjectMap.containsKey(folderId)) {

		    Hashtable relPatternMap = new Hashtable(3);
		    relPatternMap.put(REL_SUB_VAULTS, "from");
		    relPatternMap.put(REL_DATA_VAULTS, "from");

		    StringList objSelects = new StringList(5);
		    objSelects.add(DomainConstants.SELECT_TYPE);
		    objSelects.add(IS_WORKSPACE_VAULT);
		    objSelects.add(IS_WORKSPACE);
		    objSelects.add(IS_PROJECTSPACE);

		    IEFSimpleObjectExpander simpleObjExpander = new IEFSimpleObjectExpander(new String[]{folderId}, relPatternMap, objSelects, new StringList(), (short)0);
		    simpleObjExpander.expandInputObjects(context);
		    HashMap relidChildBusIdMap = simpleObjExpander.getRelidChildBusIdList(folderId);
		    String topPjtId = null;
		    while(relidChildBusIdMap != null) {
		     Iterator itr = relidChildBusIdMap.values().iterator();
		     relidChildBusIdMap = null;
		     while (itr.hasNext()) {
		      String tmpBusId = (String)itr.next();
		      BusinessObjectWithSelect busWithSel = simpleObjExpander.getBusinessObjectWithSelect(tmpBusId);
		      String  isWorkspaceVaultVal= busWithSel.getSelectData(IS_WORKSPACE_VAULT);
		      String  isWorkspaceVal= busWithSel.getSelectData(IS_WORKSPACE);
		      String  isIntermediateProjectCollectionVal= busWithSel.getSelectData(IS_PROJECTSPACE);
		      String  objTypeVal= busWithSel.getSelectData(DomainConstants.SELECT_TYPE);
		      if ((isWorkspaceVaultVal != null) && (isWorkspaceVaultVal.equalsIgnoreCase("true"))) {
		       relidChildBusIdMap = simpleObjExpander.getRelidChildBusIdList(tmpBusId);
		       break;
		      
		      } else if (((isWorkspaceVal != null) && (isWorkspaceVal.equalsIgnoreCase("true"))) ||
		       (((isIntermediateProjectCollectionVal != null) && (isIntermediateProjectCollectionVal.equalsIgnoreCase("true")))
		         )) {
		       topPjtId = tmpBusId;
		       relidChildBusIdMap = null;
		       break;
		     }

		     }
		    }
		    
		    if(topPjtId == null || topPjtId.equals("")){
		    	BusinessObject folderObj = new BusinessObject(folderId);
		    	  folderObj.open(context, false);
		    	  String type = folderObj.getTypeName();
		    	  folderObj.close(context);
		    	  Hashtable details = new Hashtable(2);
		          details.put("TYPE", type);
		          String errorMessage  = this.serverResourceBundle.getString("mcadIntegration.Common.Message.moveNotAllowed", details);
		          throw new Exception(errorMessage);
		    }
		    topFolderObject = new BusinessObject(topPjtId);
		    topFolderObject.open(context, false);
		    folderidTopWorkspaceObjectMap.put(folderId, topFolderObject);
		   } else {
		    topFolderObject = (BusinessObject)folderidTopWorkspaceObjectMap.get(folderId);
		   }

		  } catch (Exception e) {
		   MCADServerException.createManagedException("IEF0192200238", this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192200238"), e);
		  }
		  return topFolderObject;
		 }
		 /*
		  * The type of connector used to connect object and folder
		  */
		 public String getFolderRelTypeForFileMove(Context context, String folderId) throws Exception {
		  // Follows the same rules as getFolderRelType, except that plain ids use the file-move
		  // top lookup, so a folder without a top object fails here.
		  String relType = REL_VAULTED_DOCUMENTS;
		  if (folderId.startsWith("p_")){
		   relType = REL_VAULTED_DOCUMENTS_REV2;
		  } else if (folderId.startsWith("c_")){
		   relType = REL_ADD_COLLECTION;
		  } else {
		   BusinessObject tObj = getTopWorkspaceObjectForFileMove(context, folderId);
		   String tName = tObj.getName();  
		   String tRev = tObj.getRevision();
		   String tType = tObj.getTypeName();  

		   String objKey = new StringBuffer(tType).append("|").append(tName).append("|").append(tRev).toString();
		   if (tType.equalsIgnoreCase(TYPE_PROJECT_SPACE)) 
		   {
		    relType = REL_VAULTED_DOCUMENTS_REV2;
		   } 
		   else 
		   {
		    if (parentTNRKeyValue.containsKey(objKey )) 
		    {
		     if (parentTNRKeyValue.get(objKey).equals(true))
		      relType = REL_VAULTED_DOCUMENTS_REV2;
		    } 
		    else 
		    {  
		     if (getBaseTypeOftheFolderType(context,tType,new String [] {"type_ProjectSpace"})) 
		              {
		      relType = REL_VAULTED_DOCUMENTS_REV2;
		      parentTNRKeyValue.put(objKey , true);
		                 } else {
		                     parentTNRKeyValue.put(objKey , false);
		                    }
		                }
		        }
		  }
		    return relType;
		 }
		 
			public boolean getBaseTypeOftheFolderType(Context context, String folderType, String[] baseTypeName) throws Exception {

				// Delegates to MCADMxUtil.isTypeDerivedFromBaseType; callers in this class pass
				// the symbolic name type_ProjectSpace.
				return mxUtil.isTypeDerivedFromBaseType(context, folderType, baseTypeName);

			}
}
