/*
 * Writes each log message to the inherited writer with a timestamp from MCADUtil in front and a
 * line feed after it, flushing after every entry so each one reaches the output at once.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class DSCClientAutoRFALog extends DSCClientTextLogger
{

    public DSCClientAutoRFALog(OutputStreamWriter outputstreamwriter)
    {
        super(outputstreamwriter);
    }

    public DSCClientAutoRFALog(String logFileName, String encoding)
    {
        super(logFileName, encoding);
    }

    protected void logToFile(String message)
    {
        // With no open writer the message is dropped without any error.
        if(logFileOutputStream != null)
            try
            {
                String timeStamp = MCADUtil.getCurrentTimeForLog();
                logFileOutputStream.write(timeStamp, 0, timeStamp.length());
                logFileOutputStream.write(message, 0, message.length());
                // Character 10 is a line feed, which puts each entry on its own line.
                logFileOutputStream.write(10);
                logFileOutputStream.flush();
            }
            catch(IOException ioexception)
            {
                // An IOException is printed to standard output and not rethrown, so a failed write
                // does not reach the caller.
                System.out.println("Error while logging debug message. " + ioexception.getMessage());
            }
    }
}
