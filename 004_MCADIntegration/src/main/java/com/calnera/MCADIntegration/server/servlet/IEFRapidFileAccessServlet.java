/*
 * Serves hard-link requests for a rapid-file-access client and periodically runs an external
 * cleaner over the hard-link root. On startup, init opens a log file in the container temp
 * directory, reads the root path, store path and cleanup interval from the iefRapidFileAccess
 * bundle, and schedules the cleaner task at a fixed rate. Each request body holds a parameter
 * packet followed by a serialized Vector. For the handleRFARequest command, createHardLinks drives
 * one external creator process through a line-based exchange, and deleteHardLinks removes files
 * directly. Both confine targets to the user's directory below the root, checked through
 * isWithinUserDirectory and isBelow. The result goes back as an IEFServerResponse with a message
 * and a status.
 */
package com.calnera.MCADIntegration.server.servlet;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADParamHandler;
import com.calnera.MCADIntegration.utils.MCADUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class IEFRapidFileAccessServlet extends HttpServlet {
	/**
	 * Built in init and then run only on the timer's thread.
	 */
	private IEFRapidFileAccessCleaner rapidFileAccessCleaner = null;
	/**
	 * Auto-flushing writer, so each println reaches the file at once; the cleaner task writes to
	 * the same writer.
	 */
	private PrintWriter logWriter = null;
	private String hardLinkRootPath = null;
	private String storePath = null;
	/**
	 * Holds the debug flag of the latest request; logMessage writes only while it is true, and the
	 * value is shared by every request this instance serves.
	 */
	private boolean isDebugEnabled = false;
	private final String hardlinkCleaner =  "IEFHardlinkCleaner";
	private final String hardlinkCreator =  "IEFHardlinkCreator";
	
	/**
	 * Init method of the servlet, create log file and Timer for hard link cleanup
	 */
	public void init() throws ServletException {
		
		// Declared outside the try so the NumberFormatException handler can log the raw text.
		String hardlinkCleanupInterval = null;
		
		try {
			// If the container gives no temp dir attribute, toString on null throws a
			// NullPointerException, which the IOException handler does not catch.
			String temp_dir = getServletContext().getAttribute("jakarta.servlet.context.tempdir").toString();
			File tempDirFile = new File(temp_dir+File.separatorChar+"IEFLogs");
			if(!tempDirFile.exists()) {
				// The mkdir result is ignored; if the directory is still missing, the FileWriter
				// below throws an IOException, and init fails with a ServletException.
				tempDirFile.mkdir();
			}
			// FileWriter without append mode, so each init truncates the previous log.
			logWriter = new PrintWriter(new BufferedWriter(new FileWriter( tempDirFile.getAbsolutePath()  + File.separatorChar + "IEFRapidFileAccess.log")),true);
		} catch(IOException ex) {
			System.out.println("Error while creating log file for IEFRapidFileAccess. Error :" + ex.getMessage());
			throw new ServletException(ex.getMessage());
		}
		
		// Failures in this block are only logged and the servlet still starts, possibly with no
		// cleaner scheduled or with null paths.
		try {
			ResourceBundle iefRapidFileAccess = ResourceBundle.getBundle("iefRapidFileAccess");
			hardLinkRootPath = iefRapidFileAccess.getString("mcadIntegration.HardlinkRootPath");
			hardlinkCleanupInterval = iefRapidFileAccess.getString("mcadIntegration.HardlinkCleanupInterval");
			storePath = iefRapidFileAccess.getString("mcadIntegration.StorePath");
			
			File tempRootPath = new File(hardLinkRootPath);
			
			if(!tempRootPath.exists()) {
				 MCADServerException.createException("Property 'mcadIntegration.HardlinkRootPath' value '"+hardLinkRootPath+"' is not valid.", null);
			}
			Date startTime = new Date();
			
			Timer timer = new Timer();
			
			// The property is in seconds, so "3600" becomes a period of 3,600,000 ms, one hour; a
			// bad value throws before any task is scheduled.
			long interval = Long.parseLong(hardlinkCleanupInterval);
			
			rapidFileAccessCleaner = new IEFRapidFileAccessCleaner(hardLinkRootPath,logWriter);
			
			//Converting interval from seconds to milliseconds
			timer.scheduleAtFixedRate(rapidFileAccessCleaner, startTime, interval * 1000);
		}catch(NumberFormatException ex) {
			String timeForLog = MCADUtil.getCurrentTimeForLog();
			logWriter.println(timeForLog+ "[IEFRapidFileAccessServlet.init] Property 'mcadIntegration.HardlinkCleanupInterval' value '"+hardlinkCleanupInterval+"' is not valid. Error :" + ex.getMessage());
		}catch(Exception ex) {
			String timeForLog = MCADUtil.getCurrentTimeForLog();
			logWriter.println(timeForLog+ "[IEFRapidFileAccessServlet.init] " + ex.getMessage());
		}
		
	}

	/**
	 * service method of the servlet, to service hard link creations
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Written with no timestamp and regardless of the debug flag, unlike logMessage.
		logWriter.println("[IEFRapidFileAccessServlet.service] ");
        // Both reads below use the same input stream in order: first the parameter packet, then
        // the serialized object that follows it.
        ServletInputStream strIn = request.getInputStream();
		ServletOutputStream strOut = response.getOutputStream();
		String resultStr = "";
		
		try {
			Hashtable<String,Object> paramTable_m = MCADParamHandler.getParametersFromHTTPPacket(strIn);
			
			String command		= (String)paramTable_m.get("Command");
			String userName		= (String)paramTable_m.get("UserName");
			String isDebugFlag	= (String)paramTable_m.get("mcadIntegration.DebugFlag");
			String acceptLanguage = (String)paramTable_m.get("Accept-Language");
			String isAutoRFAUpdateRequest = (String)paramTable_m.get("isAutoRFAUpdateRequest");

			// Boolean.valueOf(null) is false, so a missing flag turns debug logging off.
			isDebugEnabled = Boolean.valueOf(isDebugFlag);			
						
			// A missing Command throws a NullPointerException, handled below as StateFailed; any
			// other command gets no response body at all.
			if(command.equalsIgnoreCase("handleRFARequest")) {
				logWriter.println("[IEFRapidFileAccessServlet.service] handleRFARequest ");			
				// Element 0 maps pipe-joined source paths to pipe-joined target names; element 1
				// holds pipe-joined names to delete.
				Vector dataFromUI = (Vector)MCADUtil.readObjectFromStream(strIn, false);
				
				//get objectIdToPath from dataFromUI 
				Hashtable objectIdToPath_m = (Hashtable)dataFromUI.elementAt(0);
				
				//get keysToDeleteVector from dataFromUI 
				Vector keysToDeleteVector_m = (Vector)dataFromUI.elementAt(1);
				
				// With nothing to create, resultStr stays empty, so a delete-only request reports
				// success.
				if(objectIdToPath_m.size() > 0 ) {
					resultStr = createHardLinks(objectIdToPath_m, userName, acceptLanguage);
				}
				
				// Deletion runs even when creation reported errors, and its outcome is not
				// reported unless it throws.
				if(keysToDeleteVector_m.size() > 0) {
					deleteHardLinks(keysToDeleteVector_m,userName);
				}
				
				if(resultStr.length() == 0) {
					logMessage("[IEFRapidFileAccessServlet: createHardLinks]"+userName+" :Hardlinks created successfully");
					setServletOutput(strOut, "Hardlink creation and deletion completed successfully", "StateSuccessful");

				} else {
					logMessage("[IEFRapidFileAccessServlet: createHardLinks]"+userName+": "+resultStr);
					String defaultSentStatus = "StateFailed";
					// Automatic update requests are given StateSuccessful even on failure, though
					// the message still starts with "Fail~".
					if (null != isAutoRFAUpdateRequest && "true".equalsIgnoreCase(isAutoRFAUpdateRequest)) {
						defaultSentStatus = "StateSuccessful";
					}				
					setServletOutput(strOut, "Fail~Hardlink creation failed = "+ resultStr, defaultSentStatus);
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace(logWriter);
			String errorMsg = e.getMessage();			
			logMessage("[IEFRapidFileAccessServlet.service] " + e.getMessage());
			// When the exception has no message, errorMsg is null and setServletOutput writes
			// nothing.
			setServletOutput(strOut,errorMsg, "StateFailed");
		}
	}

	/**
	 * private method create hard links through call to HardlinkCreator process, by passing source file name and target path
	 * @param objectIdToPath , objectIds to path mapping
	 * @param userName, user name
	 * @param acceptLanguage, IE/FF local language
	 * @return collected error messages, empty if all hard links were created
	 * @throws IOException
	 * @throws SecurityException
	 * @throws InterruptedException
	 */
	private String createHardLinks(Hashtable objectIdToPath, String userName, String acceptLanguage) throws IOException, SecurityException, InterruptedException {
		//Asterisk tells the IEFHardlinkCreator process that no more commands follow
		String terminate = "*";
		// One creator process per request: for each link, it is sent a source line and a target
		// line, and one reply line is read back; a "*" line ends the exchange.
		Process hardLinkProcess = Runtime.getRuntime().exec(hardlinkCreator);
		try {
		StringBuffer errorMsg = new StringBuffer();
		StringBuffer fileDoesNotExistMsg = new StringBuffer();
		
		BufferedWriter bWriter = new BufferedWriter(new OutputStreamWriter(hardLinkProcess.getOutputStream()));
		BufferedReader bReader = new BufferedReader(new InputStreamReader(hardLinkProcess.getInputStream()));
		
		MCADServerResourceBundle serverResourceBundle = new MCADServerResourceBundle(acceptLanguage);
		
		for(Enumeration enu_m =objectIdToPath.keys(); enu_m.hasMoreElements();) {
			String fileNameKey 	= (String)enu_m.nextElement();
			String fileNameValue=  (String)objectIdToPath.get(fileNameKey);
			
			// Key and value are pipe-separated lists paired by position, e.g. key "a|b" with value
			// "x|y" links a to x and b to y.
			Enumeration fileNameFromTokens = MCADUtil.getTokensFromString(fileNameKey,"|");
			Enumeration fileNameToTokens	= MCADUtil.getTokensFromString(fileNameValue,"|");
						
			while(fileNameFromTokens.hasMoreElements()) {
				String sourceFileName	= (String)fileNameFromTokens.nextElement();
				String targetFileName	= (String)fileNameToTokens.nextElement();
				
				File file = null;
				// E.g. root "/links", user "bob", target "x.prt" gives "/links/bob/x.prt".
				String targetFilePath	= hardLinkRootPath + File.separatorChar + userName + File.separatorChar + targetFileName;
			
				file = new File(targetFilePath);
				// The canonical check catches "../" segments; the pair is counted as failed and
				// the loop moves on.
				if(!isWithinUserDirectory(userName, file)) {
					errorMsg.append(serverResourceBundle.getString("mcadIntegration.Server.Message.HardLinkCreationFailedWithError") + sourceFileName + "|" + targetFileName + "|" + "\n");
					logMessage("[IEFRapidFileAccessServlet: createHardLinks]"+userName+" :Target path is outside the hardlink root " + targetFilePath);
					continue;
				}
				// The source must lie strictly below the canonical store path.
				if(!isBelow(new File(storePath).getCanonicalFile(), new File(sourceFileName).getCanonicalFile())) {
					errorMsg.append(serverResourceBundle.getString("mcadIntegration.Server.Message.HardLinkCreationFailedWithError") + sourceFileName + "|" + targetFileName + "|" + "\n");
					logMessage("[IEFRapidFileAccessServlet: createHardLinks]"+userName+" :Source file is outside the store " + sourceFileName);
					continue;
				}
				// A missing user directory ends the whole request with the errors so far; links
				// already made stay, and the finally block destroys the process without sending
				// "*".
				if(!file.getParentFile().exists()) {
					//directory does not exists, return failure
					errorMsg.append(serverResourceBundle.getString("mcadIntegration.Server.Message.HardLinkUserDirectoryDoesNotExists") + userName);
					return errorMsg.toString();
				}
				
				// An existing target is removed first so the link can be recreated; the delete
				// result is ignored.
				if(file.exists()) {
					file.delete();
				}
				
				// Missing sources are gathered apart and reported under one heading after the
				// loop.
				if(!new File(sourceFileName).exists()){
					fileDoesNotExistMsg.append(sourceFileName + "|" + targetFileName + "|" + "\n");
					logMessage("[IEFRapidFileAccessServlet: createHardLinks]File does not exist " + sourceFileName);	
					continue;
				}
				
				logMessage("[IEFRapidFileAccessServlet: createHardLinks]"+userName+" :Creating HardLink for " + targetFilePath + " from file " + sourceFileName);
						
				// Each line is flushed so the child sees it before readLine below blocks for the
				// reply.
				bWriter.write(sourceFileName,0,sourceFileName.length());
				bWriter.newLine();
				bWriter.flush();
				
				bWriter.write(targetFilePath, 0, targetFilePath.length());
				bWriter.newLine();
				bWriter.flush();
				// If the child's output has ended, readLine returns null and the startsWith call
				// throws, which service reports as StateFailed.
				String exeMessage = bReader.readLine();
				logMessage("exeMessage : "+exeMessage);
				
				// A reply that starts with "Success", or is blank, counts as success.
				if(!exeMessage.startsWith("Success") && !"".equals(exeMessage.trim())) {
					errorMsg.append(serverResourceBundle.getString("mcadIntegration.Server.Message.HardLinkCreationFailedWithError") + sourceFileName + "|" + targetFileName + "| Reason : " + exeMessage +"\n");
				}
			}
		}
			
		//Asterisk tells the IEFHardlinkCreator process that no more commands follow
		bWriter.write(terminate,0,terminate.length());
		bWriter.newLine();
		
		bWriter.flush();
		
		if(fileDoesNotExistMsg.length() != 0) {
			StringBuffer str = new StringBuffer();
			str.append(serverResourceBundle.getString("mcadIntegration.Server.Message.HardLinkFailedForFileNotPresentInStore"));
			str.append(fileDoesNotExistMsg.toString());
			errorMsg.append(str.toString());
		}
		
		return errorMsg.toString();
		} finally {
			// Runs on every path, including the early return and exceptions, so no creator process
			// is left running.
			hardLinkProcess.destroy();
		}
	}
	
	/**
	 * private method delete hard links from the keys
	 * @param keysToDeleteVector, delete keys vector
	 * @param userName, user name
	 */
	private void deleteHardLinks(Vector keysToDeleteVector, String userName) throws IOException, SecurityException, InterruptedException {
        	// Each element is a pipe-separated list of names relative to the user's directory,
        	// e.g. "a.prt|b.prt".
        	for (int i = 0; i < keysToDeleteVector.size(); i++) {
            		String keysToDeleteString = (String)keysToDeleteVector.elementAt(i);
            		Enumeration keysToDeleteTokens = MCADUtil.getTokensFromString(keysToDeleteString, "|");
            		while(keysToDeleteTokens.hasMoreElements()) {
            			String fileName = (String)keysToDeleteTokens.nextElement();
            			String targetFilePath = hardLinkRootPath + File.separatorChar + userName + File.separatorChar + fileName;
            				
            			File file = new File(targetFilePath);
            			// Names that resolve outside the user's directory are skipped, and only
            			// debug logging records them.
            			if(!isWithinUserDirectory(userName, file)) {
            				logMessage("[IEFRapidFileAccessServlet: deleteHardLinks]"+userName+" :Target path is outside the hardlink root " + targetFilePath);
            				continue;
            			}
                			// The delete result is not checked.
                			if(file.exists()) {
                    				file.delete();
                			}
            	    }
        	}
	}
	
	/**
	 * private method check that a file lies below the user's directory inside the hard link root
	 * @param userName, user name
	 * @param file, file to check
	 * @return true if the file lies below the user's directory
	 */
	private boolean isWithinUserDirectory(String userName, File file) throws IOException {
		// Canonical forms resolve ".." and symbolic links, so the comparisons in isBelow use real
		// locations.
		File rootDir = new File(hardLinkRootPath).getCanonicalFile();
		File userDir = new File(rootDir, String.valueOf(userName)).getCanonicalFile();
		// The user directory must be the root itself or lie below it.
		if(!userDir.equals(rootDir) && !isBelow(rootDir, userDir)) {
			return false;
		}
		// Only files strictly below userDir pass; userDir itself does not.
		return isBelow(userDir, file.getCanonicalFile());
	}
	
	/**
	 * Walks the child's ancestors; File.equals compares path strings, so callers pass canonical
	 * files. E.g. base "/s", child "/s/a/b" checks "/s/a" and then "/s", and returns true; a child
	 * equal to base returns false.
	 */
	private static boolean isBelow(File base, File child) {
		for(File parent = child.getParentFile(); parent != null; parent = parent.getParentFile()) {
			if(parent.equals(base)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * private method set the servlet output stream with response data
	 * @param ostream, servlet output stream
	 * @param message, to be sent to client
	 * @param status, to describe the success state of the operation
	 */
	private void setServletOutput(OutputStream ostream, Object message, String status) {
		try {
			// A null message sends no body at all.
			if(message!=null) {
				IEFServerResponse response = new IEFServerResponse(message,status);	
				MCADUtil.writeObjectToStream(response,ostream,false);
				ostream.flush();
			}
		} catch(Exception ex) {
			// Write failures go to standard output, not to the log file.
			System.out.println("Error while writing output to response.\n Error :" + ex.getMessage());
		}
	}
	
	/**
	 * private method log message into file
	 * @param message, to be logged
	 */
	private void logMessage(String message) {
		if(isDebugEnabled) {
			String timeForLog = MCADUtil.getCurrentTimeForLog();
			logWriter.println(timeForLog+ message);
			
		}
	}
	
	/**
	 * IEFRapidFileAccessCleaner class it facilitate the hard link deletion process with the external application HardlinkCleaner
	 *
	 */
	class IEFRapidFileAccessCleaner extends TimerTask {
		
		/**
		 * The array form passes the path as one argument, with no splitting on spaces.
		 */
		private String command[] = new String[2];
		private PrintWriter logWriter = null;
		
		/**
		 * path is the hard-link root read in init.
		 */
		public IEFRapidFileAccessCleaner(String path, PrintWriter logWriter) {
			command[0] = hardlinkCleaner;
			command[1] = path;
			this.logWriter = logWriter;
		}
		
		private void logMessage(String message) {
			String timeForLog = MCADUtil.getCurrentTimeForLog();
			logWriter.println(timeForLog+ message);
		}
		
		/**
		 * Reads to end of stream and logs each line with a timestamp, whatever the debug flag.
		 */
		public void logMessageFromCleaner(InputStream inputStream) {
			String message = null;
			try {
				BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
				while((message = buffer.readLine()) != null){
					logMessage(message);
				}
			} catch(Throwable ex) {
				logMessage("[IEFRapidFileAccessCleaner.logMessageFromCleaner] Exception " + ex.getMessage());
				ex.printStackTrace(logWriter);
			}
		}

		public void run() {
			try {
				logMessage("[IEFRapidFileAccessCleaner.run] Hardlink root : " + command[1]);
				Process process = Runtime.getRuntime().exec(command);
				logMessage("[IEFRapidFileAccessCleaner.run] Logging error");
				// The error stream is read to its end before the output stream is read.
				logMessageFromCleaner(process.getErrorStream());
				logMessage("[IEFRapidFileAccessCleaner.run] Logging message");
				logMessageFromCleaner(process.getInputStream());
				// waitFor blocks the timer thread until the cleaner exits; with fixed-rate
				// scheduling, runs held up this way then start back to back.
				logMessage("[IEFRapidFileAccessCleaner.run] HardLinkCleaner exit value: " + process.waitFor());
			} catch (Throwable e) {
				logMessage("[IEFRapidFileAccessCleaner.run] Exception " + e.getMessage());
				e.printStackTrace(logWriter);
			}
		}
	}
}
