/*
 * Turns a transaction history into notifications: sendNotifications asks the history utility for a
 * map from event name to event data, picks a handler for each name and runs it. All handlers
 * created by one controller share a single timestamp, made on first use and reused afterwards. A
 * separate entry point runs the disk-space warning handler directly with a disk usage figure.
 */
package com.calnera.MCADIntegration.notification;

import com.calnera.MCADIntegration.utils.MCADException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import matrix.db.Context;

public class IEFNotificationController
{
	/**
	 * Created once in the constructor and used by every sendNotifications call.
	 */
	private IEFNotificationHistoryUtil notificationHistoryUtil	=	null;
	
	private String						timeStamp						=	null;

	public IEFNotificationController(Context context) throws Exception
	{
		notificationHistoryUtil	=	new IEFNotificationHistoryUtil(context);
	}
	
	public int sendNotifications(Context context, HashMap hmReturnData)throws Exception{

		Map	historyEventHashMap	=	notificationHistoryUtil.processTransactionHistory(context, hmReturnData);
		IEFNotificationEventHdlr eventHdlr	=	null;
		
		// A null or empty history map sends nothing, and the method still returns 0.
		if(historyEventHashMap!=null && historyEventHashMap.size()>0){

		for (Iterator 	itr	= historyEventHashMap.keySet().iterator(); itr.hasNext();) {
			String	key = (String)itr.next();
			ArrayList alEventInfo	= (ArrayList)historyEventHashMap.get(key);
			// Failures are caught for each event separately, so one failing handler does not stop
			// the remaining events.
			try{
				eventHdlr = getEventHdlr(context, key,getTimeStamp());
				if (eventHdlr != null){
						eventHdlr.execute(context,alEventInfo);
 					}
				
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Matches names exactly and case-sensitively. "lock" and "unlock" share one handler, and the
	 * two workspace file events share one class told apart by its type string. Any other name
	 * returns null, which the caller skips.
	 */
	private IEFNotificationEventHdlr getEventHdlr(Context context,String eventName,String timeStamp)throws MCADException{
		
		IEFNotificationEventHdlr eventHdlr	=	null;
		
		if ("checkin".equals(eventName)){
			eventHdlr	=	new IEFNotificationFilesUploadedEventHdlr(context,timeStamp);
		}
		else if("lock".equals(eventName) || "unlock".equals(eventName)){
			eventHdlr	=	new IEFNotificationFilesLockedUnlockedEventHdlr(context,timeStamp);
		}
		else if ("workspacefilesadded".equals(eventName)){
			eventHdlr	=	new IEFNotificationWorkspaceFilesAddedRemovedEventHdlr(context,timeStamp,"Workspace_FilesAdded");
		}
		else if ("workspacefilesremoved".equals(eventName)){
			eventHdlr	=	new IEFNotificationWorkspaceFilesAddedRemovedEventHdlr(context,timeStamp,"Workspace_FilesRemoved");
		}
		else if ("comment".equals(eventName)){
            eventHdlr   =   new IEFNotificationCommentEventHdlr(context,timeStamp);
        }		
		else if ("filedelete".equals(eventName)){
            eventHdlr   =   new IEFNotificationDocFileDeletedEventHdlr(context,timeStamp);
        }
		else if ("workspacedelete".equals(eventName)){
            eventHdlr   =   new IEFNotificationWorkSpaceDeletedEventHdlr(context,timeStamp);
        }
		else if ("workspacecollaboratoradded".equals(eventName)){
            eventHdlr   =   new IEFNotificationWorkSpaceCollboratorWarningEventHdlr(context,timeStamp);
        }
		else if ("create".equals(eventName))
                eventHdlr   =   new IEFNotificationWorkSpaceWarningEventHdlr(context,timeStamp);
		
		return eventHdlr;
	}
	
	public String getTimeStamp()
	{
	    // Built once per controller, so every notification sent by this instance carries the same
	    // time even when sending takes a while.
	    if (timeStamp == null)
	    {
		Date currDate = Calendar.getInstance().getTime();
		
		// Formats the time as year/month/day@hours:minutes:seconds:zone, rendered in GMT.
		SimpleDateFormat	sdf	=	new SimpleDateFormat("yyyy/MM/dd@HH:mm:ss:z");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		timeStamp = sdf.format(currDate);
	    }
	    
	    return timeStamp;
	}
	
	/**
	 * this method would be called to send notification for any change in the diskspace for a user.
	 * 
	 */
	public int sendDiskspaceWarningNotifications (Context context, String diskspace)
	{
	    IEFNotificationDiskspaceWarningEventHdlr eventHdlr = null;
	    
	    try
	    {
		// Any error, including a non-numeric diskspace string, is only printed, and the method
		// returns 0 either way.
		eventHdlr = new IEFNotificationDiskspaceWarningEventHdlr(context, getTimeStamp());
		eventHdlr.execute(context, diskspace);
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
	    }
	    
	    return 0;
	}
}
