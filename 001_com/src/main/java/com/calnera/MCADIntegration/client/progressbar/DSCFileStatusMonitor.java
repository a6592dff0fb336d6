/*
 * Turns byte-count callbacks into file-count progress steps on the transfer handler: start sets an
 * average size per file, updateStatus adds up bytes and advances the counter each time that
 * average is reached, and endFile advances it too.
 */
package com.calnera.MCADIntegration.client.progressbar;

import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.client.fcs.StatusMonitor;

public class DSCFileStatusMonitor implements StatusMonitor {
	private DSCFileTransferHandler fileTransferHanlder = null;
	
	private int fileCounter= 0;
	private long bytesPerFile = 5000000L;
	private  long runningBytes = 0L;
	
	public DSCFileStatusMonitor(DSCFileTransferHandler fileTransferHandler){
		this.fileTransferHanlder = fileTransferHandler;
		this.fileCounter = 0;
	}
	

	//is called through fcs when total bytes count is calculated	
	public void start(long countBytes, int countFiles) {
		// countFiles must be nonzero. For example, 10,000,000 bytes over 4 files gives a step of
		// 2,500,000 bytes.
		this.bytesPerFile = Math.abs(countBytes/countFiles);
	}
	
	public void end() {
	}
	
	public void startFile(String name, long size) {
	}

	public void endFile() {
		if(!fileTransferHanlder.isProgressBarDisabled()){
			fileTransferHanlder.updateProgressBarStatusForFiles(null, -1, ++fileCounter);						
		}		
	}


	public void updateStatus(int countOfBytes) {
		if(fileTransferHanlder.isOperationCancelled())
		{
			// Cancellation is checked on every byte update and reaches the caller of updateStatus
			// as this exception.
			throw new RuntimeException("aborted by user");
		}
		
		this.runningBytes+=countOfBytes;
		
		if(runningBytes >= bytesPerFile && !fileTransferHanlder.isProgressBarDisabled()){
			fileTransferHanlder.updateProgressBarStatusForFiles(null, -1, ++fileCounter);						
			
			// Bytes past the threshold are dropped, so each step needs a full bytesPerFile again.
			runningBytes = 0L;
		}
	}		
}
