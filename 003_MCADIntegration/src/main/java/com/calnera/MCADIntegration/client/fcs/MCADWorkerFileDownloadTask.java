/*
 * Downloads CAD files from one or more file-store locations as a thread-pool task. taskWorker
 * reads seven positional arguments from _args and stores the resource bundle, client context and
 * logger in fields. It then walks the location table and passes each location's URL, ticket and
 * two parallel file lists to one of two download methods, chosen by operation name. Each download
 * method maps local paths to target directories and server names, wraps the maps in a
 * DSCFcsOutputStreamSource, adds an SSO-derived ticket to the URL when needed, and calls
 * FcsClient.checkout. The download methods read the fields taskWorker sets, so taskWorker must run
 * before them.
 */
package com.calnera.MCADIntegration.client.fcs;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.client.MCADWorkerForThreadPool;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.client.fcs.FcsClient;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

public class MCADWorkerFileDownloadTask extends MCADWorkerForThreadPool {

	/**
	 * Set from _args index 2 by taskWorker; it stays null until then, and both download methods
	 * dereference it.
	 */
	DSCClientContext clientContext = null;

	DSCClientResourceBundle clientResourceBundle = null;

	/**
	 * Set from _args index 6 by taskWorker; the download methods log through it, so it must be
	 * assigned before they are called.
	 */
	MCADLogger clientDebugLog = null;

	/**
	 * @param args
	 *            Vector : LocationList,ResourceBundle,ClientContext,IsCheckoutToDefaultLocation,operationName,FileStatusMonitor,DebugLogger
	 */ 
	public MCADWorkerFileDownloadTask(Vector args) {
		super(args);
	}

	/**
	 * Runs every location in turn, checking for user cancellation before each one, and returns the
	 * inherited _results vector holding the shared result table.
	 */
	public Vector taskWorker() throws MCADException {

		// Keys identify locations; each value is a Hashtable with the keys locationURL,
		// locationTicketInfo, locationFilesList and locationMxFilesList.
		Hashtable clsTaskfileDownloadLocationList = (Hashtable) _args.get(0);

		// Extract input parameters
		clientResourceBundle = (DSCClientResourceBundle) _args.get(1);
		clientContext = (DSCClientContext) _args.get(2);
		// Unboxed directly, so a null at index 3 raises a NullPointerException; the value is
		// passed to the download methods as their unzip argument.
		boolean inCheckoutToDefaultLocation = ((Boolean) _args.get(3)).booleanValue();
		String clsTaskOperationName = (String) _args.get(4);
		// clsFileStatusMonitor allows to track the progress status of downloads
		DSCFileStatusMonitor clsFileStatusMonitor = (DSCFileStatusMonitor) _args.get(5);

		// assign the debug logger to local variable
		clientDebugLog = (MCADLogger) _args.get(6);

		// One result table serves all locations and is added to _results before the loop starts,
		// so the returned vector contains it whatever the loop does.
		Hashtable fileDownloadResults = new Hashtable();
		_results.add(fileDownloadResults);

		// Hashtable enumeration does not follow insertion order, so locations are processed in
		// hash order rather than the order they were added.
		Enumeration eTaskfileDownloadKeys = clsTaskfileDownloadLocationList.keys();

		// details (URL, ticket, file lists) of the current location
		Hashtable clsTaskLocationValuePairs = null;

		int iLocationCount = 0;

		// Download the files from each location
		while (eTaskfileDownloadKeys.hasMoreElements()) {
			String tmpLocationKey = (String) eTaskfileDownloadKeys.nextElement();
			clsTaskLocationValuePairs = (Hashtable) clsTaskfileDownloadLocationList.get(tmpLocationKey);
			String strTaskfileDownloadLocationName = (String) clsTaskLocationValuePairs.get("locationURL");

			String strTaskLocationTicket = (String) clsTaskLocationValuePairs.get("locationTicketInfo");

			// The two file vectors are read in parallel by index: entry i of the mx list belongs
			// to entry i of the local file list.
			Vector clsTaskFilesVector = (Vector) clsTaskLocationValuePairs.get("locationFilesList");
			Vector MxfilesVector = (Vector) clsTaskLocationValuePairs.get("locationMxFilesList");

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug(
						"[MCADWorkerFileDownloadTask.taskWorker] LocationTicketInfo: " + strTaskLocationTicket);
				clientDebugLog.logDebug(
						"[MCADWorkerFileDownloadTask.taskWorker] LocationFilesList: " + clsTaskFilesVector);
			}
			// The flag is tested only between locations, so a cancel requested mid-download takes
			// effect when the next location starts; resetting it first keeps a later operation
			// from seeing a stale cancel.
			if (clientContext.getIsFileTransferOperationCancelled()) {
				// reset the operation cancellation user preference
				clientContext.resetIsFileTransferOperationCancelled();

				clientDebugLog.logError("[MCADWorkerFileDownloadTask.taskWorker] "
						+ "Checkout operation aborted upon user's request");

				// throw an error that the file checkout operation was aborted upon user's request
				DSCClientException.createManagedException(
						"IEF0001030034",
						clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001030034"),
						null);
			}
			try {
				// The match ignores case, so "mxpro" also takes this branch; a null operation name
				// raises a NullPointerException here.
				if (clsTaskOperationName.equalsIgnoreCase("MxPRO")) {
					downloadFilesFromLocationForMxPRO(strTaskLocationTicket,
																		strTaskfileDownloadLocationName,
																		clsTaskFilesVector,
																		MxfilesVector,
					                                                    inCheckoutToDefaultLocation,
					                                                    fileDownloadResults,
					                                                    clsFileStatusMonitor,
					                                                    clsTaskOperationName,
					                                                    false);
				} else {
					downloadFilesFromLocation(strTaskLocationTicket,
																		strTaskfileDownloadLocationName,
																		clsTaskFilesVector,
																		MxfilesVector,
																		inCheckoutToDefaultLocation,
																		fileDownloadResults,
																		clsFileStatusMonitor,
																		clsTaskOperationName,
																		false);
				}

			} catch (IOException ei) {
				// IOExceptions get a message that names the failing location through the LOCATION
				// placeholder, while every other exception gets the generic IEF0041300212 message.
				Hashtable locationDetails = new Hashtable(1);
				locationDetails.put("LOCATION", strTaskfileDownloadLocationName);
				DSCClientException.createManagedException(
					"IEF0041200117",
					clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200117",locationDetails),
					ei);
			} catch (Exception e) {
				DSCClientException.createManagedException(
					"IEF0041300212",
					clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041300212"),
					e);
			}

			// Garbage collection is requested after each location only when the client is not
			// running in-process.
			if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS) {
				System.gc();
			}
			iLocationCount++;
		}

		return _results;
	} 

	/**
	 * MxPRO variant: keys target directories by the modified file name and maps each mx name to
	 * that file name. For files ["C:/w/a.prt"] and mx names ["A"], it builds {mod(a.prt) ->
	 * "C:/w"} and {"A" -> mod(a.prt)}. Two paths with the same file name overwrite each other's
	 * directory entry. mxFilesVector must be at least as long as filesVector, or elementAt throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String downloadFilesFromLocationForMxPRO(String strTicket,
                                        String strLocation,
                                        Vector filesVector,
                                        Vector mxFilesVector,
                                        boolean unzip,
                                        Hashtable resultRef,
                                        DSCFileStatusMonitor fileStatusMonitor,
                                        String operationName,
                                        boolean isForView) throws Exception {
		clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO]" + " Location URL :"
				+ strLocation);
		clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO]" + " File Count for Download :"
				+ filesVector.size());
		int size = filesVector.size();
		String[] files = new String[size];
		LinkedHashMap fileName_dirName = new LinkedHashMap();
		LinkedHashMap fileName_mxName = new LinkedHashMap();
		String localFileName = "";
		String fileName = "";
		for (int i = 0; i < size; i++) {
			files[i] = (String) filesVector.elementAt(i);
			String s = (String) mxFilesVector.elementAt(i);
			localFileName = new File((String) filesVector.get(i)).getName();
			localFileName = IEFCommandPreProcessor.getModifiedFileName(localFileName, operationName);
			fileName = localFileName;
			fileName_dirName.put(fileName, new File((String) filesVector.get(i)).getParent());
			fileName_mxName.put(s, fileName);
		}

		// a single zip or gz file is kept as it is
		boolean unzipInputStream = true;
		// The suffix test has no dot and lowercases first. For example, a lone "Part.GZ" gives
		// false, so it is stored as is, while two zip files still give true.
		if ((size == 1) && (files[0].toLowerCase().endsWith("zip") || files[0].toLowerCase().endsWith("gz"))) {
			unzipInputStream = false;
		}

		try {
			DSCFcsOutputStreamSource cms = new DSCFcsOutputStreamSource(operationName,
																		fileName_dirName,
																		fileName_mxName,
					                                                    isForView);
			// SSO login: attach an FCS ticket when the location differs from the commands servlet
			String ssoCookie = null;
			String ssoTicket = null;
			String ssoHttpsURL = null;
			String commandsServletURL = null;
			// SSO values are collected only for SSO logins, and the URL comparison below sits
			// inside this block, so without SSO commandsServletURL stays null and the location URL
			// is left unchanged.
			if (clientContext.isSSOLogin()) {

				ssoCookie = clientContext.getSSOHelper().getSSOCookie();
				ssoTicket = clientContext.getSSOHelper().getSSOTicket();
				ssoHttpsURL = clientContext.getSSOHelper().getSsoHttpsServerURL();
				commandsServletURL = clientContext.getCommandsServletURL();
				clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO] ssoCookie set: "
						+ (ssoCookie != null));
				clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO] ssoHttpsUrl "
						+ ssoHttpsURL);
				clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO] ssoTicket set: "
						+ (clientContext.getSSOHelper().getSSOTicket() != null));

			if (!clientContext.getSSOHelper().areURLsSame(commandsServletURL, strLocation)) {
				// The ticket is skipped when it is null or holds the literal text "null" in any
				// case.
				if (ssoTicket != null && !("null").equalsIgnoreCase(ssoTicket)) {
					String fcsTicket = clientContext.getSSOHelper().getFCSSSOTicket(strLocation);
					clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFilesFromLocationForMxPRO] actionURL with sso ticket = "
							+ strLocation + "?ticket=***");
					// The FCS ticket is appended as a query parameter, so the checkout call uses
					// the extended URL.
					strLocation = strLocation + "?ticket=" + fcsTicket;
				}
			}
			}
			// The second strTicket is the location's own ticket; the SSO cookie is null unless SSO
			// login is active, and the unzip flag comes from the single-archive check above.
			FcsClient.checkout(strTicket, strLocation,ssoCookie,
                             null,cms,clientContext.getServerURL(),fileStatusMonitor,unzipInputStream);

		} catch (Exception e) {
			// Failures are logged with their stack trace and then rewrapped under the generic
			// IEF0041300212 code; on this path the location-specific IOException message in
			// taskWorker is not built from the original exception.
			clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO]" + " Files downloaded from location failed : " + e.getMessage());
			clientDebugLog.printStackTrace(e);
			DSCClientException.createManagedException("IEF0041300212",clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041300212"),e);
		}

		clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO]" + " Files downloaded from location successfully");
		 // The return value is always empty, and taskWorker ignores it.
		 return "";
	}

    /**
     * The map layout depends on isXContext. When it returns exactly "false" (case-sensitive), each
     * full path maps to its mx name. Otherwise, Integer indices key both the parent directory and
     * the modified file name, and mxFilesVector is not read. Example: ["/w/a.prt","/w/b.asm"] with
     * ["A","B"] gives {"/w/a.prt"->"A", "/w/b.asm"->"B"} in the first case, or {0->"/w",1->"/w"}
     * and {0->mod(a.prt),1->mod(b.asm)} otherwise.
     */
    public String downloadFilesFromLocation(String strTicket,
                                        String strLocation,
                                        Vector filesVector,
                                        Vector mxFilesVector,
                                        boolean unzip,
                                        Hashtable resultRef,
                                        DSCFileStatusMonitor fileStatusMonitor,
                                        String operationName,
                                        boolean isForView) throws Exception {
        
        int size = filesVector.size();
        String[] files = new String[size];
    	LinkedHashMap fileName_dirName = new LinkedHashMap();
    	LinkedHashMap fileName_mxName = new LinkedHashMap();
    	LinkedHashMap mxName_fileName = new LinkedHashMap();    	
		String fileName = "";
		String localFileName = "";
		
		for (int i = 0; i < size; i++) {
			if(clientContext.isXContext().compareTo("false") == 0) {
				files[i] = (String) filesVector.elementAt(i);
				String s = (String) mxFilesVector.elementAt(i);
				mxName_fileName.put(files[i], s);				
			} else {
				localFileName = new File((String) filesVector.get(i)).getName();
				localFileName = IEFCommandPreProcessor.getModifiedFileName(localFileName, operationName);
				fileName = localFileName;
				fileName_dirName.put(i, new File((String) filesVector.get(i)).getParent());
				fileName_mxName.put(i, fileName);
			}
		}

		// a single zip or gz file is kept as it is
		boolean unzipInputFiles = true;
		// This reads filesVector rather than files[], because files[] is filled only in the
		// "false" branch and would hold null otherwise.
		if ((size == 1) && (((String) filesVector.get(0)).toLowerCase().endsWith("zip")
				|| ((String) filesVector.get(0)).toLowerCase().endsWith("gz"))) {
			unzipInputFiles = false;
		}
		clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocation]" + " unzipInputFiles: " + unzipInputFiles);

		try {
		    DSCFcsOutputStreamSource cms = null;
			// The constructor must match the map shape built in the loop: one path-to-mx map, or
			// two index-keyed maps.
			if(clientContext.isXContext().compareTo("false") == 0) {
				cms = new DSCFcsOutputStreamSource(operationName,mxName_fileName,isForView);
			} else { 
				cms = new DSCFcsOutputStreamSource(operationName,fileName_dirName,fileName_mxName,isForView);
			}

			// SSO login: attach an FCS ticket when the location differs from the commands servlet

		    String ssoCookie = null;
		    String ssoTicket = null;
		    String ssoHttpsURL = null;
		    String commandsServletURL = null;
		    if(clientContext.isSSOLogin()) {
		    	ssoCookie = clientContext.getSSOHelper().getSSOCookie();
		        ssoTicket = clientContext.getSSOHelper().getSSOTicket();
		        ssoHttpsURL = clientContext.getSSOHelper().getSsoHttpsServerURL();
		        commandsServletURL = clientContext.getCommandsServletURL();
		    	if (MCADAppletServletProtocol.DEBUG_BUILD) {
		    		clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocation] ssoCookie set: " + (ssoCookie != null));
		    		clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocation] ssoHttpsUrl " + ssoHttpsURL);
		    		clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocation] ssoTicket set: " + (clientContext.getSSOHelper().getSSOTicket() != null));
		    	}
               // The FCS ticket is added only when the location differs from the commands servlet
               // URL.
               if(!clientContext.getSSOHelper().areURLsSame(commandsServletURL, strLocation)){
		    	  if ((ssoTicket != null) && !("null").equalsIgnoreCase(ssoTicket)) {
		              String fcsTicket = clientContext.getSSOHelper().getFCSSSOTicket(strLocation);
		              strLocation = strLocation + "?ticket=" + fcsTicket;
		          }
               }
		      }

		    FcsClient.checkout(strTicket, strLocation,
                               ssoCookie, null, cms, clientContext.getServerURL(),
                               fileStatusMonitor,unzipInputFiles);

		} catch (Exception e) {
		     clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocation]" + " Files downloaded from location failed : " +e.getMessage());
		     // Unlike the MxPRO variant, only the exception message is logged here, with no stack
		     // trace, before rewrapping under IEF0041300212.
		     DSCClientException.createManagedException("IEF0041300212",clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041300212"),e);
		}
		return "";
	}
}
