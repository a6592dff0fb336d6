/*
 * createException always throws: an existing DSCClientException gets its message replaced and is
 * rethrown, while any other cause is wrapped in a new one.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADException;

public class DSCClientException extends MCADException
{
	
	protected DSCClientException(String errorMessage, Throwable baseException)
	{
		super(errorMessage, baseException);
	}

	public static void createException(
		String errorMessage,
		Throwable baseException)
		throws DSCClientException
	{
		// Reuse an existing DSCClientException with the new message
		if (baseException != null && baseException instanceof DSCClientException)
		{
			// Rethrowing the cause itself keeps its original stack trace.
			DSCClientException mcadAppletException = (DSCClientException) baseException;
			mcadAppletException.setMessage(errorMessage);
			throw mcadAppletException;
		}
		else
		{
			throw new DSCClientException(errorMessage, baseException);
		}
	}
}
