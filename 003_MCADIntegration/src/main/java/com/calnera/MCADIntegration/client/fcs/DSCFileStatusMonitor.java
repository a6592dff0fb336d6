package com.calnera.MCADIntegration.client.fcs;

import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.client.fcs.StatusMonitor;

/**
 * Class to display the status of the FCS checkin/checkout operations.
 * This class implements StatusMonitor and provides implementation of all
 * the methods defined in the StatusMonitor interface.
 *
 */
public class DSCFileStatusMonitor implements StatusMonitor
{
    /**
     * Progress is reported in one of two modes, chosen by whichever fires first. Byte thresholds
     * set usingEndFile to false, while endFile calls set usingBytes to false. This prevents
     * counting the same file twice.
     */
    private DSCFileTransferHandler fileTransferHanlder = null;
    private int fileCounter = 0;
    private long bytesPerFile = 0;
    private long runningBytes = 0;
    private int numberOfFiles = 0;
    private boolean usingBytes = true;
    private boolean usingEndFile = true;
    private String filePath ="";
    private long byteTransferred = 0;
    
    /**
     * Constructor for DSCFileStatusMonitor
     *
     * @param fileTransferHanlder
     *                    FileTransferHandler
     */
    public DSCFileStatusMonitor(DSCFileTransferHandler fileTransferHanlder)
    {
    	 this.fileTransferHanlder = fileTransferHanlder;
    	 fileCounter = 0;
    }
    
    /**
     * start
     *
     * @param totalBytes -
     *            total number of bytes for the start of checkin/checkout
     *            operation
     * @param nFiles -
     *            total number of files
     */
	public void start(long totalBytes, int nFiles)
	{
		// With zero files, bytesPerFile stays 0 and numberOfFiles stays 0, which disables
		// byte-based updates.
		if (nFiles != 0) {
			this.numberOfFiles = nFiles;
			// This is the average size, used as a per-file threshold. For example, 1000 bytes over
			// 4 files gives 250.
			bytesPerFile = Math.abs(totalBytes / nFiles);
		}
    }

	public void startFile(String fileName, long totalBytes) {
		filePath = fileName;
		}

		public void updateStatus(int bytesTransferred) {

			// Cancellation is signalled by throwing out of the transfer callback, which aborts the
			// FCS operation.
			if (fileTransferHanlder.isOperationCancelled()) {
				throw new RuntimeException("User cancelled the Operation");
			}
			// runningBytes resets after each step, while byteTransferred keeps the cumulative
			// total that is sent to the handler.
			runningBytes += bytesTransferred;
			byteTransferred+=bytesTransferred;

			if (numberOfFiles != 0 && runningBytes >= bytesPerFile &&
					!fileTransferHanlder.isProgressBarDisabled() && usingBytes) {

				fileTransferHanlder.updateProgressBarStatusForFiles(filePath,byteTransferred,++fileCounter);
				runningBytes = 0;

				usingEndFile = false;
	     }
	}

	/**
	 * Status call back for FCS client to indicate completion of file operation
	 * 
	 */
	public void endFile() {
		
		// Never reports more steps than numberOfFiles.
		if (!fileTransferHanlder.isProgressBarDisabled() && fileCounter < numberOfFiles && usingEndFile ) {
		      fileTransferHanlder.updateProgressBarStatusForFiles(filePath,byteTransferred,++fileCounter);
		      usingBytes = false;
		}

	}

	/**
	 * Status call back for FCS client to indicate completion end of file
	 * operations
	 * 
	 */
	public void end() {

	}
}
