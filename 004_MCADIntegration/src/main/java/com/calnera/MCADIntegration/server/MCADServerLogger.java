/*
 * Writes timestamped log lines to an optional OutputStreamWriter and, separately, to standard
 * output, each gated by its own threshold: a message goes to the writer when its level is at least
 * logMessageLevel and to the console when it is at least printMessageLevel. Both thresholds start
 * at 5, and any value outside 0–7 resets them to 0, which lets every non-negative level through.
 * Until setLoggerOutputStreamWriter is called, output reaches only the console. The file set
 * through setLogFile is only stored and returned; all writing goes through the writer.
 */
package com.calnera.MCADIntegration.server;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class MCADServerLogger implements MCADLogger {
    private OutputStreamWriter logOutputStreamWriter = null;
    private File _file = null;
    private int logMessageLevel = 0;
    private int printMessageLevel = 0;
    private String _className = null;
    
	/**
	 * Constructor
	 * @param className name logged as the logger's owner
	 */
    public MCADServerLogger(String className){
    	super();
    	// Logged before any writer can be set, so this start line can only reach the console.
    	String str = "XXXXXXXXXXXX Logger started in " + className + " XXXXXXXXXXXX";
    	_className = className;
    	setMessageLevel(5);
    	setPrintMessageLevel(5);
    	log(str,GENERAL);
    }
    
	public void setLoggerOutputStreamWriter(OutputStreamWriter loggerWriter)
	{
		this.logOutputStreamWriter=loggerWriter;
	}
	
    public File getLogFile(){
		return _file;
	}
	
	public void setLogFile(File logFile){
		this._file = logFile;
	}
	
	/*
	 *  Protected finalize() method,overrided from java.lang.Object class
	 */
    
    protected void finalize() {
       	String str = "XXXXXXXXXXXX Logger " + _className + " stopped  XXXXXXXXXXXX";
       	log(str,GENERAL);
    }
    /*
     * Implementations set the level of log messages
     * 
     */
    public void setMessageLevel(int iLoggerLevel){
    	// Example: setMessageLevel(9) stores 0 rather than clamping to 7.
    	if(iLoggerLevel<0 || iLoggerLevel>7)
    		logMessageLevel = 0;
    	else
    		logMessageLevel = iLoggerLevel;
    }
    
    /*
     * Implementations get the level of log messages
     * 
     */
    public int getMessageLevel(){
    	return logMessageLevel;
    }
    
    /*
     * Implementations set the level of print messages
     * 
     */
    public void setPrintMessageLevel(int iLoggerLevel){
    	if(iLoggerLevel<0 || iLoggerLevel>7)
    		printMessageLevel = 0;
    	else
    		printMessageLevel = iLoggerLevel;
    }
    
    /*
     * Implementations get the level of print messages
     * 
     */
    public int getPrintMessageLevel(){
    	return printMessageLevel;
    }
    
    
    public void log(String message, int level){
    	
        try {
            
        	// Writer failures are reported on System.out and do not stop the console copy below.
        	if(level >= logMessageLevel){	
	            if (null != logOutputStreamWriter && message != null) {
	                String timestamp= MCADUtil.getCurrentTimeForLog();
	                logOutputStreamWriter.write(timestamp, 0, timestamp.length());
	                logOutputStreamWriter.write(message, 0, message.length());
	                logOutputStreamWriter.write('\n');
	                // Flushing after every message keeps the log current even if the process stops
	                // abruptly.
	                logOutputStreamWriter.flush();
	            }
        	}
        } catch (IOException e) {
            System.out.println("Error while logging debug message. " + e.getMessage());
        }
    	
        // This console copy does not check for null, so a null message prints as "null".
        if(level >= printMessageLevel){
            System.out.print(MCADUtil.getCurrentTimeForLog());
            System.out.println(message);
        }
    }
    
    public void logDebug(String message)
    {
    	log(message,DEBUG);
    }
    
    public void logError(String message)
    {
    	log(message,ERROR);
    }
    
    public void closeLog(String str){
        
    }
    
	public void writeLog(OutputStream stream) throws MCADException
	{
	}
		
	public void printStackTrace(Throwable t){
		try {
        	if (logOutputStreamWriter != null) {
        		// Stack traces go only to the writer, never to the console; the autoflushing
        		// PrintWriter pushes them out at once.
        		t.printStackTrace(new PrintWriter(logOutputStreamWriter,true));
            }
        } catch (Exception e) {
            System.out.println("Error while logging PrintStackTrace message. " + e.getMessage());
        }        
	}

	@Override
	public void log(Object currentObject, String message, int logLevel)
	{
		StringBuilder sbMessage = new StringBuilder("");
		try
		{
			Class clazz = currentObject.getClass();
			// Index 3 skips getStackTrace, this method and one more frame, so a call through
			// logDebug(Object,String) names logDebug's caller.
			String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
			String className = clazz.getSimpleName();
			
			sbMessage.append("[").append(className).append(".").append(methodName).append("] : ").append(message);
		}
		catch(Throwable th)
		{			
		}
		// Any failure, such as a null currentObject, leaves the builder empty, so a timestamp with
		// a blank message is still logged.
		log(sbMessage.toString(), logLevel);
	}

	@Override
	public void logDebug(Object currentObject, String message)
	{
		log(currentObject, message, DEBUG);		
	}
    

}
