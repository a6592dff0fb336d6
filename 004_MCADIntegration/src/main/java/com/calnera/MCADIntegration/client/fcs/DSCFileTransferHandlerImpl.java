/*
 * Moves CAD files between the local disk and file collaboration servers through FcsClient checkin
 * and checkout, either one location at a time or as parallel tasks on a fixed thread pool. Callers
 * describe each location as a Hashtable with string keys such as locationURL, locationTicketInfo
 * and locationFilesList; the handler turns these into stream sources, adds SSO ticket and cookies,
 * and gathers receipts, downloaded-file tables or the CAD ids of expired tickets. Before an
 * upload, intializeFileTransferProgress fills the shared progress object and the path-to-name map;
 * DSCFileStatusMonitor instances built on this handler then feed updateProgressBarStatusForFiles,
 * which publishes to the client context. On normal return the top-level upload and download
 * methods end with the call (null, -1, -1), which marks the operation complete unless the progress
 * bar is disabled.
 */
package com.calnera.MCADIntegration.client.fcs;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientPerformanceLog;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.client.MCADWorkerForThreadPool;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.IEFFileTransferProgress;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.client.fcs.FcsClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Inner checkin tasks are non-static, so they read this instance's context, logger and bundle and
 * call its uploadFilesToLocation from pool threads.
 */
public class DSCFileTransferHandlerImpl implements DSCFileTransferHandler {

	private DSCClientContext clientContext = null;

	private DSCClientResourceBundle clientResourceBundle = null;

	private MCADLogger clientDebugLog = null;

	/**
	 * Only the public setters touch this field; isOperationCancelled() answers from the client
	 * context's flag instead, which is the one the transfer loops check and reset.
	 */
	private boolean isOperationCancelled = false;
	
	/**
	 * When true, updateProgressBarStatusForFiles does nothing and every transfer method skips its
	 * closing progress update.
	 */
	private boolean isProgressBarDisabled = false;
	
	private DSCClientPerformanceLog performanceLog = null;
	
	/**
	 * One progress object per handler, reused across operations: it is reset and given totals
	 * before uploads, then updated with file name, bytes and count and published under
	 * ExtendedFileCurrentCount.
	 */
	private IEFFileTransferProgress fileTransferProgress = null;
	
	/**
	 * Maps a full local path to its bare file name so a progress callback that reports a path can
	 * show a name; cleared and refilled only by intializeFileTransferProgress, so a path not added
	 * there looks up to null.
	 */
	private HashMap filePathFileNameMap = new HashMap();
	
	/**
	 * True when the environment variable is present and non-empty; downloads in the X context then
	 * use 4 threads instead of 5.
	 */
	private boolean DEACTIVATE_OPTIMIZED_TICKET_CHECKOUT = false;
		
	public DSCFileTransferHandlerImpl(DSCClientContext clientContextObj)
			throws DSCClientException {
		clientContext = clientContextObj;
		clientResourceBundle = clientContext.getResourcebundle();
		clientDebugLog = clientContext.getDebugLogger();		
		performanceLog = clientContext.getPerformanceLogger();		
		fileTransferProgress = new IEFFileTransferProgress();
		// Read once, at construction. Only presence is tested, so a value of "false" or "0" still
		// sets the flag because it is non-empty.
		String optTicketCheckoutVariable = System.getenv("DEACTIVATE_OPTIMIZED_TICKET_CHECKOUT");
		if(optTicketCheckoutVariable != null && !optTicketCheckoutVariable.isEmpty()){
			DEACTIVATE_OPTIMIZED_TICKET_CHECKOUT = true;
		}
	}

	// Keeps credentials out of the debug log.
	private static String maskSecret(String secret) {
		// Example: null returns null, "" returns "", and "abc" returns "****", so the log shows
		// only whether a value existed.
		return (secret == null || secret.isEmpty()) ? secret : "****";
	}

	/**
	 * Uploads the locations one after another on the calling thread. The result maps each location
	 * key to a Vector of receipt, store name and the path-to-index table; Hashtable enumeration
	 * order, not insertion order, fixes the upload order.
	 */
	public Hashtable uploadFiles(Hashtable locationInfoTable, String language)
			throws DSCClientException {

		String ticketInfo = null;

		String fcsUrl = null;

		Vector filesList = null;
		
		Vector fileFormatsList = null;
		
		Vector mxFilesList = null;
		
		String storeName = null;

		ArrayList retval = null;

		Hashtable receiptsTable = new Hashtable();

		int locationcount = 0;
		
		performanceLog.log("CHECKIN_FILE_UPLOAD_START");		
		// Totals are computed over every location before the first byte moves, so the byte total
		// covers the whole checkin rather than one location.
		intializeFileTransferProgress(locationInfoTable);
		// A single monitor serves all locations, so file counts reported through it continue
		// across locations instead of restarting.
		DSCFileStatusMonitor dscFileStatusMonitor = new DSCFileStatusMonitor(this);
		
		for (Enumeration locations = locationInfoTable.keys(); locations
				.hasMoreElements(); locationcount++) {

			String location = (String) locations.nextElement();

			Hashtable locationInfo = (Hashtable) locationInfoTable.get(location);

			fcsUrl = (String) locationInfo
					.get("locationURL");

			ticketInfo = (String) locationInfo
					.get("locationTicketInfo");
			
			filesList = (Vector) locationInfo.get("locationFilesList");
			
			fileFormatsList = (Vector) locationInfo.get("locationFileFormatsList");
			
			mxFilesList = (Vector) locationInfo.get("locationMxFilesList");
			
			storeName = (String) locationInfo.get("storeName");

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[DSCFileTransferHandlerImpl.uploadFiles] LocationTicketInfo: "
								+ ticketInfo);
				clientDebugLog
						.logDebug("[DSCFileTransferHandlerImpl.uploadFiles] LocationFilesList :"
								+ filesList);
			}

			// Cancellation is checked before each location, so a location already uploading
			// finishes first; resetting the flag keeps the next operation from starting cancelled.
			if (clientContext.getIsFileTransferOperationCancelled() == true) {
				clientContext.resetIsFileTransferOperationCancelled();
				clientDebugLog
						.logError("[DSCFileTransferHandlerImpl.uploadFiles] Checkin operation aborted upon user's request");

				DSCClientException.createManagedException("IEF0001030034",
				        clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001030034"), null);
			}

			try {
				retval = uploadFilesToLocation(ticketInfo, fcsUrl, filesList, fileFormatsList, mxFilesList, 
											   dscFileStatusMonitor, language);
				
				// Readers take these entries by position: 0 is the receipt string, 1 the store
				// name, 2 the path-to-index table from uploadFilesToLocation.
				Vector locationNameReceiptInfo = new Vector(3);
				locationNameReceiptInfo
						.addElement(retval.get(0));
				locationNameReceiptInfo.addElement(storeName);
				locationNameReceiptInfo
						.addElement(retval.get(1));

				receiptsTable.put(location, locationNameReceiptInfo);
			}

			catch (IOException ioExcp) {
				// Both catch branches pass the message and cause to
				// DSCClientException.createException; the IOException branch must stay first
				// because IOException is a subclass of Exception.
				clientDebugLog.printStackTrace(ioExcp);

				DSCClientException.createException(ioExcp.getMessage(), ioExcp);
			}

			catch (Exception excp) {
				clientDebugLog.printStackTrace(excp);

				DSCClientException.createException(excp.getMessage(), excp);
			}

			// A garbage collection is requested between locations only when the client does not
			// run in process.
			if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
				System.gc();
		}
		// Passing currentCount -1 makes updateProgressBarStatusForFiles mark the progress object
		// as complete.
		if(!isProgressBarDisabled){
			this.updateProgressBarStatusForFiles(null, -1, -1);
		}

		performanceLog.log("CHECKIN_FILE_UPLOAD_END");
		clientDebugLog.logDebug("[DSCFileTransferHandlerImpl.uploadFiles] Receipts list size: "+receiptsTable.size());
		return receiptsTable;
	}

	/**
	 * Each list element is itself a table of locations and becomes one pool task; futures are read
	 * in index order, so receipt table k normally belongs to input element k.
	 */
	public ArrayList uploadFilesArray(ArrayList locationInfoArray, String language) throws DSCClientException
	{
		clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl:uploadFilesArray] Entering...");
		int locationcount = 0;
		Future fVector[] = null;
		MCADFileCheckinTask checkinTaskImpl = null;
		ENOIEFFileCheckinTask checkinEnovia_lTask = null;
		ArrayList receiptsArray = new ArrayList();
		locationcount = locationInfoArray.size();
		performanceLog.log("CHECKIN_FILE_UPLOAD_START");
		if (locationcount > 0) {
			fVector = new Future[locationcount];
			clientDebugLog.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray] Total No. of Futures: "+locationcount);
			ExecutorService executor = null;
				// isXContext returns a string; exactly "false" selects MCADFileCheckinTask on 2
				// threads, any other value selects ENOIEFFileCheckinTask on 5 threads with three
				// extra arguments.
				if(clientContext.isXContext().compareTo("false") == 0){
					clientDebugLog
						.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray]..for.IEC-DEC..thread pool set.");
					executor = Executors.newFixedThreadPool(2);
				}
				else{
					clientDebugLog
						.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray]..for.IEC-UPS...thread pool set");
					executor = Executors.newFixedThreadPool(5);
					clientDebugLog
						.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray] " +locationcount+" tickets received from server.");
					clientDebugLog
						.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray] Uploading files in "+
										5 +" parallel threads.");			
				}
				// The ArrayList overload sums files across every element and every location inside
				// it.
				intializeFileTransferProgress(locationInfoArray);
				DSCFileStatusMonitor dscFileStatusMonitor = new DSCFileStatusMonitor(this);

				for (int index = 0; index < locationInfoArray.size(); index++) {
					Hashtable perAvailObj = new Hashtable();
					Vector args = new Vector();
					Hashtable locationInfo = (Hashtable) locationInfoArray
							.get(index);
					// Arguments are positional: 0 monitor, 1 location table, 2 an empty table the
					// task fills with receipts, 3 language. MCADFileCheckinTask.taskWorker reads
					// exactly these four indexes, so their order must match.
					args.add(0, dscFileStatusMonitor);
					args.add(1, locationInfo);
					args.add(2, perAvailObj);
					args.add(3, language);
					if(clientContext.isXContext().compareTo("false") == 0){
						clientDebugLog
							.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray]..for.IEC-DEC....task started");
						checkinTaskImpl = new MCADFileCheckinTask(args);
						fVector[index] = executor.submit(checkinTaskImpl);
					}
					else{
						clientDebugLog
							.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray]..for.IEC-UPS...task started...");
						// The X-context task also gets context, bundle and logger at indexes 4 to
						// 6, after the four shared arguments.
						args.add(4, clientContext);
						args.add(5, clientResourceBundle);
						args.add(6, clientDebugLog);
						clientDebugLog
							.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray]..args.."+args);
						checkinEnovia_lTask = new ENOIEFFileCheckinTask(args);
						fVector[index] = executor.submit(checkinEnovia_lTask);
					}
				}

				// shutdown stops new submissions but lets queued tasks run, and lets the pool
				// threads end once the last task finishes; the get calls below do the waiting.
				executor.shutdown();
				Object results = null;
				int i;
				for (i = 0; i < locationcount; i++) {
					if (fVector[i] != null) {
						try {
							// get blocks until task i ends; taskWorker adds its receipts table to
							// its result Vector, so element 0 is that table.
							results = fVector[i].get();
							Hashtable perAvailObj = (Hashtable) ((Vector) results)
									.get(0);
							receiptsArray.add(i, perAvailObj);
							clientDebugLog
								.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray] Receipts list size: "+perAvailObj.size());
						} catch (CancellationException ce) {
							clientDebugLog
									.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray] Cancellation Exception Occured!!!: "
											+ ce.getMessage());
							clientDebugLog
									.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray] Cancellation Exception trace :"
											+ ce.getStackTrace());
						} catch (Exception taskExcp) {
							clientDebugLog
									.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray] Exception Occured!!!: "
											+ taskExcp.getMessage());
							clientDebugLog
									.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray] Exception Trace!!!: "
											+ taskExcp.getStackTrace());
							try {
								for (int k = 0; k < locationcount; k++) {
									if (fVector[k] != null) {
										// Futures both cancelled and done are only logged;
										// cancel(true) on a completed future returns false and
										// changes nothing, so the else branch is harmless for
										// tasks that already succeeded.
										if (fVector[k].isCancelled()
												&& fVector[k].isDone()) {
											clientDebugLog
													.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray] Future Task ["
															+ k
															+ "] is either already complete or cancelled!!");
										}
										else
										{
											fVector[k].cancel(true);
											clientDebugLog
													.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray] Pending Future Task ["
															+ k
															+ " ] cancelled!!! ");
										}
									}
								}
							} catch (Exception execExcp) {
								clientDebugLog
										.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray] Exception occured while task cancellation or shutting down executor service.");
								clientDebugLog.printStackTrace(execExcp);
							}
							// Future.get wraps a task's own exception in ExecutionException, so an
							// error thrown inside a task arrives here wrapped and takes the
							// createException branch with the wrapper as cause.
							if (taskExcp instanceof DSCClientException) {
								throw (DSCClientException) taskExcp;
							} else {
								DSCClientException.createException(
										taskExcp.getMessage(), taskExcp);
							}
						}
					}
				}

		}
		if(!isProgressBarDisabled){
			this.updateProgressBarStatusForFiles(null, -1, -1);
		}
		performanceLog.log("CHECKIN_FILE_UPLOAD_END");
		clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl:uploadFilesArray] Exiting...");
		return receiptsArray;
	}


	/**
	 * Same parallel flow as uploadFilesArray, but returns a map with two keys:
	 * locationNameReceiptInfo holds the receipt tables of successful elements, and
	 * failedFilesCadIdList holds the CAD ids of elements whose ticket had expired when
	 * isExpiredRerun is true.
	 */
	public Map<String, List> uploadFilesArrayRetry(ArrayList locationInfoArray, boolean isExpiredRerun, String language) throws DSCClientException
	{
		clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl:uploadFilesArrayRetry] Entering...");
		int locationcount = 0;
		Future fVector[] = null;
		MCADFileCheckinTask checkinTaskImpl = null;
		ENOIEFFileCheckinTask checkinEnovia_lTask = null;
		locationcount = locationInfoArray.size();
		Map<String, List> receiptsMap = new HashMap<String, List>();
		ArrayList receiptsArray = new ArrayList();
		List<String> failedFilesCadList = new ArrayList<String>();
		performanceLog.log("CHECKIN_FILE_UPLOAD_START");
		if (locationcount > 0) {
			fVector = new Future[locationcount];
			clientDebugLog.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry] Total No. of Futures: "+locationcount);
			ExecutorService executor = null;
				if(clientContext.isXContext().compareTo("false") == 0){
					clientDebugLog
						.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry]..for.IEC-DEC..thread pool set.");
					executor = Executors.newFixedThreadPool(2);
				}
				else{
					clientDebugLog
						.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry]..for.IEC-UPS...thread pool set");
					executor = Executors.newFixedThreadPool(5);
					clientDebugLog
						.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry] " +locationcount+" tickets received from server.");
					clientDebugLog
						.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry] Uploading files in "+
										5 +" parallel threads.");			
				}
				intializeFileTransferProgress(locationInfoArray);
				DSCFileStatusMonitor dscFileStatusMonitor = new DSCFileStatusMonitor(this);

				for (int index = 0; index < locationInfoArray.size(); index++) {
					Hashtable perAvailObj = new Hashtable();
					Vector args = new Vector();
					Hashtable locationInfo = (Hashtable) locationInfoArray
							.get(index);
					args.add(0, dscFileStatusMonitor);
					args.add(1, locationInfo);
					args.add(2, perAvailObj);
					args.add(3, language);
					if(clientContext.isXContext().compareTo("false") == 0){
						clientDebugLog
							.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry]..for.IEC-DEC....task started");
						checkinTaskImpl = new MCADFileCheckinTask(args);
						fVector[index] = executor.submit(checkinTaskImpl);
					}
					else{
						clientDebugLog
							.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry]..for.IEC-UPS...task started...");
						args.add(4, clientContext);
						args.add(5, clientResourceBundle);
						args.add(6, clientDebugLog);
						clientDebugLog
							.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry]..args.."+args);
						checkinEnovia_lTask = new ENOIEFFileCheckinTask(args);
						fVector[index] = executor.submit(checkinEnovia_lTask);
					}
				}

				executor.shutdown();
				Object results = null;
				int i;
				for (i = 0; i < locationcount; i++) {
					if (fVector[i] != null) {
						try {
							results = fVector[i].get();
							Hashtable perAvailObj = (Hashtable) ((Vector) results)
									.get(0);
							// Appending rather than inserting at i means an element that failed
							// leaves no gap, so receipt positions need not match input positions.
							receiptsArray.add(perAvailObj);
							clientDebugLog
								.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArray] Receipts list size: "+perAvailObj.size());
						} catch (CancellationException ce) {
							clientDebugLog
									.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry] Cancellation Exception Occured!!!: "
											+ ce.getMessage());
							clientDebugLog
									.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry] Cancellation Exception trace :"
											+ ce.getStackTrace());
						} catch (Exception taskExcp) {
							String exMessage = taskExcp.getMessage();
							// ExecutionException's message is built from its cause's toString, so
							// the server's expiry phrase thrown inside a task is still found here;
							// without isExpiredRerun the expiry is handled like any other failure.
							if (null != exMessage && exMessage.contains("Error Job has already been processed or is expired")
									&& isExpiredRerun) {
								// Every value of the failed element is a per-location table whose
								// cadIdList Vector is collected; example: two locations holding
								// ids [a, b] and [c] add a, b and c. Other tasks keep running and
								// the loop moves on.
								Hashtable locationInfo = (Hashtable) locationInfoArray.get(i);
								for (Object hashValue : locationInfo.values()) {
									Vector<String> cadIdVector = (Vector<String>) ((Hashtable) hashValue).get("cadIdList");
									failedFilesCadList.addAll(cadIdVector);
								}
							} else {
								clientDebugLog
										.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry] Exception Object!!!: "
												+ taskExcp);
								clientDebugLog
										.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry] Exception Occured!!!: "
												+ taskExcp.getMessage());
								clientDebugLog
										.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry] Exception Trace!!!: "
												+ taskExcp.getStackTrace());
								try {
									for (int k = 0; k < locationcount; k++) {
										if (fVector[k] != null) {
											if (fVector[k].isCancelled()
													&& fVector[k].isDone()) {
												clientDebugLog
														.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry] Future Task ["
																+ k
																+ "] is either already complete or cancelled!!");
											}
											else
											{
												fVector[k].cancel(true);
												clientDebugLog
														.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry] Pending Future Task ["
																+ k
																+ " ] cancelled!!! ");
											}
										}
									}
								} catch (Exception execExcp) {
									clientDebugLog
											.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry] Exception occured while task cancellation or shutting down executor service.");
									clientDebugLog.printStackTrace(execExcp);
								}
								if (taskExcp instanceof DSCClientException) {
									clientDebugLog
									.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry] taskExcp instanceof DSCClientException!!!: ");
									// The closing progress update is sent before throwing so the
									// progress display reaches completion on failure too.
									if(!isProgressBarDisabled){
										this.updateProgressBarStatusForFiles(null, -1, -1);
									}
									throw (DSCClientException) taskExcp;
								} else {
									clientDebugLog
									.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry] taskExcp is NOT instanceof DSCClientException!!!: Update PROGRESS before throw");
									if(!isProgressBarDisabled){
										this.updateProgressBarStatusForFiles(null, -1, -1);
									}
									DSCClientException.createException(
											taskExcp.getMessage(), taskExcp);
								}
							}
						}
					}
				}
		}
		// Also reached when every failure was an expired ticket collected above.
		clientDebugLog
		.logDebug("[DSCFileTransferHandlerImpl.uploadFilesArrayRetry] No issue in flle upload...continue further!!!: ");
		receiptsMap.put("locationNameReceiptInfo", receiptsArray);
		receiptsMap.put("failedFilesCadIdList", failedFilesCadList);
		if(!isProgressBarDisabled){
			this.updateProgressBarStatusForFiles(null, -1, -1);
		}
		performanceLog.log("CHECKIN_FILE_UPLOAD_END");
		clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl:uploadFilesArrayRetry] Exiting...");
		return receiptsMap;
	}


	/**
	 * Unboxes and delegates; a null Boolean fails with NullPointerException at booleanValue.
	 */
	public Hashtable downloadFiles(Hashtable locationInfoTable,
			Boolean keepFilesBooleanInput, String language) throws MCADException {
		boolean keepFiles = keepFilesBooleanInput.booleanValue();
		return this.downloadFiles(locationInfoTable, keepFiles, language);
	}

	/**
	 * Sequential download, one location at a time, with no progress totals set up beforehand.
	 * filesTable is passed to downloadFilesFromLocation and then returned.
	 */
	public Hashtable downloadFiles(Hashtable locationInfoTable,
			boolean keepFiles, String language) throws MCADException {
		String ticketInfo = null;

		String fcsUrl = null;

		Vector checkoutFileInput = null;
		
		Vector cadList = null;

		Hashtable filesTable = new Hashtable();

		int locationcount = 0;

		for (Enumeration locations = locationInfoTable.keys(); locations
				.hasMoreElements(); locationcount++) {

			String location = (String) locations.nextElement();

			Hashtable locationInfo = (Hashtable) locationInfoTable.get(location);

			fcsUrl = (String) locationInfo
					.get("locationURL");

			ticketInfo = (String) locationInfo
					.get("locationTicketInfo");

			checkoutFileInput = (Vector) locationInfo
					.get("locationFilesList");
			
			cadList = (Vector) locationInfo
					.get("locationMxFilesList");			
			

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[DSCFileTransferHandlerImpl.downloadFiles] LocationTicketInfo: "
								+ ticketInfo);

				clientDebugLog
						.logDebug("[DSCFileTransferHandlerImpl.downloadFiles] LocationFilesList: "
								+ checkoutFileInput);
			}

			// The same check-and-reset as uploadFiles, done before each location.
			if (clientContext.getIsFileTransferOperationCancelled() == true) {
				clientContext.resetIsFileTransferOperationCancelled();
				clientDebugLog
						.logError("[DSCFileTransferHandlerImpl.downloadFiles] Checkout operation aborted upon user's request");
				DSCClientException.createManagedException("IEF0001030034",
						clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001030034"),
						null);
			}
			try {
				// The last argument passes false for useZipInFileOperations on this path.
				downloadFilesFromLocation(ticketInfo, fcsUrl,
						checkoutFileInput, cadList, keepFiles, filesTable,
						language, false);

			}catch (IOException ioExcp) {
				clientDebugLog.printStackTrace(ioExcp);

				// The IOException message names the failing server URL through the LOCATION
				// substitution; other failures get the generic IEF0041200118 message.
				Hashtable appendData = new Hashtable(1);
				appendData.put("LOCATION", fcsUrl);
				DSCClientException.createManagedException(
						"IEF0041200117",
						clientResourceBundle
								.getString("mcadIntegration.Client.Message.IEF0041200117",
										appendData),
						ioExcp);
			}

			catch (Exception excp) {
				clientDebugLog.printStackTrace(excp);

				DSCClientException
						.createManagedException(
								"IEF0041200118",
								clientResourceBundle
										.getString("mcadIntegration.Client.Message.IEF0041200118"),
								excp);
			}

			if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
				System.gc();

		}
		if(!isProgressBarDisabled){
			this.updateProgressBarStatusForFiles(null, -1, -1);
		}
		return filesTable;
	}

	public Hashtable downloadFiles(Vector objectFiles, Boolean keepFiles,
			String language) throws MCADException {
		boolean bKeepFiles = keepFiles.booleanValue();
		return this.downloadFiles(objectFiles, bKeepFiles, language);
	}

	/**
	 * Parallel download, one task per element of objectFiles. Pool size is 4 outside the X
	 * context; in it, 4 when the environment flag is set and 5 otherwise. The returned table
	 * merges every task's file table.
	 */
	public Hashtable downloadFiles(Vector objectFiles, boolean keepFiles,
			String language) throws MCADException {
		Hashtable perAvailObj = new Hashtable();

		int locationcount = objectFiles.size();
		Future fVector[] = new Future[objectFiles.size()];

		MCADWorkerFileDownloadTask downloadTaskImpl = null;
		Vector args = null;
		ExecutorService executor = null;
		
		if(clientContext.isXContext().compareTo("false") == 0){
			executor = Executors.newFixedThreadPool(4);
		}else{
			clientDebugLog
			.logDebug("[DSCFileTransferHandlerImpl.downloadFiles] " +objectFiles.size()+" tickets received from server.");
			if(DEACTIVATE_OPTIMIZED_TICKET_CHECKOUT){
				executor = Executors.newFixedThreadPool(4);
				clientDebugLog
				.logDebug("[DSCFileTransferHandlerImpl.downloadFiles] Downloading files in "+
						4 +" parallel threads.");	
			}else{
				executor = Executors.newFixedThreadPool(5);
				clientDebugLog
				.logDebug("[DSCFileTransferHandlerImpl.downloadFiles] Downloading files in "+
						5 +" parallel threads.");
			}
		}
		DSCFileStatusMonitor dscFileStatusMonitor = new DSCFileStatusMonitor(this);

		for (int index = 0; index < objectFiles.size(); index++) {
			Hashtable locationInfo = (Hashtable) objectFiles.get(index);
			// The download task's argument order differs from the checkin tasks': 0 location
			// table, 1 bundle, 2 context, 3 keepFiles, 4 language, 5 monitor, 6 logger.
			args = new Vector(7);
			args.add(0, locationInfo);
			args.add(1, clientResourceBundle);
			args.add(2, clientContext);
			args.add(3, new Boolean(keepFiles));
			args.add(4, language);
			args.add(5, dscFileStatusMonitor);
			args.add(6, clientDebugLog);
			downloadTaskImpl = new MCADWorkerFileDownloadTask(args);
			fVector[index] = executor.submit(downloadTaskImpl);
		}

		executor.shutdown();
		Object results = null;
		int i;
		for (i = 0; i < locationcount; i++) {
			if (fVector[i] != null) {
				try {
					// Results are awaited in index order; a failure in any task becomes
					// IEF0041200118 and the futures after it are not cancelled.
					results = fVector[i].get();
					Hashtable filesTable = (Hashtable) ((Vector) results).get(0);
					// putAll merges in index order, so if two tasks return the same key the later
					// element's value wins.
					perAvailObj.putAll(filesTable);
				} catch (Exception excp) {
					DSCClientException
							.createManagedException(
									"IEF0041200118",
									clientResourceBundle
											.getString("mcadIntegration.Client.Message.IEF0041200118"),
									excp);
				}
			}
		}
		if(!isProgressBarDisabled){
			this.updateProgressBarStatusForFiles(null, -1, -1);
		}
		return perAvailObj;
	}

	/**
	 * Downloads the files of the given tickets in parallel. When a ticket has expired and a rerun is
	 * requested, the CAD ids of its files are collected and returned instead of failing.
	 * @throws MCADException
	 */
	public List<String> downloadFilesWithRetry(Vector objectFiles, boolean keepFiles, boolean isExpiredRerun,
			String language) throws MCADException {
		// Holds the CAD ids of expired tickets; stays empty when every task succeeds.
		List<String> failedFilesCadList = new ArrayList<String>();
		int locationcount = objectFiles.size();
		Future fVector[] = new Future[objectFiles.size()];

		MCADWorkerFileDownloadTask downloadTaskImpl = null;
		Vector args = null;
		ExecutorService executor = null;

		// Pool sizing matches downloadFiles: 4 threads outside the X context, 4 or 5 inside it
		// depending on the environment flag.
		if (clientContext.isXContext().compareTo("false") == 0) {
			executor = Executors.newFixedThreadPool(4);
		} else {
			clientDebugLog.logDebug(
					"[DSCFileTransferHandlerImpl.downloadFilesWithRetry] " + objectFiles.size() + " tickets received from server.");
			if (DEACTIVATE_OPTIMIZED_TICKET_CHECKOUT) {
				executor = Executors.newFixedThreadPool(4);
				clientDebugLog.logDebug("[DSCFileTransferHandlerImpl.downloadFilesWithRetry] Downloading files in " + 4 + " parallel threads.");
			} else {
				executor = Executors.newFixedThreadPool(5);
				clientDebugLog.logDebug("[DSCFileTransferHandlerImpl.downloadFilesWithRetry] Downloading files in "
						+ 5 + " parallel threads.");
			}
		}
		DSCFileStatusMonitor dscFileStatusMonitor = new DSCFileStatusMonitor(this);

		for (int index = 0; index < objectFiles.size(); index++) {
			Hashtable locationInfo = (Hashtable) objectFiles.get(index);
			args = new Vector(7);
			args.add(0, locationInfo);
			args.add(1, clientResourceBundle);
			args.add(2, clientContext);
			args.add(3, new Boolean(keepFiles));
			args.add(4, language);
			args.add(5, dscFileStatusMonitor);
			args.add(6, clientDebugLog);
			downloadTaskImpl = new MCADWorkerFileDownloadTask(args);
			fVector[index] = executor.submit(downloadTaskImpl);
		}

		executor.shutdown();
		Object results = null;
		int i;
		for (i = 0; i < locationcount; i++) {
			if (fVector[i] != null) {
				try {
					results = fVector[i].get();
					// The result is read only to wait for the task; a successful download adds
					// nothing to the returned list.
					Vector vecResult = (Vector) results;
				} catch (Exception e) {
					String exMessage = e.getMessage();
					// As with uploads, the expiry phrase survives the ExecutionException wrapping
					// because the wrapper's message embeds the cause.
					if (null != exMessage && exMessage.contains("Error Job has already been processed or is expired") && isExpiredRerun) {
						Hashtable locationInfo = (Hashtable) objectFiles.get(i);
						for (Object hashValue : locationInfo.values()) {
							// Download tables store CAD ids under locationCadidList, a different
							// key from the cadIdList read by uploadFilesArrayRetry.
							Vector<String> cadIdVector = (Vector<String>) ((Hashtable) hashValue).get("locationCadidList");
							failedFilesCadList.addAll(cadIdVector);
						}
					} else {
						// Any non-expiry failure, or an expiry without isExpiredRerun, becomes
						// IEF0041200118.
						DSCClientException.createManagedException("IEF0041200118",
								clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200118"), e);
					}
				}
			}
		}
		if (!isProgressBarDisabled) {
			this.updateProgressBarStatusForFiles(null, -1, -1);
		}
		return failedFilesCadList;
	}

	/**
	 * Builds one upload for a single location and returns [receipt, path-to-index table]. The
	 * format and CAD vectors are read at the same positions as the file list, so each needs at
	 * least as many elements or elementAt throws ArrayIndexOutOfBoundsException.
	 */
	private ArrayList uploadFilesToLocation(String locationTicketInfo,
			String locationUrl, Vector locationFilesList, Vector locationFileFormatsList, 
			Vector locationMxFilesList, DSCFileStatusMonitor dscFileStatusMonitor, String language)
			throws Exception {

		clientDebugLog
				.logDebug("[DSCFileTransferHandlerImplImpl.uploadFilesToLocation] Location URL :"
						+ locationUrl);
		clientDebugLog
				.logDebug("[DSCFileTransferHandlerImplImpl.uploadFilesToLocation] File Count for Upload :"
						+ locationFilesList.size());

		String[] uploadFiles = null;
		
		String[] uploadFileCADList = null;
		
		String[] fileFormats = null;
		
		String[] fileIndex = null;

		int count = locationFilesList.size();
		ArrayList checkinOutput = new ArrayList();

		uploadFiles = new String[count];

		fileFormats = new String[count];

		uploadFileCADList = new String[count];
		
		fileIndex = new String[count];		

		Hashtable filesIndexTable = new Hashtable(count);

		for (int index = 0; index < count; index++) {

			uploadFiles[index] = (String) locationFilesList.elementAt(index);

			fileFormats[index] = (String) locationFileFormatsList
					.elementAt(index);

			uploadFileCADList[index] = (String) locationMxFilesList.elementAt(index);
			
			// Indexes are decimal strings, e.g. the third file gets "2"; if a path appears twice,
			// filesIndexTable keeps the later index.
			fileIndex[index] = String.valueOf(index);

			filesIndexTable.put(uploadFiles[index], fileIndex[index]);

		}
		
		// The four arrays are passed in the same order, so position k in each describes the same
		// file.
		DSCFcsInputStreamSource inputStream = new DSCFcsInputStreamSource(uploadFiles, uploadFileCADList, fileFormats, fileIndex, language);

		String receipt = "";
		try {
			
			String ssoCookie = null;			
			String actionURL = locationUrl;			
			String ssoUrl = null;
			String ssoTicket = null;
			
			// Without SSO login no cookie or FCS ticket is added, and only the cookie manager's
			// stored cookies are sent.
			if (clientContext.isSSOLogin()) {
				ssoCookie = clientContext.getSSOHelper().getSSOCookie();
				ssoTicket = clientContext.getSSOHelper().getSSOTicket();				
				ssoUrl = clientContext.getSSOHelper().getSsoHttpsServerURL();
				String mcadCommandServletUrl =  clientContext.getCommandsServletURL();

				clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.uploadFilesToLocation] ssoCookie "+maskSecret(ssoCookie));

				clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.uploadFilesToLocation] ssoHttpsUrl "+ssoUrl);

				clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.uploadFilesToLocation] ssoticket "+ maskSecret(clientContext.getSSOHelper().getSSOTicket()));
							
				
				// An FCS ticket is appended only when the FCS URL differs from the command servlet
				// URL and both SSO ticket and SSO URL are present and not the literal text "null";
				// the URL then becomes actionURL + "?ticket=" + ticket.
				if (!clientContext.getSSOHelper().areURLsSame(mcadCommandServletUrl, actionURL) && ssoTicket != null && !"null".equalsIgnoreCase(ssoTicket) && ssoUrl != null && !"null".equalsIgnoreCase(ssoUrl)) {
					clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.uploadFilesToLocation]  fcsSSOTicket ");
					String fcsSSOTicket = clientContext.getSSOHelper().getFCSSSOTicket(actionURL);
					actionURL = actionURL + "?ticket=" + fcsSSOTicket;
					clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.uploadFilesToLocation] actionURL with sso ticket = " + locationUrl + "?ticket=" + maskSecret(fcsSSOTicket));
				}						
			} else {
				ssoCookie = null;
			}			

			String allStoredCookies = null;
						
			// Joins the SSO cookie with stored cookies: "A=1" becomes "A=1; " plus stored cookies,
			// while "A=1;" is left as it is and the stored cookies follow with no space.
			if (null != ssoCookie && !ssoCookie.isEmpty()) {				
				if(!ssoCookie.endsWith(";")) {
					ssoCookie += "; ";
				}
				allStoredCookies = ssoCookie + clientContext.getAllStoredCookiesFromCookieManager();				
			} else {
				allStoredCookies = clientContext.getAllStoredCookiesFromCookieManager();			
			}

			clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.uploadFilesToLocation] ssoCookie: "+ maskSecret(allStoredCookies) );
			
			// When the WAN performance setting is on, checkin is called with its extra arguments
			// set to true; otherwise the shorter overload is used.
			boolean useZipForCadFilePerformanceOnWAN = DSCClientUtil.getCADFilePerformanceOnWANStatus(clientContext, language);
			clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.uploadFilesToLocation] isUseZipInFileOperations: "+ useZipForCadFilePerformanceOnWAN);
			if (useZipForCadFilePerformanceOnWAN) {
				receipt = FcsClient.checkin(locationTicketInfo, actionURL,
						allStoredCookies, null, inputStream, clientContext.getServerURL(), 
						dscFileStatusMonitor, true, null, true);				
			} else {
				receipt = FcsClient.checkin(locationTicketInfo, actionURL,
						allStoredCookies, null, inputStream, clientContext.getServerURL(), 
						dscFileStatusMonitor);				
			}
			// The receipt comes first and the index table second; uploadFiles and
			// MCADFileCheckinTask read them by these positions.
			checkinOutput.add(receipt);
			checkinOutput.add(filesIndexTable);

		}

		catch (Exception excp) {
			clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.uploadFilesToLocation] Files uploaded to location failed : "
					+ excp.getMessage());
			clientDebugLog.printStackTrace(excp);

			// Any checkin failure is logged and passed to MCADException.createException with its
			// message and cause.
			MCADException.createException(excp.getMessage(), excp);
		}

		clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.uploadFilesToLocation] Files uploaded to location successfully");

		return checkinOutput;
	}

	/**
	 * Builds the local destination maps for one location, adds SSO ticket and cookies, and calls
	 * FcsClient.checkout; it returns "" on every path that returns normally.
	 */
	public String downloadFilesFromLocation(String locationTicketInfo,
			String locationUrl, Vector locationFilesList, Vector fileNamesList, boolean keepFiles, Hashtable filesTable, String language, boolean useZipInFileOperations )
			throws Exception {

		clientDebugLog
				.logDebug("[DSCFileTransferHandlerImplImpl.downloadFilesFromLocation] Location URL :"
						+ locationUrl);

		clientDebugLog
				.logDebug("[DSCFileTransferHandlerImplImpl.downloadFilesFromLocation] File Count for Download :"
						+ locationFilesList.size());

		String[] configFiles = null;

		String relativeDir = "";

		int count = locationFilesList.size();

		configFiles = new String[count];

		LinkedHashMap configFilesMapForDownload = new LinkedHashMap();
		LinkedHashMap fileCADNamesMapForDownload = new LinkedHashMap();

		String mxFileName ="";
		
		// A monitor created here, separate from any monitor the calling method built.
		DSCFileStatusMonitor dscFileStatusMonitor = new DSCFileStatusMonitor(this);

		for (int index = 0; index < count; index++) {

			configFiles[index] = (String) locationFilesList.elementAt(index);
			mxFileName = (String) fileNamesList.elementAt(index);
			
			// Despite its name, relativeDir holds the file's name, passed through
			// getModifiedFileName for the given language.
			relativeDir = new File(
					(String) locationFilesList.get(index)).getName();
			
			relativeDir = IEFCommandPreProcessor.getModifiedFileName(relativeDir,language);

			String filePath = new File(
					(String) locationFilesList.get(index)).getParent();

			// Outside the X context the maps are keyed by name, so two files with the same
			// modified name or CAD name collapse to the later one; the X context keys by position
			// and keeps every file. LinkedHashMap keeps the files in list order.
			if (clientContext.isXContext().compareTo("false") == 0) {
				configFilesMapForDownload.put(relativeDir, filePath);
				fileCADNamesMapForDownload.put(mxFileName, relativeDir);
			}
			else {
				configFilesMapForDownload.put(index, filePath);
				fileCADNamesMapForDownload.put(index, relativeDir);
			}

		}
		
		// Example: a single "a.ZIP" gives false after lower-casing, and a single "b.tgz" also ends
		// in "gz" and gives false; any count other than one gives true.
		boolean shouldTicketHaveZip = true;
		/*
		 * Downloading a single file and if it is of type "zip/gz", ticket's can be downloaded as is else wrap that up in a zip.
		 */
		if (count == 1 && (configFiles[0].toLowerCase().endsWith("zip") || configFiles[0].toLowerCase().endsWith("gz")  )) {
			shouldTicketHaveZip = false;
		}

		try {
			DSCFcsOutputStreamSource outputSource = new DSCFcsOutputStreamSource(language, configFilesMapForDownload, fileCADNamesMapForDownload, useZipInFileOperations);
			
			String ssoCookie = null;		
			
			String actionURL = locationUrl;			
			String ssoUrl = null;
			String ssoTicket = null;
			
			
			if (clientContext.isSSOLogin()) {
				ssoCookie = clientContext.getSSOHelper().getSSOCookie();
				ssoTicket = clientContext.getSSOHelper().getSSOTicket();				
				ssoUrl = clientContext.getSSOHelper().getSsoHttpsServerURL();
				String mcadCommandServletUrl =  clientContext.getCommandsServletURL();

				clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.downloadFilesFromLocation] ssoCookie "+maskSecret(ssoCookie));

				clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.downloadFilesFromLocation] ssoHttpsUrl "+ssoUrl);

				clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.downloadFilesFromLocation] ssoTicket "+ maskSecret(clientContext.getSSOHelper().getSSOTicket()));
							
				// Unlike uploads, this check does not look at the SSO URL; only the URL comparison
				// and the SSO ticket decide.
				if (!clientContext.getSSOHelper().areURLsSame(mcadCommandServletUrl, actionURL) && ssoTicket != null && !"null".equalsIgnoreCase(ssoTicket)) {
					String fcsSSOTicket = clientContext.getSSOHelper().getFCSSSOTicket(actionURL);
					actionURL = actionURL + "?ticket=" + fcsSSOTicket;
					clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.uploadFilesToLocation] actionURL with sso ticket = " + locationUrl + "?ticket=" + maskSecret(fcsSSOTicket));
				}				
				
			} else {
				ssoCookie = null;
			}
			
			String allStoredCookies = null;
			
			if (null != ssoCookie && !ssoCookie.isEmpty()) {
				// Added this if check just to avoid adding the duplicate ";".
				if (!ssoCookie.endsWith(";")) {
					ssoCookie += "; ";
				}
				allStoredCookies = ssoCookie+clientContext.getAllStoredCookiesFromCookieManager();
			} else {
				allStoredCookies = clientContext.getAllStoredCookiesFromCookieManager();
			}
			
			clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.downloadFilesFromLocation] action URL: "+locationUrl);
			clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.downloadFilesFromLocation] ssoCookie: "+ maskSecret(allStoredCookies) );
			
			// shouldTicketHaveZip tells checkout whether the server should wrap the files in a
			// zip.
			FcsClient.checkout(locationTicketInfo, actionURL, allStoredCookies,
					null, outputSource, clientContext.getServerURL(), dscFileStatusMonitor, shouldTicketHaveZip);
			
		} catch (Exception excp) {
			clientDebugLog.logDebug("[DSCFileTransferHandlerImplImpl.downloadFilesFromLocation] Files downloaded from location failed : "
					+ excp.getMessage());
			clientDebugLog.printStackTrace(excp);

			// Any checkout failure becomes IEF0041300212 with the original exception as cause.
			DSCClientException
					.createManagedException(
							"IEF0041300212",
							clientResourceBundle
									.getString("mcadIntegration.Client.Message.IEF0041300212"),
							excp);
		}

		clientDebugLog
				.logDebug("[DSCFileTransferHandlerImplImpl.downloadFilesFromLocation] Files downloaded from location successfully");

		return "";
	}
	
	public void setOperationCancelled() {
		isOperationCancelled = true;
	}
	
	public void resetOperationCancelled() {
		isOperationCancelled = false;
	}
	
	public void setProgressBarDisabled(boolean disable) {
		isProgressBarDisabled = disable;
	}
	
	public boolean isProgressBarDisabled() {
		return isProgressBarDisabled;
	}
	
	/**
	 * Two paths: when the context's MetaCurrentCount is "-1" and a final ping response exists,
	 * only the counts are published and the progress object is left untouched; otherwise the
	 * metadata count is published as "0" along with the file count and the progress object.
	 */
	@Override
	public void updateProgressBarStatusForFiles(String filePath,
			long bytesTransferred, int currentCount) {
		if(!isProgressBarDisabled){
			String totalMeta = (String) clientContext.getProgressBarStatus().get("MetaCurrentCount");
			if (totalMeta != null && totalMeta.equals("-1") && clientContext.getFinalPingResponse() != null) {
				
				Hashtable fileContent = new Hashtable();
				fileContent.put("FileCurrentCount", "-1");
				fileContent.put("MetaCurrentCount", totalMeta);
				clientContext.setProgressStatus(fileContent);
			}
			else {
				Hashtable fileContent = new Hashtable(6);
				fileContent.put("MetaCurrentCount", String.valueOf(0));
				fileContent.put("FileCurrentCount", String.valueOf(currentCount));

				// Bytes are recorded only for a real path and count; the closing call (null, -1,
				// -1) skips this step.
				if(filePath != null && bytesTransferred != -1) {
					String fileName = (String) filePathFileNameMap.get(filePath);
					fileTransferProgress.setFileName(fileName);
					fileTransferProgress.setByteTransferred(bytesTransferred);
				} 
				
				// -1 marks the whole operation complete instead of setting a file count.
				if(currentCount == -1) {
					fileTransferProgress.setOperationComplete(true);
				} else {
					fileTransferProgress.setCurrentCount(currentCount);
				}
				
				fileContent.put("ExtendedFileCurrentCount", fileTransferProgress);
				clientContext.setProgressStatus(fileContent);
			}
		}
	}
	
	@Override
	public boolean isOperationCancelled() {
		// Answers from the context flag that the transfer loops check and reset.
		return clientContext.getIsFileTransferOperationCancelled();
	}
	
	/**
	 * Each value is one location table. Counts and File.length are summed; length is 0 for a
	 * missing file. Example: locations with 2 and 3 files give totalCount 5.
	 */
	private void intializeFileTransferProgress(Hashtable locationInfoTable) {
		filePathFileNameMap.clear();
		fileTransferProgress.resetProgressBarData();
		Collection hashValue = locationInfoTable.values();
		int totalCount = 0;
		long totalSize = 0;
		for (Object lModelObj : hashValue ) {
			Vector lModelObjVector = (Vector) ( (Hashtable) lModelObj).get("locationFilesList");
			totalCount = totalCount + lModelObjVector.size();
			for(int i = 0; i < lModelObjVector.size(); i++) {
				String filePath = (String) lModelObjVector.get(i);
				File file = new File(filePath);
				filePathFileNameMap.put(filePath, file.getName());
				totalSize = totalSize + file.length();
			}
		}
		fileTransferProgress.setTotalBytes(totalSize);
		fileTransferProgress.setTotalCount(totalCount);	
	}

	/**
	 * One level deeper than the Hashtable overload: each list element is a table whose values are
	 * location tables.
	 */
	private void intializeFileTransferProgress(ArrayList locationInfoArray) {
		filePathFileNameMap.clear();
		fileTransferProgress.resetProgressBarData();
		int totalCount = 0;
		long totalSize = 0;
		for (int counter = 0; counter < locationInfoArray.size(); counter++) {
			Hashtable locationInfo = (Hashtable) locationInfoArray.get(counter);
			Collection hashValue = locationInfo.values();
			for (Object lModelObj : hashValue) {
				Vector lModelObjVector = (Vector) ((Hashtable) lModelObj).get("locationFilesList");
				totalCount = totalCount + lModelObjVector.size();
				for (int j = 0; j < lModelObjVector.size(); j++) {
					String filePath = (String) lModelObjVector.get(j);
					File file = new File(filePath);
					filePathFileNameMap.put(filePath, file.getName());
					totalSize = totalSize + file.length();
				}
			}
		}
		fileTransferProgress.setTotalBytes(totalSize);
		fileTransferProgress.setTotalCount(totalCount);
	}
	
	/**
	 * Pool-thread form of the uploadFiles loop for one element of the array: it writes receipts
	 * into the table it was given at index 2 and returns that table inside its results.
	 */
	public class MCADFileCheckinTask extends MCADWorkerForThreadPool {

		public MCADFileCheckinTask(Vector args) {
			super(args);
		}

		/**
		 * Runs on a pool thread, so several tasks may call uploadFilesToLocation and update shared
		 * progress state at the same time.
		 */
		public Vector taskWorker() throws MCADException {
			DSCFileStatusMonitor dscFileStatusMonitor = (DSCFileStatusMonitor)_args.get(0);
			Hashtable locationInfoTable = (Hashtable)_args.get(1);
			Hashtable receiptsTable = (Hashtable)_args.get(2);
			String language = (String)_args.get(3);
			String ticketInfo = null;

			String fcsUrl = null;

			Vector filesList = null;
			
			Vector fileFormatsList = null;
			
			Vector mxFilesList = null;
			
			String storeName = null;

			ArrayList retval = null;

			int locationcount = 0;
			for (Enumeration locations = locationInfoTable.keys(); locations
					.hasMoreElements(); locationcount++) {

				String location = (String) locations.nextElement();

				Hashtable locationInfo = (Hashtable) locationInfoTable
						.get(location);

				fcsUrl = (String) locationInfo
						.get("locationURL");

				ticketInfo = (String) locationInfo
						.get("locationTicketInfo");
				
				filesList = (Vector) locationInfo
						.get("locationFilesList");
				
				fileFormatsList = (Vector) locationInfo.get("locationFileFormatsList");
				
				mxFilesList = (Vector) locationInfo.get("locationMxFilesList");
				
				storeName = (String) locationInfo.get("storeName");

				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog
							.logDebug("[DSCFileTransferHandlerImpl.uploadFiles] LocationTicketInfo: "
									+ ticketInfo);
					clientDebugLog
							.logDebug("[DSCFileTransferHandlerImpl.uploadFiles] LocationFilesList :"
									+ filesList);
				}

				// Checked before each location inside the task; the reset acts on the context
				// shared by all tasks.
				if (clientContext.getIsFileTransferOperationCancelled() == true) {
					clientContext.resetIsFileTransferOperationCancelled();
					clientDebugLog
							.logError("[DSCFileTransferHandlerImpl.uploadFiles] Checkin operation aborted upon user's request");

					DSCClientException
							.createManagedException(
									"IEF0001030034",
									clientResourceBundle
											.getString("mcadIntegration.Client.Message.IEF0001030034"),
									null);
				}

				try {
					retval = uploadFilesToLocation(ticketInfo, fcsUrl, filesList, fileFormatsList, mxFilesList, 
							dscFileStatusMonitor, language);

					Vector locationNameReceiptInfo = new Vector(3);
					locationNameReceiptInfo
							.addElement(retval
									.get(0));
					locationNameReceiptInfo.addElement(storeName);
					locationNameReceiptInfo
							.addElement(retval
									.get(1));

					// The entry layout is [receipt, store name, path-to-index table], the same as
					// in uploadFiles.
					receiptsTable.put(location, locationNameReceiptInfo);
				}

				catch (IOException ioExcp) {
					clientDebugLog.printStackTrace(ioExcp);

					DSCClientException.createException(ioExcp.getMessage(),
							ioExcp);
				}

				catch (Exception excp) {
					clientDebugLog.printStackTrace(excp);

					DSCClientException.createException(excp.getMessage(), excp);
				}

				if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
					System.gc();
			}
			// The receipts table becomes element 0, which uploadFilesArray and
			// uploadFilesArrayRetry read after get.
			_results.add(receiptsTable);
			return _results;
		}
	}

}
