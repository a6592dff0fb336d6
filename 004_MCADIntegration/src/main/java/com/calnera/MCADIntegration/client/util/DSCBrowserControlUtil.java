package com.calnera.MCADIntegration.client.util;

import java.io.IOException;

/**
 * This utility class opens a URL in the system browser.
 *
 */
public class DSCBrowserControlUtil {

	private static final String PATH_FIREFOX = "firefox"; //$NON-NLS-1$

	/**
	 * This method is responsible for displaying the given URL in the browser.
	 * 
	 * @param url - The HTML URL to display
	 */
	
	public static void displayURL(String url) throws Exception {
		boolean windowsOS = false;
		
		//get the operating system
		String osName = System.getProperty("os.name");

		// Only an os.name starting with "Windows" uses rundll32. Every other system, including one
		// with no os.name property, takes the Unix path.
		if (osName != null && osName.startsWith(WIN_ID))   {			
			windowsOS = true;
		}
		if (windowsOS) {
			launchBrowserOnWindows(IE_PATH, IE_FLAG, url);
		} else {
			try {
					launchBrowserOnUnix(PATH_FIREFOX, NON_IE_FLAG, url);
			} catch (IOException e) {
				// An IOException, such as firefox not being found, retries the same steps with
				// mozilla. Any other failure propagates to the caller.
				launchBrowserOnUnix(PATH_MOZILLA, NON_IE_FLAG, url);
			}
		}
	}

	private static void launchBrowserOnWindows(String browserPath,String flag, String url) throws Exception {
		String command = browserPath + " " + flag + " " + url; //$NON-NLS-1$ //$NON-NLS-2$
		Runtime.getRuntime().exec(command);
	}

	private static void launchBrowserOnUnix(String browserPath,	String flag, String url) throws Exception {
		// The command is "firefox -remote openURL(<url>)". exec splits it on whitespace, so a url
		// containing spaces is passed as several arguments.
		String command = browserPath + " " + flag + "(" + url + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		Process p = Runtime.getRuntime().exec(command);
		// waitFor blocks until the remote call exits. A nonzero exit starts the browser directly
		// with the url.
		if (p.waitFor() != 0) {
			command = browserPath + " " + url; //$NON-NLS-1$
			Runtime.getRuntime().exec(command);
		}
	}

	private static final String IE_PATH = "rundll32"; //$NON-NLS-1$
	private static final String NON_IE_FLAG = "-remote openURL"; //$NON-NLS-1$

	private static final String IE_FLAG = "url.dll,FileProtocolHandler"; //$NON-NLS-1$
	private static final String WIN_ID = "Windows";
	private static final String PATH_MOZILLA = "mozilla"; //$NON-NLS-1$

}
