/*
 * Builds and throws DSCClientException objects from a message and an optional cause, and derives
 * error codes, messages and extra-info lists from a cause. A cause that is an MCADException with
 * an error code other than "StateFailed" carries its own code, message and extra info through.
 * "StateFailed" counts as having no specific code, so the caller's default is used instead.
 * Messages are merged as "msg: causeMessage", falling back to "Unexpected Error" when both are
 * empty. The create methods end by throwing on every path, while the get methods return the
 * derived values.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADException;

import java.util.List;

/**
 * This class encapsulates all Exceptions thrown while the DSC Client
 * manager components are executing.
 *
 */

public class DSCClientException extends MCADException
{

	protected DSCClientException(String msg, Throwable ex)
	{
		super(msg, ex);
	}

	protected DSCClientException(String errorCode, String msg, Throwable ex)
	{
		super(errorCode, msg, ex);
	}


	protected DSCClientException(String errorCode, String msg, List extraInfo,
                                 Throwable ex)
	{
		super(errorCode, msg, extraInfo, ex);
	}

	public static void createException(String msg, Throwable ex)
			throws DSCClientException {

		// A DSCClientException cause is rethrown as the same object with only its message
		// replaced, so its code and stack trace stay intact. Any other MCADException cause lends
		// its code and extra info to a new wrapper.
		if (ex != null && ex instanceof DSCClientException)
		{
			DSCClientException dscEx = (DSCClientException)ex;
			dscEx.setMessage(msg);
			throw dscEx;
		}
	    else if(ex != null && ex instanceof MCADException)
	    {
	    	MCADException mex = (MCADException) ex;
	    	throw new DSCClientException(mex.getErrorCode(), msg, mex.getExtraInformationList(), ex);
	    }

		// Reached for a null cause or a cause outside the MCADException hierarchy; the exception
		// is built only from msg and ex.
		throw new DSCClientException(msg, ex);
	}

	public static void createManagedException(String errorCode,
                                              String msg, Throwable ex)
	        throws DSCClientException
    {
		// Same as the four-argument form with no extra information.
		createManagedException(errorCode, msg, null, ex);
	}

	public static void createManagedException(String errorCode,
                                              String msg,
                                              List extraInfo,
                                              Throwable ex)
	        throws DSCClientException
    {

	    if (ex != null)
		{

			if (ex instanceof MCADException)
			{
				MCADException mex = (MCADException) ex;
				// A cause with a specific code wins outright: the errorCode, msg and extraInfo
				// arguments are all ignored.
				if (!mex.getErrorCode().equals("StateFailed"))
				{
				    throw new DSCClientException(mex.getErrorCode(), mex.getMessage(),
                                                 mex.getExtraInformationList(), ex);
				}
			}

            StringBuffer msgBuff = new StringBuffer();
            String exMessage = ex.getMessage();
		    // The literal text "null" counts as no message. For example, msg "Save failed" with
		    // cause message "timeout" gives "Save failed: timeout", and both empty give
		    // "Unexpected Error".
		    if (exMessage == null || exMessage.equals("null") ||
		        exMessage.equals(""))
		    {
		        if (msg == null || msg.equals(""))
                {
                    msgBuff.append("Unexpected Error");
                }
                else
                {
                    msgBuff.append(msg);
                }

		    }
            else if (msg == null || msg.equals(""))
            {
                msgBuff.append(exMessage);
            }
		    else
		    {
                msgBuff.append(msg).append(": ").append(exMessage);
            }


		    msg = msgBuff.toString();
		    throw new DSCClientException(errorCode, msg, extraInfo, ex);
		}


        // With no cause, msg is used unchanged, even if it is null or empty.
        throw new DSCClientException(errorCode, msg, extraInfo, ex);
	}


    public static String getErrorCode(final String defaultErrCode,
                                     final Throwable ex)
    {
        // For example, a cause coded "StateFailed" with default "" falls through to the final
        // check and comes back as "StateFailed".
        String errCode = "StateFailed";
        if(ex != null && ex instanceof MCADException)
        {
            errCode = ((MCADException)ex).getErrorCode();
            if(errCode.equals("StateFailed"))
            {
                errCode = defaultErrCode;
            }
        }
        else
        {
            errCode = defaultErrCode;
        }

        // A null or empty result is always replaced by "StateFailed", so callers never get an
        // empty code.
        if(errCode == null || errCode.equals(""))
        {
            errCode = "StateFailed";
        }


        return errCode;


    }


    public static String getErrorMessage(final String defaultErrMsg,
                                         final Throwable ex)
    {
        String errMsg = "";
        if (ex != null)
        {

            if (ex instanceof MCADException)
            {
                MCADException mex = (MCADException) ex;
                if (!mex.getErrorCode().equals("StateFailed"))
                {
                    // Same rule as createManagedException: a specific coded cause supplies the
                    // message verbatim.
                    return mex.getMessage();
                }
            }

            StringBuffer msgBuff = new StringBuffer();
            String exMessage = ex.getMessage();
		    if (exMessage == null || exMessage.equals("null") ||
		        exMessage.equals(""))
		    {
		        if (defaultErrMsg == null || defaultErrMsg.equals(""))
                {
                    msgBuff.append("Unexpected Error");
                }
                else
                {
                    msgBuff.append(defaultErrMsg);
                }

		    }
            else if (defaultErrMsg == null || defaultErrMsg.equals(""))
            {
                msgBuff.append(exMessage);
            }
		    else
		    {
                msgBuff.append(defaultErrMsg).append(": ").append(exMessage);
            }


		    errMsg = msgBuff.toString();

		}
        else
        {
            // With no cause, the default is returned as given, possibly null.
            errMsg = defaultErrMsg;
        }

        return errMsg;
    }


    public static List getErrorInfoList(final List defaultExtraInfo,
                                       final Throwable ex)
    {
        List extraInfo = defaultExtraInfo;
        if(ex != null && ex instanceof MCADException)
        {
            // The cause's list is preferred and the default is used only if the cause's list is
            // null.
            extraInfo = ((MCADException)ex).getExtraInformationList();
            if(extraInfo == null)
            {
                extraInfo = defaultExtraInfo;
            }
        }
        return extraInfo;
    }



}
