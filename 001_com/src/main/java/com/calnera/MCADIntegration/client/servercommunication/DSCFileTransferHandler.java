/*
 * Moves files between local disk and per-location file servers through FcsClient, handling one
 * location at a time. uploadFiles and downloadFiles walk a table keyed by location name. Each
 * value is a ticket table holding the URL, the ticket string and the file lists, and it is handed
 * to a private helper that calls FcsClient.checkin or FcsClient.checkout. Every call creates one
 * DSCFileStatusMonitor that is given this handler and is shared by all its locations. The cancel
 * and progress-bar flags are instance state: the loops read them before each location and again
 * after the last one.
 */
package com.calnera.MCADIntegration.client.servercommunication;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.client.progressbar.DSCFileStatusMonitor;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.client.fcs.FcsClient;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Responsible for handling the file upload and file download operation for each location
 */
public class DSCFileTransferHandler {

	/**
	 * Supplies logging, localized messages, the server URL passed to FcsClient and the
	 * progress-bar update.
	 */
	private DSCClientContext clientContext = null;
	/**
	 * Read at the start of each location in both loops and stays true until
	 * resetOperationCancelled is called, so a reused handler must be reset before its next
	 * operation.
	 */
	private boolean isOperationCancelled = false;
	/**
	 * When true, the closing progress update after the last location is skipped in both
	 * uploadFiles and downloadFiles.
	 */
	private boolean isProgressBarDisabled = false;
	private String integrationName = null;

	/**
	 * Constructor of DSCFileTransferHandler.
	 * It stores the DSCClientContext object and the integration name.
	 * 
	 */
	public DSCFileTransferHandler(DSCClientContext clientContext, String integrationName) throws DSCClientException {
		this.clientContext = clientContext;			
		this.integrationName = integrationName;
	}

	/**
	 * Returns a table keyed by location name whose value is a two-element Vector: element 0 is the
	 * receipt from FcsClient.checkin and element 1 is the "storeName" entry of the ticket table.
	 * Locations are visited in Hashtable key order, which is unspecified. An empty input still
	 * logs both checkpoints and returns an empty table.
	 */
	public Hashtable uploadFiles(Hashtable locationNameTicketInfoTable, String integrationName) throws DSCClientException {
		Hashtable locationNameReceiptInfoTable = new Hashtable();		
        Vector singleReceiptWithStore = null;
		clientContext.logPerformanceCheckPoint("CHECKIN_FILE_UPLOAD_START");

		DSCFileStatusMonitor fileStatusMonitor = new DSCFileStatusMonitor(this);
		Enumeration locationNameElements = locationNameTicketInfoTable.keys();
		int i = 0;
		while (locationNameElements.hasMoreElements()) {
			String locationName = (String) locationNameElements.nextElement();
			Hashtable ticketDetailsTable = (Hashtable) locationNameTicketInfoTable.get(locationName);

			// Each ticket table must hold these five keys; a missing file list leads to a
			// NullPointerException inside uploadFilesToLocation, which the generic catch below
			// reports as a checkin failure.
			String locationActionURL = (String) ticketDetailsTable.get("locationURL");
			String locationTicketInfo = (String) ticketDetailsTable.get("locationTicketInfo");
			Vector locationFilesList = (Vector) ticketDetailsTable.get("locationFilesList");
			Vector locationMxFilesList = (Vector) ticketDetailsTable.get("locationMxFilesList");
			String storeName = (String)ticketDetailsTable.get("storeName");
			clientContext.logDebugMessage("[DSCFileTransferHandler.uploadFiles] LocationTicketInfo received for location: " + locationName);
			clientContext.logDebugMessage("[DSCFileTransferHandler.uploadFiles] LocationFilesList :" + locationFilesList);
			//Checking for abort at a regular interval
			if (isOperationCancelled) {
				String msg = "[DSCFileTransferHandler.uploadFiles] Checkin operation aborted upon user's request";
				clientContext.logErrorMessage(msg);
				String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.CheckinAbortedUponUsersRequest");
				DSCClientException.createException(msgToUser, null);
			}
			try {
				String receiptInfo = uploadFilesToLocation(locationTicketInfo, locationActionURL, locationFilesList, locationMxFilesList, fileStatusMonitor, integrationName);
				
				singleReceiptWithStore = new Vector(2);
				singleReceiptWithStore.addElement(receiptInfo);
				singleReceiptWithStore.addElement(storeName);
				locationNameReceiptInfoTable.put(locationName,singleReceiptWithStore);
			} catch(IOException ioException){
				DSCClientException.createException("Fail in open URL :" + locationActionURL+ " Error is: " + ioException.getMessage(), ioException);
			}catch (Exception exception) {
				DSCClientException.createException("Failure in FCS checkin" + exception.getMessage(), exception);

			}

			System.gc();
			i++;
		}
		if (!isProgressBarDisabled) {
			//we have to take into account all the files which were uploaded into the last location
			updateProgressBarStatusForFiles(-1);
		}
		clientContext.logPerformanceCheckPoint("CHECKIN_FILE_UPLOAD_END");
		clientContext.logDebugMessage("[DSCFileTransferHandler.uploadFiles] Receipts list size: " + locationNameReceiptInfoTable.size());
		return locationNameReceiptInfoTable;
	}


	/**
	 * Returns failedFilesDetailsTable, which is created empty here and passed to every location's
	 * download along with allowPartialDownload. The ticket tables use the same keys as in upload,
	 * except that "storeName" is not read.
	 */
	public Hashtable downloadFiles(Hashtable locationNameTicketInfoTable, boolean allowPartialDownload, String integrationName)throws MCADException  {

		//this is used to collect failed downloads.
		Hashtable failedFilesDetailsTable = new Hashtable();

		DSCFileStatusMonitor fileStatusMonitor = new DSCFileStatusMonitor(this);
		Enumeration locationNameElements = locationNameTicketInfoTable.keys();
		int i = 0;
		while (locationNameElements.hasMoreElements()) {
			String locationName = (String) locationNameElements.nextElement();
			Hashtable ticketDetailsTable = (Hashtable) locationNameTicketInfoTable.get(locationName);
			String locationActionURL = (String) ticketDetailsTable.get("locationURL");
			String locationTicketInfo = (String) ticketDetailsTable.get("locationTicketInfo");
			Vector locationFilesList = (Vector) ticketDetailsTable.get("locationFilesList");
			Vector locationMxFilesList = (Vector) ticketDetailsTable.get("locationMxFilesList");
			clientContext.logDebugMessage("[DSCFileTransferHandler.downloadFiles] LocationTicketInfo received for location: " + locationName);
			clientContext.logDebugMessage("[DSCFileTransferHandler.downloadFiles] LocationFilesList: " + locationFilesList);
			//Checking that operation is not aborted
			if (isOperationCancelled) {
				String msg = "[DSCFileTransferHandler.downloadFiles] Checkout operation aborted upon user's request";
				clientContext.logErrorMessage(msg);
				String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.CheckoutAbortedUponUsersRequest");
				DSCClientException.createException(msgToUser, null);
			}
			try {
				// The helper's return value is not used here.
				downloadFilesFromLocation(locationTicketInfo, locationActionURL, locationFilesList, locationMxFilesList, allowPartialDownload, failedFilesDetailsTable, fileStatusMonitor,integrationName);

			} catch (IOException ioException) {
				DSCClientException.createException("Fail in open URL: "+locationActionURL+" Error is:"+ioException.getMessage(),ioException);
			} catch (Exception exception) {
				DSCClientException.createException("Failure in FCS checkout " + exception.getMessage(), exception);
			}
			System.gc();
			i++;
		}

		if (!isProgressBarDisabled) {
			//we have to take into account all the files which were downloaded from the last location
			updateProgressBarStatusForFiles(-1);
		}

		//returning the failed files details
		return failedFilesDetailsTable;	
	}

	/**
	 * Uploads files to the corresponding location
	 * Invokes FcsClient.checkin(). Receives and returns the receipts upon upload completion
	 */	
	private String uploadFilesToLocation(String ticketStr, String actionURL, Vector fileNameWithPathList, Vector mxFileNameList, DSCFileStatusMonitor fileStatusMonitor, String integrationName) throws Exception {

		clientContext.logDebugMessage("[DSCFileTransferHandler.uploadFilesToLocation] Location URL :" + actionURL);
		clientContext.logDebugMessage("[DSCFileTransferHandler.uploadFilesToLocation] File Count for Upload :"+fileNameWithPathList.size());
		// mxFileNameList must be at least as long as fileNameWithPathList, or elementAt throws;
		// any extra entries are ignored, and the two arrays stay parallel by index.
		int totalFileCount = fileNameWithPathList.size();

		String[] fileNamesWithPathList = new String[totalFileCount];
		String[] mxFileNamesList = new String[totalFileCount];

		for (int i = 0; i < totalFileCount; i++) {
			fileNamesWithPathList[i] = (String) fileNameWithPathList.elementAt(i);
			mxFileNamesList[i] =  (String) mxFileNameList.elementAt(i);
		}

		// Both are passed to checkin as null.
		String postProcessingCmd = null;
		String postProcessingDir = null;

		DSCFcsInputStreamSource fcsInputStreamSource = new DSCFcsInputStreamSource(fileNamesWithPathList, mxFileNamesList, integrationName);		
		// The receipt is returned unchanged, and uploadFiles stores it under the location name.
		String fcsReceipt = FcsClient.checkin(ticketStr, actionURL, postProcessingCmd, postProcessingDir, fcsInputStreamSource, clientContext.getServerURL(), fileStatusMonitor);

		clientContext.logDebugMessage("[DSCFileTransferHandler.uploadFilesToLocation] Files uploaded to location successfully");
		return fcsReceipt;
	}

	/**
	 * Downloads files from the corresponding location
	 * Invokes FcsClient.checkout(). 
	 */
	private String downloadFilesFromLocation(String ticketStr, String actionURL, Vector fileNameWithPathList, Vector mxFileNameList, boolean allowPartialDownload, Hashtable failedFilesDetailsTable, DSCFileStatusMonitor fileStatusMonitor,String integrationName)  throws Exception {
		clientContext.logDebugMessage("[DSCFileTransferHandler.downloadFilesFromLocation] Location URL :" + actionURL);
		clientContext.logDebugMessage("[DSCFileTransferHandler.downloadFilesFromLocation] File Count for Download :"+fileNameWithPathList.size());
		int totalFileCount = fileNameWithPathList.size();

		// Unlike upload, mxFileNameList is not read here; the server-side name comes from each
		// path's file name through IEFCommandPreProcessor.getModifiedFileName.
		String[] fileNamesWithPathList = new String[totalFileCount];
		String fileName = "";
		String checkoutDirectory="";
		Hashtable fileNameCheckoutDirectoryTable = new Hashtable();

		for (int i = 0; i < totalFileCount; i++) {
			fileNamesWithPathList[i] = (String) fileNameWithPathList.elementAt(i);
			fileName = new File((String) fileNameWithPathList.get(i)).getName();
			String mxFileName = IEFCommandPreProcessor.getModifiedFileName(fileName, integrationName);
			checkoutDirectory = new File((String) fileNameWithPathList.get(i)).getParent();
			// Keyed by modified name, so paths that map to the same name keep only the last
			// directory. For example, "C:/a/part.prt" and "C:/b/part.prt" both derive their key
			// from "part.prt", and only "C:/b" remains. A bare file name has a null parent, and
			// Hashtable.put rejects null values with a NullPointerException.
			fileNameCheckoutDirectoryTable.put(mxFileName,checkoutDirectory);
		}


		//Setting the flag to indicate whether to unzip the files after checkout; a single zip or gz file is kept as is
		boolean unzipInputFiles = true;
		// A single "C:/w/model.zip" sets the flag to false, while two files or a single
		// "model.prt" keep it true. The check has no dot, so a name ending in "tgz" or "xzip" also
		// matches.
		if (totalFileCount == 1 && (fileNamesWithPathList[0].toLowerCase().endsWith("zip") || fileNamesWithPathList[0].toLowerCase().endsWith("gz"))) {
			unzipInputFiles = false;
		}

		// The name-to-directory table built above goes to the output stream source; the ticket,
		// URL, server URL and monitor are passed just as in checkin.
		FcsClient.checkout(ticketStr, actionURL, null, null, new DSCFcsOutputStreamSource(integrationName,fileNameCheckoutDirectoryTable), clientContext.getServerURL(), fileStatusMonitor, unzipInputFiles);

		clientContext.logDebugMessage("[DSCFileTransferHandler.downloadFilesFromLocation] Files downloaded from location successfully");
		// Always returns an empty string.
		return "";
	}

	/**
	 * Sets the operationCancelled flag
	 */
	public void setOperationCancelled() {
		this.isOperationCancelled = true;
	}

	/**
	 * Must be called before a handler that was cancelled is reused, because the loops never clear
	 * the flag themselves.
	 */
	public void resetOperationCancelled() {
		isOperationCancelled = false;
	}

	/**
	 * Sets the isProgressBarDisabled flag
	 * This flag when set, indicates whether or not the progress bar needs to be updated.
	 */	  
	public void setProgressBarDisabled(boolean isDisabled) {
		this.isProgressBarDisabled = isDisabled;
	}

	public boolean isProgressBarDisabled() {
		return this.isProgressBarDisabled;
	}

	/**
	 * Builds a table with "MetaCurrentCount" set to "0" and "FileCurrentCount" set to the string
	 * form of the argument, so -1 becomes "-1", and passes it to clientContext.updateProgressBar.
	 * The capacity of 6 is only a sizing hint. Both transfer loops call this with -1 after their
	 * last location.
	 */
	public void updateProgressBarStatusForFiles(int fileCurrentCount) {
		//Update the progress bar 
		Hashtable progressBarStatusDetails = new Hashtable(6);
		progressBarStatusDetails.put("MetaCurrentCount", String.valueOf(0));
		progressBarStatusDetails.put("FileCurrentCount", String.valueOf(fileCurrentCount));
		clientContext.updateProgressBar(progressBarStatusDetails);
	}

	/**
	 * Public so that code holding this handler can poll the same flag that the loops check between
	 * locations.
	 */
	public boolean isOperationCancelled() {
		return this.isOperationCancelled;
	}	
}
