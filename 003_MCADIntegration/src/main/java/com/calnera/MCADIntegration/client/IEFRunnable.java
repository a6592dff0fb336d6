package com.calnera.MCADIntegration.client;

/**
 * Job run by IEFJobQueue. An exception from execute is logged and the result is discarded.
 */
public interface IEFRunnable {
 
    /**
     * Runs job.
     */
	public Object execute() throws Exception;
	
	/**
	 * Signals that the task is supposed to be terminated soon.
	 */
	public void setOperationCancelled();
}
