/*
 * Collects client-side helpers that start external programs, switch write permission on files,
 * keep per-directory LRD XML files, and handle login cookies and CAS transient-ticket requests.
 * Most methods read their inputs from the DSCClientContext: the debug logger, the home directory,
 * server and CAS URLs, tenant, cookies and process id. Several methods also write results back
 * into it, so call order matters. showLoginDialog or storeCASTGCInCookies fill the URLs and
 * cookies that getTGT, getAllServicesInfo and silentlySetCookiesWithReauthURL later read. LRD
 * updates always read the file, parse it, add nodes and rewrite it through createLRDFile, which
 * also appends the directory to a log under the user home. Many methods catch failures, log them
 * and return a default such as null, "", false or 0.
 */
package com.calnera.MCADIntegration.client.util;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.fcs.DSCFileStatusMonitor;
import com.calnera.MCADIntegration.client.fcs.MCADWorkerPreviewFileDownloadTask;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.utils.ENOIEF3DExpServices;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADFileUtils;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

/**
 * Client side helpers for launching tools, file permissions, LRD files,
 * login cookies and CAS authentication.
 */

public class DSCClientUtil {

	/**
	 * Brings the browser window to the front. On Windows the utility program
	 * ieffocusbrowser.exe is launched with the browser window title; afterwards
	 * the page is always asked to bring itself forward.
	 *
	 * @param clientContext
	 * @return exit code of the utility program, 0 if it was not run
	 */
	public static int bringBrowserToFocus(DSCClientContext clientContext) {

		// If succeed, return 0.
		int exitCode = 0;
		Process p = null;
		String command = null;

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientContext.getDebugLogger().logDebug(
					"[IEFAppletUtil.bringBrowserToFocus] Start of BringBrowserToFocus");
		}

		try {
			// isOSWindows returns a String, so it is compared to "true" ignoring case. On any
			// other platform the whole block is skipped, no program runs and exitCode stays 0.
			if (clientContext.isOSWindows().equalsIgnoreCase("true")) {
				Object[] objArray1 = new Object[1];
				// Asks the hosting page for its title through a JavaScript call, passing a
				// one-element array whose only slot is null. The title is what the focus utility
				// receives as its single argument.
				String browserTitle = clientContext.getUIManager().callJavaScriptMethod("getWindowTitle", objArray1);
				
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientContext.getDebugLogger().logDebug(
							"[IEFAppletUtil.bringBrowserToFocus] Window Title : " + browserTitle);
				}
				command = "ieffocusbrowser.exe";
				// The array form of exec passes the title as one argument even when it contains
				// spaces. A null title becomes an empty string, so the program always receives
				// exactly one argument.
				p = Runtime.getRuntime().exec(new String[] { command, browserTitle == null ? "" : browserTitle });
				// waitFor blocks the calling thread until the utility exits, and its exit code
				// becomes the return value. For example, a utility that ends with code 1 makes
				// this method return 1.
				exitCode = p.waitFor();
			}
			
		} catch (Exception ex) {
			// Any failure is swallowed: a missing program, an interrupted wait or a UI call error.
			// It is logged only in debug builds, and exitCode keeps its last value, which is 0
			// when exec or waitFor did not complete.
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientContext.getDebugLogger().logError(
						"[IEFAppletUtil.bringBrowserToFocus] Not able to bring browser to focus. Exception :"
								+ ex.getMessage());
				clientContext.getDebugLogger().printStackTrace(ex);
			}
		} finally {
			// The finally block runs on every path, including non-Windows systems and failures.
			// The page is therefore always asked to call bringForward with the single argument
			// "true".
			String objArray[]=new String[1];
			objArray[0]="true";
			clientContext.getUIManager().callJavaScriptMethod("bringForward", objArray);	
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientContext.getDebugLogger().logDebug(
					"[IEFAppletUtil.bringBrowserToFocus] End of BringBrowserToFocus");
		}

		return exitCode;
	}
	
	
	/**
	 * This method returns the directory <user home>/ief/thumbnails and creates
	 * the missing directories.
	 *
	 * @return <user home>/ief/thumbnails dir
	 */
	public static String getThumbnailDirectoryForUser(DSCClientContext clientContext) {
		// The thumbnail folder is built two levels below the context's home directory, one mkdir
		// per level.
		String spineHomeDir = clientContext.getHomeDirectoryForUser();
		File iefDir = new File(spineHomeDir, "ief");

		if (!iefDir.exists()) {
			// mkdir creates only this one level and returns false instead of throwing. If the home
			// directory itself is missing, nothing is created, yet the absolute path is still
			// returned.
			iefDir.mkdir();
		}

		File userDir = new File(iefDir.getAbsolutePath(), "thumbnails");

		if (!userDir.exists()) {
			userDir.mkdir();
		}

		return userDir.getAbsolutePath();
	}



	/**
	 * Logs the output lines of a process up to and including the first line
	 * starting with "returned".
	 *
	 * @param clientContext
	 * @param is
	 */
	public void logMessageFromProcess(DSCClientContext clientContext,
			InputStream is) {
		String line = null;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(is));
			// Reads the process output on the caller's thread, one line at a time, until the
			// stream ends or a line starting with "returned" appears. That line is logged and the
			// loop stops, leaving any later output unread.
			while ((line = in.readLine()) != null) {
				clientContext.getDebugLogger().logDebug(line);

				if (line.startsWith("returned")) {
					break;
				}
			}
		} catch (Throwable t) {
			// Any Throwable during reading, including decoding or IO errors, is logged at debug
			// level with its stack trace and is not passed to the caller.
			clientContext
					.getDebugLogger()
					.logDebug(
							"[DSCClientUtil.logMessageFromCleaner] Exception "
									+ t.getMessage());
			clientContext.getDebugLogger().printStackTrace(t);
		}
	}

	/**
	 * Launch the CAD binary with the filename.
	 *
	 * @param clientContext
	 * @param integrationName
	 * @param binaryDetails
	 * @param fileNamesWithPath
	 * @throws IOException
	 * @throws Exception
	 */
	public void runCADToolLaunchProcess(DSCClientContext clientContext,
			String integrationName, String binaryDetails, String fileNamesWithPath)
			throws IOException, Exception {
		final String strMethodName = "DSCClientUtil.runCADToolLaunchProcess";
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientContext.getDebugLogger().logDebug("[" + strMethodName + "] Start of runCADToolLaunchProcess: integrationName =" + integrationName + " binaryDetails ="+binaryDetails+ " args=" + fileNamesWithPath);
		}
		Process p = null;
		String[] tmp = null;
		String binaryWithPath;
		String cadBinary = null;
		try {

			// A null binaryDetails becomes "", so indexOf below cannot fail. The single-line
			// branch then handles it.
			if (binaryDetails == null) {
				binaryDetails = "";
			}

			if (binaryDetails.indexOf("\n") != -1) {
				// binaryDetails is split at its first newline into the two platform lines. For
				// example "WINDOWS|cad.exe\nUNIX|cad" gives tmp[0] "WINDOWS|cad.exe" and tmp[1]
				// "UNIX|cad".
				tmp = MCADUtil.getTokensSeperatedByFirstDelimiter(binaryDetails,
						"\n");
			} else {
				// With no newline the whole string sits in tmp[0] and tmp[1] stays null. This
				// input therefore works only when its one line names the running platform.
				tmp = new String[2];
				tmp[0] = binaryDetails;
			}

			// the binary details hold one "<OS>|<binary>" line per platform
			if (clientContext.isOSWindows().equals("true")) {
				// The first line is used when it starts with this platform's tag; otherwise the
				// second line is used. Element 1 of the split at "|" is the binary, so
				// "WINDOWS|cad.exe" yields "cad.exe".
				if (tmp[0].startsWith("WINDOWS")) {
					cadBinary = MCADUtil.getTokensSeperatedByFirstDelimiter(tmp[0], "|")[1];
				} else {
					cadBinary = MCADUtil.getTokensSeperatedByFirstDelimiter(tmp[1], "|")[1];
				}
			} else {
				if (tmp[0].startsWith("UNIX")) {
					cadBinary = MCADUtil.getTokensSeperatedByFirstDelimiter(tmp[0], "|")[1];
				} else {
					cadBinary = MCADUtil.getTokensSeperatedByFirstDelimiter(tmp[1], "|")[1];
				}
			}
			
			// getExePath is protected and non-static, so a subclass can override it and change the
			// command line this method runs.
			binaryWithPath = getExePath(clientContext, integrationName, cadBinary, fileNamesWithPath);
			
			String exePath = binaryWithPath;
			{
				// The command is started as one string. Its output is then drained by
				// logMessageFromProcess, so this call does not return until the process prints a
				// "returned" line or closes its output.
				p = Runtime.getRuntime().exec(exePath);
				clientContext.getDebugLogger().logDebug("[" + strMethodName + "] Logging Message if any");
				logMessageFromProcess(clientContext,p.getInputStream());
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientContext.getDebugLogger().logDebug("[" + strMethodName + "] Start of runCADToolLaunchProcess: exepath =" + exePath);
				}
			}
			
		}catch (IOException ex) {
			// IOException is caught first so that it gets its own "Not able to read" message. Both
			// branches log only in debug builds and rethrow the same exception, so callers still
			// see the original type.
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientContext.getDebugLogger().logError(
						"[" + strMethodName
								+ "] Not able to read Binary. Exception :"
								+ ex.getMessage());
			}
			throw ex;
		} catch (Exception ex) {
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientContext.getDebugLogger().logError(
						"[" + strMethodName
								+ "] Not able to launch. Exception :"
								+ ex.getMessage());
			}
			throw ex;
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientContext.getDebugLogger().logDebug("[" + strMethodName + "] End of runCADToolLaunchProcess");
		}
	}
	
	/**
	 * Builds the command line that launches the CAD binary with the
	 * integration name and the arguments.
	 * 
	 * @param String sIntegName
	 * @param String sCadBinary
	 * @param String sArgs
	 * @return String sExePath
	 */
	protected String getExePath(DSCClientContext clientContext, String sIntegName,String sCadBinary,String sArgs) throws Exception{ 
		// Adds the integration name and the argument string, each wrapped in double quotes, after
		// the binary. For example "cad.exe", "X" and "C:\a.prt" give: cad.exe "-integname:X"
		// "C:\a.prt".
		String sExePath = sCadBinary + " " + '"' +"-integname:" + sIntegName +'"'+" "+ '"' + sArgs +'"';
		return sExePath;
	}
	


	/**
	 * This method returns the file name with path.
	 *
	 * @param filename
	 * @param dirName
	 * @return
	 */
	public static String getFileNameWithPath(String filename, String dirName, String integrationType) {
		File file = null;

		// For integration type MxPRO, compared ignoring case, the name is first replaced by
		// IEFProEUtil.getNewRevFileName. A null integrationType throws NullPointerException here.
		if (integrationType.equalsIgnoreCase("MxPRO")) {
			filename = IEFProEUtil.getNewRevFileName(filename, dirName);
		}

		// File(dir, name) joins the two parts with the platform separator. getAbsolutePath
		// resolves a relative dirName against the current working directory.
		file = new File(dirName, filename);
		return file.getAbsolutePath();
	}

	/**
	 * This method returns the local file name with path
	 *
	 * @param filename
	 * @param dirName
	 * @return
	 */
	public static String getLocalFileNameWithPath(String filename, String dirName, String integrationType) {
		File file = null;
		String fileName = "";

		if (integrationType.equalsIgnoreCase("MxPRO")) {
			// For MxPRO the name is replaced by IEFProEUtil.getLatestRevFileName, which may yield
			// null for this directory.
			filename = IEFProEUtil.getLatestRevFileName(filename, dirName);
		}

		// When no name is available, "" is returned instead of a path. Callers have to check for
		// the empty string before using the result.
		if (filename != null) {
			file = new File(dirName, filename);
			fileName = file.getAbsolutePath();
		}
		return fileName;
	}

	/**
	 * This method sets the file permission to read-only or any other.
	 *
	 * @param filenames
	 * @param spineDirName
	 * @param isLocked
	 * @return
	 */
	public boolean setFilePermission(String filenames, String spineDirName,
			String isLocked, String integrationType) {
		File file = null;
		// filenames holds names separated by "|". StringTokenizer skips empty tokens, so "a||b" is
		// handled as the two names a and b.
		StringTokenizer strPipeTokens = new StringTokenizer(filenames, "|");
		String strFileWithPath = "";
		boolean bIsFilePermissionSet = true;

		while (strPipeTokens.hasMoreTokens()) {
			String filename = strPipeTokens.nextToken();
			strFileWithPath = getFileNameWithPath(filename, spineDirName, integrationType);
			file = new File(strFileWithPath);

			// Names that do not resolve to an existing file are skipped and leave the result
			// unchanged. With no existing files at all, the method returns true.
			if (file.exists()) {
				try {
					// isLocked "true", compared ignoring case, makes the file read-only; any other
					// value makes it writable.
					if (isLocked.equalsIgnoreCase("true")) {
						// The flag is overwritten for every existing file, so the return value
						// reflects the last file handled. For example, a failure on the first of
						// two files followed by success on the second returns true.
						bIsFilePermissionSet = MCADFileUtils.setWritable(file, false, true);
					} else {
						bIsFilePermissionSet = MCADFileUtils.setWritable(file, true, true);
					}
				} catch (Exception e) {
					// An exception from setWritable marks the result false and prints the stack
					// trace, and the loop continues with the next name.
					bIsFilePermissionSet = false;
					e.printStackTrace();
				}
			}
		}

		return bIsFilePermissionSet;
	}

	/**
	 * This method unlocks the write protected file.
	 *
	 * @param filenames
	 * @param spineDirName
	 * @param writeProtectedFiles
	 */
	public void setFilePermission(String filenames, String spineDirName,
			Vector writeProtectedFiles, String integrationType) {
		StringTokenizer strPipeTokens = new StringTokenizer(filenames, "|");

		String strFileWithPath = "";



		while (strPipeTokens.hasMoreTokens()) {

			String filename = strPipeTokens.nextToken();

			strFileWithPath = getFileNameWithPath(filename, spineDirName, integrationType);
			File file = new File(strFileWithPath);

			if (file.exists()) {
				// Only files that are currently read-only are made writable and recorded.
				// resetFilePermission later turns exactly these back to read-only and leaves files
				// that were already writable alone.
				if (file.canWrite() == false) {
					MCADFileUtils.setWritable(file, true, true);
					// The full resolved path is stored, not the bare name, so resetFilePermission
					// can rebuild each File without knowing the directory or integration type.
					writeProtectedFiles.add(strFileWithPath);
				}
			}
		}
	}

	/**
	 * This method sets the write protected file.
	 *
	 * @param writeProtectedFiles
	 */
	public void resetFilePermission(Vector writeProtectedFiles) {

		// A null or empty vector does nothing. Entries must be path Strings, because each one is
		// cast when its File is rebuilt.
		if (null != writeProtectedFiles)
			if (!writeProtectedFiles.isEmpty())
				for (int nIndex = 0; nIndex < writeProtectedFiles.size(); nIndex++) {
					File file = new File((String) writeProtectedFiles
							.elementAt(nIndex));

					// Files removed since they were recorded are skipped silently.
					if (file.exists()) {
						MCADFileUtils.setWritable(file, false, true);
					}
				}
	}

	/**
	 * Check if the cookie to be stored in the Store is already present
	 *
	 * @param context
	 * @param cookies
	 * @param cookie
	 * @return
	 */
	private static boolean checkIftheCookieIsAlreadyPresent(
			DSCClientContext context, List<String> cookies, String cookie) {

		MCADLogger debugLogger = context.getDebugLogger();
		debugLogger
				.logDebug("[checkIftheCookieIsAlreadyPresent] --->: " + cookie);

		boolean retVal = false;
		String cookieKey = null;
		String cookieVal = null;

		// Splitting with limit 2 keeps any further "=" inside the value. For example SID="ab=c"
		// gives key SID and, once the quotes are stripped, value ab=c.
		String cookieArray[] = cookie.split("=", 2);

		if ((null != cookieArray) && (cookieArray.length == 2)) {
			cookieKey = cookieArray[0].trim();
			// Quotes are removed from both sides before comparing. HttpCookie.toString puts quotes
			// around the value for version 1 cookies but not for version 0, so both forms compare
			// equal.
			cookieVal = (cookieArray[1].trim()).replace("\"", "");
			debugLogger.logDebug("[checkIftheCookieIsAlreadyPresent] Input cookie key:" + cookieKey);
			debugLogger.logDebug("[checkIftheCookieIsAlreadyPresent] Input cookie Val:" + cookieVal);
		}

		// The store is scanned only when the input has a non-empty key and value. A token without
		// "=", such as a bare attribute word, is always reported as absent.
		if ((null != cookies) && (null != cookieKey && !cookieKey.isEmpty())
				&& (null != cookieVal && !cookieVal.isEmpty())) {
			for (int i = 0; i < cookies.size(); i++) {
				String singleCookie = cookies.get(i);

				String storeKey = null;
				String storeValue = null;
				String[] strAr = null;

				strAr = singleCookie.split("=", 2);
				// A store entry without "=" leaves storeKey null, and equals(null) is false, so
				// such entries never match.
				if (null != strAr && strAr.length == 2) {
					storeKey = strAr[0].trim();
					storeValue = (strAr[1].trim()).replace("\"", "");
					debugLogger.logDebug("[checkIftheCookieIsAlreadyPresent] Store cookie key:" + storeKey);
					debugLogger.logDebug("[checkIftheCookieIsAlreadyPresent] Store cookie Val:" + storeValue);
				}

				// A match needs both name and value to be equal. The same name with a new value
				// counts as absent, so the caller adds it and the cookie manager can replace the
				// old value.
				if (cookieKey.equals(storeKey) && cookieVal.equals(storeValue)) {
					retVal = true;
					break;
				} else {
					retVal = false;
				}
			}
		}

		debugLogger.logDebug("[checkIftheCookieIsAlreadyPresent] <--- " + retVal);
		return retVal;
	}
	
	public static void setCookieOnStore(DSCClientContext context, List<String> cookieStringList, String serverURL, CookieManager ckMgr) throws Exception {
		MCADLogger debugLogger = context.getDebugLogger();
		debugLogger.logDebug("setCookieOnStore --->: " + serverURL);

		if ((null != serverURL) && (!serverURL.isEmpty())) {
			if ((null != cookieStringList) && (cookieStringList.size() > 0)) {
				try {					
					URL url  = new URL(serverURL);					
					// CookieStore.get(URI) returns the cookies the manager holds for this server.
					// Their toString forms are what new tokens are compared against.
					List<HttpCookie> cookies = ckMgr.getCookieStore().get(url.toURI());
					List<String> defaultJavaStoreCookies = new ArrayList<String>(cookies.size());

					if ((null != cookies) && (cookies.size() > 0)) {
						for (int cookieCount = 0; cookieCount < cookies.size(); cookieCount++) {
							defaultJavaStoreCookies.add(cookies.get(cookieCount).toString());
						}
					}

					String cookieStr = null;
					StringTokenizer strTokens = null;
					String token = "";
					List<String> foundCookieInStoredList = new ArrayList<String>();					
					debugLogger.logDebug("Cookies already in store: " + defaultJavaStoreCookies);
					
					for (int i = 0; i < cookieStringList.size(); i++) {						
						cookieStr = cookieStringList.get(i);
						// Each input string may hold several pairs separated by ";", and every
						// trimmed token is handled on its own. For example "A=1; B=2" yields "A=1"
						// and "B=2", and an attribute such as "Path=/" is also treated as a token.
						strTokens = new StringTokenizer(cookieStr, ";");
						
						while (strTokens.hasMoreTokens()) {
							token = strTokens.nextToken().trim();

							if (token.isEmpty()) {
								continue;
							}
														
							debugLogger.logDebug("Finding in list: " + token);
							if (null != defaultJavaStoreCookies && checkIftheCookieIsAlreadyPresent(context, defaultJavaStoreCookies, token)) {
								debugLogger.logDebug("[setCookieOnStore]Found in Default Java store,cookieNameValuePair: " + token);
								debugLogger.logDebug("[setCookieOnStore]Skip adding it to the Store again");
								continue;
							}

							// A token repeated across input strings is added only once, so the
							// header list below has no duplicates.
							if (!foundCookieInStoredList.contains(token)) {
								foundCookieInStoredList.add(token);
								debugLogger.logDebug("setCookieOnStore.cookieNameValuePair: " + token);
							}	
						}
					}
					
					Map<String, List<String>> headers = new HashMap<String, List<String>>();
					// Each collected token is passed to CookieManager.put as a separate Set-Cookie
					// header value for this URI. The manager parses it and stores it according to
					// its cookie policy.
					headers.put("Set-Cookie", foundCookieInStoredList);

					ckMgr.put(url.toURI(), headers);
					debugLogger.logDebug("Cookies in store after setting: " + context.getUnifiedLoginCookieList());
				} catch (Exception e) {
					debugLogger.printStackTrace(e);
				}				

				debugLogger.logDebug("setCookieOnStore <---");
				return;
			} else {
				debugLogger.logDebug("WARNING: [setCookieOnStore] Null or empty input Cookie list. No cookies were set on the store");
			}

		} else {
			debugLogger.logDebug("WARNING: [setCookieOnStore] Null or empty input URL. No cookies were set on the store");
		}
	}

	public static HttpURLConnection openURLConnection(DSCClientContext context, String serverURL) throws Exception {
		// The context argument is not read. The returned connection is configured by
		// getConnectionObject, which disables redirect following, and it is not yet connected.
		return getConnectionObject(serverURL);
	}
	
	public static HttpURLConnection setUnifiedLoginCookieOnConnection(DSCClientContext context, String serverURL) throws Exception {
		
		MCADLogger debugLogger = context.getDebugLogger();
		debugLogger.logDebug("setUnifiedLoginCookieOnConnection --->");

		HttpURLConnection conn = null;
		
		if ((null != serverURL) && (!serverURL.isEmpty())) {			
			URL url  = new URL(serverURL);
			// The context's unified cookie list may hold HttpCookie objects or plain Strings. Both
			// are turned into strings for counting.
			List cookieList = context.getUnifiedLoginCookieList();
			List cookieStringList = new ArrayList();

			if ((null != cookieList) && (cookieList.size() > 0)) {
				for (int i = 0; i < cookieList.size(); i++) {	//collect the individual cookies as strings
					if (cookieList.get(i) instanceof HttpCookie) {
						cookieStringList.add(cookieList.get(i).toString());
					} else {
						cookieStringList.add(cookieList.get(i));
					}
				}
			} else {
				debugLogger.logDebug("WARNING: [setUnifiedLoginCookieOnConnection] Null or empty input Cookie list. No cookies were set on the connection");
			}
			
			debugLogger.logDebug("setUnifiedLoginCookieOnConnection: Setting cookies on connection.");
			
			// openConnection does not send anything yet, so the Cookie request property can still
			// be set. The request goes out when the caller reads the response code or a stream.
			conn = (HttpURLConnection)url.openConnection();
			String unifiedCookieStr = "";
			
			for (int j = 0; j < cookieStringList.size(); j++) {
				if (unifiedCookieStr.isEmpty()) {
					// Joins the cookies with ";" after each one. For example "A=1" and "B=2" give
					// "A=1;B=2;". String concatenation calls toString on HttpCookie entries, so
					// both element types give the same text.
					unifiedCookieStr = cookieList.get(j) + ";";
				} else {
					unifiedCookieStr = unifiedCookieStr + cookieList.get(j) + ";";
				}
			}
			
			debugLogger.logDebug("setUnifiedLoginCookieOnConnection: Cookie count: " + cookieStringList.size());
			// With no cookies, no Cookie header is set, and the connection is returned without
			// one.
			if ((null != unifiedCookieStr) && (!unifiedCookieStr.isEmpty())) {
				conn.setRequestProperty("Cookie", unifiedCookieStr);
			}

			debugLogger.logDebug("setUnifiedLoginCookieOnConnection <---");			
		} else {
			debugLogger.logDebug("WARNING: [setUnifiedLoginCookieOnConnection] Null or empty input server URL. Connection not intialized");
		}
		
		// Returns null when serverURL is null or empty. Callers such as getAllServicesInfo check
		// for null before using it.
		return conn;
	}
	
	/**
	 * This method shows the login dialog of the native 3DEXPERIENCE services
	 * and stores the returned URLs and cookies in the client context.
	 *
	 * @param clientContext
	 * @param deleteCookie
	 * @throws DSCClientException
	 */
	public void showLoginDialog(DSCClientContext clientContext, boolean deleteCookie)
	throws DSCClientException {
		MCADLogger debugLogger = clientContext.getDebugLogger();
		debugLogger.logDebug("called showLoginDialog");
		debugLogger.logDebug("showLoginDialog Server URL: " + clientContext.getServerURL());
		// loadLibrary looks the native library up on java.library.path. If it is absent an
		// UnsatisfiedLinkError is thrown, which this method does not catch.
		System.loadLibrary("ENOIEF3DExpServices");
		ENOIEF3DExpServices obj = new ENOIEF3DExpServices();
		debugLogger.logDebug("DLL loaded");
		// The native environment is started with three arguments: the program name, the server URL
		// and the tenant. Each is formatted as an option string.
		String[] argArray = new String[3];

		String argumentFirst = "3DExperience.exe";
		String argumentSecond = "-Url=" + clientContext.getServerURL();
		String argumentThird = "-tenant=" + clientContext.getTenant();
		debugLogger.logDebug("argumentFirst: " + argumentFirst);
		debugLogger.logDebug("argumentSecond: " + argumentSecond);
		debugLogger.logDebug("argumentThird: " + argumentThird);
		argArray[0] = argumentFirst;
		argArray[1] = argumentSecond;
		argArray[2] = argumentThird;

		debugLogger.logDebug("clientContext.getServerURL()"  + clientContext.getServerURL());
		if (obj != null) {
		// Only a return value of 1 continues the login. Any other value is just logged, and the
		// context is left unchanged without an exception.
		long err=	obj.OleInitialize();
		if(err == 1) {
			obj.InitEnv(argArray);
			String 	url=obj.GetURL();

			debugLogger.logDebug("url:" +url + " ::deleteCookie:" + deleteCookie);
			// deleteCookie is passed through to the native login. A return value of 1 means the
			// login completed; anything else is treated as a cancelled login.
			long lError = obj.LoginMatrix(url, deleteCookie);
			
			if (lError == 1) {
				String sDashboardURL = obj.Get3DDashboardURL();
				clientContext.set3DDashboardURL(sDashboardURL);
				debugLogger.logDebug("DSCClientUtil:3DDashboardURL: " + 	sDashboardURL);

				String casURL = obj.GetCASURL();
				clientContext.setCASURL(casURL);
				debugLogger.logDebug("DSCClientUtil:casURL: " + casURL);
				
				// The raw cookie text from the native side is stored unchanged as the
				// session-sharing cookie. Only the unified login list receives the form
				// reformatted by getCookieFromArgument.
				String cookieStr = obj.GetLoginCookie(url);

				clientContext.setSessionSharingCookie(cookieStr);
				// For example "Cookie: A=1 Cookie: B=2" becomes "A=1; B=2; ". The unified list is
				// then replaced by this one joined string for the login URL.
				cookieStr = getCookieFromArgument(cookieStr);
				List<String> unifiedLoginCookies = new ArrayList<String>();
				unifiedLoginCookies.add(cookieStr);
				debugLogger.logDebug("DSCClientUtil:finalCookie set: " + !cookieStr.isEmpty());
				clientContext.setUnifiedLoginCookieList(unifiedLoginCookies, url);
				
				// The CAS cookie is stored in its raw form. getTGT and getCAS_TransientInfo send
				// it as the Cookie header exactly as stored.
				String casCookieStr = obj.GetCASCookie();
				clientContext.setCASCookie(casCookieStr);
				debugLogger.logDebug("DSCClientUtil:casCookie set: " + (casCookieStr != null && !casCookieStr.isEmpty()));				
			} else {
				// The message is looked up in the resource bundle. The English text is used when
				// the key is missing or empty, and the message is then passed to
				// DSCClientException.createException.
				String errorMessage = clientContext.getResourcebundle().getString(
				"mcadIntegration.Applet.Message.LoginDialogCancelled");

				if (errorMessage == null || errorMessage.length() == 0) {
					errorMessage = "Login operation is cancelled by user.";
				}			
				DSCClientException.createException(errorMessage,null);				
			}
			obj.OleUnInitialize();
		} else {
			debugLogger.logDebug("OleInitialize is 0");
		}
		}
	}

	/**
	 * This method downloads the Preview files (thumbnails) from Server.
	 *
	 * @param clientContext
	 * @param xmlElement
	 * @param isRegister
	 * @param ProjectPath
	 * @return
	 * @throws MCADException
	 */
	public static Hashtable downloadPreviewFiles(DSCClientContext clientContext, IEFXmlNode xmlElement, boolean isRegister,
			String ProjectPath) throws MCADException {

		MCADLogger debugLogger = clientContext.getDebugLogger();
		DSCClientResourceBundle rBundle = clientContext.getResourcebundle();

		Hashtable returnValue = new Hashtable();
		DSCFileTransferHandler fileTransferHandler = clientContext.createFileTransferHandler();

		Enumeration enums = xmlElement.elements();
		// The futures array is sized to the total child count. Children named filenamemap get no
		// task, so trailing slots stay null, and only the first submitCount slots are read.
		Future[] futuresract = new Future[xmlElement.getChildCount()];

		int MULTI_THREAD_COUNT = 4;
		// At most four downloads run at once; further tasks wait in the pool's queue.
		ExecutorService executor = Executors.newFixedThreadPool(MULTI_THREAD_COUNT);

		int submitCount = 0;
		// One status monitor, built on a single file transfer handler, is shared by every task
		// submitted below.
		DSCFileStatusMonitor statusFileMonitor = new DSCFileStatusMonitor(fileTransferHandler);

		while (enums.hasMoreElements()) {
			IEFXmlNode element = (IEFXmlNode) enums.nextElement();
			if (!element.getName().equalsIgnoreCase("filenamemap")) {
				// Every task receives its own XML element plus the same bundle, context, register
				// flag, project path, monitor and logger, placed in fixed slots 0 to 6 of the
				// Vector.
				Vector vectorObjectThumbNail = new Vector(7);
				vectorObjectThumbNail.add(0, element);
				vectorObjectThumbNail.add(1, rBundle);
				vectorObjectThumbNail.add(2, clientContext);
				vectorObjectThumbNail.add(3, new Boolean(isRegister));
				vectorObjectThumbNail.add(4, ProjectPath);
				vectorObjectThumbNail.add(5, statusFileMonitor);
				vectorObjectThumbNail.add(6, debugLogger);
				futuresract[submitCount++] = executor.submit(new MCADWorkerPreviewFileDownloadTask(vectorObjectThumbNail));
			}
		}

		// shutdown only stops new submissions. Tasks already queued still run, and get below waits
		// for each one.
		executor.shutdown();

		for (int index = 0; index < submitCount; index++) {
			Vector result = null;
			if (futuresract[index] != null) {
				try {
					// Results are collected in submit order, and get blocks until that task ends.
					// Element 0 of each result is a Hashtable merged into the return value, so a
					// key seen twice keeps the later task's value.
					result = (Vector) futuresract[index].get();
					returnValue.putAll((Hashtable) result.get(0));
				}
				catch (Exception ex) {
					// A task failure is reported through createManagedException with the
					// IEF0041200118 message and the cause attached.
					String errorString = rBundle.getString("mcadIntegration.Client.Message.IEF0041200118");
					DSCClientException.createManagedException("IEF0041200118", errorString, ex);
				}
			}
		}

		return returnValue;
	}
	
	public static boolean getCADFilePerformanceOnWANStatus(DSCClientContext clientContext, String sCurrentIntegrationName) {
		final String strMethodName = "DSCClientUtil:getCADFilePerformanceOnWANStatus";
		boolean useZipInCADFileOperations = false;
		MCADLocalConfigObject localConfigObject = null;
		MCADGlobalConfigObject globalConfigObject = null;
		MCADLogger logger = clientContext.getDebugLogger();
		// Debug output is written only when a logger exists and the build is a debug build, so a
		// missing logger never causes a failure here.
		boolean bIsDebugBuild = logger != null && MCADAppletServletProtocol.DEBUG_BUILD;
		if (bIsDebugBuild) {
			logger.logDebug("[" + strMethodName + "] Integration Name "+sCurrentIntegrationName );
		}
		  
		try {
			localConfigObject = clientContext.getLCO();
			
			// A null or empty integration name, or a missing local config object, returns true
			// before any config is read.
			if (sCurrentIntegrationName == null || sCurrentIntegrationName.equals("") || localConfigObject == null) {
				useZipInCADFileOperations = true;
				if (bIsDebugBuild) {			
					logger.logDebug("[" + strMethodName + "] Local Config Object is NULL");
				}
				return useZipInCADFileOperations;
			}
			// The local setting is the default result. The global preference below can override
			// it.
			useZipInCADFileOperations = localConfigObject.isUseZipInCADFileOperationsFlagOn(sCurrentIntegrationName);		
			
			globalConfigObject = clientContext.getGCO(sCurrentIntegrationName);
			if (bIsDebugBuild) {			
				logger.logDebug("[" + strMethodName + "] Global Config Object "+globalConfigObject );
			}
			if (globalConfigObject != null) {
				String useZipInCADFileOperationsAttrName = globalConfigObject.getAttrActualName("attribute_IEF-Pref-MCADInteg-UseZipInCADFileOperations");
				String useZipInCADFileOperationsPreference_Type = globalConfigObject.getPreferenceType(useZipInCADFileOperationsAttrName);
				// The global value replaces the local one only when its preference type is
				// ENFORCED or HIDDEN. For example, local true plus ENFORCED with value "false"
				// returns false.
				if (useZipInCADFileOperationsPreference_Type.equals("ENFORCED") || useZipInCADFileOperationsPreference_Type.equals("HIDDEN")) {
					String preferenceValue = globalConfigObject.getPreferenceValue(useZipInCADFileOperationsAttrName);
					// Boolean.valueOf is true only for "true" in any case. Any other string, and
					// null, gives false.
					useZipInCADFileOperations = Boolean.valueOf(preferenceValue);
					if (bIsDebugBuild) {
						logger.logDebug("[" + strMethodName + "] Option is enforced");
					}
				}						
			}			
		} catch (Throwable t) {
			if (bIsDebugBuild) {
				logger.logDebug("[DSCClientUtil:getOptimizePerformanceOnWANStatus] Exception Occurred "+t.getMessage());
				logger.printStackTrace(t);
			}
		}			
		return useZipInCADFileOperations;
	}
	
	/**
	 * This method creates a LRD file with the content being passed
	 *
	 * @param dirName
	 * @param fileName
	 * @param fileContent
	 */
	public void createLRDFile(DSCClientContext clientContext, String dirName,String fileName, String fileContent) {
		
		MCADLogger debugLogger = clientContext.getDebugLogger();
		String lrdDirectoryName = "";

		try {
			// LRD files live in a fixed hidden subfolder directly under dirName, one XML file per
			// fileName.
			lrdDirectoryName = dirName + File.separator + ".3DEXPERIENCE";
			
			debugLogger.logDebug("[DSCClientUtil:createLRDFile]lrdDirectoryName:" + lrdDirectoryName);
			
			File lrdDirectory = new File(lrdDirectoryName);
			if (!lrdDirectory.exists()) {
				// The folder is marked hidden only when it is created here. On file systems
				// without DOS attributes, setAttribute throws UnsupportedOperationException, which
				// is logged and ignored.
				lrdDirectory.mkdir();
				Path path = FileSystems.getDefault().getPath(lrdDirectoryName);
				try {
					Files.setAttribute(path, "dos:hidden", true);
				} catch (Exception e) {
					debugLogger.printStackTrace(e);
				}
			}

			String lrdFileName = lrdDirectoryName + File.separator + fileName
					+ ".xml";
			File lrdFile = new File(lrdFileName);
			if (lrdFile.exists()) {
				// Any existing file is removed, so the new content fully replaces the old content.
				// Callers that want to keep old nodes read and merge them first, as updateLRDFile
				// does.
				lrdFile.delete();
			}
			
			debugLogger.logDebug("[DSCClientUtil:createLRDFile]:lrdFileName:" + lrdFileName);
			debugLogger.logDebug("[DSCClientUtil:createLRDFile]:contents:" + fileContent);

			// FileWriter uses the platform default charset. The writer is closed only when the
			// write succeeds.
			FileWriter fileWriter = new FileWriter(lrdFileName);
			BufferedWriter out = new BufferedWriter(fileWriter);
			out.write(fileContent);
			
			out.flush();
			out.close();
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}

		try {
			// The log update is tried even when writing the file failed, and its own errors are
			// only logged.
			updateLRDLogFile(clientContext, dirName);
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}		
	}
	
	/**
	 * This method updates the log file <user home>/ief/LRD/lrdFileList.log
	 * which contains the list of directories where the LRD files are written.
	 *
	 * @param lrdFileName directory of the LRD file
	 */
	private void updateLRDLogFile(DSCClientContext clientContext, String lrdFileName) {
		
		MCADLogger debugLogger = clientContext.getDebugLogger();
		String userHomeDir = "";
		
		try {
			userHomeDir = clientContext.getHomeDirectoryForUser();
			File iefDir = new File(userHomeDir, "ief");
			// The log sits at <user home>/ief/LRD/lrdFileList.log. Each level is created with
			// mkdir when missing.
			if (!iefDir.exists()) {
				iefDir.mkdir();
			}
			File lrdUserDir = new File(iefDir.getAbsolutePath(), "LRD");
			if (!lrdUserDir.exists()) {
				lrdUserDir.mkdir();
			}
			String lrdLogFileName = lrdUserDir.getAbsolutePath() + File.separator + "lrdFileList.log";
			File lrdFile = new File(lrdLogFileName);
			debugLogger.logDebug("[DSCClientUtil:updateLRDLogFile] lrdLogFileName" + lrdLogFileName);
			List lrdFileList = new ArrayList();
			if (lrdFile.exists()) {
				debugLogger.logDebug("[DSCClientUtil:updateLRDLogFile] lrdFileName exists");
				FileReader fr = new FileReader(lrdLogFileName);
				BufferedReader br = new BufferedReader(fr);
				String entry = null;
				while ((entry = br.readLine()) != null) {
					// Existing entries are trimmed and lower-cased, so duplicates are found
					// ignoring case. For example "C:\Work" is not added again when "c:\work" is
					// already listed.
					lrdFileList.add(entry.trim().toLowerCase());
				}
			}
			debugLogger.logDebug("[DSCClientUtil:updateLRDLogFile] lrdFileList:" + lrdFileList);
			debugLogger.logDebug("[DSCClientUtil:updateLRDLogFile] lrdFileNameEntries:" + lrdFileName);
			// A null or empty directory name leaves the log untouched.
			if (lrdFileName != null && lrdFileName.length() > 0) {
				String entry = lrdFileName.toLowerCase().trim();
				if (!lrdFileList.contains(entry)) {
					// The second FileWriter argument true opens the log in append mode. Each new
					// directory goes on its own line, ended by the platform line separator.
					FileWriter fileWriter = new FileWriter(lrdLogFileName,true);
					fileWriter.write(entry);
					fileWriter.write(System.getProperty("line.separator"));
					fileWriter.flush();
					fileWriter.close();
				}
			}
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}		
	}

	/**
	 * This method returns the content of a given LRD file
	 *
	 * @param dirName
	 * @param fileName
	 * @return
	 */
	public String readLRDFile(DSCClientContext clientContext, String dirName,String fileName) {
		
		MCADLogger debugLogger = clientContext.getDebugLogger();
		String lrdFileNodeString = null;		
		String lrdFldrName = "";
		
		try {
			lrdFldrName = dirName + File.separator + ".3DEXPERIENCE";
			File lrdFld = new File(lrdFldrName);
			// Returns null when either the hidden folder or the XML file is missing. Callers treat
			// null or empty content as "no LRD".
			if (lrdFld.exists()) {
				String lrdFileName = dirName + File.separator + ".3DEXPERIENCE" + File.separator + fileName + ".xml";
				File lrdFile = new File(lrdFileName);
				debugLogger.logDebug("[DSCClientUtil:readLRDFile] lrdFileName " + lrdFileName);
				if (lrdFile.exists()) {
					FileReader fr = new FileReader(lrdFileName);
					BufferedReader br = new BufferedReader(fr);
					StringBuffer lrdCtntSB = new StringBuffer();
					String readCtnt = "";
					while ((readCtnt = br.readLine()) != null) {
						// readLine drops line breaks, so the lines are joined with nothing between
						// them. For example "<a>" and "<b/>" on two lines give "<a><b/>". This is
						// harmless between XML tags but changes text that spans lines.
						lrdCtntSB.append(readCtnt);
					}
					lrdFileNodeString = lrdCtntSB.toString();
				}
			}
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}		
		return lrdFileNodeString;
	}
	
	

	/**
	 * This method updates of a given LRD file
	 *
	 * @param dirName
	 * @param fileName
	 * @param incomingNode
	 */
	public void updateLRDFile(DSCClientContext clientContext, String dirName, String fileName, IEFXmlNode incomingNode) {
		MCADLogger debugLogger = clientContext.getDebugLogger();

		try {
			// The file is read back before parsing, so the incoming node is added to the existing
			// content.
			String fileSrc = readLRDFile(clientContext, dirName, fileName);

			IEFXmlNode lrdFileNode =MCADXMLUtils.parse(fileSrc, "UTF-8") ;
			// The incoming node is added as a child of the parsed root. The whole tree is then
			// written again, and that write also records the directory in the log.
			lrdFileNode.addNode(incomingNode);

			debugLogger.logDebug("[DSCClientUtil:readLRDFile]:lrdFileNode" + lrdFileNode.getLRDXmlString());
			createLRDFile(clientContext, dirName, fileName, lrdFileNode.getLRDXmlString());
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}
	}
	
	/**
	 * This method updates the LRD files with the embedded component nodes
	 *
	 * @param ecHashMap "dirName~fileName" keys mapped to the nodes to add
	 */
	public void updateLRDForEC(DSCClientContext clientContext, HashMap<String,ArrayList<IEFXmlNodeImpl>> ecHashMap) {
		MCADLogger debugLogger = clientContext.getDebugLogger();

		try {
			if(ecHashMap != null && ecHashMap.size() > 0) {
				Set<String> keys = ecHashMap.keySet();
				Iterator<String> iter = keys.iterator();
				while(iter.hasNext()) {
					// Each key names one LRD file as "dirName~fileName", and its list holds the
					// nodes to add to it.
					String lrdName = iter.next();
					ArrayList<IEFXmlNodeImpl> nodeList = ecHashMap.get(lrdName);
					// Failures are caught inside updateLRDWithECNode, so one bad entry does not
					// stop the other files from being updated.
					updateLRDWithECNode(clientContext, lrdName, nodeList);
				}
			}
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}
	}
	
	/**
	 * This method adds the given nodes to a LRD file
	 *
	 * @param fullName "dirName~fileName" of the LRD file
	 * @param nodeList
	 */
	private void updateLRDWithECNode(DSCClientContext clientContext, String fullName, List<IEFXmlNodeImpl> nodeList) {
		MCADLogger debugLogger = clientContext.getDebugLogger();

		try {
			// Index 0 is the directory and index 1 the file name. A key without "~" throws
			// ArrayIndexOutOfBoundsException, which the catch below logs.
			String[] nameArray = fullName.split("~");
			String dirName = nameArray[0];
			String fileName = nameArray[1];
			
			debugLogger.logDebug("[DSCClientUtil:updateLRDWithECNode]:dirName" + dirName + ":fileName:" + fileName);
			
			String lrdNodeStr = readLRDFile(clientContext, dirName, fileName);
			IEFXmlNode lrdFileNode =MCADXMLUtils.parse(lrdNodeStr, "UTF-8") ;
			
			debugLogger.logDebug("[DSCClientUtil:updateLRDWithECNode] lrdFileNode:" + lrdFileNode.getLRDXmlString());
			
			// The file is rewritten after every added node. With three nodes it is written three
			// times, and the final content holds all three.
			for(int i=0;i< nodeList.size();i++) {
				lrdFileNode.addNode(nodeList.get(i));
				createLRDFile(clientContext, dirName, fileName, lrdFileNode.getLRDXmlString());
			}
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}
	}
	
	/**
	 * This method creates a LRD file with the XML of the given node
	 *
	 * @param dirName
	 * @param fileName
	 * @param incomingNode
	 */
	public void updateLRDForRoot(DSCClientContext clientContext, String dirName,String fileName, IEFXmlNodeImpl incomingNode, boolean isDimBehEnabledAndWPEnabled) {
		
		MCADLogger debugLogger = clientContext.getDebugLogger();
		try { 
			// The node's own XML replaces the file outright, without reading any existing LRD
			// content first.
			String incomingNodeStr = incomingNode.getXmlString();
			debugLogger.logDebug("[DSCClientUtil:updateLRDForRoot] incomingNodeStr:" + incomingNodeStr);				
			createLRDFile(clientContext, dirName, fileName, incomingNodeStr);				
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}			
	}
	
	/**
	 * This method joins the cookies of a "Cookie: " separated string into one
	 * "; " separated string.
	 *
	 * @param argCookie
	 */
	public String getCookieFromArgument(String argCookie) {
		String finalCookie ="";
		if (null != argCookie && argCookie.length()>0) {
			// Splits at each "Cookie: " marker. For example "Cookie: A=1\nCookie: B=2" gives "",
			// "A=1\n" and "B=2"; empty parts are dropped after trimming and the result is "A=1;
			// B=2; ". Null or empty input returns "".
			String[] cookieArray = argCookie.split("Cookie: ");
			for (int i = 0; i < cookieArray.length; i++) {
				String name = cookieArray[i].trim();
				if (null != name && !name.equals("")) {
					finalCookie =  finalCookie + name+ "; ";
				}
			}
		}
		return finalCookie;
	}
	
	/**
	 * This method checks whether the node has enough identifiers (phid, lid,
	 * business object or busid) to be recognized without the phid from LRD.
	 *
	 * @param node
	 */
	public boolean possibleRecognitionWithoutPhidFromLRD(IEFXmlNode node) {

		boolean canRecognize = false;
		boolean isPhidPresent = false;
		boolean isLidPresent = false;
		boolean isBusObjPresent = false;

		String partialPhid = node.getAttribute("phid");
		// A non-empty phid is enough on its own, and no other attribute is checked.
		if (partialPhid != null && partialPhid.length() != 0) {
			isPhidPresent = true;// for cad comp
			canRecognize = true;
		} else {
			String partialLid = node.getAttribute("lid");
			// isPhidPresent is always false in this branch, so this reduces to checking for a
			// non-empty lid.
			if (isPhidPresent || (partialLid != null && partialLid.length() != 0)) {
				isLidPresent = true;// for ec comp with lid
			}

			String busType = node.getAttribute("bustype");
			String busName = node.getAttribute("busname");
			String busRev = node.getAttribute("busrevision");
			// A business object counts as present when lid is set, or when bustype, busname and
			// busrevision are all non-empty. With type and name but no revision this is false.
			if ((isLidPresent
			|| (busType != null && busType.length() != 0 && busRev != null && busRev.length() != 0
			&& busName != null && busName.length() != 0))) {
				isBusObjPresent = true; // business object
			}
			// partialPhid is known to be empty here, so only isBusObjPresent decides. Otherwise
			// busid, used for components added as a reference, is the last chance.
			if ((isBusObjPresent || (partialPhid != null && partialPhid.length() != 0))) {
				isPhidPresent = true; // for ec comp with Phid
				canRecognize = true;
			} else {
				partialPhid = node.getAttribute("busid"); // busid of a component added as reference
				// Taken together, the result is true when phid, lid or busid is non-empty, or when
				// all three bus attributes are non-empty.
				if (isPhidPresent || (partialPhid != null && partialPhid.length() != 0)) {
					isPhidPresent = true;
					canRecognize = true;
				}
			}
		}
		return canRecognize;
	}
	
	/**
	 * This method process's one cad object at a time from LRD
	 *
	 * @param node
	 * @param incomingListData
	 */
	public void processIndividualCadObjectFromLRD(DSCClientContext clientContext, IEFXmlNode node, HashMap incomingListData) throws MCADException {
		MCADLogger debugLogger = clientContext.getDebugLogger();
		boolean isEmbedded = false;
		String dirName = null;
		String fileName = null;
				
		String objType = node.getAttribute("type");// F_cadtype
		String structureID = node.getAttribute("uuid");// D_partid
		
		// Embedded components have no file of their own. Their LRD location comes from the parent
		// entry in incomingListData, keyed by the parentid attribute.
		if (objType != null && objType.equalsIgnoreCase("embeddedComponent")) {
			String parentId = node.getAttribute("parentid");
			if (parentId != null && parentId.length() > 0) {
				isEmbedded = true;
				IEFXmlNodeImpl parentNode = (IEFXmlNodeImpl)incomingListData.get(parentId);
				// When the parent is not in the map, dirName and fileName stay null and the LRD
				// read below finds nothing.
				if (parentNode != null) {
					dirName = parentNode.getAttribute("dirname");
					fileName = parentNode.getAttribute("filename");
				}
			}
		} else {
			dirName = node.getAttribute("dirname");
			fileName = node.getAttribute("filename");
		}
		
		String lrdFileNodeStr = readLRDFile(clientContext, dirName, fileName);
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			debugLogger.logDebug("[IEFCADObjectDetailsHelper.processCadObjForLRD] lrdFileContent:" + lrdFileNodeStr);
		}
		// No LRD content for this object means the search moves to its parents' LRD files.
		if (lrdFileNodeStr == null || lrdFileNodeStr.length() <= 0) {
			//partial file has been opened-- get the parent tree to find the d_partid
			String parentId = node.getAttribute("parentid");
			
			if (parentId != null && parentId.length() > 0) {
				List<String> parentIdList = new ArrayList<String>();
				// parentid may list several ids separated by commas. They are tried in order, for
				// example "p1,p2" tries p1 first.
				if (parentId.contains(",")) {
					String[] parentIdArray = parentId.split(",");
					for (int i = 0; i < parentIdArray.length; i++) {
						parentIdList.add(parentIdArray[i]);
					}
				} else {
					parentIdList.add(parentId);
				}
				if (parentIdList != null && parentIdList.size() > 0) {
					debugLogger.logDebug("[IEFCADObjectDetailsHelper.processCadObjForLRD] parentIdlist for partial:" + parentIdList);
					for (int i = 0; i < parentIdList.size(); i++) {
						String parentIdKey = parentIdList.get(i);
						if (parentIdKey != null && parentIdKey.length() > 0) {							
							// In this branch the node's filename attribute, not its uuid, is
							// matched against the id of each structure entry in the parent's LRD.
							String filenameFromXML = node.getAttribute("filename");
							boolean isEmbComp = true;
							IEFXmlNodeImpl parentNode = (IEFXmlNodeImpl)incomingListData.get(parentIdKey);
							
							// A parent id missing from incomingListData keeps the directory and
							// file from the previous iteration.
							if (parentNode != null) {
								dirName = parentNode.getAttribute("dirname");
								fileName = parentNode.getAttribute("filename");
							}
							
							lrdFileNodeStr = readLRDFile(clientContext, dirName, fileName);
							if (MCADAppletServletProtocol.DEBUG_BUILD) {
								debugLogger.logDebug("[IEFCADObjectDetailsHelper.processCadObjForLRD] lrdFileContent for partial:" + lrdFileNodeStr);
							}
							if (lrdFileNodeStr != null && lrdFileNodeStr.length() > 0) {
								IEFXmlNode lrdNode = MCADXMLUtils.parse(lrdFileNodeStr, "UTF8");
								
								String d_partid = null;
								if (isEmbComp) {
									String nodeName = "structure";
									Enumeration lrdStructureNodeEnum = lrdNode.getChildrenByName(nodeName);
									while (lrdStructureNodeEnum.hasMoreElements()) {
										IEFXmlNodeImpl strNode = (IEFXmlNodeImpl) lrdStructureNodeEnum.nextElement();
										String fncStrctrId = strNode.getAttribute("id"); // d_partid
										if (filenameFromXML.equals(fncStrctrId)) {
											//directly get the value from LRD
											IEFXmlNodeImpl phIdNode = strNode.getChildByName("physicalid");
											
											if (phIdNode != null) {
												IEFXmlNodeImpl pNode = (IEFXmlNodeImpl) phIdNode.getFirstChild();
												
												if (pNode != null) {
													d_partid = pNode.getContent();
												}
											}
											// Only the first structure entry with a matching id is
											// used, even when it has no physicalid content.
											break;
										}
									}
									if (d_partid == null) {
										d_partid = "";
									}
									
									// phid is written on every parent tried, "" when no match is
									// found. The loop stops at the first non-empty value, so a
									// later parent can still replace an empty phid.
									node.setAttributeValue("phid", d_partid);
									if (d_partid.length() > 0) {
										break;
									}
								}
							}
						}
					}
				}
			}
		} else {
			String d_partid = null;
			IEFXmlNode lrdNode = MCADXMLUtils.parse(lrdFileNodeStr, "UTF8");
			// When the object's own LRD was found, embedded components match structure entries by
			// their uuid attribute. Other objects take the physicalid child of the LRD root.
			if (isEmbedded) {
				String nodeName = "structure";
				Enumeration lrdStructureNodeEnum = lrdNode.getChildrenByName(nodeName);
				while (lrdStructureNodeEnum.hasMoreElements()) {
					IEFXmlNodeImpl strNode = (IEFXmlNodeImpl) lrdStructureNodeEnum.nextElement();
					String fncStrctrId = strNode.getAttribute("id"); // d_partid
					if (structureID != null && structureID.equals(fncStrctrId)) {
						IEFXmlNodeImpl phIdNode = strNode.getChildByName("physicalid");					
						if (phIdNode != null) {
							IEFXmlNodeImpl pNode = (IEFXmlNodeImpl) phIdNode.getFirstChild();
							if (pNode != null) {
								d_partid = pNode.getContent();
							}
						}
						break;
					}
				}
			} else {
				IEFXmlNodeImpl phIdNode = lrdNode.getChildByName("physicalid");

				if (phIdNode != null) {
					IEFXmlNodeImpl pNode = (IEFXmlNodeImpl) phIdNode.getFirstChild();
					if (pNode != null) {
						d_partid = pNode.getContent();
					}
				}
			}
			// An absent physicalid becomes "", so in this branch phid is always written, possibly
			// empty.
			if (d_partid == null) {
				d_partid = "";
			}			
			node.setAttributeValue("phid", d_partid);
		}		
	}
	
	/**
	 * This method returns authorized URL from the JSON String
	 * @param clientContext
	 * @param jsonString
	 * @return authURL
	 * @throws Exception 
	 */
	public static String getAuthorizedURL(DSCClientContext clientContext, String jsonString) throws Exception {
		
		MCADLogger debugLogger = clientContext.getDebugLogger();
		debugLogger.logDebug("DSCClientUtil.getAuthorizedURL ------>");
		
		String authURL ="";
		String jsonPairs = "";
		
		// The JSON is split only at commas, with no real parsing, so a comma inside a value splits
		// that value across tokens.
		StringTokenizer jsonTokens = new StringTokenizer(jsonString, ",");
         boolean err=false;
		while (jsonTokens.hasMoreTokens()) {
			String token = jsonTokens.nextToken();
			// When several tokens contain the key, the last one wins.
			if(token.contains("x3ds_reauth_url")) {
             jsonPairs = 	token;
             debugLogger.logDebug("jsonPairs: " + jsonPairs);				
			}
			// Any token containing the text "error", in a name or a value, switches to the error
			// path.
			if(token.contains("error")) {
				err=true;
	             jsonPairs = 	token;
	             debugLogger.logDebug("jsonPairs: " + jsonPairs);				
				}

		}
       
		if(err) {
			// On the error path no URL is extracted. DSCClientException.createException is called
			// and "" is returned after it.
			DSCClientException.createException(authURL,null);
			return "";
		}
		int startIndex = jsonPairs.indexOf(":");
		// A token with no colon, or with its colon at index 0, leaves authURL as "". The first
		// colon comes right after the key, so colons inside the URL are kept.
		if (startIndex > 0) {
			String extractedURL = jsonPairs.substring(startIndex+1,jsonPairs.length()-1);
			if (!extractedURL.isEmpty())
			authURL = extractedURL.replace("\"", "");
		}
		debugLogger.logDebug("authURL: " + authURL);	
		debugLogger.logDebug("DSCClientUtil.getAuthorizedURL <------");
		
		return authURL;
	}
	
	/**
	 * This method returns authorized URL from the the reauth URL with transient ticket
	 * @param clientContext
	 * @param urlToAuth
	 * @return authURL
	 * @throws Exception 
	 */
	public static String getReauthURL_withTransientTicket(DSCClientContext clientContext, String urlToAuth) throws Exception {
		
		MCADLogger debugLogger = clientContext.getDebugLogger();
		debugLogger.logDebug("DSCClientUtil.getReauthURL_withTransientTicket ------>");
		debugLogger.logDebug("urlToAuth: " + urlToAuth);		
		
		String reauthUrl ="";
		// The transient endpoint path is appended directly to the stored CAS URL.
		String casURL = clientContext.getCASURL() + "/api/authenticated/cas/transient";
		debugLogger.logDebug("passPortURL: " + casURL);
		
		try {
			debugLogger.logDebug("encodedurlToAuth: " + urlToAuth);
			
			String login_CAS_cookie = clientContext.getCASCookie();
			debugLogger.logDebug("CAS cookie present: " + (login_CAS_cookie != null));
			
			// A null CAS cookie makes split throw NullPointerException, which is logged and
			// rethrown below.
			String[] castgcArray = login_CAS_cookie.split("Cookie: ");
			
			String finalCasCookie = "";
			for (int i = 0; i < castgcArray.length; i++) {
				String name = castgcArray[i].trim();
				if (null != name && !name.equals("")) {
					// Cookies are joined with ";" and no space. For example "Cookie: A=1 Cookie:
					// B=2" becomes "A=1;B=2;".
					finalCasCookie = finalCasCookie + name+ ";";
				}
			}
			
			// urlToAuth is appended as given, without URL encoding, unlike getCAS_TransientInfo.
			String urlToLoadService = casURL + "?service=" + urlToAuth;
			
			// getConnectionObject turns off redirect following, so a redirect answer is not 200
			// and leaves the result "".
			HttpURLConnection conn = getConnectionObject(urlToLoadService);
			debugLogger.logDebug("url: " + urlToLoadService);
			debugLogger.logDebug("Final CAS cookie length in Explore: " + finalCasCookie.length());
			conn.setRequestProperty("Cookie", finalCasCookie);
			conn.connect();

			int responseCode = conn.getResponseCode();
			debugLogger.logDebug("responseCode 2: " + responseCode);
			debugLogger.logDebug("Header 2: " + conn.getHeaderFields());

			// Only a 200 answer is parsed. Any other code returns "" without an exception.
			if (responseCode == 200) {
				String jsonString = MCADUtil.convertInputStreamToString(conn.getInputStream());
				debugLogger.logDebug("JSON response : " + jsonString);
				
				reauthUrl = getAuthorizedURL(clientContext, jsonString);
				debugLogger.logDebug("Re-auth URL : " + reauthUrl);
			}
		} catch (Exception ex) {
			debugLogger.logDebug("getReauthURL_withTransientTicket EXCEPTION: " + ex.getMessage());
			throw ex;
		}
	
		debugLogger.logDebug("getReauthURL_withTransientTicket <------");
		
		return reauthUrl;
	}
	
	/**
	 * This method returns Ticket Granting Ticket, JSON String
	 * @param clientContext
	 * @return jsonString
	 * @throws Exception 
	 */
	public static String getTGT(DSCClientContext clientContext) throws Exception {
		
		String jsonString = "";
		String casURL = clientContext.getCASURL();
		HttpURLConnection conn = null;
		MCADLogger debugLogger = clientContext.getDebugLogger();
		
		if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
			debugLogger.logDebug("DSCClientUtil.getTGT --->");
		}

		if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
			debugLogger.logDebug("casURL: " + casURL);
		}

		// Without a CAS URL no request is made, and jsonString stays "".
		if (casURL != null && (!casURL.isEmpty())) {
			StringBuilder sb = new StringBuilder();
			sb.append(casURL);
			sb.append("/api/authenticated/cas/transient");
			String casTransientURL = sb.toString();
			
			if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
				debugLogger.logDebug("casTransientURL: " + casTransientURL);
			}			

			conn = getConnectionObject(casTransientURL);
			String casCookie = clientContext.getCASCookie();
			
			if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
				debugLogger.logDebug("casCookie present: " + (null != casCookie && !casCookie.isEmpty()));
			}

			// The stored CAS cookie is sent unchanged as the Cookie header, unlike
			// getReauthURL_withTransientTicket, which reformats it first.
			conn.setRequestProperty("Cookie", casCookie);

			if (null != conn && conn.getResponseCode() == 200) {
				jsonString = MCADUtil.convertInputStreamToString(conn.getInputStream());
			}
		}

		if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
			debugLogger.logDebug("JSON response: " + jsonString);
		}
		
		// The result is always rebuilt as a one-key JSON object. An empty or failed response gives
		// {"x3ds_reauth_url":""}. If the response mentions "error", getAuthorizedURL's exception
		// path applies.
		jsonString = "{\"x3ds_reauth_url\":\"" + getAuthorizedURL(clientContext,jsonString)+"\"}";
		
		debugLogger.logDebug("Re-auth URL : " + jsonString);
		
		if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
			debugLogger.logDebug("DSCClientUtil.getTGT <---");
		}

		return jsonString;
	}
	
	/**
	 * This method returns The CAS Transient Information
	 * @param clientContext
	 * @param casURL
	 * @param urlToService
	 * @return cas_transientInfo
	 * @throws Exception 
	 */
	public static String getCAS_TransientInfo(DSCClientContext clientContext, String casURL, String urlToService) throws Exception {
		
		MCADLogger debugLogger = null;

		// The logger is fetched only in debug builds, so in other builds it stays null and every
		// log call below is skipped by its null check.
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			debugLogger = clientContext.getDebugLogger();
		}

		if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
			debugLogger.logDebug("DSCClientUtil.getCAS_TransientInfo --->");
		}
		
		String jsonString = "";
		HttpURLConnection conn = null;

		if (casURL != null && (!casURL.isEmpty())) {
			
			if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
				debugLogger.logDebug("casURL: " + casURL);
			}			

			StringBuilder sb = new StringBuilder();

			sb.append(casURL);
			sb.append("/api/authenticated/cas/transient");

			if ((null != urlToService) && (!urlToService.isEmpty())) {
				String encodedurlToService = URLEncoder.encode(urlToService, "UTF-8");
				sb.append("?service=");
				sb.append(encodedurlToService);
			}

			String casTransientURL = sb.toString();
			
			if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
				debugLogger.logDebug("casTransientURL: " + casTransientURL);
			}			

			conn = getConnectionObject(casTransientURL);
			String casCookie = clientContext.getCASCookie();
			
			if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
				debugLogger.logDebug("casCookie present: " + (null != casCookie && !casCookie.isEmpty()));
			}

			conn.setRequestProperty("Cookie", casCookie);

			// The raw response body is returned only for 200. Other codes give "".
			if (null != conn && conn.getResponseCode() == 200) {
				jsonString = MCADUtil.convertInputStreamToString(conn.getInputStream());
			}
		}

		if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
			debugLogger.logDebug("cas_transientInfo: " + jsonString);
			debugLogger.logDebug("DSCClientUtil.getCAS_TransientInfo <---");
		}

		return jsonString;
	}
	
	/**
	 * This method returns all Services' Information as a JSON String
	 * @param clientContext
	 * @param iMyAppsURL
	 * @return all_serviceURLInfo
	 * @throws Exception 
	 */
	public static String getAllServicesInfo(DSCClientContext clientContext, String iMyAppsURL) throws Exception {
		
		MCADLogger debugLogger = null;

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			debugLogger = clientContext.getDebugLogger();
		}

		if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
			debugLogger.logDebug("DSCClientUtil.getAllServicesInfo --->");
		}

		String jsonString = "";

		if (iMyAppsURL != null && (!iMyAppsURL.isEmpty())) {
			
			if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
				debugLogger.logDebug("iMyAppsURL: " + iMyAppsURL);
			}

			StringBuilder sb = new StringBuilder();
			sb.append(iMyAppsURL);
			String registryUrl = clientContext.getRegistryURL();
			// A configured registry URL selects the platform-instance endpoint for the context's
			// tenant. Otherwise the services endpoint under the given apps URL is used.
			if (registryUrl != null && registryUrl.length() > 0) {
				sb.append("/api/v1/platform/instance?id="+clientContext.getTenant());
			}else {
				sb.append("/resources/AppsMngt/api/v1/services");
			}
			String myAppServiceURL = sb.toString();
			
			if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
				debugLogger.logDebug("myAppServiceURL: " + myAppServiceURL);
			}

			HttpURLConnection conn = null;

			try {
				if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
					debugLogger.logDebug("Launching: " + myAppServiceURL);
				}

				// The request carries the context's unified login cookies. A null connection, from
				// an empty URL, is handled by the null checks below.
				conn = setUnifiedLoginCookieOnConnection(clientContext, myAppServiceURL);
				boolean followRedirects = HttpURLConnection.getFollowRedirects();
				
				if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
					debugLogger.logDebug("followRedirects: " + followRedirects);
				}

				// On a 302 answer the Location target is requested again with the same unified
				// login cookies. The Set-Cookie values of the 302 are joined here, but only their
				// count is logged.
				if (null != conn && conn.getResponseCode() == 302) {
					List<String> cookieList = conn.getHeaderFields().get("Set-Cookie");
					String redirectCookieValues = "";

					for (int i = 0; (null != cookieList) && (i < cookieList.size()); i++) {
						if (redirectCookieValues.isEmpty()) {
							redirectCookieValues = cookieList.get(i) + ";";
						}
						else {
							redirectCookieValues = redirectCookieValues + cookieList.get(i) + ";";
						}
					}					

					if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
						debugLogger.logDebug("Redirected Cookie count: " + (null != cookieList ? cookieList.size() : 0));
					}

					String redirectURL = conn.getHeaderField("Location");

					if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
						debugLogger.logDebug("Redirected URL: " + redirectURL);
					}
					
					conn = setUnifiedLoginCookieOnConnection(clientContext, redirectURL);					
				}

				// A 200 answer from the first or the redirected request gives the raw body. In
				// non-debug builds any other code returns "".
				if (null != conn && conn.getResponseCode() == 200) {
					jsonString = MCADUtil.convertInputStreamToString(conn.getInputStream());
				} else {				
					if (null != conn && null != debugLogger) {
						if (MCADAppletServletProtocol.DEBUG_BUILD) {
							jsonString = MCADUtil.convertInputStreamToString(conn.getInputStream());		
							debugLogger.logDebug("Service has failed with response code: " + conn.getResponseCode());
						}
					}					
				}
			} catch (Exception ex) {
				// Any failure is logged, when a logger exists, and the method returns whatever
				// jsonString held, usually "".
				if (null != debugLogger) {
					debugLogger.printStackTrace(ex);
				}
			}
		}

		if ((null != debugLogger) && (MCADAppletServletProtocol.DEBUG_BUILD)) {
			debugLogger.logDebug("all_ServiceURLInfo: " + jsonString);
			debugLogger.logDebug("DSCClientUtil.getAllServicesInfo <---");
		}

		return jsonString;
	}
	
	public static HttpURLConnection getConnectionObject(String url) throws Exception {
		URL newURL = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) newURL.openConnection();		
		// Redirects are not followed, so callers see 3xx codes and the Location header themselves.
		conn.setInstanceFollowRedirects(false);
		conn.setUseCaches(false);
		conn.setDoOutput(true);
		conn.setAllowUserInteraction(false);
		// Only request properties are set here. Nothing is sent until the caller connects or reads
		// the response code.
		conn.setRequestProperty("Content-Type", "application/octet-stream");

		return conn;
	}
	
	/**
	 * This method returns the PID of the current Java process
	 * @return pid
	 */
	public static long getPID() {
		String processName = ManagementFactory.getRuntimeMXBean().getName();
		if (processName != null && processName.length() > 0) {
			try {
				// The runtime name is split at "@", and its first part is parsed as the process
				// id. For example "1234@host" gives 1234, and a non-numeric first part prints the
				// error and returns 0.
				return Long.parseLong(processName.split("@")[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * This method returns true if the last Engine Process and the one
	 * stored in storefile is same or not.
	 *
	 * @param clientContext
	 * @return boolean
	 */
	public static boolean isSameIECProcess(DSCClientContext clientContext) throws Exception {
	
		BufferedReader reader;
		long iecprocessid = 0;
		
		MCADLogger debugLogger = clientContext.getDebugLogger();			
		debugLogger.logDebug("[DSCClientUtil.isSameIECProcess]--- >");
	
		boolean sameProcess = false;
		// The id file sits directly in the user home directory under a fixed name.
		File iecProcessFile = new File(clientContext.getHomeDirectoryForUser(), "decengine.processid");
		debugLogger.logDebug("[DSCClientUtil.isSameIECProcess] reading IEC processid: " + iecProcessFile.getAbsolutePath());		
		// A missing file throws FileNotFoundException to the caller. DeletePortFile and
		// deleteProcessIDFile catch it and keep their file.
		reader = new BufferedReader(new FileReader(iecProcessFile));
		String lastProcess = reader.readLine();
		// Only the first line is read, and it is parsed as an Integer, so it must fit in an int.
		// An empty file makes the parse throw.
		iecprocessid = (new Integer(lastProcess)).longValue();
		
		debugLogger.logDebug("[DSCClientUtil.isSameIECProcess] IEC processid: " + iecprocessid);
		long currentProcess = clientContext.getIECProcessId();
		
		debugLogger.logDebug("[DSCClientUtil.isSameIECProcess] running IEC processid: " + currentProcess);
		
		// true only when the stored id equals the context's running process id.
		if (iecprocessid == currentProcess) {
			sameProcess = true;
		}
		
		debugLogger.logDebug("[DSCClientUtil.isSameIECProcess]: " + sameProcess);
		reader.close();
		debugLogger.logDebug("[DSCClientUtil.isSameIECProcess] <---");
	
		return sameProcess;
	}
	
	/**
	 * This method deletes the IEC processid file on exit if it belongs to
	 * the running IEC process
	 */
	public static void deleteProcessIDFile(DSCClientContext clientContext) {
		
		MCADLogger debugLogger = clientContext.getDebugLogger();
		debugLogger.logDebug("[DSCClientUtil.deleteProcessIDFile]--- >");
		
		String portfile = null;
		
		try {
			portfile = clientContext.getHomeDirectoryForUser() + File.separator + "decengine.processid";

			if (null == portfile || portfile.trim().equals("")) {
				return;
			}
			
			File file = new File(portfile);
			// A missing id file ends the method quietly, with nothing to delete.
			if(!file.exists()) {
				debugLogger.logDebug("[DSCClientUtil.deleteProcessIDFile] processid file not found: "+portfile);
				return;
			}
			
			// The file is deleted only when it holds the running process id, so a file recorded by
			// another process is kept.
			if (isSameIECProcess(clientContext)) {
				file.delete();
				debugLogger.logDebug("[DSCClientUtil.deleteProcessIDFile] processid file deleted: "+portfile);
			}
		} catch (Exception ex) {
			debugLogger.logDebug("Exception while deleting the process id file: " + ex.getMessage());
			debugLogger.printStackTrace(ex);
		}
		
		debugLogger.logDebug("[DSCClientUtil.deleteProcessIDFile]<---");
	}
	
	/**
	 * This method deletes the IEC port file on exit if it belongs to the
	 * running IEC process
	 */
	public static void DeletePortFile(DSCClientContext clientContext) throws Exception {
		
		MCADLogger debugLogger = clientContext.getDebugLogger();			
		debugLogger.logDebug("[DSCClientUtil.DeletePortFile]--- >");	
		
		try {			
			// The port file name comes from the context, and the file is looked up in the home
			// directory.
			File portfile = new File(clientContext.getHomeDirectoryForUser(), clientContext.getPortFileName());

			if(!portfile.exists()) {
				debugLogger.logDebug("[DSCClientUtil.DeletePortFile] port file not found : "+portfile.getAbsolutePath());
				return;
			}
			
			debugLogger.logDebug("[DSCClientUtil.DeletePortFile] processing deletion of : "+portfile.getAbsolutePath());					
			// The ownership check reads the id file. If deleteProcessIDFile has already removed
			// that file, the check throws, the exception is logged and the port file is kept.
			// DeletePortFile therefore has to run before deleteProcessIDFile.
			if(isSameIECProcess(clientContext)) {
				portfile.delete();
				debugLogger.logDebug("[DSCClientUtil.DeletePortFile] deleted: "+portfile.getAbsolutePath());
			}			
		} catch (Exception ex) {
			debugLogger.logDebug("Exception while deleting the port file: " + ex.getMessage());
			debugLogger.printStackTrace(ex);
		}

		debugLogger.logDebug("[DSCClientUtil.DeletePortFile]<---");
	}

	/**
	 * This method returns a Map generated from the JSON input String
	 * which contains Key-Value pair of JSON String as Map key/value;
	 * where JSON object values are the map values.
	 *
	 * @param s
	 * @return Map<String, Object>
	 */	
	public static Map<String, Object> getMapFromString(String s) {
		
		String key;
		Map<String, Object> map = new HashMap<String, Object>();

		if (null != s && s.contains("{")) {
			// The first and last characters are removed unconditionally, on the assumption that
			// they are the outer braces.
			s = s.substring(1, s.length() - 1);

			// Any nested "{" or "[" hands the text to the bracket-aware parser. Otherwise flat
			// pairs are split at commas and colons.
			if (s.contains("{") || s.contains("[")) {		//values are JSON objects or arrays
				map = getMapFromAnonymousString(s);
			} else {										//values are INTs or STRINGs
				String[] keyValArray = s.split(",");

				for (String kv : keyValArray) {
					// Quotes are kept in keys and values. For example "{\"a\":1,b:x}" gives
					// "\"a\"" mapped to "1" and b mapped to "x". A pair containing more than one
					// colon, such as a URL value, gets the value "".
					String[] keyval = kv.split(":");
					String val = "";

					if (keyval.length == 2) {
						val = keyval[1].trim();
					}

					key = keyval[0].trim();

					// Pairs with an empty key are dropped. A repeated key keeps its last value.
					if ((null != key) && (!key.equals(""))) {
						map.put(key, val);
					}
				}
			}
		}

		return map;
	}
	
	/**
	 * This method returns a Map generated from the JSON input String
	 * while maintaining the hierarchy of key-value pairs 
	 *
	 * @param s
	 * @return Map<String, Object>
	 */	
	private static Map<String, Object> getMapFromAnonymousString(String s) {
		
		int openBracks = 0;
		Map<String, Object> map = new HashMap<String, Object>();

		StringBuilder value = new StringBuilder();
		StringBuilder key = new StringBuilder();

		// split("") yields single characters. openBracks is 0 while a key is read, 1 inside a
		// top-level value, and higher inside nested brackets.
		for (String c : s.split("")) {		
			if (openBracks == 0) {
				if (c.equals(":")) {
					openBracks++;
				} else {
					key.append(c);
				}
			} else {
				// Bracket characters are counted but never appended, so nested values lose their
				// brackets and keep the inner text and commas.
				if (c.equals("{") || c.equals("[")) {
					openBracks++;
				} else if (c.equals("}") || c.equals("]")) {
					openBracks--;
				} else if (c.equals(",") && openBracks == 1) {
					// A comma at depth 1 ends the current pair. For example "a:{x:1},b:2" gives a
					// mapped to "x:1" and b mapped to "2".
					String mapVal = new String(value.toString().trim());
					map.put(key.toString().trim(), mapVal);

					key = new StringBuilder();		//re-initialize
					value = new StringBuilder();
					openBracks--;					//re-initialize
				} else {
					value.append(c);
				}
			}
		}

		String mapVal = new String(value.toString().trim());
		// The last pair has no closing comma, so it is stored after the loop. Empty input gives
		// one entry mapping "" to "".
		map.put(key.toString().trim(), mapVal);

		return map;
	}

	/**
	 * This method hits the re-auth URL and the CAS transient service so that
	 * the login cookies are set silently, and returns true if the unified
	 * login cookie list is not empty afterwards.
	 */
	
	public static boolean silentlySetCookiesWithReauthURL(DSCClientContext clientContext) throws Exception {
		
		boolean status = false;
		MCADLogger debugLogger = clientContext.getDebugLogger();
		String commandsServletURL = clientContext.getCommandsServletURL();
		debugLogger.logDebug("[DSCClientUtil:silentlySetCookiesWithReauthURL]:Command servlet URL get => " + commandsServletURL);	

		HttpURLConnection connection = null;

		try {
			String tenant = clientContext.getTenant();
			String reAuthURL = clientContext.getReauthURL();
			
			debugLogger.logDebug("[DSCClientUtil:silentlySetCookiesWithReauthURL]:reauthURL get => " + reAuthURL);

			ArrayList<String> absentParams = new ArrayList<String>();
			// All three inputs are required: the stored reauth URL, the CAS URL and the tenant.
			boolean urlFetchFailed = MCADStringUtils.isNullOrEmpty(reAuthURL);
			boolean casURLUnavailable = MCADStringUtils.isNullOrEmpty(clientContext.getCASURL());
			boolean tenantUnavailable = MCADStringUtils.isNullOrEmpty(clientContext.getTenant());

			if (urlFetchFailed || casURLUnavailable || tenantUnavailable) {
				if (urlFetchFailed) {
					absentParams.add("cas_transient");
				}

				if (casURLUnavailable) {
					absentParams.add("passport_url");
				}

				if (tenantUnavailable) {
					absentParams.add("tenant");
				}

				StringBuffer errVal = new StringBuffer();
				Iterator<String> errItr = absentParams.iterator();
				// Joins the missing names with " ,". For example, a missing reauth URL and tenant
				// give "cas_transient ,tenant parameters are absent".
				int remainingElems = absentParams.size() - 1;

				while(errItr.hasNext()) {
					errVal.append(errItr.next());

					if (remainingElems > 0) {
						errVal.append(" ,");
						remainingElems--;
					}
				}

				errVal.append(" parameters are absent");
				// This call sits inside the try. If it throws, the catch below reports the failure
				// again with the "Reauth-url authentication failed" prefix.
				DSCClientException.createException(errVal.toString(), null);		// throw Exception -> absent params
			}

			if (!urlFetchFailed) {
				debugLogger.logDebug("\n\n DSCClientUtil:silentlySetCookiesWithReauthURL >>>>>> HIT transient tgt URL => "  + reAuthURL);
				
				// hit the stored re-auth URL and release the connection
				MCADUtil.cleanConnectionForReuse(openURLConnection(clientContext, reAuthURL));

				String passportURL = clientContext.getCASURL();
				String server = clientContext.getServerURL();

				if (!MCADStringUtils.isNullOrEmpty(server)) {
					StringBuilder sb = new StringBuilder();
					sb.append(server);

					if (!server.endsWith("/")) {
						sb.append("/");
					}

					sb.append("resources/bps/menu/passport");

					if (null != tenant && tenant.length() > 0) {
						sb.append("?tenant="+tenant);
					}

					String getPassportURL = sb.toString();

					debugLogger.logDebug("[DSCClientUtil:silentlySetCookiesWithReauthURL: getPassportURL]: " + getPassportURL);
					
					HttpURLConnection tempConnection;
					tempConnection = openURLConnection(clientContext, getPassportURL);

					// A non-200 answer keeps the CAS URL already stored in the context.
					if (tempConnection.getResponseCode() == 200) {
						String jsonString = MCADUtil.convertInputStreamToString(tempConnection.getInputStream());
						debugLogger.logDebug("JSON response : " + jsonString);

						passportURL = getTokenFromJSONString(clientContext, jsonString, "passportURL");	
					}
				}

				debugLogger.logDebug("DSCClientUtil:silentlySetCookiesWithReauthURL PassportURL : " + passportURL);

				StringBuilder sb = new StringBuilder();
				sb.append(passportURL);
				sb.append("/api/authenticated/cas/transient");

				// The commands servlet URL, form-encoded, becomes the service parameter, so the
				// returned reauth URL is issued for that service.
				if (!MCADStringUtils.isNullOrEmpty(commandsServletURL)) {
					String encodedurlToCS = URLEncoder.encode(commandsServletURL, "UTF-8");
					sb.append("?service=");
					sb.append(encodedurlToCS);
				}

				final String casTransientService = sb.toString();
				
				debugLogger.logDebug("DSCClientUtil:silentlySetCookiesWithReauthURL >>>>>> HIT transient service URL=> " + casTransientService);
				HttpURLConnection conn = getConnectionObject(casTransientService);
				String jsonstr = null;
				String transientReauthURL = null;

				//get the re-auth URL
				if (null != conn && conn.getResponseCode() == 200) {
					// Only a 200 answer yields a reauth URL. Otherwise transientReauthURL stays
					// null, building the URL below throws, and the catch reports failure.
					jsonstr = MCADUtil.convertInputStreamToString(conn.getInputStream());
					debugLogger.logDebug("JSON response : " + jsonstr);

					transientReauthURL = getTokenFromJSONString(clientContext, jsonstr, "x3ds_reauth_url");
				}
				MCADUtil.cleanConnectionForReuse(conn);
				debugLogger.logDebug("DSCClientUtil:silentlySetCookiesWithReauthURL >>>>>> HIT reauthURL => " + transientReauthURL);

				// released in the finally block
				connection = getConnectionObject(transientReauthURL);

				// Only this last connection follows redirects. Its cleanup happens in the finally
				// block.
				connection.setInstanceFollowRedirects(true);

				// The stored reauth URL is cleared so it is not used again, and the CAS URL is
				// replaced by the passport URL found above.
				clientContext.setReauthURL(null);		// clear the used re-auth URL
				clientContext.setCASURL(passportURL);
			}
		} catch (Exception e) {
			debugLogger.logDebug("ERROR: " + e.getMessage());
			DSCClientException.createException("Reauth-url authentication failed : "+ e.getMessage(), null);
		} finally {
			if (connection != null) {
				MCADUtil.cleanConnectionForReuse(connection);
			}

			// status depends only on whether the unified login cookie list is non-empty. The value
			// is returned only when no exception escapes the catch.
			List clookies = clientContext.getUnifiedLoginCookieList();

			if ((clookies != null) && (clookies.size() > 0)) {
				status = true;
			}
		}
		return status;
	}
	
	/**
	 * This method returns the default Security Context.
	 */	
	public static String getDefaultSecurityContext(DSCClientContext clientContext, IEFXmlNode objectNode) {
		
		String securityContext = null;
		
		// Returns null without any request when the node already names a security context.
		if (MCADStringUtils.isNullOrEmpty((String) objectNode.getAttributes().get("securitycontextname"))) {
			securityContext = getDefaultSecurityContext(clientContext);
		}
		
		return securityContext;
	}
	
	/**
	 * This method returns the default Security Context.
	 */	
	public static String getDefaultSecurityContext(DSCClientContext clientContext) {
		
		MCADLogger debugLogger = clientContext.getDebugLogger();
		HttpURLConnection conn = null;
		String ctxPreffered = null;
		
		try {			
			String url = clientContext.getServerURL();
			StringBuilder sb = new StringBuilder();
			sb.append(url);

			// A missing trailing slash is added before the cspaces path. A null server URL throws
			// here, and the method ends up returning null.
			if (!url.endsWith("/")) {
				sb.append("/");
			}

			sb.append("resources/bps/cspaces");
			url = sb.toString();
			
			String tenant = clientContext.getTenant();
			
			if (null != tenant && tenant.length() > 0) {
				url = url + "?tenant="+tenant;
			}
			
			debugLogger.logDebug("DSCClientUtil::getDefaultSecurityContext HIT url=>" + url);			
			
			conn = openURLConnection(clientContext, url);

			if (null != conn && conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				String str = MCADUtil.convertInputStreamToString(in);
				in.close();
				debugLogger.logDebug("DSCClientUtil::getDefaultSecurityContext values=>" + str);

				// The body is cut at each literal ",{", so each piece roughly holds one object of
				// the returned array.
				String[] strArr = str.split(Pattern.quote(",{"));

				for (int i = 0; i < strArr.length; i++) {
					// The first piece that mentions isDefault is used, and the search stops after
					// it.
					if (strArr[i].contains("isDefault")) {
						String[] tempArr = strArr[i].split(",");

						for (int j = 0; j < tempArr.length; j++) {
							if (tempArr[j].contains("name")) {
								tempArr[j] = tempArr[j].replaceAll("\"", "");
								// After the quotes are removed, the value starts at "ctx". For
								// example name:ctx::X.Y.Z gives ctx::X.Y.Z. A name without "ctx"
								// throws, which is logged, and null is returned.
								ctxPreffered = tempArr[j].substring(tempArr[j].indexOf("ctx"));
								break;
							}
						}

						break;
					}
				}
			}
		} catch (Exception ex) {
			debugLogger.logDebug("DSCClientUtil::getDefaultSecurityContext Error=>" + ex.getMessage());			
		} finally {
			if (conn != null) {
				MCADUtil.cleanConnectionForReuse(conn);
			}
		}
		
		debugLogger.logDebug("DSCClientUtil::getDefaultSecurityContext ctxPreffered => " + ctxPreffered);
		
		return ctxPreffered;
	}
	
	public static ArrayList<String> getCookiesFromHttpCookie(List<HttpCookie> cookieList, String provider,  MCADLogger logger) {

		ArrayList<String> returnList = new ArrayList<String>();
		
		 for (HttpCookie cookie : cookieList) {
			 // With a provider given, only cookies whose name equals it exactly are returned. A
			 // null provider returns every cookie, each as HttpCookie.toString.
			 if (provider != null) {
				 // only the cookie named after the provider is taken
				 if (!cookie.getName().equals(provider)){
					 continue;
				 }
			 }
				 logger.logDebug("DSCClientUtil::getCookiesFromHttpCookie >>>>>>>>>> Cookie values: " + cookie.getName());
				 logger.logDebug("DSCClientUtil::getCookiesFromHttpCookie >>>>>>>>>> Cookie values: " + cookie.getPath());
				 returnList.add(cookie.toString());
		 }
		return returnList;
	}
	
	
	/**
	 * Fetch the cas_transient tgt and service info that was set for a particular
	 * fedAuth Provider
	 * 
	 * @param node
	 * @param clientContext
	 * @param previousFedAUthProvider
	 * @return
	 */
	public static String[] getCASTGCValue(IEFXmlNode node, DSCClientContext clientContext, String previousFedAUthProvider) {
		String[] returnValue = null;
		MCADLogger debugLogger = clientContext.getDebugLogger();
	
		try {
			debugLogger.logDebug("[DSCClientUtil::getCASTGCValue] XML passed is: " + node.getXmlString());
			// The provider name picks the child element holding that provider's saved login data.
			IEFXmlNode cookies = (IEFXmlNode) node.getChildByName(previousFedAUthProvider);
			IEFXmlNode tgtNode = null;
			IEFXmlNode passportURLNode = null;
			IEFXmlNode tenantNode = null;
			
			if (null != cookies) {
				// The array always has three slots: reauth URL, passport URL and tenant. A slot
				// stays null when its child element is missing.
				returnValue = new String[3];
				if ((tgtNode =  cookies.getChildByName("cas_transient")) != null) {
					String cookieValue = tgtNode.getFirstChild().getContent();
					if (null != cookieValue) {
						// The cas_transient content is JSON, and only its x3ds_reauth_url value is
						// kept.
						returnValue[0] = getTokenFromJSONString(clientContext, cookieValue, "x3ds_reauth_url");
					}
				}
				
				if ((passportURLNode =  cookies.getChildByName("passport_url")) != null) {
					returnValue[1] = passportURLNode.getFirstChild().getContent();
				}
				
				if ((tenantNode =  cookies.getChildByName("tenant")) != null) {
					returnValue[2] = tenantNode.getFirstChild().getContent();
				}

			}
		} catch (Exception ex) {
			// A child without text content throws NullPointerException here. The array may then be
			// returned partly filled.
			debugLogger.printStackTrace(ex);
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				debugLogger.logDebug(ex.getMessage());
			}
			String errorMessage = ("[DSCClientUtil::getCASTGCValue] Exception in creating command object: Command not formed yet : commandString: " + node.getXmlString());
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				debugLogger.logError(errorMessage);
			}
		}

		debugLogger.logDebug("[DSCClientUtil::getCASTGCValue] : "+Arrays.toString(returnValue));
		return returnValue;
	}

	/**
	 * Stores the cas_transient token and the service info in clientContext for a
	 * fedAuth provider
	 * 
	 * @param node
	 * @param clientContext
	 * @param previousFedAUthProvider
	 * @param clearPreviousCASTGC
	 */
	public static void storeCASTGCInCookies(IEFXmlNode node, DSCClientContext clientContext, String previousFedAUthProvider,
			boolean clearPreviousCASTGC) {
		String[] castgcValue = DSCClientUtil.getCASTGCValue(node, clientContext, previousFedAUthProvider);
		// A non-null result always has three slots, so all three context values are overwritten,
		// possibly with null.
		if (castgcValue != null && castgcValue.length > 0) {
			clientContext.setReauthURL(castgcValue[0]);
			clientContext.setCASURL(castgcValue[1]);
			clientContext.setTenant(castgcValue[2]);
		} else {
			clientContext.setReauthURL(null);
			// With no data for the provider, the reauth URL is always cleared. The CAS URL and
			// tenant are cleared only when clearPreviousCASTGC is true.
			if (clearPreviousCASTGC) {
				clientContext.setCASURL(null);
				clientContext.setTenant(null);
			}
		}
	}
	
	/**
	 * This method returns a Token from the JSON String.
	 * @param clientContext
	 * @param jsonString
	 * @param key
	 * @return value
	 */
	private static String getTokenFromJSONString(DSCClientContext clientContext, String jsonString, String key) {
		
		MCADLogger debugLogger = clientContext.getDebugLogger();		
		debugLogger.logDebug("DSCClientUtil.getTokenFromJSONString ------>");
		
		String value ="";
		String jsonPairs = "";
		
		/*
		 * JSON string get converted to pairs of key-values within ',' character.
		 * Only the last key-value pair containing the key is kept.
		 */
		StringTokenizer st2 = new StringTokenizer(jsonString, ",");

		// Any comma-separated token whose text contains the key, in a name or a value, counts, and
		// the last such token wins.
		while (st2.hasMoreTokens()) {
			String token = st2.nextToken();
			if(token.contains(key)) {
             jsonPairs = 	token;
             debugLogger.logDebug("jsonPairs: " + jsonPairs);				
			}
		}
      
		//parse the JSON key-value pairs to fetch the desired token value.
		int startIndex = jsonPairs.indexOf(":");
		if (startIndex > 0) {
			String extractedValue = jsonPairs.substring(startIndex+1,jsonPairs.length()-1);
			if (!extractedValue.isEmpty())
				value = extractedValue.replace("\"", "");
		}
		debugLogger.logDebug("value: " + value);	
		debugLogger.logDebug("DSCClientUtil.getTokenFromJSONString <------");

		return value;
	}
	
	/**
	 * This method authenticates with the server by using the ticket, so that
	 * the returned cookies are put into the cookie store.
	 *
	 * @param clientContext
	 * @param serverURL
	 * @param ticket
	 * @throws Exception
	 */
	public void getCookieFromServer(DSCClientContext clientContext, String serverURL, String ticket) throws Exception {
		
		if (null != clientContext) {
			clientContext.getDebugLogger().logDebug("[DSCClientUtil.getCookieFromServer] --->");
			clientContext.getDebugLogger().logDebug("[DSCClientUtil.getCookieFromServer] serverURL: " + serverURL);
			clientContext.getDebugLogger().logDebug("[DSCClientUtil.getCookieFromServer] ticket present: " + (ticket != null && ticket.length() > 0));
		}
		
		URL ticketUrl = null;

		StringBuilder sb = new StringBuilder();

		sb.append(serverURL);
		sb.append("/ticket/login");
		sb.append("?ticket=");
		// The ticket is appended without URL encoding.
		sb.append(ticket);

		String ticketServletPath = sb.toString();
		
		if (null != clientContext) {
			clientContext.getDebugLogger().logDebug("[DSCClientUtil.getCookieFromServer] ticketServletPath: " + serverURL + "/ticket/login");
		}

		// Nothing is requested without a non-empty ticket, and the method then only logs.
		if ((ticket != null && ticket.length() > 0) && (ticketServletPath != null && ticketServletPath.length() > 0)) {
			CookieManager cookieManager = clientContext.getCookieManager();
			CookieStore cookieStore = cookieManager.getCookieStore();
			List<HttpCookie> cookies;
			cookies = cookieStore.getCookies();
			
			if (null != clientContext) {
				clientContext.getDebugLogger().logDebug("[DSCClientUtil.getCookieFromServer] Cookies in the store BEFORE ticket login: " + cookies.toString());
			}			

			ticketUrl = new URL(ticketServletPath);

			HttpURLConnection tConnection = (HttpURLConnection) ticketUrl.openConnection();
			// getContent sends the ticket request. The store is read again afterwards so the log
			// shows the cookies the response added.
			tConnection.getContent();
			cookies = cookieStore.getCookies();

			if (null != clientContext) {
				clientContext.getDebugLogger().logDebug("[DSCClientUtil.getCookieFromServer] Cookies in the store AFTER ticket login: " + cookies.toString());
			}
		}

		if (null != clientContext) {
			clientContext.getDebugLogger().logDebug("[DSCClientUtil.getCookieFromServer] <---");
		}		
	}
}
