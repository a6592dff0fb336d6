/*
 * Runs derived-output jobs through a platform-specific script as a child process, using the CSE
 * instance machinery it inherits. The constructor picks the .bat or .sh script and the background
 * derived-output command. getCSEResponse then polls the child's stdout and stderr until one of
 * them yields a line tagged "BatchResponse|". A tagged stdout line becomes the returned response.
 * A tagged stderr line is split into an error type and a description and handed to
 * raiseException1.
 */
package com.calnera.MCADIntegration.applications.batchprocessor;

import com.calnera.MCADIntegration.applications.batchprocessor.utils.DSCBatchProcessorConstants;
import com.calnera.MCADIntegration.applications.batchprocessor.utils.DSCBatchProcessorException;
import com.calnera.MCADIntegration.applications.batchprocessor.utils.DSCBatchProcessorFatalError;

public class DSCBatchDerivedOutputCATIAV5Instance	extends DSCBatchProcessorCSEInstance
{

	public DSCBatchDerivedOutputCATIAV5Instance(String cseName, String jobDirectory, DSCBatchProcessorContext context)
	{
		super(cseName, jobDirectory, context);
		String method = "DSCBatchDerivedOutputCATIAV5Instance.DSCBatchDerivedOutputCATIAV5Instance";

		batchProcessorDebugLogger.logDebug("[" + method + "] Entering");

		// Any os.name beginning with "Win" selects the batch script, and every other platform gets
		// the shell script.
		if (System.getProperty("os.name").startsWith("Win"))
		{
			cseExecutableName = "EV6CatiaV5DerivedOutputProcessor.bat";
		}
		else
		{
			cseExecutableName = "EV6CatiaV5DerivedOutputProcessor.sh";
		}

		// cseExecutableName and cseCommandName are inherited fields and are set only after super()
		// has returned.
		cseCommandName = DSCBatchProcessorConstants.CSE_COMMAND_BACKGROUND_DERIVEDOUTPUT;
		batchProcessorDebugLogger.logDebug("[" + method + "] Exiting");
	}

	protected String getCSEResponse() throws Exception
	{
		String JobResponseFile = "";

		String ErrorFile = "";

		String method = "DSCBatchDerivedOutputCATIAV5Instance.getCSEResponse";

		batchProcessorDebugLogger.logDebug("[" + method + "] Entering");

		
		// Polls until either stream yields a line starting with "BatchResponse|". Untagged lines
		// are read and discarded. A script that has ended with nothing left to read gave no
		// response, which fails the job.
		while (!JobResponseFile.startsWith("BatchResponse|") && !ErrorFile.startsWith("BatchResponse|"))
		{
			batchProcessorDebugLogger.logDebug("Before stdInputBufferReader.ready() ");
			// ready() is checked first so the loop polls instead of blocking in readLine when no
			// output is buffered. Each read replaces any earlier untagged line.
			if (stdInputBufferReader.ready())
			{
				batchProcessorDebugLogger.logDebug("Inside stdInputBufferReader.ready() ");
				JobResponseFile = stdInputBufferReader.readLine();
			}
			else
			{
				failIfCSEEndedWithoutResponse(method);
				batchProcessorDebugLogger.logDebug("Thread.sleep(2000)");
				// The pause happens only when stdout had nothing buffered, so while stdout keeps
				// producing lines the loop runs without sleeping.
				Thread.sleep(2000L);
			}

			// This read is required to prevent the buffer from filling
			// up and then blocking
			batchProcessorDebugLogger.logDebug("Before stdErrorBufferReader.ready() ");
			if (stdErrorBufferReader.ready())
			{
				batchProcessorDebugLogger.logDebug("Inside stdErrorBufferReader.ready() ");
				ErrorFile = stdErrorBufferReader.readLine();
			}
		}

		// Both checks run independently. If stdout and stderr produce tagged lines on the same
		// pass, the stdout value is trimmed and stderr is still passed on. Example:
		// "BatchResponse|result.txt" becomes "result.txt".
		if (JobResponseFile.startsWith("BatchResponse|"))
		{
			JobResponseFile = JobResponseFile.substring("BatchResponse|".length());
			batchProcessorDebugLogger.logDebug("[" + method + "] JobResponseFile: " + JobResponseFile);
		}

		if (ErrorFile.startsWith("BatchResponse|"))
		{
			String exceptionMessage = ErrorFile.substring("BatchResponse|".length());
			batchProcessorDebugLogger.logDebug("[" + method + "] Exception Occured:" + exceptionMessage);
			raiseException1(exceptionMessage);
		}

		batchProcessorDebugLogger.logDebug("[" + method + "] Exiting");
		return JobResponseFile;
	}

	/**
	 * Splits the text at the first separator. The type is everything before it, and the
	 * description starts at the separator itself, so "TYPE<sep>text" gives type "TYPE" and
	 * description "<sep>text". The type is compared case-insensitively with the two constants. Any
	 * other type matches neither branch, and the method returns without acting.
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
