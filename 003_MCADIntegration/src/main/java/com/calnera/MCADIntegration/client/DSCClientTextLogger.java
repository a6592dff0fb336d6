package com.calnera.MCADIntegration.client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Abstract class which provides the framework required for logging the text messages
 * into a file/stream 
 * 
 */

public abstract class DSCClientTextLogger
{    
    /**
     * Either passed in directly, or created lazily from the directory and file name on the first
     * log call.
     */
    protected OutputStreamWriter logFileOutputStream = null;  //log file handler
    private String logFileName = "";                             //log filename
    private String logFileDirectory = "";                       //log file directory
    
    /**
     * Constructor
     * @param logFileStream Output Stream to be used for logging
     */
    public DSCClientTextLogger(OutputStreamWriter logFileStream)
    {
       logFileOutputStream = logFileStream;
    }
    
    /**
     * Constructor
     * @param logFileDirectoryName
     * @param logFileName
     */
    public DSCClientTextLogger( String logFileDirectoryName, String logFileName)
    {
       this.logFileName = logFileName;
       logFileDirectory = logFileDirectoryName;
    }
    
    /**
     * Method that prepares/creates the logging stream 
     */
    private void setLogFileOutputStream()
    {
        try
        {
            // Creates the file only once and only when both names are non-empty; without them the
            // stream stays null and subclasses receive a null writer.
            if((logFileOutputStream == null)                 && 
                (logFileName != null) && 
                (!logFileName.equals("")) &&
                (logFileDirectory != null) && 
                (!logFileDirectory.equals("")) )
            {
                // FileOutputStream without append replaces an existing file with the same name.
                FileOutputStream fileOutputStream = new FileOutputStream(new File(logFileDirectory,logFileName));

                logFileOutputStream = new OutputStreamWriter(fileOutputStream);
            }
            
        }
        catch(Exception e)
        {
            // Open failures are only printed, so logging goes on and the stream stays null.
            System.out.println("Error while accessing log : "+e.getMessage());
        }
    
        
    }
 
    /**
     * Method that prepares logging stream and calls method to actually log the message
     * @param debugMessage Message to log
     */
    public void log(String debugMessage)
    {
        // Opening lazily means no file is created until the first message is logged.
        setLogFileOutputStream();      
        logToFile(debugMessage);
    }

    
    /**
     * Method to actually log the debug message into a file or output stream 
     * depending on the implementation of the derived class.
     * 
     * @param debugMessage String passed in by caller 
     */
    protected abstract void logToFile(String debugMessage);
    
    
    /**
     * Method that closes the logging stream
     *
     */
    public void closeStream() 
    {
        try
        {
            // The stream is not set back to null, so a log call after closing still writes to the
            // closed writer.
            if (logFileOutputStream != null) 
            {
                logFileOutputStream.flush();
            	logFileOutputStream.close();             
            }
        }
        catch(Exception e)
        {
            System.out.println("Error while closing Log stream. Error:"+e.getMessage());
        }
    }
}
