/*
 * Turns client failures into DSCClientServerException and throws them, so every static factory
 * here ends in a throw and never returns normally. createException keeps the caller's message and
 * takes the error code and extra information from the cause where it has them.
 * createManagedException instead builds the message from the caller's text and the cause's own
 * message. An MCADException whose code is not "StateFailed" is the exception: it is passed through
 * with its own code, message and extra information.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADException;

import java.util.List;

/**
 * This is sub class of DSCClientException
 * 
 *
 */
public class DSCClientServerException extends DSCClientException
{
    /**
     * Constructor
     * @param message
     * @param throwable
     */
    private DSCClientServerException(String message , Throwable throwable)
    {
        // Private, so this message-and-cause form with no error code is reached only through
        // createException's last branch.
        super(message, throwable);
    }
    
    
    /**
     * Constructor
     * @param errorCode
     * @param message
     * @param throwable
     */
    protected DSCClientServerException(String errorCode, String message, Throwable throwable)
    {
        super(errorCode, message, throwable);
    }
    
    /**
     * Constructor
     * @param errorCode
     * @param message
     * @param extraInfoList
     * @param throwable
     */
    protected DSCClientServerException(String errorCode, String message, List extraInfoList, Throwable throwable) 
    {
        super(errorCode, message, extraInfoList, throwable);
    }
    public static void createException(String message , Throwable throwable) throws  DSCClientServerException
    {
        DSCClientServerException clientServerException = null;
        
        // A throwable that already is a DSCClientServerException is rethrown itself with only its
        // message replaced, so its error code, extra information and cause stay as they were.
        if( (throwable != null) && (throwable instanceof DSCClientServerException)) 
        {
            clientServerException = (DSCClientServerException)throwable;
            clientServerException.setMessage(message);
        }
        else if( (throwable != null) && (throwable instanceof MCADException)) 
        {
            MCADException mcadException = (MCADException)throwable;
            
            // The error code and extra information come from the MCADException, but the message is
            // the caller's, not the cause's.
            clientServerException = new DSCClientServerException(mcadException.getErrorCode(), 
                    								message,
                    								mcadException.getExtraInformationList(),
           									 		mcadException);
        }
        else
        {
            // Also covers a null throwable; no error code or extra information is set on this
            // path.
            clientServerException =  new DSCClientServerException( message, throwable);
            
        }
        throw clientServerException;
    }
    
    
    
    /**
     * 
     * Creates and throws a DSCClientServerException carrying the error code
     * and message of the given throwable.
     * 
     * @param errorCode Error Code
     * @param errorMsgInfo Additional info about the error 
     * @param throwable Throwable object
     * 
     * @throws DSCClientServerException always
     */
    public static void createManagedException(String errorCode, String errorMsgInfo , Throwable throwable) throws DSCClientServerException
    {
        createManagedException(errorCode, errorMsgInfo, null, throwable); 
    }
    
    
    
    /**
     * 
     * Creates and throws a DSCClientServerException carrying the error code
     * and message of the given throwable.
     * 
     * @param errorCode Error Code
     * @param errorMsgInfo Additional info about the error 
     * @param throwable Throwable object
     * 
     * @throws DSCClientServerException always
     */
    public static void createManagedException(String errorCode, String errorMsgInfo, List extraInfoList,  Throwable throwable) throws DSCClientServerException
    {
        if(throwable != null) 
        {
            // An MCADException with any code other than "StateFailed" is rethrown with its own
            // code and message, and the errorCode, errorMsgInfo and extraInfoList passed in are
            // ignored. A "StateFailed" one falls through to the message building below and gets
            // the caller's code.
            if( throwable instanceof MCADException) 
            {
                MCADException mcadException = (MCADException)throwable;
                if(!mcadException.getErrorCode().equals("StateFailed"))
                {
                    throw new DSCClientServerException(mcadException.getErrorCode(), 
                                                 mcadException.getMessage(),
                                                 mcadException.getExtraInformationList(),
                                                 mcadException );
                }
            }
            
            StringBuffer errorMessage = new StringBuffer();
             
             String exceptionMsg = throwable.getMessage();

            // For example, errorMsgInfo "Save failed" with cause message "disk full" gives "Save
            // failed: disk full". A cause message that is null, empty or the text "null" gives
            // "Save failed" alone, and "Unexpected Error" if errorMsgInfo is also null or empty.
            if((exceptionMsg == null) || 
                  (exceptionMsg.equals("null")) ||
                  (exceptionMsg.equals("")))       
            {
                if((errorMsgInfo == null) || (errorMsgInfo.equals("")))
                {
                     errorMessage.append("Unexpected Error");
                }
                else
                {
                     errorMessage.append(errorMsgInfo);
                }
            }
            else
            {
                if((errorMsgInfo == null) || (errorMsgInfo.equals("")))   
                {
                    errorMessage.append(exceptionMsg);
                }
                else
                {
                    errorMessage.append(errorMsgInfo).append(": ").append(exceptionMsg);
                }
            }   


           DSCClientServerException ief = new DSCClientServerException(errorCode,
                                                     errorMessage.toString(),
                                                     extraInfoList,
                                                     throwable);
            throw ief;
        }
        else
        {
            
            // With no throwable, errorMsgInfo is used exactly as given, even when null or empty,
            // unlike the "Unexpected Error" fallback above.
            DSCClientServerException ief = new  DSCClientServerException(errorCode,
                                                                                    errorMsgInfo,
                                                                                    extraInfoList,
                                                                                    throwable);
            
            throw ief;
        }
    }
}
