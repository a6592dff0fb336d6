/*
 * Runs batch rename jobs through the mxcatiav5batchprocessor script as a child process, using the
 * inherited CSE instance machinery. The constructor chooses the .bat or .sh script by operating
 * system and sets the batch-rename command. getCSEResponse polls stdout and stderr for a line
 * prefixed "BatchResponse|". It returns the stdout payload, or passes a stderr payload to
 * raiseException1, which maps the error type to one of two exception classes by name.
 */
package com.calnera.MCADIntegration.applications.batchprocessor;

import com.calnera.MCADIntegration.applications.batchprocessor.utils.DSCBatchProcessorConstants;
import com.calnera.MCADIntegration.applications.batchprocessor.utils.DSCBatchProcessorException;
import com.calnera.MCADIntegration.applications.batchprocessor.utils.DSCBatchProcessorFatalError;

public class DSCBatchProcessorCATIAV5Instance	extends DSCBatchProcessorCSEInstance
{

	public DSCBatchProcessorCATIAV5Instance(String cseName, String jobDirectory, DSCBatchProcessorContext context)
	{
		super(cseName, jobDirectory, context);

		// The script is chosen once, at construction, from the os.name prefix "Win"; all other
		// systems use the .sh variant.
		if (System.getProperty("os.name").startsWith("Win"))
		{
			cseExecutableName = "mxcatiav5batchprocessor.bat";
		}
		else
		{
			cseExecutableName = "mxcatiav5batchprocessor.sh";
		}

		cseCommandName = DSCBatchProcessorConstants.CSE_COMMAND_BATCH_RENAME;
	}

	protected String getCSEResponse() throws Exception
	{
		String JobResponseFile = "";
		String ErrorFile = "";

		String method = "DSCBatchProcessorCATIAV5Instance.getCSEResponse";
		batchProcessorDebugLogger.logDebug("[" + method + "] Entering");

		// Both streams are read on every pass, so a full stderr pipe cannot stall the child
		// process while stdout is polled. The 2-second sleep happens only when stdout has nothing
		// ready. A script that has ended with nothing left to read gave no response, which fails
		// the job.
		while (!JobResponseFile.startsWith("BatchResponse|") && !ErrorFile.startsWith("BatchResponse|"))
		{
			if (stdInputBufferReader.ready())
			{
				// An untagged stdout line is kept only until the next read overwrites it. Only a
				// line starting with the tag ends the loop.
				JobResponseFile = stdInputBufferReader.readLine();
			}
			else
			{
				failIfCSEEndedWithoutResponse(method);
				Thread.sleep(2000L);
			}

			if (stdErrorBufferReader.ready())
			{
				ErrorFile = stdErrorBufferReader.readLine();
			}
		}

		// The tag is stripped by its length, so "BatchResponse|out.dat" is returned as "out.dat".
		if (JobResponseFile.startsWith("BatchResponse|"))
		{
			JobResponseFile = JobResponseFile.substring("BatchResponse|".length());
			batchProcessorDebugLogger.logDebug("[" + method + "] JobResponseFile: " + JobResponseFile);
		}

		if (ErrorFile.startsWith("BatchResponse|"))
		{
			String exceptionMessage = ErrorFile.substring("BatchResponse|".length());
			batchProcessorDebugLogger.logDebug("[" + method + "] Exception Occured:" + exceptionMessage);
			// If raiseException1 does not throw, execution continues and the stdout value is
			// returned. That value is still "" when only stderr was tagged.
			raiseException1(exceptionMessage);
		}

		batchProcessorDebugLogger.logDebug("[" + method + "] Exiting");
		return JobResponseFile;
	}

	/**
	 * The description keeps the separator as its first characters because substring(index) starts
	 * at it. An unrecognized type causes no call, and the method returns normally.
	 */
	private void raiseException1(String exceptionMessage) throws Exception
	{
		int index = exceptionMessage.indexOf(DSCBatchProcessorConstants.ERROR_TYPE_CONTENT_SEPERATOR);
		
		String exceptionType = exceptionMessage.substring(0, index);
		String exceptionDescription = exceptionMessage.substring(index);
		
	    batchProcessorDebugLogger.logDebug("[DSCBatchProcessorCSEInstance.raiseException] ExceptionType: " + exceptionType);	
	    batchProcessorDebugLogger.logDebug("[DSCBatchProcessorCSEInstance.raiseException] ExceptionDescription: "+ exceptionDescription);
		
	    if(exceptionType.equalsIgnoreCase(DSCBatchProcessorConstants.INTEGRATION_FATAL_ERROR))
			DSCBatchProcessorFatalError.createException(exceptionDescription, null);
		else if(exceptionType.equalsIgnoreCase(DSCBatchProcessorConstants.INTEGRATION_EXCEPTION))
			DSCBatchProcessorException.createException(exceptionDescription, null);
	    
    }

}
