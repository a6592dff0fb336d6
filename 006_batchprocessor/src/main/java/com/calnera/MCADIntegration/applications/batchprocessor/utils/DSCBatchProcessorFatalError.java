package com.calnera.MCADIntegration.applications.batchprocessor.utils;

import com.calnera.MCADIntegration.utils.MCADException;

/**
 * The CSE cannot process jobs of this kind at all, so retrying the job or the next one is of no
 * use.
 */
public class DSCBatchProcessorFatalError extends MCADException
{
	/**
	 * The batch processor reports the job with this error, then rethrows it, which ends its main
	 * loop.
	 */
	protected DSCBatchProcessorFatalError(String errorMessage, Throwable baseException)
	{
		super(errorMessage, baseException);
	}

	/**
	 * Always throws.
	 */
	public static void createException(String errorMessage, Throwable baseException) throws DSCBatchProcessorFatalError
	{
		throw new DSCBatchProcessorFatalError(errorMessage, baseException);
	}
}
