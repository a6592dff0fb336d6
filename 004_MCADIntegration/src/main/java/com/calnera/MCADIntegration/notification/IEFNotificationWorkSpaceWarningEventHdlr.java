/*
 * Warns workspace owners who reach a set share of their workspace limit, or the limit itself.
 * execute keeps only the given ids that are workspaces and groups them by owner. For each owner it
 * counts all workspaces that owner holds with a query and reads the limit from the
 * IEFMaxWorkspaces property on the owner's person. When the count equals 85 percent of the limit
 * or reaches the limit, it creates a record holding an account-warning XML message, connects the
 * record to the owner and sends an email. Owners whose property is empty are skipped.
 */
package com.calnera.MCADIntegration.notification;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFNotificationWorkSpaceWarningEventHdlr
                extends IEFNotificationEventHdlr
{   
    /**
     * Name of the admin property on the owner's person whose value is that owner's workspace
     * limit, read in execute.
     */
    public static final String IEF_MAX_WORKSPACE_PERSON_PROP = "IEFMaxWorkspaces";
    /**
     * Resource keys for the warning email body and subject that sendMail looks up.
     */
    private final String workspaceWarningMessage = "mcadIntegration.Server.notification.WorkspaceWarningMailContent";
	private final String workspaceWarningSubject = "mcadIntegration.Server.notification.WorkspaceWarningMailSubject";
    public IEFNotificationWorkSpaceWarningEventHdlr(Context ctx , String type)
                    throws MCADException{
        super(ctx, type);
    }

    /* (non-Javadoc)
     * @see com.calnera.MCADIntegration.notification.IEFNotificationEventHdlr#execute(matrix.db.Context, java.util.List)
     */
    public Object execute(Context ctx, List objectList) 
    								throws Exception{
    	System.out.println("WorkspaceCreatedEventHdlr.execute() "+ objectList);
    	// Maps owner name to a list of workspace ids. Only the keys are used below, because the
    	// count covers all workspaces of that owner, not just those in objectList.
    	HashMap hMap = getOwnerNameWorkspaceListMap(ctx, objectList);
    	if (hMap.size() > 0){
    		// The limit is checked for each owner gathered in the map.
    		for (Object ownerKey : hMap.keySet()){
    		String owner = (String) ownerKey;
    		int workspaceCount = getUserWorkspaceCount(ctx, owner);
    		//Get the max workspaceCount
    		String maxWSCount = mxUtil.getAdminProperty(ctx, "person", owner, IEF_MAX_WORKSPACE_PERSON_PROP);
    		// An empty property means no limit is set, so the owner is skipped. A non-numeric
    		// value makes parseInt throw a NumberFormatException out of execute.
    		if (!"".equals(maxWSCount)){
    			int maxWorkspaces = Integer.parseInt(maxWSCount);
    			// 85% of the max workspace count
    			int threshold = 85 * maxWorkspaces / 100;
    			// get the organization to which the owner / Actor is associated
    			String accountId = getAccountId(ctx, owner);
    			
    			// Integer division rounds the threshold down. With a limit of 20, 85 * 20 / 100 =
    			// 17, so a warning is made at exactly 17 workspaces and again at 20 or more, but
    			// not at 18 or 19.
    			if ((workspaceCount == threshold)
    					|| (workspaceCount >= maxWorkspaces)){
    				String xmlMessage = CreateWorkspaceWarningMessage(accountId, maxWorkspaces, workspaceCount);
    				// The record gets an empty attached-id set and is connected to the owner by
    				// name through the workspaces-warning relationship.
    				String objId = createRecordObject(ctx, xmlMessage, new HashSet());
    				connectToPersonObject(ctx, objId, owner, iefNotificationWorkspacesWarningRel);
    				
    				//sending Email
    				sendMail(ctx, owner, "85", Long.toString(workspaceCount),maxWSCount);  
    			}
    		}
    		}
    	}
    	return "success";
    }


	/**
	 * Fills the USER, ACTOR, PERCENT_USAGE, CURRENT_USAGE and MAX_LIMIT placeholders of the
	 * message resource, where ACTOR is the context user. It then mails the result to the single
	 * recipient user, passing null for the last two arguments.
	 */
	protected void sendMail(Context ctx, String user, String percentUsage, String currentUsage, String maxLimit)
	{
		Hashtable values = new Hashtable();
		values.put("USER", user);
		values.put("ACTOR", ctx.getUser());
		values.put("PERCENT_USAGE", percentUsage);
		values.put("CURRENT_USAGE", currentUsage);
		values.put("MAX_LIMIT", maxLimit);
		String msgContent = serverResourecBundle.getStringWithHtmlSpaces(this.workspaceWarningMessage, values);
		String subject = serverResourecBundle.getString(this.workspaceWarningSubject);
		ArrayList toIdList = new ArrayList();
		toIdList.add(user);
		// Any exception from sending is caught and printed, so callers never see a mail failure.
		try{
			IEFNotificationMailUtil.sendMail(ctx, subject, msgContent.toString(), toIdList, null, null);
		}
		catch (Exception e)
		{
			System.out.println("IEFNotificationCommentEventHdlr.getEmailContent()"+
				" Email send failed for user " + user + " EventName FileCommented");
			System.out.println("IEFNotificationCommentEventHdlr.getEmailContent()"+ e.getMessage());
		}
	}
    
    /* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.notification.IEFNotificationEventHdlr#createNotificationRecords(matrix.db.Context, java.util.HashMap, java.util.HashMap, java.util.HashMap)
	 */
    public Object createNotificationRecords(Context ctx, 
											HashMap workspaceVOMap,									    
											HashMap notificationVOMap,
											HashMap userWorkspaceIdMap) 
											throws Exception{
		//NOT USING THIS METHOD
		return null;
	}
    
    /* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.notification.IEFNotificationEventHdlr#getNotificationDetails(matrix.db.Context, java.util.List)
	 */
    public HashMap getNotificationDetails(Context ctx, List objectList){
    	//NOT USING THIS METHOD
    	return null;
    }
    /* (non-Javadoc)
     * @see com.calnera.MCADIntegration.notification.IEFNotificationEventHdlr#getSelectsList()
     */
    public StringList getSelectsList(){
    	//NOT USING THIS METHOD
    	return null;
    }  

    /**
     * Reads id, type and owner for all ids in one call and groups the ids whose type equals
     * TYPE_WORKSPACE by owner. For example, W1 and W2 owned by ownerA plus a non-workspace D1 give
     * {ownerA: [W1, W2]}. On a MatrixException the stack trace is printed and the map gathered so
     * far is returned.
     */
    public HashMap getOwnerNameWorkspaceListMap(Context ctx, List objectList)
            				throws Exception {
    	
        HashMap hmUserWSCollection = new HashMap(objectList.size());
        String[] objectIds = new String[objectList.size()];
        objectList.toArray(objectIds);
        BusinessObjectWithSelect busObj = null;
        BusinessObjectWithSelectList objectWithSelectList = null;
        String sWorkspaceId = ""; 
        String sOwnerName = "";
        String sType = "";
        StringList selectableList = new StringList();
        selectableList.add("id");
        selectableList.add("type");
        selectableList.add("owner");
       
        try {
            objectWithSelectList = BusinessObject.getSelectBusinessObjectData(ctx, objectIds, selectableList);
            StringList workspaceIdList = null;
            for(int i = 0 ; i < objectWithSelectList.size() ; i++){
                busObj = (BusinessObjectWithSelect) objectWithSelectList.elementAt(i);
                sType = busObj.getSelectData("type");
                if (sType.equals(DomainConstants.TYPE_WORKSPACE)){
	                sOwnerName = busObj.getSelectData("owner");
	                sWorkspaceId = busObj.getSelectData("id");
	                workspaceIdList = (StringList)hmUserWSCollection.get(sOwnerName);
	                if (null == workspaceIdList ){
	                	workspaceIdList = new StringList();
	                	workspaceIdList.add(sWorkspaceId);
	                	hmUserWSCollection.put(sOwnerName, workspaceIdList);
	                }
	                else{
	                	workspaceIdList.add(sWorkspaceId);
	                }
                }
            }

        }catch(MatrixException me){
            me.printStackTrace();
        }
        return hmUserWSCollection;
    }
    /*
     * 	 Get the number of workspaces owned by a user
     * @param ctx
     * @param owner
     * @return workspace count
     * @throws Exception
     */
    private int getUserWorkspaceCount(Context ctx, String owner)
    					throws Exception {
    	int count = 0;
    	try{

        	mxUtil.startReadOnlyTransaction(ctx);

        	Query query = new Query(); 
            query.setBusinessObjectType(DomainConstants.TYPE_WORKSPACE);
            query.setOwnerPattern(owner);
            StringList tempList = new StringList();
            tempList.add("id");
            
            
            QueryIterator userWorkspaceIterator = query.getIterator(ctx, tempList, (short)10);
            try{
                while(userWorkspaceIterator.hasNext()){
                	userWorkspaceIterator.next();
                	count++;
                }
            }finally{
                // Closing in finally releases the iterator even when stepping throws; the
                // exception then leaves through the outer catch unchanged.
                userWorkspaceIterator.close();
            }
            mxUtil.commitReadOnlyTransaction(ctx);
    	} catch (Exception e) {
			throw e;
		} 
		return count;	

    }
    /**
     * Builds a PDS_Notification root with Type AccountWarning_NumberOfWorkspaces and the handler's
     * timeStamp, and three direct children, AccountId, WorkspaceLimit and WorkspacesUsed, with the
     * two counts written by Long.toString.
     */
    private String CreateWorkspaceWarningMessage(String accountId, 
    											long maxWorkspaces, 
    											long workspaceCount){

		final int intPriority = 1;
		
		String strMaxWS =	null;
		String strCurrentWS = null;
		
		IEFXmlNodeImpl nodeRoot = new IEFXmlNodeImpl(intPriority);
		nodeRoot.setName("PDS_Notification");
		Hashtable ht = new Hashtable();
		ht.put("Type", "AccountWarning_NumberOfWorkspaces");
		ht.put("Timestamp", timeStamp);
		nodeRoot.setAttributes(ht);
		
	  
		//Account
		IEFXmlNodeImpl nodeAccount = new IEFXmlNodeImpl(intPriority);
		nodeAccount.setName("AccountId");
		nodeAccount.setContent(accountId);
		nodeRoot.addNode(nodeAccount);
		//Number of Workspaces allowed
		strMaxWS = Long.toString(maxWorkspaces);
		strCurrentWS = Long.toString(workspaceCount);
		
		// Max workspaces 
		IEFXmlNodeImpl nodeWorkspacelimit = new IEFXmlNodeImpl(intPriority);
		nodeWorkspacelimit.setName("WorkspaceLimit");
		nodeWorkspacelimit.setContent(strMaxWS);
		nodeRoot.addNode(nodeWorkspacelimit);
		// Number Workspaces used
		IEFXmlNodeImpl nodeWorkspacesused = new IEFXmlNodeImpl(intPriority);
		nodeWorkspacesused.setName("WorkspacesUsed");
		nodeWorkspacesused.setContent(strCurrentWS);
		nodeRoot.addNode(nodeWorkspacesused);

		// String getXMLMessage as out put
		String strXMLMessage = nodeRoot.getXmlString();
		return strXMLMessage;
	}
}
