package com.calnera.MCADIntegration.utils;

import java.io.OutputStream;

/**
 * This interface describes the methods to implement a log for debugging
 * purposes. Classes implementing the MCADLogger must take care of message
 * busting on their own.
 *
 */
public interface MCADLogger
{
    /**
     * Message level for CXGENERAL message levels.
     */
     public static final int GENERAL = 1;

    /**
     * Message level for CXINFORMATION message levels.
     */
     public static final int INFORMATION = 2;

    /**
     * Message level for CXDEBUG message levels.
     */
     public static final int DEBUG = 3;
    /**
     * Message level for CXWARNING message levels.
     */
     public static final int WARNING = 5;

    /**
     * Message level for CXERROR message levels.
     */
     public static final int ERROR = 6;
    /**
     * Message level for CXCRITICAL message levels.
     */
     public static final int CRITICAL_ERROR = 7;

   /**
    * It sets the message level that should be displayed in the log window.
    * Messages whose level less than or equal to msgLevel would be displayed.
    *
    * @param msgLevel int contains the message bust level.
    */

    public void setMessageLevel(int msgLevel);

   /**
    * It gets the current message level for log window. Only those messages
    * whose level is less than or equal to this value would be displayed.
    *
    * @return int contains the message bust level.
    */

    public int getMessageLevel();

    /**
     * This interface methods help to write the message to the debug log.
     * MCADLogger implementations should format the output to look nice for
     * the reader.
     *
     * @param msg String contains message to be displayed in the debug log.
     * @param level int contains the level for the message.
     */

    public void log(String msg, int level);

    /**
     * This interface methods help to write the debug message to the debug log.
     * MCADLogger implementations should format the output to look nice for
     * the reader.
     *
     * @param msg String contains debug message to be displayed in the debug log.
     */

    public void logDebug(String msg);

    /**
     * This interface methods help to write the debug message to the error log.
     * MCADLogger implementations should format the output to look nice for
     * the reader.
     *
     * @param msg String contains error message to be displayed in the error log.
     */

    public void logError(String msg);

    /**
     * This interface method writes a message at the given level, prefixed with
     * "[ClassName.methodName] : " for the object and the method that logs it.
     *
     * @param obj Object that logs the message.
     * @param msg String contains message to be displayed in the debug log.
     * @param level int contains the level for the message.
     */

    public void log(Object obj, String msg, int level);

    /**
     * This interface method writes a debug message prefixed like log(Object, String, int).
     *
     * @param obj Object that logs the message.
     * @param msg String contains debug message to be displayed in the debug log.
     */

    public void logDebug(Object obj, String msg);

    /**
     * This interface method writes the stack trace of the throwable to the log.
     *
     * @param throwable Throwable whose stack trace is to be logged.
     */

    public void printStackTrace(Throwable throwable);

   /**
    * This interface method needs to be implemented if the log needs to have
    * its own dump/ save methods otherwise it should just do nothing and not
    * implement it at all. This method makes sure that all the log messages
    * are written out to the stream supplied. It obviously works when only after
    * the log has created its own way of storing the messages in an appropriate
    * format onto the stream.
    *
    * @param outputStream OutputStream for writing the message.
    */


    public void writeLog(OutputStream outputStream) throws MCADException;
}
