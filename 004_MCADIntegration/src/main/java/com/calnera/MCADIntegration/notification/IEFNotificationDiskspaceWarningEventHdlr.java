/*
 * Handles the disk-space warning event. It reads the user's limit and current usage from person
 * admin properties, then checks them and a new usage figure against the 85 percent threshold. When
 * a warning is due, it records an XML notification linked to the user and mails them. The four
 * list-based handler methods return null and do nothing; the work is in the overload that takes a
 * String.
 */
package com.calnera.MCADIntegration.notification;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.util.StringList;

public class IEFNotificationDiskspaceWarningEventHdlr	extends	IEFNotificationEventHdlr
{
    /**
     * Names of the person admin properties that hold the limit and the current usage; their values
     * must be integer strings.
     */
    public static final String IEF_MAX_DISKSPACE_PERSON_PROP = "IEFMaxDiskSpace";
    public static final String IEF_CURRENT_DISKUSAGE_PERSON_PROP = "IEFCurrentDiskUsage";
    
    /**
     * Resource keys looked up in the server resource bundle to get the mail body and subject.
     */
    private final String       diskspaceWarningMessage = "mcadIntegration.Server.notification.DiskspaceWarningMailContent";
    private final String       diskspaceWarningSubject = "mcadIntegration.Server.notification.DiskspaceWarningMailSubject";
    
    public IEFNotificationDiskspaceWarningEventHdlr(Context context,String timestamp) throws MCADException	{
	super(context,timestamp);
    }
    
    @Override
    public Object execute(Context context,List list) throws Exception {
	return null;
    }
    
    @Override
    public HashMap getNotificationDetails(Context context,List list) {
	return null;
    }
    
    @Override
    public StringList getSelectsList() {
	return null;
    }
    
    @Override
    public Object createNotificationRecords(Context context,HashMap subSet1,HashMap subSet2,HashMap subSet3) throws Exception {
	return null;
    }
    
    public Object execute(Context context, String diskspace) throws Exception
    {
	System.out.println("IEFNotificationDiskspaceWarningEventHdlr.execute()");
	
	String userId    = context.getUser();
	String maxDiskSpace = mxUtil.getAdminProperty(context, "person", userId, IEF_MAX_DISKSPACE_PERSON_PROP);
	String currentDiskUsage = mxUtil.getAdminProperty(context, "person", userId, IEF_CURRENT_DISKUSAGE_PERSON_PROP);
	
	// Each value is parsed as an int before being widened, so non-numeric text or a number outside
	// int range throws NumberFormatException.
	long maxDiskSpaceInt = (long)Integer.parseInt(maxDiskSpace);
	long currentDiskUsageInt = (long)Integer.parseInt(currentDiskUsage);
	long diskspaceInt = (long)Integer.parseInt(diskspace);
	
	long warningLimitInMB = maxDiskSpaceInt;
	
	// Percentages are truncated integers: usage 850 of a 1000 limit gives 85, and 849 gives 84. A
	// limit of 0 throws ArithmeticException here.
	long percentDiskUsage = (currentDiskUsageInt * 100L)/maxDiskSpaceInt;
	long percentNewUsage = (diskspaceInt * 100L)/maxDiskSpaceInt;
	
	String percentUsage;
	boolean retriggerWarning;
	
	String accountId = getAccountId(context, userId);
	
	// re-trigger warning only when workspace crosses 85% warning level
	retriggerWarning = (currentDiskUsageInt < warningLimitInMB) && (percentNewUsage >= 85 || percentDiskUsage < 85) ? false : true; 
	
	// The warning fires when usage has reached the limit, or when the new usage is below 85
	// percent while current usage is at or above it. With a limit of 1000, current 900 and new 500
	// give 90 and 50, so it fires. Current 900 and new 900 give no warning, and current 1000
	// always fires.
	if (retriggerWarning)
	{
	    String message = CreateDiskspaceWarningMessage(accountId, maxDiskSpaceInt, currentDiskUsageInt);
	    
	    String refObjectId = createRecordObject(context, message, new HashSet());
	    
	    connectToPersonObject(context, refObjectId, userId, iefNotificationDiskUsageWarningRel);
	    
	    // Calc percentage from actual values
	    percentUsage = Long.toString(percentDiskUsage);
	    
	    // Mails the percentage computed from the stored current usage, not from the new diskspace
	    // figure.
	    sendMail(context, userId, percentUsage, currentDiskUsage, maxDiskSpace);
	}
	
	return "success";
    }
    
    /**
     * Passes USER, PERCENT_USAGE, CURRENT_USAGE and MAX_LIMIT with the body resource key and sends
     * the mail to this one user. A send failure is only printed.
     */
    protected void sendMail(Context context, String userId, String percentUsage, String currentDiskUsage, String maxDiskSpace)
    {
	Hashtable table = new Hashtable();
	
	table.put("USER", userId);
	table.put("PERCENT_USAGE", percentUsage);
	table.put("CURRENT_USAGE", currentDiskUsage);
	table.put("MAX_LIMIT", maxDiskSpace);
	
	String sBodyContent = serverResourecBundle.getStringWithHtmlSpaces(diskspaceWarningMessage, table);
	String subject = serverResourecBundle.getString(diskspaceWarningSubject);
	
	ArrayList touserList = new ArrayList();
	
	touserList.add(userId);
	
	try {
	    IEFNotificationMailUtil.sendMail(context,subject,sBodyContent.toString(),touserList,null, null);
	} catch (Exception e) {
		System.out.println("IEFNotificationCommentEventHdlr.getEmailContent() " +
				"Email send failed for user " + userId + " EventName FileCommented");
		System.out.println("IEFNotificationCommentEventHdlr.getEmailContent()" + e.getMessage());
	}
    }
    
    /**
     * Builds a PDS_Notification element of type AccountWarning_DiskSpace with the inherited
     * timestamp. It holds an AccountId element, then WorkspaceLimit and WorkspacesUsed elements
     * that carry the two numbers as decimal text.
     */
    private String CreateDiskspaceWarningMessage(String accountId, long maxDiskSpace, long currentDiskUsage)
    {
	IEFXmlNodeImpl	pdsNotification 	=	null;
	IEFXmlNodeImpl	accountNode 		=	null;
	
	pdsNotification = new IEFXmlNodeImpl(1);
	pdsNotification.setName("PDS_Notification");
	
	Hashtable pdsNotificationAttribs = new Hashtable();
	pdsNotificationAttribs.put("Type", "AccountWarning_DiskSpace");
	pdsNotificationAttribs.put("Timestamp", timeStamp);
	pdsNotification.setAttributes(pdsNotificationAttribs);
	
	//Account Node
	accountNode = new IEFXmlNodeImpl(1);
	accountNode.setName("AccountId");
	pdsNotification.addNode(accountNode);
	
	String maxDiskSpaceStr = "" + maxDiskSpace;
	String currentDiskUsageStr = "" + currentDiskUsage;
	
	String maxDiskSpaceName = "WorkspaceLimit";
	String usedDiskSpaceName = "WorkspacesUsed";
	
	//Workspace Limit Node
	IEFXmlNodeImpl workspaceNode = new IEFXmlNodeImpl(1);
	workspaceNode.setName(maxDiskSpaceName);
	workspaceNode.setContent(maxDiskSpaceStr);
	pdsNotification.addNode(workspaceNode);
	
	// Workspaces Used Node
	IEFXmlNodeImpl workspacesUsedNode = new IEFXmlNodeImpl(1);
	workspacesUsedNode.setName(usedDiskSpaceName);
	workspacesUsedNode.setContent(currentDiskUsageStr);
	pdsNotification.addNode(workspacesUsedNode);
	
	return pdsNotification.getXmlString();
    }
}
