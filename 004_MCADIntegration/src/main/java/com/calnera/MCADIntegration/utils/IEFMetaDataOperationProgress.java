package com.calnera.MCADIntegration.utils;

/**
 * Progress of a metadata operation (for example "CLIENT_PREPROCESSING"): the counts of the base
 * class plus the name of the running operation. One instance is shared by the worker threads of
 * an operation and sent to the client with the progress table, so the count is raised under a
 * lock.
 */
public class IEFMetaDataOperationProgress extends IEFProgressBarInformation
{
	private static final long serialVersionUID = 1L;

	private String operationName = "";

	public String getOperationName()
	{
		return operationName;
	}

	public void setOperationName(String operationName)
	{
		this.operationName = operationName;
	}

	/**
	 * This is synchronized on the shared instance so that increments from concurrent workers are
	 * not lost.
	 */
	public synchronized void incrementCurrentCount()
	{
		super.incrementCurrentCount();
	}

	/**
	 * Clears the counts, the completion flag and the operation name.
	 */
	public void resetProgressBarData()
	{
		super.resetProgressBarData();
		// The base class is reset first, then the name is cleared.
		this.operationName = "";
	}
}
