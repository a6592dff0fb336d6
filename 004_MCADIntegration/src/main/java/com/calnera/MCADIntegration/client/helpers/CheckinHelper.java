package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CheckinHelper {
    protected DSCClientContext clientContext = null;

    protected MCADLogger clientDebugLog = null;

    protected DSCClientHashCodeUtil hashCodeUtil = null;

    protected Vector unselectedBusIDsListFromConfirmDialog = null;

    protected Vector unselectedFileNamesListFromConfirmDialog = null;

    protected String integrationName = null;

    public static final String IEFBGCHECKIN_DIR = "IEFBackgroundCheckin";

    public static final String BGCHECKIN_DIR_PREFIX = "BackgroundCheckin";

    public static final String FAILURE_PREFIX = "BackgroundCheckinFailureLog";

    public static final String SUCCESS_PREFIX = "BackgroundCheckinSuccessLog";

    public static final String LOG_SUFFIX = ".htm";

    public static final String LOGFILE_DELIMINATOR = "|";

    /**
     * Constructor for CheckinHelper
     * 
     * @param integrationName integration name for which this helper has been created
     * @param context DSCClientContext used by this helper
     * @throws DSCClientException
     */
    public CheckinHelper(String integrationName, DSCClientContext context)
            throws DSCClientException {
        this.integrationName = integrationName;
        clientContext = context;
        clientDebugLog = context.getDebugLogger();
    }

    /**
     * Takes a list of paths joined by "|". Only names shaped like background checkin logs are
     * deleted, so any other path in the list is skipped untouched.
     */
    public void deleteBGCheckinLogFileList(String logFileList)
            throws DSCClientException {
        StringTokenizer strTokenizer = new StringTokenizer(logFileList,
                LOGFILE_DELIMINATOR);
        while (strTokenizer.hasMoreTokens()) {
            String fileName = strTokenizer.nextToken();
            File file = new File(fileName);
            if (!isBGCheckinLogFileName(file.getName()))
                continue;
            // The return value of delete is ignored, so a log that cannot be deleted still leads
            // on to removing its directory.
            file.delete();

            // for failure logs, also delete the matching checkin directory
            String logFileName = MCADUtil.replaceString(file.getName(),
                    LOG_SUFFIX, "");
            // The directory name reuses the log's suffix, for example
            // "BackgroundCheckinFailureLog_X_1.htm" maps to the directory "BackgroundCheckin_X_1".
            if (logFileName.startsWith(FAILURE_PREFIX)) {
                // delete the corresponding directory, if it exists
                String dirName = BGCHECKIN_DIR_PREFIX
                        + logFileName.substring(FAILURE_PREFIX.length());
                File bgCheckinDir = new File(getBGCheckinDirectory(), dirName);
                if (bgCheckinDir.exists()) {
                    MCADUtil.removeDirectory(bgCheckinDir.getAbsolutePath());
                }
            }
        }
    }

    /**
     * The underscore after the prefix is required; without it, a name that merely starts with one
     * of the prefixes would also count as a log.
     */
    private static boolean isBGCheckinLogFileName(String name) {
        return name.endsWith(LOG_SUFFIX)
                && (name.startsWith(FAILURE_PREFIX + "_")
                        || name.startsWith(SUCCESS_PREFIX + "_"));
    }

    /**
     * Uses this helper's integration; see the private overload.
     */
    public String getBGCheckinDirectory() throws DSCClientException {
        return getBGCheckinDirectory(integrationName);
    }

    /**
     * get complete list of bg checkin failure log file names
     */
    public String getBGCheckinFailureLogFileList(String imageNames)
            throws SecurityException, DSCClientException {
        String logFileNames = "";
        // if image names is empty then use this helper's integration name.
        if (imageNames == null || imageNames.equals("")) {
            imageNames = integrationName;
        }

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CheckinHelper.getBGCheckinErrorLogFileList] ");
        StringTokenizer strTokenizer = new StringTokenizer(imageNames, "|");
        while (strTokenizer.hasMoreTokens()) {
            String imageName = strTokenizer.nextToken();

            // if the checkin directory doesn't exist, then skip this one.
            String bgCheckinDirectory = getBGCheckinDirectory(imageName);
            File file = new File(bgCheckinDirectory);
            String[] fileNames = file.list();
            // list() returns null when the directory is missing or unreadable, and that image is
            // then skipped.
            if (fileNames == null)
                continue;

            // The prefix ends with "_" after the image name, so image "X" does not pick up the
            // logs of an image named "XY".
            String errorLogPrefix = FAILURE_PREFIX + "_"
                    + imageName + "_";
            for (int i = 0; i < fileNames.length; i++) {
                // log file name starts with
                // BackgroundCheckinFailureLog_<imageName> and ends with .htm
                if (fileNames[i].startsWith(errorLogPrefix)
                        && fileNames[i].endsWith(LOG_SUFFIX)) {
                    if (logFileNames.length() > 0)
                        logFileNames += LOGFILE_DELIMINATOR;
                    logFileNames += new File(file.getAbsolutePath(),
                            fileNames[i]).getAbsolutePath();
                }
            }
        }
        return logFileNames;
    }

    /**
    * get complete list of bg checkin success log file names
    */
    public String getBGCheckinSuccessLogFileList(String imageNames)
            throws SecurityException, DSCClientException {
        String logFileNames = "";
        // if image names is empty then use this helper's integration name.
        if (imageNames == null || imageNames.equals("")) {
            imageNames = integrationName;
        }

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CheckinHelper.getBGCheckinErrorLogFileList] ");
        StringTokenizer strTokenizer = new StringTokenizer(imageNames, "|");
        while (strTokenizer.hasMoreTokens()) {
            String imageName = strTokenizer.nextToken();

            // if the checkin directory doesn't exist, then skip this one.
            String bgCheckinDirectory = getBGCheckinDirectory(imageName);
            File file = new File(bgCheckinDirectory);
            String[] fileNames = file.list();
            if (fileNames == null)
                continue;

            String successLogPrefix = SUCCESS_PREFIX
                    + "_" + imageName + "_";
            for (int i = 0; i < fileNames.length; i++) {
                // log file name starts with
                // BackgroundCheckinSuccessLog_<imageName> and ends with .htm
                if (fileNames[i].startsWith(successLogPrefix)
                        && fileNames[i].endsWith(LOG_SUFFIX)) {
                    if (logFileNames.length() > 0)
                        logFileNames += LOGFILE_DELIMINATOR;
                    logFileNames += new File(file.getAbsolutePath(),
                            fileNames[i]).getAbsolutePath();
                }
            }
        }
        return logFileNames;
    }

    /*
     * gets the background checkin directory for the given integrationName @param integrationName
     * integration image name
     * 
     * @returns the path of the IEFBackgroundCheckin directory
     */
    private String getBGCheckinDirectory(String integrationName)
            throws DSCClientException {
        // get IEFBG Checkin directory from LCO, falling back to the user's home directory
        String iefBGCheckinDir = clientContext.getLCO()
                .getIEFBackGroundCheckinDirectory(integrationName);
        if (iefBGCheckinDir.equals("")) {
            iefBGCheckinDir = new File(clientContext.getHomeDirectoryForUser(),
                    IEFBGCHECKIN_DIR).getAbsolutePath();
        } else if (clientContext.isDirectoryAliased(iefBGCheckinDir)) {
            // change to real path
            Hashtable userDirAliasMap = clientContext
                    .getUserDirAliasMap(integrationName);
            if (userDirAliasMap != null) {
                String realIEFBGCheckinDirectory = (String) userDirAliasMap
                        .get(iefBGCheckinDir);
                if (realIEFBGCheckinDirectory != null
                        && !realIEFBGCheckinDirectory.equals("")) {
                    iefBGCheckinDir = realIEFBGCheckinDirectory;
                }
            }
        }
        return iefBGCheckinDir;
    }
}
