package com.calnera.MCADIntegration.applications.batchprocessor;

import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;

/**
 * What the CSE instances of one batch processor share: the debug logger and, for each CSE name,
 * the directory holding that CSE's batch scripts.
 */
public class DSCBatchProcessorContext
{
	private MCADLogger batchProcessorDebugLogger = null;
	/**
	 * Keyed by CSE name. The app registers its integration name, which the CSE instances look up,
	 * and an unregistered name gives null.
	 */
	private Hashtable cseDirectories = new Hashtable();

	public DSCBatchProcessorContext(MCADLogger batchProcessorDebugLogger)
	{
		this.batchProcessorDebugLogger = batchProcessorDebugLogger;
	}

	public MCADLogger getDebugLogger()
	{
		return batchProcessorDebugLogger;
	}

	public void setCSEDirectory(String cseName, String cseDirectory)
	{
		cseDirectories.put(cseName, cseDirectory);
	}

	public String getCSEDirectory(String cseName)
	{
		return (String)cseDirectories.get(cseName);
	}
}
