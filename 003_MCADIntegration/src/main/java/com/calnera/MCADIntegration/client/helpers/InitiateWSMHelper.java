/*
 * Backs a working-set page for an MCAD integration. It reports the command's files and a
 * directory's contents as pipe-delimited strings, and it deletes, opens, copies or moves the files
 * a caller names on the local disk. After a delete, copy or move it tells the server through the
 * communicator. All collaborators come from the client context in the constructor and are shared
 * by every method. On Windows, paths and names are lowercased so that string comparisons match a
 * case-insensitive file system.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientPerformanceLog;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.DirectoryChooser;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.IEFProEUtil;
import com.calnera.MCADIntegration.utils.IEFFileMessageDigest;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.awt.Desktop;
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

public class InitiateWSMHelper {

	protected DSCClientContext clientContext = null;

	private DSCUIManager uiManager = null;

	private DSCClientResourceBundle clientResourceBundle = null;

	private DSCClientServerCommunicator appletServletCommunicator = null;

	private IEFProEUtil proEUtil = null;

	private MCADLogger clientDebugLog = null;

	private DSCClientPerformanceLog performanceLog = null;

	protected String integrationName = null;

	private DSCCommand command = null;

	/**
	 * Set once in the constructor; when true, directory and file names are lowercased before they
	 * are joined, compared or looked up.
	 */
	private boolean isWindows = false;

	public InitiateWSMHelper(String integrationName, DSCCommand command,
			DSCClientContext clientContext) throws DSCClientException {
		this.integrationName = integrationName;
		this.clientContext = clientContext;
		this.command = command;

		uiManager = clientContext.getUIManager();
		clientResourceBundle = clientContext.getResourcebundle();
		// The communicator and the ProE utility are new for each helper; the UI manager, resource
		// bundle and loggers are the context's own.
		appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
		proEUtil = new IEFProEUtil(clientContext);
		clientDebugLog = clientContext.getDebugLogger();
		performanceLog = clientContext.getPerformanceLogger();
		// isOSWindows yields a string, so only a value equal to "true" in any case turns on
		// Windows handling.
		if (clientContext.isOSWindows().equalsIgnoreCase("true"))
			isWindows = true;
	}

	public void writeWSMDialog() {
		// The page receives a single argument of the form "integrationName=<name>".
		String[] args = { "integrationName=" + integrationName };
		uiManager.callJavaScriptMethod("writeWSMPage", args);
	}

	/**
	 * This function gets the files in session.
	 * Format : 0<number of files>|file1|filetype1|Name
	 * 
	 * @param dummy
	 */
	public String getFilesInSession(String dummy) throws DSCClientException {

		// The count is appended after a leading "0". For example, two documents give
		// "02|path1|type1|name1|path2|type2|name2", and a null command or empty content gives just
		// "0".
		StringBuffer result = new StringBuffer("0");
		int countOfFiles = 0;

		if (command != null) {
			Enumeration cmdContentEnumeration = command.getCommandContent()
					.elements();
			try {
				// Only the first node of the command content is examined; any later nodes are
				// ignored.
				if (cmdContentEnumeration.hasMoreElements()) {
					IEFXmlNode cadObjectNode = (IEFXmlNode) cmdContentEnumeration
							.nextElement();
					Enumeration documentsEnum = cadObjectNode.elements();
					// Any other first node sends the invalid-command message, followed by the
					// command string, to createException, and nothing further is appended.
					if (cadObjectNode.getName().equals("cadobjectlist")) // this condition is for first node
					{
						StringBuffer resultBuffer = new StringBuffer("");
						// Loop thru the cadocument nodes and add them to the
						// buffer
						while (documentsEnum.hasMoreElements()) {
							IEFXmlNode documentNode = (IEFXmlNode) documentsEnum
									.nextElement();
							String fileName = (documentNode
									.getAttribute("filename"));
							
							// A separator is appended when missing. On Windows only the directory
							// part is lowercased, so "C:\Work" with "A.prt.2" becomes
							// "c:\work\A.prt.2".
							String dirName =  documentNode.getAttribute("dirname");
                            
                            if (!dirName.endsWith(File.separator))
                            	dirName += File.separator;
                            
                            if (isWindows)
    							dirName = dirName.toLowerCase();
                            
                            String filePath = dirName + fileName;
                            
							// The version is stripped from the whole path. The resulting string is
							// what the caller sees as the file identifier.
							String versionStrippedFileName = proEUtil
									.filenameWithoutVersion(filePath);
                            
							String fileType = documentNode.getAttribute("type");
							String fileKey = (documentNode.getAttribute("name"));
							resultBuffer.append('|').append(
									versionStrippedFileName).append('|').append(
									fileType).append('|').append(fileKey);
							countOfFiles++;
						}
						result.append(Integer.toString(countOfFiles)).append(
								resultBuffer.toString());
					} else {
						DSCClientException
								.createException(
										clientResourceBundle
												.getString("mcadIntegration.Applet.Message.WSMInvalidCommand")
												+ command.getCommandString(),
										null);
					}
				}
			} catch (DSCClientException m) {
				// Any DSCClientException from the block is passed on again with its own message
				// and itself as the cause.
				DSCClientException.createException(m.getMessage(), m);
			}
		}
		return result.toString();
	}

	/**
	 * This function lists the files in the directory given as the first
	 * token of dirInfo. The remaining tokens are file names for which a hash
	 * code is returned.
	 * 
	 * @param dirInfo
	 */
	public String getWSMDirectoryContents(String dirInfo)
			throws DSCClientException {

		performanceLog.log("CHECK_POINT_GET_WSM_DIR_CONTENT_START");

		// Input is "dir|name1|name2...". StringTokenizer skips empty tokens, so the first
		// non-empty token is always taken as the directory.
		StringTokenizer dirStringTokens = new StringTokenizer(dirInfo, "|");

		int tokenCount = 0;
		String dirName = "";
		Map boidFilenameTable = new HashMap();

		while (dirStringTokens.hasMoreTokens()) {
			String token = dirStringTokens.nextToken();
			if (tokenCount == 0) // dirName
			{
				dirName = token;
			} else // get rest of the elements, these are the filenames.
			{
				// VersionStripped Name is Stored to resolve confusion between
				// WS and RFA files while returning hashcode WSM
				if (isWindows) {
					token = token.toLowerCase();
				}

				// Used as a set of the names whose hash the caller wants. Keys are lowercased on
				// Windows so that the lookup below matches.
				boidFilenameTable.put(token, token);
			}
			tokenCount++;
		}

		// To handle Exceptions thrown when the Working directoty (user
		// selectable) is deleted after the WorkingSet is created and the
		// WorkingSetManager is opened.
		StringBuffer result = new StringBuffer("0");

		// With no tokens the directory stays empty and the method returns just "0".
		if (!dirName.equals("")) {
			File dir = new File(dirName);
			try {
				if (dir.isDirectory()) {
					String[] directoryFiles = dir.list();
					StringBuffer resultStrBuffer = new StringBuffer();
					int fileCount = 0;

					// Dates are formatted with the default locale's long date and long time
					// styles.
					SimpleDateFormat dateFormatter = (SimpleDateFormat) DateFormat
							.getDateTimeInstance(DateFormat.LONG,
									DateFormat.LONG);

					// Records the version-stripped names already written, so several versions of
					// one file produce a single row.
					Map versionlessNameTable = new HashMap();

					clientDebugLog
							.logDebug("[InitiateWSMHelper.getWSMDirectoryContents] dirName:"
									+ dirName
									+ " UserHardlinkDirectory:"
									+ clientContext.getUserHardlinkDirectory());
					for (int dirFileCount = 0; dirFileCount < directoryFiles.length; dirFileCount++) {
						File file = new File(dirName, directoryFiles[dirFileCount]);

						// Subdirectories and hidden files produce no row.
						if (file.isFile() && !file.isHidden()) {
							String fileName = proEUtil.filenameWithoutVersion(file
									.getName());
							if (((String) versionlessNameTable.get(fileName)) == null) {
								File versionedFile = null;
								/********* RFA ***********/
								if (dirName
										.equals(clientContext
												.getUserHardlinkDirectory())) {
									String filenameForGivenBO = dirName
											+ File.separator + fileName;
									versionedFile = new File(
											filenameForGivenBO);
								} else {
									versionedFile = proEUtil.findLatestVersionFile(
											fileName, dirName);
								}
								// Each row has four fields: |name|size|modified date|hash. The
								// size is written as a long.
								resultStrBuffer.append('|').append(fileName);
								// Allow contents of size greater than 2 GB.
								resultStrBuffer
										.append('|')
										.append(Long
												.toString(versionedFile
														.length()));
								String dateTime = dateFormatter
										.format(new Date(versionedFile
												.lastModified()));
								resultStrBuffer.append('|').append(dateTime);
								// extra tuple per row needs to be added for
								// WorkingSet
								versionlessNameTable.put(fileName, fileName);

								// Lowercased only for the lookup below; the name already written
								// to the row keeps its case.
								if (isWindows) {
									fileName = fileName.toLowerCase();
								}

								// this is an approximate way to avoid
								// calculation of hashcode for RFA Documents.
								if (boidFilenameTable.get(fileName) != null) {

									if (dirName.equalsIgnoreCase(clientContext
											.getUserHardlinkDirectory()))
										resultStrBuffer.append("| ");
									else
										resultStrBuffer
												.append('|')
												.append(
														IEFFileMessageDigest
																.computeHashCodeForFile(versionedFile
																		.getAbsolutePath()));
								} else {
									resultStrBuffer.append("| ");
								}

								fileCount++;
							}
						}
					}

					// The header is "0", the count, "|" and the separator. For example, two
					// Windows rows give "02|\|a.prt|1024|date|hash|b.prt|...". With no rows the
					// result stays "0".
					if (fileCount > 0) {
						result = result.append(Integer.toString(fileCount))
								.append("|").append(File.separator).append(
										resultStrBuffer);
					}
				} else {
					// send status as Exception, use exceptionMessage for
					// content.
					if (dir.exists() && !dir.isHidden()) {
						DSCClientException
								.createException(
										clientResourceBundle
												.getString("mcadIntegration.Applet.Message.WSMFileNotDirectory"),
										null);
					}
				}
			} catch (SecurityException securityException) {
				// Security failures from the file checks are passed to createException with the
				// original exception.
				DSCClientException.createException(securityException
						.getMessage(), securityException);
			}
		}

		performanceLog.log("CHECK_POINT_GET_WSM_DIR_CONTENT_END");

		return result.toString();
	}

	public void deleteWSMFiles(String inputFiles, Vector deletedfiles)
			throws DSCClientException {

		// Input is "dir|name/objectId|name/objectId...". An entry with no "/" makes substring
		// throw StringIndexOutOfBoundsException.
		StringTokenizer valueTokener = new StringTokenizer(inputFiles, "|");

		int tokenCount = 0;
		String dirPath = "";
		Collection filenameList = new ArrayList();
		Vector ObjectIdList = new Vector();

		while (valueTokener.hasMoreTokens()) {
			if (tokenCount == 0) // dirPath
			{
				dirPath = valueTokener.nextToken();
			} else {
				String fileValue = valueTokener.nextToken();

				// each entry is <filename>/<objectId>
				filenameList.add(fileValue.substring(0, fileValue.indexOf("/")));
				ObjectIdList.add(fileValue.substring(fileValue.indexOf("/") + 1));
			}
			tokenCount++;
		}

		File workingFileDir = new File(dirPath);
		
		// Nothing is deleted and the server is not called unless the directory exists and at least
		// one name was given.
		if (workingFileDir.isDirectory() && filenameList.size() > 0) {
			// Exact string match. For the hardlink directory the names go to the rapid-file-access
			// request as links to remove, with an empty hash table, and deletedfiles is not
			// filled.
			if (dirPath.equals(clientContext.getUserHardlinkDirectory())) {
				clientDebugLog.logDebug("[InitiateWSMHelper.deleteWSMFiles] Deleting files from RFA directory. FileList: " + filenameList);
				sendRequestForRapidFileAccessFileHandling(new Hashtable(), new Vector(filenameList));
				clientDebugLog.logDebug("[InitiateWSMHelper.deleteWSMFiles] Deleted files from RFA directory.");
			} else {
				Collection filteredFiles = new ArrayList();				
				// CHECK FOR FILE MATCH AND DELETE
				for (Iterator itrFileName = filenameList.iterator(); itrFileName.hasNext();) {					
					String versionlessFilename = (String) itrFileName.next();					
					// Each versionless name can match several files; every match is collected and
					// deleted in a single call, which fills the caller's deletedfiles vector.
					filteredFiles.addAll(proEUtil.collectMatchingFileNames(
							dirPath, versionlessFilename));					
				}				
				proEUtil.deleteFiles(dirPath, filteredFiles, deletedfiles);
			}
			
			//Remove the files listed in deletedfiles from the filenameList.
			for (int index = 0; index < deletedfiles.size(); index++){
				String filename = (String) deletedfiles.elementAt(index);
				//Strip the path and keep only the filename
				filename = filename.substring(filename.lastIndexOf(File.separator) + 1, filename.length());
				if (filenameList.contains(filename))
					filenameList.remove(filename);
			}
			
			clientDebugLog.logDebug("[InitiateWSMHelper.deleteWSMFiles] Sending request to server for WorkingSet clean-up. FileList: " + filenameList);
			// The server receives the directory, the names still in filenameList and every object
			// ID parsed from the input. Its response is not examined.
			Hashtable hdrs = new Hashtable();
			hdrs.put("Command", "wsmCompleteDelete");
			Vector commandOptions = new Vector();
			commandOptions.add(dirPath);
			commandOptions.add(new Vector(filenameList));			
			commandOptions.add(ObjectIdList);
			String responseFromServlet = (String) appletServletCommunicator
					.uploadObjectToServer(null, commandOptions, hdrs);
			clientDebugLog.logDebug("[InitiateWSMHelper.deleteWSMFiles] WorkingSet cleaned successfully.");				
		}		
	}

	public String openWSMFiles(String fileNames) throws Exception {

		String success = new String("false|");

		// Input is "dir|name,extra|..."; only the text before the first comma in each entry is
		// used as a file name.
		StringTokenizer valueTokener = new StringTokenizer(fileNames, "|");

		int tokenCount = 0;
		String dirPath = "";
		Collection filenameList = new ArrayList();

		while (valueTokener.hasMoreTokens()) {
			if (tokenCount == 0) // dirPath
			{
				dirPath = valueTokener.nextToken();
			} else {
				String tokenBeforeMEA = valueTokener.nextToken();
				StringTokenizer filenameTokenForMEA = new StringTokenizer(
						tokenBeforeMEA, ",");
				String file = filenameTokenForMEA.nextToken();
				if (MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog.logDebug("[InitiateWSMHelper.openWSMFiles] filename=" + file);
				filenameList.add(file);
			}
			tokenCount++;
		}

		File workingFileDir = new File(dirPath);
		// If the directory is missing or no names were given, the result stays "false|".
		if (workingFileDir.isDirectory() && filenameList.size() > 0) {
			Collection filteredFiles = new ArrayList();

			// CHECK FOR FILE MATCH AND OPEN
			for (Iterator itrFileName = filenameList.iterator(); itrFileName
					.hasNext();) {
				String versionlessFilename = (String) itrFileName.next();
				filteredFiles
						.addAll(proEUtil.collectMatchingFileNames(
								dirPath, versionlessFilename));
			}

			success = openFiles(dirPath, filteredFiles);

		}
		return success;
	}

	private String openFiles(String dir, Collection filenames)
			throws Exception {
		// The returned status reflects only the last file tried. If the first open fails and the
		// second succeeds, the result is "true|". An empty collection returns "".
		String success = "";

		for (Iterator itr = filenames.iterator(); itr.hasNext();) {
			String filename = (String) itr.next();
			String filepath = "";
			// For MxPRO the number after the last dot of the next-revision name is reduced by one.
			// For example, "a.prt.4" becomes "a.prt.3". A non-numeric suffix throws
			// NumberFormatException, which is not caught here.
			if (integrationName.equals("MxPRO")) {
				StringBuffer sb = new StringBuffer();
				String fname = IEFProEUtil.getNewRevFileName(filename, dir);
				int index = fname.lastIndexOf('.');
				int revnumber = (new Integer(fname.substring(index + 1)))
						.intValue();
				revnumber--;
				sb.append(fname.substring(0, fname.lastIndexOf('.') + 1));
				sb.append((new Integer(revnumber)).toString());
				filename = sb.toString();
			}
			filepath = dir + File.separator + filename;

			// Start the editor
			try {

				// Opens the file with the platform's default application. Any failure, such as an
				// unsupported desktop or a missing file, sets "false|" and moves on to the next
				// file.
				Desktop.getDesktop().open(new File(filepath));
				success = "true|";

			} catch (Exception e) {
				success = "false|";
				clientDebugLog.printStackTrace( e );
				if (MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog
							.logDebug("[IEFDesktopCommandHdlr:openFile] "
									+ "exception occured : " + success);

			}
		}
		return success;
	}

	public String copyWSMFiles(String fileNames) throws DSCClientException {
		
		String success = new String("false|");

		StringTokenizer valueTokener = new StringTokenizer(fileNames, "|");

		int tokenCount = 0;
		String sourceDirNameStr = "";
		String targetName = "";
		Collection filenameList = new ArrayList();
		Vector ObjectIdList = new Vector();

		DirectoryChooser targetDir = new DirectoryChooser(clientContext);
		// A chooser result of exactly "|" returns "false|" before the input is parsed. Otherwise
		// the last character is dropped, so "d:\out|" gives "d:\out".
		String targetDirName = targetDir.showDirectoryChooser("|");

		if (targetDirName.equals("|"))
			return success;

		targetName = targetDirName.substring(0, targetDirName.length() - 1);
		if (isWindows) {
			targetName = targetName.toLowerCase();
		}
		while (valueTokener.hasMoreTokens()) {
			if (tokenCount == 0) // source directory
			{
				sourceDirNameStr = valueTokener.nextToken();
			} else {
				String tokenBeforeMEA = valueTokener.nextToken();
				StringTokenizer filenameTokenForMEA = new StringTokenizer(
						tokenBeforeMEA, ",");
				String file = filenameTokenForMEA.nextToken();
				if (MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog.logDebug("[InitiateWSMHelper.copyWSMFiles] filename=" + file);
				filenameList.add(file);

				// An entry without a comma gets an empty ID, which keeps ObjectIdList the same
				// length and order as filenameList.
				String id = "";
				if (filenameTokenForMEA.hasMoreTokens())
					id = filenameTokenForMEA.nextToken();
				if (MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog.logDebug("[InitiateWSMHelper.copyWSMFiles] boid=" + id);
				ObjectIdList.add(id);
			}
			tokenCount++;
		}

		File sourceDir;
		// nothing to copy when the source and target directories are the same
		if (sourceDirNameStr.equalsIgnoreCase(targetName)) {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog
						.logDebug("[InitiateWSMHelper.copyWSMFiles] Source Directory and Target Directory are the same = "
								+ sourceDirNameStr);
			return success;
		} else
			sourceDir = new File(sourceDirNameStr);

		Collection DocBoidList = null;

		if (sourceDir.isDirectory() && filenameList.size() > 0) {
			Collection filteredFiles = new ArrayList();

			// CHECK FOR FILE MATCH AND COPY & GET BACK MODIFIED LIST
			for (Iterator itrFileName = filenameList.iterator(); itrFileName
					.hasNext();) {
				String versionlessFilename = (String) itrFileName.next();
				filteredFiles
						.addAll(proEUtil.collectMatchingFileNames(
								sourceDirNameStr, versionlessFilename));
			}
			try {
				// copyFiles returns the collection that is sent to the server. An IOException is
				// passed to createException and leaves the collection null.
				DocBoidList = proEUtil.copyFiles(sourceDirNameStr,
						filteredFiles, targetName, clientContext);

			} catch (IOException ex) {
				DSCClientException.createException(ex.getMessage(), ex);
			}
		}

		// notify server to copy the files in its sandbox
		if (DocBoidList != null && DocBoidList.size() > 0) {
			Hashtable hdrs = new Hashtable();
			hdrs.put("Command", "wsmCompleteCopyMove");
			Vector commandOptions = new Vector();
			commandOptions.add("copy");
			commandOptions.add(sourceDirNameStr);
			commandOptions.add(targetName);
			commandOptions.add(new Vector(DocBoidList));
			commandOptions.add(ObjectIdList);
			String responseFromServlet = (String) appletServletCommunicator
					.uploadObjectToServer(null, commandOptions, hdrs);

			if (responseFromServlet != null
					&& responseFromServlet.equalsIgnoreCase("true")) {
				success = "true|" + targetName;
			}
		}
		return success;
	}

	public String moveWSMFiles(String fileNames) throws DSCClientException {

		String success = new String("false|");

		StringTokenizer valueTokener = new StringTokenizer(fileNames, "|");

		int tokenCount = 0;
		String sourceDirNameStr = "";
		String targetName = "";
		Collection filenameList = new ArrayList();
		Vector ObjectIdList = new Vector();

		DirectoryChooser targetDir = new DirectoryChooser(clientContext);
		// Uses the same "|" convention as copyWSMFiles: exactly "|" returns at once, and otherwise
		// the last character is dropped.
		String targetDirName = targetDir.showDirectoryChooser("|");
		clientDebugLog
				.logDebug("[InitiateWSMHelper.moveWSMFiles] Choosen targetDirName="
						+ targetDirName);
		if (targetDirName.equals("|"))
			return success;

		targetName = targetDirName.substring(0, targetDirName.length() - 1);
		if (isWindows) {
			targetName = targetName.toLowerCase();
		}
		while (valueTokener.hasMoreTokens()) {
			if (tokenCount == 0) // source directory
			{
				sourceDirNameStr = valueTokener.nextToken();
			} else {
				String tokenBeforeMEA = valueTokener.nextToken();
				StringTokenizer filenameTokenForMEA = new StringTokenizer(
						tokenBeforeMEA, ",");
				String file = filenameTokenForMEA.nextToken();
				if (MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog
							.logDebug("[InitiateWSMHelper.moveWSMFiles] filename="
									+ file);
				filenameList.add(file);

				String id = "";
				if (filenameTokenForMEA.hasMoreTokens())
					id = filenameTokenForMEA.nextToken();
				if (MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog
							.logDebug("[InitiateWSMHelper.moveWSMFiles] boid="
									+ id);
				ObjectIdList.add(id);
			}
			tokenCount++;
		}

		File sourceDir;
		// nothing to move when the source and target directories are the same
		if (sourceDirNameStr.equalsIgnoreCase(targetName)) {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog
						.logDebug("[InitiateWSMHelper.moveWSMFiles] Source Directory and Target Directory are the same = "
								+ sourceDirNameStr);
			return success;
		} else
			sourceDir = new File(sourceDirNameStr);

		Collection DocBoidList = null;
		if (sourceDir.isDirectory() && filenameList.size() > 0) {
			Collection filteredFiles = new ArrayList();

			// CHECK FOR FILE MATCH AND MOVE & GET BACK MODIFIED LIST
			for (Iterator itrFileName = filenameList.iterator(); itrFileName
					.hasNext();) {
				String versionlessFilename = (String) itrFileName.next();
				filteredFiles
						.addAll(proEUtil.collectMatchingFileNames(
								sourceDirNameStr, versionlessFilename));
			}
			// Unlike the copy path, exceptions from moveFiles are not caught here.
			DocBoidList = proEUtil.moveFiles(sourceDirNameStr, filteredFiles,
					targetName, clientContext);
		}

		// notify server to move the files in its sandbox
		if (DocBoidList != null && DocBoidList.size() > 0) {
			Hashtable hdrs = new Hashtable();
			hdrs.put("Command", "wsmCompleteCopyMove");
			Vector commandOptions = new Vector();
			// The request has the same shape as the copy request and differs only in its first
			// option.
			commandOptions.add("move");
			commandOptions.add(sourceDirNameStr);
			commandOptions.add(targetName);
			commandOptions.add(new Vector(DocBoidList));
			commandOptions.add(ObjectIdList);
			String responseFromServlet = (String) appletServletCommunicator
					.uploadObjectToServer(null, commandOptions, hdrs);

			if (responseFromServlet != null
					&& responseFromServlet.equalsIgnoreCase("true")) {
				success = "true|" + targetName;
			}

		}

		return success;
	}

	public String getWSMInitialDir(String dummy) throws DSCClientException {

		// Returns "0" when there is no command; the argument is not used.
		String result = "0";

		if (command != null) {
			result = command.getInitialDir();
		}
		return result;
	}

	public void sendRequestForRapidFileAccessFileHandling(
			Hashtable hashedFileNameTable, Vector removeHardLinks)
			throws DSCClientException {

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog
					.logDebug("[InitiateWSMHelper.sendRequestForRapidFileAccessFileHandling] HashedFileNameFileNameTable : "
							+ hashedFileNameTable);

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog
					.logDebug("[InitiateWSMHelper.sendRequestForRapidFileAccessFileHandling] RemoveHardLinksList : "
							+ removeHardLinks);

		// When both collections are empty the method returns without contacting the server.
		if (hashedFileNameTable.size() == 0 && removeHardLinks.size() == 0)
			return;

		// The request goes to the rapid-file-access servlet URL, whereas the other uploads in this
		// class pass null as the target.
		String sendRequestForPermissions = clientContext
				.getRapidFileAccessServletURL();

		String loggedInUser = clientContext.getUserName();

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[InitiateWSMHelper.sendRequestForRapidFileAccessFileHandling] RapidFileAccessServletURL : "
							+ sendRequestForPermissions);
			clientDebugLog
					.logDebug("[InitiateWSMHelper.sendRequestForRapidFileAccessFileHandling] UserName : "
							+ loggedInUser);
		}

		Vector commandOptions = new Vector();

		// The server reads options by position: the hashed file-name table first, then the hard
		// links to remove.
		commandOptions.addElement(hashedFileNameTable);
		commandOptions.addElement(removeHardLinks);

		Hashtable hdrs = new Hashtable();
		hdrs.put("Command", "handleRFARequest");
		hdrs.put("IntegrationName", integrationName);
		hdrs.put("UserName", loggedInUser);
		// Sent as the string "true" or "false".
		hdrs.put("mcadIntegration.DebugFlag", String.valueOf(clientContext.isDebugEnabled()));
		appletServletCommunicator
				.uploadObjectToServer(sendRequestForPermissions, commandOptions, hdrs);
	}

}
