/*
 * Reads the "IEF-AutoRFAUpdate" global preference, where each newline-separated entry is a
 * "|"-delimited record, and turns every record into one or two "file" element nodes under a
 * "files" node. refreshLinks sends a table that maps captured file names to file names to the
 * rapid file access servlet. If that gets a response, it sends a clear command. On a "Fail"
 * response it prunes the reported files from the node list. Then, on success or partial failure,
 * it posts the list to the working-set command once per configured integration. The fileSeperator
 * field is shared state that each getQualifedFilePath call overwrites, and errors end in a
 * JavaScript alert.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements the progress bar listener only so that refreshLinks can pass itself to
 * showProgressWindow; its cancelPageCreation does nothing.
 */
public class RefreshLinksHelper implements IEFProgressBarListener
{
	private DSCClientContext clientContext = null;
	private DSCClientServerCommunicator clientServerCommunicator = null;
	/**
	 * Starts as "/", is set to "\\" by refreshLinks on Windows, and is reassigned on every
	 * getQualifedFilePath call, so its value depends on the last directory joined.
	 */
	private String fileSeperator = "/";


	   public RefreshLinksHelper(DSCClientContext clientContext, DSCClientServerCommunicator clientServerCommunicator )
		{
			this.clientContext = clientContext;
			this.clientServerCommunicator = clientServerCommunicator;

		}

		/**
		 * Lowercases only the text before the first colon, so "C:\\Work\\a.prt" becomes
		 * "c:\\Work\\a.prt"; a path without a colon is returned unchanged.
		 */
		public  String convertPathWithLowerCaseDrive(String filePath)
		{
			int idx = filePath.indexOf(':');
			if(idx < 0)
				return filePath;

			String driveName = filePath.substring(0, idx);

			driveName = driveName.toLowerCase();

			filePath = driveName + filePath.substring(idx, filePath.length());

			return filePath;
		}

		/**
		 * Chooses the separator from fileDir itself: "C:\\dir" has no '/', giving "\\", and
		 * "/home/u" has no '\\', giving "/". A directory with both kinds keeps the previous field
		 * value, one with neither ends as "/", and a trailing separator is not stripped, so "dir/"
		 * yields "dir//a.prt".
		 */
		public String getQualifedFilePath(String fileDir, String fileName)
		{

			int index = fileDir.indexOf('/'); // for UNIX & LINUX
			if(index == -1)
				 fileSeperator = "\\";


		    index = fileDir.indexOf('\\');    // for Windows
			if(index == -1)
				 fileSeperator = "/";



			return fileDir + fileSeperator + fileName;
		}


		public void refreshLinks()
	  {

		 this.clientContext.logDebugMessage("[RefreshLinksHelper.refreshLinks] IEFAutoRFA Update");

		 if (clientContext.isOSWindows() == "true")
		    fileSeperator = "\\";

		 try
		 {
			MCADLocalConfigObject localConfigObject = clientContext.getLCO();
			String attribValue = localConfigObject.getGlobalPreferenceValue("IEF-AutoRFAUpdate");

		    // A null or empty preference means there is nothing to refresh, and the else branch
		    // only logs this.
		    if ( null != attribValue && attribValue.compareTo("") != 0 )
	        {
				// 1 = element node
				ParseNode refreshedFilesNode = new ParseNode(1);
			    refreshedFilesNode.setName("files");

				Hashtable capturedFileNameFileNameTable = new Hashtable();
	        	String token = "\n";
	        	StringTokenizer capturedFileNameFileNameTokens = new StringTokenizer(attribValue, token);

		        while( capturedFileNameFileNameTokens.hasMoreTokens())
	    		{
	    			String capturedFileNameFileName = capturedFileNameFileNameTokens.nextToken();
	    			if("" == capturedFileNameFileName)
	    				break;
	    			StringTokenizer tokens = new StringTokenizer(capturedFileNameFileName, "|");
	    			// Counted before any nextToken call, so it reflects the whole record and
	    			// selects the layout below.
	    			int tokenSize = tokens.countTokens();

	    			if(tokens.hasMoreTokens())
	    			{
	    				ParseNode fileNode = null;

	    				// Single-file records are read as seven fields: captured name, file name,
	    				// bus id, directory, individual file name, format, client. With fewer
	    				// fields nextToken throws, which the outer catch turns into an alert.
	    				if(tokenSize <= 7)
	    				{
	    					String capturedFileName = tokens.nextToken(); String fileName = tokens.nextToken(); String busID = tokens.nextToken(); String individualFileNameWithPath = tokens.nextToken(); String individualFileName = tokens.nextToken(); String formatName = tokens.nextToken(); String clientName = tokens.nextToken();
	    					// The path on disk is joined from the directory and the second field,
	    					// while the node's filename holds the fifth field.
	    					String fullFilePath = getQualifedFilePath(individualFileNameWithPath,  fileName);
	    					fullFilePath = convertPathWithLowerCaseDrive(fullFilePath);
	    					fileNode = createDataNode(busID, formatName, individualFileName, fullFilePath, clientName);
	    					refreshedFilesNode.addNode(fileNode);

	    					// Keyed by captured name, so a duplicate captured name keeps only the
	    					// later file name.
	    					capturedFileNameFileNameTable.put(capturedFileName, fileName);
	    				}
	    				else
	    				{
	    					// Assembly and configuration files are given as pairs
	    					String asmCapFile = tokens.nextToken(); String cfgCapFile = tokens.nextToken();
	    					// Pair records need ten fields; 8 or 9 make nextToken throw. The
	    					// captured names and the file names are each rejoined with "|", so the
	    					// table gets one entry per pair, e.g. "a.cap|b.cap" maps to
	    					// "a.asm|b.cfg".
	    					String capturedFileName = asmCapFile + "|" + cfgCapFile;
	    					String asmFile = tokens.nextToken(); String cfgFile = tokens.nextToken();
	    					String fileName = asmFile + "|" + cfgFile;
	    					String busID = tokens.nextToken(); String individualFileNameWithPath = tokens.nextToken();
	    					String asmFileName = tokens.nextToken(); String cfgFileName = tokens.nextToken();
	    					String individualFileName = asmFileName + "|" + cfgFileName;
	    					String formatName = tokens.nextToken(); String clientName = tokens.nextToken();



	    					String asmFullFilePath = getQualifedFilePath(individualFileNameWithPath,  asmFileName);
	    					asmFullFilePath = convertPathWithLowerCaseDrive(asmFullFilePath);

	    					String cfgFullFilePath = getQualifedFilePath(individualFileNameWithPath,  cfgFileName);
	    					cfgFullFilePath = convertPathWithLowerCaseDrive(cfgFullFilePath);

	    					// The two nodes share bus id, format and client and differ only in
	    					// file name and full path, so modifyNode can prune either half on its
	    					// own.
	    					fileNode = createDataNode(busID, formatName, asmFileName, asmFullFilePath, clientName);
	    					refreshedFilesNode.addNode(fileNode);

	    					fileNode = createDataNode(busID, formatName, cfgFileName, cfgFullFilePath, clientName);
	    					refreshedFilesNode.addNode(fileNode);

	    					capturedFileNameFileNameTable.put(capturedFileName, fileName);

	    				}//else
	    			}//if
	    		}

		        // Sent to the server as built, with no entries added.
		        Vector removeHardLinksList = new Vector();

		     	this.clientContext.logDebugMessage("[RefreshLinksHelper.refreshLinks]BEFORE UPDATE of HARDLINK DURING LOGIN");
		     	// The window opened here is closed after the working-set update, or in the catch
		     	// block if any step fails.
		     	this.clientContext.showProgressWindow(this);

		     	String message = sendRequestForRefreshLinksHandling(capturedFileNameFileNameTable, removeHardLinksList);

		     	Object[] arguments = null;
	        	// A response starting with "Fail" carries failure lines after the first "~", e.g.
	        	// "Fail~x|a.prt|y" leaves "x|a.prt|y". Those files are removed from the list and
	        	// an alert is prepared, but the working set is still updated.
	        	if(null != message && message.startsWith("Fail"))
	        	{
					message = message.substring(message.indexOf("~")+1);

					refreshedFilesNode = modifyNode(message, refreshedFilesNode);
		        	arguments = new Object[1];
	        		arguments[0] = clientContext.getString("mcadIntegration.Server.Message.HardLinkCreationFailedDuringLogin") + message;

	        	}
	        	else if(null == message)
	        	{
	        		throw new Exception("Unable to refresh links. IEFHardlinkCreator failed");
	        	}

	    		// Runs for both a plain success and a partial "Fail" response, with only the files
	    		// not reported as failed.
	    		updateWorkingSet(refreshedFilesNode);

	    		this.clientContext.logDebugMessage("[RefreshLinksHelper.refreshLinks] AFTER THE UPDATE of HARDLINK  & WORKINGSET");
	         	this.clientContext.closeProgressWindow();

	     		// The alert comes only after the progress window is closed.
	     		if(null != arguments)
	           			clientContext.callJavaScriptMethod("alert", arguments);
	        }//if
	        else
	    		this.clientContext.logDebugMessage("[RefreshLinksHelper.refreshLinks] IEFAutoRFA attribute is empty. No hardlink files need update.");
		 }
		 catch(Exception e)
		 {
		 	// Malformed records, a null servlet response and server errors all end here, and the
		 	// message is appended to the localized failure text.
		 	this.clientContext.closeProgressWindow();
			this.clientContext.logDebugMessage("[RefreshLinksHelper.refreshLinks] Error while updating hardlinks for auto-rfa: " + e.getMessage());
			Object[] arguments = new Object[1];

	    	arguments[0] = clientContext.getString("mcadIntegration.Server.Message.HardLinkCreationFailedDuringLogin") + e.getMessage();
			clientContext.callJavaScriptMethod("alert", arguments);
		 }
   }

	/**
	 * Builds a "file" element with five child elements in the order busid, formatname, filename,
	 * filenamewithpath, clientname. Each wraps one text node (type 4), and modifyNode later reads
	 * the text under "filename".
	 */
	private ParseNode createDataNode(String busID, String formatName, String individualFileName, String fullFilePath, String clientName)
	{
			// Node types: 1 = element, 4 = text
			ParseNode fileNode = new ParseNode(1);
			fileNode.setName("file");

			//BUSID
			ParsedXML busIDNode = new ParseNode(1);
			busIDNode.setName("busid");

			ParsedXML busIDValueNode = new ParseNode(4);
			busIDValueNode.setContent(busID);

			busIDNode.addNode(busIDValueNode);

			//FORMAT NAME
			ParsedXML formatNameNode = new ParseNode(1);
			formatNameNode.setName("formatname");

			ParsedXML formatNameValueNode = new ParseNode(4);
			formatNameValueNode.setContent(formatName);

			formatNameNode.addNode(formatNameValueNode);


			//FILE
			ParsedXML fileNameNode = new ParseNode(1);
			fileNameNode.setName("filename");

			ParsedXML fileNameValueNode = new ParseNode(4);
			fileNameValueNode.setContent(individualFileName);

			fileNameNode.addNode(fileNameValueNode);

			//FILE WITH PATH
			ParsedXML fileNameWithPathNode = new ParseNode(1);
			fileNameWithPathNode.setName("filenamewithpath");

			ParsedXML fileNameWithPathValueNode = new ParseNode(4);
			fileNameWithPathValueNode.setContent(fullFilePath);

			fileNameWithPathNode.addNode(fileNameWithPathValueNode);

			//CLIENT NAME
			ParsedXML clientNameNode = new ParseNode(1);
			clientNameNode.setName("clientname");

			ParsedXML clientNameNodeValue = new ParseNode(4);
			clientNameNodeValue.setContent(clientName);

			clientNameNode.addNode(clientNameNodeValue);


			fileNode.addNode(busIDNode);
			fileNode.addNode(formatNameNode);
			fileNode.addNode(fileNameNode);
			fileNode.addNode(fileNameWithPathNode);
			fileNode.addNode(clientNameNode);

			return fileNode;
	}

	/**
	 * Sends the vector [file-name table, remove list] with the handleRFARequest command. A null
	 * response returns null before the clear command is sent, and refreshLinks treats that null as
	 * a failure.
	 */
	private String sendRequestForRefreshLinksHandling(Hashtable hashedFileNameFileNameTable, Vector removeHardLinksList) throws Exception
	{

		this.clientContext.logDebugMessage("[RefreshLinksHelper.sendRequestForRefreshLinksHandling] HashedFileNameFileNameTable : " + hashedFileNameFileNameTable);
		this.clientContext.logDebugMessage("[RefreshLinksHelper.sendRequestForRefreshLinksHandling] RemoveHardLinksList : " + removeHardLinksList);

		String rapidFileAccessServletURL = this.clientContext.getRapidFileAccessServletURL();
		String userName = this.clientContext.getUserName();

		this.clientContext.logDebugMessage("[RefreshLinksHelper.sendRequestForRefreshLinksHandling] RapidFileAccessServletURL : " + rapidFileAccessServletURL);
		this.clientContext.logDebugMessage("[RefreshLinksHelper.sendRequestForRefreshLinksHandling] UserName : " + userName);


		Vector rapidFileAccessData = new Vector();
		rapidFileAccessData.addElement(hashedFileNameFileNameTable);
		rapidFileAccessData.addElement(removeHardLinksList);

		Hashtable parametersTable = new Hashtable();
		parametersTable.put("Command", "handleRFARequest");
		parametersTable.put("UserName", userName);
		parametersTable.put("mcadIntegration.DebugFlag", String.valueOf(this.clientContext.isDebugEnabled()));
		parametersTable.put("isAutoRFAUpdateRequest", "true");

		// Zip is turned off for this upload whatever the integration's setting.
		String response = (String)clientServerCommunicator.uploadObjectToServerWithPinging(rapidFileAccessServletURL, rapidFileAccessData, parametersTable, false);

		if(response == null)
		{
			this.clientContext.logDebugMessage("[RefreshLinksHelper.sendRequestForRefreshLinksHandling] Unable to refresh links. IEFHardlinkCreator failed : ");
			return null;
		}

		Hashtable paramTable = new Hashtable();
		paramTable.put("Command", "clearAutoRFAUpdateForRefresh");
		paramTable.put("UserName", userName);
		paramTable.put("mcadIntegration.DebugFlag", String.valueOf(this.clientContext.isDebugEnabled()));

		// Reached only after a non-null first response; it uses a null URL and null data, and its
		// result is discarded.
		clientServerCommunicator.uploadObjectToServerWithPinging(null, null, paramTable, false);



		return response;
	}

	/**
	 * Posts the same file list to the server URL plus "/servlet/IEFCommandsServlet" once for each
	 * integration key in the local config mapping, with that integration's zip flag. It returns
	 * the status of the last upload that succeeded in Hashtable enumeration order, or null if none
	 * did or the mapping is empty.
	 */
	public String updateWorkingSet(ParsedXML fileList) throws DSCClientException
	{
		MCADLocalConfigObject lco = clientContext.getLCO();
		Hashtable integrationNameGCONameTable = lco.getIntegrationNameGCONameMapping();
		Enumeration integrationsNameElements = integrationNameGCONameTable.keys();
		String status = null;

		while(integrationsNameElements.hasMoreElements())
		{
			String integrationName = (String)integrationsNameElements.nextElement();

			try
			{
				String baseURL = clientContext.getServerURL();
				String refreshURL = baseURL + "/servlet/IEFCommandsServlet";

				// Parameters table with the command required by the server
				Hashtable reqParametersTable = new Hashtable();
				reqParametersTable.put("all",  "all");
				reqParametersTable.put("Command", "updateWorkingSetForRefresh");
				reqParametersTable.put("IntegrationName", integrationName);


				boolean isUseZipOn = lco.isUseZipInFileOperationsFlagOn(integrationName);

				status = (String)clientServerCommunicator.uploadObjectToServerWithPinging(refreshURL, fileList, reqParametersTable, isUseZipOn);

			}
			catch(Exception mue)
			{
				String msg = "[RefreshLinksHelper.updateWorkingSet] Failed while creating updating working set. Error :" + mue.getMessage() ;
				this.clientContext.logErrorMessage(msg);
				DSCClientException.createException(msg, mue);
			}
		}
		return status;
	}

	  /**
	    * Does nothing; there is no page creation to cancel here.
	  */
	    public void cancelPageCreation()
		{
		}

		/**
		 * Collects failed file names from the message, one per line, then removes every file node
		 * whose filename text is in that set. A pair's assembly and configuration nodes are
		 * matched separately by their own names.
		 */
		private ParseNode modifyNode(String message, ParseNode fileList)
		{
			Vector failedFiles = new Vector();

			StringTokenizer st = new StringTokenizer(message, "\n");
			while(st.hasMoreTokens())
			{
				String individualMessage = st.nextToken();
				// Takes the text between the first and last "|", e.g. "err|a.prt|code" gives
				// "a.prt". A line without "|" gives substring(0, -1), which throws, and
				// refreshLinks' catch shows the error.
				String failedFileName = individualMessage.substring(individualMessage.indexOf("|")+1, individualMessage.lastIndexOf("|"));
				failedFiles.add(failedFileName);
			}

			Enumeration fileNodeElements = fileList.elements();

			while(fileNodeElements.hasMoreElements())
			{
				ParsedXML fileNode = (ParsedXML)fileNodeElements.nextElement();
				ParseNode fileNameNode = fileNode.getChildByName("filename");
				// Relies on the layout made by createDataNode, where the filename element's first
				// child is its text node.
				String fileName = fileNameNode.getFirstChild().getContent();

				if(failedFiles.contains(fileName))
				{
					fileList.deleteChild(fileNode);
				}
			}
			return fileList;

		}
}
