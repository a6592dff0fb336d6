package com.calnera.MCADIntegration.utils;

/**
 * This object holds the Progress Bar data that needs to be sent to client to 
 * show file transfer information in Progress Bar.
 * <code>IEFFileTransferProgress</code>.
 */
public class IEFFileTransferProgress extends IEFProgressBarInformation {
	private String fileName = "";
	private long totalBytes;
	private long byteTransferred;
	
    /**
     * Returns the filename to which the data is transfering.
     * 
     * @return	filename to which file is transferring.
     */
    public String getFileName() {
		return fileName;
	}

	/**
     * Sets the filename.
     * 
     * @param	fileName
     */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
     * Returns the total bytes of data need to be transfered.
     * 
     * @return	total bytes of data need to be transfered.
     */	
	public long getTotalBytes() {
		return totalBytes;
	}

	/**
     * Sets the total bytes need to be transfered.
     * 
     * @param	totalBytes
     */	
	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	/**
     * Gets the bytes of data transferred.
     * 
     * @return	bytes of data transferred.
     */	
	public long getByteTransferred() {
		return byteTransferred;
	}

	/**
     * sets the bytes of data transferred.
     */
	public void setByteTransferred(long byteTransferred) {
		this.byteTransferred = byteTransferred;
	}

	/**
	 * Reset the Progress bar information
	 */	
	public void resetProgressBarData() {
		// Clears the base counters and completion flag as well; fileName goes back to "" rather
		// than null.
		super.resetProgressBarData();
		this.fileName = "";
		this.totalBytes = 0;
		this.byteTransferred = 0;
	}
	
	/**
	 * used to set the completed status of the operation.
	 *
	 */	
	public void setOperationComplete(boolean isCompleted)
	{
		if( isCompleted )
		{
			// Marks the byte count as finished first, so a completed transfer always reports
			// byteTransferred equal to totalBytes.
			this.byteTransferred = this.totalBytes; 
		}
		// The base class also sets currentCount to totalCount here, so both the item count and the
		// byte count read as complete.
		super.setOperationComplete(isCompleted);
	}
}
