package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADException;

import java.util.Vector;
import java.util.concurrent.Callable;

/**
 * Abstract class to be executed using a thread pool
 * This class implements the Callable interface
 */
public abstract class MCADWorkerForThreadPool implements Callable{

	protected Vector _args;
	protected Vector _results;
	/**
	 * constructor used to initialize the data that will be used
	 * by this thread to execute the given task
	 * @param args input data
	 */
	public MCADWorkerForThreadPool(Vector args){
		_args = args;
		_results = new Vector();
	}

	/**
	 * runs the task and returns its results
	 * @throws Exception
	 */
	public Vector call() throws Exception {
		// Replaces the empty Vector from the constructor with what taskWorker returns.
		_results = taskWorker();
		return _results;
	}

	/**
	 * Performs the task of this worker
	 * @return the result as a Vector obtained after performing the task
	 */
	public abstract Vector taskWorker() throws MCADException;	

}
