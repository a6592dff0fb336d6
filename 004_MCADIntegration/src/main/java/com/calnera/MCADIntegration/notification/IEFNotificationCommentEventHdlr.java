/*
 * Sends notices when an object gets a comment. The constructor builds select expressions that
 * reach from each given object through the comments relationship to the commented base object.
 * execute then runs three steps in order: getNotificationDetails reads one value object per base
 * object, getTargetUserList rebuilds the recipient list of each document, and
 * createNotificationRecords writes one XML record per object, links it to each recipient and mails
 * the document recipients. The details map, keyed by base object id, carries all state between
 * these steps.
 */
package com.calnera.MCADIntegration.notification;

import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.FrameworkUtil;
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
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFNotificationCommentEventHdlr extends IEFNotificationEventHdlr{
	
		//select on base
		private String SELECT_ON_BASE =null;
		/**
		 * Each of these select expressions is evaluated on the base object once SELECT_ON_BASE is
		 * put in front. SELECT_COMMENT is the exception: it is used without the prefix, so it
		 * reads the comments attribute of the object whose id was passed in.
		 */
		private String SELECT_SOURCE = null;
		private String SELECT_CADTYPE = null;
		private String SELECT_FILENAMES = null;
		private String SELECT_FORMATS = null;
		private String SELECT_VERSION = null;
		private String SELECT_COMMENT=null;

		//select on bus
		private String BASE_TYPE = null;
		/**
		 * Full select keys used both to request and to read data, so each string read in
		 * getNotificationDetails or getMappedFileFromBase must also appear in getSelectsList. For
		 * example, BASE_NAME becomes "to[<comments rel>].from.name".
		 */
		private String BASE_NAME = null;
		private String BASE_ID = null;
		private String BASE_OWNER_NAME = null;
		private String BASE_OWNER_ID = null;
		private String BASE_OWNER_EMAIL = null;
		private String BASE_FILE_NAME = null;
		private String BASE_FILE_FORMAT = null;
		private String BASE_CADTYPE = null;
		private String BASE_SOURCE = null;
		private String BASE_FILE_VERSION = null;
		private String BASE_WORKSPACE_NAMES = null;
		private String BASE_WORKSPACE_IDS = null;
		private String BASE_DOCUMENT_WORKSPACE_USERS = null;
		private String BASE_WORKSPACE_VAULT_WORKSPACE_USERS = null;
		private String BASE_WORKSPACE_WORKSPACE_USERS = null;
		private String BASE_MAJOR_DOCUMENT_WORKSPACE_USERS  = null;
		private String BASE_MINOR_DOCUMENT_WORKSPACE_USERS  = null;
		/**
		 * Resource bundle keys for the mail body and subject sent to each document recipient by
		 * sendMail.
		 */
		private String documentCommentedMessage = null;
		private String documentCommentedSubject = null;
		
		// type and relationship names
		private String actualName_typeDOCUMENTS = null;
		private String actualName_relIEFComments = null;
		private String actualName_relProjectMembers = null;
		private String actualName_relProjectMembership = null;
		private String actualName_relActiveVersion = null;
		private String actualName_relProjectVaults = null;
		private String actualName_attrIEFCommentsData = null;
        private String actualName_attrSource = null;
        private String actualName_attrCADType = null;

  	
	/**
	 * Resolves the schema names through MCADMxUtil and then builds every select string from them.
	 * Any later method that uses a select field depends on this constructor having run first.
	 */
	public IEFNotificationCommentEventHdlr(Context context,String emsNotificationEvent) throws MCADException{
		super(context,emsNotificationEvent);

        actualName_relIEFComments =
            MCADMxUtil.getActualNameForAEFData(context, "relationship_IEFComments");
        actualName_attrIEFCommentsData =
            MCADMxUtil.getActualNameForAEFData(context, "attribute_IEFCommentsData");

	    actualName_relActiveVersion =
	        MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
	    actualName_relProjectMembers =
	        MCADMxUtil.getActualNameForAEFData(context, "relationship_ProjectMembers");
	    actualName_relProjectMembership =
	        MCADMxUtil.getActualNameForAEFData(context, "relationship_ProjectMembership");
	    actualName_relProjectVaults =
	        MCADMxUtil.getActualNameForAEFData(context, "relationship_ProjectVaults");
	    actualName_attrSource =
	        MCADMxUtil.getActualNameForAEFData(context, "attribute_Source");
	    actualName_attrCADType =
	        MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");

           // The prefix follows the comments relationship from the to end, which is the passed
           // object, to the from end, which is the base object that all BASE_ selects describe.
           SELECT_ON_BASE = "to[" + actualName_relIEFComments + "].from.";
           SELECT_SOURCE = "attribute[" + actualName_attrSource + "]";
           SELECT_CADTYPE = "attribute[" + actualName_attrCADType + "]";

           SELECT_FILENAMES = "from[" + actualName_relActiveVersion + "].to.format.file.name";
           SELECT_FORMATS = "from[" + actualName_relActiveVersion + "].to.format.file.format";
           SELECT_VERSION = "from[" + actualName_relActiveVersion + "].to.revision";

           SELECT_COMMENT= "attribute["+actualName_attrIEFCommentsData+"]";
		
           BASE_TYPE = SELECT_ON_BASE + "type";
           BASE_NAME = SELECT_ON_BASE + "name";
           BASE_ID = SELECT_ON_BASE + "id";
           BASE_OWNER_NAME = SELECT_ON_BASE + "owner";
           BASE_OWNER_ID = SELECT_ON_BASE + "owner.id";
           BASE_OWNER_EMAIL = SELECT_ON_BASE + "owner.email";
           BASE_FILE_NAME = SELECT_ON_BASE + SELECT_FILENAMES;
           BASE_FILE_FORMAT = SELECT_ON_BASE + SELECT_FORMATS;
           BASE_CADTYPE = SELECT_ON_BASE + SELECT_CADTYPE;
           BASE_SOURCE = SELECT_ON_BASE + SELECT_SOURCE;
           BASE_FILE_VERSION = SELECT_ON_BASE + SELECT_VERSION;
           // Unlike the other paths, these workspace paths use the literal names "Vaulted
           // Objects", "Data Vaults", "Project Members" and "Project Membership" rather than
           // resolved names.
           BASE_WORKSPACE_NAMES = SELECT_ON_BASE + "to[Vaulted Objects].from.to[Data Vaults].from.name";
           BASE_WORKSPACE_IDS = SELECT_ON_BASE + "to[Vaulted Objects].from.to[Data Vaults].from.id";
           BASE_DOCUMENT_WORKSPACE_USERS = SELECT_ON_BASE + "to[Vaulted Objects].from.to[Data Vaults].from.from[Project Members].to.to[Project Membership].from.name";
           BASE_WORKSPACE_VAULT_WORKSPACE_USERS = SELECT_ON_BASE + "to["+actualName_relProjectVaults+"].from.from["+actualName_relProjectMembers+"].to.to["+actualName_relProjectMembership+"].from.name";
           BASE_WORKSPACE_WORKSPACE_USERS = SELECT_ON_BASE + "from["+actualName_relProjectMembers+"].to.to["+actualName_relProjectMembership+"].from.name";
           BASE_MAJOR_DOCUMENT_WORKSPACE_USERS = SELECT_ON_BASE + "to[Vaulted Objects].from.to[Data Vaults].from.from[Project Members].to.to[Project Membership].from.name";
           // This path reads the workspace members through the major object, and is only read when
           // the major path returns null.
           BASE_MINOR_DOCUMENT_WORKSPACE_USERS = SELECT_ON_BASE + "from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.from[Project Members].to.to[Project Membership].from.name";

           documentCommentedMessage = "mcadIntegration.Server.notification.FileCommentedMailContent";
           documentCommentedSubject = "mcadIntegration.Server.notification.FileCommentedMailSubject";
           // Read by IsTypeDocument, which decides between the document and the workspace branch
           // in every later step.
           actualName_typeDOCUMENTS = MCADMxUtil.getActualNameForAEFData(context, "type_DOCUMENTS");
    }
    
	 /**
	  * The order matters. getTargetUserList replaces each document's user list, and
	  * createNotificationRecords then reads that list to pick recipients. Exceptions from either
	  * step reach the caller. The string "success" is returned only when both steps finish.
	  */
	 public Object execute(Context context, List args) throws Exception
	    {
	        HashMap details = getNotificationDetails(context,args);

	        //get userlist
	        getTargetUserList(context,details);

	        //create records
	        createNotificationRecords(context,details,null,null);

	        return "success";
	    }
	    
	  /**
	   * For each object in details, builds its XML message, creates one record from it and
	   * connects that record to every user in the object's workspace user list. A new
	   * processedObjects set is made for each object, so ids recorded while building one message
	   * are not passed to the record of the next.
	   */
	  public Object createNotificationRecords(Context context,HashMap details, HashMap flgs,HashMap addnlAttrs) throws Exception
	      {
	          IEFNotificationVO vo;
	          String id = null;

	          Set keys = details.keySet();

	          for(Iterator itr = keys.iterator(); itr.hasNext();)
	          {
	              HashSet processedObjects  = new HashSet();
	              String busId = (String)itr.next();
	              vo = (IEFNotificationVO) details.get(busId);
	              String message  = createMessage(context, vo, processedObjects);
	              // The id of the new record is what connectToPersonObject links to each user in
	              // the loop below.
	              id = createRecordObject(context,message,processedObjects);
	              
	              for(Iterator userItr = vo.getWorkspaceUserName().iterator(); userItr.hasNext();)
	              {

	                  String userName = (String)userItr.next();
	                  // Document objects link through the document-commented relationship and also
	                  // send a mail to each user. Other types only get the workspace-commented
	                  // link and no mail.
	                  if(IsTypeDocument(context,vo.getType()))
	                  {
	                      connectToPersonObject(context,id,userName,iefNotificationDocumentCommentedRel);
	                      sendMail(context, vo,userName);

	                  }else
	                  {
	                      connectToPersonObject(context,id,userName,iefNotificationWorkspaceCommentedRel);
	                  }

	              }

	          }

	          return "success";
	      }
	    
	   /**
	    * Fills the message template with USER, FILENAME and ACTOR, where ACTOR is the current
	    * context user, and mails it to a list holding only userName. A send failure is printed and
	    * not rethrown, so the loop in createNotificationRecords goes on with the remaining users.
	    */
	   protected void sendMail(Context context, IEFNotificationVO vo, String userName){

	        Hashtable mapContents = new Hashtable();
	        mapContents.put("USER",userName);
	        mapContents.put("FILENAME",vo.getDocumentFileName());
	        mapContents.put("ACTOR",context.getUser());
	        String msg = serverResourecBundle.getStringWithHtmlSpaces(documentCommentedMessage,mapContents);
	        String subject = serverResourecBundle.getString(documentCommentedSubject);

	        ArrayList toMailId = new ArrayList();
	        toMailId.add(userName);
	        try{
	            IEFNotificationMailUtil.sendMail(context,subject, msg.toString(), toMailId, null, null);
	        }
	         catch (Exception e) {
	             System.out.println("IEFNotificationCommentEventHdlr.getEmailContent() Email send failed for user " + userName + " EventName FileCommented");
	             System.out.println("IEFNotificationCommentEventHdlr.getEmailContent()" +e.getMessage());
	         }
	    }

	 /**
	  * Returns every select read from the query result, so a key missing here would be absent from
	  * the returned data when getNotificationDetails reads it.
	  */
	 public StringList getSelectsList()
	    {
	        StringList objSelects = new StringList();
	        objSelects.add(SELECT_COMMENT);
	        objSelects.add(BASE_NAME);
	        objSelects.add(BASE_ID);
	        objSelects.add(BASE_TYPE);
	        objSelects.add(BASE_OWNER_NAME);
	        objSelects.add(BASE_OWNER_ID);
	        objSelects.add(BASE_OWNER_EMAIL);
	        objSelects.add(BASE_FILE_NAME);
	        objSelects.add(BASE_FILE_FORMAT);
	        objSelects.add(BASE_FILE_VERSION);
	        objSelects.add(BASE_WORKSPACE_NAMES);
	        objSelects.add(BASE_WORKSPACE_IDS);
	        objSelects.add(BASE_CADTYPE);
	        objSelects.add(BASE_SOURCE);
	        objSelects.add(BASE_DOCUMENT_WORKSPACE_USERS);
	        objSelects.add(BASE_WORKSPACE_VAULT_WORKSPACE_USERS);
	        objSelects.add(BASE_WORKSPACE_WORKSPACE_USERS);
	        objSelects.add(BASE_MAJOR_DOCUMENT_WORKSPACE_USERS);
	        objSelects.add(BASE_MINOR_DOCUMENT_WORKSPACE_USERS);
	        return objSelects;
	    }
	 
	 
	  /**
	   * Runs one batched select over all given ids and maps each result to a value object keyed by
	   * the base object id. Two passed objects that point to the same base object give the same
	   * key, so the later one replaces the earlier one in the map. A MatrixException ends the
	   * loop, and the map is returned with whatever entries it holds by then.
	   */
	  public  HashMap getNotificationDetails(Context context, List objectIds)
	    {
	        BusinessObjectWithSelectList selectBusObjectList = null;
	        HashMap details = new HashMap(objectIds.size());

	        String objects[] = new String[objectIds.size()];
	        objectIds.toArray(objects);
	        StringList objSelects = getSelectsList();
	        try
	        {
	            selectBusObjectList = BusinessObject.getSelectBusinessObjectData(context, objects, objSelects);

	            for(int i = 0 ; i < selectBusObjectList.size() ; i++)
	            {
	                BusinessObjectWithSelect bws = (BusinessObjectWithSelect)selectBusObjectList.elementAt(i);
	                // get attribute values from Business Objects
	                IEFNotificationVO vo = new IEFNotificationVO();
	                vo.setType(bws.getSelectData(BASE_TYPE));
	                vo.setDocumentId(bws.getSelectData(BASE_ID));
	                vo.setDocumentName(bws.getSelectData(BASE_NAME));
	                String ownerName = bws.getSelectData(BASE_OWNER_NAME);
	                vo.setDocumentOwner(ownerName);
	                // The owner id comes from PersonUtil, looked up by owner name, rather than
	                // from the BASE_OWNER_ID select.
	                vo.setDocumentOwnerId(PersonUtil.getPersonObjectID(context,ownerName));
	                vo.setDocumentOwnerEmail(bws.getSelectData(BASE_OWNER_EMAIL));
	                vo.setDocumentFileName(getMappedFileFromBase(context,bws));
	                vo.setDocumentVersion(bws.getSelectData(BASE_FILE_VERSION));
	                vo.setDocumentWorkspaceId(bws.getSelectDataList(BASE_WORKSPACE_IDS));
	                vo.setDocumentWorkspaceName(bws.getSelectDataList(BASE_WORKSPACE_NAMES));
	                vo.setComment(bws.getSelectData(SELECT_COMMENT));
	                
	                // The object is put in the map before its user list is set. Because the map
	                // holds the same object, the setters below still take effect.
	                details.put(vo.getDocumentId(), vo);
	                // Each later non-empty list replaces the earlier one, so the last non-empty
	                // source wins. For example, vault users [A] and workspace users [B, C] leave
	                // [B, C]. For a document, a non-empty major list then replaces that.
	                StringList userNames = bws.getSelectDataList(BASE_WORKSPACE_VAULT_WORKSPACE_USERS);
	                if(userNames != null && !userNames.isEmpty())
	                    vo.setWorkspaceUserName(userNames);
	                userNames = bws.getSelectDataList(BASE_WORKSPACE_WORKSPACE_USERS);
	                if(userNames != null && !userNames.isEmpty())
	                    vo.setWorkspaceUserName(userNames);

	                if(IsTypeDocument(context,vo.getType()))
	                {
	                    userNames = bws.getSelectDataList(BASE_MAJOR_DOCUMENT_WORKSPACE_USERS);
	                    // The minor path is tried only when the major list is null. An empty major
	                    // list skips it, and the earlier user list stays.
	                    if(userNames == null)
	                        userNames = bws.getSelectDataList(BASE_MINOR_DOCUMENT_WORKSPACE_USERS);
	                    if(userNames != null && !userNames.isEmpty())
	                        vo.setWorkspaceUserName(userNames);
	                }
	            }
	        }
	        catch(MatrixException e)
	        {
	        }
	        return details;
	    }
	    
	  /**
	   * Builds the workspace notice: a PDS_Notification root with Type and Timestamp attributes,
	   * then CommentedBy, comment, and a Workspace element holding Name, WorkspaceId and Owner
	   * (Name, UserId, Email). Here the comment element sits directly under the root, not inside
	   * Workspace.
	   */
	  public String createWorkspaceCommentedMessage(Context context,IEFNotificationVO vo, HashSet processedObjects) throws Exception
	    {

	    	 String messageXMLString = null;
	         IEFXmlNodeImpl notificationNode = null;
	         IEFXmlNodeImpl documentNode = null;
	         IEFXmlNodeImpl firstNode = null;
	         IEFXmlNodeImpl secondNode = null;

	         notificationNode = new IEFXmlNodeImpl(1);
	         notificationNode.setName("PDS_Notification");
	         Hashtable attrs = new Hashtable();
	         attrs.put("Type","Workspace_WorkspaceCommented");
	         // timeStamp is not set in this class, and both message builders use it as the
	         // Timestamp attribute.
	         attrs.put("Timestamp",timeStamp);
	         notificationNode.setAttributes(attrs);
	         
	         IEFXmlNode commentedBy = getActionByNode(context,"CommentedBy");
	         notificationNode.addNode(commentedBy);
	         IEFXmlNode commentNode = getCommentNode(context,vo);
	         notificationNode.addNode(commentNode);

	         documentNode = new IEFXmlNodeImpl(1);
	         documentNode.setName("Workspace");
	         notificationNode.addNode(documentNode);
	         firstNode = new IEFXmlNodeImpl(1);
	         firstNode.setName("Name");
	         firstNode.setContent(vo.getDocumentName());
	         documentNode.addNode(firstNode);

	         String docId = vo.getDocumentId();
	         firstNode = new IEFXmlNodeImpl(1);
	         firstNode.setName("WorkspaceId");
	         firstNode.setContent(docId);
	         documentNode.addNode(firstNode);
	         // The base object's id goes into processedObjects, the set that
	         // createNotificationRecords then passes to createRecordObject with this message.
	         processedObjects.add(docId);

	         IEFXmlNodeImpl parent = new IEFXmlNodeImpl(1);
	         parent.setName("Owner");
	         documentNode.addNode(parent);
	         firstNode = new IEFXmlNodeImpl(1);
	         firstNode.setName("Name");
	         firstNode.setContent(vo.getDocumentOwner());
	         parent.addNode(firstNode);
	         secondNode = new IEFXmlNodeImpl(1);
	         secondNode.setName("UserId");
	         secondNode.setContent(vo.getDocumentOwnerId());
	         parent.addNode(secondNode);
	         secondNode = new IEFXmlNodeImpl(1);
	         secondNode.setName("Email");
	         secondNode.setContent(vo.getDocumentOwnerEmail());
	         parent.addNode(secondNode);


	         messageXMLString = notificationNode.getXmlString();
	    
	    	return messageXMLString;
	    }
	   
	  /**
	   * Picks the document or the workspace layout by the base object's type. Any type that is not
	   * a document gets the workspace layout, including types that are neither.
	   */
	  public String createMessage(Context context,IEFNotificationVO vo, HashSet processedObjects) throws Exception
	    {
	      
	        String message =null;	

	        if(IsTypeDocument(context,vo.getType()))
	        	 message =createDocumentCommentedMessage(context,vo,processedObjects);
	        else
	        	 message = createWorkspaceCommentedMessage(context,vo,processedObjects);
	    	
	        return message;

	    }
	    
	    /**
	     * Parses the stored comments XML and copies the text of the first entry whose author
	     * matches the current user, ignoring case. If no entry matches, or parsing or a lookup
	     * fails, the node is returned with no content and the message is still built.
	     */
	    private IEFXmlNode getCommentNode(Context context, IEFNotificationVO vo)
	      {
	          IEFXmlNodeImpl nd = new IEFXmlNodeImpl(8);
	          nd.setName("comment");
	          try{

	              // take the text of the comment written by the current user
	              for (Enumeration outputList = MCADXMLUtils.parse(vo.getComment(),"UTF8").elements(); outputList.hasMoreElements();)
	              {
	                  IEFXmlNode xmlNode = (IEFXmlNode) outputList.nextElement();
	                  String authorName = xmlNode.getChildByName("author").getFirstChild().getContent();
	                  if(authorName.equalsIgnoreCase(context.getUser()))
	                  {
	                      String content = xmlNode.getChildByName("text").getFirstChild().getContent();
	                      nd.setContent(content);
	                      break;
	                  }

	              }
	          }catch (Exception e){

	          }
	          return nd;
	      }
	    
	
	/**
	 * Builds the document notice. Under the PDS_Notification root come CommentedBy and a Document
	 * element holding DocumentId, the comment, Filename, Version, Owner (Name, UserId, Email) and
	 * one Workspace entry for each workspace.
	 */
	public String createDocumentCommentedMessage(Context context,IEFNotificationVO vo, HashSet processedObjects) throws Exception
	{
		String messageXMLString = null;
		IEFXmlNodeImpl notificationNode = null;
		IEFXmlNodeImpl documentNode = null;
		IEFXmlNodeImpl firstNode = null;
		IEFXmlNodeImpl secondNode = null;
		
		
		
		notificationNode = new IEFXmlNodeImpl(1);
		notificationNode.setName("PDS_Notification");
		Hashtable attrs = new Hashtable();
        attrs.put("Type","Document_FileCommented");
        attrs.put("Timestamp",timeStamp);
        notificationNode.setAttributes(attrs);
        
		IEFXmlNode commentedBy = getActionByNode(context,"CommentedBy");
		notificationNode.addNode(commentedBy);		
		
        documentNode = new IEFXmlNodeImpl(1);
        documentNode.setName("Document");
        notificationNode.addNode(documentNode);
        
       
        String docId = vo.getDocumentId();
        firstNode = new IEFXmlNodeImpl(1);
        firstNode.setName("DocumentId");
        firstNode.setContent(vo.getDocumentId());
        documentNode.addNode(firstNode);
        processedObjects.add(docId);
        
        IEFXmlNode commentNode = getCommentNode(context,vo);
        documentNode.addNode(commentNode);        
        firstNode = new IEFXmlNodeImpl(1);
        firstNode.setName("Filename");
        firstNode.setContent(vo.getDocumentFileName());
        documentNode.addNode(firstNode);
        
        firstNode = new IEFXmlNodeImpl(1);
        firstNode.setName("Version");
        firstNode.setContent(vo.getDocumentVersion());
        documentNode.addNode(firstNode);
        
        IEFXmlNodeImpl parent = new IEFXmlNodeImpl(1);
        parent.setName("Owner");
        documentNode.addNode(parent);
        firstNode = new IEFXmlNodeImpl(1);
        firstNode.setName("Name");
        firstNode.setContent(vo.getDocumentOwner());
        parent.addNode(firstNode);

        secondNode = new IEFXmlNodeImpl(1);
        secondNode.setName("UserId");
        secondNode.setContent(vo.getDocumentOwnerId());
        parent.addNode(secondNode);

        secondNode = new IEFXmlNodeImpl(1);
        secondNode.setName("Email");
        secondNode.setContent(vo.getDocumentOwnerEmail());
        parent.addNode(secondNode);
        
        IEFXmlNodeImpl workspaces = new IEFXmlNodeImpl(1);
        workspaces.setName("Workspaces");
        documentNode.addNode(workspaces);
       
        // The local names are the reverse of their contents: wsName holds the ids and wsId holds
        // the names. As a result, Name receives the workspace name and WorkspaceId receives the
        // id. The loop runs over the id list's size and reads the name list by the same index, so
        // the two lists must be the same length.
        StringList wsName   = vo.getDocumentWorkspaceId();
        StringList wsId  = vo.getDocumentWorkspaceName();	        
        // When either list is null, the Workspaces element stays empty but is still added.
        if(wsName != null && wsId !=null )
        {
            for(int i = 0 ; i < wsName.size() ; i++)
            {
                IEFXmlNodeImpl ws = new IEFXmlNodeImpl(1);
                ws.setName("Workspace");
                workspaces.addNode(ws);

                IEFXmlNodeImpl wsNameNode = new IEFXmlNodeImpl(1);
                wsNameNode.setName("Name");
                wsNameNode.setContent((String)wsId.get(i));
                ws.addNode(wsNameNode);

                IEFXmlNodeImpl wsIdNode = new IEFXmlNodeImpl(1);
                wsIdNode.setName("WorkspaceId");
                wsIdNode.setContent((String)wsName.get(i));
                ws.addNode(wsIdNode);
            }
        }
        		
			
		messageXMLString = notificationNode.getXmlString();

		return messageXMLString;
	}
    
    
    /**
     * Sets the list of users who need the mail update for each commented document.
     * @param context
     * @param details
     */
    public void getTargetUserList(Context context,HashMap details) throws Exception
    {
    	// For each document, rebuilds the recipient list as owner first, then comment authors,
    	// then the earlier workspace users, dropping duplicates. For example, owner A, comments by
    	// B and A, and workspace users [C, B] give [A, B, C]. Parse errors and missing elements
    	// are not caught here and stop the whole run.
    	String objectId = null;

        if(details != null && details.size() > 0)
        {

            IEFNotificationVO vo = null;

            Set keys = details.keySet();
            for(Iterator itr = keys.iterator(); itr.hasNext();)
            {
                objectId = (String)itr.next();
                vo = (IEFNotificationVO) details.get(objectId);
                String type = vo.getType();

                if(IsTypeDocument(context,type))
                {
                	// A new list is created for each document in details, so users gathered for one
                	// document are not handed to other documents.
                	StringList ownerUser = new StringList();
                	ownerUser.add(vo.getDocumentOwner());
                    for (Enumeration outputList = MCADXMLUtils.parse(vo.getComment(),"UTF8").elements(); outputList.hasMoreElements();)
                    {
                        IEFXmlNode xmlNode = (IEFXmlNode) outputList.nextElement();
                        String authorName = xmlNode.getChildByName("author").getFirstChild().getContent();
                        if(!ownerUser.contains(authorName))
                        	ownerUser.add(authorName);
                    }
                    if(vo.getWorkspaceUserName() != null && vo.getWorkspaceUserName().size() > 0)
                    {
                        StringList names = vo.getWorkspaceUserName();
                        for(int i = 0 ; i < names.size() ; i++)
                            if(!ownerUser.contains(names.get(i)))
                            	ownerUser.add(names.get(i));
                    }                    
                    // Each document gets its own list instance.
                    vo.setWorkspaceUserName(ownerUser);

                }else if(IsTypeWorkspaceVault(context,type) || IsTypeWorkspace(context,type))
                {
                }


            }
        }
    }
    
    /**
     * Like IsTypeDocument, this runs an MQL query on each call.
     */
    private boolean IsTypeWorkspace(Context context, String type) throws MatrixException 
    {
    	return isDerivedType(context,DomainConstants.TYPE_WORKSPACE,type);
    }
	
	 private boolean IsTypeWorkspaceVault(Context context, String type) throws MatrixException 
	 {
	    	return isDerivedType(context,DomainConstants.TYPE_WORKSPACE_VAULT,type);
	 }
	 
	    /**
	     * Returns true if the type is a document type.
	     * @param context
	     * @param type
	     * @return true if the type is or derives from the document type
	     */
	private boolean IsTypeDocument(Context context, String type) throws MatrixException 
	{
		// Called once per object in getNotificationDetails, getTargetUserList, createMessage and
		// createNotificationRecords, and once per user in the record loop. Each call queries the
		// database again.
		return isDerivedType(context,actualName_typeDOCUMENTS,type);
	}
	
	/**
	 * Prints the derivative select of the parent type, with values separated by "|", and checks
	 * whether type is in that list or equals parent. For example, a result of "X|Y\n" with type
	 * "Y" gives true. A failed command or an empty result throws, so callers get an exception, not
	 * false.
	 */
	private boolean isDerivedType(Context context, String parent, String type) throws MatrixException 
	{
        // query to get data from the type
        String mqlCmd =
            "print type $1 select $2 dump $3";
        MQLCommand mqlCommand = new MQLCommand();
        boolean executionResult = mqlCommand.executeCommand(context,mqlCmd,new String[]{parent, "derivative", "|"});

	    if (!executionResult) {
	      throw new MatrixException("....");
	    }
	    String result = mqlCommand.getResult();
	    boolean bResult = false;
	    // The list is only searched when the output ends in a newline. Without one, only the
	    // parent-equals-type check can give true.
	    if (result != null && !result.equals("") && result.length() > 0) {
	    	if (result.endsWith("\n")) {
	        // strip the newline
		        String resultString = result.substring(0, result.lastIndexOf("\n"));
		        StringList result1 = FrameworkUtil.split(resultString, "|");
		        if(result1.indexOf(type) >= 0 )
		        	bResult = true;
	        }
			if(parent.equals(type)) {
				bResult = true;
			}
	    }else {
	    	throw new MatrixException("Null value returned.");
	    }
	    
	    
		return bResult;
	}
	
	/**
	 * Get the file name to be used in notifications based on no of files and mapping. 
	 * @param context
	 * @param map selected data of the commented object
	 * @return the file name
	 */
	public String getMappedFileFromBase(Context context, BusinessObjectWithSelect map)
	{
		// Starts as an empty string, so an empty file-name list returns "" and does not use the
		// minor fallback below, which runs only on null.
		String fileName ="";
		Object fNameObj = map.getSelectDataList(BASE_FILE_NAME);
		Object fFormatObj = map.getSelectDataList(BASE_FILE_FORMAT);
		String cadType = map.getSelectData(BASE_CADTYPE);
		String source = map.getSelectData(BASE_SOURCE);
		StringList fName = null;
		StringList fFormat = null;
		if(fNameObj instanceof StringList)
		{
			fName = (StringList)fNameObj;
			fFormat = (StringList)fFormatObj;
			if(fName.size() > 0 )
			{
				// When the CAD type or the source is missing, the first file name is used.
				// Otherwise the inherited getFileName chooses one from the names and formats.
				if(cadType==null || source == null)
					fileName = (String)fName.get(0);
				else
					fileName = getFileName(context, cadType, source, fName, fFormat);
			}
			
		}
		else
		{
			fileName = (String)fNameObj;
		}
		// A null file name falls back to getMappedFileFromMinor, as the other handlers do.
		if(fileName == null)
			fileName = getMappedFileFromMinor(context,map);
		
		return fileName;
	}


	  

}
