package com.calnera.MCADIntegration.client;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This is a worker thread, which receives the tasks to be performed
 * and executes them one by one. The method to be invoked is called
 * using java reflection.
 *
 */
public class IEFWorkerThread implements Runnable
{

    /**
     * Single slot for one task at a time. A second executeTask call before the first finishes
     * overwrites the pending target, method and arguments.
     */
    private boolean     isThreadBusy = false;
    private boolean     stopThread   = false;
    private Object      targetObject = null;
    private String      methodName   = null;
    private Object[]    argumentsArray = null;
    private Object      resultObject  = null;
    private boolean     isSuccessful  = false;
    private Object      callBackObject = null;
    private String      callBackMethodName = null;
    private Thread workerThreadInstance = null;
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
    	    workerThreadInstance = Thread.currentThread();
            startThread();
    }


    /**
     * this method starts the thread
     */
    private synchronized void startThread() {
	    while(!stopThread) {
  		try{
			// Woken by executeTask, by stopThread, or by its own notifyAll after a task.
			// A task posted before this point is run without waiting.
			if(targetObject == null || methodName == null || argumentsArray == null)
				wait();
  		}catch(InterruptedException ie){
			// do nothing if interruptedException occurs
  		}

  		// A null argument array skips the task; pass an empty array for methods that take no
  		// arguments.
  		if((targetObject != null) && (methodName != null)
				&& (argumentsArray != null)) {

			try{
				Class[] argumentTypesArray = getArgumentTypesArray(
						argumentsArray);

				// Lookup uses the runtime classes of the arguments, so a method declared with an
				// interface, a superclass or a primitive type is not found, and a null argument
				// throws.
				Method     methodToCall = targetObject.getClass().getMethod(methodName,
						argumentTypesArray);

				resultObject = methodToCall.invoke(targetObject, argumentsArray);

				// make a callback invocation if it's set
				if(callBackObject != null && callBackMethodName != null) {
					// Callback signature: (Object target, argument-array class, Object result).
					Object[] callBackArgs = {targetObject, argumentsArray, resultObject};

					Class[] callBackTypes = {Class.forName("java.lang.Object"),
												argumentsArray.getClass(),
												Class.forName("java.lang.Object")};

					callBackObject.getClass().getMethod(callBackMethodName, callBackTypes).invoke(callBackObject, callBackArgs);
				}

				isSuccessful = true; // mark the task as successful

			}catch(InvocationTargetException e){

                                // On failure the result holds the error message, not a return
                                // value.
                                resultObject = e.getMessage();
                                if(resultObject == null){
               		           Throwable te = e.getTargetException();
       		                   if( te != null )
			                      resultObject = te.getMessage();
                               } 

				
				isSuccessful = false;	// couldn't perform the task
                                System.out.println("Error while calling worker thread method. Error :"+resultObject);
                    	}catch(Exception e) {
				resultObject = e.getMessage();
				isSuccessful = false;	// couldn't perform the task
                                System.out.println("Error while calling worker thread method. Error :"+resultObject);
			}
                        // reset the thread context and send any notify threads waiting for this to finish
                        targetObject = null;
                        methodName = null;
                        argumentsArray = null;
                        isThreadBusy = false;
                        callBackObject = null;
                        callBackMethodName = null;
                        // Wakes the caller that is waiting in executeTask for the result.
                        notifyAll();


		}
    	}
    	// Releases a caller still waiting for a task that will not run.
    	isThreadBusy = false;
    	notifyAll();
    }


    /**
     * This method executes a single method with thread to the user
     * by locking the user for the period the method finishes
     * @param targetObject
     * @param methodName
     * @param argsObjArray
     * @param waitTillResult
     */
  public synchronized void executeTask(Object targetObject, String methodName,
		Object[] argsObjArray, boolean waitTillResult) {
  	
	isThreadBusy = true;
	this.targetObject = targetObject;
	this.methodName = methodName;
	this.argumentsArray = argsObjArray;

	// The worker can run only after this method returns and releases the lock.
	notifyAll();

	// if the thread has to wait till it gets the result
	if(waitTillResult) {
		try {
			// Waits for the worker's notifyAll after the task, or for the worker to stop.
			while(isThreadBusy)
				wait();
		}catch(InterruptedException ie) {
			// no chance of interrupted exception
		}
	}
}


/**
 * This method invokes the method asynchronously using java reflection.
 * It will notify the CallBack object and its specified method after
 * the invocation is finished.
 *
 * @param targetObject	- the target class object
 * @param methodName	- the method that has to be invoked
 * @param argsObjArray	- input arguments to the method
 * @param callBackObject	- the class object to be called for callback
 * @param callBackMethodName	- the callback method name to be called after invoking the method on target class
 */

  public synchronized void executeTaskAsynchronousWithCallback(Object targetObject, String methodName,
	  	Object[] argsObjArray, Object callBackObject, String callBackMethodName) {

  	isThreadBusy = true;

	this.targetObject = targetObject;
	this.methodName = methodName;
	this.argumentsArray = argsObjArray;

	this.callBackObject = callBackObject;
	this.callBackMethodName = callBackMethodName;

	notifyAll();
  }


	/**
	 * Not synchronized, so the value read may be out of date.
	 */
	public boolean isThreadBusy(){
		return isThreadBusy;
	}

	public synchronized void stopThread() {
		stopThread = true;
		notifyAll();
	}

    /**
     *
     * @return	indicates whether the task is successful or not
     */
    public synchronized boolean isTaskSuccessful() {
             return isSuccessful;
    }

    public synchronized Object taskResult() {
		return resultObject;
    }


    /**
     * returns the list of argument types for the given arguments
     * @param obArray
     * @return
     */
    private Class[] getArgumentTypesArray(Object[] obArray) {
		Class[] argumentArray = new Class[obArray.length];

		for(int i=0; i<obArray.length; i++) {
			argumentArray[i] = obArray[i].getClass();
		}

		return argumentArray;
    }

    //for testing the class
    public static void main(String[] args) {
		final Object targetObject = "Jordan";
		final String methodName  = "concat";
		final Object[] argumentsArray = new Object[1];
		argumentsArray[0] = " Example";

		final IEFWorkerThread worker = new IEFWorkerThread();
		new Thread(worker).start();

		try {
			Thread.sleep(2000);
		}catch(InterruptedException ie) {}

		worker.executeTask(targetObject, methodName,
				argumentsArray,false);

		// The task was started without waiting, so the result may still be null or from an earlier
		// run.
		String resultValue = (String) worker.taskResult();
		System.out.println("Result value :" + resultValue);

		worker.stopThread();
    }

    public void interrupt(){
    	// Throws NullPointerException if run has not yet started on a thread.
    	workerThreadInstance.interrupt();
    }
}
