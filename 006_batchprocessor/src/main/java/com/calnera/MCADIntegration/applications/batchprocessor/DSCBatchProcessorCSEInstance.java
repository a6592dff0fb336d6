package com.calnera.MCADIntegration.applications.batchprocessor;

import com.calnera.MCADIntegration.utils.MCADLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Runs one job through a CSE's batch script. The script is started in the job directory with the
 * subclass's command name and the job file; the subclass reads the script's output and answers
 * the response file named on its "BatchResponse|" line, or raises the error reported there.
 */
public abstract class DSCBatchProcessorCSEInstance
{
	protected String cseName = null;
	protected String jobDirectory = null;
	protected DSCBatchProcessorContext context = null;

	// Set by the subclass: the script's file name in the CSE directory and the command it is given.
	protected String cseExecutableName = null;
	protected String cseCommandName = null;

	protected MCADLogger batchProcessorDebugLogger = null;

	// The running script, and its stdout and stderr.
	protected Process cseProcess = null;
	protected BufferedReader stdInputBufferReader = null;
	protected BufferedReader stdErrorBufferReader = null;

	public DSCBatchProcessorCSEInstance(String cseName, String jobDirectory, DSCBatchProcessorContext context)
	{
		this.cseName = cseName;
		this.jobDirectory = jobDirectory;
		this.context = context;
		this.batchProcessorDebugLogger = context.getDebugLogger();
	}

	/**
	 * Runs the job file (named relative to the job directory) and returns what getCSEResponse
	 * answers: the response file, relative to the job directory.
	 */
	public String executeJob(String jobFileName) throws Exception
	{
		String method = "DSCBatchProcessorCSEInstance.executeJob";
		// Made absolute so the script's path does not depend on the job directory the process
		// starts in.
		String cseExecutable = new File(context.getCSEDirectory(cseName), cseExecutableName).getAbsolutePath();

		// The job file name is relative, since the process runs in the job directory.
		ProcessBuilder processBuilder = new ProcessBuilder(cseExecutable, cseCommandName, jobFileName);
		processBuilder.directory(new File(jobDirectory));
		batchProcessorDebugLogger.logDebug("[" + method + "] Starting " + processBuilder.command() + " in " + jobDirectory);

		// stdout and stderr are separate pipes. getCSEResponse must keep reading both, or a script
		// that fills one of them blocks.
		cseProcess = processBuilder.start();
		// Read with the platform's default charset.
		stdInputBufferReader = new BufferedReader(new InputStreamReader(cseProcess.getInputStream()));
		stdErrorBufferReader = new BufferedReader(new InputStreamReader(cseProcess.getErrorStream()));
		try
		{
			return getCSEResponse();
		}
		finally
		{
			// The pipes are closed first, so a script still writing ends and waitFor returns.
			stdInputBufferReader.close();
			stdErrorBufferReader.close();
			// The exit code is only logged; the job's outcome comes from getCSEResponse.
			batchProcessorDebugLogger.logDebug("[" + method + "] Exit code: " + cseProcess.waitFor());
		}
	}

	/**
	 * Fails the job when the script has ended with nothing left to read on either stream, as it
	 * then gave no response. isAlive is asked first, so output written before the end is still read.
	 */
	protected void failIfCSEEndedWithoutResponse(String method) throws Exception
	{
		boolean cseEnded = !cseProcess.isAlive();
		if (cseEnded && !stdInputBufferReader.ready() && !stdErrorBufferReader.ready())
			throw new Exception("[" + method + "] " + cseExecutableName + " ended without a response");
	}

	protected abstract String getCSEResponse() throws Exception;
}
