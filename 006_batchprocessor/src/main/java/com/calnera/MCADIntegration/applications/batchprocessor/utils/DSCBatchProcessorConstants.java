package com.calnera.MCADIntegration.applications.batchprocessor.utils;

public class DSCBatchProcessorConstants
{
	/**
	 * Commands passed to a CSE's batch script as its first argument, before the job file.
	 */
	public static final String CSE_COMMAND_BATCH_RENAME = "BatchRename";
	/**
	 * Compared with the message's operationname in runJob; only this command has a CSE instance
	 * there.
	 */
	public static final String CSE_COMMAND_BACKGROUND_DERIVEDOUTPUT = "BackgroundDerivedOutput";

	/**
	 * A script reports an error on stderr as "BatchResponse|<type>|<description>", the type being
	 * one of the two below.
	 */
	public static final String ERROR_TYPE_CONTENT_SEPERATOR = "|";
	public static final String INTEGRATION_FATAL_ERROR = "IntegrationFatalError";
	public static final String INTEGRATION_EXCEPTION = "IntegrationException";
}
