package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADException;

import java.util.List;

public class DSCClientServerException extends DSCClientException {

    /**
     * @param message
     * String message to be used.
     * @param cause
     * Throwable cause
     */
    private DSCClientServerException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param errCode
     * String errCode to be used.
     * @param message
     * String message to be used.
     * @param cause
     * Throwable cause
     */
    protected DSCClientServerException(String errCode, String message,
            Throwable cause) {
        super(errCode, message, cause);
    }

    /**
     * @param errCode
     * String errCode to be used.
     * @param message
     * String message to be used.
     * @param info
     * List of Information.
     * @param cause
     * Throwable cause
     */
    protected DSCClientServerException(String errCode, String message,
            List info, Throwable cause) {
        super(errCode, message, info, cause);
    }

    /**
     * This is a wrap API. Not Managed exceptions from server will be wrapped
     * using message passed in the API. Managed exceptions from server will be
     * thrown as it is to the client.
     * 
     * @param message
     * Message to be used for thrown exception.
     * @param exception
     * Throwable Exception to be wrapped.
     * @throws DSCClientServerException
     * in case the exception is not a managed exception.
     */
    public static void createException(String message, Throwable exception)
    throws DSCClientServerException {

        // A client-server exception already made is thrown again as it is, with only its message
        // replaced.
        if ((exception != null)
                && (exception instanceof DSCClientServerException)) {
            DSCClientServerException actualException = (DSCClientServerException)exception;
            actualException.setMessage(message);
            throw actualException;
        }

        // Need to rethrow MQL Managed Exceptions as they are to client
        if ((exception != null) && (exception instanceof MCADException)) {
            MCADException actualException = (MCADException)exception;
            throw new DSCClientServerException(actualException.getErrorCode(),
                    message, actualException.getExtraInformationList(),
                    actualException);
        }
        // Given API is for wrapping up of root exceptions
        throw new DSCClientServerException(message, exception);

    }

    /**
     * API to create & throw Managed exception using Root Exception.
     * 
     * @param errorCode
     * Error Code
     * @param message
     * Message to be used.
     * @param exception
     * Throwable Exception.
     * @throws DSCClientServerException
     * Client Server Exception.
     */
    public static void createManagedException(String errorCode, String message,
            Throwable exception) throws DSCClientServerException {
        createManagedException(errorCode, message, null, exception);
    }

    /**
     * Creates a managed Exception given error code, info and root exception.
     * 
     * @param errorCode
     * Error code that will be underlying.
     * @param message
     * Base error message to create or wrap.
     * @param info
     * List of information to be wrapped around.
     * @param exception
     * Root exception.
     * @throws DSCClientServerException
     * Client Server Exception.
     */
    public static void createManagedException(String errorCode, String message,
            List info, Throwable exception) throws DSCClientServerException {

        // Exceptions from the server stay managed as they are, except "StateFailed", which falls
        // through and is wrapped with the caller's code.
        if (exception != null) {
            /*
             * If exception returned from server is of MQLManaged Exception
             * Type, then don't wrap around this exception Note for state
             * exceptions DSCClientException is wrapped around and hence we need
             * additional check.
             */
            if (exception instanceof MCADException) {
                MCADException mqlManagedException = (MCADException)exception;
                // getErrorCode must not return null here, or equals would throw.
                if (mqlManagedException.getErrorCode().equals(
                        "StateFailed") == false) {
                    throw new DSCClientServerException(
                            mqlManagedException.getErrorCode(),
                            mqlManagedException.getMessage(),
                            mqlManagedException.getExtraInformationList(),
                            mqlManagedException);
                }
            }
            StringBuffer message1 = new StringBuffer();
            String exceptionMessage = exception.getMessage();
            // Combines the messages. With message "Load" and cause "timeout" the result is "Load:
            // timeout"; if both are empty it is "Unexpected Error".
            if (exceptionMessage == null || exceptionMessage.equals("null")
                    || exceptionMessage.equals("")) {

                if (message == null || message.equals("")) {
                    message1.append("Unexpected Error");
                } else {
                    message1.append(message);
                }

            } else {
                if (message == null || message.equals("")) {
                    message1.append(exceptionMessage);
                } else {
                    message1.append(message).append(": ").append(
                            exceptionMessage);
                }
            }
            throw new DSCClientServerException(errorCode, message1.toString(),
                    info, exception);
        } else {
            // With no cause, message is used exactly as given, even if it is null or empty.
            throw new DSCClientServerException(errorCode, message, info,
                    exception);
        }

    }

}
