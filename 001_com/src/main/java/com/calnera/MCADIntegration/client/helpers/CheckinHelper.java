/*
 * Finds the background-checkin directory for an integration and lists or deletes the success and
 * failure log files (.htm) kept there. The directory comes from the local config object, falling
 * back to IEFBackgroundCheckin under the user's home when the configured value is empty. The list
 * methods return absolute paths joined by "|", the same delimiter deleteBGCheckinLogFileList
 * splits on, so a returned list can be passed back for deletion. Deleting a failure log also
 * removes its matching BackgroundCheckin data directory.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * Helper for background checkin log files and their directories.
 */

public class CheckinHelper
{
	protected DSCClientContext clientContext;
	protected DSCClientHashCodeUtil hashCodeUtil;
	
  // These lists store objectIds and filenames of 
	// files that user unselected in the confirm dialog.
	protected Vector unselectedBusIDsListFromConfirmDialog = null;
  protected Vector unselectedFileNamesListFromConfirmDialog = null;
	
	private DSCClientServerCommunicator appletServletCommunicator;
  private DSCFileTransferHandler fileTransferHandler;
  protected String integrationName;
  private Vector existingFileList;
  
  public static final String IEFBGCHECKIN_DIR = "IEFBackgroundCheckin";
  public static final String BGCHECKIN_DIR_PREFIX = "BackgroundCheckin";
	public static final String FAILURE_PREFIX = "BackgroundCheckinFailureLog";
	public static final String SUCCESS_PREFIX = "BackgroundCheckinSuccessLog";
	public static final String LOG_SUFFIX = ".htm";
	/**
	 * Separates integration names in the list methods' input and file paths in their output and in
	 * deleteBGCheckinLogFileList's input.
	 */
	public static final String LOGFILE_DELIMINATOR = "|";
  
  public CheckinHelper(String integrationName, DSCClientContext clientContext)  throws DSCClientException
  {
     this.integrationName = integrationName;
     this.clientContext = clientContext;
         
     appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
     
     clientContext.getLCO();
  }

	/**
	 * Each "|"-separated path is deleted only if its file name looks like a checkin log. For a
	 * failure log, the data directory named from the same timestamp is removed as well.
	 */
	public void deleteBGCheckinLogFileList(String logFilenames)
	{
		StringTokenizer st = new StringTokenizer(logFilenames, LOGFILE_DELIMINATOR);
		while( st.hasMoreTokens() )
		{
			String filename = st.nextToken();
			File logFile = new File(filename);
			String fullname = logFile.getName();
			// Only the name part is checked, so a path in any directory qualifies; tokens that
			// fail the check are skipped and nothing is deleted for them.
			if( !isBGCheckinLogFileName(fullname) )
				continue;
			// The delete result is not checked; the data directory cleanup below is attempted
			// either way.
			logFile.delete();
			String name = MCADUtil.replaceString(fullname, LOG_SUFFIX, "");
			if( name.startsWith(FAILURE_PREFIX) )
			{
				// Example: "BackgroundCheckinFailureLog_X_123.htm" gives the name
				// "BackgroundCheckinFailureLog_X_123", the stamp "_X_123" and the directory
				// "BackgroundCheckin_X_123".
				String dateTimeStamp = name.substring( FAILURE_PREFIX.length() );
				String dirname = BGCHECKIN_DIR_PREFIX + dateTimeStamp;
				// The data directory is looked up under this helper's own integration directory,
				// not the directory the log path pointed to.
				File dataDirFile = new File( getBGCheckinDirectory(), dirname );
				if( dataDirFile.exists() )
					MCADUtil.removeDirectory(dataDirFile.getAbsolutePath());
			}
		}
	}

	private boolean isBGCheckinLogFileName(String fileName)
	{
		return fileName.endsWith(LOG_SUFFIX)
			&& (fileName.startsWith(FAILURE_PREFIX) || fileName.startsWith(SUCCESS_PREFIX));
	}
  
	/**
	 * Uses this helper's integrationName. The configured value must be non-null, since equals is
	 * called on it.
	 */
	public String getBGCheckinDirectory()
	{
		MCADLocalConfigObject localConfigObject = clientContext.getLCO();
		String bgCheckinDir = localConfigObject.getIEFBackGroundCheckinDirectory(integrationName);
		if (bgCheckinDir.equals(""))
		{
			File bgCheckinDirFile = new File(clientContext.getHomeDirectoryForUser(), IEFBGCHECKIN_DIR);
			bgCheckinDir = bgCheckinDirFile.getAbsolutePath();
		}
		  
		return bgCheckinDir;
	}
	
  // Common code for getting list of background checkin error logs.
  public String getBGCheckinFailureLogFileList(String integrationNames) throws SecurityException
  { 
  	String failureLogs = "";
  	// A null or empty argument falls back to this helper's single integration.
  	if( (integrationNames == null) || (integrationNames.equals("")) )
  		integrationNames = integrationName;

  	clientContext.logDebugMessage("[CheckinHelper.getBGCheckinErrorLogFileList] ");
	 	StringTokenizer st = new StringTokenizer(integrationNames, LOGFILE_DELIMINATOR);
	 	while( st.hasMoreTokens() )
	 	{
	 		String integName = st.nextToken();
	 		String directoryPath = getBGCheckinDirectory(integName);
	 		File directory = new File(directoryPath);
			// File.list returns null when the path is not a directory or cannot be read, so such
			// integrations are skipped.
			String []files = directory.list();
			// The directory may not exist yet.
			if (files == null)
				continue;
			// The prefix includes "_" and the integration name, so only failure logs written for
			// that integration match.
			String prefix = FAILURE_PREFIX + "_" + integName;
			for (int ii = 0; ii < files.length; ++ii)
			{
				/*
				 * Each error log starts with a prefix string in order to differentiate from other
				 * files in the same directory. Each file has an extension of ".htm".
				 */
				if (files[ii].startsWith(prefix) && files[ii].endsWith(LOG_SUFFIX))
				{
					// The delimiter goes only between entries; with no matches the result is "".
					if( failureLogs.length() > 0 )
						failureLogs = failureLogs + LOGFILE_DELIMINATOR;
			    File errorLogFile = new File(directory.getAbsolutePath(), files[ii]);
			    failureLogs = failureLogs + errorLogFile.getAbsolutePath();
				}
			}
	 	}

    return failureLogs;
  }
  
  // Common code for getting list of background checkin success logs.
  public String getBGCheckinSuccessLogFileList(String integrationNames) throws SecurityException
  { 

	// Works the same way as the failure list but matches the success-log prefix.
	String successLogs = "";
  	if( (integrationNames == null) || (integrationNames.equals("")) )
  		integrationNames = integrationName;
  		
	clientContext.logDebugMessage("[CheckinHelper.getBGCheckinErrorLogFileList] ");
 	StringTokenizer st = new StringTokenizer(integrationNames, LOGFILE_DELIMINATOR);
 	while( st.hasMoreTokens() )
 	{
 		String integName = st.nextToken();
 		String directoryPath = getBGCheckinDirectory(integName);
 		File directory = new File(directoryPath);
		String []files = directory.list();
		// The directory may not exist yet.
		if (files == null)
			continue;
		// Example: for integration "X" a file must start with "BackgroundCheckinSuccessLog_X" and
		// end with ".htm".
		String prefix = SUCCESS_PREFIX + "_" + integName;
		for (int ii = 0; ii < files.length; ++ii)
		{
			/*
			 * Each success log starts with a prefix string in order to differentiate from other
			 * files in the same directory. Each file has an extension of ".htm".
			 */
			if (files[ii].startsWith(prefix) && files[ii].endsWith(LOG_SUFFIX))
			{
				if( successLogs.length() > 0 )
					successLogs = successLogs + LOGFILE_DELIMINATOR;
			    File errorLogFile = new File(directory.getAbsolutePath(), files[ii]);
			    successLogs = successLogs + errorLogFile.getAbsolutePath();
			}
		}
 	}
 	
    return successLogs;
  }

  // Common code for getting background checkin log or temp directory.
  private String getBGCheckinDirectory(String integName)
  {
		// Same lookup as the public no-argument version, but for a given integration name, so each
		// name in a "|" list gets its own directory.
		MCADLocalConfigObject localConfigObject = clientContext.getLCO();
		String bgCheckinDir = localConfigObject.getIEFBackGroundCheckinDirectory(integName);
		if (bgCheckinDir.equals(""))
		{
			File bgCheckinDirFile = new File(clientContext.getHomeDirectoryForUser(), IEFBGCHECKIN_DIR);
			bgCheckinDir = bgCheckinDirFile.getAbsolutePath();
		}
		  
		return bgCheckinDir;
  }
}
