/*
 * Uploads checkin files to each FCS location as a task run by a worker pool, with one
 * FcsClient.checkin call per location. taskWorker reads a status monitor, a
 * location-to-ticket-info table, an output state table and the integration name from inherited
 * _args positions 0 to 3. For each location it calls uploadFilesToLocation, which maps the
 * location's files into a DSCFcsInputStreamSource, appends an FCS SSO ticket to the URL when
 * needed and returns the tickets with a CAD-id table. Interruption and user cancellation are
 * checked before each location, and each finished location's state is stored in the shared output
 * table.
 */
package com.calnera.MCADIntegration.client.fcs;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.MCADWorkerForThreadPool;
import com.calnera.MCADIntegration.client.util.ENOIEFClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.client.fcs.FcsClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An IEF-UPS specific task class (only file upload) extending
 * MCADWorkerForThreadPool, which a DSC WorkerPool can execute.
 * 
 */
public class ENOIEFFileCheckinTask extends MCADWorkerForThreadPool{

	/**
	 * Context, resource bundle and logger are taken from args positions 4 to 6 in the constructor
	 * and serve both methods.
	 */
	DSCClientContext clientContext = null;
	DSCClientResourceBundle clientResourceBundle = null;
	MCADLogger clientDebugLog = null;
	
	/**
	 * Constructor
	 * 
	 * @param args
	 */
	public ENOIEFFileCheckinTask(Vector args) {
		// Entries 4 to 6 are read by position, so args needs at least seven elements with these
		// types in those slots, or Vector.get or the casts throw.
		super(args);
		
		clientContext = (DSCClientContext) args.get(4);
		clientResourceBundle = (DSCClientResourceBundle) args.get(5);
		clientDebugLog = (MCADLogger) args.get(6);
	}

	/**
	 * Upload operation performed for each location by this task
	 * of the DSC's Worker Thread pool.
	 * 
	 * @return task result vector
	 * @throws MCADException
	 */
	public Vector taskWorker() throws MCADException 
    {
    	try
                {
    		clientDebugLog.logDebug("[Inside IEF-UPS specific file upload task class: ENOIEFFileCheckinTask");
    		
    		// These reads are position-based, so the caller must fill these slots. The state table
    		// is written for the caller and is also added to _results.
    		DSCFileStatusMonitor fileStatusMonitor = (DSCFileStatusMonitor)_args.get(0);
    		Hashtable locationNameTicketInfoTable = (Hashtable)_args.get(1);
    		Hashtable locationNameUploadStateTable = (Hashtable)_args.get(2);
    		String iEFNameValue = (String)_args.get(3);
    		
    		// Locations are handled in the table's enumeration order, which Hashtable does not
    		// fix.
    		Enumeration locEnum = locationNameTicketInfoTable.keys();
    		clientDebugLog.logDebug("[ENOIEFFileCheckinTask: taskWorker] " +
		            "locationNameTicketInfoTable size: "+locationNameTicketInfoTable.size());
    		int locCount = 0;
                    
    		while (locEnum.hasMoreElements()) {
    			String fcsLocationName = (String) locEnum.nextElement();
    			// isInterrupted leaves the flag set, and the thrown exception is routed to the
    			// catch block that logs and reports the interruption.
    			if (Thread.currentThread().isInterrupted()) 
    			{
	                clientDebugLog.logDebug("[ENOIEFFileCheckinTask: taskWorker] " +
			                        "Thread is interrupted!!! ThreadId: "+Thread.currentThread().getId());
	                throw new InterruptedException();
    			}
    			 
    			// Each location entry must carry these keys, and the three file vectors and
    			// cadIdList are index-aligned, with one element per file.
    			Hashtable locationNameTicketInfo = (Hashtable)locationNameTicketInfoTable.get(fcsLocationName);
    			String fcsLocationURL = (String)locationNameTicketInfo.get("locationURL");
    			String fcsLocationTicket = (String)locationNameTicketInfo.get("locationTicketInfo");
    			Vector fcsLocationFilesList = (Vector) locationNameTicketInfo.get("locationFilesList");
    			Vector fcsLocationFileFormatsList = (Vector) locationNameTicketInfo.get("locationFileFormatsList");
    			Vector fcsLocationMxFilesList = (Vector) locationNameTicketInfo.get("locationMxFilesList");
    			Vector fcsCADIdList = (Vector) locationNameTicketInfo.get("cadIdList");
    			String fcsStoreName = (String) locationNameTicketInfo.get("storeName");
    			 
    			// The ticket and file list are logged only in debug builds, which keeps ticket
    			// text out of normal logs.
    			if(MCADAppletServletProtocol.DEBUG_BUILD)
    			{
		                clientDebugLog.logDebug("[ENOIEFFileCheckinTask: taskWorker] " +
		                        "LocationTicketInfo: "+fcsLocationTicket);
		                clientDebugLog.logDebug("[ENOIEFFileCheckinTask: taskWorker] " +
                                "LocationFilesList :"+fcsLocationFilesList);
    			}		         
                  
				//Check if an abort call is made w.r.t. this file checkin operation.
				//Throw a DSC Client Exception to simulate Abort Operation for a
				//MCAD client to work as expected.
				if(clientContext.getIsFileTransferOperationCancelled() == true)
				{
					//Reset the flag to false so that pool continues to 
					//work for other invokeables
					clientContext.resetIsFileTransferOperationCancelled();
					
		    		clientDebugLog.logDebug("[ENOIEFFileCheckinTask: taskWorker] " +
		    				"Checkin operation aborted upon user's request!!! Current ThreadId: "+Thread.currentThread().getId());
					
					// Message id IEF0001030034 is also the suffix of the resource key used for the
					// localized text.
					DSCClientException.createManagedException("IEF0001030034",
							clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001030034"), null);
					
				}
				 
				// Runs after the cancellation check and uploads every file of this location in one
				// request.
				ArrayList checkinResultList = uploadFilesToLocation(fcsLocationTicket, fcsLocationURL,
    					fcsLocationFilesList, fcsLocationMxFilesList, fcsLocationFileFormatsList, fileStatusMonitor , iEFNameValue , fcsCADIdList);
					// The initial capacity of 2 grows to take three entries, and readers rely on
					// the order: tickets, store name, CAD-id table.
					Vector locationUploadState = new Vector(2);
					locationUploadState.addElement(checkinResultList.get(0));
					locationUploadState.addElement(fcsStoreName);
					locationUploadState.addElement(checkinResultList.get(1));
					locationNameUploadStateTable.put(fcsLocationName,
							locationUploadState);
                                        // The same table object is added once per location, so
                                        // with two locations _results holds two references to one
                                        // table that has both location keys.
                                        _results.add(locationNameUploadStateTable);
						++locCount;
			}//End of while loop
	    } catch (InterruptedException e) {
	    	clientDebugLog.logDebug("[ENOIEFFileCheckinTask: taskWorker] " +
                    "InterruptedException catch block: ThreadId:"+Thread.currentThread().getId()); 
	    	clientDebugLog.printStackTrace(e);
	    	clientDebugLog.logDebug("[ENOIEFFileCheckinTask:taskWorker] Caught Thread Interrupted " +
		            "Excp. Current Thread Status: "+Thread.currentThread().isInterrupted());
	    	// Sets the interrupt flag again so the pool thread still sees the interruption after
	    	// this task returns, and the logs before and after show the flag state.
	    	Thread.currentThread().interrupt();
	    	clientDebugLog.logDebug("[ENOIEFFileCheckinTask:taskWorker] Current Thread Status after " +
		            "explicit call to interrupt it: "+Thread.currentThread().isInterrupted());
	    	
	    	// The InterruptedException thrown in the loop has no message, so getMessage() gives
	    	// null here.
	    	DSCClientException.createException(e.getMessage(), e);
	    	
	    } catch (IOException ioException) {
    		clientDebugLog.printStackTrace(ioException);
    		// IOExceptions are reported with the original exception as cause.
    		DSCClientException.createException(ioException.getMessage(), ioException);
    	}
    	catch (Exception e) {
	    	// Any other exception, runtime ones included, is reported through
	    	// DSCClientException.createException with the original as cause.
	    	clientDebugLog.printStackTrace(e);
	    	//Catching the FCS Client checkin operation exceptions here
	    	//and forwarding it back to DSC Client for being reported further
	    	DSCClientException.createException(e.getMessage(), e);
    	}
	    // _results holds one entry per location finished before the loop ended.
	    return _results;  
    }

	/**
	 * to perform Upload as single common request to perform
	 * checkin tickets preparation for all the files belonging to one location 
	 * @param checkinTicket
	 * @param locationUrl
	 * @param fileNames
	 * @param mxFileNames
	 * @param fileFormats
	 * @param fileStatusMonitor
	 * @param integrationName - integration name, used to derive the names
	 *         					of the uploaded files.
	 * @param fcsCADIdList
	 * 
	 * @return Returns the Check-in Tickets for the files uploaded and the
	 * table of CAD ids to correlation ids
	 * @throws Exception
	 */
	private ArrayList uploadFilesToLocation(String checkinTicket, String locationUrl, Vector fileNames,
			Vector mxFileNames, Vector fileFormats, DSCFileStatusMonitor fileStatusMonitor , String integrationName, Vector fcsCADIdList) throws Exception
			{
		clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] Location URL :" + locationUrl);
		clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] File Count for Upload :" + fileNames.size());
		// fileNames sets the count, so mxFileNames, fileFormats and fcsCADIdList must hold at
		// least that many elements, or elementAt throws ArrayIndexOutOfBoundsException.
		int iFileCount = fileNames.size();
                ArrayList resultList = new ArrayList();
		String[] filePathsList = new String[iFileCount];
		String[] fileFormatsList = new String[iFileCount];
		String[] mxFileNamesList = new String[iFileCount];
		String[] cadIdList = new String[iFileCount];
		Hashtable fcsCADIdTable = new Hashtable(iFileCount);

		clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] No. of Files to upload: "+ iFileCount);
		for (int iLoop = 0; iLoop < iFileCount; iLoop++)
		{
			filePathsList[iLoop] = (String) fileNames.elementAt(iLoop);
			mxFileNamesList[iLoop] = (String) mxFileNames.elementAt(iLoop);
			fileFormatsList[iLoop] = (String) fileFormats.elementAt(iLoop);
			// Positions serve as correlation ids: fcsCADIdList ["A","B"] gives cadIdList ["0","1"]
			// and fcsCADIdTable {A="0", B="1"}. A repeated CAD id keeps only its last position,
			// and a null one makes Hashtable.put throw.
			cadIdList[iLoop] = String.valueOf(iLoop);
			fcsCADIdTable.put((String)fcsCADIdList.elementAt(iLoop), cadIdList[iLoop]);
		}

		//Input stream source for all the files belonging to one location
		DSCFcsInputStreamSource inputStreamSource = new DSCFcsInputStreamSource(filePathsList,
        		mxFileNamesList, fileFormatsList, cadIdList, integrationName);
		String checkinTickets = "";

		try
		{
			// Without SSO login these stay null, so checkin receives a null cookie.
			String ssoCookie = null;

			String ssoTicket = null;
			String ssoHttpsUrl = null;
			String commandsServletURL = null;
			if(clientContext.isSSOLogin())
			{
				ssoCookie = clientContext.getSSOHelper().getSSOCookie();

				ssoTicket = clientContext.getSSOHelper().getSSOTicket();
				ssoHttpsUrl = clientContext.getSSOHelper().getSsoHttpsServerURL();
				commandsServletURL = clientContext.getCommandsServletURL();

				clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] ssoCookie set: " + (ssoCookie != null));
				clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] ssoHttpsUrl " + ssoHttpsUrl);
				clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] ssoticket set: " + (ssoTicket != null));

				// The FCS SSO ticket is added only when the location differs from the commands
				// servlet URL and both the ticket and the HTTPS URL are present and are not the
				// literal text "null".
				if(!(clientContext.getSSOHelper().areURLsSame(commandsServletURL,locationUrl)) && ssoTicket!=null && !("null".equalsIgnoreCase(ssoTicket))
						&& ssoHttpsUrl!=null && !("null".equalsIgnoreCase(ssoHttpsUrl))
				  )
				{
					clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation]  fcsSSOTicket ");
					String ssoTokenString = clientContext.getSSOHelper().getFCSSSOTicket(locationUrl);
					// A location URL U becomes U?ticket=T, and the log line below masks T.
					String actionURL = locationUrl + "?ticket="+ssoTokenString;
					clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] actionURL with sso ticket = "+locationUrl + "?ticket=***" );
					locationUrl=actionURL;
				}
			}
			
			// The zip-on-WAN setting selects the ten-argument checkin overload, with extra
			// arguments true, null, true, instead of the seven-argument one.
			boolean isUseZipInFileOperations =ENOIEFClientUtil.getCADFilePerformanceOnWANStatus(clientContext, integrationName);
			clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] isUseZipInFileOperations: " +
                                                           isUseZipInFileOperations);
			if(isUseZipInFileOperations) {
				checkinTickets = FcsClient.checkin(checkinTicket, locationUrl,
						ssoCookie, null, inputStreamSource,
						clientContext.getServerURL(), fileStatusMonitor , true, null, true);
			}
			else {
				checkinTickets = FcsClient.checkin(checkinTicket, locationUrl,
						ssoCookie, null, inputStreamSource,
						clientContext.getServerURL(), fileStatusMonitor);
			}
			// Order matters here, because taskWorker reads the tickets at index 0 and the CAD-id
			// table at index 1.
			resultList.add(checkinTickets);
			resultList.add(fcsCADIdTable);
		}
		catch (Exception e)
		{
			clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] Files uploaded to location failed : "+e.getMessage());
			clientDebugLog.printStackTrace(e);
			// The failure is logged with its stack trace and passed on through
			// MCADException.createException with the original as cause.
			MCADException.createException(e.getMessage(), e);
		}
		clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] Files uploaded to location successfully");
		return resultList;
	}
}
