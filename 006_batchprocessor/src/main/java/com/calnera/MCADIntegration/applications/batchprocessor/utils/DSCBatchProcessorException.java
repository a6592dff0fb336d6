package com.calnera.MCADIntegration.applications.batchprocessor.utils;

import com.calnera.MCADIntegration.utils.MCADException;

/**
 * A job failed in the CSE; the CSE itself can take further jobs.
 */
public class DSCBatchProcessorException extends MCADException
{
	/**
	 * Protected: instances come from createException, which always throws, so a call to it ends
	 * the caller.
	 */
	protected DSCBatchProcessorException(String errorMessage, Throwable baseException)
	{
		super(errorMessage, baseException);
	}

	/**
	 * Always throws.
	 */
	public static void createException(String errorMessage, Throwable baseException) throws DSCBatchProcessorException
	{
		throw new DSCBatchProcessorException(errorMessage, baseException);
	}
}
