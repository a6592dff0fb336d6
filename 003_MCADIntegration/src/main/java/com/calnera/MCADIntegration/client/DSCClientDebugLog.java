package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class manages the debug logging related details
 *
 */
public class DSCClientDebugLog implements MCADLogger{

    /** Log Writer*/
	private OutputStreamWriter debugLogOutputStream = null;

    /**
     * Default Message Level for
     * logging of debug \ error messages
     */
    private int messageLevel = 0;

	/**Flag used to specify whether debugging is enabled or not.*/
	private boolean isDebugEnabled = false;


    /**
     * Constructor creates and initializes	for the
     * given debugLogOutputStream - OutputStream for logging Debug details
     *
     * @param 		debugLogOutputStream OutputStream for logging Debug details.
     *
     */
	public DSCClientDebugLog(OutputStreamWriter debugLogOutputStream){
		this.debugLogOutputStream = debugLogOutputStream;

		/*
		 * By default set the messageLevel to 4
		 */
		setMessageLevel(4);
	}

    /**
	 * Sets the message level used during logging
     *
     * @param messageLevel
     */
    @Override
    public void setMessageLevel(int messageLevel)
    {
    	this.messageLevel = messageLevel;
	}

    /**
	 * Gets the message level used during logging
     *
     * @return
     */
    @Override
    public int getMessageLevel()
    {
    	return messageLevel;
	}

	/**
	 * Enables or disables logging
	 * @param isDebugEnabled true \ false for enabling \ disabling logging respectively
	 */
	public void setDebugEnabled(boolean isDebugEnabled){
		this.isDebugEnabled = isDebugEnabled;
	}

	/**
	 * Formats and logs the given message into the OutputStream specified.
	 * Error messages (level 6) are logged even when debugging is disabled.
	 *
	 * @param message Message to be logged
	 * @param msgLevel int value to indicate the sevearity of error to be logged
	 */
	@Override
	public void log(String message, int msgLevel)
	{
		// Level 6 is the error level that logError uses, so error messages bypass the debug switch
		// while all other levels need debugging enabled.
		if(isDebugEnabled || msgLevel == 6)
		{
	    	// A null writer makes every call a silent no-op, so a logger built without a stream
	    	// never fails.
	    	if(debugLogOutputStream != null)
	    	{
		        try
		        {
		           	String timeString = MCADUtil.getCurrentTimeInMillisForLog();
		           	debugLogOutputStream.write(timeString, 0, timeString.length());
	                debugLogOutputStream.write(message, 0, message.length());
	                debugLogOutputStream.write('\n');
	                // Flushing after each message keeps the log complete up to the last call if
	                // the process stops without closing the writer.
	                debugLogOutputStream.flush();
		        } catch(IOException ioe) {
                   	System.out.println("Error while logging debug message. " + ioe.getMessage());
 		        }
    		}
		}

	}

	/**
	 * Logs debugging messages
	 *
	 * @param message String message is to be logged
	 */
	@Override
	public synchronized void logDebug(String message)
	{
		log(message, 3);
	}

	/**
	 * Logs error messages
	 *
	 * @param message String message is to be logged
	 */
	@Override
	public synchronized void logError(String message)
	{
		log(message, 6);
	}

	/**
	 * Logs the stack trace of the given Throwable exception
	 *
	 * @param e Throwable Throwable whose stack trace is to be logged.

	 */
	@Override
	public void printStackTrace(Throwable e)
	{
	   try
	   {
		   // Stack traces go out at debug level, so nothing is written while debugging is
		   // disabled.
		   if(isDebugEnabled && debugLogOutputStream != null){
		       StringWriter eStackTrace = new StringWriter();
		       e.printStackTrace(new PrintWriter(eStackTrace, true));
		       logDebug(eStackTrace.toString());
		   }
		}
	    catch(Exception ioe)
		{
	    	System.out.println("Error while logging PrintStackTrace message. " + ioe.getMessage());
		}
	}

	@Override
	public void writeLog(OutputStream oOutStream) throws MCADException{

	}



	@Override
	public void log(Object obj, String message, int msgLevel) {
		StringBuilder msgBuilder = new StringBuilder("");
		try{
			 Class objCls = obj.getClass();
			 StackTraceElement[] st = Thread.currentThread().getStackTrace();
			 // Index 0 is getStackTrace itself and index 1 is this method, so index 2 is the
			 // method that called log(Object, ...).
			 String medhodName = st[2].getMethodName();
			 String className = objCls.getSimpleName();

			 msgBuilder.append("[");
			 msgBuilder.append(className);
			 msgBuilder.append(".");
			 msgBuilder.append(medhodName);
			 msgBuilder.append("] : ");

			 msgBuilder.append(message);

		}catch(Throwable t){

		}
		log(msgBuilder.toString(), msgLevel);
	}

	@Override
	public void logDebug(Object obj, String message) {

		log(obj, message, 3);
	}
}
