/*
 * Downloads files from one or more file-server locations through FcsClient.checkout, running as a
 * thread-pool worker whose inputs arrive in the positional _args vector. taskWorker walks a table
 * of locations. For each one it calls downloadFilesFromLocationForMxPRO when the application type
 * is MxPRO, and downloadFilesFromLocation otherwise. Both download methods map each file path to a
 * name and directory for a DSCFcsOutputStreamSource, decide whether checkout should unzip, and add
 * SSO cookies and a ticket query before calling checkout. The clientContext, clientResourceBundle
 * and clientDebugLog fields are null until taskWorker sets them, and both download methods
 * dereference them, so taskWorker has to run first.
 */
package com.calnera.MCADIntegration.client.fcs;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.client.MCADWorkerForThreadPool;
import com.calnera.MCADIntegration.utils.ENOIEFCreoUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.client.fcs.FcsClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class MCADWorkerFileDownloadTask extends MCADWorkerForThreadPool {
    DSCClientContext clientContext = null;
    DSCClientResourceBundle clientResourceBundle = null;
    MCADLogger clientDebugLog = null;

    public MCADWorkerFileDownloadTask(Vector objs) {
        super(objs);
    }

    /**
     * Reads _args by fixed position: 0 is the location table, 1 the resource bundle, 2 the client
     * context, 3 the Boolean immediate flag, 4 the application type, 5 the status monitor and 6
     * the logger. A wrong type in any slot raises ClassCastException, and a null in slot 3 fails
     * when it is unboxed.
     */
    public Vector taskWorker() throws MCADException {

		Hashtable  firstSetOfDataTable = (Hashtable)_args.get(0);
		clientResourceBundle   = (DSCClientResourceBundle)_args.get(1);
		clientContext          = (DSCClientContext)_args.get(2);
		boolean isFileTransferImmediate = ((Boolean)_args.get(3)).booleanValue();
		String appType         = (String)_args.get(4);
		DSCFileStatusMonitor  statusMonitor   = (DSCFileStatusMonitor)_args.get(5);
		clientDebugLog = (MCADLogger)_args.get(6);

		Hashtable secondSetOfDataTable =  new Hashtable();
		// The result table goes into _results before the loop, so it is present however many
		// locations follow, including none.
		_results.add(secondSetOfDataTable);
		// Each key is used only to look up its info table, and the URL actually downloaded from is
		// that table's own "locationURL" entry. Hashtable enumeration order is unspecified, so
		// locations are not visited in insertion order.
		Enumeration locationURLs = firstSetOfDataTable.keys();
		int iterationCount=0;
		while(locationURLs.hasMoreElements())
		{
			String iterativeLocationURL = (String)locationURLs.nextElement();
			Hashtable locationsInfoTable =
				(Hashtable)firstSetOfDataTable.get(iterativeLocationURL);
			String locationURL = (String)locationsInfoTable.get("locationURL");
			String locationTicketInfo = (String)locationsInfoTable.get("locationTicketInfo");
			Vector locationFilesList = (Vector)locationsInfoTable.get("locationFilesList");
			Vector locationMxFilesList = (Vector)locationsInfoTable.get("locationMxFilesList");

			if(MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.taskWorker] LocationTicketInfo: " 
						                                               + locationTicketInfo);

				clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.taskWorker] LocationFilesList: " 
						                                               + locationFilesList);

			}

			// Cancellation is checked once per location, before that location's download starts,
			// so a download already in progress is not interrupted. The flag is reset before the
			// managed exception is built so the next operation does not see a stale cancel.
			if(clientContext.getIsFileTransferOperationCancelled())
			{
				clientContext.resetIsFileTransferOperationCancelled();
				clientDebugLog.logError("[MCADWorkerFileDownloadTask.taskWorker] Checkout operation aborted upon user's request");

				DSCClientException.createManagedException(
													   "IEF0001030034",
					clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001030034"),
													   null);
			}

			try {
				// The comparison ignores case, so "mxpro" also takes this branch, and a null
				// appType raises NullPointerException here.
				if(appType.equalsIgnoreCase("MxPRO")) {
					downloadFilesFromLocationForMxPRO(
							locationTicketInfo,
							locationURL,
							locationFilesList,
							locationMxFilesList,
							isFileTransferImmediate,
							secondSetOfDataTable,
							statusMonitor,
							appType,
							false);
				} else {
					// The trailing false is forwarded only to the stream source constructor; the
					// branching inside the method reads the string from clientContext.isXContext()
					// instead.
					downloadFilesFromLocation(
							locationTicketInfo,
							locationURL,
							locationFilesList,
							locationMxFilesList,
							isFileTransferImmediate,
							secondSetOfDataTable,
							statusMonitor,
							appType,
							false);
				}
			}
			catch(IOException ioExp)
			{
				// IOException must be caught before Exception. Only this case gets a message that
				// names the failing location through the LOCATION placeholder, while any other
				// exception gets the generic transfer message.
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
			// Requests garbage collection once after every location, and only when the client is
			// not running in-process.
			if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS) {
				System.gc();
			}
			iterationCount++;
		}
		return _results;

    }
        /**
         * Reads element i1 of locationMxFilesList for every entry of locationFilesList, so a
         * shorter mx list raises ArrayIndexOutOfBoundsException. The method returns an empty
         * string when it completes normally.
         */
        public String downloadFilesFromLocationForMxPRO(String locationTicketInfo,
                String locationURL, Vector locationFilesList, Vector locationMxFilesList,
                boolean isFileTransferImmediate, Hashtable secondSetOfDataTable,
                DSCFileStatusMonitor statusMonitor, String appType, boolean isXContext) throws Exception {
            clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO] Location URL :" + locationURL);
            clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO] File Count for Download :" + locationFilesList.size());

            int numOfFilesInLocation = locationFilesList.size();

            String[] filesNames = new String[numOfFilesInLocation];

            LinkedHashMap fileNameDirectory = new LinkedHashMap();
            LinkedHashMap previewFileNameMap = new LinkedHashMap();
            String streamKind = "";
            String ticketInfo = "";

            int i1 = 0;

            for (; i1 < numOfFilesInLocation; i1++) {
                filesNames[i1] = (String) (locationFilesList.elementAt(i1));
                String  mxFileName  = (String) (locationMxFilesList.elementAt(i1));
                // Only the base name is renamed, and the directory is kept separately. For
                // example, a path "work/asm/top.asm" stores the modified form of "top.asm" under
                // key "work/asm", and a bare name with no separator gets a null directory from
                // getParent.
                String updatedFileName = IEFCommandPreProcessor.getModifiedFileName(new File((String) locationFilesList.get(i1)).getName(), appType);

                String fileDirectory = new File((String) locationFilesList.get(i1)).getParent();

                // Both maps are keyed by name, so two paths that give the same modified name (or
                // the same mx name) keep only the last value, in the position of the first
                // insertion.
                fileNameDirectory.put(updatedFileName, fileDirectory);
                previewFileNameMap.put(mxFileName, updatedFileName);

            }
            // a single zip/gz archive is passed through without unzipping
            boolean isZipFile = true;
            // A true value tells checkout to unzip the transfer. One path "out/pkg.zip" gives
            // false, while two files give true even if both are archives. The suffix test is
            // lowercased and has no dot, so "PKG.ZIP" and "data.tgz" also match.
            if((numOfFilesInLocation == 1) && (filesNames[0].toLowerCase().endsWith("zip") || filesNames[0].toLowerCase().endsWith("gz"))){
                isZipFile = false;
            }

            try {
                DSCFcsOutputStreamSource outStreamSource = null;

                outStreamSource = new DSCFcsOutputStreamSource(appType, fileNameDirectory, previewFileNameMap,isXContext);
                String ssoCookie = null;
                String ssoTicket =null;
                String ssoHttpsUrl = null;
                String commandsServletURL = null;
                if(clientContext.isSSOLogin()){
                    ssoCookie = clientContext.getSSOHelper().getSSOCookie();
                    ssoTicket = clientContext.getSSOHelper().getSSOTicket();
                    ssoHttpsUrl =clientContext.getSSOHelper().getSsoHttpsServerURL();
                    commandsServletURL = clientContext.getCommandsServletURL();

                    clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO] ssoCookie <not logged>");
                    clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO] ssoHttpsUrl "+ ssoHttpsUrl);
                    clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO] ssoTicket <not logged>");

                // The FCS ticket is appended only when the location is on a different server from
                // the commands servlet and the SSO ticket is neither null nor the literal text
                // "null". Same-server downloads rely on cookies alone.
                if( ! clientContext.getSSOHelper().areURLsSame(commandsServletURL,locationURL ) && (null != ssoTicket && !"null".equalsIgnoreCase(ssoTicket) ) ) {
                     locationURL = locationURL + "?ticket=" + clientContext.getSSOHelper().getFCSSSOTicket(locationURL);
                        clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFilesFromLocationForMxPRO] actionURL with sso ticket = " + maskTicket(locationURL));
                    }
                }

                String allStoredCookies;
                // Joins the SSO cookie in front of the stored cookies. For example, "A=1" becomes
                // "A=1; " followed by the stored cookies, while "A=1;" gets no added space. A null
                // or empty SSO cookie leaves just the stored cookies.
                if((null != ssoCookie) && (!ssoCookie.isEmpty()) ){
                    if(!ssoCookie.endsWith(";")){
                        ssoCookie = ssoCookie + "; ";
                    }

                    allStoredCookies = ssoCookie + clientContext.getAllStoredCookiesFromCookieManager();
                }
                else
                {
                    allStoredCookies = clientContext.getAllStoredCookiesFromCookieManager();
                }

                clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO] action URL: " + maskTicket(locationURL));
                clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO] ssoCookie: <not logged>");

                // Checkout writes each received stream through outStreamSource, which resolves
                // names and target directories from the two maps, and reports progress to
                // statusMonitor.
                FcsClient.checkout(locationTicketInfo, locationURL, allStoredCookies, null,
                        outStreamSource, clientContext.getServerURL(), statusMonitor, isZipFile);

            } catch (Exception e) {
                // Any failure during setup or checkout is logged with its stack trace and wrapped
                // in a managed exception with the generic transfer message.
                clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO] Files downloaded from location failed : " + e.getMessage());
                clientDebugLog.printStackTrace(e);
                DSCClientException.createManagedException("IEF0041300212", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041300212"), e);
            }
            clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocationForMxPRO] Files downloaded from location successfully");  
            return "";
        }



    /**
     * Picks a naming scheme for each file from the string returned by clientContext.isXContext(),
     * not from the isXContext parameter. That parameter only reaches the stream source
     * constructor.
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
                "[MCADWorkerFileDownloadTask.downloadFilesFromLocation] Location URL :" +
                locationURL);

        clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocation] File Count for Download :" + locationFilesList.size());


        int numOfFilesInLocation = locationFilesList.size();

        String[] filesNames = new String[numOfFilesInLocation];

        LinkedHashMap<Integer, String> fileNamesMap = new LinkedHashMap();
        LinkedHashMap<Integer, String> streamFileNameMap = new LinkedHashMap();
        LinkedHashMap mxFileNamesMap = new LinkedHashMap();
        List<String> streamNamesList = new ArrayList<String>();
        String streamKind="";
        String ticketInfo = "";

        int count = 0;
        for (int i1 = 0; i1<numOfFilesInLocation; i1++) {
            // With "false", filesNames is filled and each full path maps to its mx name. The mx
            // list must be at least as long as the file list.
            if(clientContext.isXContext().compareTo("false") ==0){
                filesNames[i1] = (String) (locationFilesList.elementAt(i1));
				String  mxFileName  = (String) (locationMxFilesList.elementAt(i1));
                mxFileNamesMap.put(filesNames[i1], mxFileName);
            }
            else if(("CREO".equalsIgnoreCase(appType)) && (clientContext.isXContext().compareTo("true") ==0)){
                String currFileName = new File((String) locationFilesList.get(i1)).getName();

                boolean isStreamKind = new ENOIEFCreoUtil().isStreamkind(currFileName);
                String mxFileName = "";
                String currUpdatedFileName;

                if(!isStreamKind){
                    currUpdatedFileName =
                            IEFCommandPreProcessor.getModifiedFileName(currFileName, appType);
                }
                else {
                    // stream kind files keep their original name
                    currUpdatedFileName = currFileName;
                    streamNamesList.add(currUpdatedFileName);
                }

                String fileDirectory = new File((String) locationFilesList.get(i1)).getParent();

                fileNamesMap.put(i1, fileDirectory);
                streamFileNameMap.put(i1, currUpdatedFileName);
            }
            else {
                // Covers every other case, including a non-CREO application with "true" or any
                // value other than "false" or "true". Files are renamed without stream handling,
                // so streamNamesList stays empty.
                String updatedFileName = IEFCommandPreProcessor.getModifiedFileName(new File((String) locationFilesList.get(i1)).getName(), appType);
                String fileDirectory = new File((String) locationFilesList.get(i1)).getParent();

                fileNamesMap.put(i1, fileDirectory);
                streamFileNameMap.put(i1, updatedFileName);
            }
        }

        // a single zip/gz archive is passed through without unzipping
        boolean isZipFile =true;
        // Reads the list directly because filesNames is filled only in the "false" branch and
        // otherwise holds nulls. For example, a single "a/b/model.zip" gives false, meaning no
        // unzipping.
        if((numOfFilesInLocation == 1) && (((String) locationFilesList.get(0)).toLowerCase().endsWith("zip") || ((String) locationFilesList.get(0)).toLowerCase().endsWith("gz"))){
            isZipFile=false;
        }
        clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocation] unzipInputFiles: "+ isZipFile);

        try{
            DSCFcsOutputStreamSource streamSource = null;

            // The "false" scheme passes the path-to-mx-name map, and every other scheme passes the
            // index-keyed maps and the stream list.
            if(clientContext.isXContext().compareTo("false") ==0){
                streamSource = new DSCFcsOutputStreamSource(appType, mxFileNamesMap,isXContext);
            }
            else {
                streamSource = new DSCFcsOutputStreamSource(appType, fileNamesMap, streamFileNameMap,streamNamesList,isXContext);
            }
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
                    clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocation] ssoCookie <not logged>");
                    clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocation] ssoHttpsUrl "+ ssoHttpsUrl);
                    clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocation] ssoTicket <not logged>");
                }

                if( ! clientContext.getSSOHelper().areURLsSame(commandsServletURL,locationURL ) && (null != ssoTicket && !"null".equalsIgnoreCase(ssoTicket) ) ){
                    locationURL = locationURL + "?ticket=" + clientContext.getSSOHelper().getFCSSSOTicket(locationURL);
                }
            }

            String allStoredCookies;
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

            clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocation] action URL: "+ maskTicket(locationURL));
            clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocation] ssoCookie: <not logged>");

            FcsClient.checkout(locationTicketInfo, locationURL, allStoredCookies, null,
                    streamSource, clientContext.getServerURL(), statusMonitor, isZipFile);

        }catch (Exception e){
            clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocation] Files downloaded from location failed : "+e.getMessage());
            DSCClientException.createManagedException("IEF0041300212",
                    clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041300212"),e);
        }
        clientDebugLog.logDebug("[MCADWorkerFileDownloadTask.downloadFilesFromLocation] Files downloaded from location successfully");

        return "";
    }

    /**
     * Hides the ticket value in URLs before logging. For example, "host/fcs?ticket=abc" becomes
     * "host/fcs?ticket=<not logged>". The last "?ticket=" is the one cut, and a null URL or a URL
     * without the marker is returned unchanged.
     */
    static String maskTicket(String url) {
        int idx = (url == null) ? -1 : url.lastIndexOf("?ticket=");
        return (idx < 0) ? url : url.substring(0, idx) + "?ticket=<not logged>";
    }


}
