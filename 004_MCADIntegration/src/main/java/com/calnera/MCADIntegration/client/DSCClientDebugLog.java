/*
 * Writes timestamped log lines to a character stream supplied by the caller, one flush per
 * message. The debug flag gates every write except level 6. Object-tagged messages get a
 * "[SimpleClass.method] : " prefix, where the method is the first stack frame outside this class.
 * Write failures are reported on standard output instead of being thrown.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class DSCClientDebugLog implements MCADLogger {
    private OutputStreamWriter debugLogOutputStream = null;
    private int messageLevel = 0;

    private boolean isDebugEnabled = false;

    public DSCClientDebugLog(OutputStreamWriter out) {
        debugLogOutputStream = out;
        setMessageLevel(4);
    }

    public void setMessageLevel(int level)
    {
        messageLevel = level;
    }

    public int getMessageLevel()
    {
        return messageLevel;
    }

    public void setDebugEnabled(boolean enabled) {
        isDebugEnabled = enabled;
    }

    public void log(String str, int level)
    {
        // error messages (level 6) are always written, others only when debugging is enabled
        if ((isDebugEnabled || level == 6) && debugLogOutputStream != null) {
            try {
				String currTime = MCADUtil.getCurrentTimeForLog();
                // The timestamp and the message are written back to back with no separator,
                // followed by a newline.
                debugLogOutputStream.write(currTime,0,currTime.length());
                debugLogOutputStream.write(str,0,str.length());
                debugLogOutputStream.write('\n');
                // Flushing after each line makes every message reach the underlying stream at
                // once, even if the writer is never closed.
                debugLogOutputStream.flush();

            } catch (IOException ioe) {
                // Some error during output stream. Can't do much except attempt to log.
                System.out.println("Error while logging debug message. " + ioe.getMessage());
            }
        }
    }

    public void logDebug(String str)
    {
        log(str, DEBUG);
    }

    public void logError(String str)
    {
        log(str, ERROR);
    }


    public void printStackTrace(Throwable t)
    {
        try {
            // Stack traces are written only in debug mode, never by the level-6 path.
            if (isDebugEnabled && debugLogOutputStream != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw, true);
                // The whole trace is rendered into one string, so it is logged under a single
                // timestamp.
                t.printStackTrace(pw);
                logDebug(sw.toString());
            }
        } catch (Exception ex) {
            System.out.println("Error while logging PrintStackTrace message. " + ex.getMessage());
        }
    }


	public void writeLog(OutputStream os) throws MCADException {
		//no Need here
	}

	public void log(Object obj, String message, int msgLevel) {
		StringBuilder msgBuilder = new StringBuilder("");
		try{
			 StackTraceElement[] st = Thread.currentThread().getStackTrace();
			 // Index 0 is getStackTrace itself; the frames of this class (this method, and
			 // logDebug(Object, ...) when it is the entry) are skipped to name the calling method.
			 int caller = 1;
			 while (st[caller].getClassName().equals(DSCClientDebugLog.class.getName())) caller++;
			 // For example, if Foo.bar calls logDebug(obj, msg), the frames are 0 getStackTrace, 1
			 // this method, 2 logDebug, 3 Foo.bar, so caller ends at 3.
			 msgBuilder.append("[").append(obj.getClass().getSimpleName()).append(".").append(st[caller].getMethodName()).append("] : ");
			 msgBuilder.append(message);
		}catch(Throwable t){

		}
		// If building the prefix throws, the error is swallowed and whatever text was already
		// appended is still logged.
		log(msgBuilder.toString(), msgLevel);
	}

	public void logDebug(Object obj, String message) {
		log(obj, message, DEBUG);
	}
}
