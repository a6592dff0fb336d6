package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADException;

import java.util.List;

/**
 * DSCClientException : Extends MCADException: exception raised by the DSC client, carrying an error code,
 * a message and an optional list of extra information.
 */

public class DSCClientException extends MCADException
{

    /**
     * Used when no error code is known; the error code comes from whatever MCADException does with
     * this constructor.
     */
    protected DSCClientException(String errorMessage, Throwable cause)
    {
        super(errorMessage, cause);
    }
    
    protected DSCClientException(String errorCode, String errorMessage, Throwable cause)
    {
        super(errorCode, errorMessage, cause);
    }
    
    protected DSCClientException(String errorCode, String errorMessage, List infoList, Throwable cause)
    {
        super(errorCode, errorMessage, infoList, cause);
    }
    
	/**
	 * Always throws and never returns normally. An existing DSCClientException is rethrown as the
	 * same object with its message replaced, so its code, info list and cause are kept.
	 */
	public static void createException(String message, Throwable cause) throws DSCClientException
	{
        //If this is already a DSCClientException, then just set the message to the new one provided.
        if ((cause != null) && (cause instanceof DSCClientException ))
        {
            ((DSCClientException)cause).setMessage( message );
            throw (DSCClientException) cause;
        }
        else if ((cause != null) && (cause instanceof MCADException))
        {
            // Any other MCADException is wrapped: its error code and extra information carry over,
            // but the message is the one passed in.
            MCADException exp = (MCADException)cause;
            throw new DSCClientException(exp.getErrorCode(), message, exp.getExtraInformationList(), exp);
        }
		else
		{
	        // A plain Throwable, or a null cause, gives an exception with only the message and
	        // cause.
	        throw new DSCClientException(message, cause);
		}
	}
	
    /**
     * Always throws; the same as the four-argument form with no info list.
     */
    public static void createManagedException(String errorCode, String errorMessage, Throwable cause)
    	throws DSCClientException 
    {
    	createManagedException(errorCode, errorMessage, null, cause );
    }

    /**
     * Always throws. A cause that is an MCADException whose code is not "StateFailed" wins
     * completely: its code, message and info list replace the arguments. Any other cause has its
     * message merged with errorMessage.
     */
    public static void createManagedException(String errorCode, String errorMessage, List infoList, Throwable cause)
    	throws DSCClientException 
    {
		if( cause !=null )
		{
            //This is an unmanaged, already constructed Java exception.
            //If it was not thrown from a managed method, it may not have errorCode or message appropriately set.
            if( ((cause instanceof MCADException )) 
                && !(((MCADException)cause).getErrorCode().equals("StateFailed")) )
			{
            	// Both the errorMessage and errorCode arguments are ignored here.
            	MCADException mcadException = (MCADException) cause;
            	throw new DSCClientException(mcadException.getErrorCode(),
            								 mcadException.getMessage(),
            								 mcadException.getExtraInformationList(),
            								 mcadException);
			}
            else
            {
	            //Check if the cause exception has a message.
	            StringBuffer msgBuff = new StringBuffer();
	            String causeMsg = cause.getMessage();
	            // The literal text "null" counts as no message, the same as a null or empty one.
	            if (causeMsg != null && !causeMsg.equals("null") && !causeMsg.equals(""))
	            {
					// Example: errorMessage "Open failed" with cause message "disk full" gives
					// "Open failed: disk full".
					if( errorMessage != null && !errorMessage.equals(""))
						msgBuff.append(errorMessage).append(": ").append(causeMsg);
					else
						msgBuff.append(causeMsg);
	            }
	            else
	            {
					// With neither message present, the text falls back to "Unexpected Error", so
					// the thrown message is never empty.
					if( errorMessage != null && !errorMessage.equals(""))
						msgBuff.append(errorMessage);
					else
						msgBuff.append("Unexpected Error");
	            }
	            throw new DSCClientException(errorCode, msgBuff.toString(), infoList, cause);
            }

		}
		else
		{
            // Without a cause, the arguments are used as given, even when they are null or empty.
            throw new DSCClientException(errorCode, errorMessage, infoList, cause);
		}
    }
    
    /**
     * Picks the code the same way createManagedException does. A "StateFailed" code on the cause
     * does not override the argument, and a null or empty result becomes "StateFailed". The
     * cause's code must not be null, because equals is called on it.
     */
    public static String getErrorCode(String errorCode, Throwable cause)
    {
		String stateFailed = "StateFailed";
		String MCADErrorCode = errorCode;
        if( cause instanceof MCADException )
        {
        	MCADErrorCode = ((MCADException)cause).getErrorCode();
        	if( MCADErrorCode.equals( stateFailed ))
				MCADErrorCode = errorCode;
        }
        
        if( MCADErrorCode == null || MCADErrorCode.equals("") )
        	MCADErrorCode = stateFailed;
        
        return MCADErrorCode;
    }

    /**
     * Returns the same message createManagedException would build. A null cause returns
     * errorMessage unchanged, even if it is null.
     */
    public static String getErrorMessage(String errorMessage, Throwable cause)
    {
		String MCADErrorMessage = errorMessage;
		if( cause !=null )
		{
            //This is an unmanaged, already constructed Java exception.
            //If it was not thrown from a managed method, it may not have errorCode or message appropriately set.
            if( ((cause instanceof MCADException )) 
                && ( !(((MCADException)cause).getErrorCode().equals("StateFailed")) ))
			{
				MCADErrorMessage = ((MCADException)cause).getMessage();
			}
            else
            {
	            //Check if the cause exception has a message.
	            StringBuffer msgBuff = new StringBuffer();
	            String causeMsg = cause.getMessage();
	            if (causeMsg != null && !causeMsg.equals("null") && !causeMsg.equals(""))
	            {
	            	if( errorMessage != null && !errorMessage.equals("") )
	            		msgBuff.append(errorMessage).append(": ").append(causeMsg);
	            	else
	            		msgBuff.append(causeMsg);
	            }
	            else
	            {
	            	if( errorMessage != null && !errorMessage.equals("") )
	            		msgBuff.append(errorMessage);
	            	else
	            		msgBuff.append("Unexpected Error");
	            }
	            
	            MCADErrorMessage = msgBuff.toString();
            }
		}
				
		return MCADErrorMessage;
    }

    /**
     * The cause's extra information list wins unless it is null; a null cause, or one that is not
     * an MCADException, returns InfoList.
     */
    public static List getErrorInfoList(List InfoList, Throwable cause)
    {
    	List errorInfoList = InfoList;

        if( cause instanceof MCADException )
        {
        	errorInfoList = ((MCADException)cause).getExtraInformationList();
        	
            if( errorInfoList == null )
        		errorInfoList = InfoList;
        }
    	
    	return errorInfoList;
    }

}
