/*
 * Static client helpers. One raises the browser window through an external program plus a
 * JavaScript call; the other finds the user's profile directory, asking cmd on Windows and reading
 * user.home elsewhere. Both log failures and return a default value instead of throwing.
 */
package com.calnera.MCADIntegration.client.util;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DSCClientUtil
{

	/**
	 * Bring browser to focus from the application
	 */
	public static int bringBrowserToFocus(DSCClientContext clientContext)
	{
		// Stays 0 when not on Windows or when launching fails; otherwise it holds the focus
		// program's exit code.
		int result = 0;

		clientContext.logDebugMessage("[IEFAppletUtil.bringBrowserToFocus] Start of BringBrowserToFocus");

		try
		{
			if (clientContext.isOSWindows().equalsIgnoreCase("true"))
			{
				// The browser window title becomes the external program's only argument.
				String windowTitle = clientContext.callJavaScriptMethod("getWindowTitle", new Object[1]);

				clientContext.logDebugMessage("[IEFAppletUtil.bringBrowserToFocus] Window Title : "+windowTitle);

				String[] exepath = new String[] { "ieffocusbrowser.exe", windowTitle };

				Process process = Runtime.getRuntime().exec(exepath);
				// Blocks until the focus program exits.
				result = process.waitFor();
			}
		}
		catch(Exception e)
		{
			clientContext.logErrorMessage("[IEFAppletUtil.bringBrowserToFocus] Not able to bring browser to focus. Exception :" + e.getMessage());
		}
		finally
		{
			// Placed in finally so bringForward is requested on every path, including non-Windows
			// and failures.
			clientContext.callJavaScriptMethod("bringForward", new String[]{"true"});
		}

		clientContext.logDebugMessage("[IEFAppletUtil.bringBrowserToFocus] End of BringBrowserToFocus");
		return result;
	}




	/**
	 * Returns "" on any failure; the logger receives level 3 for the result and 6 for errors.
	 */
	public static String getUserProfileDirectory(DSCClientContext clientContext,DSCClientLog logger)
  	{

  		String userProfileDirectory="";

  		try
  		{
  			if (clientContext.isOSWindows().equalsIgnoreCase("true"))
  			{
	  			Process commandProcess = Runtime.getRuntime().exec("cmd.exe /c set USERPROFILE");
				commandProcess.waitFor();
				BufferedReader bufferedReader
			 				= new BufferedReader(new InputStreamReader(commandProcess.getInputStream()));
			 	String commandOutput = bufferedReader.readLine();
			 	// Output such as "USERPROFILE=C:\Users\x" yields the text after the first '='. If
			 	// cmd prints nothing, readLine returns null and the exception is caught, leaving
			 	// "".
			 	userProfileDirectory = commandOutput.substring(commandOutput.indexOf('=') + 1);
  			}
  			else
  			{
  				userProfileDirectory = System.getProperty("user.home");
  			}
  			logger.log("[IEFAppletUtil.getUserProfileDirectory] UserProfileDirectory: " +
  								userProfileDirectory, 3);
  		}
  		catch(Exception exception)
  		{
  			logger.log("[IEFAppletUtil.getUserProfileDirectory] Error while getting the UserPrifileDirectory. Error: " +
  								exception.getMessage() , 6);
  		}

  		return userProfileDirectory;
  	}


}
