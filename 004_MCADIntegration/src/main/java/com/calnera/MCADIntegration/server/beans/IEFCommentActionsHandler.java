/*
 * Handles comment requests against a business object: creating a comment, building checkout ticket
 * data for comment files, fetching comments and deleting comments. Each public method reads
 * attributes from the request XML and resolves the given oid through
 * IEFCommentActionsHelper.getModifiedBusinessObject. It then passes that object's id to
 * getExitingCommentObjectDetails and reads the returned map under that same id. The comment record
 * holds a commentlist XML whose comment nodes carry a sequencenumber attribute, which the helper
 * also returns as a TreeMap keyed by that number as an Integer under "commentIdCommentNodeMap".
 * createComment places the updated commentlist in the session cache under the resolved id rather
 * than returning it. Errors are logged and handed to MCADServerException.createManagedException
 * with message texts from the session string resources.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.TreeMap;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class IEFCommentActionsHandler {

	/**
	 * Gives every action its localized action names and messages, the logger, and the session
	 * cache that createComment fills.
	 */
	private MCADIntegrationSessionData integSessionData = null;

	private MCADServerLogger logger = null;

	/**
	 * Built once in the constructor and shared by all actions; it resolves objects, reads comment
	 * records, sorts XML, names files and builds ticket nodes.
	 */
	private IEFCommentActionsHelper commentActionHelper = null;

	/**
	 * The logger is taken from the session data here, so integSessionData must not be null. The
	 * context and cache id are only passed on to the helper.
	 */
	public IEFCommentActionsHandler(Context context, 
			MCADIntegrationSessionData integSessionData, 
			String integSessionCacheID) throws Exception 
	{
		this.integSessionData = integSessionData;
		this.logger = integSessionData.getLogger();
		commentActionHelper = new IEFCommentActionsHelper(context,
								integSessionData,
								integSessionCacheID);		
	}

	/**
	 * Builds a comment node from the request's commentlist/comment element and appends it to the
	 * object's existing commentlist, or to a new one. It caches the result under the resolved
	 * object id and returns a commentlist response echoing cid, oid, majorid and the new
	 * sequencenumber. When the request has a filelist, the response also carries it along with a
	 * checkin ticket node.
	 */
	public IEFXmlNode createComment(Context context, IEFXmlNode requestRoot) throws Exception
	{ 
        // Localized action name; it fills the ACTION argument of every error message in this
        // method.
        String actionName = integSessionData.getStringResource("mcadIntegration.Server.action.CommentAdd");
        // Cache entry for the resolved object id, holding the record id or new name, the new
        // comment node ("finalresponse") and the full commentlist XML string ("attribvalue").
        Hashtable cacheDataTable = null;
        // commentAttributesMap only sets sequencenumber on the stored comment node.
        // commentAttributesTable holds the attributes of the returned response node.
        Hashtable commentAttributesMap = new Hashtable(5);
        Hashtable commentAttributesTable = new Hashtable(5);
        // count is never changed before its one use, so the default sequence number is always "1".
        int count = 0;
        String oid = "";
        String cid = "";
        String title = "";
        IEFXmlNode parentDataAttrXML  = null;
        // The stored comment node that is appended to the commentlist and cached. commentResponse
        // below is a separate node used only for the reply.
        IEFXmlNode commentResponseRoot  = new IEFXmlNodeImpl(1);
        commentResponseRoot.setName("comment");
            
		// Returned to the caller and filled with commentResponse only at the end of the try block.
		IEFXmlNode rootResponseXML = new IEFXmlNodeImpl(1);
		rootResponseXML.setName("commentlist");
		IEFXmlNode commentResponse = new IEFXmlNodeImpl(1);
		commentResponse.setName("comment");
		IEFXmlNode commentDataAttrXML = null;

       
		try {
            cacheDataTable = new Hashtable(2);
            String userName = context.getUser();
            // The person object id is stored as authorid next to the plain user name stored as
            // author.
            String uuser = PersonUtil.getPersonObjectID(context, context.getUser());
                
		    
            // The request must have the shape commentlist/comment. The filelist child is optional
            // and may be null here.
            IEFXmlNode commentListNode = requestRoot.getChildByName("commentlist");
            IEFXmlNode commentRequestNode = commentListNode.getChildByName("comment");
            IEFXmlNode filelistNode = commentRequestNode.getChildByName("filelist");

            oid = commentRequestNode.getAttribute("oid");
            cid = commentRequestNode.getAttribute("cid");
                
            // An empty cid is reported with message IEF0222200274, whose ATTRIBUTE argument names
            // the missing attribute.
            if(null == cid || "".equals(cid))
                {
                    Hashtable messageArgumentMap = new Hashtable(2);
                    messageArgumentMap.put("ACTION", actionName);
                    messageArgumentMap.put("ATTRIBUTE", "cid");
                    MCADServerException.createManagedException("IEF0222200274", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200274", messageArgumentMap),
                                                              null);
                }
            // cid is only echoed back in the response attributes. It plays no part in locating the
            // comment record.
            commentAttributesTable.put("cid", cid);
                
            // oid is needed below both to read the revision and to resolve the object that owns
            // the comment record.
            if(null == oid || "".equals(oid))
                {
                    Hashtable messageArgumentMap = new Hashtable(2);
                    messageArgumentMap.put("ACTION", actionName);
                    messageArgumentMap.put("ATTRIBUTE", "oid");
                    MCADServerException.createManagedException("IEF0222200274", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200274", messageArgumentMap),
                                                              null);
                }

            // Default number for the first comment on an object. It is replaced below when a
            // record with a commentlist already exists.
            String sequenceNumber = new Integer(++count).toString();
            String commentText = "";
            IEFXmlNode textNode = commentRequestNode.getChildByName("text");
            // Only the content of the text element's first child is used. A missing or empty text
            // element leaves the comment text as "".
            if(null != textNode && !textNode.isEmpty())
                {
                    commentText = textNode.getFirstChild().getContent();
                }

            title = commentRequestNode.getAttribute("title");
            // A null title becomes "" so the title child node always gets a string value.
            if(null == title || "".equals(title))
                {
                    title = "";
                }

		             
            // Get the business object using oid
            BusinessObject busObject = new BusinessObject(oid);
            // The object is opened only to read its revision, which goes into the comment's
            // version child, and is closed straight after.
            busObject.open(context);
            String version = busObject.getRevision();
            busObject.close(context);
                
		
            // The resolved object's id (majroId) becomes both the lookup key for the existing
            // record and the key of the session cache entry.
            BusinessObject modifiedBusObject = commentActionHelper.getModifiedBusinessObject(context, oid);
            String majroId = modifiedBusObject.getObjectId(context);
            String[] majorIds = {majroId};
            String id ="";

            // Get the existing comment details of all majorids
            HashMap existingCommentObjectsMap = commentActionHelper.getExitingCommentObjectDetails(context, majorIds);
                
            // Get the information of latest majorid, or prepare a new comment object
            if (null != existingCommentObjectsMap && !existingCommentObjectsMap.isEmpty())
                {
                    // The record's "id" is cached so the stored data can be tied back to the
                    // existing comment object.
                    HashMap commentInfoMapForLatestMajorid = (HashMap)existingCommentObjectsMap.get(modifiedBusObject.getObjectId(context));
                
                    String idAttrName = "id";
                    id = (String)commentInfoMapForLatestMajorid.get(idAttrName);
                    cacheDataTable.put(idAttrName,id);
                
                    String commentDataAttrName = "commentDataAttrXML";
                    parentDataAttrXML = (IEFXmlNode)commentInfoMapForLatestMajorid.get(commentDataAttrName);
                    // The next number is the commentlist's first child's sequencenumber plus one.
                    // For example, a first child with sequencenumber "4" gives "5". A record with
                    // an empty commentlist keeps "1", and a non-numeric value fails in parseInt
                    // and lands in the generic catch.
                    if(null != parentDataAttrXML)
                        {                 
                            if(null != parentDataAttrXML.getFirstChild())
                                {
                                    IEFXmlNode lastNode = parentDataAttrXML.getFirstChild();
                                    sequenceNumber = lastNode.getAttribute("sequencenumber");
                                    sequenceNumber = new Integer(Integer.parseInt(sequenceNumber) + 1).toString();
                                }
                        } 
                }
            else 
                {
                    // No record yet: a unique name with prefix "comment_" is cached under "name"
                    // instead of "id", and an empty commentlist is started to hold the new
                    // comment.
                    String commentEnovName = new DomainObject().getUniqueName("comment_");
                    parentDataAttrXML = new IEFXmlNodeImpl(1);
                    parentDataAttrXML.setName("commentlist");
                    cacheDataTable.put("name",commentEnovName);
                }

            //set all parameters.
                
            MCADXMLUtils.setChildNode(commentResponseRoot, "version", version, false);
            // The timestamp comes from the helper's getTimeStampUTC, so it is the time this
            // request was handled, not a value from the client.
            MCADXMLUtils.setChildNode(commentResponseRoot, "commentid", sequenceNumber,  false);
            MCADXMLUtils.setChildNode(commentResponseRoot, "author", userName, false); 
            MCADXMLUtils.setChildNode(commentResponseRoot, "authorid", uuser, false); 
            MCADXMLUtils.setChildNode(commentResponseRoot, "timestamp", commentActionHelper.getTimeStampUTC(), false); 
            MCADXMLUtils.setChildNode(commentResponseRoot, "title", title, false); 
            MCADXMLUtils.setChildNode(commentResponseRoot, "text", commentText, true);
            
            // Retrieve the file list 
            if (null != filelistNode && !filelistNode.isEmpty())
                {
                    // Create the empty filelist node
                    IEFXmlNode tempFileListNode = new IEFXmlNodeImpl(1);
                    tempFileListNode.setName("filelist");

                    Enumeration fileNodes = filelistNode.getChildrenByName("file");
                    while( fileNodes.hasMoreElements() )
                        {
                            // Retrieve the reference to the file node in the original list
                            IEFXmlNode fileNode = (IEFXmlNode)fileNodes.nextElement();
                    
                            // Retrieve the name of the selected file
                            String selectedFileName = fileNode.getAttribute("name");
                            if (null != selectedFileName && !"".equals(selectedFileName))
                                {
                                    MCADXMLUtils.setChildNode(tempFileListNode, "filename", selectedFileName, false);
                                }
                        }

                    // Append filelist info to the node
                    commentResponseRoot.addNode(tempFileListNode);
                }
            // The cache table holds this same node object, so the sequencenumber attribute and its
            // place in the commentlist, set next, are part of what the entry refers to.
            cacheDataTable.put("finalresponse", commentResponseRoot);
            commentAttributesMap.put("sequencenumber", sequenceNumber);
            commentResponseRoot.setAttributes(commentAttributesMap);
   
            // The new comment is added to the commentlist read from the record, or to the one just
            // created.
            parentDataAttrXML.addNode(commentResponseRoot);
   
            // The commentlist is wrapped so the helper can sort it as a named child of the
            // wrapper. Only the commentlist's XML string is cached, not the wrapper.
            IEFXmlNode tmpCommentDataNode = new IEFXmlNodeImpl(1);
            tmpCommentDataNode.setName("wrapper");
            tmpCommentDataNode.addNode(parentDataAttrXML);

            // sorting the commentlist node based on sequencenumber
            commentActionHelper.sortXMLChildNodes(tmpCommentDataNode, "sequencenumber", "commentlist", true);
                
            // in this node, get the childByName, getxmlstring it
            cacheDataTable.put("attribvalue",tmpCommentDataNode.getChildByName("commentlist").getXmlString());
            // Stored under the resolved object id in the "Session" area, so each new comment for
            // the same object replaces the previous cached entry.
            integSessionData.addToCache("Session", "Session", majroId, cacheDataTable);
                
            commentAttributesTable.put("sequencenumber", sequenceNumber);
            commentAttributesTable.put("majorid", majroId);
            commentAttributesTable.put("oid",oid);
            commentAttributesTable.put("result", "success");
            // The response comment node gets cid, sequencenumber, majorid, oid and
            // result="success". It holds no title or text.
            commentResponse.setAttributes(commentAttributesTable);

		    
            // The original request filelist is echoed together with a checkin ticket node. The
            // ticket is built from the new sequence number, so the client can upload files for
            // this comment.
            if (null != filelistNode && !filelistNode.isEmpty())
                {
                    commentResponse.addNode(filelistNode);
                    commentResponse.addNode(commentActionHelper.getConsolidatedTicketNodeForCommentFileCheckin(context, sequenceNumber, filelistNode));
                                                                                                              
                }
            rootResponseXML.addNode(commentResponse);
		}
		catch (MatrixException mx)
            {
                // Both catch branches behave the same: log the stack trace and report message
                // IEF0222200275 with the action name. The error code is derived from the caught
                // exception.
                logger.printStackTrace(mx);
                
                Hashtable messageArgumentMap = new Hashtable(1);
                messageArgumentMap.put("ACTION", actionName);
                
                String errorMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200275", messageArgumentMap);
                MCADServerException.createManagedException(MCADServerException.getErrorCode("IEF0222200275", mx),
                                                           errorMessage, mx);
            }
		catch (Exception ex) 
            {
                logger.printStackTrace(ex);

                Hashtable messageArgumentMap = new Hashtable(1);
                messageArgumentMap.put("ACTION", actionName);
                
                String errorMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200275", messageArgumentMap);
                MCADServerException.createManagedException(MCADServerException.getErrorCode("IEF0222200275", ex), 
                                                           errorMessage, ex);
            }
        logger.logDebug("[IEFCommentActionsHandler.createComment] Finished Creation of Comment metadata");
		return rootResponseXML;
	}
	    

    /**
     * Builds checkout ticket data for files attached to a comment. It uses only the first file
     * element of the request filelist, which must carry commentid, oid and dir. With a name
     * attribute it covers that one file; without one it covers every filename stored on the
     * comment whose sequence number equals commentid. The table of files is handed to the helper,
     * and its result is returned.
     */
    public Hashtable getCommentsFileCheckoutTicket(Context context, 
                                                   IEFXmlNode requestRoot) throws Exception
	{
		String actionName = integSessionData.getStringResource("mcadIntegration.Server.action.AttachmentGet");
		// fileTable maps each client path dir/name to a Vector of record id, the "generic" entry
		// and the stored file name.
		Hashtable fileTable = new Hashtable();
        Hashtable reponseTable = new Hashtable();
        // Variables for input XML elements and attributes
        String fileName = "";
        String oid = "";
		String commentId = "";
		String sequenceNumber = "";
        IEFXmlNode tempRequestNode = null;
        String commentEnovID = "";
        String format = "";
        // Replaced by the comment's own filelist node when no file name is given.
        IEFXmlNode tmpFilelistNode  = new IEFXmlNodeImpl(1);
        tmpFilelistNode.setName("filelist");
        String dir = "";



        Enumeration childrenNode = null;


        // Only the first file child is read. Any further file elements in the request are ignored.
        IEFXmlNode filelistNode = requestRoot.getChildByName("filelist");
        IEFXmlNode fileRequestNode = filelistNode.getChildByName("file");
        fileName = fileRequestNode.getAttribute("name");
        oid = fileRequestNode.getAttribute("oid");
        commentId = fileRequestNode.getAttribute("commentid");
        dir = fileRequestNode.getAttribute("dir");
        
        // Each required attribute that is missing is reported with IEF0222200274, naming that
        // attribute.
        if(null == commentId || "".equals(commentId))
            {
                Hashtable messageArgumentMap = new Hashtable(2);
                messageArgumentMap.put("ACTION", actionName);
                messageArgumentMap.put("ATTRIBUTE", "commentid");
                MCADServerException.createManagedException("IEF0222200274", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200274", messageArgumentMap),
                                                           null);
            }
        
        if(null == oid || "".equals(oid))
            {
                Hashtable messageArgumentMap = new Hashtable(2);
                messageArgumentMap.put("ACTION", actionName);
                messageArgumentMap.put("ATTRIBUTE", "oid");
                MCADServerException.createManagedException("IEF0222200274", 
                                                           integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200274", 
                                                                                              messageArgumentMap),
                                                           null);
            }

        if(null == dir || "".equals(dir))
            {
                Hashtable messageArgumentMap = new Hashtable(2);
                messageArgumentMap.put("ACTION", actionName);
                messageArgumentMap.put("ATTRIBUTE", "dir");
                MCADServerException.createManagedException("IEF0222200274", 
                                                           integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200274", 
                                                                                              messageArgumentMap),
                                                           null);
            }
    
        BusinessObject modifiedBusObject = commentActionHelper.getModifiedBusinessObject(context, oid);
        // Get the existing comment details
        String[] majorIds = {modifiedBusObject.getObjectId(context)};
        HashMap existingCommentObjectsMap = commentActionHelper.getExitingCommentObjectDetails(context, majorIds);

        // Get the information of latest majorid
        HashMap commentInfoMapForLatestMajorid = (HashMap)existingCommentObjectsMap.get(modifiedBusObject.getObjectId(context));
        
        commentEnovID = (String)commentInfoMapForLatestMajorid.get("id");

        if(null != fileName && !"".equals(fileName))
            {
                // The stored name comes from getMxFileName with the comment id, so the same client
                // name attached to different comments maps to different stored files.
                String mxFileName = commentActionHelper.getMxFileName(fileName, commentId);

                
                // The key joins dir and the name with "/". For example, dir "work" and name
                // "a.txt" give "work/a.txt", and the client later finds the file under that path.
                String fileIdentifier = dir + "/" + fileName;
                Vector fileNameVersionMap = new Vector();
                fileNameVersionMap.addElement(commentEnovID);
                fileNameVersionMap.addElement("generic");
                fileNameVersionMap.addElement(mxFileName);
                fileTable.put(fileIdentifier, fileNameVersionMap);  
            }
        else
            {
                // No name given: every file listed on the comment is included, found by its
                // sequence number in the record's TreeMap.
                TreeMap commentIdToCommentNodesStructureMap = (TreeMap)commentInfoMapForLatestMajorid.get("commentIdCommentNodeMap");
                
                // Parsed to an Integer to match the TreeMap keys. For example, "07" and "7" both
                // find comment 7, and a non-numeric commentid fails in parseInt.
                Integer sequenceNumberInt = new Integer(Integer.parseInt(commentId));
                tempRequestNode = (IEFXmlNode)commentIdToCommentNodesStructureMap.get(sequenceNumberInt);
                tmpFilelistNode = MCADXMLUtils.getChildNodeWithName(tempRequestNode, "filelist");

                if (null != tmpFilelistNode)
                    {
                        // Each filename child's first child holds the file name text, and each
                        // name is added the same way as a single named file.
                        childrenNode = tmpFilelistNode.getChildrenByName("filename");
                        while (childrenNode.hasMoreElements())
                            {
                                tempRequestNode = (IEFXmlNode)childrenNode.nextElement();
                                if (null != tempRequestNode)
                                    {
                                        fileName = tempRequestNode.getFirstChild().getContent();
                                        String mxFileName = commentActionHelper.getMxFileName(fileName, commentId);
                                        String fileIdentifier = dir + "/" + fileName;
                                        Vector fileNameVersionMap = new Vector();
                                        fileNameVersionMap.addElement(commentEnovID);
                                        fileNameVersionMap.addElement("generic");
                                        fileNameVersionMap.addElement(mxFileName);
                                        fileTable.put(fileIdentifier, fileNameVersionMap);  
                                    }
                            }
                    }
            }
        
        // The returned table comes from the helper built from fileTable. It is logged before being
        // returned.
        Hashtable fileTableCopy = commentActionHelper.getConsolidatedTicketNodeForCommentFileCheckout(context, fileTable);
        logger.logDebug("[IEFCommentActionsHandler.getCommentsFileCheckoutTicket] Ticket information for comment files : " + fileTableCopy);
        return fileTableCopy;
	}
    

    /**
     * Returns an objectlist with one object element per requested object element. Each holds a
     * commentlist and echoes the request element's attributes. A commentid selects one comment;
     * otherwise an optional "lo-hi" range selects comments by position in ascending
     * sequence-number order. Objects without a comment record get a single failure comment
     * carrying message IEF0222200276.
     */
    public IEFXmlNode getComments(Context context, IEFXmlNode requestRoot) throws Exception
	{
        String actionName = integSessionData.getStringResource("mcadIntegration.Server.action.CommentGet");
		IEFXmlNode objectListNode = new IEFXmlNodeImpl(1);
		objectListNode.setName("objectlist");
		// The request's objectlist is found with getChildNodeWithName. tempRequestNode is later
		// reused for each object element in turn.
		IEFXmlNode tempRequestNode = MCADXMLUtils.getChildNodeWithName(requestRoot, "objectlist");
		String oid = "";
        String cid = "";
        String range = "";
        String commentId = "";
        String mxCId = "";

        try
            {
                Enumeration objectChildren = tempRequestNode.getChildrenByName("object");
                while (objectChildren.hasMoreElements())
                    {
                        // Fresh object and commentlist nodes are made on every pass, so each
                        // requested object gets its own result element.
                        IEFXmlNode objectNode = new IEFXmlNodeImpl(1);
                        objectNode.setName("object");
                        IEFXmlNode commentListNode = new IEFXmlNodeImpl(1);
                        commentListNode.setName("commentlist");
                        tempRequestNode = (IEFXmlNode)objectChildren.nextElement();
                        
                        cid = tempRequestNode.getAttribute("cid");
                        oid = tempRequestNode.getAttribute("oid");
                        commentId  = tempRequestNode.getAttribute("commentid");
                        range = tempRequestNode.getAttribute("range");


                        // Both cid and oid are required on every object element. A missing one is
                        // reported with IEF0222200274 and the action name.
                        if(null == cid || "".equals(cid))
                            {
                                Hashtable messageArgumentMap = new Hashtable(2);
                                messageArgumentMap.put("ACTION", actionName);
                                messageArgumentMap.put("ATTRIBUTE", "cid");
                                MCADServerException.createManagedException("IEF0222200274", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200274", messageArgumentMap),
                                                                           null);
                            }

  
                        if(null == oid || "".equals(oid))
                            {
                                Hashtable messageArgumentMap = new Hashtable(2);
                                messageArgumentMap.put("ACTION", actionName);
                                messageArgumentMap.put("ATTRIBUTE", "oid");
                                MCADServerException.createManagedException("IEF0222200274", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200274", messageArgumentMap),
                                                                           null);
                            }
                        BusinessObject modifiedBusObject = commentActionHelper.getModifiedBusinessObject(context, oid);
                        // Get the existing comment details
                        String[] majorIds = {modifiedBusObject.getObjectId(context)};
                        HashMap existingCommentObjectsMap = commentActionHelper.getExitingCommentObjectDetails(context, majorIds);
                        
                        
                        if(null != existingCommentObjectsMap && !existingCommentObjectsMap.isEmpty())
                            {

                                // Get the information of latest majorid
                                HashMap commentInfoMapForLatestMajorid = (HashMap)existingCommentObjectsMap.get(modifiedBusObject.getObjectId(context));
                                
                                TreeMap commentIdToCommentNodesStructureMap = (TreeMap)commentInfoMapForLatestMajorid.get("commentIdCommentNodeMap");
                                // TreeMap.values() is in ascending key order, so list position n
                                // holds the comment with the n-th smallest sequence number, not
                                // necessarily sequence number n.
                                LinkedList commentList = new LinkedList(commentIdToCommentNodesStructureMap.values());
                                if(null != commentId && !"".equals(commentId))
                                    {
                                        //Get the comment with the given commentid
                                        Hashtable commentAttributesTable = new Hashtable(1);
                                        // commentid is matched against the TreeMap key, not the
                                        // list position. For example, after comment 2 is deleted
                                        // from 1, 2, 3, commentid 3 still finds comment 3.
                                        Integer sequenceNumberInt = new Integer(Integer.parseInt(commentId));
                                        IEFXmlNode commentNode =(IEFXmlNode)commentIdToCommentNodesStructureMap.get(sequenceNumberInt);
                                        if(null != commentNode)
                                            {
                                                commentAttributesTable.put("result","success");
                                                // result="success" is set on the node taken from the
                                                // helper's map, and that node itself is added to the
                                                // response.
                                                commentNode.setAttributes(commentAttributesTable);
                                                commentListNode.addNode(commentNode);
                                            }
                                        else
                                            {
                                                // An unknown commentid gives a failure comment with
                                                // message IEF0222200276 instead of an error, and the
                                                // object element is still returned.
                                                commentAttributesTable.put("result","failure");
                                                IEFXmlNode tmpNode = new IEFXmlNodeImpl(1);
                                                tmpNode.setName("comment");
                                                tmpNode.setAttributes(commentAttributesTable);
                                                MCADXMLUtils.setChildNode(tmpNode, "message",  integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200276"), true);
                                                commentListNode.addNode(tmpNode);
                                            }
                                    }
                                else if(null == commentId || "".equals(commentId))
                                    {
                                        // Without a range every comment is returned, from position
                                        // 1 to the total count.
                                        int startIndex = 1;
                                        int endIndex  = 0;
                                        int totalCount = commentIdToCommentNodesStructureMap.size();
                                        endIndex = totalCount;
                                        if(null != range && !"".equals(range))
                                            {
                                                // The range is split on "-" into lower and upper
                                                // position. A lower bound of 0 is treated as 1, and
                                                // the upper bound is capped at the number of
                                                // comments. For example, with 5 comments "0-3"
                                                // returns positions 1 to 3 and "2-10" returns
                                                // positions 2 to 5.
                                                String[] parts = MCADStringUtils.split(range, "-");
                                                String lowerLimit = parts[0];
                                                String upperLimit = parts[1];
                                                startIndex = Integer.parseInt(lowerLimit);
                                                int upperIndex = Integer.parseInt(upperLimit);
                                                if(startIndex == 0)
                                                    {
                                                        startIndex = 1;
                                                    }
                                                if(endIndex > upperIndex)
                                                    {
                                                        endIndex = upperIndex;
                                                    }
                                            }
                                        // The iterator starts before the list element at
                                        // startIndex-1, so the first next() returns position
                                        // startIndex. It advances once per loop step up to
                                        // endIndex.
                                        ListIterator iterator = commentList.listIterator(startIndex-1);
                                        for(int i= startIndex ; i<=endIndex; i++)
                                            {
                                                Hashtable commentAttributesTable = new Hashtable(1);
                                                IEFXmlNode commentNode =(IEFXmlNode)iterator.next();
                                                commentAttributesTable.put("result","success");
                                                commentNode.setAttributes(commentAttributesTable);
                                                commentListNode.addNode(commentNode);
                                            }
                                    }
                                
                                objectNode.addNode(commentListNode);
                                // Request attributes such as cid, oid, commentid and range are
                                // copied onto the result object so the client can match results to
                                // requests.
                                objectNode.setAttributes(tempRequestNode.getAttributes());
                                objectListNode.addNode(objectNode);
                            } //If no comment object is found...
                        else
                            {       //Add failure tag to response xml
                                // No comment record for this object: one failure comment with
                                // message IEF0222200276 stands in for the list.
                                Hashtable commentAttributesTable = new Hashtable(1);
                                commentAttributesTable.put("result","failure");
                                IEFXmlNode tmpNode = new IEFXmlNodeImpl(1);
                                tmpNode.setName("comment");
                                tmpNode.setAttributes(commentAttributesTable);
                                MCADXMLUtils.setChildNode(tmpNode, "message",  integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200276"), true);
                                commentListNode.addNode(tmpNode);
                                objectNode.addNode(commentListNode);
                                objectNode.setAttributes(tempRequestNode.getAttributes());
                                objectListNode.addNode(objectNode);
                            }
                    } //End of while
            } //End of Try
        catch (MatrixException mx)
            {
                // Both catch branches log the exception and report IEF0222200275 with the action
                // name, with the code derived from the exception.
                logger.printStackTrace(mx);
                
                Hashtable messageArgumentMap = new Hashtable(1);
                messageArgumentMap.put("ACTION", actionName);
                
                String errorMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200275", messageArgumentMap);
                MCADServerException.createManagedException(MCADServerException.getErrorCode("IEF0222200275", mx),
                                                           errorMessage, mx);
            }
        catch (Exception ex) 
            {
                logger.printStackTrace(ex);

                Hashtable messageArgumentMap = new Hashtable(1);
                messageArgumentMap.put("ACTION", actionName);
                
                String errorMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200275", messageArgumentMap);
                MCADServerException.createManagedException(MCADServerException.getErrorCode("IEF0222200275", ex), 
                                                           errorMessage, ex);
            }
        logger.logDebug("[IEFCommentActionsHandler.getComments] Successfully retrieved comments... ");
        return objectListNode;
	}

    /**
     * Deletes one comment when commentid is given and the object has at least two comments.
     * Otherwise it removes the whole comment object. It returns a message node with the localized
     * success text.
     */
    public IEFXmlNode deleteComments(Context context, IEFXmlNode requestRoot) throws Exception 
	{
        String actionName = integSessionData.getStringResource("mcadIntegration.Server.action.CommentDelete");
        IEFXmlNode messageNode = new IEFXmlNodeImpl(8);
        messageNode.setName("message");
        IEFXmlNode tempReqNode = null;
        String sId = "";
        String oid = "";
		BusinessObject busObject = null;
        String cid = "";
        // The default action removes the whole comment object. A non-empty commentid switches it
        // to deleting a single comment.
        String commandKey = "deletecommentbus";
		try
            {
                // Retrieve the xml element and set of attributes for the comment tag
                tempReqNode = requestRoot.getChildByName("commentlist");
                tempReqNode = tempReqNode.getChildByName("comment");
                oid = tempReqNode.getAttribute("oid");
                cid = tempReqNode.getAttribute("commentid");

                // Only oid is required. commentid is optional and decides which delete path is
                // taken.
                if(null == oid || "".equals(oid))
                    {
                        Hashtable messageArgumentMap = new Hashtable(2);
                        messageArgumentMap.put("ACTION", actionName);
                        messageArgumentMap.put("ATTRIBUTE", "oid");
                        MCADServerException.createManagedException("IEF0222200274", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200274", messageArgumentMap),
                                                                   null);
                    }

                if(null != cid && !"".equals(cid))
                    {
                        commandKey = "deletecomment";
                    }
                BusinessObject modifiedBusObject = commentActionHelper.getModifiedBusinessObject(context, oid);
                // Get the existing comment details
                String[] majorIds = {modifiedBusObject.getObjectId(context)};
                HashMap existingCommentObjectsMap = commentActionHelper.getExitingCommentObjectDetails(context, majorIds);

                // With no comment record for the object, IEF0222200276 is reported.
                if(null == existingCommentObjectsMap || existingCommentObjectsMap.isEmpty())
                    {
                        MCADServerException.createManagedException("IEF0222200276", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200276"), null);
                    }


                HashMap commentInfoMapForLatestMajorid = (HashMap)existingCommentObjectsMap.get(modifiedBusObject.getObjectId(context));
                    
                TreeMap commentNodesStructure = (TreeMap)commentInfoMapForLatestMajorid.get("commentIdCommentNodeMap");
                // sId is the comment record's object id. It is used both to update the record and
                // to remove it.
                sId = (String)commentInfoMapForLatestMajorid.get("id");
                    
                    
                //If the object has fewer than two comments, the whole comment object is deleted.
                if(commentNodesStructure.size() < 2 ) {
                    commandKey = "deletecommentbus";
                }
                    
                if(commandKey.equals("deletecomment"))
                    {
                        // The commentid must be numeric and must match an existing sequence number
                        // in the record. Otherwise IEF0222200276 is reported.
                        Integer cidInt = new  Integer(Integer.parseInt(cid));
                        IEFXmlNode tmpNode = (IEFXmlNode)commentNodesStructure.get(cidInt);
                        if(null == tmpNode)
                            {          
                                MCADServerException.createManagedException("IEF0222200276", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200276"), null);
                            }
                        //Delete the comment files and update the comment XML
                        commentActionHelper.deleteCommentFiles(context,tmpNode, cid, sId);
                        logger.logDebug("[IEFCommentActionsHandler.deleteComments] Deleting comment : " + cid);
                        commentNodesStructure.remove(new Integer(Integer.parseInt(cid)));
                        commentActionHelper.updateCommentObject(context, sId, commentNodesStructure, commandKey);
                    }
                else
                    {
                        // Removes the comment record object identified by sId.
                        busObject = new BusinessObject(sId);
                        logger.logDebug("[IEFCommentActionsHandler.deleteComments] Since no commentid is provided OR only one comment is remained on the object, the comment-object would be deleted.");
                        busObject.remove(context);
                    }
            } // End of try
		catch (MatrixException mx) 
            {
                logger.printStackTrace(mx);
                
                Hashtable messageArgumentMap = new Hashtable(1);
                messageArgumentMap.put("ACTION", actionName);
                
                String errorMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200275", messageArgumentMap);
                MCADServerException.createManagedException(MCADServerException.getErrorCode("IEF0222200275", mx),
                                                           errorMessage, mx);
            }
        catch (Exception ex) 
            {
                logger.printStackTrace(ex);
                Hashtable messageArgumentMap = new Hashtable(1);
                messageArgumentMap.put("ACTION", actionName);
                
                String errorMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0222200275", messageArgumentMap);
                MCADServerException.createManagedException(MCADServerException.getErrorCode("IEF0222200275", ex), 
                                                           errorMessage, ex);
            }

        // The success text is set only after the try block and its catch branches. The returned
        // node holds nothing besides this message.
        messageNode.setContent(integSessionData.getStringResource("mcadIntegration.Server.Message.CommentDeletedSuccessfully"));
        logger.logDebug("[IEFCommentActionsHandler.getComments] Deleted comment successfully.");
        return messageNode;
	}
} // End of class
