/*
 * Records timing checkpoints for client operations by appending one line per call to a writer
 * supplied at construction. Callers pass one of the public checkpoint constants, or any other
 * string, to log. It writes a timestamp from MCADUtil, then the name, then a newline, and flushes
 * at once. A null writer turns every log call into a no-op. Write failures are printed to standard
 * output rather than thrown, so logging does not interrupt the operation being timed.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Class to log all performance specific messages. It has set of pre defined check point names
 * that can be logged.
 */
public class DSCClientPerformanceLog
{
    /**
     * Set only by the constructor. The class writes and flushes through it but never closes it, so
     * the caller keeps ownership of the stream's lifetime.
     */
    private OutputStreamWriter performanceLogOutputStream = null;

    /**
     * Checkpoints come in START/END pairs around each step of an operation, plus a SUBMITTED mark.
     * The string value, not the constant name, is what appears in the log, so changing a value
     * changes the text anyone reading these logs must match.
     */
    public static final String CHECK_POINT_CHECKIN_START = "CHECKIN_START";
    public static final String CHECK_POINT_CHECKIN_PAGE_CREATION_START = "CHECKIN_PAGE_CREATION_START";
    public static final String CHECK_POINT_CHECKIN_PAGE_CREATION_END = "CHECKIN_PAGE_CREATION_END";
    public static final String CHECK_POINT_CHECKIN_EXPAND_START = "CHECKIN_EXPAND_START";
    public static final String CHECK_POINT_CHECKIN_EXPAND_END = "CHECKIN_EXPAND_END";
    public static final String CHECK_POINT_CHECKIN_SUBMITTED = "CHECKIN_SUBMITTED";
    public static final String CHECK_POINT_CHECKIN_SAVE_START = "CHECKIN_SAVE_START";
    public static final String CHECK_POINT_CHECKIN_SAVE_END = "CHECKIN_SAVE_END";
    public static final String CHECK_POINT_CHECKIN_META_DATA_START = "CHECKIN_META_DATA_START";
    public static final String CHECK_POINT_CHECKIN_META_DATA_END = "CHECKIN_META_DATA_END";
    public static final String CHECK_POINT_CHECKIN_USER_EXIT_START = "CHECKIN_USER_EXIT_START";
    public static final String CHECK_POINT_CHECKIN_USER_EXIT_END = "CHECKIN_USER_EXIT_END";
    /**
     * The value adds "CREATION", which the constant name lacks, so log lines read
     * CHECKIN_TICKET_CREATION_START rather than CHECKIN_TICKET_START; the END constant below
     * behaves the same way.
     */
    public static final String CHECK_POINT_CHECKIN_TICKET_START = "CHECKIN_TICKET_CREATION_START";
    public static final String CHECK_POINT_CHECKIN_TICKET_END = "CHECKIN_TICKET_CREATION_END";
    public static final String CHECK_POINT_CHECKIN_FILE_UPLOAD_START = "CHECKIN_FILE_UPLOAD_START";
    public static final String CHECK_POINT_CHECKIN_FILE_UPLOAD_END = "CHECKIN_FILE_UPLOAD_END";
    public static final String CHECK_POINT_CHECKIN_END = "CHECKIN_END";

    /**
     * Silent check-in has its own pair of names, separate from the ordinary
     * CHECKIN_START/CHECKIN_END, so the two kinds can be told apart in the log.
     */
    public static final String CHECK_POINT_CHECKIN_SILENT_START = "CHECKIN_SILENT_START";
    public static final String CHECK_POINT_CHECKIN_SILENT_END = "CHECKIN_SILENT_END";
    
    /**
     * Checkout has more inner steps than check-in: overwrite, local file delete, RFA request,
     * download and commit pairs. The order they appear in the log is whatever order callers log
     * them in.
     */
    public static final String CHECK_POINT_CHECKOUT_START = "CHECKOUT_START";
    public static final String CHECK_POINT_CHECKOUT_PAGE_CREATION_START = "CHECKOUT_PAGE_CREATION_START";
    public static final String CHECK_POINT_CHECKOUT_PAGE_CREATION_END = "CHECKOUT_PAGE_CREATION_END";
    public static final String CHECK_POINT_CHECKOUT_EXPAND_START = "CHECKOUT_EXPAND_START";
    public static final String CHECK_POINT_CHECKOUT_EXPAND_END = "CHECKOUT_EXPAND_END";
    public static final String CHECK_POINT_CHECKOUT_SUBMITTED = "CHECKOUT_SUBMITTED";
    public static final String CHECK_POINT_CHECKOUT_OVERWRITE_START = "CHECKOUT_OVERWRITE_START";
    public static final String CHECK_POINT_CHECKOUT_OVERWRITE_END = "CHECKOUT_OVERWRITE_END";
    public static final String CHECK_POINT_CHECKOUT_LOCALFILEDELETE_START = "CHECKOUT_LOCALFILEDELETE_START";
    public static final String CHECK_POINT_CHECKOUT_LOCALFILEDELETE_END = "CHECKOUT_LOCALFILEDELETE_END";
    public static final String CHECK_POINT_CHECKOUT_META_DATA_START = "CHECKOUT_META_DATA_START";
    public static final String CHECK_POINT_CHECKOUT_META_DATA_END = "CHECKOUT_META_DATA_END";
    public static final String CHECK_POINT_CHECKOUT_USER_EXIT_START = "CHECKOUT_USER_EXIT_START";
    public static final String CHECK_POINT_CHECKOUT_USER_EXIT_END = "CHECKOUT_USER_EXIT_END";
    public static final String CHECK_POINT_CHECKOUT_RFA_REQUEST_START = "CHECKOUT_RFA_REQUEST_START";
    public static final String CHECK_POINT_CHECKOUT_RFA_REQUEST_END = "CHECKOUT_RFA_REQUEST_END";
    public static final String CHECK_POINT_CHECKOUT_FILE_DOWNLOAD_START = "CHECKOUT_FILE_DOWNLOAD_START";
    public static final String CHECK_POINT_CHECKOUT_FILE_DOWNLOAD_END = "CHECKOUT_FILE_DOWNLOAD_END";
    public static final String CHECK_POINT_CHECKOUT_COMMIT_START = "CHECKOUT_COMMIT_START";
    public static final String CHECK_POINT_CHECKOUT_COMMIT_END = "CHECKOUT_COMMIT_END";
    
    
    public static final String CHECK_POINT_CHECKOUT_END = "CHECKOUT_END";
    
    /**
     * The silent checkout group repeats only the page creation and overwrite steps, so no separate
     * download or commit names exist for it.
     */
    public static final String CHECK_POINT_CHECKOUT_SILENT_START = "CHECKOUT_SILENT_START";
    public static final String CHECK_POINT_CHECKOUT_SILENT_PAGE_CREATION_START = "CHECKOUT_SILENT_PAGE_CREATION_START";
    public static final String CHECK_POINT_CHECKOUT_SILENT_PAGE_CREATION_END = "CHECKOUT_SILENT_PAGE_CREATION_END";
    public static final String CHECK_POINT_CHECKOUT_SILENT_OVERWRITE_START = "CHECKOUT_SILENT_OVERWRITE_START";
    public static final String CHECK_POINT_CHECKOUT_SILENT_OVERWRITE_END = "CHECKOUT_SILENT_OVERWRITE_END";
    public static final String CHECK_POINT_CHECKOUT_SILENT_END = "CHECKOUT_SILENT_END";
    
    public static final String CHECK_POINT_FINALIZATION_START = "FINALIZATION_START";
    public static final String CHECK_POINT_FINALIZATION_PAGE_CREATION_START = "FINALIZATION_PAGE_CREATION_START";
    public static final String CHECK_POINT_FINALIZATION_PAGE_CREATION_END = "FINALIZATION_PAGE_CREATION_END";
    public static final String CHECK_POINT_FINALIZATION_SUBMITTED = "FINALIZATION_SUBMITTED";
    public static final String CHECK_POINT_FINALIZATION_META_DATA_START = "FINALIZATION_META_DATA_START";
    public static final String CHECK_POINT_FINALIZATION_META_DATA_END = "FINALIZATION_META_DATA_END";
    public static final String CHECK_POINT_FINALIZATION_END = "FINALIZATION_END";
    
    public static final String CHECK_POINT_RECOGNIZE_VERSION_START = "RECOGNIZE_VERSION_START";
    public static final String CHECK_POINT_RECOGNIZE_VERSION_PAGE_CREATION_START = "RECOGNIZE_VERSION_PAGE_CREATION_START";
    public static final String CHECK_POINT_RECOGNIZE_VERSION_PAGE_CREATION_END = "RECOGNIZE_VERSION_PAGE_CREATION_END";
    public static final String CHECK_POINT_RECOGNIZE_VERSION_SUBMITTED = "RECOGNIZE_VERSION_SUBMITTED";
    public static final String CHECK_POINT_RECOGNIZE_VERSION_META_DATA_START = "RECOGNIZE_VERSION_META_DATA_START";
    public static final String CHECK_POINT_RECOGNIZE_VERSION_META_DATA_END = "RECOGNIZE_VERSION_META_DATA_END";
    public static final String CHECK_POINT_RECOGNIZE_VERSION_END = "RECOGNIZE_VERSION_END";
    
    /**
     * One set of names covers both actions, so a log line alone does not say whether a lock or an
     * unlock was performed.
     */
    public static final String CHECK_POINT_LOCK_UNLOCK_START = "LOCK_UNLOCK_START";
    public static final String CHECK_POINT_LOCK_UNLOCK_PAGE_CREATION_START = "LOCK_UNLOCK_PAGE_CREATION_START";
    public static final String CHECK_POINT_LOCK_UNLOCK_PAGE_CREATION_END = "LOCK_UNLOCK_PAGE_CREATION_END";
    public static final String CHECK_POINT_LOCK_UNLOCK_SUBMITTED = "LOCK_UNLOCK_SUBMITTED";
    public static final String CHECK_POINT_LOCK_UNLOCK_USER_EXIT_START = "LOCK_UNLOCK_USER_EXIT_START";
    public static final String CHECK_POINT_LOCK_UNLOCK_USER_EXIT_END = "LOCK_UNLOCK_USER_EXIT_END";
    public static final String CHECK_POINT_LOCK_UNLOCK_FILE_DOWNLOAD_START = "LOCK_UNLOCK_FILE_DOWNLOAD_START";
    public static final String CHECK_POINT_LOCK_UNLOCK_FILE_DOWNLOAD_END = "LOCK_UNLOCK_FILE_DOWNLOAD_END";
    public static final String CHECK_POINT_LOCK_UNLOCK_META_DATA_START = "LOCK_UNLOCK_META_DATA_START";
    public static final String CHECK_POINT_LOCK_UNLOCK_META_DATA_END = "LOCK_UNLOCK_META_DATA_END";
    public static final String CHECK_POINT_LOCK_UNLOCK_END = "LOCK_UNLOCK_END";
    
    public static final String CHECK_POINT_SAVEAS_START = "SAVEAS_START";
    public static final String CHECK_POINT_SAVEAS_PAGE_CREATION_START = "SAVEAS_PAGE_CREATION_START";
    public static final String CHECK_POINT_SAVEAS_PAGE_CREATION_END = "SAVEAS_PAGE_CREATION_END";
    public static final String CHECK_POINT_SAVEAS_SUBMITTED = "SAVEAS_SUBMITTED";
    public static final String CHECK_POINT_SAVEAS_META_DATA_START = "SAVEAS_META_DATA_START";
    public static final String CHECK_POINT_SAVEAS_META_DATA_END = "SAVEAS_META_DATA_END";
    public static final String CHECK_POINT_SAVEAS_END = "SAVEAS_END";
    
    public static final String CHECK_POINT_REFRESH_START = "REFRESH_START";
    public static final String CHECK_POINT_REFRESH_PAGE_CREATION_START = "REFRESH_PAGE_CREATION_START";
    public static final String CHECK_POINT_REFRESH_PAGE_CREATION_END = "REFRESH_PAGE_CREATION_END";
    public static final String CHECK_POINT_REFRESH_EXPAND_START = "REFRESH_EXPAND_START";
    public static final String CHECK_POINT_REFRESH_EXPAND_END = "REFRESH_EXPAND_END";
    /**
     * Unlike its sibling SUBMITTED constants, this value carries "PAGE", so the log shows
     * REFRESH_PAGE_SUBMITTED.
     */
    public static final String CHECK_POINT_REFRESH_SUBMITTED = "REFRESH_PAGE_SUBMITTED";
    public static final String CHECK_POINT_REFRESH_META_DATA_START = "REFRESH_META_DATA_START";
    public static final String CHECK_POINT_REFRESH_META_DATA_END = "REFRESH_META_DATA_END";
    public static final String CHECK_POINT_REFRESH_USER_EXIT_START = "REFRESH_USER_EXIT_START";
    public static final String CHECK_POINT_REFRESH_USER_EXIT_END = "REFRESH_USER_EXIT_END";
    public static final String CHECK_POINT_REFRESH_FILE_DOWNLOAD_START = "REFRESH_FILE_DOWNLOAD_START";
    public static final String CHECK_POINT_REFRESH_FILE_DOWNLOAD_END = "REFRESH_FILE_DOWNLOAD_END";
    public static final String CHECK_POINT_REFRESH_RFA_REQUEST_START = "REFRESH_RFA_REQUEST_START";
    public static final String CHECK_POINT_REFRESH_RFA_REQUEST_END = "REFRESH_RFA_REQUEST_END";
    public static final String CHECK_POINT_REFRESH_END = "REFRESH_END";
    
    /**
     * Creates a logger writing to the given performance log stream
     */
    public DSCClientPerformanceLog(OutputStreamWriter performanceLogOutputStream)
    {
        // No null check here: a null writer is accepted and makes every later log call do nothing.
        this.performanceLogOutputStream = performanceLogOutputStream;
    }

    /**
     * log the check point
     */
    public void log(String checkPointName)
    {
        // This guard is what allows a logger to be built without a destination when performance
        // logging is off.
        if(performanceLogOutputStream != null)
        {
            try
            {
                // The timestamp is taken when log runs, so it marks when the caller reached the
                // checkpoint, not when the step itself began or ended.
                String timeStamp =  MCADUtil.getCurrentTimeInMillisForLog();
                // The timestamp and the name are written back to back, with no separator added
                // here. Any gap between them must come from the string MCADUtil returns.
                performanceLogOutputStream.write(timeStamp,0,timeStamp.length());
                // checkPointName must not be null: length() would throw a NullPointerException,
                // which the IOException handler below does not catch.
                performanceLogOutputStream.write(checkPointName,0,checkPointName.length());
                // One checkpoint per line lets a START and its END be paired line by line and
                // their timestamps subtracted, for example 1500 minus 1200 giving 300.
                performanceLogOutputStream.write('\n');
                // Flushing after every entry pushes each line to the underlying stream right away,
                // at the cost of one flush per checkpoint.
                performanceLogOutputStream.flush();
            }
            catch(IOException exception)
            {
                // The error is printed and then dropped, so a failing stream never aborts the
                // caller. A failure partway through can leave a partial line without its newline.
                System.out.println("Error while logging performance message. " + exception.getMessage());
            }
        }
    }

}
