/*
 * Downloads the files of a single location for viewing, as a thread-pool task. taskWorker takes
 * the same seven positional arguments as the checkout worker, but the location arrives as an XML
 * node whose child elements supply the URL, ticket and two parallel file lists. It passes these to
 * downloadFilesFromLocation with isForView set to true. That method builds name or index maps
 * depending on isXContext, decides whether a lone archive stays packed, adds an SSO-derived ticket
 * when the location differs from the commands servlet, and calls FcsClient.checkout.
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

	/**
	 * Assigned from _args index 2 by taskWorker, and read by downloadFilesFromLocation.
	 */
	DSCClientContext clientContext = null;

	DSCClientResourceBundle clientResourceBundle = null;

	/**
	 * Assigned from _args index 6 by taskWorker; downloadFilesFromLocation logs through it, so
	 * taskWorker must run first.
	 */
	MCADLogger clientDebugLog = null;

	/**
	 * @param args
	 *            Vector : LocationNode,ResourceBundle,ClientContext,IsCheckoutToDefaultLocation,operationName,FileStatusMonitor,DebugLogger
	 */
	public MCADWorkerPreviewFileDownloadTask(Vector args) {
		super(args);
	}

	// Downloads the files of one location for viewing
	public Vector taskWorker() throws MCADException {

		// Expects child elements locationURL, locationTicketInfo, locationFilesList and
		// locationMxFilesList; the chained calls below assume each of them exists and has content.
		IEFXmlNode nodeTaskfileDownloadLocation = (IEFXmlNode) _args.get(0);

		// Extract input parameters
		clientResourceBundle = (DSCClientResourceBundle) _args.get(1);
		clientContext = (DSCClientContext) _args.get(2);
		boolean inCheckoutToDefaultLocation = ((Boolean) _args.get(3)).booleanValue();
		String clsTaskOperationName = (String) _args.get(4);
		// clsFileStatusMonitor allows to track the progress status of downloads
		DSCFileStatusMonitor clsFileStatusMonitor = (DSCFileStatusMonitor) _args.get(5);

		// assign the debug logger to local variable
		clientDebugLog = (MCADLogger) _args.get(6);

		// The result table is added to _results before the download, so the returned vector always
		// carries it.
		Hashtable fileDownloadResults = new Hashtable();
		_results.add(fileDownloadResults);

		String strTaskfileDownloadLocationName = nodeTaskfileDownloadLocation.getChildByName("locationURL")
				.getFirstChild().getContent();

		String strTaskLocationTicket = nodeTaskfileDownloadLocation.getChildByName("locationTicketInfo")
				.getFirstChild().getContent();

		// Both vectors keep child-node order, which pairs entry i of the file list with entry i of
		// the mx list.
		Vector clsTaskFilesVector = MCADXMLUtils.getChildNodesContentVector(nodeTaskfileDownloadLocation
				.getChildByName("locationFilesList"));

		Vector MxfilesVector = MCADXMLUtils.getChildNodesContentVector(nodeTaskfileDownloadLocation
				.getChildByName("locationMxFilesList"));

		try {
			// The final true marks the download as a view, which is passed through to the output
			// stream source.
			downloadFilesFromLocation(strTaskLocationTicket,
									strTaskfileDownloadLocationName,
									clsTaskFilesVector,
									MxfilesVector,
				                    inCheckoutToDefaultLocation,
				                    fileDownloadResults,
				                    clsFileStatusMonitor,
				                    clsTaskOperationName,
				                    true);
		} catch (IOException ei) {
			// An IOException produces a message naming this location; any other exception maps to
			// the generic IEF0041300212 message.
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

		// Garbage collection is requested only when the client runs outside the host process.
		if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS) {
			System.gc();
		}
		return _results;
	}

    /**
     * Each file's modified name and parent directory are computed in every case, and the
     * four-argument output stream source is always used. With isXContext exactly "false",
     * directories are keyed by file name and mx names map to file names. Otherwise both maps use
     * Integer indices. Example: ["/w/a.prt"] with ["A"] gives {mod(a.prt)->"/w"} and
     * {"A"->mod(a.prt)}, or {0->"/w"} and {0->mod(a.prt)}.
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
		String fileName = "";
		String localFileName = "";
		
		for (int i = 0; i < size; i++) {
			// files[] is filled in every iteration, so the single-archive test below can read
			// files[0] safely whenever size is 1; mxFilesVector must be at least as long as
			// filesVector.
			files[i] = (String) filesVector.elementAt(i);
			String s = (String) mxFilesVector.elementAt(i);
			localFileName = new File((String) filesVector.get(i)).getName();
			localFileName = IEFCommandPreProcessor.getModifiedFileName(localFileName, operationName);
			fileName = localFileName;
			String dir =  new File((String) filesVector.get(i)).getParent();
			if(clientContext.isXContext().compareTo("false") == 0) {
			    fileName_dirName.put(fileName,dir);
			    fileName_mxName.put(s, fileName);
			} else {
			    fileName_dirName.put(i,dir);
			    fileName_mxName.put(i,fileName);
			}
		}

		// a single zip or gz file is kept as it is
		boolean unzipInputFiles = true;
		// For example, a lone "model.zip" gives false, so the file is stored packed, while any
		// list of two or more files gives true.
		if ((size == 1) && (files[0].toLowerCase().endsWith("zip") || files[0].toLowerCase().endsWith("gz"))) {
			unzipInputFiles = false;
		}

		try {
		    DSCFcsOutputStreamSource cms = new DSCFcsOutputStreamSource(operationName,fileName_dirName,fileName_mxName,isForView);

			// SSO login: attach an FCS ticket when the location differs from the commands servlet

		    String ssoCookie = null;
		    String ssoTicket = null;
		    String ssoHttpsURL = null;
		    String commandsServletURL = null;
		    // SSO data is gathered only for SSO logins; commandsServletURL is null otherwise, and
		    // no ticket is appended.
		    if(clientContext.isSSOLogin()) {
		    	ssoCookie = clientContext.getSSOHelper().getSSOCookie();
		        ssoTicket = clientContext.getSSOHelper().getSSOTicket();
		        ssoHttpsURL = clientContext.getSSOHelper().getSsoHttpsServerURL();
		        commandsServletURL = clientContext.getCommandsServletURL();
		    	if (MCADAppletServletProtocol.DEBUG_BUILD) {
		    		clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFilesFromLocation] ssoCookie set: " + (ssoCookie != null));
		    		clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFilesFromLocation] ssoHttpsUrl " + ssoHttpsURL);
		    		clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFilesFromLocation] ssoTicket set: " + (clientContext.getSSOHelper().getSSOTicket() != null));
		    	}
               if(!clientContext.getSSOHelper().areURLsSame(commandsServletURL, strLocation)){   	
		    	  // A missing ticket, or one holding the literal text "null", leaves the location
		    	  // URL unchanged.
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
		     // The failure is logged with its message and stack trace, then rewrapped under
		     // IEF0041300212.
		     clientDebugLog.logDebug("[DSCFileTransferHandler.downloadFilesFromLocation]" + " Files downloaded from location failed : " +e.getMessage());
		     clientDebugLog.printStackTrace(e);
		     DSCClientException.createManagedException("IEF0041300212",clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041300212"),e);
		}
		// Always returns an empty string, which taskWorker does not use.
		return "";
	}

}
