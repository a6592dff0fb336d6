/*
 * Base class for background operations that run on their own thread while a caller polls their
 * state. The constructor wraps this Runnable in a Thread; start runs the subclass's run on it and
 * join waits for it to finish. While running, the subclass updates the protected flags, counters,
 * progress objects, response and error fields. The getters and getProgressBarStatusDetails read
 * these from other threads. A client asks for cancellation through setOperationStatusFromClient,
 * which only raises a flag for the subclass to check.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.utils.IEFFileTransferProgress;
import com.calnera.MCADIntegration.utils.IEFMetaDataOperationProgress;
import com.calnera.MCADIntegration.utils.UUID;

import java.util.Hashtable;
import java.util.List;

public abstract class MCADBeanThread implements Runnable
{
	protected  boolean                 isCompleted          = false;
	protected  boolean                 isSuccessful         = false;
	protected  boolean                 isOperationCancelled = false;
	protected boolean 				isTransactionCompleted = false;

	protected int					    metaCurrentCount           = 0;
	protected int 					    fileCurrentCount		   = 0;
	protected IEFMetaDataOperationProgress   metaCurrentCountData     = new IEFMetaDataOperationProgress();
	protected IEFFileTransferProgress   fileCurrentCountData     = new IEFFileTransferProgress();
	
	protected Object				   serverResponse =null;

	protected String errorMessage = "";

	/**
	 * Starts as "StateFailed" and successCode as "StateSuccessful"; subclasses may overwrite
	 * either.
	 */
	protected String errorCode = "StateFailed";

	protected String successCode = "StateSuccessful";

	protected String integrationName="";

	private Thread runnerThread = null;
	
	protected List errorInfoList = null;
	
	public List getErrorInfoList() {
		return errorInfoList;
	}
	public MCADBeanThread()
	{
		// The thread is created once per object, so start may be called only once; a second call
		// throws IllegalThreadStateException.
		runnerThread = new Thread(this,"MCAD Bean Thread");
	}

	public boolean isCompleted()
	{
		return isCompleted;
	}

	public boolean isSuccessful()
	{
		return isSuccessful;
	}
	public boolean isTransactionCompleted() 
	{
		return isTransactionCompleted;
	}
	
	
	public void setOperationStatusFromClient(String value) 
	{
		// Only a case-insensitive "true" sets the flag, and nothing here clears it, so a
		// cancellation stays in force.
		if ("true".equalsIgnoreCase(value)) {
			isOperationCancelled = true;
		}
	}
		
	public String getSuccessCode()
	{
		return successCode;
	}

	public Object getServerResponse()
	{
		return serverResponse;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public String getIntegrationName()
	{
		return integrationName;
	}

	public boolean isOperationCancelled()
	{
		return isOperationCancelled;
	}

	public Hashtable getProgressBarStatusDetails()
	{
		// The counts are stored as strings. The two Extended entries are the live progress objects
		// themselves, so later updates show through the same references.
		Hashtable htable = new Hashtable( 5 );

		htable.put("MetaCurrentCount", String.valueOf(metaCurrentCount) );

		htable.put("FileCurrentCount", String.valueOf(fileCurrentCount) );
		
		htable.put("ExtendedFileCurrentCount", this.fileCurrentCountData);

		htable.put("ExtendedMetaCurrentCount", this.metaCurrentCountData);

		return htable;
	}

	public void incrementMetaCurrentCount() { metaCurrentCount++;}

	public void initializeMetaMaxData(String opName,int maxCount)
	{
		// Calls resetProgressBarData first, then sets the name and total for the new phase. The
		// plain metaCurrentCount is not reset.
		this.metaCurrentCountData.resetProgressBarData();
		this.metaCurrentCountData.setOperationName(opName);
		this.metaCurrentCountData.setTotalCount(maxCount);
	}

	public void incrementFileCurrentCount() { fileCurrentCount++; }

	public static String getUUID()
	{
		return UUID.getNewUUIDString();
	}

	public void start()
	{
		runnerThread.start();
	}

	public void join() throws InterruptedException
	{
		runnerThread.join();
	}
	
	/**
	 * Increment Meta Data Count by provided count
	 * @param countToIncrement
	 */
	public void incrementMetaCurrentCount(int countToIncrement)
	{
		// Adds any value given, so a zero or negative argument leaves the count unchanged or
		// lowers it.
		this.metaCurrentCount += countToIncrement;
	}

}
