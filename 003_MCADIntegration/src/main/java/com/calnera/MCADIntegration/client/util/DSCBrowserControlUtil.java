package com.calnera.MCADIntegration.client.util;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;

import java.io.IOException;
import java.net.URL;
import java.util.Iterator;

/**
 * Opens URLs in an external browser after checking them against the client's URL rules.
 */
public class DSCBrowserControlUtil {
	//windows path
	private static final String WIN_ID = "Windows";
	private static final String IE_PATH = "rundll32";
	private static final String IE_FLAG = "url.dll,FileProtocolHandler";

	//unix/non windows path

	private static final String PATH_MOZILLA = "mozilla";
	/**
	* Load URL in the browser for Non-Windows
	*/
	private static final String NON_IE_FLAG = "-remote openURL";
	/**
	* Load URL in the browser for Non-Windows
	*/
	private static final String PATH_FIREFOX = "firefox";
	
	

	/**
	 * @param url
	 * @throws Exception
	 */
	public static void displayURL(String url,DSCClientContext clientContext) throws Exception {
		
		String osName = System.getProperty("os.name");
		
		boolean isException = false;
		
		// Case-insensitive substring match, so any listed fragment anywhere in the URL exempts it.
		for(Iterator exItr = clientContext.getURLExceptionList().iterator(); exItr.hasNext();){
			if(url.toLowerCase().indexOf(((String)exItr.next()).toLowerCase())!=-1){
				isException = true;
			}
		}
		
		//validate the URL - check if https and not longer than 2048 length
		if(isException){
			// Exempt URLs skip the length and HTTPS checks, but they must still parse as a URL.
			validateURL(url,clientContext,false);
		}else{
			validateURL(url,clientContext,true);
		}	
		
		if (osName != null && osName.startsWith(WIN_ID))
		{
			launchBrowserOnWindows(IE_PATH,IE_FLAG,url);
		} else {
			try {
				// An IOException here means firefox could not be started, so mozilla is tried with
				// the same arguments.
				launchBrowserOnUnix(PATH_FIREFOX,NON_IE_FLAG,url);
			} catch(IOException ioexc) {
				launchBrowserOnUnix(PATH_MOZILLA,NON_IE_FLAG,url);
			}
		}
	}

	/**
	 * This method launches the default browser on windows OS
	 * @param path
	 *
	 * @param flag
	 * 
	 * @param url
	 * 				URL to be loaded in browser
	 * @throws Exception
	 */
	private static void launchBrowserOnWindows(String path,
			String flag, String url) throws Exception {
			final String[] toExecute = new String[] { path, flag, url };
		Runtime.getRuntime().exec(toExecute);
	}

	/**
	 * This method will launch external browser on OS (other than windows)
	 * @param path
	 * @param flag
	 * @param url
	 * @throws Exception
	 */
	private static void launchBrowserOnUnix(String path, String flag,
			String url) throws Exception {
		final String[] flagTokens = flag.split(" ");
		final String[] toExecute = new String[flagTokens.length + 1];
		toExecute[0] = path;
		System.arraycopy(flagTokens, 0, toExecute, 1, flagTokens.length);
		toExecute[toExecute.length - 1] = toExecute[toExecute.length - 1] + "(" + url + ")";

		// If the remote openURL call fails, a new browser instance is started
		if (Runtime.getRuntime().exec(toExecute).waitFor() != 0) {
			// Launch browser
			final String[] toExecuteThis = new String[] { path, url };

			// A nonzero exit from the remote call, such as when no instance is running, starts a
			// new browser with the plain URL.
			Runtime.getRuntime().exec(toExecuteThis);

		}
	}

	private static String getErrorMsg(String key,DSCClientContext ctx){

		String msg = null;
		DSCClientResourceBundle url_bundle = ctx.getResourcebundle();
		msg = "URL Validation failed";

		if(null != url_bundle)
		{
			msg = url_bundle.getString(key);
		}

		// Falls back to a generic text when there is no bundle or the key yields nothing.
		if(null == msg || msg.isEmpty() )
			msg = "URL Validation failed";

		return msg;

	}
	//IEF0622 - URL longer than 2048 characters
	//IEF0623 - URL is not an https url
	private static void validateURL(String url,DSCClientContext ctx,boolean validate) throws Exception{

		int longrange = 2048;
		// Constructed before the validate check, so a malformed URL throws MalformedURLException
		// even for exempt URLs.
		URL validURL = new URL(url);

		if(validate){
			// A URL of exactly 2048 characters passes; 2049 is rejected.
			if(url.length()>longrange){
				DSCClientException.createException(getErrorMsg("mcadIntegration.Client.Message.IEF0622", ctx), new Exception());
			}
				
			if(!validURL.getProtocol().equalsIgnoreCase("HTTPS")){
				DSCClientException.createException(getErrorMsg("mcadIntegration.Client.Message.IEF0623", ctx), new Exception());
			}
		}
	}
}
