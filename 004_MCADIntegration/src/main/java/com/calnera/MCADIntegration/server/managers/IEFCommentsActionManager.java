package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFCommentActionsHandler;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 *<code>IEFCommentsActionManager</code> class handles the comment commands: create, commit, get, delete
 * and getting the checkout ticket for comment files.<br>
 * On failure the commands are passed to handleAbortCommand of the super class IEFManager.<br>
 */
public class IEFCommentsActionManager extends IEFManager
{



	/**
     * Constructor.
     * @param hashParam : Hastable 
     */
	public IEFCommentsActionManager(Hashtable hashParam)
    {
    	super.parametersTable = hashParam ;
    } 
    
    
    /**
     *Method to create comment thread for respectiver user msg.
     *this method used to handle operation for the command Comment Add.
     * @param hashParam : Hashtable 
     * @param objParam :  Object. 
     * @param data : MCADIntegrationSessionData ref.
     * @return IEFServerResponse Object
     */ 
       	
    public IEFServerResponse handleIEFCommentCreateCommand(Hashtable hashParam , Object objParam, MCADIntegrationSessionData data)
    {
    	IEFCommentActionsHandler commentActionsHandler = null;
    	IEFServerResponse responseObj = null;   
    	IEFXmlNode commentListNode = null;
    	IEFXmlNode node = null;
    	String integrationName = null;
    	String messageErrorName = "IEF0072200045";
    	String message = null;
    	MCADServerLogger logger = data.getLogger();

    	logger.log("[IEFCommentsActionManager.handleIEFCommentCreateCommand]Comment Creation started...",MCADLogger.DEBUG);
    	
    	try
		{
    		Context context = data.getContext();
    		
    		integrationName = getServletParameter(hashParam, "IntegrationName");
    		
    		commentActionsHandler = new IEFCommentActionsHandler(context, data, integrationName);
    		commentListNode = (IEFXmlNode)objParam;
    		
    		node = commentActionsHandler.createComment(context,commentListNode);
    		
    		// A null node from createComment is reported with the IEF0072200045 message as its
    		// code, not as an exception.
    		if( null == node)
    		{	
    			message = data.getStringResource("mcadIntegration.Server.Message."+messageErrorName);
    			responseObj = getResponseObject(message,messageErrorName);
    		}
    		else
    		{    		
    			responseObj = getResponseObject(node, "StateSuccessful");
    		}
			
		}
    	catch(Throwable th)
		{
			// The error message takes the action name as parameter, so a Hashtable is used
    		String exceptionKey = data.getStringResource("mcadIntegration.Server.action.CommentAdd"); 
    		Hashtable parmTable = new Hashtable(1);
			parmTable.put("ACTION", exceptionKey);
			String key = data.getStringResource("mcadIntegration.Server.Message.IEF0222200275", parmTable);
			message = MCADServerException.getErrorMessage(key, th);
			String errCode = MCADServerException.getErrorCode("IEF0222200275", th);
			logger.log("[IEFCommentsActionManager.handleIEFCommentCreateCommand]CRITICAL ERROR: Failed while executing the command. Error :" +  message, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(th);			
			responseObj = getResponseObject(message,errCode);
		}
        return responseObj;   	
    } // End of the operation handleIEFCommentCreateCommand
 
    
    /**
     *Method to commit the comments: creates or updates the comment holder objects, sets the comment data
     *and commits the receipients for each comment.
     * @param hashParam : Hashtable 
     * @param objParam :  Object. 
     * @param data : MCADIntegrationSessionData ref.
     * @return IEFServerResponse Object
     * @throws Exception if any
     */         	
    public IEFServerResponse handleIEFCommentCommitCommand(Hashtable hashParam , Object objParam, MCADIntegrationSessionData data) throws Exception
    {
		IEFXmlNode commentFinalResponse = null;
		IEFXmlNode nodeResponse = null;
		IEFServerResponse responseObj = null;
		Context context = data.getContext();
		BusinessObject commentsHolderObject = null;
		MCADMxUtil mxUtil = null;
		String errCode = null;
		MCADServerLogger logger = data.getLogger();
	    Hashtable commentIdsHashTable = null;	     
		String errorMsg = null;
			
		// true when a new comment object has to be created for the current entry,
		// false when the data is appended to an existing comment object
		boolean isNewCreated = true;
	    
	    nodeResponse = new IEFXmlNodeImpl(1);
	    
	    nodeResponse.setName("commentlist");
	    
	  	try
	  	{	
	  		mxUtil = new MCADMxUtil(context, data.getResourceBundle(), data.getGlobalCache());
	  		mxUtil.startTransaction(context);
	  		
	  		String commentHolderType =	MCADMxUtil.getActualNameForAEFData(context, "type_IEFCommentsHolder");
	  		String commentHolderRel =	MCADMxUtil.getActualNameForAEFData(context, "relationship_IEFComments");
	  		String commentHolderAttr =	MCADMxUtil.getActualNameForAEFData(context, "attribute_IEFCommentsData");
	  		String commentHolderPolicy = MCADMxUtil.getActualNameForAEFData(context, "policy_IEFCommentsPolicy");
	  		
	  		commentIdsHashTable = (Hashtable)objParam;
	  		// Each key of objParam is a comment holder object id, and its value is the ArrayList
	  		// of recipients for that comment. Every entry is handled inside the one transaction
	  		// started above.
	  		for (Enumeration commentObjIds = commentIdsHashTable.keys();commentObjIds.hasMoreElements();)
	  		{
	  			isNewCreated = true;
	  			String commentObjId = (String)commentObjIds.nextElement();
	  			
	  			commentsHolderObject = new BusinessObject(commentObjId);
				// The per-comment details must already be in the session cache under the holder
				// id. A missing entry gives a NullPointerException, which aborts the whole commit.
				Hashtable userTable = (Hashtable) data.getFromCache("Session", "Session", commentObjId, true);			
					
				String commentUserName = (String)userTable.get("name");
				String relObjId = "";
				
				//Need to check if new object creation is required or only append the data is required to the existing object
				//get the current object id
				if(null == commentUserName)
				{
					isNewCreated = false;					
					relObjId = (String)userTable.get("id");
					
				}
				String commentData = (String)userTable.get("attribvalue");
				BusinessObject commentObj;
				if(isNewCreated)
				{
					// The new comment object is named after the user and given the revision "-" in
					// the context's vault. A second create with the same user name will fail if
					// that type, name and revision already exist.
					commentObj = new BusinessObject(commentHolderType, commentUserName, "-",
							context.getVault().getName());
					commentObj.create(context, commentHolderPolicy);		
					relObjId = commentObj.getObjectId(context);				
					boolean contextPushed=false;
					// The push is tracked by a flag so that popContext runs only if pushContext
					// succeeded. A failed push then leaves the caller's context untouched.
					try
					{
			    		//So that context is pushed and any connect/disconnect happens with elevated privileges
			    		ContextUtil.pushContext(context);
			    		contextPushed = true;
			    		
			    		mxUtil.ConnectBusinessObjects(context, commentsHolderObject, commentObj, commentHolderRel, true);
					}
					finally
					{
						if(contextPushed)
							ContextUtil.popContext(context);
					}  						
			    }
				else
				{
					//data already exists
					commentObj = new BusinessObject(relObjId);
					commentObj.open(context);
				}
				
				// The attribute is set for both new and existing objects. Only the existing object
				// was opened explicitly, which is why close is guarded by isOpen.
				commentObj.setAttributeValue(context, commentHolderAttr, commentData);			
				if(commentObj.isOpen())
					commentObj.close(context);	
				// read the rec IDs and commit in this step
				ArrayList receiptientUserList = (ArrayList)commentIdsHashTable.get(commentObjId);
				// Recipients are committed against the comment object id, not the holder id, so
				// relObjId must be set on both branches before this call.
				readAndCommitReceipts(receiptientUserList, data, true, relObjId);
	    				
				
				// Response
				
	    		commentFinalResponse = (IEFXmlNode)userTable.get("finalresponse");	    		
	    		// Every comment's cached "finalresponse" node gets a success message and is added
	    		// under the single "commentlist" response node.
	    		IEFXmlNode msgNode = new IEFXmlNodeImpl(8);
	    		msgNode.setName("message");
	    		msgNode.setContent(data.getStringResource("mcadIntegration.Server.Message.CommentCreatedSuccessfully"));
	    		commentFinalResponse.addNode(msgNode);
	  			nodeResponse.addNode(commentFinalResponse);
	  		}
	  		// The commit happens only after every comment has been processed. Any exception skips
	  		// it, and handleAbortCommand is left to deal with the open transaction.
	  		mxUtil.commitTransaction(context);
	  		responseObj = getResponseObject(nodeResponse, "StateSuccessful");
	  		logger.log("[IEFCommentsActionManager.handleIEFCommentCommitCommand]Comment Creation is done successfully!!",MCADLogger.DEBUG);
	 	}
	  	catch (Exception ex)
	  	{
	  		// The error message takes the action name as parameter, so a Hashtable is used
	  		String exceptionKey = data.getStringResource("mcadIntegration.Server.action.CommentAdd"); 
	  		Hashtable parmTable = new Hashtable(1);
			parmTable.put("ACTION", exceptionKey);
			String key = data.getStringResource("mcadIntegration.Server.Message.IEF0222200275", parmTable);
			// The commit errors use the CommentAdd action name and the IEF0222200275 code, the
			// same as the create command.
			errorMsg = MCADServerException.getErrorMessage(key, ex);
			errCode = MCADServerException.getErrorCode("IEF0222200275", ex);			
			logger.log("[IEFCommentsActionManager.handleIEFCommentCommitCommand]CRITICAL ERROR: Failed while executing the command. Error :" +  errorMsg, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(ex);
			responseObj = handleAbortCommand(hashParam, objParam, data, errorMsg, errCode);			
		}
	  	return responseObj;
    } // End of the operation handleIEFCommentCommitCommand 
    
    /**
     *Method to get the checkout ticket for comment files.
     * @param hashParam : Hashtable 
     * @param objParam :  Object. 
     * @param data : MCADIntegrationSessionData ref.
     * @return IEFServerResponse Object
     */ 
    
     public IEFServerResponse getSingleTicketForCommentFileFCSCheckout(Hashtable hashParam, Object objParam, MCADIntegrationSessionData data) 
     {
    	 IEFServerResponse responseObj = null;
    	 Hashtable ticketList = null;
    	 Context context = null;
    	 String integrationName = null;
    	 String errCode = null;
    	 IEFCommentActionsHandler commentActionsHandler = null;
    	 MCADServerLogger logger = data.getLogger();
    	 logger.logDebug("[IEFCommentsActionManager.getSingleTicketForCommentFileFCSCheckout] Request received for getting CommentFileCheckoutTicketData.....");
    	 try {
    		 	context = data.getContext();
	     		integrationName = getServletParameter(hashParam, "IntegrationName");
	            commentActionsHandler = new IEFCommentActionsHandler(context, data, integrationName);    			
	    		
	    		ticketList = commentActionsHandler.getCommentsFileCheckoutTicket(context, (IEFXmlNode)objParam);    		
	    		responseObj = getResponseObject(ticketList, "StateSuccessful");
	    		logger.logDebug("[IEFCommentsActionManager.getSingleTicketForCommentFileFCSCheckout] Request for getting CommentFileCheckoutTicketData executed sucessfully.....");
    		} catch (Throwable ex) {
    			// The error message takes the action name as parameter, so a Hashtable is used
    			String exceptionKey = data.getStringResource("mcadIntegration.Server.action.CommentAdd"); 
        		Hashtable parmTable = new Hashtable(1);
    			parmTable.put("ACTION", exceptionKey);
    			String key = data.getStringResource("mcadIntegration.Server.Message.IEF0222200275", parmTable);
    			String msg = MCADServerException.getErrorMessage(key, ex);
    			errCode = MCADServerException.getErrorCode("IEF0222200275", ex);
    			logger.log("[IEFCommentsActionManager.getSingleTicketForCommentFileFCSCheckout]CRITICAL ERROR: Failed while executing the command. Error :" +  msg, MCADLogger.CRITICAL_ERROR);
    			logger.printStackTrace(ex);
    			responseObj = handleAbortCommand(hashParam, objParam, data, msg, errCode);				
    		}
		return responseObj;		
    }
    
    /**
     *Method to get comment thread for respectiver user msg.
     *this method used to handle operation for the command Comment Get.
     * @param hashParam : Hashtable 
     * @param objParam :  Object. 
     * @param data : MCADIntegrationSessionData ref.
     * @return IEFServerResponse Object
     */ 
	public IEFServerResponse handleIEFCommentGetCommand(Hashtable hashParam, Object objParam, MCADIntegrationSessionData data) 
	{
		IEFCommentActionsHandler commentActionsHandler = null;
		IEFServerResponse responseObj = null;   
		String integrationName = null;
		Context context = null;
		IEFXmlNode commentList = null;
		String errCode = null;
		MCADServerLogger logger = data.getLogger();
		logger.logDebug("[IEFCommentsActionManager.handleIEFCommentGetCommand] Request received for retrieving comment.....");
		try {
			context = data.getContext();
			integrationName = getServletParameter(hashParam, "IntegrationName");
			commentActionsHandler = new IEFCommentActionsHandler(context, data, integrationName);
		    commentList = commentActionsHandler.getComments(context, (IEFXmlNode)objParam);
		    
		    responseObj = getResponseObject(commentList, "StateSuccessful");
		    logger.logDebug("[IEFCommentsActionManager.handleIEFCommentGetCommand] Request for retrieving comment executed sucessfully.....");
		} catch (Throwable th) {
			// Unlike the other commands, no ACTION parameter is passed into this message.
			String key = data.getStringResource("mcadIntegration.Server.Message.IEF0222200275");
			String message = MCADServerException.getErrorMessage(key, th);
			errCode = MCADServerException.getErrorCode("IEF0222200275", th);			
			logger.log("[IEFCommentsActionManager.handleIEFCommentGetCommand]CRITICAL ERROR: Failed while executing the command. Error :" +  message, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(th);
			responseObj = handleAbortCommand(hashParam, objParam, data, message, errCode);
		    
		}
		return responseObj;   	
	} // End of the operation handleIEFCommentGetCommand
	
	
	/**
     *Method to delete comment thread for respectiver user msg.
     *this method used to handle operation for the command Comment Delete.
     * @param hashParam : Hashtable 
     * @param objParam :  Object. 
     * @param data : MCADIntegrationSessionData ref.
     * @return IEFServerResponse Object
     */ 
	public IEFServerResponse handleIEFCommentDeleteCommand(Hashtable hashParam, Object objParam, MCADIntegrationSessionData data) 
	{
		IEFCommentActionsHandler deleteCommentActionsHandler = null;
		IEFServerResponse responseObj = null;   
		String integrationName = null;
		Context context = null;
		String errCode = null;
		MCADServerLogger logger = data.getLogger();
		logger.logDebug("[IEFCommentsActionManager.handleIEFCommentDeleteCommand] Request received for deleting comment.....");
		try {
			context = data.getContext();
	    	integrationName  = getServletParameter(hashParam, "IntegrationName");
	    	
	    	MCADMxUtil mxUtil = new MCADMxUtil(context, data.getResourceBundle(), data.getGlobalCache());
	  		// The delete runs inside its own transaction. The response is built before the commit,
	  		// so a commit failure replaces it with the abort response.
	  		mxUtil.startTransaction(context);
	        
	    	deleteCommentActionsHandler = new IEFCommentActionsHandler(context, data, integrationName);
	    	IEFXmlNode deleteCommentList =  deleteCommentActionsHandler.deleteComments(context, (IEFXmlNode)objParam);    		
	    	responseObj = getResponseObject(deleteCommentList, "StateSuccessful");
	    	
	    	mxUtil.commitTransaction(context);
	    	logger.logDebug("[IEFCommentsActionManager.handleIEFCommentDeleteCommand] Request for deleting comment executed sucessfully.....");
		} catch (Throwable th) {
			// The error message takes the action name as parameter, so a Hashtable is used
			String exceptionKey=data.getStringResource("mcadIntegration.Server.action.CommentDelete");
			Hashtable parmTable=new Hashtable(1);
			parmTable.put("ACTION",exceptionKey);
			String key=data.getStringResource("mcadIntegration.Server.Message.IEF0222200275",parmTable);
			String message=MCADServerException.getErrorMessage(key,th);
			errCode = MCADServerException.getErrorCode("IEF0222200275", th);
			logger.log("[IEFCommentsActionManager.handleIEFCommentDeleteCommand]CRITICAL ERROR: Failed while executing the command. Error :" +  message, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(th);
			responseObj = handleAbortCommand(hashParam, objParam, data, message, errCode);
		}
		return responseObj;
	} // End of the operation handleIEFCommentDeleteCommand

 }
