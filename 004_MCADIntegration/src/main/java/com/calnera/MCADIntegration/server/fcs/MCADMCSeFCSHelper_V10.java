/*
 * Requests FCS file transfer tickets for the session user: checkout tickets for one object's files
 * or for a batch of objects, a checkin ticket sized by file count, and the sizes of files that
 * need synchronization. Each ticket method turns its input into BusinessObjectProxy entries and
 * calls Checkout.doIt or PreCheckin.doIt with the eFCS/MCS path. It returns a Vector holding the
 * ticket export string and then the action URL. The preview variants pop the session context
 * before the request and push it back in a finally block.
 */
package com.calnera.MCADIntegration.server.fcs;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFUserAccountsHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.fcs.mcs.Checkout;
import com.calnera.fcs.mcs.CheckoutOptions;
import com.calnera.fcs.mcs.PreCheckin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;

public class MCADMCSeFCSHelper_V10 implements MCADMCSeFCSHelper {
	
	/**
	 * Supplies the context for each call, the logger and the localized messages, and at
	 * construction the FCS path and the debug flag.
	 */
	private MCADIntegrationSessionData _integSessionData = null;
	private MCADServerLogger _logger = null;
	/**
	 * eFCS/MCS path read once in the constructor and used by every Checkout call; the checkin
	 * method reads the session value afresh instead.
	 */
	private String _sMCS_EFCS_URL=null;
	/**
	 * When set, ticket strings are written to the log; action URLs in the consolidated methods are
	 * logged at debug level regardless.
	 */
	private boolean isDebugOn = false;
	
	public MCADMCSeFCSHelper_V10(MCADIntegrationSessionData integSessionData) {
		
		_integSessionData = integSessionData;
		_logger = _integSessionData.getLogger();
		isDebugOn = integSessionData.getLocalConfigObject()
				.isTurnDebugOn();
		_sMCS_EFCS_URL=_integSessionData
		.geteFCSMCSPath();
		
	}

	/**
	 * Trims object id, format and file name before building the proxy, so values with surrounding
	 * spaces from split lists are passed cleanly; a null argument fails on trim.
	 */
	private BusinessObjectProxy getBusinessObjectProxy(String objectID, String format, String fileName, boolean append, boolean lock) throws MatrixException{

		BusinessObjectProxy proxy = new BusinessObjectProxy(objectID.trim(), format.trim(), fileName.trim(), append, lock);		
		return proxy;
	}	
	
	/**
	 * Requests one ticket per file in the "|"-separated fileList and joins the results, so
	 * "a.prt|b.prt" gives "T1|T2" and "U1|U2" from two Checkout.doIt calls.
	 */
	public Vector getCheckoutTicket(String boid, String format,
			String fileList, boolean append, boolean lock)
			throws MCADException {
		
		Vector v = null;
		
		_logger.log("MCADMCSeFCSHelper_V10.getCheckoutTicket:Input values for checkout ticket: boid:"+boid+" format:"+format+" fileList:"+fileList+" appendFlag:"+append+" lockFlag:"+lock, MCADLogger.DEBUG);
		
		try {
			Context context = _integSessionData.getContext();
			
			if(context == null){
				MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.UnableToGetUserInfo"), null);
			}
			StringBuffer ticketStr = new StringBuffer("");
			StringBuffer actionURL = new StringBuffer("");
			String delimiter = "|";
			
			// StringTokenizer skips empty tokens, so "a||b" yields two files, and a list with no
			// names makes no request and returns null.
			StringTokenizer st = new StringTokenizer(fileList, delimiter);
			while (st.hasMoreTokens()) {

				String fileName = st.nextToken().trim();

				BusinessObjectProxy bop = getBusinessObjectProxy(boid, format, fileName, append, lock);
				ArrayList list = new ArrayList();
				list.add(bop);
				
				TicketWrapper ticketWrap = Checkout.doIt(context, _sMCS_EFCS_URL, list);
				String tktStr = ticketWrap.getExportString();
				String actnURL = ticketWrap.getActionURL();
				ticketStr.append(tktStr);
				ticketStr.append(delimiter);
				actionURL.append(actnURL);
				actionURL.append(delimiter);
			}
			
			int lastpos = ticketStr.length();
			int lastposURL = actionURL.length();
			
			// After the loop both buffers end with a delimiter; the check is false only when no
			// file was processed, which leaves v null.
			if(lastpos > 0 && lastposURL > 0){
				// Removes the trailing "|" left by the last append in each buffer.
				ticketStr.delete(lastpos-1,lastpos);
				actionURL.delete(lastposURL-1, lastposURL);
				
				if(isDebugOn) {
					_logger.log("MCADMCSeFCSHelper_V10.getCheckoutTicket:ticketStr:"+ticketStr, MCADLogger.DEBUG);
					_logger.log("MCADMCSeFCSHelper_V10.getCheckoutTicket:actionURL:"+actionURL, MCADLogger.DEBUG);
				}
				
				v = new Vector(4);
				v.addElement(ticketStr.toString());
				v.addElement(actionURL.toString());
			}
		} catch(Exception ex) {
			
			// Every exception, including one raised for a missing context, has its stack trace
			// printed and is passed to createException with its message and itself as the cause.
			String strExc = ex.getMessage();
			ex.printStackTrace();
			MCADServerException.createException(strExc,ex);
		}
		return v;
	}

	
	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.server.fcs.MCADMCSeFCSHelper#getConsolidatedCheckinTicket(java.util.Hashtable, java.lang.String)
	 * 
	 * Returns the ticket and the action URL
	 */
	
	public Vector getConsolidatedCheckinTicket(Hashtable fileDetails, String locationName)
			throws MCADException {
		// Returns a single ticket for all files; only the number of entries in fileDetails reaches
		// PreCheckin, not the entries themselves.
		Vector v = null;
		
		try {
			Context ctx = _integSessionData.getContext();
			
			if(ctx == null){
				MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.UnableToGetUserInfo"), null);
			}

			// check the user's disk space quota before checkin
			validateUserDiskspaceUsage(ctx);
	        // The disk space quota is checked first; its MCADException is not a MatrixException,
	        // so the handler below does not map it.
	        TicketWrapper ticketWrap = PreCheckin.doIt(ctx,
	        		locationName, _integSessionData.geteFCSMCSPath(), fileDetails.size());
	        String ticket = ticketWrap.getExportString();
	        
	        if(isDebugOn )
	        	_logger.log("[MCADMCSeFCSHelper_V10.getConsolidatedCheckinTicket] TicketStr :"+ ticket , MCADLogger.DEBUG);
	    	
	        String actionURL = ticketWrap.getActionURL();
	        _logger.log("[MCADMCSeFCSHelper_V10.getConsolidatedCheckinTicket] ActionURL:" + actionURL, MCADLogger.DEBUG);
	
			v = new Vector(2);
			v.addElement(ticket);
			v.addElement(actionURL);
		} catch (MatrixException me) {
			// Only a MatrixException from the ticket request is mapped to IEF0032300005, with the
			// location name filled into the message.
			Hashtable settings = new Hashtable();
			settings.put("LOCATIONNAME", locationName);
			MCADServerException.createManagedException("IEF0032300005", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032300005",settings), me);
		}
		
		return v;		
	}

	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.server.fcs.MCADMCSeFCSHelper#getConsolidatedCheckoutTicket(java.util.LinkedHashMap, boolean, boolean)
	 */
	public Vector getConsolidatedCheckoutTicket(LinkedHashMap bopMap,
			boolean append, boolean lock) throws MCADException {
		
		Vector v = null;
		
		try {
			
			// Records are grouped by object id in a LinkedHashMap, so each object's proxies become
			// contiguous while objects keep first-seen order: records (A,f1),(B,f2),(A,f3) give
			// A/f1, A/f3, B/f2.
			ArrayList resultList = new ArrayList();
			LinkedHashMap tempMap = new LinkedHashMap();
			
			Set keys = bopMap.keySet();
			
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String record = (String) it.next();
				// Each value is a Vector of object id, format and file name at indexes 0 to 2; the
				// record key itself is used only for iteration.
				Vector inputParams = (Vector)bopMap.get(record);
				
				String objectID = (String)inputParams.elementAt(0);
				String format = (String)inputParams.elementAt(1);
				String fileName = (String)inputParams.elementAt(2);
				
				ArrayList bopList = null;
				
				if(tempMap.containsKey(objectID)){
					bopList = (ArrayList)tempMap.get(objectID);
				} else {
					bopList = new ArrayList();
				}
				
				bopList.add(getBusinessObjectProxy(objectID, format, fileName, append, lock));
				// Putting the list back is needed for a new object id and only rewrites the same
				// list for an existing one.
				tempMap.put(objectID, bopList);
			}
		
			keys = tempMap.keySet();
			Iterator it = keys.iterator(); 
			while (it != null && it.hasNext()) {
				String boid = (String) it.next();
				ArrayList bopList = (ArrayList)tempMap.get(boid);
					
				for (int i = 0; i < bopList.size(); i++) {
					BusinessObjectProxy bop = (BusinessObjectProxy) bopList.get(i);
					resultList.add(bop);
				}						
			}	
			
			Context sessionContext = _integSessionData.getContext();
			// A separate frame context, named with the current time in milliseconds, carries the
			// ticket request instead of the session context itself.
			Context mcsContext = sessionContext.getFrameContext("parallelticket"+System.currentTimeMillis());
			
			if(sessionContext == null || mcsContext == null){
				MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.UnableToGetUserInfo"), null);
			}
			
			// All proxies go into one Checkout.doIt call, so the whole batch yields a single
			// ticket and action URL.
			TicketWrapper ticketWrap = Checkout.doIt(mcsContext, _sMCS_EFCS_URL, resultList);
			String ticket = ticketWrap.getExportString();
	        
			if(isDebugOn ) {
	        	_logger.log("[MCADMCSeFCSHelper_V10.getConsolidatedCheckoutTicket] TicketStr :"+ ticket , MCADLogger.DEBUG);
			}
	    	
	        String actionURL = ticketWrap.getActionURL();
	        _logger.log("[MCADMCSeFCSHelper_V10.getConsolidatedCheckoutTicket] ActionURL:" + actionURL, MCADLogger.DEBUG);
	
			// Capacity 3, but only the ticket and the action URL are added.
			v = new Vector(3);
			v.addElement(ticket);
			v.addElement(actionURL);			
			
		} catch (MatrixException me) {
			// A MatrixException from proxy creation or checkout is mapped to IEF0042300014; other
			// exception types are not caught here.
			MCADServerException.createManagedException("IEF0042300014", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042300014"), me);
		}
		
		return v;
		
	}
	
	/**
	 * Delegates the quota check to IEFUserAccountsHelper, which receives the same context in its
	 * constructor and in the call.
	 */
	private void validateUserDiskspaceUsage(Context ctx) throws MCADException{
 		
		IEFUserAccountsHelper accountHelper = new IEFUserAccountsHelper(ctx, _integSessionData);
		accountHelper.validateUserDiskspaceUsage(ctx);
		
	}
	
	/**
	 * Builds proxies for every file of every object in fileDetails and asks Checkout only for sync
	 * information; the result maps each object id that needs sync to a Hashtable with its
	 * "filesize", and is empty when no sync is needed.
	 */
	public Hashtable getFileSynchronizationDetails(Context ctx, Hashtable fileDetails) throws MatrixException 
	{
		Hashtable fileSyncDetails = new Hashtable();

		ArrayList bopList = new ArrayList();

		BusinessObjectProxy bop = null;

		for (Enumeration e = fileDetails.keys(); e.hasMoreElements();) {
			String boid = (String) e.nextElement();

			// Each entry holds "format" and a "|"-separated "fileName"; here only file names are
			// trimmed, while object id and format are used as given.
			Hashtable inputParams = (Hashtable) fileDetails.get(boid);

			String format = (String) inputParams.get("format");

			String fileNames = (String) inputParams.get("fileName");
			
			// A null or blank file name list contributes no proxy for that object.
			if (fileNames != null && !(fileNames.trim().equals(""))) {
				StringTokenizer st = new StringTokenizer(fileNames,"|");
				while (st.hasMoreTokens()) {
					String fileName = (String) st.nextToken()
													.trim();
					// Proxies are built with append set to true and lock set to false.
					bop = new BusinessObjectProxy(boid, format, fileName, true, false);
					bopList.add(bop);
				}
			}

		} // for
		
		CheckoutOptions coptions = new CheckoutOptions(_sMCS_EFCS_URL);
		coptions.list=bopList;
		// returnSyncInfo makes the returned ticket report the proxies that need synchronization,
		// read below through isSyncNeeded and getBopsToSync.
		coptions.returnSyncInfo = true;
		
		TicketWrapper ticket = null;
		
		try {
			ticket = Checkout.doIt(ctx, coptions);
		}
		catch( MatrixException ce )
		{
			throw ce;
		}

		if( ticket.isSyncNeeded() )
		{
			ArrayList syncBops = (ArrayList) ticket.getBopsToSync();
			for(Iterator i = syncBops.iterator();i.hasNext();)
			{
				Hashtable bopDetails = new Hashtable();
				BusinessObjectProxy bcp = ((BusinessObjectProxy)i.next());
				
				// The size is stored as a decimal string, so 2048 bytes becomes "2048".
				bopDetails.put( "filesize",Long.toString(bcp.getFileSize()) );
				// The map is keyed by object id, so when several files of one object need sync,
				// the last one's size replaces the earlier ones.
				fileSyncDetails.put( bcp.getOID(), bopDetails);
				
			}
			
		}
		return fileSyncDetails;
	}
	/**
	 * Same grouping and single-ticket request as the three-argument version, plus preview context
	 * handling and a needSync flag passed to Checkout.doIt.
	 */
	public Vector getConsolidatedCheckoutTicket(LinkedHashMap bopMap,
			boolean append, boolean lock, boolean isPreviewCheckout,boolean needSync) throws MCADException {
		Vector v = null;
		
		try {
			
			ArrayList resultList = new ArrayList();
			LinkedHashMap tempMap = new LinkedHashMap();
			
			Set keys = bopMap.keySet();
			
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String record = (String) it.next();
				Vector inputParams = (Vector)bopMap.get(record);
				
				String objectID = (String)inputParams.elementAt(0);
				String format = (String)inputParams.elementAt(1);
				String fileName = (String)inputParams.elementAt(2);
				
				ArrayList bopList = null;
				
				if(tempMap.containsKey(objectID)){
					bopList = (ArrayList)tempMap.get(objectID);
				} else {
					bopList = new ArrayList();
				}
				
				bopList.add(getBusinessObjectProxy(objectID, format, fileName, append, lock));
				tempMap.put(objectID, bopList);
			}
		
			keys = tempMap.keySet();
			Iterator it = keys.iterator(); 
			while (it != null && it.hasNext()) {
				String boid = (String) it.next();
				ArrayList bopList = (ArrayList)tempMap.get(boid);
					
				for (int i = 0; i < bopList.size(); i++) {
					BusinessObjectProxy bop = (BusinessObjectProxy) bopList.get(i);
					resultList.add(bop);
				}						
			}	
						
			Context sessionContext = _integSessionData.getContext();
			
			/*
			 * For a preview checkout the ticket is requested with the popped
			 * context; the context is pushed back once the ticket is created.
			 */

			if(isPreviewCheckout) {
				// The context user and the login user are logged before the pop, and the context
				// user again after, to record which user requests the ticket.
				_logger
				.log(
						"[MCADMCSeFCSHelper_V10.getConsolidatedCheckoutTicket] context user for preview chekout:"+sessionContext.getUser(),
						MCADLogger.DEBUG);
				_logger
				.log(
						"[MCADMCSeFCSHelper_V10.getConsolidatedCheckoutTicket] loginuser for comparison :"+_integSessionData.getLoginUser(),
						MCADLogger.DEBUG);
				ContextUtil.popContext(sessionContext);
				_logger
				.log(
						"[MCADMCSeFCSHelper_V10.getConsolidatedCheckoutTicket] After This command -- context user for preview chekout:"+sessionContext.getUser(),
						MCADLogger.DEBUG);
			}
			TicketWrapper ticketWrap = null;
			try {
				// The frame context is taken from sessionContext after the pop, so in a preview it
				// is derived from the popped context.
				Context mcsContext = sessionContext.getFrameContext("parallelticket"+System.currentTimeMillis());
				
				if(mcsContext == null){
					MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.UnableToGetUserInfo"), null);
				}
				
				// needSync and a null argument are passed in addition to the path and proxy list
				// used by the other checkout calls.
				ticketWrap = Checkout.doIt(mcsContext, needSync, null, _sMCS_EFCS_URL, resultList);
			} finally {
				if(isPreviewCheckout) {
					// This push also runs if Checkout.doIt throws, so the session context is
					// not left popped.
					ContextUtil.pushContext(sessionContext);
				}
			}
			String ticket = ticketWrap.getExportString();
	        
			if(isDebugOn ) {
	        	_logger.log("[MCADMCSeFCSHelper_V10.getConsolidatedCheckoutTicket] TicketStr :"+ ticket , MCADLogger.DEBUG);
			}
	    	
	        String actionURL = ticketWrap.getActionURL();
	        _logger.log("[MCADMCSeFCSHelper_V10.getConsolidatedCheckoutTicket] ActionURL:" + actionURL, MCADLogger.DEBUG);
	
			v = new Vector(3);
			v.addElement(ticket);
			v.addElement(actionURL);			
			
		} catch (MatrixException me) {
			MCADServerException.createManagedException("IEF0042300014", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042300014"), me);
		}
		
		return v;		
	}
	
	/**
	 * Preview variant without needSync; it is not declared in MCADMCSeFCSHelper, so callers reach
	 * it only through this class type.
	 */
	public Vector getConsolidatedCheckoutTicket(LinkedHashMap bopMap,
			boolean append, boolean lock, boolean isPreviewCheckout)
			throws MCADException {
		
		Vector v = null;
		
		try {
			
			ArrayList resultList = new ArrayList();
			LinkedHashMap tempMap = new LinkedHashMap();
			
			Set keys = bopMap.keySet();
			
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String record = (String) it.next();
				Vector inputParams = (Vector)bopMap.get(record);
				
				String objectID = (String)inputParams.elementAt(0);
				String format = (String)inputParams.elementAt(1);
				String fileName = (String)inputParams.elementAt(2);
				
				ArrayList bopList = null;
				
				if(tempMap.containsKey(objectID)){
					bopList = (ArrayList)tempMap.get(objectID);
				} else {
					bopList = new ArrayList();
				}
				
				bopList.add(getBusinessObjectProxy(objectID, format, fileName, append, lock));
				tempMap.put(objectID, bopList);
			}
		
			keys = tempMap.keySet();
			Iterator it = keys.iterator(); 
			while (it != null && it.hasNext()) {
				String boid = (String) it.next();
				ArrayList bopList = (ArrayList)tempMap.get(boid);
					
				for (int i = 0; i < bopList.size(); i++) {
					BusinessObjectProxy bop = (BusinessObjectProxy) bopList.get(i);
					resultList.add(bop);
				}						
			}	
						
			Context sessionContext = _integSessionData.getContext();
			
			/*
			 * For a preview checkout the ticket is requested with the popped
			 * context; the context is pushed back once the ticket is created.
			 */

			if(isPreviewCheckout) {
				_logger
				.log(
						"[MCADMCSeFCSHelper_V10.getConsolidatedCheckoutTicket] context user for preview chekout:"+sessionContext.getUser(),
						MCADLogger.DEBUG);
				_logger
				.log(
						"[MCADMCSeFCSHelper_V10.getConsolidatedCheckoutTicket] loginuser for comparison :"+_integSessionData.getLoginUser(),
						MCADLogger.DEBUG);
				ContextUtil.popContext(sessionContext);
				_logger
				.log(
						"[MCADMCSeFCSHelper_V10.getConsolidatedCheckoutTicket] After This command -- context user for preview chekout:"+sessionContext.getUser(),
						MCADLogger.DEBUG);
			}
			TicketWrapper ticketWrap = null;
			try {
				Context mcsContext = sessionContext.getFrameContext("parallelticket"+System.currentTimeMillis());
				
				if(mcsContext == null){
					MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.UnableToGetUserInfo"), null);
				}
				
				// Uses the same call form as the three-argument version, so no sync flag is sent.
				ticketWrap = Checkout.doIt(mcsContext, _sMCS_EFCS_URL, resultList);
			} finally {
				if(isPreviewCheckout) {
					ContextUtil.pushContext(sessionContext);
				}
			}
			String ticket = ticketWrap.getExportString();
	        
			if(isDebugOn ) {
	        	_logger.log("[MCADMCSeFCSHelper_V10.getConsolidatedCheckoutTicket] TicketStr :"+ ticket , MCADLogger.DEBUG);
			}
	    	
	        String actionURL = ticketWrap.getActionURL();
	        _logger.log("[MCADMCSeFCSHelper_V10.getConsolidatedCheckoutTicket] ActionURL:" + actionURL, MCADLogger.DEBUG);
	
			v = new Vector(3);
			v.addElement(ticket);
			v.addElement(actionURL);			
			
		} catch (MatrixException me) {
			MCADServerException.createManagedException("IEF0042300014", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042300014"), me);
		}
		
		return v;
	}

}
