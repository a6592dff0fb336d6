/*
 * Writes timestamped lines to a file in the log folder of the working directory. The constructor
 * opens the file once and keeps one writer that every later call shares. If opening fails, the
 * writer stays null and all writes quietly do nothing. Whether a message is written depends only
 * on the debug flag and on whether its level is ERROR, so with debug off only errors reach the
 * file. Stack traces are written only in debug mode.
 */
package com.calnera.integrations.autorfaupdate.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DSCAutoRFAUpdateLogger {
	/**
	 * Level codes passed to log; of these, only ERROR changes what log does.
	 */
	public static final int GENERAL = 1; 

	public static final int INFORMATION = 2;
	
	public static final int DEBUG = 3; // Debug messages

	public static final int WARNING = 5;   // Warning messages

	public static final int ERROR = 6; // Expected Errors
	
	public static final int CRITICAL_ERROR = 7; // Unexpected Errors
	
	private int messageLevel = 0; 

	private boolean isDebugEnabled = false;

	private OutputStreamWriter    logOutputStreamWriter = null;

	public DSCAutoRFAUpdateLogger(boolean isDebugEnalbed) throws Exception {

		File applicationDirectory = null; 
		String fileDirPath =  null;

		applicationDirectory = new File(".");
		// Resolved outside the try, so an IOException here propagates to the caller instead of
		// being printed.
		fileDirPath = applicationDirectory.getCanonicalPath();

		this.isDebugEnabled = isDebugEnalbed;		
		setMessageLevel(4);
		try
		{
			File debugLogFile = new File(new StringBuffer().
					append(fileDirPath).
					append(File.separator).
					append(DSCAutoRFAUpdateConstants.DIRECTORY_LOGS).
					append(File.separator).
					append(DSCAutoRFAUpdateConstants.DEBUG_LOG_FILE).
					toString());

			// This constructor truncates any existing log, so each run starts with an empty file;
			// a missing log directory ends up in the catch below.
			FileOutputStream logOutputStream = new FileOutputStream(debugLogFile);
			logOutputStreamWriter = new OutputStreamWriter(logOutputStream);
		}
		catch (Exception exception)
		{
			System.out.println(new StringBuffer().
					append("Error while creating debug log file. Error: ").
					append(exception.getMessage()).
					toString());

		}
	}

	public void setMessageLevel(int level)
	{
		messageLevel = level;
	}

	public int getMessageLevel()
	{
		return messageLevel;
	}

	public void log(String message, int level)
	{
		// Errors are always written, other levels only in debug mode
		if (isDebugEnabled || level == DSCAutoRFAUpdateLogger.ERROR)
		{
			try
			{
				if (logOutputStreamWriter != null && message != null)
				{
					String timeStamp = getCurrentTimeForLog();

					logOutputStreamWriter.write(timeStamp);
					logOutputStreamWriter.write(message);
					logOutputStreamWriter.write('\n');
					// Flushed after every line so the file stays complete even if the process
					// stops without closing the writer.
					logOutputStreamWriter.flush();
				}
			}
			catch (Exception exception)
			{
				System.out.println(new StringBuffer().
						append("Error while logging debug message. Error: ").
						append(exception.getMessage()).
						toString());
			}
		}
	}

	public void logDebug(String message)
	{
		log(message, DEBUG);
	}

	public void logError(String message)
	{
		log(message, DSCAutoRFAUpdateLogger.ERROR);
	}

	
	public void printStackTrace(Throwable exception)
	{
		try
		{
			if (isDebugEnabled && logOutputStreamWriter != null)
			{
				// Wraps the shared writer and is never closed, since closing the PrintWriter would
				// also close the log file for later calls.
				PrintWriter printWriter = new PrintWriter(logOutputStreamWriter, true);
				exception.printStackTrace(printWriter);
			}
		}
		catch (Exception ioException)
		{
			System.out.println(new StringBuffer().
					append("Error while logging PrintStackTrace message. Error: ").
					append(ioException.getMessage()).
					toString());

		}
	}
	
	private String getCurrentTimeForLog()
	{
		String timePattern = "MM/dd/yy HH:mm:ss";  
		Calendar calendar  = Calendar.getInstance();   
		Date date          = calendar.getTime();   
		// The US date-time formatter only carries the pattern applied next; the result is a prefix
		// shaped like [MM/dd/yy HH:mm:ss]: ahead of each message.
		SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);   
		formatter.applyPattern(timePattern);   
		String timeStamp = new StringBuffer().append("[").append(formatter.format(date)).append("]: ").toString();
		return timeStamp;
	}
}
