package com.calnera.MCADIntegration.utils;

import java.io.PrintWriter;

/**
 * The class holding information about MCADException.
 *
 * 
 */
public class MCADException extends Exception
{       

   /**
    * Underlying Exception for MCADException
    */
    protected Throwable baseException = null;

    /**
    * Message for MCAD Exception
    */
    protected String errorMessage = null;

    /**
      * Constructor used in createException method.
      */
    protected MCADException( String errorMessage, Throwable baseException)
    {
        // getMessage is overridden to return this field, so the message passed to Exception is not
        // used.
        this.errorMessage = errorMessage;
        this.baseException = baseException;
    }
    /**
     * Static Method to create and thrown an exception
     *
     * @param errorMessage   MCAD Error Message.
     * @param baseException  Underlying Exception for MCADException.
     */

    public static void createException(String errorMessage, Throwable baseException) throws MCADException
    {
        // An existing MCADException is rethrown with the new message, so its original message is
        // lost and no new wrapper is created.
        if (baseException != null && baseException instanceof MCADException)
        {
            MCADException mcadException = (MCADException)baseException;            
            mcadException.setMessage(errorMessage);
            throw mcadException;
        }
        
        // Any other cause, including null, is wrapped in a new MCADException.
        throw new MCADException (errorMessage, baseException);
    }
    
    /**
     * Returns the error message for the exception
     *
     */

    public String getMessage()
    {
        // Returns the message set here or by setMessage, never the one held by Exception.
        return errorMessage;
    }

    /**
     * Returns the base exception
     *
     */

    public Throwable getBaseException()
    {
        return baseException;
    }

    /**
      * Sets the Message
      *
      * @param errorMessage Sets error message.
      */
    public void setMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    /**
      * Sets the base exception
      *
      * @param baseException Base Exception .
      */
    public void setBaseException (Throwable baseException)
    {
        this.baseException = baseException;
    }

    /**
      * Prints Stack trace for the exception
      *
      */
    public void printStackTrace()
    {
        // The trace printed is that of the base exception when one is set, not the trace of this
        // exception.
        if(baseException != null)
        {
            baseException.printStackTrace();
        }
        else
        {
            super.printStackTrace();
        }
    }

    /**
      * Prints Stack trace for the exception
      *
      * @param printWriter PrintWriter to print exception.
      */
    public void printStackTrace(PrintWriter printWriter)
    {
        // Same rule as printStackTrace(): the base exception's trace is printed when one is set.
        if(baseException != null)
        {
            baseException.printStackTrace(printWriter);
        }
        else
        {
            super.printStackTrace(printWriter);
        }
    }

}
