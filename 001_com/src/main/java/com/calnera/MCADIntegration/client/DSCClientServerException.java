package com.calnera.MCADIntegration.client;

/**
 * Client exception for errors reported by the server. An existing
 * DSCClientServerException passed as base exception is reused with the new message.
 */
public class DSCClientServerException extends DSCClientException
{
    /**
     * Construction is done only with the static method createException()
     */
    private DSCClientServerException(String message, Throwable baseException)
    {
        // Only reachable through createException, so every instance comes from that factory.
        super(message, baseException);
    }
    
    /**
     * Throws a DSCClientServerException with the given message, reusing the base exception
     * if it already is one.
     */
    public static void createException(String message, Throwable baseException)
    throws DSCClientServerException
    {
        // Reusing the instance keeps its original cause and stack trace; only the message is
        // replaced.
        if(baseException != null && baseException instanceof DSCClientServerException)
        {
            DSCClientServerException mcadAppletServerException = ((DSCClientServerException)baseException);
            mcadAppletServerException.setMessage(message);
            throw mcadAppletServerException;
        }
        else
        {
            throw new DSCClientServerException(message, baseException);
        }
    }
}
