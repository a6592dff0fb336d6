/*
 * Moves CAD files between the client and file collaboration servers through FcsClient. Checkin
 * uploads files and checkout downloads them, either one location at a time on the calling thread
 * or as one thread-pool task per ticket. Each upload method first resets and sizes the shared
 * progress object from the ticket lists, then builds a DSCFileStatusMonitor over this handler.
 * Uploads then go through uploadFilesToLocation and downloads through downloadFilesFromLocation,
 * or the worker tasks that wrap them. Every public transfer method ends by calling
 * updateProgressBarStatusForFiles(null, -1, -1) to mark the transfer complete. The retry variants
 * collect the CAD ids of tickets whose server job had expired, when retry is enabled, instead of
 * reporting a failure.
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Holds one client context and one progress object for its whole lifetime, so transfers started on
 * the same instance share the progress state and filePathFileNameMap.
 */
public class DSCFileTransferHandlerImpl implements DSCFileTransferHandler {

	private DSCClientContext		clientContext					= null;
	private DSCClientResourceBundle	clientResourceBundle			= null;
	private MCADLogger				clientDebugLog					= null;
	private boolean					isOperationCancelled			= false;
	/**
	 * When true, every progress update returns without touching the context, including the final
	 * completion update.
	 */
	private boolean					isProgressBarDisabled			= false;
	private DSCClientPerformanceLog	performanceLog					= null;
	/**
	 * A single progress object reused across operations; intializeFileTransferProgress resets it,
	 * and updateProgressBarStatusForFiles publishes it under ExtendedFileCurrentCount.
	 */
	private IEFFileTransferProgress	fileTransferProgress			= null;
	/**
	 * Maps each full local path to its base name; filled before any upload starts and read when a
	 * progress update names a file.
	 */
	private HashMap					filePathFileNameMap				= new HashMap();

	/**
	 * Caches the resource bundle and both loggers from the context; the context must be non-null
	 * because each getter is called on it at once.
	 */
	public DSCFileTransferHandlerImpl(DSCClientContext context) throws DSCClientException {
		clientContext = context;
		clientResourceBundle = clientContext.getResourcebundle();
		clientDebugLog = clientContext.getDebugLogger();
		performanceLog = clientContext.getPerformanceLogger();
		fileTransferProgress = new IEFFileTransferProgress();

	}

	/**
	 * Uploads each row's files serially to that row's own location. Returns a Hashtable keyed by
	 * the row's object id, each value a three-element Vector of receipt, store name and the
	 * path-to-index map from uploadFilesToLocation. For example, a row with files [a, b] yields
	 * [receipt, store, {a=0, b=1}]. Every value in the input must hold a locationFilesList Vector,
	 * because progress initialisation reads it before the first upload.
	 */
	public Hashtable uploadFiles(Hashtable VPMPostCheckinInputList, String format) throws DSCClientException {
		Hashtable compVersionIdFcsReceiptDataList = new Hashtable();

		performanceLog.log("CHECKIN_FILE_UPLOAD_START");
		// Resets the shared totals and the path-to-name map before any byte moves, so numbers from
		// an earlier operation do not carry over.
		intializeFileTransferProgress(VPMPostCheckinInputList);
		DSCFileStatusMonitor status = new DSCFileStatusMonitor(this);

		int count = 0;
		Enumeration rowIds = VPMPostCheckinInputList.keys();
		while (rowIds.hasMoreElements()) {
			String objectId = (String) rowIds.nextElement();
			Hashtable fcsTicketInfo = (Hashtable) VPMPostCheckinInputList.get(objectId);
			String locationURL = (String) fcsTicketInfo.get("locationURL");
			String locationTicketInfo = (String) fcsTicketInfo.get("locationTicketInfo");
			Vector locationFilesList = (Vector) fcsTicketInfo.get("locationFilesList");
			Vector locationFileFormatsList = (Vector) fcsTicketInfo.get("locationFileFormatsList");
			Vector FullLocationFilesList = (Vector) fcsTicketInfo.get("locationMxFilesList");
			String store = (String) fcsTicketInfo.get("storeName");

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFiles] LocationTicketInfo: " + locationTicketInfo);
				clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFiles] LocationFilesList :" + locationFilesList);
			}

			// The context's cancel flag is cleared before the managed IEF0001030034 message is
			// reported, so a later operation on the same context starts uncancelled. The check
			// runs once per row, so a cancel raised during a row's upload is seen only at the next
			// row.
			if (clientContext.getIsFileTransferOperationCancelled()) {
				clientContext.resetIsFileTransferOperationCancelled();
				clientDebugLog.logError("[DSCFileTransferHandler.uploadFiles] Checkin operation aborted upon user's request");
				DSCClientException.createManagedException("IEF0001030034", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001030034"),
						null);
			}

			try {
				ArrayList fcsReceiptDataList = uploadFilesToLocation(locationTicketInfo, locationURL, locationFilesList, FullLocationFilesList,
						locationFileFormatsList, status, format);
				// The three slots are filled by position, so receipt, store and index map in this
				// order form the record layout for the row.
				Vector fcsReceiptData = new Vector(3);
				fcsReceiptData.addElement(fcsReceiptDataList.get(0));
				fcsReceiptData.addElement(store);
				fcsReceiptData.addElement(fcsReceiptDataList.get(1));
				compVersionIdFcsReceiptDataList.put(objectId, fcsReceiptData);
			} catch (IOException ex) {
				clientDebugLog.printStackTrace(ex);
				DSCClientException.createException(ex.getMessage(), ex);
			} catch (Exception ex) {
				clientDebugLog.printStackTrace(ex);
				DSCClientException.createException(ex.getMessage(), ex);
			}

			// An explicit garbage collection runs after each location, but only when the client is
			// not running in process.
			if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS) System.gc();

			count++;
		}

		// Passing null, -1, -1 posts FileCurrentCount -1 and marks the shared progress object
		// complete.
		if (!isProgressBarDisabled()) {
			updateProgressBarStatusForFiles(null, -1, -1);
		}

		performanceLog.log("CHECKIN_FILE_UPLOAD_END");
		clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFiles] Receipts list size: " + compVersionIdFcsReceiptDataList.size());

		return compVersionIdFcsReceiptDataList;
	}

	/**
	 * Uploads the tickets in parallel, one task per list element, where each element is a
	 * Hashtable of rows shaped as in uploadFiles. The returned list holds each task's
	 * row-to-receipt map in ticket order. An empty input skips the pool and returns an empty list
	 * after the completion update.
	 */
	public ArrayList uploadFilesArray(ArrayList VPMPostCheckinInputList, String format) throws DSCClientException {
		clientDebugLog.logDebug("[DSCFileTransferHandlerImpl:uploadFilesArray] Entering...");
		// The futures array is sized to the ticket count, so futures[i] always belongs to the
		// ticket at list index i.
		int ticketSize = VPMPostCheckinInputList.size();
		ArrayList fileStoreList = new ArrayList();
		performanceLog.log("CHECKIN_FILE_UPLOAD_START");
		if (ticketSize > 0 ) {
			Future[] futures = new Future[ticketSize];
			clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray] Total No. of Futures: " + ticketSize);
			ExecutorService executorService = null;
			// When isXContext() returns the string false, the work runs as MCADFileCheckinTask on
			// a pool of 2 threads. Any other value runs ENOIEFFileCheckinTask on 5 threads. With
			// 12 tickets on the 5-thread pool, at most 5 upload at once and the other 7 wait in
			// the queue.
			if(clientContext.isXContext().compareTo("false") == 0){
				clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray]..for.IEC-DEC..thread pool set.");
				executorService = Executors.newFixedThreadPool(2);
			}else {
				clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray]..for.IEC-UPS...thread pool set");
				executorService = Executors.newFixedThreadPool(5);
				clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray] " + ticketSize + " tickets received from server.");
				clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray] Uploading files in 5 parallel threads.");
			}

			// The list form of progress initialisation totals files and bytes across every ticket
			// before any task is submitted.
			intializeFileTransferProgress(VPMPostCheckinInputList);
			DSCFileStatusMonitor status = new DSCFileStatusMonitor(this);

			int count = 0;
			for (count = 0; count < VPMPostCheckinInputList.size(); count++) {


				// Each ticket gets its own empty result map, filled by its task, so tasks never
				// write into a common result map.
				Hashtable fileStore = new Hashtable();

				Hashtable VPMPostCheckinInput = (Hashtable) VPMPostCheckinInputList.get(count);

				//Prepare the argument to be passed to the Callable Worker
				Vector args = new Vector();
				// MCADFileCheckinTask.taskWorker reads slots 0 to 3 by these exact positions:
				// status monitor, ticket, result map and format.
				args.add(0, status);
				args.add(1, VPMPostCheckinInput);
				args.add(2, fileStore);
				args.add(3, format);	
				
				if(clientContext.isXContext().compareTo("false") == 0) {
					clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray]..for.IEC-DEC....task started");
					futures[count] = executorService.submit(new MCADFileCheckinTask(args));
				}else {
					clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray]..for.IEC-UPS...task started...");
					// Slots 4 to 6 carry the context, resource bundle and logger for
					// ENOIEFFileCheckinTask. MCADFileCheckinTask, an inner class, reads these from
					// the enclosing handler instead.
					args.add(4, clientContext);
					args.add(5, clientResourceBundle);
					args.add(6, clientDebugLog);
					clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray]..args.."+args);
					futures[count] = executorService.submit(new ENOIEFFileCheckinTask(args));
				}
			}
			// shutdown lets the submitted tasks run to the end but accepts no new ones, so the
			// pool threads exit after the last upload. It does not wait; the get calls below do
			// the waiting.
			executorService.shutdown();
			
			// Results are collected in submission order, and get blocks on each future in turn. A
			// slow first ticket therefore delays reading later tickets that have already finished.
			for (int index = 0; index < count; index++) {
				if (futures[index] != null) {
					try {
						// The worker returns a Vector whose element 0 is the result map it filled.
						Hashtable fileStore = (Hashtable) ((Vector) futures[index].get()).get(0);
						fileStoreList.add(index, fileStore);
						clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray] Receipts list size: " + fileStore.size());
					} catch (CancellationException e) {
						clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray] Cancellation Exception Occured!!!: " + e.getMessage());
						clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray] Cancellation Exception trace :" + e.getStackTrace());
						
					} 
					catch (Exception taskExcp) {
						clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray] Exception Occured!!!: " + taskExcp.getMessage());
						clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray] Exception Trace!!!: " + taskExcp.getStackTrace());
						try{
							for (int i = 0; i < count; i++) {
								if (futures[i] != null) {
									// cancel(true) interrupts a task that is still running; on a
									// future that already completed it returns false and changes
									// nothing.
									if (futures[i].isCancelled() && futures[i].isDone())
									{
										clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray] Future Task [" + i + "] is either already complete or cancelled!!");
									} else {
										 futures[i].cancel(true);
										clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray] Pending Future Task [" +  i +" ] cancelled!!! ");
									}
								}
							}
						}catch (Exception e){
							clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray] Exception occured while task cancellation or shutting down executor service.");
							clientDebugLog.printStackTrace(e);
						}
						// A failure that is not a DSCClientException is passed to createException
						// with its message and cause.
						if (taskExcp instanceof DSCClientException) {
							throw (DSCClientException) taskExcp;
						} else {
							DSCClientException.createException(taskExcp.getMessage(), taskExcp);
						}
					}
				}
			}
		}
		if (!isProgressBarDisabled()) {
			updateProgressBarStatusForFiles(null, -1, -1);
		}

		performanceLog.log("CHECKIN_FILE_UPLOAD_END");
		
		clientDebugLog.logDebug("[DSCFileTransferHandlerImpl:uploadFilesArray] Exiting...");
		
		return fileStoreList;
	}
			
	//Same as uploadFilesArray, but also returns the cad ids of files whose upload job had expired,
	//so that they can be retried.
	public Map<String, List> uploadFilesArrayRetry(ArrayList VPMPostCheckinInputList, boolean isRetryEnable, String format) throws DSCClientException {
		clientDebugLog.logDebug("[DSCFileTransferHandlerImpl:uploadFilesArrayRetry] Entering...");
		int ticketSize = VPMPostCheckinInputList.size();
		Map<String, List> finalResponse = new HashMap();
		ArrayList fileStoreList = new ArrayList();
		List failedIdsList = new ArrayList();
		
		performanceLog.log("CHECKIN_FILE_UPLOAD_START");
		if (ticketSize > 0 ) {
			// As in uploadFilesArray, futures[i] belongs to the ticket at list index i, which the
			// expired-ticket branch relies on to look its ids up again.
			Future[] futures = new Future[ticketSize];
			clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry] Total No. of Futures: " + ticketSize);
			ExecutorService executorService = null;
			if(clientContext.isXContext().compareTo("false") == 0){
				clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry]..for.IEC-DEC..thread pool set.");
				executorService = Executors.newFixedThreadPool(2);
			}else {
				clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry]..for.IEC-UPS...thread pool set");
				executorService = Executors.newFixedThreadPool(5);
				clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry] " + ticketSize + " tickets received from server.");
				clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry] Uploading files in 5 parallel threads.");
			}

			intializeFileTransferProgress(VPMPostCheckinInputList);
			DSCFileStatusMonitor status = new DSCFileStatusMonitor(this);

			int count = 0;
			for (count = 0; count < VPMPostCheckinInputList.size(); count++) {


				Hashtable fileStore = new Hashtable();

				Hashtable VPMPostCheckinInput = (Hashtable) VPMPostCheckinInputList.get(count);

				//Prepare the argument to be passed to the Callable Worker
				Vector args = new Vector();
				args.add(0, status);
				args.add(1, VPMPostCheckinInput);
				args.add(2, fileStore);
				args.add(3, format);	
				
				if(clientContext.isXContext().compareTo("false") == 0) {
					clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry]..for.IEC-DEC....task started");
					futures[count] = executorService.submit(new MCADFileCheckinTask(args));
				}else {
					clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry]..for.IEC-UPS...task started...");
					args.add(4, clientContext);
					args.add(5, clientResourceBundle);
					args.add(6, clientDebugLog);
					clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry]..args.."+args);
					futures[count] = executorService.submit(new ENOIEFFileCheckinTask(args));
				}
			}
			executorService.shutdown();
			
			for (int index = 0; index < count; index++) {
				if (futures[index] != null) {
					try {
						Hashtable fileStore = (Hashtable) ((Vector) futures[index].get()).get(0);
						// Appending rather than inserting at the index keeps the list dense when
						// earlier tickets were skipped as expired.
						fileStoreList.add(fileStore);
						clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArray] Receipts list size: " + fileStore.size());
					} catch (CancellationException e) {
						clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry] Cancellation Exception Occured!!!: " + e.getMessage());
						clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry] Cancellation Exception trace :" + e.getStackTrace());
						
					} 
					catch (Exception taskExcp) {
						// The expired-job text is searched in the message of the exception thrown
						// by get. An ExecutionException built from a cause carries the cause's
						// toString as its message, so the worker's own message appears inside it.
						// Such a ticket counts as retryable only when isRetryEnable is true;
						// otherwise it takes the fatal branch.
						if(taskExcp!=null && taskExcp.getMessage()!=null && taskExcp.getMessage().contains("Error Job has already been processed or is expired") && isRetryEnable){
							// Each row value in the failed ticket adds its cadIdList Vector. A row
							// without that key passes null to addAll, which throws
							// NullPointerException.
							Hashtable compVersionIdFcsTicketInfo = (Hashtable) VPMPostCheckinInputList.get(index);
							Collection fcsTicketList = compVersionIdFcsTicketInfo.values();
							Iterator fcsTicketListIterator = fcsTicketList.iterator();
							Hashtable fcsInfo = null;
							for (; fcsTicketListIterator.hasNext();) {
								fcsInfo = (Hashtable) fcsTicketListIterator.next();
								failedIdsList.addAll((Vector) fcsInfo.get("cadIdList"));
								
							}
						}else{
							clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry] Exception Object!!!: " + taskExcp);
							clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry] Exception Occured!!!: " + taskExcp.getMessage());
							clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry] Exception Trace!!!: " + taskExcp.getStackTrace());
		
							try{
								// Same sweep as in uploadFilesArray: each future that is not both
								// cancelled and done receives cancel(true).
								for (int i = 0; i < count; i++) {
									if (futures[i] != null) {
										if (futures[i].isCancelled() && futures[i].isDone())
										{
											clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry] Future Task [" + i + "] is either already complete or cancelled!!");
										} else {
											 futures[i].cancel(true);
											clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry] Pending Future Task [" +  i +" ] cancelled!!! ");
										}
									}
								}
							}catch (Exception e){
								clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry] Exception occured while task cancellation or shutting down executor service.");
								clientDebugLog.printStackTrace(e);
							}
							if (taskExcp instanceof DSCClientException) {
								clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry] taskExcp instanceof DSCClientException!!!: ");
								// The completion update is sent before throwing, because the
								// update after the loop is skipped once the exception leaves the
								// method.
								if (!isProgressBarDisabled()) {
									updateProgressBarStatusForFiles(null, -1, -1);
								}
								throw (DSCClientException) taskExcp;
							} else {
								clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry] taskExcp is NOT instanceof DSCClientException!!!: " + "Update PROGRESS before throw");
								if (!isProgressBarDisabled()) {
									updateProgressBarStatusForFiles(null, -1, -1);
								}
								DSCClientException.createException(taskExcp.getMessage(), taskExcp);
							}
					        
						}
					}
				}
			}
		}
		// Both lists are published under fixed key names, and the lists may be empty.
		clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesArrayRetry] No issue in flle upload...continue further!!!: ");
		finalResponse.put("locationNameReceiptInfo", fileStoreList);
		finalResponse.put("failedFilesCadIdList", failedIdsList);
		if (!isProgressBarDisabled()) {
			updateProgressBarStatusForFiles(null, -1, -1);
		}

		performanceLog.log("CHECKIN_FILE_UPLOAD_END");
		
		clientDebugLog.logDebug("[DSCFileTransferHandlerImpl:uploadFilesArrayRetry] Exiting...");
		
		return finalResponse;
	}

	/**
	 * A null showCheckoutLog throws NullPointerException when it is unboxed.
	 */
	public Hashtable downloadFiles(Hashtable fileTicketMap, Boolean showCheckoutLog, String compFormats) throws MCADException {
		return downloadFiles(fileTicketMap, showCheckoutLog.booleanValue(), compFormats);
	}

	/**
	 * Downloads location by location on the calling thread, in Hashtable key order, with vault
	 * sync turned off. The Hashtable created here is handed to downloadFilesFromLocation as its
	 * response argument for every location and returned at the end.
	 */
	public Hashtable downloadFiles(Hashtable fileTicketMap, boolean showCheckoutLog, String compFormats) throws MCADException {
		Hashtable listComponentTypeVaultFileData = new Hashtable();
		Enumeration locationKeys = fileTicketMap.keys();
		int count = 0;
		while (locationKeys.hasMoreElements()) {
			String locationName = (String) locationKeys.nextElement();
			Hashtable fcsTicketInfo = (Hashtable) fileTicketMap.get(locationName);
			String locationURL = (String) fcsTicketInfo.get("locationURL");
			String locationTicketInfo = (String) fcsTicketInfo.get("locationTicketInfo");
			Vector locationFilesList = (Vector) fcsTicketInfo.get("locationFilesList");
			Vector locationFCSFilesList = (Vector) fcsTicketInfo.get("locationMxFilesList");

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFiles] LocationTicketInfo: " + locationTicketInfo);
				clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFiles] LocationFilesList: " + locationFilesList);
			}

			// Same cancel check as on checkin: the flag is reset first, then IEF0001030034 is
			// reported, once per location.
			if (clientContext.getIsFileTransferOperationCancelled()) {
				clientContext.resetIsFileTransferOperationCancelled();
				clientDebugLog.logError("[DSCFileTransferHandler.downloadFiles] Checkout operation aborted upon user's request");
				DSCClientException.createManagedException("IEF0001030034", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001030034"),
						null);
			}

			try {
				downloadFilesFromLocation(locationTicketInfo, locationURL, locationFilesList, locationFCSFilesList, showCheckoutLog, listComponentTypeVaultFileData,
						compFormats, false);
			} catch (IOException ex) {
				clientDebugLog.printStackTrace(ex);
				Hashtable placeHolderMap = new Hashtable(1);
				placeHolderMap.put("LOCATION", locationURL);
				DSCClientException
						.createManagedException("IEF0041200117", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200117", placeHolderMap), ex);
			} catch (Exception ex) {
				clientDebugLog.printStackTrace(ex);
				DSCClientException.createManagedException("IEF0041200118", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200118"), ex);
			}

			if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS) System.gc();

			count++;
		}

		if (!isProgressBarDisabled()) {
			updateProgressBarStatusForFiles(null, -1, -1);
		}
		return listComponentTypeVaultFileData;
	}

	/**
	 * A null showCheckoutLog throws NullPointerException when it is unboxed.
	 */
	public Hashtable downloadFiles(Vector fileTicketMap, Boolean showCheckoutLog, String compFormats) throws MCADException {
		return downloadFiles(fileTicketMap, showCheckoutLog.booleanValue(), compFormats);
	}

	/**
	 * Downloads in parallel, one MCADWorkerFileDownloadTask per ticket, and merges each task's
	 * result Hashtable into one map with putAll. When two tickets return the same key, the later
	 * ticket's value wins. Progress totals are not re-initialised on this path.
	 */
	public Hashtable downloadFiles(Vector fileTicketMap, boolean showCheckoutLog, String compFormats) throws MCADException {
		Hashtable listComponentTypeVaultFileData = new Hashtable();
		Future[] futures = new Future[fileTicketMap.size()];

		ExecutorService executorService = null;
		// Both branches create a 4-thread pool; the context only changes what is logged.
		if(clientContext.isXContext().compareTo("false") == 0) {
			executorService = Executors.newFixedThreadPool(4);
		}else {
			executorService = Executors.newFixedThreadPool(4);
			clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFiles] " + fileTicketMap.size() + " tickets received from server.");
			clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFiles] Downloading files in 4 parallel threads.");
		}

		DSCFileStatusMonitor status = new DSCFileStatusMonitor(this);
		int count = 0;
		for (count = 0; count < fileTicketMap.size(); count++) {
			Hashtable fileTicketInfo = (Hashtable) fileTicketMap.get(count);

			// The seven slots are positional: ticket, resource bundle, context, showCheckoutLog,
			// formats, status monitor and logger.
			Vector args = new Vector(7);

			args.add(0, fileTicketInfo);
			args.add(1, clientResourceBundle);
			args.add(2, clientContext);
			args.add(3, new Boolean(showCheckoutLog));
			args.add(4, compFormats);
			args.add(5, status);
			args.add(6, clientDebugLog);

			// Every task gets the same DSCFileStatusMonitor, so progress from all downloads goes
			// through this one handler.
			futures[count] = executorService.submit(new MCADWorkerFileDownloadTask(args));

		}

		executorService.shutdown();

		for (int index = 0; index < count; index++) {
			if (futures[index] != null) {
				try {
					// Element 0 of the task's Vector is its map of downloaded file data.
					Vector fileData = (Vector) futures[index].get();

					Hashtable fileTicketData = (Hashtable) fileData.get(0);
					listComponentTypeVaultFileData.putAll(fileTicketData);

				} catch (Exception taskExcp) {
					DSCClientException.createManagedException("IEF0041200118", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200118"), taskExcp);
				}

			}
		}

		if (!isProgressBarDisabled()) {
			updateProgressBarStatusForFiles(null, -1, -1);
		}
		return listComponentTypeVaultFileData;
	}

	/**
	 * Performs the same parallel download as downloadFiles(Vector), but returns the CAD ids of
	 * tickets that failed with the expired-job message while isRetryEnabled is true. The ids come
	 * from each ticket value's locationCadidList, a different key from the cadIdList read on
	 * checkin. Any other failure, or an expired job with retry off, is reported as IEF0041200118.
	 */
	public List<String> downloadFilesWithRetry(Vector fileTicketMap, boolean showCheckoutLog, boolean isRetryEnabled, String compFormats) throws MCADException {
		List failedFiles = new ArrayList();
		Future[] futures = new Future[fileTicketMap.size()];

		ExecutorService executorService = null;
		if(clientContext.isXContext().compareTo("false") == 0) {
			executorService = Executors.newFixedThreadPool(4);
		}else {
			executorService = Executors.newFixedThreadPool(4);
			clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFiles] " + fileTicketMap.size() + " tickets received from server.");
			clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFiles] Downloading files in 4 parallel threads.");
		}

		DSCFileStatusMonitor status = new DSCFileStatusMonitor(this);
		int count = 0;
		for (count = 0; count < fileTicketMap.size(); count++) {
			Hashtable fileTicketInfo = (Hashtable) fileTicketMap.get(count);

			Vector args = new Vector(7);

			args.add(0, fileTicketInfo);
			args.add(1, clientResourceBundle);
			args.add(2, clientContext);
			args.add(3, new Boolean(showCheckoutLog));
			args.add(4, compFormats);
			args.add(5, status);
			args.add(6, clientDebugLog);

			futures[count] = executorService.submit(new MCADWorkerFileDownloadTask(args));

		}

		executorService.shutdown();

		for (int index = 0; index < count; index++) {
			if (futures[index] != null) {
				try {
					// get blocks until the task ends and rethrows its failure wrapped, which is
					// what the catch below inspects.
					Vector fileData = (Vector) futures[index].get();
				} catch (Exception taskExcp) {

					if (taskExcp != null && taskExcp.getMessage() != null
							&& taskExcp.getMessage().contains("Error Job has already been processed or is expired")
							&& isRetryEnabled) {
						// fileTicketMap.get(index) finds the failed ticket because the futures
						// were filled at the same indexes as the ticket Vector.
						Hashtable fcsTicketInfo = (Hashtable) fileTicketMap.get(index);
						Collection fcsTickets = fcsTicketInfo.values();
						Iterator ticketIt = fcsTickets.iterator();
						for (; ticketIt.hasNext();) {
							Hashtable fcsRequestInfo = (Hashtable) ticketIt.next();
							failedFiles.addAll((Vector) fcsRequestInfo.get("locationCadidList"));

						}
					} else {
						DSCClientException.createManagedException("IEF0041200118", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200118"),
								taskExcp);
					}
				}

			}
		}

		if (!isProgressBarDisabled()) {
			updateProgressBarStatusForFiles(null, -1, -1);
		}
		return failedFiles;
	}
	/**
	 * Uploads one location's files in a single FcsClient.checkin call and returns a two-element
	 * list: the receipt string, then a Hashtable mapping each local path to its position as a
	 * string. files, formats and fcsfiles are read at the same indexes, so formats and fcsfiles
	 * must be at least as long as files. If a path appears twice, the map keeps the later index.
	 */
	private ArrayList uploadFilesToLocation(String fcsTicket, String fcsLocation, Vector files, Vector fcsfiles, Vector formats, DSCFileStatusMonitor status, String format)
			throws Exception {

		clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesToLocation] Location URL :" + fcsLocation);
		clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesToLocation] File Count for Upload :" + files.size());

		int size = files.size();
		ArrayList fcsReceiptDataList= new ArrayList();
		String[] fileNames = new String[size];
		String[] fileFormats = new String[size];
		String[] fcsfileNames = new String[size];
		String[] indexFiles = new String[size];
		Hashtable indexFilesMap = new Hashtable(size);

		for (int i = 0; i < size; i++) {
			fileNames[i] = (String) files.elementAt(i);
			fileFormats[i] = (String) formats.elementAt(i);
			fcsfileNames[i] = (String) fcsfiles.elementAt(i);
			indexFiles[i] = String.valueOf(i);
			indexFilesMap.put(fileNames[i], indexFiles[i]);
		}

		// The stream source receives parallel arrays, so position i in each array describes the
		// same file.
		DSCFcsInputStreamSource IS = new DSCFcsInputStreamSource(fileNames, fileFormats, fcsfileNames, indexFiles, format);
		String receipt = "";

		try {

			String ssoCookie = null;
			String ssoTicket = null;
			String ssoHttpsServerURL = null;
			String commandsServletURL = null;

			// SSO values are read only for an SSO login; otherwise the cookie stays null and the
			// location is used unchanged.
			if (clientContext.isSSOLogin()) {
				ssoCookie = clientContext.getSSOHelper().getSSOCookie();
				ssoTicket = clientContext.getSSOHelper().getSSOTicket();
				ssoHttpsServerURL = clientContext.getSSOHelper().getSsoHttpsServerURL();
				commandsServletURL = clientContext.getCommandsServletURL();

				clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesToLocation] ssoCookie " + (ssoCookie != null ? "****" : "null"));
				clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesToLocation] ssoHttpsUrl " + ssoHttpsServerURL);
				clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesToLocation] ssoticket " + (ssoTicket != null ? "****" : "null"));

				// The FCS SSO ticket is appended only when the FCS location differs from the
				// commands servlet URL. The SSO ticket and the HTTPS server URL must also both be
				// present and not the literal string null.
				if (!clientContext.getSSOHelper().areURLsSame(commandsServletURL, fcsLocation) && ssoTicket != null && !("null".equalsIgnoreCase(ssoTicket))
						&& ssoHttpsServerURL != null && !("null".equalsIgnoreCase(ssoHttpsServerURL))) {

					clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesToLocation]  fcsSSOTicket ");
					// fcs location is different from the autheticated server
					// append sso ticket for fcs too
					String fcsssoTicket = clientContext.getSSOHelper().getFCSSSOTicket(fcsLocation);
					String actionURL = fcsLocation + "?ticket=" + fcsssoTicket;
					String locationWithoutTicket = fcsLocation;

					//append ticket as a parameter to the fcs location
					fcsLocation = actionURL;
					// The logged URL replaces the ticket value with ****, as the cookie and ticket
					// log lines above do.
					clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesToLocation] actionURL with sso ticket = " + locationWithoutTicket + "?ticket=****");
				}
			}

			// The WAN performance setting for this format chooses the checkin overload with
			// additional trailing arguments. Both calls pass the same ticket, location, cookie,
			// stream source and status monitor.
			boolean isUseZipInFileOperations = DSCClientUtil.getCADFilePerformanceOnWANStatus(clientContext, format);
			clientDebugLog.logDebug("[DSCFileTransferHandlerImpl.uploadFilesToLocation] isUseZipInFileOperations: " + isUseZipInFileOperations);

			if (isUseZipInFileOperations) {
				receipt = FcsClient.checkin(fcsTicket, fcsLocation, ssoCookie, null, IS, clientContext.getServerURL(), status, true, null, true);
			} else {
				receipt = FcsClient.checkin(fcsTicket, fcsLocation, ssoCookie, null, IS, clientContext.getServerURL(), status);
			}

			fcsReceiptDataList.add(receipt);
			fcsReceiptDataList.add(indexFilesMap);

		} catch (Exception ex) {
			clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesToLocation] Files uploaded to location failed : " + ex.getMessage());
			clientDebugLog.printStackTrace(ex);
			MCADException.createException(ex.getMessage(), ex);
		}

		clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesToLocation] Files uploaded to location successfully");

		return fcsReceiptDataList;
	}

	/**
	 * Downloads one location's files in a single FcsClient.checkout call into a
	 * DSCFcsOutputStreamSource built from two maps derived from the local target paths. It builds
	 * its own DSCFileStatusMonitor over this handler and returns an empty string in every case
	 * that reaches the end.
	 */
	public String downloadFilesFromLocation(String fcsTicket, String fcsLocation, Vector files, Vector fcsfiles, boolean showCheckoutLog, Hashtable response,
			String format, boolean isNeedVaultSync) throws Exception {

		clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFilesFromLocation] Location URL :" + fcsLocation);
		clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFilesFromLocation] File Count for Download :" + files.size());

		int size = files.size();
		String[] fileNames = new String[size];
		// LinkedHashMap keeps insertion order, so the output source sees the files in the order
		// they are listed.
		LinkedHashMap dirPath = new LinkedHashMap();
		LinkedHashMap fileName = new LinkedHashMap();
		String VaultDirectory = "";

		DSCFileStatusMonitor status = new DSCFileStatusMonitor(this);
		for (int i = 0; i < size; i++) {
			fileNames[i] = (String) files.elementAt(i);
			String currentFileFormat = (String) fcsfiles.elementAt(i);
			// The target name is the path's last component passed through
			// IEFCommandPreProcessor.getModifiedFileName with the format. The directory is the
			// path's parent, which is null for a bare file name.
			String currentFileName = IEFCommandPreProcessor.getModifiedFileName(new File((String) files.get(i)).getName(), format);
			VaultDirectory = new File((String) files.get(i)).getParent();

			// When isXContext() returns false, directories are keyed by target name and names by
			// the fcsfiles entry, so files sharing a name collapse into one entry. Otherwise both
			// maps are keyed by Integer position, which keeps every file. For paths [/v/a.prt,
			// /w/a.prt], the first scheme keeps a single dirPath entry, while the second keeps
			// 0=/v and 1=/w.
			if (clientContext.isXContext().compareTo("false") == 0) {
				dirPath.put(currentFileName, VaultDirectory);
				fileName.put(currentFileFormat, currentFileName);
			}else {
				dirPath.put(i, VaultDirectory);
				fileName.put(i, currentFileName);
			}			
		}

		boolean checkExtract = true;
		// The suffix test is case-insensitive and checks only the end of the name, so x.ZIP and
		// x.tar.gz both match. With two or more files, checkExtract stays true.
		if (size == 1) {
			// a single zip or gz file is checked out with checkExtract off
			if (fileNames[0].toLowerCase().endsWith("zip") || fileNames[0].toLowerCase().endsWith("gz")) {
				checkExtract = false;
			}
		}

		try {

			DSCFcsOutputStreamSource OS = new DSCFcsOutputStreamSource(format, dirPath, fileName, isNeedVaultSync);

			String ssoCookie = null;
			String ssoTicket = null;
			String ssoHttpsServerURL = null;
			String commandsServletURL = null;

			if (clientContext.isSSOLogin()) {
				ssoCookie = clientContext.getSSOHelper().getSSOCookie();
				ssoTicket = clientContext.getSSOHelper().getSSOTicket();
				ssoHttpsServerURL = clientContext.getSSOHelper().getSsoHttpsServerURL();
				commandsServletURL = clientContext.getCommandsServletURL();

				clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFilesFromLocation] ssoCookie " + (ssoCookie != null ? "****" : "null"));
				clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFilesFromLocation] ssoHttpsUrl " + ssoHttpsServerURL);
				clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFilesFromLocation] ssoTicket " + (ssoTicket != null ? "****" : "null"));

				// Unlike the upload path, the ticket is appended here without also requiring an
				// SSO HTTPS server URL.
				if (!clientContext.getSSOHelper().areURLsSame(commandsServletURL, fcsLocation) && ssoTicket != null && !("null".equalsIgnoreCase(ssoTicket))) {

					// fcs location is different from the autheticated server
					// append sso ticket
					String fcsssoTicket = clientContext.getSSOHelper().getFCSSSOTicket(fcsLocation);
					String actionURL = fcsLocation + "?ticket=" + fcsssoTicket;
					String locationWithoutTicket = fcsLocation;

					// append ticket as a parameter to fcs
					fcsLocation = actionURL;
					clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFilesToLocation] actionURL with sso ticket = " + locationWithoutTicket + "?ticket=****");
				}
			}
			// checkout receives this method's own status monitor, not a monitor shared with other
			// tickets.
			FcsClient.checkout(fcsTicket, fcsLocation, ssoCookie, null, OS, clientContext.getServerURL(), status, checkExtract);

		} catch (Exception ex) {
			clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFilesFromLocation] Files downloaded from location failed : " + ex.getMessage());
			clientDebugLog.printStackTrace(ex);
			// Any failure during setup or checkout is reported as IEF0041300212 with the cause
			// attached.
			DSCClientException.createManagedException("IEF0041300212", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041300212"), ex);
		}

		clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFilesFromLocation] Files downloaded from location successfully");

		return "";
	}

	public void setOperationCancelled() {
		isOperationCancelled = true;
	}

	public void resetOperationCancelled() {
		isOperationCancelled = false;
	}

	/**
	 * Disabling suppresses every update in updateProgressBarStatusForFiles, including the
	 * completion call at the end of each transfer.
	 */
	public void setProgressBarDisabled(boolean isDisabled) {
		isProgressBarDisabled = isDisabled;
	}

	public boolean isProgressBarDisabled() {
		return isProgressBarDisabled;
	}

	/**
	 * Publishes file progress to the context as a fresh Hashtable on each call. If the context's
	 * MetaCurrentCount is the string -1 and a final ping response exists, only FileCurrentCount -1
	 * and that meta count are posted, and the shared progress object is left alone. Otherwise
	 * MetaCurrentCount is posted as 0, FileCurrentCount as currentCount, and the shared
	 * IEFFileTransferProgress under ExtendedFileCurrentCount.
	 */
	public void updateProgressBarStatusForFiles(String fileName, long byteTransferred, int currentCount) {
		if (!isProgressBarDisabled()) {
			String metaCount = (String) clientContext.getProgressBarStatus().get("MetaCurrentCount");
			if ((metaCount != null && metaCount.equals("-1")) && clientContext.getFinalPingResponse() != null) {
				Hashtable progressStatus = new Hashtable();
				progressStatus.put("FileCurrentCount", "-1");
				progressStatus.put("MetaCurrentCount", metaCount);

				clientContext.setProgressStatus(progressStatus);
			} else {
				Hashtable progressStatus = new Hashtable(6);
				progressStatus.put("MetaCurrentCount", String.valueOf(0));
				progressStatus.put("FileCurrentCount", String.valueOf(currentCount));

				// fileName arrives as a full path and is turned into its base name through
				// filePathFileNameMap; a path not recorded during initialisation becomes null.
				if (fileName != null && byteTransferred != -1) {
					fileName = (String) filePathFileNameMap.get(fileName);
					fileTransferProgress.setFileName(fileName);
					fileTransferProgress.setByteTransferred(byteTransferred);
				}

				// currentCount -1 is the completion signal sent by each transfer method's final
				// call; it sets operationComplete and leaves the stored current count as it was. A
				// call with (null, -1, -1) thus posts FileCurrentCount -1 and marks the operation
				// complete.
				if (currentCount == -1) {
					fileTransferProgress.setOperationComplete(true);
				} else {
					fileTransferProgress.setCurrentCount(currentCount);
				}

				progressStatus.put("ExtendedFileCurrentCount", fileTransferProgress);
				clientContext.setProgressStatus(progressStatus);
			}
		}
	}

	/**
	 * Reads the context's file-transfer cancel flag, the same flag that the per-location loops
	 * check and reset.
	 */
	public boolean isOperationCancelled() {
		return clientContext.getIsFileTransferOperationCancelled();
	}

	/**
	 * Totals the files and bytes of every value's locationFilesList and records each path's base
	 * name for progress display. For files of 100 and 250 bytes, totalCount is 2 and totalBytes is
	 * 350. File.length returns 0 for a path that does not exist, so a missing file adds to the
	 * count but not to the bytes.
	 */
	private void intializeFileTransferProgress(Hashtable checkinCompVersionList) {

		filePathFileNameMap.clear();
		fileTransferProgress.resetProgressBarData();

		int totalCount = 0;
		long totalBytes = 0;
		Collection columns = checkinCompVersionList.values();
		for (Iterator iter = columns.iterator(); iter.hasNext();) {
			Hashtable tempInfo = (Hashtable) iter.next();
			Vector fileList = (Vector) tempInfo.get("locationFilesList");
			totalCount += fileList.size();

			for (int i = 0; i < fileList.size(); i++) {
				String fileName = (String) fileList.get(i);
				File file = new File(fileName);
				filePathFileNameMap.put(fileName, file.getName());
				totalBytes += file.length();
			}
		}

		fileTransferProgress.setTotalBytes(totalBytes);
		fileTransferProgress.setTotalCount(totalCount);
	}

	/**
	 * List form used by the parallel uploads: each element is a ticket Hashtable whose values are
	 * row maps, so the totals cover every ticket at once.
	 */
	private void intializeFileTransferProgress(ArrayList checkinCompVersionList) {

		filePathFileNameMap.clear();
		fileTransferProgress.resetProgressBarData();

		int totalCount = 0;
		long totalBytes = 0;
		
		for(int count=0; count<checkinCompVersionList.size(); count++) {
			
		Collection columns = ((Hashtable) checkinCompVersionList.get(count)).values();
		
		for (Iterator iter = columns.iterator(); iter.hasNext();) {
			Hashtable tempInfo = (Hashtable) iter.next();
			Vector fileList = (Vector) tempInfo.get("locationFilesList");
			totalCount += fileList.size();

			for (int i = 0; i < fileList.size(); i++) {
				String fileName = (String) fileList.get(i);
				File file = new File(fileName);
				filePathFileNameMap.put(fileName, file.getName());
				totalBytes += file.length();
			}
		}
		}
		fileTransferProgress.setTotalBytes(totalBytes);
		fileTransferProgress.setTotalCount(totalCount);
		
	}
	
	/**
	 * Inner worker that uploads every row of one ticket in sequence on a pool thread, using the
	 * enclosing handler's uploadFilesToLocation, context and loggers. All tasks from one call
	 * share the DSCFileStatusMonitor passed in slot 0.
	 */
	public class MCADFileCheckinTask extends MCADWorkerForThreadPool {
		

		public MCADFileCheckinTask(Vector args) {
			super(args);
		}
		/**
		 * Reads its inputs from the inherited _args by position and returns the inherited _results
		 * after appending the filled result map. The per-row cancel check, the three-slot record
		 * layout and the error wrapping match uploadFiles.
		 */
		public Vector taskWorker() throws MCADException {
			DSCFileStatusMonitor status = (DSCFileStatusMonitor) _args.get(0);
			Hashtable VPMPostCheckinInput = (Hashtable) _args.get(1);
			Hashtable fileStore = (Hashtable) _args.get(2);
			String format = (String) _args.get(3);
			
			Enumeration rowIds = VPMPostCheckinInput.keys();
			int count = 0;
			while (rowIds.hasMoreElements()) {
				String objectId = (String) rowIds.nextElement();
				Hashtable fcsTicketInfo = (Hashtable) VPMPostCheckinInput.get(objectId);
				String locationURL = (String) fcsTicketInfo.get("locationURL");
				String locationTicketInfo = (String) fcsTicketInfo.get("locationTicketInfo");
				Vector locationFilesList = (Vector) fcsTicketInfo.get("locationFilesList");
				Vector locationFileFormatsList = (Vector) fcsTicketInfo.get("locationFileFormatsList");
				Vector FullLocationFilesList = (Vector) fcsTicketInfo.get("locationMxFilesList");
				String store = (String) fcsTicketInfo.get("storeName");

				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFiles] LocationTicketInfo: " + locationTicketInfo);
					clientDebugLog.logDebug("[DSCFileTransferHandler.uploadFiles] LocationFilesList :" + locationFilesList);
				}

				// Same cancel check as uploadFiles, made once per row inside the task.
				if (clientContext.getIsFileTransferOperationCancelled()) {
					clientContext.resetIsFileTransferOperationCancelled();
					clientDebugLog.logError("[DSCFileTransferHandler.uploadFiles] Checkin operation aborted upon user's request");
					DSCClientException.createManagedException("IEF0001030034", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001030034"),
							null);
				}

				try {
					ArrayList fcsReceiptDataList = uploadFilesToLocation(locationTicketInfo, locationURL, locationFilesList, FullLocationFilesList,
							locationFileFormatsList, status, format);
					Vector fcsReceiptData = new Vector(3);
					fcsReceiptData.addElement(fcsReceiptDataList.get(0));
					fcsReceiptData.addElement(store);
					fcsReceiptData.addElement(fcsReceiptDataList.get(1));
					// Results go into the map that the submitting method created for this ticket,
					// keyed by object id.
					fileStore.put(objectId, fcsReceiptData);
				} catch (IOException ex) {
					clientDebugLog.printStackTrace(ex);
					DSCClientException.createException(ex.getMessage(), ex);
				} catch (Exception ex) {
					clientDebugLog.printStackTrace(ex);
					DSCClientException.createException(ex.getMessage(), ex);
				}

				if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS) System.gc();

				count++;
			}		
			// The submitting method reads element 0 of the returned Vector as this result map.
			_results.add(fileStore);
			
			return _results;
		}
		
			
	}

}
