/*
 * Downloads preview files for a single location described by an XML node, running as a thread-pool
 * worker that reads positional _args the same way MCADWorkerFileDownloadTask does. taskWorker
 * takes the URL, ticket and two file lists from named child nodes and calls
 * downloadFilesFromLocation with isXContext set to true. That method builds name and directory
 * maps for a DSCFcsOutputStreamSource, adds SSO cookies and a ticket query, and calls
 * FcsClient.checkout. The fields are set by taskWorker and read by downloadFilesFromLocation, so
 * that order is required.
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
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.client.fcs.FcsClient;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

public class MCADWorkerPreviewFileDownloadTask extends MCADWorkerForThreadPool {
	DSCClientContext clientContext = null;
	DSCClientResourceBundle clientResourceBundle = null;
	MCADLogger clientDebugLog = null;


	public MCADWorkerPreviewFileDownloadTask(Vector objs) {
		super(objs);
	}

	/**
	 * Slot 0 holds an IEFXmlNode rather than a location table, so each task handles exactly one
	 * location, and no cancellation check is made before the download.
	 */
	public Vector taskWorker() throws MCADException {

		IEFXmlNode firstSetOfDataNode = (IEFXmlNode)_args.get(0);
		clientResourceBundle   = (DSCClientResourceBundle)_args.get(1);
		clientContext             = (DSCClientContext)_args.get(2);
		boolean isFileTransferImmediate = ((Boolean)_args.get(3)).booleanValue();
		String appType                = (String)_args.get(4);
		DSCFileStatusMonitor statusMonitor   = (DSCFileStatusMonitor)_args.get(5);
		clientDebugLog = (MCADLogger)_args.get(6);


		Hashtable secondSetOfDataTable =  new Hashtable();
		_results.add(secondSetOfDataTable);

		// The URL and ticket are the text of the first child of each named node, and the two file
		// lists come from the contents of the child nodes of their list nodes.
		String locationURL = firstSetOfDataNode.getChildByName("locationURL").
				getFirstChild().
				getContent();

		String locationTicketInfo = firstSetOfDataNode.
				getChildByName("locationTicketInfo").
				getFirstChild().
				getContent();

		Vector locationFilesList = MCADXMLUtils.getChildNodesContentVector(
				firstSetOfDataNode.getChildByName("locationFilesList"));

		Vector locationMxFilesList = MCADXMLUtils.getChildNodesContentVector(
				firstSetOfDataNode.getChildByName("locationMxFilesList"));

		try {
			downloadFilesFromLocation(locationTicketInfo,
					locationURL,
					locationFilesList,
					locationMxFilesList,
					isFileTransferImmediate,
					secondSetOfDataTable,
					statusMonitor,
					appType,
					true);
		}
		catch(IOException ioExp)
		{
			// An IOException gets a message naming this location, and any other exception gets the
			// generic transfer message. The order of the catch blocks keeps these apart.
			Hashtable localeData = new Hashtable(1);
			localeData.put("LOCATION",locationURL);
			DSCClientException.createManagedException(
					"IEF0041200117",
					clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200117",
							localeData),
							ioExp);
		}
		catch(Exception monExp) {
			DSCClientException.createManagedException(
					"IEF0041300212",
					clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041300212"),
					monExp);
		}
		if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS) {
			System.gc();
		}
		return _results;

	}

	/**
	 * Reads element i1 of locationMxFilesList for every file, so that list must be at least as
	 * long as locationFilesList. The method returns an empty string when it completes normally.
	 */
	public String downloadFilesFromLocation(String locationTicketInfo, String locationURL,
			Vector locationFilesList,
			Vector locationMxFilesList,
			boolean isFileTransferImmediate,
			Hashtable secondSetOfDataTable,
			DSCFileStatusMonitor statusMonitor,
			String appType,
			boolean isXContext)
					throws Exception
	{
		clientDebugLog.logDebug(
				"[MCADWorkerPreviewFileDownloadTask.downloadFilesFromLocation] Location URL :" +
						locationURL);

		clientDebugLog.logDebug("[MCADWorkerPreviewFileDownloadTask.downloadFilesFromLocation] File Count for Download :" + locationFilesList.size());


		int numOfFilesInLocation = locationFilesList.size();

		String[] filesNames = new String[numOfFilesInLocation];
		LinkedHashMap fileNamesMap = new LinkedHashMap();
		LinkedHashMap previewFileNameMap = new LinkedHashMap();
		String ticketInfo = "";

		int i1=0;
		for ( ; i1<numOfFilesInLocation; i1++) {

			filesNames[i1] = (String) (locationFilesList.elementAt(i1));
			String  mxFileName  = (String) (locationMxFilesList.elementAt(i1));
			String updatedFileName = IEFCommandPreProcessor.getModifiedFileName(new File((String) locationFilesList.get(i1)).getName(), appType);
			String fileDirectory = new File((String) locationFilesList.get(i1)).getParent();

			// With "false", both maps are keyed by name: the modified name maps to its directory,
			// and the mx name maps to the modified name. Otherwise both are keyed by list index.
			// The same constructor receives either form.
			if(clientContext.isXContext().compareTo("false")==0){
				fileNamesMap.put(updatedFileName, fileDirectory);
				previewFileNameMap.put(mxFileName, updatedFileName);
			}
			else{
				fileNamesMap.put(i1, fileDirectory);
				previewFileNameMap.put(i1, updatedFileName);
			}
		}
		// a single zip/gz archive is passed through without unzipping
		boolean unzipInputFiles =true;
		// A true value tells checkout to unzip. One file "prev/img.gz" gives false, while two
		// files give true, and the undotted, lowercased suffix test also matches names like
		// "x.tgz".
		if((numOfFilesInLocation == 1) && (filesNames[0].toLowerCase().endsWith("zip") || filesNames[0].toLowerCase().endsWith("gz"))){
			unzipInputFiles=false;
		}
		try{

			DSCFcsOutputStreamSource streamSource = null;
  			streamSource = new DSCFcsOutputStreamSource(appType, fileNamesMap,previewFileNameMap,isXContext);
			String ssoCookie = null;
			String ssoTicket =null;
			String ssoHttpsUrl = null;
      String commandsServletURL = null;
			if(clientContext.isSSOLogin()){
				ssoCookie = clientContext.getSSOHelper().getSSOCookie();
				ssoTicket = clientContext.getSSOHelper().getSSOTicket();
				ssoHttpsUrl =clientContext.getSSOHelper().getSsoHttpsServerURL();
				commandsServletURL = clientContext.getCommandsServletURL();

				if(MCADAppletServletProtocol.DEBUG_BUILD){
					clientDebugLog.logDebug("[MCADWorkerPreviewFileDownloadTask.downloadFilesFromLocation] ssoCookie <not logged>");
					clientDebugLog.logDebug("[MCADWorkerPreviewFileDownloadTask.downloadFilesFromLocation] ssoHttpsUrl "+ ssoHttpsUrl);
					clientDebugLog.logDebug("[MCADWorkerPreviewFileDownloadTask.downloadFilesFromLocation] ssoTicket <not logged>");
				}

        // The FCS ticket is appended only when the location differs from the commands servlet URL
        // and the SSO ticket is neither null nor the text "null".
        if( ! clientContext.getSSOHelper().areURLsSame(commandsServletURL,locationURL ) && (null != ssoTicket && !"null".equalsIgnoreCase(ssoTicket) ) ){
           locationURL = locationURL + "?ticket=" + clientContext.getSSOHelper().getFCSSSOTicket(locationURL);
        }
			}

			String allStoredCookies;
			// A cookie not ending in ";" gets "; " appended before the stored cookies. For
			// example, "A=1" becomes "A=1; " followed by the stored cookies.
			if((null != ssoCookie) && (!ssoCookie.isEmpty()) ){
				if(!ssoCookie.endsWith(";")){
					ssoCookie = ssoCookie + "; ";
				}

				allStoredCookies = ssoCookie +    clientContext.getAllStoredCookiesFromCookieManager();
			}
			else
			{
				allStoredCookies = clientContext.getAllStoredCookiesFromCookieManager();
			}

			// Reuses the package-level masking helper so the ticket value never reaches the log.
			clientDebugLog.logDebug("[MCADWorkerPreviewFileDownloadTask.downloadFilesFromLocation] action URL: "+ MCADWorkerFileDownloadTask.maskTicket(locationURL));
			clientDebugLog.logDebug("[MCADWorkerPreviewFileDownloadTask.downloadFilesFromLocation] ssoCookie: <not logged>");

			FcsClient.checkout(locationTicketInfo, locationURL, allStoredCookies,
					null,
					streamSource, clientContext.getServerURL(),
					statusMonitor, unzipInputFiles);
		}catch (Exception e){      
			clientDebugLog.logDebug("[MCADWorkerPreviewFileDownloadTask.downloadFilesFromLocation] Files downloaded from location failed : "+e.getMessage());
			clientDebugLog.printStackTrace(e); 
			DSCClientException.createManagedException("IEF0041300212", 
					clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041300212"),e);
		}
		clientDebugLog.logDebug("[MCADWorkerPreviewFileDownloadTask.downloadFilesFromLocation] Files downloaded from location successfully");


		return "";
	}




}
