/*
 * Runs as a thread-pool worker that uploads checked-in files to each file-store location and
 * records a result per location. The constructor reads the client context, resource bundle and
 * logger from positions 4 to 6 of its argument vector. taskWorker reads the status monitor,
 * location table, result table and integration name from positions 0 to 3 of _args and processes
 * locations one by one, checking for interruption and user cancellation before each. For each
 * location, uploadFilesToLocation builds parallel arrays, an input stream source, an SSO-adjusted
 * URL and a cookie header, then calls FcsClient.checkin. Its output and the store name are stored
 * under the location name.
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

public class ENOIEFFileCheckinTask extends MCADWorkerForThreadPool {

	DSCClientContext clientContext = null;
	DSCClientResourceBundle clientResourceBundle = null;
	MCADLogger clientDebugLog = null;
	
	/**
	 * The vector must hold at least seven elements, with a DSCClientContext at index 4, a
	 * DSCClientResourceBundle at 5 and an MCADLogger at 6; other types cause a ClassCastException.
	 */
	public ENOIEFFileCheckinTask(Vector v){
		super(v);
		clientContext=(DSCClientContext)v.get(4);
		clientResourceBundle =(DSCClientResourceBundle)v.get(5);
		clientDebugLog=(MCADLogger)v.get(6);		
	}

	/**
	 * The same result table is added to _results once per location, so after three locations
	 * _results gains three references to one table holding all three entries.
	 */
	public Vector taskWorker() throws MCADException {
		try {
			clientDebugLog.logDebug("[Inside IEF-UPS specific file upload task class: ENOIEFFileCheckinTask");

			DSCFileStatusMonitor fileStatusMonitor = (DSCFileStatusMonitor)_args.get(0);
			Hashtable locationNameTicketInfoTable = (Hashtable)_args.get(1);
			Hashtable checkinResultTable = (Hashtable)(_args.get(2));
			String integrationName = (String)(_args.get(3));
			
			// Hashtable key order is unspecified, so locations are not processed in a fixed order.
			Enumeration locationNames = locationNameTicketInfoTable.keys();
			clientDebugLog.logDebug("[ENOIEFFileCheckinTask: taskWorker] locationNameTicketInfoTable size: "+locationNameTicketInfoTable.size());
			String locationName = "";
			int currentlocationNumber=0;
			while (locationNames.hasMoreElements()) {
				// The interrupt flag is checked only between locations, so an interrupt during an
				// upload takes effect at the next location.
				if (Thread.currentThread().isInterrupted()) {
					clientDebugLog.logDebug("[ENOIEFFileCheckinTask: taskWorker] Thread is interrupted!!! ThreadId: "+Thread.currentThread().getId());
					throw new InterruptedException();
				}
				locationName=(String)locationNames.nextElement();
				Hashtable locationContent = (Hashtable)locationNameTicketInfoTable.get(locationName);
				// Each location entry is a Hashtable expected to carry these seven keys; the three
				// file lists are read by shared index in uploadFilesToLocation.
				String locationURL = (String)locationContent.get("locationURL");
				String locationTicketInfo=(String)locationContent.get("locationTicketInfo");
				Vector locationFilesList=(Vector)locationContent.get("locationFilesList");
				Vector locationFileFormatsList=(Vector)locationContent.get("locationFileFormatsList");
				Vector locationMxFilesList=(Vector)locationContent.get("locationMxFilesList");
				Vector cadIDList=(Vector)locationContent.get("cadIdList");
				String storeName=(String)locationContent.get("storeName");

				if ( MCADAppletServletProtocol.DEBUG_BUILD ) {
					clientDebugLog.logDebug("[ENOIEFFileCheckinTask: taskWorker] LocationTicketInfo: "+locationTicketInfo);
					clientDebugLog.logDebug("[ENOIEFFileCheckinTask: taskWorker] LocationFilesList :"+locationFilesList);
				}


				// Before upload start, validating if user has cancelled checkin operation
				if (clientContext.getIsFileTransferOperationCancelled()) {
					// The flag is reset before the cancellation is reported, so the next transfer
					// operation starts uncancelled.
					clientContext.resetIsFileTransferOperationCancelled();
					clientDebugLog.logDebug("[ENOIEFFileCheckinTask: taskWorker] Checkin operation aborted upon user's request!!! Current ThreadId: "+Thread.currentThread().getId());
					DSCClientException.createManagedException("IEF0001030034",clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001030034"),null);
				}
				
				ArrayList uploadFileResults = uploadFilesToLocation(locationTicketInfo,locationURL,
						locationFilesList,locationMxFilesList,locationFileFormatsList,fileStatusMonitor,integrationName,cadIDList);
				
				// Elements are, in order: checkin output string, store name, and the CAD ID to
				// copy-number table; the capacity of 2 grows to fit the third.
				Vector locationWiseResultVector = new Vector(2);
				locationWiseResultVector.addElement(uploadFileResults.get(0));
				
				locationWiseResultVector.addElement(storeName);
				locationWiseResultVector.addElement(uploadFileResults.get(1));
				checkinResultTable.put(locationName, locationWiseResultVector);
				
				_results.add(checkinResultTable);
				++currentlocationNumber;
			}
		} catch (InterruptedException ie) {
			clientDebugLog.logDebug("[ENOIEFFileCheckinTask: taskWorker] InterruptedException catch block: ThreadId:"+Thread.currentThread().getId());
			clientDebugLog.printStackTrace(ie);
			clientDebugLog.logDebug("[ENOIEFFileCheckinTask:taskWorker] Caught Thread Interrupted Excp. Current Thread Status: "+Thread.currentThread().isInterrupted());
			// Re-asserts the interrupt flag so code further up the stack can still see that the
			// thread was interrupted.
			Thread.currentThread().interrupt();
			clientDebugLog.logDebug("[ENOIEFFileCheckinTask:taskWorker] Current Thread Status after explicit call to interrupt it: "+Thread.currentThread().isInterrupted());
			// Every failure path wraps the cause through createException.
			DSCClientException.createException(ie.getMessage(),ie);
		}
		catch (IOException ioExcp) {
			clientDebugLog.printStackTrace(ioExcp);
			DSCClientException.createException(ioExcp.getMessage(),ioExcp);
		}

		catch (Exception excp) {
			clientDebugLog.printStackTrace(excp);
			DSCClientException.createException(excp.getMessage(),excp);
		}
		return _results;
	}
	
	
	/**
	 * Returns a two-element list: index 0 is the checkin output and index 1 is the CAD ID table,
	 * which taskWorker reads by position.
	 */
	private ArrayList uploadFilesToLocation(
			String locationTicketInfo,
			String locationURL,Vector locationFilesList,
			Vector locationMxFilesList,Vector locationFileFormatsList,
			DSCFileStatusMonitor fcsFileStatusMonitor,
			String integrationName, Vector cadIDList) throws Exception {
		
		clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] Location URL :" + locationURL);
		clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] File Count for Upload :" + locationFilesList.size());
		// Every other list must be at least as long as locationFilesList, since index i is read
		// from each to build aligned arrays.
		int fileCount =  locationFilesList.size();
		String[] fileNamesToUpload= null;
		String[] fileFormatsToUpload = null;
		String[] mxFileNamesToUpload = null;
		String[] checkoutCopyNumbers = null;
		ArrayList checkinOutputArrayList = new ArrayList();
		Hashtable checkinOutputTable = new Hashtable(fileCount);
		fileNamesToUpload= new String [fileCount];
		fileFormatsToUpload = new String[fileCount];
		mxFileNamesToUpload = new String[fileCount];
		checkoutCopyNumbers = new String[fileCount];
		clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] No. of Files to upload: "+fileCount);
		String checkoutCopyNumber = "";
		for(int i = 0; i < fileCount; i++) {
			fileNamesToUpload[i] = (String)locationFilesList.elementAt(i);
			fileFormatsToUpload[i] = (String)locationFileFormatsList.elementAt(i);
			mxFileNamesToUpload[i] = (String)locationMxFilesList.elementAt(i);
			checkoutCopyNumbers[i] = String.valueOf(i);
			checkoutCopyNumber = checkoutCopyNumbers[i];
			// Copy numbers are the index strings, so CAD IDs [A, B] give {A:"0", B:"1"}; a
			// repeated CAD ID keeps its last index, and a null one throws from Hashtable.put.
			checkinOutputTable.put((String)cadIDList.elementAt(i), checkoutCopyNumber);
		}
		
		DSCFcsInputStreamSource fileInputProvider = new DSCFcsInputStreamSource(fileNamesToUpload,mxFileNamesToUpload,fileFormatsToUpload,checkoutCopyNumbers, integrationName);
		String checkinOutput = "";
		try {
			String ssocookie = null ;
			String newLocationURL = null;
			String fcsSSOTicket = null;
			String ssoHttpsServerURL = null;

			if(clientContext.isSSOLogin()){
				ssocookie = clientContext.getSSOHelper().getSSOCookie();
				fcsSSOTicket = clientContext.getSSOHelper().getSSOTicket();
				ssoHttpsServerURL = clientContext.getSSOHelper().getSsoHttpsServerURL();
				String commandsServletURL = clientContext.getCommandsServletURL();
				clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] ssoCookie present: " + (ssocookie != null) );				
				clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] ssoHttpsUrl " + ssoHttpsServerURL );
				clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] ssoticket present: " + (fcsSSOTicket != null) );
				// A location-specific ticket is fetched only when the location URL differs from
				// the commands servlet URL and both the ticket and the SSO server URL are present
				// and not the literal "null".
				if(!clientContext.getSSOHelper().areURLsSame(commandsServletURL,locationURL) && fcsSSOTicket != null && !"null".equalsIgnoreCase(fcsSSOTicket) && ssoHttpsServerURL != null && !"null".equalsIgnoreCase(ssoHttpsServerURL)){
					clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation]  fcsSSOTicket " );
					fcsSSOTicket = clientContext.getSSOHelper().getFCSSSOTicket(locationURL);
					// The ticket is appended as a "ticket" query parameter to the upload URL.
					newLocationURL = locationURL + "?ticket="+fcsSSOTicket;
					locationURL = newLocationURL;
					clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] actionURL with sso ticket created" );
				}
			}
			String cookieHeader = "";
			boolean isUseZipInFileOperations = false;


			// This flag selects the longer checkin overload, which passes the extra true, null and
			// true arguments.
			isUseZipInFileOperations = ENOIEFClientUtil.getCADFilePerformanceOnWANStatus(clientContext, integrationName);
			clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] isUseZipInFileOperations: "+isUseZipInFileOperations);


			// If SSO cookie is null or blank, don't prefix it
			if(null != ssocookie && !ssocookie.isEmpty()){
				// For example, "A=1" becomes "A=1; " before the stored cookies are appended; a
				// cookie already ending in ";" gets no added space.
				if(!ssocookie.endsWith(";")){
					ssocookie += "; ";
				}
				cookieHeader = ssocookie + clientContext.getAllStoredCookiesFromCookieManager();
			}
			else{
				cookieHeader = clientContext.getAllStoredCookiesFromCookieManager();
			}
			if (isUseZipInFileOperations) {
				checkinOutput = FcsClient.checkin(locationTicketInfo,locationURL,cookieHeader,null,fileInputProvider,clientContext.getServerURL(),fcsFileStatusMonitor,true, null, true);
			}
			else {
				checkinOutput = FcsClient.checkin(locationTicketInfo,locationURL,cookieHeader,null,fileInputProvider,clientContext.getServerURL(),fcsFileStatusMonitor);
			}
			checkinOutputArrayList.add(checkinOutput);
			checkinOutputArrayList.add(checkinOutputTable);
		} catch (Exception excp) {
			clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] Files uploaded to location failed : "+excp.getMessage());
			clientDebugLog.printStackTrace(excp);
			// An upload failure is logged with its stack trace and rewrapped as an MCADException.
			MCADException.createException(excp.getMessage(), excp);
		}
		clientDebugLog.logDebug("[ENOIEFFileCheckinTask.uploadFilesToLocation] Files uploaded to location successfully");
		return checkinOutputArrayList;
	}
}
