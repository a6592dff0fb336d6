/*
 * Warns a user, by a stored notification record and by mail, when the number of distinct active
 * collaborators on the workspaces they own nears a limit set on their person. execute reads the
 * current user, counts collaborators with a read-only query over the workspaces they own, reads
 * the limit from a person admin property and computes an integer percentage. When the threshold is
 * reached, it builds an XML notification, stores it as a record object linked to the person, then
 * mails a resource-bundle message with the figures. The other handler overrides return null, so
 * all the work happens in execute.
 */
package com.calnera.MCADIntegration.notification;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

/**
 * The default implementation of IEFNotificationWorkSpaceCollboratorWarningEventHdlr
 */
public class IEFNotificationWorkSpaceCollboratorWarningEventHdlr extends IEFNotificationEventHdlr {

    /**
     * Name of the admin property on the user's person whose value, parsed as an int in execute, is
     * the collaborator limit.
     */
    public static final String IEF_MAX_COLLABORATORS_PERSON_PROP = "IEFMaxCollaborators";
    
    /**
     * Resource-bundle key of the mail body template, whose USER, PERCENT_USAGE, CURRENT_USAGE and
     * MAX_LIMIT placeholders are filled in sendMail; the next key gives the subject.
     */
    private final String collaboratorWarningMessage = "mcadIntegration.Server.notification.CollaboratorWarningMailContent";
    private final String collaboratorWarningSubject = "mcadIntegration.Server.notification.CollaboratorWarningMailSubject" ;
    /**
     * constructor for IEFNotificationWorkSpaceCollboratorWarningEventHdlr
     * @param context the eMatrix <code>Context</code> object
     * @param eventName as String
     * @throws MCADException if the operation fails
     */

    public IEFNotificationWorkSpaceCollboratorWarningEventHdlr(Context context, String eventName) throws MCADException 
    {
        super(context, eventName);
    }

    /**
     * Returns null because records for this event are created inside execute rather than through
     * this hook.
     */
    @Override
    public Object createNotificationRecords(Context context, 
    										HashMap userMap, 
    										HashMap notifiedObjectsMap, 
    										HashMap userObjRel) throws Exception 
    {
		return null;
    }
    /**
     * This method does the custom processing for the workSpaceCollboratorsWarning events.
     *
     * <b>Allowed Context Types: none</b>
     *
     * @param context the eMatrix <code>Context</code> object
     * @returns null
     * @throws Exception if the operation fails
     */
    @Override
    public Object execute(Context context, List sourceEvents) throws Exception  {
        String userId  = context.getUser();
        // The count is computed before the limit is read, so the query runs even when the property
        // later proves unusable.
        long currentWorkspaceCollaboratorsCount = getWorkspaceWorkspaceCollaboratorsCount(context,userId);
        String maxAllowedCollaborators = mxUtil.getAdminProperty(context,"person",userId,IEF_MAX_COLLABORATORS_PERSON_PROP);
        // Nothing is done when the person property is missing, not a number or 0.
        long maxAllowedCollaborators_in_long;
        try {
            // Integer.parseInt also throws NumberFormatException for a null string, so a null
            // value takes the same early return.
            maxAllowedCollaborators_in_long= Integer.parseInt(maxAllowedCollaborators);
        } catch (NumberFormatException e) {
            return null;
        }
        if(maxAllowedCollaborators_in_long == 0){
            return null;
        }
        // Integer division truncates: 17 collaborators against a limit of 20 gives 85, which does
        // not pass the check below, while 18 of 20 gives 90 and does. The zero check above keeps
        // this from dividing by zero.
        long currentPercentage  = currentWorkspaceCollaboratorsCount*100/maxAllowedCollaborators_in_long;
        String accountId  = getAccountId(context,userId);
        // above 85% usage or at the limit: record a warning for the user and mail it
        if(currentPercentage > 85 || (currentWorkspaceCollaboratorsCount >= maxAllowedCollaborators_in_long )){
           // The record must exist before the connect step, since its returned id is what gets
           // linked to the user's person object.
           String notificationObjectId = createRecordObject(context,CreateCollaboratorWarningMessage(accountId,maxAllowedCollaborators_in_long,currentWorkspaceCollaboratorsCount),new HashSet()); 
           connectToPersonObject(context,notificationObjectId,userId,iefNotificationWorkspaceCollaboratorWarningRel);
            // The limit is passed as the original property text, while the percentage and count
            // are formatted from the computed longs.
            sendMail(context,userId,Long.toString(currentPercentage),Long.toString(currentWorkspaceCollaboratorsCount) ,maxAllowedCollaborators);
        }
        return null;
    }
    
    protected void sendMail(Context context, String userId,String currentPercentage,String currentCollaboratorCount, String maxCollaboratorCount){
        Hashtable params = new Hashtable();
        params.put("USER",userId);
        params.put("PERCENT_USAGE",currentPercentage);
        params.put("CURRENT_USAGE",currentCollaboratorCount);
        params.put("MAX_LIMIT",maxCollaboratorCount);
        // Placeholders in the body template are replaced from params; the subject is read without
        // substitution.
        String mailContent  =serverResourecBundle.getStringWithHtmlSpaces(collaboratorWarningMessage,params);
        String mailSubject  =serverResourecBundle.getString(collaboratorWarningSubject);
        ArrayList toList = new ArrayList();
        toList.add(userId);
        // A mail failure is only logged, so the record and connection already made in execute
        // remain.
        try {
            IEFNotificationMailUtil.sendMail(context, mailSubject, mailContent.toString(), toList, null, null);
        } catch (Exception e) {
        	 System.out.println("IEFNotificationCommentEventHdlr.getEmailContent() Email send failed for user " + userId+" EventName FileCommented");
        	 System.out.println("IEFNotificationCommentEventHdlr.getEmailContent()"+e.getMessage());
        }
    }
    
    /**
     * Builds a PDS_Notification element typed AccountWarning_NumberOfCollaborators and stamped
     * with the inherited timeStamp; the WorkspaceLimit and WorkspacesUsed element names from
     * IEFNotificationHistoryUtil are reused to carry the collaborator limit and count.
     */
    private String CreateCollaboratorWarningMessage(String accountId,long maxAllowedCollaboratorCount, long currentCollaboratorCount) {
        Hashtable attr     = null;
        IEFXmlNodeImpl node     = null;
        IEFXmlNodeImpl subNode  = null;
        IEFXmlNodeImpl sNode     = null;
        
        // node type 1: element node
        node = new IEFXmlNodeImpl(1);
        node.setName(IEFNotificationHistoryUtil.ROOTNODE);
        attr = new Hashtable();
        attr.put(IEFNotificationHistoryUtil.TYPE, "AccountWarning_NumberOfCollaborators");
        attr.put(IEFNotificationHistoryUtil.TIMESTAMP, timeStamp);
        node.setAttributes(attr);
        
        // The AccountId child is added with no content.
        subNode = new IEFXmlNodeImpl(1);
        subNode.setName(IEFNotificationHistoryUtil.ACCOUNT_ID);
        node.addNode(subNode);
        
        String maxWorkspaceCountString = Long.toString(maxAllowedCollaboratorCount);
        String noOfWorkspaceUsedString = Long.toString(currentCollaboratorCount);
        
        
        sNode = new IEFXmlNodeImpl(1);
        sNode.setName(IEFNotificationHistoryUtil.ACCOUNT_WORKSPACELIMIT);
        sNode.setContent(maxWorkspaceCountString);
        node.addNode(sNode);

        sNode = new IEFXmlNodeImpl(1);
        sNode.setName(IEFNotificationHistoryUtil.ACCOUNT_WORKSPACESUSED);
        sNode.setContent(noOfWorkspaceUsedString);
        node.addNode(sNode);
        
        return node.getXmlString();
        
    }

   /**
     * @param context the eMatrix <code>Context</code> object
     * @param events List
     * @return null
     */
    @Override
    public HashMap getNotificationDetails(Context context, List events)
    {
		// No details are prepared here because execute records and mails everything itself.
		return null;
    	
    }

	/**
	 * This method defines the object selectables 
	 * to be used in IEFNotificationWorkspaceCollboratorWarningEventHdlr  
	 *
	 * <b>Allowed, Context Types: None</b>
	 *
	 * @return null
	 */
	@Override
	public StringList getSelectsList(){
		return null;
	}

	/**
	 * Counts distinct active members across all workspaces owned by userId inside a read-only
	 * transaction. Within each workspace the i-th member id is paired with the i-th state, so the
	 * code relies on the two select lists being aligned by position and of equal length.
	 */
	private long getWorkspaceWorkspaceCollaboratorsCount(Context context, String userId) throws Exception {
		long countToReturn = 0;
    	HashSet activeCollaboratorsSet = new HashSet();
		try{
	    	   mxUtil.startReadOnlyTransaction(context);
	    	   Query query = new Query();
	    	   query.setBusinessObjectType(DomainConstants.TYPE_WORKSPACE);
	    	   query.setOwnerPattern(userId);
	    	   StringList selects = new StringList();
	    	   selects.add("id");
	           QueryIterator queryItr = null;
	           StringList connectedMembersIdSelectElementList = null;
               StringList connectedMemberStatusSelectElementList= null;
               // Both selectables walk from the workspace through ProjectMembers to its member
               // node, then back along ProjectMembership to the member object, yielding
               // per-workspace lists of member ids and their current states.
               String membersSelectable ="from["+DomainObject.RELATIONSHIP_PROJECT_MEMBERS+"].to.";
               String connectedMembersIdSelectable = membersSelectable +"to["+DomainObject.RELATIONSHIP_PROJECT_MEMBERSHIP+"].from.id";
               String connectedMembersStatusSelectable = membersSelectable +"to["+DomainObject.RELATIONSHIP_PROJECT_MEMBERSHIP+"].from.current";
	           selects.add(connectedMembersIdSelectable);
	           selects.add(connectedMembersStatusSelectable);

	          queryItr= query.getIterator(context, selects, (short)10);
	          try{
	             while(queryItr.hasNext()){
	                BusinessObjectWithSelect busObjWithSelect = (BusinessObjectWithSelect)queryItr.next();
	                connectedMembersIdSelectElementList = (StringList)busObjWithSelect.getSelectDataList(connectedMembersIdSelectable);
	                connectedMemberStatusSelectElementList = (StringList)busObjWithSelect.getSelectDataList(connectedMembersStatusSelectable);
	                // A workspace with no members gives a null or empty id list and is skipped.
	                if(connectedMembersIdSelectElementList != null && !connectedMembersIdSelectElementList.isEmpty()){
	                    for(int i=0;i<connectedMembersIdSelectElementList.size();i++){
	                	String status = (String) connectedMemberStatusSelectElementList.elementAt(i);
	                	String memberId = (String) connectedMembersIdSelectElementList.elementAt(i);
	                	if(status.equals("Active")){
	                	// The HashSet removes duplicates, so a person active on three workspaces
	                	// adds only one to the count.
	                	activeCollaboratorsSet.add(memberId);
	                	}
	                   }
	                }
	              }
	            }finally{
	                if(queryItr != null){
	                   queryItr.close();
	                }
	            }
	            // Remove one from the count of active members
	           countToReturn = activeCollaboratorsSet.size() - 1;
	           mxUtil.commitReadOnlyTransaction(context);
    	}catch(Exception exception){
    		throw exception;
    	}
    	return countToReturn;
	}

}
