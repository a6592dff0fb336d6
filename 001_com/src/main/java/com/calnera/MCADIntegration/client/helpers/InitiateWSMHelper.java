/*
 * Serves the WSM dialog's actions on the client. It lists the models named in the current command,
 * describes the files of a local directory, and deletes, copies or moves files before reporting
 * the change to the server. Answers to the dialog are pipe-delimited strings that start with a
 * count. Inputs likewise arrive as a directory followed by pipe-separated entries. The constructor
 * fixes the collaborators and the isWindows flag once, and that flag decides whether directory
 * names are lowercased. Deletions in the user hardlink directory are sent to the server through
 * sendRequestForRapidFileAccessFileHandling instead of being removed locally.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.DirectoryChooser;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.client.util.IEFProEUtil;
import com.calnera.MCADIntegration.utils.IEFFileMessageDigest;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class InitiateWSMHelper
{

	protected DSCClientContext clientContext = null;

	private DSCUIManager uiManager = null;

	private DSCClientServerCommunicator appletServletCommunicator = null;

	private DSCFileTransferHandler fileTransferHandler = null;

	private IEFProEUtil proEUtil = null;

	protected String integrationName = null;

	private DSCCommand command = null;

	/**
	 * Set only in the constructor; when true, directory paths are lowercased before they are
	 * combined or compared.
	 */
	private boolean isWindows = false;

	public InitiateWSMHelper(String integrationName, DSCCommand command,
			DSCClientContext appletContext) throws DSCClientException
	{

		this.integrationName = integrationName;
		this.clientContext = appletContext;
		this.command = command;
		this.uiManager = appletContext.getUIManager();
		this.appletServletCommunicator = new DSCClientServerCommunicator(appletContext);
		this.fileTransferHandler = new DSCFileTransferHandler(appletContext, integrationName);

		this.proEUtil = new IEFProEUtil(appletContext);
		// isOSWindows yields a string, so only a case-insensitive "true" enables the Windows
		// handling; any other value leaves the flag false.
		if (appletContext.isOSWindows().equalsIgnoreCase("true") ) {
		    isWindows = true;
		}
		appletContext.getLCO();
	
	}

	public void writeWSMDialog()
	{

		// Invoke the browser JavaScript method that writes the WSM dialog
		String[] args = new String[1];
		// The JavaScript page receives one argument, a name=value pair naming the integration.
		args[0] = "integrationName=" + integrationName;
		uiManager.callJavaScriptMethod("writeWSMPage", args);

	}

	/**
	 * Only the first child of the command content is examined, and it must be named cadobjectlist;
	 * each of its children adds a |path|type|name triple after the count. With no command, or no
	 * child at all, the answer stays "0". Example: one node with dirname "C:\Work" and filename
	 * "a.prt" on Windows gives "1|" followed by filenameWithoutVersion("c:\work\a.prt"), then that
	 * node's type and name attributes.
	 */
	public String getFilesInSession(String dummy) throws DSCClientException
	{
		String filesInSession = "0";
		int numModels = 0;
		if (command != null) {
			ParsedXML commandContent = command.getCommandContent();
			Enumeration rootNodeElements = commandContent.elements();
			try {
				if (rootNodeElements.hasMoreElements()) {
					ParsedXML cadObjectList = (ParsedXML) rootNodeElements.nextElement();
					Enumeration cadObjectListNodeElements = cadObjectList.elements();
					if (cadObjectList.getName().equals("cadobjectlist")) {
							String tempFilesInSession = "";
						while (cadObjectListNodeElements.hasMoreElements()) { 
							ParsedXML cadObjectNode = (ParsedXML)cadObjectListNodeElements.nextElement();
				   			String filename = cadObjectNode.getAttribute("filename");
				   			String dirname = cadObjectNode.getAttribute("dirname");
				   			// Guarantees exactly one separator between directory and file name,
				   			// whether or not dirname already ends with one.
				   			if(!dirname.endsWith(File.separator))
				   			{
				   				dirname = dirname + File.separator;
				   			}
							if(isWindows)
							{
							    // Only the directory part is lowercased; the file name keeps its
							    // case.
							    dirname = dirname.toLowerCase();
							}
				   			filename = dirname + filename;
				   			filename = proEUtil.filenameWithoutVersion(filename);
				   			
				   			String type = cadObjectNode.getAttribute("type");
				   			String name = cadObjectNode.getAttribute("name");
				   			tempFilesInSession = tempFilesInSession + "|" + filename + "|" + type + "|" + name;
							numModels++;
				    	}
				   		filesInSession = Integer.toString(numModels) + tempFilesInSession;
					} else {
							// A first child with any other name is passed to
							// DSCClientException.createException together with the command string.
							DSCClientException.createException(
							clientContext.getString("mcadIntegration.Applet.Message.WSMInvalidCommand") +
							command.getCommandString(), null);
					}
			   	}
			} catch(DSCClientException mae) {
			
				// Rewraps the caught exception's message with the original as cause.
				String msg = mae.getMessage();
				DSCClientException.createException(msg, (Exception)mae);
			}
		}
		
		return filesInSession;
	}

	/**
	 * The input is "dir|name|name...": the first token is the directory, and the remaining tokens
	 * are the names whose digest is wanted. StringTokenizer skips empty tokens, so the first
	 * non-empty token is always taken as the directory. The answer is "0" when the directory is
	 * blank, missing or holds no regular visible files. Otherwise it is "count|separator",
	 * followed by |name|size|date|digest for each file.
	 */
	public String getWSMDirectoryContents(String directoryPath) throws DSCClientException
	{
	   	
		StringTokenizer st = new StringTokenizer(directoryPath,"|");
	    int i = 0;
		String dirName = "";
		Map hashCodeNeededFileNames = new HashMap();
		while (st.hasMoreTokens()){
			String s = st.nextToken();
			if(i == 0) {
				dirName = s;
			} else {
				hashCodeNeededFileNames.put(s, s);
			}
			i++;
		}
		 
		String localFiles = "0";
		if(dirName.equals("")) {
			localFiles = "0";
		} else {
			// Handle local file directory listing
			File directory = new File(dirName);
			try {
				if (directory.isDirectory()) {
					// Returns the names of the files and folders in a directory
					String[] files = directory.list();
					
					// Return the data for the required files
					String tempLocalFiles = "";
					int numFiles = 0;
					// Dates are rendered in the default locale's LONG date and LONG time styles,
					// so the text varies by locale.
					SimpleDateFormat formatter = (SimpleDateFormat)DateFormat.getDateTimeInstance(java.text.DateFormat.LONG, java.text.DateFormat.LONG);
									
					Map fileMap = new HashMap();
					for (int ii = 0; ii < files.length; ii++) {
						File localFile = new File(dirName, files[ii]);
						// Subdirectories and hidden files are left out of the listing.
						if (localFile.isFile() && !localFile.isHidden() ) {
							// Versioned copies of one file share a base name. fileMap makes sure
							// each base name is reported once, with size and date taken from the
							// file that findLatestVersionFile returns for it.
							String sourceFileName = proEUtil.filenameWithoutVersion(localFile.getName());
							String foundFileName = (String)fileMap.get(sourceFileName);
							if(foundFileName == null)
							{
								File latestFile = proEUtil.findLatestVersionFile(sourceFileName, dirName);
								tempLocalFiles = tempLocalFiles + "|" + sourceFileName;														
								tempLocalFiles = tempLocalFiles + "|" + Long.toString(latestFile.length());
								
								Date date = new Date(latestFile.lastModified());										
								String lastModified = formatter.format(date);
								
								tempLocalFiles = tempLocalFiles + "|" + lastModified;
								
								// A digest is computed only for names requested in the input, and
								// never for the user hardlink directory. Every other entry gets a
								// single-space placeholder, so each file always contributes four
								// fields.
								if(hashCodeNeededFileNames.get(sourceFileName) != null) {
									// for the user hardlink directory don't compute the hashcode,
									// return a blank hashcode instead
									if( dirName.equalsIgnoreCase(clientContext.getUserHardlinkDirectory()) ){
										tempLocalFiles = tempLocalFiles + "|" + " ";
									} else {
										tempLocalFiles = tempLocalFiles + "|" + IEFFileMessageDigest.computeHashCodeForFile(latestFile.getAbsolutePath());										
									}
								} else {
									tempLocalFiles = tempLocalFiles + "| ";
								}
								
								numFiles++;
								fileMap.put(sourceFileName, sourceFileName);
							} 
						}
					}
					
					if (numFiles > 0)
					{
						// Example: two base names found in "/work" on a Unix-like system give
						// "2|/|a.prt|...|b.asm|...", with four fields per file after the separator
						// token.
						localFiles = Integer.toString(numFiles) + "|" + File.separator + tempLocalFiles;
					}
				} else if(directory.exists() && !directory.isHidden()) {
						String msg = clientContext.getString("mcadIntegration.Applet.Message.WSMFileNotDirectory");
						DSCClientException.createException(msg, null);
					
				} 
			} catch (SecurityException se) {
				// A SecurityException from the file checks is rewrapped as a DSCClientException.
				String msg = (String)se.getMessage();
				DSCClientException.createException(msg, (Exception)se);
			}
					
		}
				
		return localFiles;
	}
  
	/**
	 * Input is "dir|name,objectId|...". Every entry after the directory must contain a comma,
	 * since the name is cut before the first comma and the id is taken after it. When dir is not a
	 * directory or no entries follow it, nothing is deleted and the server is not contacted.
	 */
	public void deleteWSMFiles(String filenames,Vector failedtoDeleteFilesList) throws DSCClientException
	{
	   
		StringTokenizer st = new StringTokenizer(filenames,"|");
	    int i = 0;
		String dirName = "";
		Collection fileNames = new ArrayList();
		Vector ObjIds = new Vector();
		while (st.hasMoreTokens()) {
			if(i == 0) {
				dirName = st.nextToken();
			} else {
				String tempStr = st.nextToken();
				fileNames.add(tempStr.substring(0,tempStr.indexOf(",")));
				ObjIds.add(tempStr.substring(tempStr.indexOf(",")+1));
				
			}
			i++;
		}
		
		File dirFile = new File(dirName);

	    if (dirFile.isDirectory()) {
			if(fileNames.size() > 0) 
			{
				String userHardlinkDirectory = clientContext.getUserHardlinkDirectory();
				// The directory is compared case-sensitively here, unlike the equalsIgnoreCase
				// check in getWSMDirectoryContents. Outside the hardlink directory, each requested
				// name is expanded through collectMatchingFileNames and all matches are deleted
				// locally. Inside it, the names are sent as a removal list, with an empty
				// hashed-name table, to the RFA servlet.
				if(!dirName.equals(userHardlinkDirectory))
				{
					Collection allFileNames = new ArrayList();
					Iterator iter = fileNames.iterator();
					while (iter.hasNext()) 
					{
						String fileName = (String)iter.next();
						Collection tmpFileNames = proEUtil.collectMatchingFileNames(dirName,fileName);
						allFileNames.addAll(tmpFileNames);
					}
					proEUtil.deleteFiles(dirName, allFileNames,failedtoDeleteFilesList);
					
				}
				else
				{
					clientContext.logDebugMessage("[InitiateWSMHelper.deleteWSMFiles] Deleting files from RFA directory. FileList: "+fileNames);
					Hashtable hashedFileNameFileNameTable = new Hashtable();
					Vector removeHardLinksList=new Vector(fileNames);
					sendRequestForRapidFileAccessFileHandling(hashedFileNameFileNameTable,
							removeHardLinksList);
					clientContext.logDebugMessage("[InitiateWSMHelper.deleteWSMFiles] Deleted files from RFA directory.");
					
					
				}
				// Failed entries are cut to the text after the last separator so they can be
				// matched against the bare names. Matched names are dropped, so the server
				// clean-up covers only the remaining names.
				for(int j=0;j<failedtoDeleteFilesList.size();j++)
				{
					String failedFileName=(String)failedtoDeleteFilesList.elementAt(j);
					failedFileName=failedFileName.substring(failedFileName.lastIndexOf(File.separator)+1,failedFileName.length());
					if(fileNames.contains(failedFileName))
						fileNames.remove(failedFileName);
				}
				
				
				clientContext.logDebugMessage("[InitiateWSMHelper.deleteWSMFiles] Sending request to server for WorkingSet clean-up. FileList: "+fileNames);
				// The server command wsmCompleteDelete receives, in order, the directory, the
				// remaining names and the object ids parsed from the input.
				Hashtable parametersTable = new Hashtable();
				parametersTable.put("Command",
						"wsmCompleteDelete");
	
				Vector params = new Vector();
				params.add(dirName);
				params.add(new Vector(fileNames));
				params.add(ObjIds);
				String result = (String) appletServletCommunicator
						.uploadObjectToServer(null, params, parametersTable);
				
				clientContext.logDebugMessage("[InitiateWSMHelper.deleteWSMFiles] WorkingSet cleaned successfully.");
	        
	       
			} 
	    } 
	
	}

	/**
	 * The chooser is shown before the input is parsed. Input entries are "name" or "name,boid"; a
	 * missing boid is recorded as an empty string so that boids stays aligned with fileNames.
	 * Returns true only when at least one file was copied and the server answers "true", ignoring
	 * case.
	 */
	public boolean copyWSMFiles(String filenames) throws DSCClientException
	{
	
		boolean copyResult = false;
		StringTokenizer st = new StringTokenizer(filenames,"|");
	    int i = 0;
		String sourceDirName = "";
		String targetDirName = "";
		Collection fileNames = new ArrayList() ;
		Vector boids = new Vector();

		// Choose the directory to copy/move to
		DirectoryChooser dirChooser = new DirectoryChooser(clientContext);
		targetDirName = dirChooser.showDirectoryChooser("|");
		
		// A chooser result of exactly "|" ends the copy with false. Otherwise its last character
		// is removed, so "D:\Parts|" becomes "D:\Parts", and "d:\parts" on Windows.
		if (targetDirName.equals("|")) {
			return copyResult;
		}
		targetDirName = targetDirName.substring(0, targetDirName.length()-1);
		
	  	if(isWindows) {
		    targetDirName = targetDirName.toLowerCase();
		}

		while (st.hasMoreTokens()) {
			if(i == 0) {
				sourceDirName = st.nextToken();
			} else {
				String token1 = st.nextToken();
				StringTokenizer st1 = new StringTokenizer(token1,",");
				String filename = st1.nextToken();
				clientContext.logDebugMessage("[InitiateWSMHelper.copyWSMFiles] filename="+filename);
				fileNames.add(filename);
				String boid = "";
				if(st1.hasMoreTokens()){
					boid = st1.nextToken();
				}
				clientContext.logDebugMessage("[InitiateWSMHelper.copyWSMFiles] boid="+boid);
				boids.add(boid);
			}
			i++;
		}
		
		// Source and target are compared ignoring case; equal directories end the call with false
		// before any file is touched.
		if (sourceDirName.equalsIgnoreCase(targetDirName)) {
			clientContext.logDebugMessage("[InitiateWSMHelper.copyWSMFiles] Source Directory and Target Directory are the same = "+sourceDirName);
			return copyResult;
		}

		File dirFile = new File(sourceDirName);
		Collection copiedFileNames = null;

        if (dirFile.isDirectory()) {
			if(fileNames.size() > 0) {
				Collection allFileNames = new ArrayList();
				Iterator iter = fileNames.iterator();
				while (iter.hasNext()) {
					String fileName = (String)iter.next();
					// Each requested name is expanded by collectMatchingFileNames, and all matches
					// are copied in one call.
					Collection tmpFileNames = proEUtil.collectMatchingFileNames(sourceDirName,fileName);
					allFileNames.addAll(tmpFileNames);
				}
				try {
					copiedFileNames = proEUtil.copyFiles(sourceDirName, allFileNames, targetDirName, clientContext);
				} catch (IOException e) {
					String msg = (String)e.getMessage();
					// An IOException from the copy is rewrapped through createException.
					DSCClientException.createException(msg, (Exception)e);
				}
			} 
	    }
		 
	    // The server hears only about the names copyFiles reports. The payload order is operation,
	    // source, target, copied names, boids.
	    if (copiedFileNames != null && copiedFileNames.size() > 0)
		{
			// Create the parameters
			Hashtable parametersTable = new Hashtable();
			parametersTable.put("Command", "wsmCompleteCopyMove");

			Vector params = new Vector();
			params.add("copy");
			params.add(sourceDirName);
			params.add(targetDirName);
			params.add(new Vector(copiedFileNames));
			params.add(boids);

			String result = (String)appletServletCommunicator.uploadObjectToServer(null,params,parametersTable);
	
			if (result != null && result.equalsIgnoreCase("true")) {
				copyResult = true;
			}
		}
			
		return copyResult;
	}

	/**
	 * Follows the same steps as copyWSMFiles, using moveFiles in place of copyFiles and sending
	 * "move" as the operation with wsmCompleteCopyMove.
	 */
	public boolean moveWSMFiles(String filenames) throws DSCClientException
	{

		boolean moveResult = false;

		StringTokenizer st = new StringTokenizer(filenames,"|");
	    int i = 0;
		String sourceDirName = "";
		String targetDirName = "";
		Collection fileNames = new ArrayList();
		Vector boids = new Vector();

		// Choose the directory to copy/move to
		DirectoryChooser dirChooser = new DirectoryChooser(clientContext);
		targetDirName = dirChooser.showDirectoryChooser("|");
		clientContext.logDebugMessage("[InitiateWSMHelper.moveWSMFiles] Choosen targetDirName="+targetDirName);
		
		if (targetDirName.equals("|")) {
			return moveResult;
		}
		
		targetDirName = targetDirName.substring(0, targetDirName.length()-1);
		
	  	if(isWindows) {
	  	            targetDirName = targetDirName.toLowerCase();
	  	}

		while (st.hasMoreTokens()) {
			if(i == 0) {
				sourceDirName = st.nextToken();
			} else {
				String token1 = st.nextToken();
				StringTokenizer st1 = new StringTokenizer(token1,",");
				String filename = st1.nextToken();
				clientContext.logDebugMessage("[InitiateWSMHelper.moveWSMFiles] filename="+filename);
				fileNames.add(filename);
				String boid = "";
				if(st1.hasMoreTokens()){
					boid = st1.nextToken();
				}
				clientContext.logDebugMessage("[InitiateWSMHelper.moveWSMFiles] boid="+boid);
				boids.add(boid);
			}
			i++;
		}
		
		if (sourceDirName.equalsIgnoreCase(targetDirName)) {
			clientContext.logDebugMessage("[InitiateWSMHelper.moveWSMFiles] Source Directory and Target Directory are the same = "+sourceDirName);
			return moveResult;
		}


		File dirFile = new File(sourceDirName);
		Collection movedFileNames = null;

        if (dirFile.isDirectory()) {
			if(fileNames.size() > 0) {
				Collection allFileNames = new ArrayList();
				Iterator iter = fileNames.iterator();
				while (iter.hasNext()) {
					String fileName = (String)iter.next();
					Collection tmpFileNames = proEUtil.collectMatchingFileNames(sourceDirName,fileName);
					allFileNames.addAll(tmpFileNames);
				}
				movedFileNames = proEUtil.moveFiles(sourceDirName, allFileNames, targetDirName, clientContext);
			} 
	    }
			
		if (movedFileNames != null && movedFileNames.size() > 0)
		{
			 // Create the parameters
			 Hashtable parametersTable = new Hashtable();
			 parametersTable.put("Command", "wsmCompleteCopyMove");
			 
			 Vector params = new Vector();
			 params.add("move");
			 params.add(sourceDirName);
			 params.add(targetDirName);
			 params.add(new Vector(movedFileNames));
			 params.add(boids);

			 String result = (String)appletServletCommunicator.uploadObjectToServer(null,params, parametersTable);

			if (result != null && result.equalsIgnoreCase("true")) {
				moveResult = true;
			}
		}
	
		return moveResult;
	}

	/**
	 * Returns "0" when the helper has no command; otherwise it returns whatever the command
	 * reports as its initial directory.
	 */
	public String getWSMInitialDir(String dummy) throws DSCClientException
	{
				
				String initialDir = "0";
				int numModels = 0;
				if (command != null)
				{
					initialDir = command.getInitialDir();
				}
			    
				return initialDir;
	}
		 
	
	/**
	 * Returns at once when both the table and the list are empty, so no request is sent. Otherwise
	 * the two are uploaded as a two-element vector, table first, to the RFA servlet URL. The
	 * command is handleRFARequest, and the integration, user name and debug flag go along as
	 * string parameters.
	 */
	public void sendRequestForRapidFileAccessFileHandling(Hashtable hashedFileNameFileNameTable,
			Vector removeHardLinksList) throws DSCClientException
	{
		clientContext.logDebugMessage("[InitiateWSMHelper.sendRequestForRapidFileAccessFileHandling] HashedFileNameFileNameTable : "+hashedFileNameFileNameTable);
		clientContext.logDebugMessage("[InitiateWSMHelper.sendRequestForRapidFileAccessFileHandling] RemoveHardLinksList : "+removeHardLinksList);
		if( hashedFileNameFileNameTable.size() == 0 && removeHardLinksList.size() == 0 )
		{
				return;
		}
	
	    String rapidFileAccessServletURL = clientContext.getRapidFileAccessServletURL();
	    String userName = clientContext.getUserName();
	    
	    clientContext.logDebugMessage("[InitiateWSMHelper.sendRequestForRapidFileAccessFileHandling] RapidFileAccessServletURL : "+rapidFileAccessServletURL);
	    clientContext.logDebugMessage("[InitiateWSMHelper.sendRequestForRapidFileAccessFileHandling] UserName : "+userName);
	    
	    Vector rapidFileAccessData = new Vector();
	    
	    rapidFileAccessData.addElement(hashedFileNameFileNameTable);
	    rapidFileAccessData.addElement(removeHardLinksList);
	    
	    
	
	    Hashtable parametersTable = new Hashtable();
		parametersTable.put("Command","handleRFARequest");
		parametersTable.put("IntegrationName",integrationName );
	    parametersTable.put("UserName", userName);
	    parametersTable.put("mcadIntegration.DebugFlag", String.valueOf(clientContext.isDebugEnabled()));
	      
	    appletServletCommunicator.
			uploadObjectToServer(rapidFileAccessServletURL, rapidFileAccessData,
					parametersTable);
	}
}
