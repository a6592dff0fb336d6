/*
 * Level codes rise with severity from GENERAL to CRITICAL_ERROR, with no code 4, plus the logging
 * calls.
 */
package com.calnera.MCADIntegration.client;

public interface DSCClientLog
{
	public int GENERAL = 1;
	public int INFORMATION = 2;
	public int DEBUG = 3;
	public int WARNING = 5;
	public int ERROR = 6;
	public int CRITICAL_ERROR = 7;


	public void setMessageLevel(int level);
	public int getMessageLevel();
	public void log(String msg, int level);
	public void logDebug(String msg);
	public void logError(String msg);
	public void printStackTrace(Throwable baseException);
}
