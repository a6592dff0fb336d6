/*
 * Writes timestamped lines to a wrapped writer. Debug output appears only once debug is enabled,
 * but ERROR-level messages are written whenever a writer is present. logDebug and logError pass
 * fixed levels to log, and stack traces go through a PrintWriter over the same writer.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class DSCClientDebugLog implements DSCClientLog
{
	private OutputStreamWriter debugLogOutputStream = null;
	private int messageLevel = 0;
	private boolean isDebugEnabled = false;

	public DSCClientDebugLog(OutputStreamWriter outputStreamWriter)
	{
		this.debugLogOutputStream = outputStreamWriter;
		// log never reads this level; filtering rests only on the debug flag and the ERROR code.
		setMessageLevel(4);
	}

	public void setMessageLevel(int level)
	{
		this.messageLevel = level;
	}

	public int getMessageLevel()
	{
		return this.messageLevel;
	}
	public void setDebugEnabled(boolean isDebugEnabled)
	{
		this.isDebugEnabled = isDebugEnabled;
	}
	
	////////////////// Logging APIs
	public void log(String msg, int level)
	{
		try
		{	
			// Errors bypass the debug flag, and a null writer turns every call into a no-op.
			if((this.isDebugEnabled || (level==ERROR)) && debugLogOutputStream != null )
			{
				String timeStamp = MCADUtil.getCurrentTimeForLog();
				debugLogOutputStream.write(timeStamp, 0, timeStamp.length());
				debugLogOutputStream.write(msg, 0, msg.length());
				debugLogOutputStream.write('\n');
				// Flushing after each message pushes it to the underlying stream at once.
				debugLogOutputStream.flush();
			}
		}

		catch (IOException ioException)
		{
			System.out.println(new StringBuffer()
            .append("Error while logging debug message. ").append(ioException.getMessage()).toString());
		}
	}

	public void logDebug(String msg)
	{
		log(msg, DEBUG);
	}

	public void logError(String msg)
	{
		log(msg, ERROR);
	}

	public void printStackTrace(Throwable baseException)
	{
		try
		{
			// Unlike log, stack traces are written only when debug is enabled, even for errors.
			if(this.isDebugEnabled && debugLogOutputStream != null)
			{
				PrintWriter printWriter = new PrintWriter(debugLogOutputStream,true);
				baseException.printStackTrace(printWriter);
			
			}
		}
		catch(Exception ioException)
		{
			System.out.println(new StringBuffer().append("Error while logging PrintStackTrace message. ")
			        .append(ioException.getMessage()).toString());
		}
	}
}
