package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * This class is a subclass of <code>DSCClientTextLogger</code>.
 * <br> Holds the checkpoint names used for performance analysis.
 * <br> Each string logged to the file is prefixed with the current time in millisec.
 */
public class DSCClientPerformanceLog extends DSCClientTextLogger {
    /**
     * The writer is handed straight to the parent class, and this class then writes through
     * logFileOutputStream, which is never assigned in this class.
     */
    public DSCClientPerformanceLog(OutputStreamWriter outStream) {
        super(outStream);
    }

    /**
     * Creates the performance log; both arguments are passed on to the parent class.
     *
     * @param streamOrFileName
     * @param mode
     */
    public DSCClientPerformanceLog(String streamOrFileName, String mode) {
        // Both arguments are passed through unchanged, so the meaning of streamOrFileName and mode
        // is set entirely by the parent class.
        super(streamOrFileName, mode);
    }

    /**
     * Method to log string to the file (Override parent class implementation)
     *
     * @param str string to log
     */
    @Override
    protected void logToFile(String str) {
        // Writing is skipped entirely while logFileOutputStream is null, so callers can log
        // checkpoints without first checking whether a log file was opened.
        if (logFileOutputStream != null) {
                // The timestamp is taken once, before any write, so the time on the line marks
                // when logging began rather than when the write finished.
                String logTime = MCADUtil.getCurrentTimeInMillisForLog();
                try {
                    // The time string goes first, with no separator added here; any gap between
                    // the time and the checkpoint name has to come from the time string itself or
                    // from str.
                    logFileOutputStream.write(logTime,0,logTime.length());//time
                    // str must not be null, because str.length() is called on it and a null would
                    // throw a NullPointerException that the IOException handler does not catch.
                    logFileOutputStream.write(str,0,str.length());//data string
                    // Every call ends with exactly one line feed, so each checkpoint sits on its
                    // own line and a caller should not add its own newline.
                    logFileOutputStream.write('\n');//add line feed
                    // Flushing after every line keeps the file current even if the client stops
                    // abruptly, at the cost of one flush per checkpoint.
                    logFileOutputStream.flush();
                }
                catch (IOException e) {
                    System.out.println("Error while logging performance message. " + e.getMessage());
                }
            }
    }

    /**
     * The constants below are the checkpoint names written after the timestamp; tools reading the
     * log match on these string values, so changing a value breaks matching for logs written
     * before the change.
     */
    public static final String CHECK_POINT_CHECKIN_START = "CHECKIN_START";//start of an expand
    public static final String CHECK_POINT_CHECKIN_PAGE_CREATION_START = "CHECKIN_PAGE_CREATION_START";//expand -> page creation start
    public static final String CHECK_POINT_CHECKIN_PAGE_CREATION_END = "CHECKIN_PAGE_CREATION_END";//expand -> page creation end
    public static final String CHECK_POINT_CHECKIN_EXPAND_START = "CHECKIN_EXPAND_START";//expand -> actual expand start
    public static final String CHECK_POINT_CHECKIN_EXPAND_END = "CHECKIN_EXPAND_END";//expand -> actual expand end
    /**
     * SUBMITTED has no END partner, so the time from PAGE_CREATION_END to SUBMITTED covers the
     * time the dialog waits for the user before submitting.
     */
    public static final String CHECK_POINT_CHECKIN_SUBMITTED = "CHECKIN_SUBMITTED";//expand -> submitted

    public static final String CHECK_POINT_CHECKIN_SAVE_START = "CHECKIN_SAVE_START";//expand -> save start
    public static final String CHECK_POINT_CHECKIN_SAVE_END = "CHECKIN_SAVE_END";//expand -> save end

    public static final String CHECK_POINT_CHECKIN_META_DATA_START = "CHECKIN_META_DATA_START";//meta data start
    public static final String CHECK_POINT_CHECKIN_META_DATA_END = "CHECKIN_META_DATA_END";//meta data end

    public static final String CHECK_POINT_CHECKIN_USER_EXIT_START = "CHECKIN_USER_EXIT_START";//user exit start
    public static final String CHECK_POINT_CHECKIN_USER_EXIT_END = "CHECKIN_USER_EXIT_END";//user exit end

    /**
     * The constant name says TICKET but the logged value says TICKET_CREATION, so searching a log
     * needs the value, not the constant name.
     */
    public static final String CHECK_POINT_CHECKIN_TICKET_START = "CHECKIN_TICKET_CREATION_START";//ticket creation start
    public static final String CHECK_POINT_CHECKIN_TICKET_END = "CHECKIN_TICKET_CREATION_END";//ticket creation end

    public static final String CHECK_POINT_CHECKIN_FILE_UPLOAD_START = "CHECKIN_FILE_UPLOAD_START";//file upload start
    public static final String CHECK_POINT_CHECKIN_FILE_UPLOAD_END = "CHECKIN_FILE_UPLOAD_END";//file upload end

    public static final String CHECK_POINT_CHECKIN_COMMIT_START = "CHECKIN_COMMIT_START";//commit start
    public static final String CHECK_POINT_CHECKIN_COMMIT_END = "CHECKIN_COMMIT_END";//commit end

    public static final String CHECK_POINT_CHECKIN_END = "CHECKIN_END";//checkin complete

    // Check in By Sequence
    public static final String CHECK_POINT_CHECKIN_SILENT_START = "CHECKIN_SILENT_START";//plugin checkin gets called in silent
    public static final String CHECK_POINT_CHECKIN_SILENT_END = "CHECKIN_SILENT_END";//plugin checkin ends in silent

    public static final String CHECK_POINT_CHECKIN_PARALLEL_META_DATA_START = "CHECKIN_PARALLEL_META_DATA_START";//meta data start
    public static final String CHECK_POINT_CHECKIN_PARALLEL_META_DATA_END = "CHECKIN_PARALLEL_META_DATA_END";//meta data end



    public static final String CHECK_POINT_CHECKOUT_START = "CHECKOUT_START";//expand Start Time
    public static final String CHECK_POINT_CHECKOUT_PAGE_CREATION_START = "CHECKOUT_PAGE_CREATION_START";//expand -> page creation start
    public static final String CHECK_POINT_CHECKOUT_PAGE_CREATION_END = "CHECKOUT_PAGE_CREATION_END";//expand -> page creation end
    public static final String CHECK_POINT_CHECKOUT_EXPAND_START = "CHECKOUT_EXPAND_START";//expand -> actual expand start
    public static final String CHECK_POINT_CHECKOUT_EXPAND_END = "CHECKOUT_EXPAND_END";//expand -> actual expand end
    public static final String CHECK_POINT_CHECKOUT_WHEREUSED_START = "CHECKOUT_WHEREUSED_START";//expand -> whereUsed start
    public static final String CHECK_POINT_CHECKOUT_WHEREUSED_END = "CHECKOUT_WHEREUSED_END";//expand -> whereUsed end
    public static final String CHECK_POINT_CHECKOUT_SUBMITTED = "CHECKOUT_SUBMITTED";//expand -> submitted

    public static final String CHECK_POINT_CHECKOUT_OVERWRITE_START = "CHECKOUT_OVERWRITE_START";//Overwrite of file
    public static final String CHECK_POINT_CHECKOUT_OVERWRITE_END = "CHECKOUT_OVERWRITE_END";//Overwrite of file

    public static final String CHECK_POINT_CHECKOUT_LOCALFILEDELETE_START = "CHECKOUT_LOCALFILEDELETE_START";//local file delete start
    public static final String CHECK_POINT_CHECKOUT_LOCALFILEDELETE_END = "CHECKOUT_LOCALFILEDELETE_END";//local file delete end

    public static final String CHECK_POINT_CHECKOUT_META_DATA_START = "CHECKOUT_META_DATA_START";//meta data start
    public static final String CHECK_POINT_CHECKOUT_META_DATA_END = "CHECKOUT_META_DATA_END";//meta data end

    public static final String CHECK_POINT_CHECKOUT_USER_EXIT_START = "CHECKOUT_USER_EXIT_START";//user exit start
    public static final String CHECK_POINT_CHECKOUT_USER_EXIT_END = "CHECKOUT_USER_EXIT_END";//user exit end

    public static final String CHECK_POINT_CHECKOUT_RFA_REQUEST_START = "CHECKOUT_RFA_REQUEST_START";//RFA request start
    public static final String CHECK_POINT_CHECKOUT_RFA_REQUEST_END = "CHECKOUT_RFA_REQUEST_END";//RFA request end

    public static final String CHECK_POINT_CHECKOUT_FILE_DOWNLOAD_START = "CHECKOUT_FILE_DOWNLOAD_START";//file download start
    public static final String CHECK_POINT_CHECKOUT_FILE_DOWNLOAD_END = "CHECKOUT_FILE_DOWNLOAD_END";//file download end

    public static final String CHECK_POINT_CHECKOUT_COMMIT_START = "CHECKOUT_COMMIT_START";//commit start
    public static final String CHECK_POINT_CHECKOUT_COMMIT_END = "CHECKOUT_COMMIT_END";//commit end

    public static final String CHECK_POINT_CHECKOUT_END = "CHECKOUT_END";//checkout complete

    //Checkout By Sequence

    public static final String CHECK_POINT_SILENT_CHECKOUT_START = "SILENT_CHECKOUT_START";//plugin checkout gets called in silent
    public static final String CHECK_POINT_SILENT_CHECKOUT_END = "SILENT_CHECKOUT_END";//plugin checkout ends in silent

    /**
     * The logged value again says TICKET_CREATION, like the checkin ticket checkpoints.
     */
    public static final String CHECK_POINT_CHECKOUT_TICKET_START = "CHECKOUT_TICKET_CREATION_START";//ticket creation start
    public static final String CHECK_POINT_CHECKOUT_TICKET_END = "CHECKOUT_TICKET_CREATION_END";//ticket creation end

    public static final String CHECK_POINT_CHECKOUT_MAXSIZE_START = "CHECKOUT_MAXSIZE_START";//maxsize creation start
    public static final String CHECK_POINT_CHECKOUT_MAXSIZE_END = "CHECKOUT_MAXSIZE_END";//maxsize creation end

    public static final String CHECK_POINT_CHECKOUT_DOWNLOAD_START = "CHECKOUT_DOWNLOAD_START";//download creation start
    public static final String CHECK_POINT_CHECKOUT_DOWNLOAD_END = "CHECKOUT_DOWNLOAD_END";//download creation end

    public static final String CHECK_POINT_CHECKOUT_PATH_START = "CHECKOUT_PATH_START";//path creation start
    public static final String CHECK_POINT_CHECKOUT_PATH_END = "CHECKOUT_PATH_END";//path creation end

    public static final String CHECK_POINT_CHECKOUT_STREAMINFO_START = "CHECKOUT_STREAMINFO_START";//streaminfo creation start
    public static final String CHECK_POINT_CHECKOUT_STREAMINFO_END = "CHECKOUT_STREAMINFO_END";//streaminfo creation end

    /**
     * The constant name is spelled TRP1, but the logged value and the matching END constant both
     * use TRIP1.
     */
    public static final String CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_TRP1_START = "CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_TRIP1_START";//MetaDataCache creation TRIP1 start
    public static final String CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_TRIP1_END = "CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_TRIP1_END";//MetaDataCache creation TRIP1 end

    public static final String CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_TRIP2_START = "CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_TRIP2_START";//MetaDataCache creation TRIP2 start
    public static final String CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_TRIP2_END = "CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_TRIP2_END";//MetaDataCache creation TRIP2 end

    //using the cached data
    public static final String CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_START = "CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_START";//cached handling start
    public static final String CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_END = "CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_END";//cached handling end

    public static final String CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_POPULATECACHE_START = "CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_POPULATECACHE_START";//Populatecache creation start
    public static final String CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_POPULATECACHE_END = "CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_POPULATECACHE_END";//Populatecache creation end

    public static final String CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_UPDATERESPONSE_START = "CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_UPDATERESPONSE_START";//Updateresponse creation start
    public static final String CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_UPDATERESPONSE_END = "CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_UPDATERESPONSE_END";//Updateresponse creation end

    public static final String CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_LOADFROMCACHE_START = "CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_LOADFROMCACHE_START";//Loadfromcache creation start
    public static final String CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_LOADFROMCACHE_END = "CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_LOADFROMCACHE_END";//Loadfromcache creation end

    public static final String CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_LOADATTRIBUTESFROMCACHE_START = "CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_LOADATTRIBUTESFROMCACHE_START";//Loadattributesfromcache creation start
    public static final String CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_LOADATTRIBUTESFROMCACHE_END = "CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_LOADATTRIBUTESFROMCACHE_END";//Loadattributesfromcache creation end



    //END
    //------------------------------------------------
    public static final String CHECK_POINT_CHECKOUT_SILENT_START = "CHECKOUT_SILENT_START";//check out silent
    public static final String CHECK_POINT_CHECKOUT_SILENT_PAGE_CREATION_START = "CHECKOUT_SILENT_PAGE_CREATION_START";//check out silent -> page creation start
    public static final String CHECK_POINT_CHECKOUT_SILENT_PAGE_CREATION_END = "CHECKOUT_SILENT_PAGE_CREATION_END";//check out silent -> page creation end
    public static final String CHECK_POINT_CHECKOUT_SILENT_OVERWRITE_START = "CHECKOUT_SILENT_OVERWRITE_START";//check out silent -> overwrite start
    /**
     * The END comment also counts whereused time, so this interval is longer than the overwrite
     * step alone.
     */
    public static final String CHECK_POINT_CHECKOUT_SILENT_OVERWRITE_END = "CHECKOUT_SILENT_OVERWRITE_END";//check out silent -> overwrite and whereused time
    public static final String CHECK_POINT_CHECKOUT_SILENT_END = "CHECKOUT_SILENT_END";//check out silent end
    //------------------------------------------------
    public static final String CHECK_POINT_FINALIZATION_START = "FINALIZATION_START";//conversion/finalization
    public static final String CHECK_POINT_FINALIZATION_PAGE_CREATION_START = "FINALIZATION_PAGE_CREATION_START";//conversion/finalization -> page creation start
    public static final String CHECK_POINT_FINALIZATION_PAGE_CREATION_END = "FINALIZATION_PAGE_CREATION_END";//conversion/finalization -> page creation end

    public static final String CHECK_POINT_FINALIZATION_SUBMITTED = "FINALIZATION_SUBMITTED";//conversion/finalization -> submitted
    public static final String CHECK_POINT_FINALIZATION_META_DATA_START = "FINALIZATION_META_DATA_START";//meta data start
    public static final String CHECK_POINT_FINALIZATION_META_DATA_END = "FINALIZATION_META_DATA_END";//meta data end

    public static final String CHECK_POINT_FINALIZATION_END = "FINALIZATION_END";//conversion/finalization

    //------------------------------------------------
    public static final String CHECK_POINT_RECOGNIZE_VERSION_START = "RECOGNIZE_VERSION_START";//version recognition
    public static final String CHECK_POINT_RECOGNIZE_VERSION_PAGE_CREATION_START = "RECOGNIZE_VERSION_PAGE_CREATION_START";//version recognition -> page creation start
    public static final String CHECK_POINT_RECOGNIZE_VERSION_PAGE_CREATION_END = "RECOGNIZE_VERSION_PAGE_CREATION_END";//version recognition -> page creation end

    public static final String CHECK_POINT_RECOGNIZE_VERSION_SUBMITTED = "RECOGNIZE_VERSION_SUBMITTED";//version recognition -> submitted
    public static final String CHECK_POINT_RECOGNIZE_VERSION_META_DATA_START = "RECOGNIZE_VERSION_META_DATA_START";//meta data start
    public static final String CHECK_POINT_RECOGNIZE_VERSION_META_DATA_END = "RECOGNIZE_VERSION_META_DATA_END";//meta data end

    public static final String CHECK_POINT_RECOGNIZE_VERSION_END = "RECOGNIZE_VERSION_END";//version recognition

    //------------------------------------------------
    public static final String CHECK_POINT_LOCK_UNLOCK_START = "LOCK_UNLOCK_START";//lock/unlock
    public static final String CHECK_POINT_LOCK_UNLOCK_PAGE_CREATION_START = "LOCK_UNLOCK_PAGE_CREATION_START";//lock/unlock -> page creation start
    public static final String CHECK_POINT_LOCK_UNLOCK_PAGE_CREATION_END = "LOCK_UNLOCK_PAGE_CREATION_END";//lock/unlock -> page creation end

    public static final String CHECK_POINT_LOCK_UNLOCK_SUBMITTED = "LOCK_UNLOCK_SUBMITTED";//lock/unlock -> submitted

    public static final String CHECK_POINT_LOCK_UNLOCK_USER_EXIT_START = "LOCK_UNLOCK_USER_EXIT_START";//user exit start
    public static final String CHECK_POINT_LOCK_UNLOCK_USER_EXIT_END = "LOCK_UNLOCK_USER_EXIT_END";//user exit end

    public static final String CHECK_POINT_LOCK_UNLOCK_FILE_DOWNLOAD_START = "LOCK_UNLOCK_FILE_DOWNLOAD_START";//file download start
    public static final String CHECK_POINT_LOCK_UNLOCK_FILE_DOWNLOAD_END = "LOCK_UNLOCK_FILE_DOWNLOAD_END";//file download end

    public static final String CHECK_POINT_LOCK_UNLOCK_META_DATA_START = "LOCK_UNLOCK_META_DATA_START";//meta data start
    public static final String CHECK_POINT_LOCK_UNLOCK_META_DATA_END = "LOCK_UNLOCK_META_DATA_END";//meta data end

    public static final String CHECK_POINT_LOCK_UNLOCK_END = "LOCK_UNLOCK_END";//lock/unlock

    //------------------------------------------------
    public static final String CHECK_POINT_SAVEAS_START = "SAVEAS_START";//save as
    public static final String CHECK_POINT_SAVEAS_PAGE_CREATION_START = "SAVEAS_PAGE_CREATION_START";//save as -> page creation start
    public static final String CHECK_POINT_SAVEAS_PAGE_CREATION_END = "SAVEAS_PAGE_CREATION_END";//save as -> page creation end

    public static final String CHECK_POINT_SAVEAS_SUBMITTED = "SAVEAS_SUBMITTED";//save as -> submitted
    public static final String CHECK_POINT_SAVEAS_META_DATA_START = "SAVEAS_META_DATA_START";//meta data start
    public static final String CHECK_POINT_SAVEAS_META_DATA_END = "SAVEAS_META_DATA_END";//meta data end

    public static final String CHECK_POINT_SAVEAS_END = "SAVEAS_END";//save as

    //------------------------------------------------
    public static final String CHECK_POINT_REFRESH_START = "REFRESH_START";//refresh
    public static final String CHECK_POINT_REFRESH_PAGE_CREATION_START = "REFRESH_PAGE_CREATION_START";//refresh -> page creation start
    public static final String CHECK_POINT_REFRESH_PAGE_CREATION_END = "REFRESH_PAGE_CREATION_END";//refresh -> page creation end
    public static final String CHECK_POINT_REFRESH_EXPAND_START = "REFRESH_EXPAND_START";//refresh -> actual expand start
    public static final String CHECK_POINT_REFRESH_EXPAND_END = "REFRESH_EXPAND_END";//refresh -> actual expand end

    /**
     * The logged value is REFRESH_PAGE_SUBMITTED, which does not match the constant name
     * CHECK_POINT_REFRESH_SUBMITTED, so a log search for REFRESH_SUBMITTED finds nothing.
     */
    public static final String CHECK_POINT_REFRESH_SUBMITTED = "REFRESH_PAGE_SUBMITTED";//refresh -> submitted

    public static final String CHECK_POINT_REFRESH_META_DATA_START = "REFRESH_META_DATA_START";//meta data start
    public static final String CHECK_POINT_REFRESH_META_DATA_END = "REFRESH_META_DATA_END";//meta data end

    public static final String CHECK_POINT_REFRESH_USER_EXIT_START = "REFRESH_USER_EXIT_START";//user exit start
    public static final String CHECK_POINT_REFRESH_USER_EXIT_END = "REFRESH_USER_EXIT_END";//user exit end

    public static final String CHECK_POINT_REFRESH_FILE_DOWNLOAD_START = "REFRESH_FILE_DOWNLOAD_START";//file download start
    public static final String CHECK_POINT_REFRESH_FILE_DOWNLOAD_END = "REFRESH_FILE_DOWNLOAD_END";//file download end

    public static final String CHECK_POINT_REFRESH_RFA_REQUEST_START = "REFRESH_RFA_REQUEST_START";//RFA request start
    public static final String CHECK_POINT_REFRESH_RFA_REQUEST_END = "REFRESH_RFA_REQUEST_END";//RFA request end

    public static final String CHECK_POINT_REFRESH_END = "REFRESH_END";//refresh

    /**
     * The logged value keeps the CHECK_POINT_ prefix, as in the cache group.
     */
    public static final String CHECK_POINT_GET_WSM_DIR_CONTENT_START = "CHECK_POINT_GET_WSM_DIR_CONTENT_START";//get WSM dir content start
    public static final String CHECK_POINT_GET_WSM_DIR_CONTENT_END = "CHECK_POINT_GET_WSM_DIR_CONTENT_END";//get WSM dir content end

    public static final String CHECK_POINT_SILENT_REFRESH_START = "SILENT_REFRESH_START";//silent refresh
    public static final String CHECK_POINT_SILENT_REFRESH_END = "SILENT_REFRESH_END";//silent refresh

    public static final String CHECK_POINT_EBOMSYNCH_START = "EBOMSYNCH_START";//synch EBOM
    public static final String CHECK_POINT_EBOMSYNCH_PAGE_CREATION_START = "EBOMSYNCH_PAGE_CREATION_START";//synch EBOM -> dialog page creation start
    public static final String CHECK_POINT_EBOMSYNCH_PAGE_CREATION_END = "EBOMSYNCH_PAGE_CREATION_END";//synch EBOM -> dialog page creation end
    public static final String CHECK_POINT_EBOMSYNCH_SUBMITTED = "EBOMSYNCH_SUBMITTED";//synch EBOM -> dialog submitted
    public static final String CHECK_POINT_ACTUAL_EBOMSYNCH_START = "ACTUAL_EBOMSYNCH_START";//synch EBOM -> only actual synch start
    public static final String CHECK_POINT_ACTUAL_EBOMSYNCH_END = "ACTUAL_EBOMSYNCH_END";//synch EBOM -> only actual synch end
    public static final String CHECK_POINT_EBOMSYNCH_END = "EBOMSYNCH_END";//synch EBOM

    public static final String CHECK_POINT_CADOBJDETAILS_START = "CADOBJDETAILS_START";//populate CADREFINFO
    public static final String CHECK_POINT_CADOBJDETAILS_END = "CADOBJDETAILS_END";//populate CADREFINFO

    public static final String CHECK_POINT_LOCALMODIFICATIONSTATUS_START = "LOCALMODIFICATIONSTATUS_START";//local modification status
    public static final String CHECK_POINT_LOCALMODIFICATIONSTATUS_END = "LOCALMODIFICATIONSTATUS_END";//local modification status

    public static final String CHECK_POINT_PREVIEWFILE_DOWNLOAD_START = "PREVIEWFILE_DOWNLOAD_START";//preview file download start
    public static final String CHECK_POINT_PREVIEWFILE_DOWNLOAD_END = "PREVIEWFILE_DOWNLOAD_END";//preview file download end

    /**
     * The logged value is written as one word, SYNCLOCALRECOGNITION, while the constant name
     * splits it into SYNCLOCAL_RECOGNITION.
     */
    public static final String CHECK_POINT_SYNCLOCAL_RECOGNITION_START = "SYNCLOCALRECOGNITION_START";//SyncLocalRecognition
    public static final String CHECK_POINT_SYNCLOCAL_RECOGNITION_END = "SYNCLOCALRECOGNITION_END";//SyncLocalRecognition

    /**
     * The logged value, FINDOBJECTSWITHTNR, differs from the constant name, TNR_SEARCH, so a log
     * search has to use the value.
     */
    public static final String CHECK_POINT_TNR_SEARCH_START = "FINDOBJECTSWITHTNR_START";//Find Objects With TNR
    public static final String CHECK_POINT_TNR_SEARCH_END = "FINDOBJECTSWITHTNR_END";//Find Objects With TNR

    public static final String CHECK_POINT_CREATE_EXCH_PKG_START = "CREATE_EXCH_PKG_START";//Create Exchange Package
    public static final String CHECK_POINT_CREATE_EXCH_PKG_END = "CREATE_EXCH_PKG_END";//Create Exchange Package

    public static final String CHECK_POINT_READ_EXCH_PKG_START = "READ_EXCH_PKG_START";//Read Exchange Package
    public static final String CHECK_POINT_READ_EXCH_PKG_END = "READ_EXCH_PKG_END";//Read Exchange Package

    public static final String CHECK_POINT_RECOGNIZE_FROM_EXCH_PKG_START = "RECOGNIZE_FROM_EXCH_PKG_START";//Recognize From Exchange Package
    public static final String CHECK_POINT_RECOGNIZE_FROM_EXCH_PKG_END = "RECOGNIZE_FROM_EXCH_PKG_END";//Recognize From Exchange Package

    /**
     * The logged value places underscores between words, as GET_ONLY_DOSTATUS, which the constant
     * name GETONLYDOSTATUS does not.
     */
    public static final String CHECK_POINT_GETONLYDOSTATUS_START = "GET_ONLY_DOSTATUS_START";//Get Only Dostatus
    public static final String CHECK_POINT_GETONLYDOSTATUS_END = "GET_ONLY_DOSTATUS_END";//Get Only Dostatus
}
