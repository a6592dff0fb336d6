/*
 * Serves as the base for notification event handlers that turn business objects into notification
 * record objects and link them to people. The constructor resolves the real schema names of the
 * notification types, attributes, relationships and policies, so every helper depends on a handler
 * having been constructed first. Subclasses supply the select list, the detail gathering, the
 * record creation and the execute step; the helpers here create records, connect them to Person
 * objects, map users to documents and group users whose document sets match. Other helpers collect
 * the owners of related objects and pick a file name for a document through the type-format
 * mapping.
 */
package com.calnera.MCADIntegration.notification;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.IEFSimpleConfigObject;
import com.calnera.MCADIntegration.server.beans.IEFSimpleObjectExpander;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public abstract class IEFNotificationEventHdlr 
{
	//this will come from BusinessObjectWithSelect data
	
	protected final String  SELECT_EXPRESSION_ID										= "id";
	protected final String  SELECT_EXPRESSION_NAME										= "name";
	/**
	 * The minor file name and format selects read the object's own files; getMappedFileFromMinor
	 * relies on the two lists being parallel, so index i in one describes the same file as index i
	 * in the other.
	 */
	protected final String  SELECT_FILENAME_MINOR     									= "format.file.name";
	protected final String  SELECT_FORMATS_MINOR 										= "format.file.format";
	protected final String  SELECT_EXPRESSION_VERSION									= "revision";
	protected final String  SELECT_EXPRESSION_ATTRIBUTE_ISMINOR							= "attribute[Is Version Object]";
	protected final String  SELECT_EXPRESSION_OWNER										= "owner";
	protected final String  SELECT_EXPRESSION_OWNERID									= "owner.id";
	protected final String  SELECT_EXPRESSION_OWNEREMAIL								= "owner.email";
	protected final String  SELECT_CADTYPE								                = "attribute[CAD Type]";
	protected final String  SELECT_SOURCE							                    = "attribute[Source]";
	
	/**
	 * Walks from the object back through Vaulted Objects to its container, then through Data
	 * Vaults to the workspace, so an object not held in a vault yields no workspace data.
	 */
	protected final String  SELECT_EXPRESSION_WORKSPACEID								= "to[Vaulted Objects].from.to[Data Vaults].from.id";
	protected final String  SELECT_EXPRESSION_WORKSPACENAME								= "to[Vaulted Objects].from.to[Data Vaults].from.name";
	
	/**
	 * Major selects reach the files of the object at the far end of Active Version, not the
	 * object's own files; getMappedFileFromMajor falls back to the object's own files when these
	 * give no name.
	 */
	protected final String  SELECT_FILENAMES_MAJOR     									= "from[Active Version].to.format.file.name";
	protected final String  SELECT_FORMATS_MAJOR 										= "from[Active Version].to.format.file.format";
	
	//for minor
	protected final String  SELECT_EXPRESSION_MINORWORKSPACEID							= "from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.id";
	/**
	 * The minor variants first step from a version object over VersionOf to the object it
	 * versions, then follow the same vault path as the major expressions.
	 */
	protected final String  SELECT_EXPRESSION_MINORWORKSPACENAME						= "from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.name";
	
	
	
	/**
	 * Collects the names of all members of the workspace through Project Members and Project
	 * Membership; the minor form adds the same VersionOf step first.
	 */
	protected final String  SELECT_EXPRESSION_WORKSPACEUSERNAMES						= "to[Vaulted Objects].from.to[Data Vaults].from.from[Project Members].to.to[Project Membership].from.name";
	protected final String  SELECT_EXPRESSION_MINORWORKSPACEUSERNAMES					= "from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.from[Project Members].to.to[Project Membership].from.name";
	
	//type
	protected String iefNotificationCatlogTypeName                  = null;
	protected String iefNotificationRecordTypeName                  = null;
	
	//attributes
	protected String iefNotificationDetailsAttrName                 = null;
	protected String iefNotificationIdsAttrName                     = null;
	
	/**
	 * All relationship, type, attribute and policy name fields start null and are filled in the
	 * constructor from symbolic schema names, so they are valid only after construction.
	 */
	protected String iefNotificationFileUploadedRel                 = null;
	protected String iefNotificationFilesLockedUnlockedRel          = null;
	protected String iefNotificationDocumentCommentedRel            = null;
	protected String iefNotificationWorkspaceCommentedRel           = null;
	
	protected String iefNotificationWorkspaceRoleAssignedRel        = null;
	protected String iefNotificationWorkspaceDeletedRel             = null;
	protected String iefNotificationDocumentFileDeletedRel          = null;
	protected String iefNotificationWorkspaceFilesAddedEvent        = null;
	protected String iefNotificationWorkspaceFilesRemovedEvent      = null;
	
	protected String iefNotificationWorkspaceCollaboratorWarningRel = null;
	protected String iefNotificationWorkspacesWarningRel            = null;
	protected String iefNotificationDiskUsageWarningRel             = null;
	
	
	protected String iefNotificationCatalog                         = null; //this is policy name
	protected String iefNotificationRecord                          = null; //this is policy name
	protected String timeStamp                                      = null;

	/**
	 * Event type keys follow the pattern Category_Event; EVENTWORKSPACEFFILESUPLOADED and
	 * EVENT_TYPE_DOCUMENT_FILEUPLOADED hold the same value, so either matches the same event.
	 */
	public static final String EVENTWORKSPACEFFILESUPLOADED			= "Document_FilesUploaded";
	public static final String EVENTWORKSPACEFFILESADDED			= "Workspace_FilesAdded";
	public static final String EVENTWORKSPACEFFILESREMOVED			= "Workspace_FilesRemoved";
	public static final String EVENT_TYPE_WORKASPCE_COMMENTED		= "Workspace_WorkspaceCommented";
	public static final String EVENT_TYPE_DOCUMENT_COMMENTED		= "Document_FileCommented";
	public static final String EVENT_TYPE_FILE_LOCKEDUNLOCKED		= "Document_FilesLockedUnlocked";
	public static final String EVENT_TYPE_DOCUMENT_FILEUPLOADED		= "Document_FilesUploaded";
	public static final String EVENT_TYPE_WORKSPACE_WORKSPACEDELETED= "Workspace_WorkspaceDeleted";
	
	public static final String EVENT_TYPE_COLLABORATOR_WARNING		= "AccountWarning_NumberOfCollaborators";
	public static final String EVENT_TYPE_WORKSPACE_WARNING			= "AccountWarning_NumberOfWorkspaces";
	public static final String EVENT_TYPE_DISKUSAGE_WARNING			= "AccountWarning_DiskSpace";
	
	public static final String EVENT_TYPE_WORKSPACE_ROLE_ASSIGNED		= "Friend_WorkspaceRoleAssigned";
	
	/**
	 * Static, so one instance is shared by all handlers; each constructor call replaces it with a
	 * new one built on that handler's context.
	 */
	protected static MCADMxUtil mxUtil = null;
    /**
     * Always built for the English locale in the constructor.
     */
    protected MCADServerResourceBundle serverResourecBundle = null;
	
    protected final String TOKEN_NOTIFICATION_USER                     = "USER";
    protected final String TOKEN_NOTIFICATION_FILENAME                 = "FILENAME";
    protected final String TOKEN_NOTIFICATION_ACTOR                    = "ACTOR";
    protected final String TOKEN_NOTIFICATION_PERCENT_USAGE         = "PERCENT_USAGE"; 
    protected final String TOKEN_NOTIFICATION_CURRENT_USAGE         = "CURRENT_USAGE"; 
    protected final String TOKEN_NOTIFICATION_MAX_LIMIT             = "MAX_LIMIT"; 
    protected final String TOKEN_NOTIFICATION_WORKSPACE_ROLE                = "WORKSPACE_ROLE"; 
    protected final String TOKEN_NOTIFICATION_WORKSPACE_NAME                = "WORKSPACE_NAME"; 
	
	/**
	 * Resolving every schema name here means a failed lookup surfaces as an MCADException at
	 * construction rather than during record creation.
	 */
	public IEFNotificationEventHdlr(Context context,String timeStamp)throws MCADException
	{
		this.iefNotificationCatlogTypeName =  MCADMxUtil.getActualNameForAEFData(context,"type_IEFNotificationsCatalog");
		this.iefNotificationRecordTypeName =  MCADMxUtil.getActualNameForAEFData(context,"type_IEFNotificationRecord");
		
		this.iefNotificationDetailsAttrName =  MCADMxUtil.getActualNameForAEFData(context,"attribute_IEFNotificationDetails");
		this.iefNotificationIdsAttrName =  MCADMxUtil.getActualNameForAEFData(context,"attribute_IEFNotificationRecordIds");
		
		this.iefNotificationFileUploadedRel = MCADMxUtil.getActualNameForAEFData(context,"relationship_IEFEvent-DocumentFilesUploaded");
		this.iefNotificationFilesLockedUnlockedRel = MCADMxUtil.getActualNameForAEFData(context,"relationship_IEFEvent-DocumentFilesLockedUnlocked");
		this.iefNotificationDocumentCommentedRel = MCADMxUtil.getActualNameForAEFData(context,"relationship_IEFEvent-DocumentFileCommented");
		this.iefNotificationDocumentFileDeletedRel = MCADMxUtil.getActualNameForAEFData(context,"relationship_IEFEvent-DocumentFilesDeleted");
		this.iefNotificationWorkspaceCommentedRel = MCADMxUtil.getActualNameForAEFData(context,"relationship_IEFEvent-WorkspaceCommented");
		
		this.iefNotificationWorkspaceRoleAssignedRel = MCADMxUtil.getActualNameForAEFData(context,"relationship_IEFEvent-WorkspaceRoleAssigned");
		this.iefNotificationWorkspaceDeletedRel = MCADMxUtil.getActualNameForAEFData(context,"relationship_IEFEvent-WorkspaceDeleted");
		this.iefNotificationWorkspaceFilesAddedEvent = MCADMxUtil.getActualNameForAEFData(context,"relationship_IEFEvent-WorkspaceFilesAdded");
		this.iefNotificationWorkspaceFilesRemovedEvent = MCADMxUtil.getActualNameForAEFData(context,"relationship_IEFEvent-WorkspaceFilesRemoved");
		
		this.iefNotificationWorkspaceCollaboratorWarningRel = MCADMxUtil.getActualNameForAEFData(context,"relationship_IEFEvent-AccountCollaboratorsWarning");
		this.iefNotificationWorkspacesWarningRel = MCADMxUtil.getActualNameForAEFData(context,"relationship_IEFEvent-AccountWorkspacesWarning");
		this.iefNotificationDiskUsageWarningRel = MCADMxUtil.getActualNameForAEFData(context,"relationship_IEFEvent-AccountDiskSpaceWarning");
		
		this.iefNotificationCatalog = MCADMxUtil.getActualNameForAEFData(context,"policy_IEFNotificationCatalog");	
		this.iefNotificationRecord = MCADMxUtil.getActualNameForAEFData(context,"policy_IEFNotificationRecord");
		this.timeStamp = timeStamp;
		this.serverResourecBundle = new MCADServerResourceBundle("en");
		// Assigns the static field, so creating a second handler changes the utility object seen
		// by every existing handler.
		this.mxUtil = new MCADMxUtil(context,serverResourecBundle,new IEFGlobalCache());
	}
	
	/**
	 *
	 * To be overriden by the particular event handler.
	 */
	public abstract StringList getSelectsList();
	
	/**
	 * To be overriden by the particular event handler.
	 */
	public abstract HashMap getNotificationDetails(Context context,  List businessObjects)throws Exception;
	
	/**
	 * To be overriden by the particular event handler.
	 */
	public abstract Object createNotificationRecords(Context context, HashMap workspaceTitleDetailsMap,
			HashMap userAndDocumentMap, HashMap userAndActorMap) throws Exception;

	public abstract Object execute( Context context, List businessObjects)throws Exception ;
	
	/**
	 * Creates a record with a fresh UUID as its name and revision "-", so repeated calls never
	 * collide on name; returns the new object's id for later connection.
	 */
	public String createRecordObject(Context context,String details, HashSet ids) throws MatrixException
	{ 
		String objectId = null;				
		BusinessObject busobject = null;			
		String name   	         = MCADUtil.getUUID();	
		String revision  	     = "-";				
		
		// createObject runs and commits its own transaction; the attribute writes below happen
		// after that commit.
		busobject = createObject(context, this.iefNotificationRecordTypeName, name, revision, this.iefNotificationRecord);		
		busobject.open(context);

		busobject.setAttributeValue(context, this.iefNotificationDetailsAttrName, details);
		
		// The ids set is joined with commas, so for ids {a, b} the attribute holds a and b
		// separated by one comma, in the set's iteration order.
		String idsVal = MCADUtil.getDelimitedStringFromCollection(ids, ",");
		busobject.setAttributeValue(context, this.iefNotificationIdsAttrName, idsVal);
		
		busobject.update(context);
		objectId = busobject.getObjectId(context);
		
		busobject.close(context);
		return objectId;
	}
	
	/**
	 * Looks up the Person by name with revision "-", then connects the given object to that person
	 * over relName and returns the connect result.
	 */
	public boolean connectToPersonObject(Context context, String fromId , String toObjectName,String relName) throws Exception {
        boolean flag =false;
        BusinessObject toBsObj =null;
        String toId=null;
        // This local MCADMxUtil, built without a bundle or cache, hides the static field of the
        // same name inside this method.
        MCADMxUtil mxUtil = new MCADMxUtil(context,null,null);
        toBsObj = new BusinessObject("Person",""+toObjectName+"","-","");
        toId=toBsObj.getObjectId(context);
        BusinessObjectList toObjList = new BusinessObjectList();
        toObjList.addElement(new BusinessObject(fromId));
        Hashtable connectionMap = new Hashtable();
        flag=mxUtil.connectBusObjects(context, fromId, toId, relName, false, connectionMap);
        return flag;
    }
	
	
	/**
	 * Wraps object creation in a transaction opened for update; on any exception the transaction
	 * is aborted, the trace is printed and nothing is thrown to the caller.
	 */
	public BusinessObject createObject(Context context, String type, String name, String revision, String policy)throws MatrixException
	{
			 BusinessObject busObject = null;
		     try {
		            ContextUtil.startTransaction(context, true);
		            //create the Business Object
		            String strPolicy = policy; 
		            busObject  = new BusinessObject(type,name,revision,"");
		            busObject.create(context, strPolicy);
		            busObject.update(context);
		            ContextUtil.commitTransaction(context);
		        }
		        catch (Exception ex) 
		        {
		        	 ContextUtil.abortTransaction(context);
		        	 ex.printStackTrace();

		        }
	        // The object is returned in every case, including after an aborted create.
	        return busObject;
	}
	
	/**
	 * Expands each input id one level along CAD SubComponent and builds a map from the input id to
	 * the owner names of the related objects found, one entry per relationship.
	 */
	public HashMap getBusIdPrentOwnerMap(Context context ,String[] busIds)throws Exception
	{
		HashMap busIdPrentOwnerMap = new HashMap();
		
		StringList sList = new StringList();
		sList .add(SELECT_EXPRESSION_ID);
		sList .add(SELECT_EXPRESSION_NAME);
		sList .add(SELECT_EXPRESSION_OWNER);
		
		Hashtable hTable = new Hashtable();
		hTable.put(MCADMxUtil.getActualNameForAEFData(context,"relationship_CADSubComponent"), "from");
		// The select list asks for id, name and owner of each related object; the last argument
		// sets the expansion depth to one level.
		IEFSimpleObjectExpander objExpander = new IEFSimpleObjectExpander(busIds, hTable, sList, new StringList(), (short) 1);
		objExpander.expandInputObjects(context);
       HashMap busIdrelIdPrentIdMap = objExpander.getBusIdRelidChildBusIdMap();
		for(int objIter = 0; objIter < busIds.length; objIter++) 
		  {			
			 // The inner map goes from relationship id to the related object's id, so an object
			 // reached through two relationships appears twice.
			 HashMap relIdpIdHM = (HashMap)busIdrelIdPrentIdMap.get(busIds[objIter]);
			 
			 for(String key: (Set<String>)relIdpIdHM.keySet()) 
		        {
			    	 String prentId =  (String)relIdpIdHM.get(key);
			    	 BusinessObjectWithSelect busObjWithSelect = objExpander.getBusinessObjectWithSelect(prentId);
			    	 // Related objects the expander holds no select data for are skipped, so an
			    	 // input id with none of them gets no entry in the result.
			    	 if(busObjWithSelect != null)
		    		 {
			    		 StringBuffer sb = new StringBuffer() ;
			    		 sb.append("id : ");
			    		 sb.append(busObjWithSelect.getSelectData(SELECT_EXPRESSION_ID));
			    		 sb.append("name : ");
			    		 sb.append(busObjWithSelect.getSelectData(SELECT_EXPRESSION_NAME));
			    		 sb.append("owner : ");
			    		 sb.append(busObjWithSelect.getSelectData(SELECT_EXPRESSION_OWNER));
			    		 
			    		 
			    		 // The first owner creates the list for this input id; later owners are
			    		 // appended, duplicates included.
			    		 if(!busIdPrentOwnerMap.containsKey(busIds[objIter]))
			    		 {
			    			 StringList sl = new StringList();
			    			 sl.add(busObjWithSelect.getSelectData(SELECT_EXPRESSION_OWNER));
			    			 busIdPrentOwnerMap.put(busIds[objIter], sl);
			    		 }
			    		 else
			    			 { ((StringList)busIdPrentOwnerMap.get(busIds[objIter])).add(busObjWithSelect.getSelectData(SELECT_EXPRESSION_OWNER));
			    			 }
		    		 }
		        }
             }
		return busIdPrentOwnerMap;
		 
	}
	
	
	/**
	 * Inverts the document-to-workspace-members mapping into user name to set of document ids,
	 * adding each document's extra users first.
	 */
	public HashMap getUserSpecificDocumentIds(HashMap workspaceTitleDetailsMap, HashMap extraUsersMap) 
	{
		HashMap userAndDocumentMap = new HashMap();
		if(workspaceTitleDetailsMap != null && workspaceTitleDetailsMap.size()>0)
		{
			for(String documentId:(Set<String>)workspaceTitleDetailsMap.keySet())
			{	
				IEFNotificationVO notificationVO = (IEFNotificationVO)workspaceTitleDetailsMap.get(documentId);
				// Extra names are keyed by the same document id as workspaceTitleDetailsMap.
				StringList userNamesByDocument = (StringList)extraUsersMap.get(documentId);
				StringList workspaceUserNames = notificationVO.getWorkspaceUserName();
				if(userNamesByDocument!=null && userNamesByDocument.size()>0)
				{
					// Appends the extra names to the list returned by getWorkspaceUserName before
					// the loop below walks it.
					workspaceUserNames.addAll(userNamesByDocument);
				}
				
				if(workspaceUserNames!=null && workspaceUserNames.size()>0)
				{
					for(int i=0;i<workspaceUserNames.size();i++)
					{
						String userName = (String)workspaceUserNames.get(i);
						// A user listed twice for one document, or present in both lists, still
						// adds the id only once because the value is a HashSet.
						if(userAndDocumentMap.containsKey(userName))
						{
							((HashSet)userAndDocumentMap.get(userName)).add(documentId);
						}
						else
						{
							HashSet docIds  = new HashSet();
							docIds.add(documentId);
							userAndDocumentMap.put(userName,docIds);
						}
					}
				}
			}
		}
		return userAndDocumentMap;
	}
	
	/**
	 * Groups users whose document sets are identical: the first user of a group seen maps to null
	 * and every other member maps to that first user. For A={d1,d2}, B={d1,d2}, C={d1}, with A
	 * seen before B, the result is A to null, B to A, C to null.
	 */
	public HashMap findUsersSharingNotificationDetails(HashMap userAndDocumentMap )
	{
		HashMap usersSharingDetailsMap = new HashMap();
		if(userAndDocumentMap!=null && userAndDocumentMap.size()>0)
		{
			//key=actual user value=user to be cc'd
			for(String userName:(Set<String>)userAndDocumentMap.keySet())
			{
				// A user already mapped as someone's follower is skipped, so it never starts a
				// group of its own.
				if(!usersSharingDetailsMap.containsKey(userName))
				{
					// The null value marks this user as the one receiving the notification itself.
					usersSharingDetailsMap.put(userName, null);
					populateListOfUsersSharingNotificationDetails(userAndDocumentMap , (HashSet)userAndDocumentMap.get(userName), usersSharingDetailsMap , userName );
				}
			}
		}
		return usersSharingDetailsMap;
	}

	/**
	 * Marks as sharing with userName every other user whose document set equals documentIds;
	 * because the sets hold no duplicates, containsAll plus equal size is set equality.
	 */
	public void populateListOfUsersSharingNotificationDetails(HashMap userAndDocumentMap,HashSet documentIds, HashMap usersSharingDetailsMap,String userName)
	{
		for(String user:(Set<String>)userAndDocumentMap.keySet())
		{
			HashSet userDocumentIds = (HashSet)userAndDocumentMap.get(user);
			if(	documentIds.containsAll(userDocumentIds)
				&& documentIds.size()==userDocumentIds.size()
				&& !userName.equals(user))
			{
				usersSharingDetailsMap.put(user, userName);
			}
		}
	}
	
	/**
     * returns the action by node name 
     *
     * @throws java.lang.Exception if the operation fails
     */
    public IEFXmlNodeImpl getActionByNode(Context context, String eventType) throws java.lang.Exception {
        // Name, person object id and email all come from the context's current user, not from the
        // event's objects.
        String userId = context.getUser();
        String userIdFromPerson  = PersonUtil.getPersonObjectID(context);
        String email = PersonUtil.getEmail(context);

        // Builds a node named after the event type with Name, UserId and Email children, in that
        // order.
        IEFXmlNodeImpl requiredNode = new IEFXmlNodeImpl(1);
        requiredNode.setName(eventType);


        IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(1);
        nameNode.setName("Name");
        nameNode.setContent(userId);
        requiredNode.addNode(nameNode);

        IEFXmlNodeImpl idNode = new IEFXmlNodeImpl(1);
        idNode.setName("UserId");
        idNode.setContent(userIdFromPerson);
        requiredNode.addNode(idNode);

        IEFXmlNodeImpl emailNode = new IEFXmlNodeImpl(1);
        emailNode.setName("Email");
        emailNode.setContent(email);
        requiredNode.addNode(emailNode);
        
        return requiredNode;
    }
    
    /**
     * Returns the user id unchanged; subclasses can override it to map a user to an account id.
     */
    protected String getAccountId(Context context,String userId)
    {
    	return userId;
    }
    /**
     * Picks the file whose format is mapped to the CAD type in the config object named by source;
     * returns null when no mapping applies or any step throws.
     */
    protected String getFileName(Context context,String cadType,String source, StringList filenames,StringList formats)
    {
    	String fileName =null;
    	
    	try
    	{
    	// The config object is looked up on every call from the object's own Source, so each
    	// source uses its own type-format mapping.
    	if(source!=null && source.indexOf("|")>0)
    	{
    	StringTokenizer st = new StringTokenizer(source, "|");
    	if(st.hasMoreTokens())
    		source=st.nextToken();
    	}
    	IEFSimpleConfigObject simpleGCO= IEFSimpleConfigObject.getSimpleGCO(context, source);
    		// The type-format mapping attribute is read as a table, split by newline and by the |
    		// delimiter, keyed by CAD type.
    		Hashtable map =simpleGCO.getAttributeAsHashtable(MCADMxUtil.getActualNameForAEFData(context,"attribute_MCADInteg-TypeFormatMapping"), 
                    "\n", "|");
            if (map != null) 
            {
            	String fileFormat= (String)map.get(cadType);
            	// The mapped value must contain a comma after its first character; its second
            	// comma-separated part is the format searched for.
            	if(fileFormat!=null && fileFormat.indexOf(",")>0)
            	{
            		// For a mapped value a,fmtB and formats [fmtA, fmtB], the index is 1 and the
            		// second file name is chosen; a format not in the list gives index -1, the get
            		// throws and the catch returns null.
            		int i = formats.indexOf(MCADStringUtils.split(fileFormat, ",")[1]);
            		fileName= (String)filenames.get(i);
            		
            	}
            	
            }
    	}
    	catch(Exception e)
    	{
    		
    	}
    	return fileName;
    }
    
    /**
     * Returns the Active Version file chosen by the mapping, or the first such file when CAD Type
     * or Source is missing, and falls back to the object's own files when this gives null.
     */
    public String getMappedFileFromMajor(Context context,BusinessObjectWithSelect busObjWithSelect)
    {
    	String fileName="";
    	StringList filenames= busObjWithSelect.getSelectDataList(SELECT_FILENAMES_MAJOR);
    	StringList formats= busObjWithSelect.getSelectDataList(SELECT_FORMATS_MAJOR);
    	String cadType= busObjWithSelect.getSelectData(SELECT_CADTYPE);
    	String source= busObjWithSelect.getSelectData(SELECT_SOURCE);
    	StringList propertyValueStringList = null;
		StringList tempList = null;
		// Because filenames is declared as StringList, this test fails only when the select
		// returned null, and the else branch then yields null.
		if(filenames instanceof  StringList)
		{
			tempList = filenames;
			propertyValueStringList = formats;
			// An empty list leaves the name as the empty string, which does not trigger the minor
			// fallback below.
			if(tempList.size() > 0)
			{
			
				if(cadType!=null && source!=null)
				{
					fileName = getFileName(context,cadType,source,tempList,propertyValueStringList);
				}
				else
				{
					fileName =(String) tempList.get(0);
				}
			}
				
		}
		else
			fileName =(String)(Object)filenames;
		// Only null triggers the fallback, as from a missing select list or a mapping that found
		// nothing.
		if(fileName == null)
      	{
      		fileName = getMappedFileFromMinor(context, busObjWithSelect);
      	}
		return fileName;
    }
    
    /**
     * Same selection as getMappedFileFromMajor but over the object's own files, with no further
     * fallback; it can return null, the empty string or a file name.
     */
    public String getMappedFileFromMinor(Context context,BusinessObjectWithSelect busObjWithSelect)
    {
    	String fileName="";
    	StringList filenames= busObjWithSelect.getSelectDataList(SELECT_FILENAME_MINOR);
    	StringList formats= busObjWithSelect.getSelectDataList(SELECT_FORMATS_MINOR);
    	String cadType= busObjWithSelect.getSelectData(SELECT_CADTYPE);
    	String source= busObjWithSelect.getSelectData(SELECT_SOURCE);
    	StringList propertyValueStringList = null;
		StringList tempList = null;
		// False only when the select list is null, which makes the result null.
		if(filenames instanceof  StringList)
		{
			tempList = filenames;
			propertyValueStringList = formats;
			if(tempList.size() > 0)
			{
			
				// With both CAD Type and Source present the mapping decides, even when it yields
				// null instead of the first file.
				if(cadType!=null && source!=null)
				{
					fileName = getFileName(context,cadType,source,tempList,propertyValueStringList);
				}
				else
				{
					fileName =(String) tempList.get(0);
				}
			}
				
		}
		else
			fileName =(String)(Object)filenames;
		return fileName;
    }
   
	
}
