/*
 * Static and instance helpers for a desktop CAD-integration client. They start external programs
 * (a browser-focus helper, CAD tools) and toggle file write permissions. They attach login cookies
 * to HTTP connections and call CAS ticket and service endpoints, download preview files in
 * parallel, and keep per-file XML records in a hidden subfolder of each working directory, with a
 * list of those directories under the user's home. Every method takes its state through arguments,
 * mostly a DSCClientContext that carries the logger, URLs and cookies. The cookie and CAS methods
 * read values that showLoginDialog stores on that context, so they expect those values to be set
 * first.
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
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Declares no fields, so calls share nothing except the DSCClientContext and the files they are
 * given. Instance methods need an object, and getExePath is protected and non-static, so a
 * subclass can change the command line that runCADToolLaunchProcess starts.
 */
public class DSCClientUtil {
	/**
	 * This method will bring the browser window to focus.
	 * @param clientContext 
	 * @return int - returns the value as zero on success and non-zero on failure.
	 */
	public static int bringBrowserToFocus(DSCClientContext clientContext) {
		// Stays 0 when the OS is not Windows and when an exception is raised before waitFor, so a
		// zero result does not show that the helper ran.
		int exitValue = 0;
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientContext.getDebugLogger().logDebug("[IEFAppletUtil.bringBrowserToFocus] Start of BringBrowserToFocus");
		}
		try {
			// isOSWindows gives text rather than a boolean, so it is compared with "true" ignoring
			// case.
			if (clientContext.isOSWindows().equalsIgnoreCase("true")) {
				// A one-element array holding null is passed as the argument list for the page's
				// getWindowTitle function.
				Object[] args = new Object[1];
				String windowTitle = clientContext.getUIManager().callJavaScriptMethod("getWindowTitle", args);

				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientContext.getDebugLogger().logDebug("[IEFAppletUtil.bringBrowserToFocus] Window Title : " + windowTitle);
				}

				// String.valueOf turns a null title into the text "null", so the argument array
				// never holds a null element.
				String[] execCmd = new String[] { "ieffocusbrowser.exe", String.valueOf(windowTitle) };
				Process proc;

				proc = Runtime.getRuntime().exec(execCmd);
				// waitFor blocks until the helper exits, and its exit code becomes the method's
				// result.
				exitValue = proc.waitFor();
			}

		} catch (Exception f) {
			// Outside debug builds the exception is dropped without any record.
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientContext.getDebugLogger().logError("[IEFAppletUtil.bringBrowserToFocus] "
						+ "Not able to bring browser to focus. Exception :" + f.getMessage());
				clientContext.getDebugLogger().printStackTrace(f);
			}
		} finally {
			// Runs whether or not the helper was started, so the page's bringForward function is
			// always called with "true", on every OS.
			String[] args1 = new String[1];
			args1[0] = "true";
			clientContext.getUIManager().callJavaScriptMethod("bringForward", args1);
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientContext.getDebugLogger().logDebug("[IEFAppletUtil.bringBrowserToFocus] End of BringBrowserToFocus");
		}
		return exitValue;
	}

	/**
	 * @param clientContext 
	 * @see This is responsible for creating and returning thumbnail directory
	 */
	public static String getThumbnailDirectoryForUser(DSCClientContext clientContext) {
		// Builds home/ief/thumbnails; mkdir makes one level at a time, so ief is created before
		// thumbnails, and both steps are skipped when the folders already exist.
		String homeDir = clientContext.getHomeDirectoryForUser();
		File iefDir = new File(homeDir, "ief");
		if (!iefDir.exists()) {
			iefDir.mkdir();
		}
		File thumbnailDirectory = new File(iefDir.getAbsolutePath(), "thumbnails");
		if (!thumbnailDirectory.exists()) {
			thumbnailDirectory.mkdir();
		}
		return thumbnailDirectory.getAbsolutePath();
	}

	/**
	 * Logs the lines of the process output until a line starting with "returned".
	 * @param clientContext 
	 */
	public void logMessageFromProcess(DSCClientContext clientContext, InputStream inputstream) {
		// Reads until the stream ends or a line begins with "returned", so the call blocks until
		// one of those happens; any Throwable is logged and not rethrown.
		try {
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
			String s = null;
			while ((s = bufferedreader.readLine()) != null) {
				clientContext.getDebugLogger().logDebug(s);
				// The "returned" line is logged before the loop stops, and any output after it is
				// left unread.
				if (s.startsWith("returned")) {
					break;
				}
			}
		} catch (Throwable throwable) {
			clientContext.getDebugLogger().logDebug(
					"[DSCClientUtil.logMessageFromCleaner] Exception " + throwable.getMessage());
			clientContext.getDebugLogger().printStackTrace(throwable);
		}
	}

	/**
	 * @param clientContext
	 * @param integrationName
	 * @param commandLineExes
	 * @param comLine
	 * @throws IOException
	 * @throws Exception
	 */
	public void runCADToolLaunchProcess(DSCClientContext clientContext, String integrationName, String commandLineExes,
			String comLine) throws IOException, Exception {

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientContext.getDebugLogger()
					.logDebug("[DSCClientUtil.runCADToolLaunchProcess] " + "Start of runCADToolLaunchProcess: integrationName =" + integrationName
							+ " binaryDetails =" + commandLineExes + " args=" + comLine);
		}

		String[] commandLineList = null;
		String commandLineSt = "";

		try {
			// Treating null as an empty string keeps the indexOf call below from failing.
			if (commandLineExes == null) {
				commandLineExes = "";
			}

			// The input is expected as up to two lines, each a tag and a command joined by "|",
			// for example "WINDOWS|cad.exe\nUNIX|/opt/cad". With a single line, slot 1 stays null,
			// so that line must begin with the running OS's tag for the first branch to be taken.
			if (commandLineExes.indexOf("\n") != -1) {
				commandLineList = MCADUtil.getTokensSeperatedByFirstDelimiter(commandLineExes, "\n");
			} else {
				commandLineList = new String[2];
				commandLineList[0] = commandLineExes;
			}
			String[] tempCommandLineList = null;
			// Chooses the line tagged for the running OS (WINDOWS or UNIX) and otherwise falls
			// back to the second line; index 1 of the "|" split, the part after the tag, is taken
			// as the command.
			if (clientContext.isOSWindows().equals("true")) {
				if (commandLineList[0].startsWith("WINDOWS")) {
					tempCommandLineList = MCADUtil.getTokensSeperatedByFirstDelimiter(commandLineList[0], "|");
					commandLineSt = tempCommandLineList[1];
				} else {
					tempCommandLineList = MCADUtil.getTokensSeperatedByFirstDelimiter(commandLineList[1], "|");
					commandLineSt = tempCommandLineList[1];
				}
			} else {
				if (commandLineList[0].startsWith("UNIX")) {
					tempCommandLineList = MCADUtil.getTokensSeperatedByFirstDelimiter(commandLineList[0], "|");
					commandLineSt = tempCommandLineList[1];
				} else {
					tempCommandLineList = MCADUtil.getTokensSeperatedByFirstDelimiter(commandLineList[1], "|");
					commandLineSt = tempCommandLineList[1];
				}
			}

			// The chosen command is wrapped with the integration name and argument string by
			// getExePath before it is started.
			commandLineSt = getExePath(clientContext, integrationName, commandLineSt, comLine);
			Process process = Runtime.getRuntime().exec(commandLineSt);

			clientContext.getDebugLogger().logDebug("[DSCClientUtil.runCADToolLaunchProcess] Logging Message if any");
			// Only standard output is read here, so this call does not return until the child
			// prints a "returned" line or closes that stream.
			logMessageFromProcess(clientContext, process.getInputStream());
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientContext.getDebugLogger()
						.logDebug("[DSCClientUtil.runCADToolLaunchProcess] " + "Start of runCADToolLaunchProcess: exepath =" + commandLineSt);
			}
		} catch (IOException ioe) {
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientContext.getDebugLogger().logError(
						"[DSCClientUtil.runCADToolLaunchProcess] " + "Not able to read Binary. Exception :" + ioe.getMessage());
			}
			// IOException is caught before the general Exception branch, so both are logged in
			// debug builds and then rethrown unchanged to the caller.
			throw ioe;
		} catch (Exception e) {
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientContext.getDebugLogger().logError(
						"[DSCClientUtil.runCADToolLaunchProcess] " + "Not able to launch. Exception :" + e.getMessage());
			}
			throw e;
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientContext.getDebugLogger().logDebug("[DSCClientUtil.runCADToolLaunchProcess] " + "End of runCADToolLaunchProcess");
		}

	}

	/**
	 * @param clientContext
	 * @param integrationName
	 * @param commandLineSt
	 * @param comLine
	 * @return
	 * @throws Exception
	 */
	protected String getExePath(DSCClientContext clientContext, String integrationName, String commandLineSt, String comLine)
			throws Exception {

		// Quotes each flag separately. For example, command "cad.exe", integration "MxPRO" and
		// comLine "-open a.prt" give: cad.exe "-integname:MxPRO" "-open a.prt".
		String exepath = new StringBuilder().append(commandLineSt).append(" \"").append("-integname:")
				.append(integrationName).append("\"").append(" \"").append(comLine).append("\"").toString();
		return exepath;
	}

	public static String getFileNameWithPath(String filenames, String localDirectory, String integName) {
		String fileNameWithPath = null;
		// Only the "MxPRO" integration (any case) has its name replaced through
		// IEFProEUtil.getNewRevFileName; others are joined with the directory as given.
		if (integName.equalsIgnoreCase("MxPRO")) {
			filenames = IEFProEUtil.getNewRevFileName(filenames, localDirectory);
		}
		fileNameWithPath = new File(localDirectory, filenames).getAbsolutePath();
		return fileNameWithPath;
	}

	/**
	 * Unlike getFileNameWithPath, this starts from an empty string and builds a path only when the
	 * name is non-null after the MxPRO lookup.
	 */
	public static String getLocalFileNameWithPath(String filenames, String localDirectory, String integName) {
		String fileNameWithPath = "";
		if (integName.equalsIgnoreCase("MxPRO")) {
			filenames = IEFProEUtil.getLatestRevFileName(filenames, localDirectory);
		}
		if (filenames != null) {
			fileNameWithPath = new File(localDirectory, filenames).getAbsolutePath();
		}
		return fileNameWithPath;
	}

	/**
	 * This API is used to set files as writable 
	 * @param filenames <Pipe separated file names>
	 * @param localDirectory <Local File Location>
	 * @param readOnly <Flag to indicate the file permission>
	 * @param integName <Integration Name>
	 * @return
	 */
	public boolean setFilePermission(String filenames, String localDirectory, String readOnly, String integName) {
		// Names are split at "|", and names with no existing file are skipped. Each existing file
		// overwrites returnFlag, so the result reflects the last existing file handled, and it
		// stays true when no file exists.
		StringTokenizer strTok = new StringTokenizer(filenames, "|");
		boolean returnFlag = true;
		while (strTok.hasMoreTokens()) {
			String fileNameWithPath = getFileNameWithPath(strTok.nextToken(), localDirectory, integName);
			File file = new File(fileNameWithPath);				

			if (file.exists()) {
				try {
					// Only "true", in any case, makes files read-only; any other value, including
					// "false" or an empty string, makes them writable.
					if (readOnly.equalsIgnoreCase("true")) {
						returnFlag = MCADFileUtils.setWritable(file,false,true);
					} else {
						returnFlag = MCADFileUtils.setWritable(file,true,true);
					}
				} catch (Exception e) {
					returnFlag = false;
					e.printStackTrace();
				}                	
			}
		}
		return returnFlag;
	}
	/**
	 * Makes read-only files writable and records their absolute paths, so resetFilePermission can
	 * later make exactly those files read-only again. Files that are already writable are not
	 * recorded and are left alone on reset.
	 */
	public void setFilePermission(String filenames, String localDirectory, Vector readOnlyfileNames, String integName) {
		StringTokenizer strTok = new StringTokenizer(filenames, "|");
		while (strTok.hasMoreTokens()) {
			String fileNameWithPath = getFileNameWithPath(strTok.nextToken(), localDirectory, integName);
			File file = new File(fileNameWithPath);				

			if (file.exists()) {
				if (!file.canWrite()) {
					MCADFileUtils.setWritable(file,true,true);
					readOnlyfileNames.add(fileNameWithPath);
				}				
			}

		}
	}

	public void resetFilePermission(Vector readOnlyfileNames) {
		// Does nothing for a null or empty list, and skips paths whose files no longer exist.
		if (null != readOnlyfileNames && (!readOnlyfileNames.isEmpty())) {
			for (int i = 0; i < readOnlyfileNames.size(); i++) {
				File fObj = new File((String) readOnlyfileNames.elementAt(i));
				if (fObj.exists()) {					
					MCADFileUtils.setWritable(fObj,false,true);
				}
			}
		}
	}

	/**
	 * Method to set 3DPassport cookie to CookieStore
	 * @param clientContext 
	 * @param cookies 
	 * @param urlString 
	 * @param cookieManager 
	 * @throws Exception 
	 */
	public static void setCookieOnStore(DSCClientContext clientContext, List<String> cookies, String urlString,
			CookieManager cookieManager) throws Exception {
		MCADLogger debugLogger = clientContext.getDebugLogger();
		debugLogger.logDebug("setCookieOnStore --->");
		// The URL only supplies the URI the cookies are bound to; no connection is opened here.
		URL dummyURL = new URL(urlString);
		// Each cookie string is split at ";" into trimmed parts. Empty parts, exact repeats
		// (case-sensitive) and "Path=/" (any case) are dropped. For example ["A=1; Path=/", "B=2;
		// Path=/fcs/"] gives ["A=1", "B=2", "Path=/fcs/"].
		List<String> lstOfCookie = new ArrayList<String>();
		for (int i = 0; i < cookies.size(); i++) {
			String cookie = cookies.get(i);
			StringTokenizer str = new StringTokenizer(cookie, ";");
			String cookieNameValuePair = "";
			while (str.hasMoreTokens()) {
				cookieNameValuePair = str.nextToken().trim();
				if (!cookieNameValuePair.isEmpty() && !lstOfCookie.contains(cookieNameValuePair)) {
					// Need to ignore this pair, as path is hardcoded.
					if (!(cookieNameValuePair.equalsIgnoreCase("Path=/"))) {
						lstOfCookie.add(cookieNameValuePair);
						// Only the part before "=" is logged, so cookie values stay out of the
						// log.
						debugLogger.logDebug("setCookieOnStore.cookieNameValuePair: " + cookieNameValuePair.split("=")[0]);
					}
				}
			}
		}
		boolean isFCS = false;
		boolean is3DSpace = false;
		String URLInLowerCase = urlString.toLowerCase();

		for (int i = 0; i < lstOfCookie.size(); i++) {
			String cookie = lstOfCookie.get(i);
			if (cookie.equalsIgnoreCase("Path=/fcs/")) {
				isFCS = true;
			}
			if (cookie.equalsIgnoreCase("Path=/3dspace/")) {
				is3DSpace = true;
			}
		}
		// At most one path part is added, and the fcs check wins when the URL contains both "/fcs"
		// and "/3dspace". A URL with neither gets no path part.
		if (!isFCS && URLInLowerCase.contains("/fcs")) {
			// Add "Path=/fcs/" in cookiewhen "Path=/fcs/" is not constructed while parsing
			lstOfCookie.add("Path=/fcs/");
		} else if (!is3DSpace && URLInLowerCase.contains("/3dspace")) {
			// Add "Path=/3DSpace/"in cookie, when "/3dspace/" is not constructed while
			// parsing
			lstOfCookie.add("Path=/3DSpace/");
		}

		// The whole list goes under one Set-Cookie key, so the CookieManager treats each entry as
		// a header value received from the URI.
		Map<String, List<String>> pltCookie = new HashMap<String, List<String>>();
		pltCookie.put("Set-Cookie", lstOfCookie);

		cookieManager.put(dummyURL.toURI(), pltCookie);
		debugLogger.logDebug("setCookieOnStore <---");
	}

	/**
	 * Opens a connection to the given URL with the unified login cookies set on it.
	 * @param clientContext 
	 * @param urlString 
	 * @return
	 * @throws Exception 
	 */
	public static HttpURLConnection setUnifiedLoginCookieOnConnection(DSCClientContext clientContext, String urlString)
			throws Exception {
		MCADLogger debugLogger = clientContext.getDebugLogger();
		debugLogger.logDebug("setUnifiedLoginCookieOnConnection --->");
		// Entries may be HttpCookie objects or plain strings; cookie objects are converted with
		// toString, and strings are passed through.
		List cookies = clientContext.getUnifiedLoginCookieList();

		// Convert HttpCookie to String
		List cookieStrings = new ArrayList();
		for (int i = 0; i < cookies.size(); i++) {
			if (cookies.get(i) instanceof HttpCookie) {
				cookieStrings.add(((HttpCookie) cookies.get(i)).toString());
			} else {
				cookieStrings.add(cookies.get(i));
			}
		}
		HttpURLConnection connection = null;
		URL url = new URL(urlString);
		String isConnectionOnCloudStr = clientContext.getIsConnectionOnCloud();
		// When the cloud flag is null or empty, neither branch runs and the method returns null,
		// so callers must handle a null connection.
		if (isConnectionOnCloudStr != null && isConnectionOnCloudStr.length() > 0) {
			// For Cloud connection using CookieManager
			if (isConnectionOnCloudStr.equals("true")) {
				debugLogger.logDebug("setUnifiedLoginCookieOnConnection: Setting cookies for cloud connection.");
				// A new CookieManager becomes the JVM-wide default handler, so it replaces any
				// earlier default and applies to every later URL connection in the process, not
				// just this one.
				CookieManager cookieManager = new CookieManager();
				CookieHandler.setDefault(cookieManager);
				cookieManager.getCookieStore();
				debugLogger.logDebug("setUnifiedLoginCookieOnConnection: Cookie values: <hidden>");
				setCookieOnStore(clientContext, cookieStrings, urlString, cookieManager);
				connection = (HttpURLConnection) url.openConnection();
			} else {
				// For On-Premise connection using setRequestProperty
				debugLogger.logDebug("setUnifiedLoginCookieOnConnection: Setting cookies for on-premise connection.");
				// On-premise connections send the cookies as one Cookie header, each entry
				// followed by ";". For example the string entries "A=1" and "B=2" give "A=1;B=2;".
				connection = (HttpURLConnection) url.openConnection();
				String cookieValsForServer = "";
				for (int i = 0; i < cookieStrings.size(); i++) {
					if (cookieValsForServer.isEmpty())
						cookieValsForServer = cookies.get(i) + ";";
					else
						cookieValsForServer = cookieValsForServer + cookies.get(i) + ";";
				}
				debugLogger.logDebug("setUnifiedLoginCookieOnConnection: Cookie values: <hidden>");
				connection.setRequestProperty("Cookie", cookieValsForServer);
			}
		}
		debugLogger.logDebug("setUnifiedLoginCookieOnConnection <---");
		// The connection is returned before connect, so callers can still set request properties
		// on it, as getAllServicesInfo does.
		return connection;
	}

	/**
	 * Load the native utility to display login dialog.
	 * @param clientContext 
	 * @param deleteCookie 
	 * @throws DSCClientException 
	 */
	public void showLoginDialog(DSCClientContext clientContext, boolean deleteCookie) throws DSCClientException {
		MCADLogger debugLogger = clientContext.getDebugLogger();
		debugLogger.logDebug("called showLoginDialog");

		String serverURL = clientContext.getServerURL();

		debugLogger.logDebug("showLoginDialog Server URL: " + serverURL);

		// loadLibrary searches java.library.path for the native library and throws
		// UnsatisfiedLinkError if it is not found.
		System.loadLibrary("ENOIEF3DExpServices");
		ENOIEF3DExpServices md3DXSLoader = new ENOIEF3DExpServices();
		debugLogger.logDebug("DLL loaded");

		// Arguments are in argv form, program name first, then "-Url=" followed by the server URL.
		String[] arrTypeLine = null;
		arrTypeLine = new String[2];
		String argumentFirst = "3DExperience.exe";
		String argumentSecond = "-Url=" + clientContext.getServerURL();
		debugLogger.logDebug("argumentFirst" + argumentFirst);
		debugLogger.logDebug("argumentSecond" + argumentSecond);
		arrTypeLine[0] = argumentFirst;
		arrTypeLine[1] = argumentSecond;
		debugLogger.logDebug("clientContext.getServerURL()" + clientContext.getServerURL());
		// The native login runs only when OleInitialize returns 1; otherwise nothing is stored on
		// the context and only a debug line records it.
		if (md3DXSLoader != null && md3DXSLoader.OleInitialize() == 1) {
			md3DXSLoader.InitEnv(arrTypeLine);
			String strURL = md3DXSLoader.GetURL();
			debugLogger.logDebug("url:" + strURL + " ::deleteCookie:" + deleteCookie);
			// deleteCookie is passed to the native login unchanged; a return value of 1 is the
			// only one treated as a successful login.
			long dwLogin = md3DXSLoader.LoginMatrix(strURL, deleteCookie);
			if (dwLogin == 1) {
				// The raw cookie text is stored as the session-sharing cookie before
				// getCookieFromArgument reformats it, so the unified list holds a single
				// reformatted string.
				String strcooke = md3DXSLoader.GetLoginCookie(strURL);
				clientContext.setSessionSharingCookie(strcooke);
				strcooke = getCookieFromArgument(strcooke);
				List lstCookies = new ArrayList();
				lstCookies.add(strcooke);
				debugLogger.logDebug("DSCClientUtil:finalCookie: <hidden>");
				clientContext.setUnifiedLoginCookieList(lstCookies);

				// These values are read later by getTGT, getReauthURL_withTransientTicket,
				// getCAS_TransientInfo and getAllServicesInfo.
				String casCookie = md3DXSLoader.GetCASCookie();
				clientContext.setCASCookie(casCookie);
				debugLogger.logDebug("DSCClientUtil:casCookie: <hidden>");
				
				String _3DDashboardURL = md3DXSLoader.Get3DDashboardURL();
				clientContext.set3DDashboardURL(_3DDashboardURL);
				debugLogger.logDebug("DSCClientUtil:3DDashboardURL: "+_3DDashboardURL);
				
				String casURL = md3DXSLoader.GetCASURL();
				clientContext.setCASURL(casURL);
				debugLogger.logDebug("DSCClientUtil:casURL: "+casURL);
			} else {
				// Falls back to fixed English text when the bundle has no text for the key, then
				// builds the cancellation exception from that message.
				String loginMessage = clientContext.getResourcebundle().getString("mcadIntegration.Applet.Message.LoginDialogCancelled");
				if (loginMessage == null || loginMessage.length() == 0) {
					loginMessage = "Login operation is cancelled by user.";
				}
				DSCClientException.createException(loginMessage, null);

			}
			// Reached after either login outcome, but only if the calls before it completed
			// without throwing.
			md3DXSLoader.OleUnInitialize();
		} else {
			debugLogger.logDebug("OleInitialize is 0");
		}
	}

	/**
	 * Download Thumbnail and Box Files for given node children
	 * @param clientContext 
	 * @param node 
	 * @param useSingleThumbnailDownload 
	 * @param cadFileResponse 
	 * @return
	 * @throws MCADException 
	 */
	public static Hashtable downloadPreviewFiles(final DSCClientContext clientContext, IEFXmlNode node,
			boolean useSingleThumbnailDownload, String cadFileResponse) 
					throws MCADException {
		final MCADLogger debugLogger = clientContext.getDebugLogger();
		final DSCClientResourceBundle resourcebundle = clientContext.getResourcebundle();
		// Collects the maps returned by every task into one table that is returned to the caller.
		final Hashtable previewFileDetails = new Hashtable();
		
		// One transfer handler, wrapped in one status monitor, is shared by all the tasks
		// submitted below.
		final DSCFileTransferHandler fileTransferHandler = clientContext.createFileTransferHandler();

		Enumeration nodeEnum = node.elements();
		int count = 0;
		// Sized by all children, including skipped "filenamemap" ones, so the trailing slots can
		// stay null. i and count rise together, so count equals the number of filled slots.
		Future[] futureArray = new Future[node.getChildCount()];

		// Get the factory
		final ExecutorService exec = Executors.newFixedThreadPool(4);

		// Instantiate our object
		final DSCFileStatusMonitor  fileStatusMonitor = new DSCFileStatusMonitor(fileTransferHandler);
		int i = 0;
		while (nodeEnum.hasMoreElements()) {
			
			IEFXmlNode childNode = (IEFXmlNode) nodeEnum.nextElement();
			
			if (!childNode.getName().equalsIgnoreCase("filenamemap")) {
				
				// The seven slots are filled in this fixed order to form the argument vector given
				// to MCADWorkerPreviewFileDownloadTask.
				Vector v = new Vector(7);
				v.add(0, childNode);
				v.add(1, resourcebundle);
				v.add(2, clientContext);
				v.add(3, new Boolean(useSingleThumbnailDownload));
				v.add(4, cadFileResponse);
				v.add(5, fileStatusMonitor);
				v.add(6, debugLogger);
				
				count++;
				// submit the task to the pool
				futureArray[i++] = exec.submit(new MCADWorkerPreviewFileDownloadTask(v));
			}
		}// while process children report of specified node

		// all tasks have been submitted
		exec.shutdown();
		// shutdown above stops new submissions but lets the queued tasks finish; the loop below
		// waits on each one in turn.
		String errorString;
		// get blocks in submission order until each task ends. Element 0 of a task's result is
		// merged with putAll, so a later task's key replaces an earlier one. A failed task is
		// turned into a managed exception using message IEF0041200118.
		for(int j =0; j < count; j++) {
			if (futureArray[j] == null) {
				continue;				
			}
			
			try {
				Vector threadReturnVector = (Vector)futureArray[j].get();
				previewFileDetails.putAll((Hashtable)threadReturnVector.get(0));				
			} catch (Exception e) {
				errorString = resourcebundle.getString("mcadIntegration.Client.Message.IEF0041200118");
				DSCClientException.createManagedException("IEF0041200118", errorString, e);
			}
		}				
		return previewFileDetails;
	}

	/**
	 * @param clientContext
	 * @param integrationName
	 * @return
	 */
	public static boolean getCADFilePerformanceOnWANStatus(DSCClientContext clientContext, String integrationName) {
		boolean optimizeZipFlag = false;
		MCADLogger debugTracer = clientContext.getDebugLogger();
		boolean isDebugTurnedOn = debugTracer != null && MCADAppletServletProtocol.DEBUG_BUILD;

		if (isDebugTurnedOn)
			debugTracer.logDebug("[DSCClientUtil:getCADFilePerformanceOnWANStatus] Integration Name " + integrationName);

		try {

			MCADLocalConfigObject lco = clientContext.getLCO();

			// Without an integration name or a local config object the flag defaults to true.
			if (integrationName == null || integrationName.equals("") || lco == null) {
				optimizeZipFlag = true;
				if (isDebugTurnedOn)
					debugTracer.logDebug("[DSCClientUtil:getCADFilePerformanceOnWANStatus] Local Config Object is NULL");
			} else {
				// The local setting is read first and replaced by the global value only when the
				// preference type is ENFORCED or HIDDEN. Boolean.valueOf yields true only for
				// "true" in any case, and false for null.
				optimizeZipFlag = lco.isUseZipInCADFileOperationsFlagOn(integrationName);

				MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
				if (isDebugTurnedOn)
					debugTracer.logDebug("[DSCClientUtil:getCADFilePerformanceOnWANStatus] Global Config Object " + gco);

				if (gco != null) {
					String prefActualName = gco
							.getAttrActualName("attribute_IEF-Pref-MCADInteg-UseZipInCADFileOperations");
					String pType = gco.getPreferenceType(prefActualName);
					if (pType.equals("ENFORCED") || pType.equals("HIDDEN")) {
						optimizeZipFlag = Boolean.valueOf(gco.getPreferenceValue(prefActualName));
						if (isDebugTurnedOn)
							debugTracer.logDebug("[DSCClientUtil:getCADFilePerformanceOnWANStatus] Option is enforced");
					}

				}
			}
		} catch (Throwable t) {
			if (isDebugTurnedOn) {
				debugTracer.logDebug(
						"[DSCClientUtil:getOptimizePerformanceOnWANStatus] Exception Occurred " + t.getMessage());
				debugTracer.printStackTrace(t);

			}
		}

		return optimizeZipFlag;

	}

	
	/**
	 * @param clientContext
	 * @param localDirectory
	 * @param fullName
	 * @param xmlString
	 */
	public void createLRDFile(DSCClientContext clientContext, String localDirectory, String fullName, String xmlString) {
		MCADLogger debugLogger = clientContext.getDebugLogger();
		try {
			// Records are kept as "<fullName>.xml" inside a hidden dot-named subfolder of the
			// local directory.
			String lrdDirectoryName = localDirectory + File.separator+ ".3DEXPERIENCE";
			debugLogger.logDebug("[DSCClientUtil:createLRDFile]lrdDirectoryName:" + lrdDirectoryName);
			File fDir = new File(lrdDirectoryName);
			if (!fDir.exists()) {
				// Creates .3DEXPERIENCE inside Local Directory
				fDir.mkdir();
				// The hidden mark uses the DOS attribute view and is set only when the folder is
				// first created. On a file system without that view the call throws, and the
				// shared catch then skips writing the record for this call.
				Files.setAttribute(FileSystems.getDefault().getPath(lrdDirectoryName), "dos:hidden", true);
			}
			String lrdFileName = localDirectory + File.separator+ ".3DEXPERIENCE" + File.separator + fullName + ".xml";
			File lrdFile = new File(lrdFileName);
			// The old record is deleted and the new XML written whole, so this replaces the record
			// rather than appending to it.
			if (lrdFile.exists()) {
				lrdFile.delete();
			}
			debugLogger.logDebug("[DSCClientUtil:createLRDFile]:lrdFileName:" + lrdFileName);
			debugLogger.logDebug("[DSCClientUtil:createLRDFile]:contents:" + xmlString);
			// FileWriter encodes the text with the platform default charset.
			FileWriter fileWriter = new FileWriter(lrdFileName);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			bufferedWriter.write(xmlString);
			bufferedWriter.flush();
			bufferedWriter.close();
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}
		// Runs in its own try, so the directory is added to the list even when writing the record
		// failed. The list entry is the local directory, not the record's file name.
		try {
			updateLRDLogFile(clientContext, localDirectory);
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}
	}

	/**
	 * Adds the given entry to the LRD log file if it is not listed yet.
	 * @param clientContext Context
	 * @param lrdFileNameEntries Entry to add to the LRD log file.
	 */
	private void updateLRDLogFile(DSCClientContext clientContext, String lrdFileNameEntries) {
		MCADLogger debugLogger = clientContext.getDebugLogger();
		try {
			// The list lives at home/ief/LRD/lrdFileList.log, with one trimmed, lower-cased entry
			// per line.
			String homeDir = clientContext.getHomeDirectoryForUser();
			File iefDir = new File(homeDir, "ief");
			if (!iefDir.exists()) {
				iefDir.mkdir();
			}
			File iefLRDDir = new File(iefDir.getAbsolutePath(), "LRD");
			if (!iefLRDDir.exists()) {
				iefLRDDir.mkdir();
			}
			String successorDirName = iefLRDDir.getAbsolutePath();
			String lrdFileName = successorDirName + File.separator+ "lrdFileList.log";
			File lrdFile = new File(lrdFileName);
			debugLogger.logDebug("[DSCClientUtil:updateLRDLogFile] lrdLogFileName" + lrdFileName);
			String lrdFileListLine = null;
			List<String> lrdFileList = new ArrayList<String>();
			if (lrdFile.exists()) {
				debugLogger.logDebug("[DSCClientUtil:updateLRDLogFile] lrdFileName exists");
				FileReader fileReader = new FileReader(lrdFileName);
				BufferedReader bufferedReader = new BufferedReader(fileReader);
				while ((lrdFileListLine = bufferedReader.readLine()) != null) {
					lrdFileList.add(lrdFileListLine.trim().toLowerCase());
				}
			}
			debugLogger.logDebug("[DSCClientUtil:updateLRDLogFile] lrdFileList:" + lrdFileList);
			debugLogger.logDebug("[DSCClientUtil:updateLRDLogFile] lrdFileNameEntries:" + lrdFileNameEntries);

			// A null or empty entry writes nothing, though the folders above are still created.
			if (lrdFileNameEntries != null && lrdFileNameEntries.length() > 0) {
				// Lower-casing both sides makes the check ignore case. For example "C:\Work\Proj "
				// is stored as "c:\work\proj" and a later "c:\WORK\proj" is treated as already
				// listed.
				String lrdFileName1 = lrdFileNameEntries.toLowerCase().trim();
				if (!(lrdFileList.contains(lrdFileName1))) {
					// The second argument opens the file in append mode, so existing entries are
					// kept.
					FileWriter fw = new FileWriter(lrdFileName, true);
					fw.write(lrdFileName1);
					fw.write(System.getProperty("line.separator"));
					fw.flush();
					fw.close();
				}
			}
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}
	}

	/**
	 * Reads the given lrd file and returns its contents
	 * @param clientContext Context
	 * @param localDir Name of the local directory.
	 * @param lrdFileNameEntries
	 * @return
	 */
	public String readLRDFile(DSCClientContext clientContext, String localDir, String lrdFileNameEntries) {
		MCADLogger debugLogger = clientContext.getDebugLogger();
		String lrdFileString = null;
		// Returns null when the hidden folder or the record is missing, or when reading fails.
		try {
			String lrdDirectoryName = localDir + File.separator+ ".3DEXPERIENCE";
			File fDir = new File(lrdDirectoryName);
			if (fDir.exists()) {
				String lrdFileName = localDir + File.separator+ ".3DEXPERIENCE" + File.separator+ lrdFileNameEntries + ".xml";
				File lrdFile = new File(lrdFileName);
				debugLogger.logDebug("[DSCClientUtil:readLRDFile] lrdFileName " + lrdFileName);
				if (lrdFile.exists()) {
					FileReader fileReader = new FileReader(lrdFileName);
					BufferedReader bufferedReader = new BufferedReader(fileReader);
					StringBuffer strBufLRD = new StringBuffer();
					String lineInLRD = null;
					// Lines are joined without separators, so "<a>\n<b/>\n</a>" comes back as
					// "<a><b/></a>".
					while ((lineInLRD = bufferedReader.readLine()) != null) {
						strBufLRD.append(lineInLRD);
					}
					lrdFileString = strBufLRD.toString();
				}
			}
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}
		return lrdFileString;
	}

	/**
	 * Updates the lrd file
	 * @param clientContext Context
	 * @param localDirectory Name of the local directory.
	 * @param fullName  Name of the file.
	 * @param xmlNodeUpdate 
	 */
	public void updateLRDFile(DSCClientContext clientContext, String localDirectory, String fullName,
			IEFXmlNode xmlNodeUpdate) {
		MCADLogger debugLogger = clientContext.getDebugLogger();
		try {
			// A read-modify-write: the stored record is parsed, the node added, and the whole
			// record rewritten through createLRDFile, which also updates the directory list.
			IEFXmlNode lrdFileNode = MCADXMLUtils.parse(readLRDFile(clientContext, localDirectory, fullName), "UTF-8");
			lrdFileNode.addNode(xmlNodeUpdate);
			debugLogger.logDebug("[DSCClientUtil:readLRDFile]:lrdFileNode" + lrdFileNode.getLRDXmlString());
			createLRDFile(clientContext, localDirectory, fullName, lrdFileNode.getLRDXmlString());
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}
	}

	/**
	 * @param clientContext Context
	 * @param eCLRDNodesMap Map of "dirname~filename" keys to the EC nodes to add to that LRD file
	 */
	public void updateLRDForEC(DSCClientContext clientContext, HashMap eCLRDNodesMap) {
		MCADLogger debugLogger = clientContext.getDebugLogger();
		try {
			if (eCLRDNodesMap != null && eCLRDNodesMap.size() > 0) {
				// Values are cast to ArrayList, so a map holding other list types fails here; the
				// outer catch logs it and stops the remaining keys.
				for (String key : (Set<String>) eCLRDNodesMap.keySet()) {
					updateLRDWithECNode(clientContext, key, (ArrayList) eCLRDNodesMap.get(key));
				}
			}
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}
	}

	/**
	 * @param key combination of dirname and filename
	 * @param value Nodes to add in the lrd file.
	 */
	private void updateLRDWithECNode(DSCClientContext clientContext, String key, List value) {
		MCADLogger debugLogger = clientContext.getDebugLogger();

		try {
			// Keys have the form "directory~file". A key without "~" throws when index 1 is read
			// and is only logged, and a directory containing "~" is cut at its first "~".
			String[] keyTokens = key.split("~");
			String dirName = keyTokens[0];
			String fileName = keyTokens[1];
			debugLogger.logDebug("[DSCClientUtil:updateLRDWithECNode]:dirName" + dirName + ":fileName:" + fileName);
			IEFXmlNode lrdFileNode1 = MCADXMLUtils.parse(readLRDFile(clientContext, dirName, fileName), "UTF-8");
			debugLogger.logDebug("[DSCClientUtil:updateLRDWithECNode] lrdFileNode:" + lrdFileNode1.getLRDXmlString());
			// The record is rewritten after each added node, so N nodes cause N writes and N list
			// updates; the last write holds all of them.
			for (int i = 0; i < value.size(); i++) {
				lrdFileNode1.addNode((IEFXmlNodeImpl) value.get(i));
				createLRDFile(clientContext, dirName, fileName, lrdFileNode1.getLRDXmlString());
			}
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}

	}

	/**
	 * Method to create lrd file for the root.
	 * @param clientContext Context
	 * @param localDirectory Local Directory
	 * @param fullName File Name.
	 * @param incomingNode Response node with actual root ids
	 * @param isVPM true if VPM case.
	 */
	public void updateLRDForRoot(DSCClientContext clientContext, String localDirectory, String fullName,
			IEFXmlNodeImpl incomingNode, boolean isVPM) {
		MCADLogger debugLogger = clientContext.getDebugLogger();
		try {
			// The incoming XML replaces any existing record for this file in full.
			String incomingNodeStr = incomingNode.getXmlString();
			debugLogger.logDebug("[DSCClientUtil:updateLRDForRoot] incomingNodeStr:" + incomingNodeStr);
			createLRDFile(clientContext, localDirectory, fullName, incomingNodeStr);
		} catch (Exception e) {
			debugLogger.printStackTrace(e);
		}
	}
	
	
	/**
	 * Initializes cookie list from cookie string
	 * @param inputCookie
	 * @return
	 */
	public String getCookieFromArgument(String inputCookie)  {
		// Returns "" for null or empty input. Otherwise it strips each "Cookie: " prefix and joins
		// the parts with "; ", so "Cookie: A=1 Cookie: B=2" gives "A=1; B=2; ".
		String strcooke = "";
		
			if(inputCookie!=null && inputCookie.length()>0) {
				
				String[] parts = inputCookie.split("Cookie: ");
				for (int j = 0; j < parts.length; j++) {
					String current = parts[j].trim();
					if (current != null && !current.equals("")) {
						strcooke = strcooke + current + "; ";
					}

				}
			}
		return strcooke;
	}
	
	
	/**
	 * @param node
	 * @return true if enough data is available to potentially recognize in local LRD store.
	 */
	public boolean possibleRecognitionWithoutPhidFromLRD(IEFXmlNode node) {
		// Each flag forces the next, so the result is true when any of these is non-empty: phid,
		// lid, all three of bustype, busname and busrevision, or busid. For example bustype and
		// busname without a revision give false unless busid is set.
		boolean possibleRecognition = false;
		boolean isPhid = false;
		String sphid = node.getAttribute("phid");
		if (sphid != null && sphid.length() != 0) {
			isPhid = true;
			possibleRecognition = true;
		}
		if (!possibleRecognition) {
			boolean isLID = false;
			String slid = node.getAttribute("lid");
			if (isPhid || (slid != null && slid.length() != 0)) {
				isLID = true;
			}
			boolean isBusObj = false;
			String busType = node.getAttribute("bustype");
			String busName = node.getAttribute("busname");
			String busRev = node.getAttribute("busrevision");
			if (isLID
					|| (busType != null && busType.length() != 0 && busRev != null && busRev.length() != 0 && busName != null && busName
							.length() != 0)) {
				isBusObj = true;
			}
			boolean isCat = false;
			String busid = node.getAttribute("busid");
			if (isBusObj || (busid != null && busid.length() != 0)) {
				isCat = true;
			}
			possibleRecognition = isCat;
		}
		return possibleRecognition;
	}
	
	/**
	 * @param clientContext Context
	 * @param node Node to process
	 * @param partialparentMap  CadFileId->Node Map.
	 * @throws MCADException
	 */
	public void processIndividualCadObjectFromLRD(DSCClientContext clientContext, IEFXmlNode node,
			HashMap partialparentMap) throws MCADException {

		MCADLogger debugLogger = clientContext.getDebugLogger();
		boolean isPartial = false;
		String type = node.getAttribute("type");
		String objectId = node.getAttribute("uuid");
		IEFXmlNodeImpl fileParentNode = null;
		String dirName = null;
		String fileName = null;
		String lrdFileContent;
		String physicalid;
		String linkobjectid;
		String[] parentIdlist;

		// Embedded components take their directory and file from the parent entry in
		// partialparentMap, found by parentid. isPartial is set even when that parent is missing,
		// which leaves both null.
		if (type != null && type.equalsIgnoreCase("embeddedComponent")) {
			String parentId = node.getAttribute("parentid");
			if (parentId != null && parentId.length() > 0) {
				fileParentNode = (IEFXmlNodeImpl) partialparentMap.get(parentId);
				isPartial = true;
				// Retrieve dirname and filename from CadObjectNode
				if (fileParentNode != null) {
					dirName = fileParentNode.getAttribute("dirname");
					fileName = fileParentNode.getAttribute("filename");
				}
			}
		} else {
			dirName = node.getAttribute("dirname");
			fileName = node.getAttribute("filename");
		}
		// A null dirName is concatenated as the text "null", so the lookup then targets a folder
		// named "null" and normally returns null.
		lrdFileContent = readLRDFile(clientContext, dirName, fileName);

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			debugLogger.logDebug("[IEFCADObjectDetailsHelper.processCadObjForLRD] lrdFileContent:" + lrdFileContent);
		}

		// A found record is parsed. For a partial node, the structure whose id equals the node's
		// uuid is used; otherwise the top-level physicalid is used. In both cases phid takes the
		// text of physicalid's first child.
		if (lrdFileContent != null && lrdFileContent.length() > 0) {
			// We have the lrd file, so we have the Physical Identifiers
			IEFXmlNode response = MCADXMLUtils.parse(lrdFileContent, "UTF8");
			physicalid = null;

			if (isPartial) {
				Enumeration structureNodes = response.getChildrenByName("structure");
				IEFXmlNodeImpl structure;
				String id;
				while (structureNodes.hasMoreElements()) {
					structure = (IEFXmlNodeImpl) structureNodes.nextElement();
					id = structure.getAttribute("id");
					// Get physical identifiers from the partial components
					if (objectId != null && objectId.equals(id)) {
						// This is the partial component
						IEFXmlNodeImpl phidNode = structure.getChildByName("physicalid");
						if (phidNode != null) {
							IEFXmlNodeImpl phid = phidNode.getFirstChild();
							if (phid != null) {
								physicalid = phid.getContent();
							}
						}
						break;
					}
				}
			} else {
				IEFXmlNodeImpl phidNode = response.getChildByName("physicalid");
				if (phidNode != null) {
					// Check contained node for physical identifier
					IEFXmlNodeImpl phid = phidNode.getFirstChild();
					if (phid != null) {
						physicalid = phid.getContent();
					}
				}
			} 		
			
			// phid is always written in this branch; an empty string means no physical id was
			// found in the record.
			if (physicalid == null) {
				physicalid = "";
			}
			node.setAttributeValue("phid", physicalid);			
		} else {
			// Get physical id of parent node.
			String parentId = node.getAttribute("parentid");
			if (parentId != null && parentId.length() > 0) {
				List parentIdlist1 = new ArrayList();
				if (parentId.contains(",")) {
					parentIdlist = parentId.split(",");
					for (int i = 0; i < parentIdlist.length; i++) {
						parentIdlist1.add(parentIdlist[i]);
					}
				} else {
					parentIdlist1.add(parentId);
				}
				if(parentIdlist1 != null && parentIdlist1.size()>0) {
						debugLogger.logDebug("[IEFCADObjectDetailsHelper.processCadObjForLRD] parentIdlist for partial:"+parentIdlist1);
						for(int k=0;k<parentIdlist1.size();k++) {
							parentId = (String)parentIdlist1.get(k);
							// Empty entries, such as the one between the commas in "p1,,p2", are
							// skipped.
							if(parentId!=null && parentId.length()>0)
							{
								// In parent records the matching structure id is the node's
								// filename attribute, not its uuid as in the branch above.
								linkobjectid = node.getAttribute("filename");
								fileParentNode = (IEFXmlNodeImpl) partialparentMap.get(parentId);
								isPartial = true;
								// When a parent is missing from the map, dirName and fileName keep
								// their previous values, so the read repeats the last location
								// used.
								if (fileParentNode != null) {
									dirName = fileParentNode.getAttribute("dirname");
									fileName = fileParentNode.getAttribute("filename");
								}
								lrdFileContent = readLRDFile(clientContext, dirName, fileName);
								if (MCADAppletServletProtocol.DEBUG_BUILD) {
									debugLogger.logDebug("[IEFCADObjectDetailsHelper.processCadObjForLRD] lrdFileContent for partial:"+lrdFileContent);
								}
								if (lrdFileContent != null && lrdFileContent.length() > 0) {
									IEFXmlNode response = MCADXMLUtils.parse(lrdFileContent, "UTF8");
									physicalid = null;
									if (isPartial) {
										Enumeration structureNodes1 = response.getChildrenByName("structure");
										while (structureNodes1.hasMoreElements()) {
											IEFXmlNodeImpl structure1 = (IEFXmlNodeImpl) structureNodes1.nextElement();
											String id1 = null;
											id1 = structure1.getAttribute("id");
											// Get physical identifiers from the partial components

											if (linkobjectid.equals(id1)) {
												IEFXmlNodeImpl phidNode1 = structure1.getChildByName("physicalid");
												if (phidNode1 != null) {
													// Check contained node for physical identifier
													IEFXmlNodeImpl phid = phidNode1.getFirstChild();
													if (phid != null) {
														physicalid = phid.getContent();
													}
												}
												break;
											}
										}
									}
									if (physicalid == null) {
										physicalid = "";
									}
									// Every parent with a readable record overwrites phid, so the
									// last such parent decides. For example a match "X" in p1
									// followed by p2 with no match leaves "".
									node.setAttributeValue("phid", physicalid);
								}
							}
						}
					}
				}
		}
	}
	
	/**
	 * parsing of JSON response to get re-auth URL for successful authentication.
	 * @param clientContext Context
	 * @param jsonResponse
	 * @return
	 */
	private static String getAuthorizedURL(DSCClientContext clientContext, String jsonResponse) throws Exception{
		MCADLogger logger = clientContext.getDebugLogger();
		logger.logDebug("DSCClientUtil.getAuthorizedURL ------>");
		String authURL = "";
		String jsonPairs = "";
		// Splits the body at commas instead of parsing JSON. The last token containing
		// "x3ds_reauth_url" or "error" is kept, and "error" matches anywhere in a token, values
		// included.
		StringTokenizer jsonTokens = new StringTokenizer(jsonResponse, ",");
		boolean isErrorJSON = false;
		while (jsonTokens.hasMoreTokens()) {
			String token = jsonTokens.nextToken();
			if (token.contains("x3ds_reauth_url")) {
				jsonPairs = token;
				logger.logDebug("jsonPairs: " + jsonPairs);
			}
			/*{"error":"x3ds_passport_unauthorized","error_description":{"en-US":"Matrix credentials have expired.",
			 * "fr":"Les admissions Matrix ont expirées."},"error_type":"security","error_code":"1001"}".
			*/
			if (token.contains("error")) {
				isErrorJSON = true;
				jsonPairs = token;
				logger.logDebug("jsonPairs: " + jsonPairs);
			}
		}
		
		// An error body builds an exception with the still-empty authURL as its message and gives
		// "" as the result.
		if (isErrorJSON == true) {
			DSCClientException.createException(authURL, null);
			return "";
		}
		
		int index = jsonPairs.indexOf(":");
		if (index > 0) {
			String authURLWithQuots = jsonPairs.substring(index + 1, jsonPairs.length() - 1);
			if (!authURLWithQuots.isEmpty()) {
				authURL = authURLWithQuots.replace("\"", "");
			}
		}
		logger.logDebug("authURL: " + authURL);
		logger.logDebug("DSCClientUtil.getAuthorizedURL <------");
		return authURL;
	}
	
	/**
	 * 
	 * @param clientContext Context
	 * @param urlToAuth service URL to authenticate
	 * @return
	 * @throws Exception
	 */
	public static String getReauthURL_withTransientTicket(DSCClientContext clientContext, String urlToAuth) throws Exception {
		MCADLogger logger = clientContext.getDebugLogger();
		logger.logDebug("DSCClientUtil.getReauthURL_withTransientTicket ------>");
		logger.logDebug("urlToAuth: " + urlToAuth);
		String authURL = "";
		// The CAS URL from the context plus the fixed transient path; the encoded service URL is
		// added below as a query parameter.
		String passPortURL = clientContext.getCASURL() + "/api/authenticated/cas/transient";
		logger.logDebug("passPortURL: " + passPortURL);

		try {
			String encodeurlToAuth = URLEncoder.encode(urlToAuth, "UTF-8");
			logger.logDebug("encodedurlToAuth: " + encodeurlToAuth);

			String casCookie = clientContext.getCASCookie();
			logger.logDebug("CAS cookie: <hidden>");
			// Removes each "Cookie: " prefix and joins the parts with ";", for example "Cookie:
			// A=1 Cookie: B=2" gives "A=1;B=2;".
			String[] parts = casCookie.split("Cookie: ");
			String finalCasCookie = "";
			for (int j = 0; j < parts.length; j++) {
				String current = parts[j].trim();
				if (current != null && !current.equals("")) {
					finalCasCookie = finalCasCookie + current + ";";
				}
			}

			String urlString = passPortURL + "?service=" + encodeurlToAuth;
			// The connection does not follow redirects, so a 302 answer is seen as 302 here and
			// leaves the result "".
			HttpURLConnection urlConnection = (HttpURLConnection) getConnectionObject(urlString);
			logger.logDebug("url: " + urlString);
			logger.logDebug("Final CAS cookie in Explore: <hidden>");
			urlConnection.setRequestProperty("Cookie", finalCasCookie);
			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();
			logger.logDebug("responseCode 2: " + responseCode);
			logger.logDebug("Header 2: " + urlConnection.getHeaderFields());
			// Only a 200 body is parsed; any other status returns "".
			if (responseCode == 200) {
				String jsonResponse = "";
				jsonResponse = MCADUtil.convertInputStreamToString(urlConnection.getInputStream());
				logger.logDebug("JSON response : " + jsonResponse);
				authURL = getAuthorizedURL(clientContext, jsonResponse);
				logger.logDebug("Re-auth URL : " + authURL);
			}
		} catch (Exception e){
			String msg = e.getMessage();
			logger.logDebug("getReauthURL_withTransientTicket EXCEPTION: " + msg);
			throw e;
		}
		logger.logDebug("getReauthURL_withTransientTicket <------");
		return authURL;
	}


	/**
	 * Using CAS cookies to get TGT for CAS redirection
	 *
	 * @return
	 *         <p>
	 *         Two responses:
	 *         </p>
	 *         <p>
	 *         {"x3ds_reauth_url":"https://<tenant_domain>/api/authenticated/cas/login","ticket":"<ticket>"}
	 *         </p>
	 *         <p>
	 *         "{\"error\":\"x3ds_passport_unauthorized\",\"error_description\":{\"en-US\":\"Matrix credentials have expired.\",
	 *         \"fr\":\"Les admissions Matrix ont expir&eacute;es.\"},\"error_type\":\"security\",\"error_code\":\"1001\"}",
	 *         </p>
	 */
	public static String getTGT(DSCClientContext clientContext) throws Exception {
		String jsonResponse = "";
		String casurl = clientContext.getCASURL();
		MCADLogger debugTracer = clientContext.getDebugLogger();
		
		if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
			debugTracer.logDebug("DSCClientUtil.getTGT --->");
		
		
		if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
			debugTracer.logDebug("casURL: "+ casurl);
		
		// With no CAS URL the body stays "", so the result becomes {"x3ds_reauth_url":""}.
		if ((casurl != null) && (!casurl.isEmpty())) {
			StringBuilder casTransientURL = new StringBuilder();
			casTransientURL.append(casurl);
			casTransientURL.append("/api/authenticated/cas/transient");
			
			String casTransient = casTransientURL.toString();
			if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
				debugTracer.logDebug("casTransientURL: "+ casTransient);
			
			HttpURLConnection connectionObject = getConnectionObject(casTransient);
			String casCookie = clientContext.getCASCookie();
			
			if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
				debugTracer.logDebug("casCookie: <hidden>");

			// Sends the CAS cookie exactly as stored, without the "Cookie: " stripping done in
			// getReauthURL_withTransientTicket.
			connectionObject.setRequestProperty("Cookie", casCookie);
			
			// getResponseCode sends the request, so the Cookie header must be set before this
			// line.
			if ((null != connectionObject) && (connectionObject.getResponseCode() == 200)) {
				jsonResponse = MCADUtil.convertInputStreamToString(connectionObject.getInputStream());
			}
		}
		
		if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
			debugTracer.logDebug("JSON response: "+ jsonResponse);
		
		String reauthURL = getAuthorizedURL(clientContext, jsonResponse);
		String rectifiedReauthURL = "{\"x3ds_reauth_url\":\"" + reauthURL + "\"}";
		debugTracer.logDebug("Re-auth URL : " + rectifiedReauthURL);
		
		if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
			debugTracer.logDebug("DSCClientUtil.getTGT <---");

		return (rectifiedReauthURL);
	}

	/**
	 * get transient ticket for CAS login URL
	 *
	 * @param casURL
	 *            : CAS URL to invoke transient URL, e.g.
	 *            https://<host>:<port>/3dspace/
	 *            https://<host>:<port>/<AnyServiceKey>/
	 * @return
	 *         <p>
	 *         {"x3ds_reauth_url":"https://<tenant_domain>/api/authenticated/cas/login","ticket":"<ticket>"}
	 *         </p>
	 */
	public static String getCAS_TransientInfo(DSCClientContext clientContext, String casURL, String service)
			throws Exception {
		// The logger is fetched only in debug builds, so in other builds every logging line here
		// is skipped by its null check.
		MCADLogger debugTracer = null;
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			debugTracer = clientContext.getDebugLogger();
		
		if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
			debugTracer.logDebug("DSCClientUtil.getCAS_TransientInfo --->");
		
		String cas_transientInfo = "";
		if ((casURL != null) && (!casURL.isEmpty())) {
			
			if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
				debugTracer.logDebug("casURL: "+ casURL);
			
			StringBuilder CASTransientURLBuilder = new StringBuilder();
			CASTransientURLBuilder.append(casURL);
			CASTransientURLBuilder.append("/api/authenticated/cas/transient");
			if ((null != service) && (!service.isEmpty())) {
				String servicePropAppended = URLEncoder.encode(service, "UTF-8");
				CASTransientURLBuilder.append("/");
				CASTransientURLBuilder.append("?service=");
				CASTransientURLBuilder.append(servicePropAppended);
			}
			
			String transientCAS_URL = CASTransientURLBuilder.toString();
			
			if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
				debugTracer.logDebug("casTransientURL: "+ transientCAS_URL);
			
			HttpURLConnection connectionObject = getConnectionObject(transientCAS_URL);
			
			String casCookie = clientContext.getCASCookie();
			
			if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
				debugTracer.logDebug("casCookie: <hidden>");
			
			connectionObject.setRequestProperty("Cookie", casCookie);
			
			// The raw body is returned unparsed; the result is "" for a non-200 answer or a
			// missing CAS URL.
			if ((null != connectionObject) && (connectionObject.getResponseCode() == 200)) {
				cas_transientInfo = MCADUtil.convertInputStreamToString(connectionObject.getInputStream());
			}
		}
		
		if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD) {
			debugTracer.logDebug("cas_transientInfo: "+ cas_transientInfo);
			debugTracer.logDebug("DSCClientUtil.getCAS_TransientInfo <---");
		}
		
		return cas_transientInfo;
	}

	/**
	 * fetch all service info for a platform service/app like ProgressListener,
	 * PLMCoreServices, PLMConfig etc
	 *
	 * @param iMyAppsURL,
	 *            e.g. https://<iMyApps_URL>/myapps
	 *
	 * @return JSON string having all service information. Below is a sample for
	 *         ProgressListener service:
	 *
	 *         <p>
	 *         [{"name":"ProgressListener","path":"\/ProgressListener\/","url":
	 *         "https:\/\/<iMyApps_URL>/ProgressListener\/api\/v0\/"}]
	 *         </p>
	 *
	 *         Note that "path" here is relative URL considering "3dspace" as
	 *         first-level of relative URL, hence the absoluteURL would be:
	 *         https://
	 *         <iMyApps_URL>/3dspace/resources/WebUXContainer/features/
	 *         slLazyLoader?services=<path_name_from_servicename>
	 *
	 *         You can render the same url as: "<App_url>/<service_path>"
	 *
	 */
	public static String getAllServicesInfo(DSCClientContext clientContext, String iMyAppsURL) throws Exception {
		
		MCADLogger debugTracer = null;
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			debugTracer = clientContext.getDebugLogger();
		
		if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
			debugTracer.logDebug("DSCClientUtil.getAllServicesInfo --->");
		
		String all_ServiceURLInfo = "";

		if ((iMyAppsURL != null) && (!iMyAppsURL.isEmpty())) {
			
			if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
				debugTracer.logDebug("iMyAppsURL: "+ iMyAppsURL);
			
			StringBuilder iMyAppURLBuilder = new StringBuilder();
			iMyAppURLBuilder.append(iMyAppsURL);
			// The services endpoint is appended directly to the given apps URL.
			iMyAppURLBuilder.append("/resources/AppsMngt/api/v1/services");
			
			String myAppServiceURL = iMyAppURLBuilder.toString();
			
			if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
				debugTracer.logDebug("myAppServiceURL: "+ myAppServiceURL);
			
			HttpURLConnection connectionObject = null;
			try {
				// First asks for a re-auth URL that carries a transient ticket for the services
				// endpoint, then requests that URL without following redirects.
				String reAuthURL = getReauthURL_withTransientTicket(clientContext, myAppServiceURL);
				
				if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
					debugTracer.logDebug("reAuthURL: "+ reAuthURL);
				
				connectionObject = (HttpURLConnection) getConnectionObject(reAuthURL);
				// getFollowRedirects reads the JVM-wide default and is only logged; this
				// connection's own setting was turned off by getConnectionObject.
				boolean followRedirects = HttpURLConnection.getFollowRedirects();
				
				if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
					debugTracer.logDebug("followRedirects: "+ followRedirects);	
				
				// On a 302, the returned Set-Cookie values are gathered only to log whether any
				// came, and the request is repeated on the Location target with login cookies and
				// redirects enabled.
				if ((null != connectionObject) && (connectionObject.getResponseCode() == 302)) {

					Map<String, List<String>> headerFields = connectionObject.getHeaderFields();
					List<String> cookies = headerFields.get("Set-Cookie");
					String value = "";
					for (int i = 0; (null != cookies) && (i < cookies.size()); i++) {
						if (value.isEmpty()) {
							value = cookies.get(i) + ";";
						} else {
							value = value + cookies.get(i) + ";";
						}
					}
					
					if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
						debugTracer.logDebug("Redirected Cookie values: "+ (value.isEmpty() ? "" : "<hidden>"));
					
					String location = connectionObject.getHeaderField("Location");
					
					if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
						debugTracer.logDebug("Redirected URL: "+ location);
					
					// If the cloud flag is empty this returns null, and the next line's exception
					// is caught below, leaving the result "".
					connectionObject = setUnifiedLoginCookieOnConnection(clientContext, location);
					connectionObject.setInstanceFollowRedirects(true);

					String isConnectionOnCloudStr = clientContext.getIsConnectionOnCloud();
					if (isConnectionOnCloudStr != null && isConnectionOnCloudStr.length() > 0) {
						// In cloud mode the CAS cookie is also set as the Cookie request header on
						// the redirected connection.
						if (isConnectionOnCloudStr.equals("true")) {
							String casCookie = clientContext.getCASCookie();
							
							if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)
								debugTracer.logDebug("Setting CAS cookie: <hidden>"); 

							connectionObject.setRequestProperty("Cookie", casCookie);
						}
					}
				}

				// A 200 body is the result. In debug builds a non-200 body is read too, but
				// getInputStream throws for status 400 and above, and that is caught below.
				if ((null != connectionObject) && (connectionObject.getResponseCode() == 200)) {
					all_ServiceURLInfo = MCADUtil.convertInputStreamToString(connectionObject.getInputStream());
				} else if ((null != connectionObject) && (null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD)) {
					all_ServiceURLInfo = MCADUtil.convertInputStreamToString(connectionObject.getInputStream());
					debugTracer.logDebug("Service has failed with response code: "+ connectionObject.getResponseCode());
				}
			} catch (Exception e) {
				// Every failure is logged only in debug builds and returns "" to the caller.
				if (null != debugTracer) {
					debugTracer.printStackTrace(e);
				}
			}
		}
		
		if(null != debugTracer && MCADAppletServletProtocol.DEBUG_BUILD) {
			debugTracer.logDebug("all_ServiceURLInfo: "+ all_ServiceURLInfo); 
			debugTracer.logDebug("DSCClientUtil.getAllServicesInfo <---");
		}
		
		return all_ServiceURLInfo;
	}
	
	public static  HttpURLConnection getConnectionObject(String urlString) throws Exception {
		URL url = new URL(urlString);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();

		// The connection is not yet opened, so callers add headers before the first
		// getResponseCode. With redirects off, a 302 and its Location header reach the caller.
		connection.setInstanceFollowRedirects(false);
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setAllowUserInteraction(false);
		return connection;
	}
	
	/**
	 * Get the process ID for the current JVM.
	 *
	 * @return PID if found, else 0.
	 */
	public static long getPID() {
		// Get name representing the running JVM. In Windows & Linux
		// the PID is in the name, although not formally specified!
	    String processName =
	      ManagementFactory.getRuntimeMXBean().getName();
	    
	    // The runtime name usually has the form "pid@host". For example "7520@ABCD" gives 7520,
	    // while a non-numeric prefix or an empty name gives 0.
	    if ((null != processName) && (processName.length() > 0)) {  //"7520@ABCD"    			    	

	    	try {
	    		return Long.parseLong(processName.split("@")[0]);
	        } catch (Exception e) {
	            e.printStackTrace();
	            return 0;
	        }
	    }
	    return 0;
	}
	
	/**
	 * get IEC processid and compare with running process
	 *
	 * @return true if the process id in the file matches the running IEC process, else false
	 * 
	 */
	public static boolean isSameIECProcess(DSCClientContext clientContext) throws Exception {
		
		MCADLogger debugTracer = clientContext.getDebugLogger();
		debugTracer.logDebug("[DSCClientUtil.isSameIECProcess]--- >");

		boolean isSameIECProcess = false;
		long processidFromFile = 0;

		// The file must be in the user's home directory; a missing file throws
		// FileNotFoundException to the caller.
		File fileLocn = new File(clientContext.getHomeDirectoryForUser(), "decengine.processid");

		debugTracer.logDebug("[DSCClientUtil.isSameIECProcess] reading IEC processid: " + fileLocn.getAbsolutePath());

		BufferedReader br = new BufferedReader(new FileReader(fileLocn));
		String currentLine = br.readLine();

		// Only the first line is read and parsed as an Integer. It must fit the int range and have
		// no surrounding spaces, and an empty file gives null here, which throws
		// NumberFormatException.
		processidFromFile = new Integer(currentLine).longValue();

		debugTracer.logDebug("[DSCClientUtil.isSameIECProcess] IEC processid: " + processidFromFile);

		long runningProcess = clientContext.getIECProcessId();
		debugTracer.logDebug("[DSCClientUtil.isSameIECProcess] running IEC processid: " + runningProcess);

		// The stored id is compared with the IEC process id held on the context, not with getPID.
		if (processidFromFile == runningProcess) {
			isSameIECProcess = true;
		}
		
		debugTracer.logDebug("[DSCClientUtil.isSameIECProcess]: " + isSameIECProcess);

		br.close();

		debugTracer.logDebug("[DSCClientUtil.isSameIECProcess] <---");

		return isSameIECProcess;
	}
	
	/**
	 * Deletes the file with the name "decengine.processid" if it belongs to the running IEC process.
	 */
	public static void deleteProcessIDFile(DSCClientContext clientContext) {
		MCADLogger debugTracer = clientContext.getDebugLogger();
		debugTracer.logDebug("[DSCClientUtil.deleteProcessIDFile]--- >");

		try {
			String decPath = clientContext.getHomeDirectoryForUser() + File.separator + "decengine.processid";

			if ((null != decPath) && (!decPath.trim().equals(""))) {
				File fileObj = new File(decPath);
				if (fileObj.exists()) {

					// Deletes the file only when its id matches the running IEC process, so a file
					// written by another process is kept. Any exception is logged and not thrown.
					if (isSameIECProcess(clientContext)) {
						fileObj.delete();
						debugTracer.logDebug("[DSCClientUtil.deleteProcessIDFile] processid file deleted: " + decPath);
					}
				} else {
					debugTracer.logDebug("[DSCClientUtil.deleteProcessIDFile] processid file not found: " + decPath);
				}
			}
		} 
		catch (Exception e) {
			debugTracer.logDebug("Exception while deleting the process id file: " + e.getMessage());
			debugTracer.printStackTrace(e);
		}
		debugTracer.logDebug("[DSCClientUtil.deleteProcessIDFile]<---");
	}
	
	/**
	 * Delete the ports text file if it belongs to the running IEC process.
	 */
	public static void DeletePortFile(DSCClientContext clientContext) throws Exception {
		MCADLogger debugTracer = clientContext.getDebugLogger();
		debugTracer.logDebug("[DSCClientUtil.DeletePortFile]--- >");

		try {
			// The port file's name comes from the context and is looked up in the user's home
			// directory.
			File portfile = new File(clientContext.getHomeDirectoryForUser(), clientContext.getPortFileName());

			if (!portfile.exists()) {
				debugTracer.logDebug("[DSCClientUtil.DeletePortFile] port file not found : " + portfile.getAbsolutePath());
				return;
			}

			debugTracer.logDebug("[DSCClientUtil.DeletePortFile] processing deletion of : " + portfile.getAbsolutePath());

			// The same ownership check as for the process-id file. Exceptions are caught and
			// logged here, so the declared throws clause does not reach callers in practice.
			if (isSameIECProcess(clientContext)) {
				portfile.delete();
				debugTracer.logDebug("[DSCClientUtil.DeletePortFile] deleted: " + portfile.getAbsolutePath());

			}
		} catch (Exception e) {
			debugTracer.logDebug("Exception while deleting the port file: " + e.getMessage());
			debugTracer.printStackTrace(e);
		}
		debugTracer.logDebug("[DSCClientUtil.DeletePortFile]<---");
	}

}
