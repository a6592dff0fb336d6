package com.calnera.MCADIntegration.utils;

import java.io.Serializable;

/**
 * This class encapsulates the progress bar information for a given opeartion.
 * Subclass of this class can extend this base class with details about the progress bar
 * information they would like to get/set, anytime.
 */

public class IEFProgressBarInformation implements Serializable{
	
	protected int totalCount;
	protected int currentCount;
	protected boolean isCompleted= false;
	
	/**
     * Gets the IEFProgressBarInformation total count
     * 
     * @return	total process count for the operation for which the progress Bar is being tracked.
     */
	public int getTotalCount() {
		return totalCount;
	}

	/**
     * Sets the IEFProgressBarInformation total count
	 * 
     */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
     * Gets the IEFProgressBarInformation current count
     * 
     * @return	current process count for the operation for which the progress Bar is being tracked.
     */
	public int getCurrentCount() {
		return currentCount;
	}

	/**
     * Set the IEFProgressBarInformation current count
     */
	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
	}
	
	/**
     * This method returns the progressed percentage - which is needed to know the 
     * %age completion of an operatioon
     * 
     * @return	progress completed in percentage.
     */
	public  int getProgressPercentge() {
		// A negative current count is taken to mean done and is set to the total; a count above a
		// positive total is capped at the total.
		if( this.currentCount < 0 )
			this.currentCount = this.totalCount;
		else if ( totalCount >= 1 )
		{
			if(currentCount > totalCount)
				currentCount = totalCount;
		}
		
		// A negative total leaves the value at 100; a zero total gives 0. Example: 3 of 8 gives
		// 300/8 = 37, because integer division truncates.
		int progressPercentage = 100; // by default assume it has been completed
		if( this.totalCount > 0 )
			progressPercentage = 100 * this.currentCount / this.totalCount;
		else if( this.totalCount == 0 ) 
			progressPercentage = 0;
		return progressPercentage;
		}
	
	/**
     * This method is used to know whether the transferred completed state
     * 
     * @return	<code>true</code> if completed, <code>false</code> otherwise.
     */	
	public boolean isOperationComplete()
	{
		return this.isCompleted;
	}
	
	/**
	 * used to set the completed status of the operation.
	 *
	 */	
	public void setOperationComplete(boolean isCompleted)
	{
		if( isCompleted )
		{
			// Completing forces the current count up to the total, so the percentage reads 100
			// once totalCount is positive.
			this.currentCount = this.totalCount; 
		}
		this.isCompleted = isCompleted;
	}
	
	/**
	 * Reset the Progress bar information
	 */	
	public void resetProgressBarData() {
		this.totalCount = 0;
		this.currentCount = 0;
		this.isCompleted = false;
	}
	
	public void incrementCurrentCount() {
		++this.currentCount;
	}

}
