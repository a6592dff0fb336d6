/*
 * Runs reflective method calls on a dedicated thread. A caller passes a target object, method name
 * and argument array to executeTask, and the thread running this Runnable looks up a matching
 * public method, invokes it, and stores the result or an error message. All coordination goes
 * through this object's monitor: startThread holds it and waits for a task, and executeTask sets
 * the task fields, notifies, and may wait until isThreadBusy clears. stopThread ends the loop and
 * wakes anyone still waiting.
 */
package com.calnera.MCADIntegration.client;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The class which provides a separate thread and executes given
 * objects method.
 * @exclude
 */
public class IEFWorkerThread implements Runnable
 {
    /**
     * Set by executeTask and cleared after each task and when the loop ends; executeTask's
     * wait-for-result loop polls it.
     */
    private boolean isThreadBusy = false;
    private boolean stopThread = false;
    private Object targetObject = null;
    private String methodName = null;
    private Object[] argumentsArray = null;
    /**
     * Holds the invoked method's return value on success, or the exception's message on failure.
     */
    private Object resultObject = null;
    private boolean isSuccessful = false;

    public void run()
    {
        startThread();
    }

    private synchronized void startThread()
    {
        while(!stopThread)
        {
            try
            {
                // Wakes on executeTask or stopThread; a task submitted before this point is run
                // without waiting.
                if((targetObject == null) || (methodName == null) || (argumentsArray == null))
                    wait(); // wait for request from client
            }
            catch (InterruptedException ex)
            {
            }

            // Check whether needed stuff are set to execute method
            if((targetObject != null) && (methodName != null) &&  (argumentsArray != null))
            {
                // Call the method
                try
                {
                    // Parameter types come from each argument's runtime class, so the target must
                    // declare a public method taking exactly those classes. For example, a String
                    // argument matches String.concat(String), but an Integer does not match an int
                    // parameter. A null element fails inside getClass and is reported as a failed
                    // task.
                    Class[] argumentsTypesArray = getArgumentTypesArray(argumentsArray);
                    Class targetObjectClass = targetObject.getClass();
                    Method handlerMethod = targetObjectClass.getMethod(methodName, argumentsTypesArray);
                    resultObject = handlerMethod.invoke(targetObject, argumentsArray);
                    isSuccessful = true;
                }
                catch(InvocationTargetException  ex)
                {
                    // When the invoked method itself throws, the wrapper's message is stored and
                    // its stack trace printed.
                    resultObject = ex.getMessage();
                    ex.printStackTrace();
                    isSuccessful = false;
                    System.out.println("Error while calling worker thread method. Error :" + resultObject);
                }
                catch(Exception ex)
                {
                    // Lookup and access failures, such as NoSuchMethodException, end up here with
                    // only the message kept.
                    resultObject = ex.getMessage();
                    isSuccessful = false;
                    System.out.println("Error while calling worker thread method. Error :" + resultObject);
                }
                // Reset the values
                targetObject = null;
                methodName = null;
                argumentsArray = null;
                isThreadBusy = false;
                // Clearing the fields makes the next iteration wait again, and notifyAll wakes any
                // executeTask caller blocked on isThreadBusy.
                notifyAll();
            }
        }
        // Releases a caller still waiting for a task that will not run.
        isThreadBusy = false;
        notifyAll();
    }

    /**
     * All three arguments must be non-null, or the worker never runs the task; a null
     * waitForResult flag is not possible, but with false the call returns at once.
     */
    public synchronized void executeTask(Object targetObject, String methodName, Object[] argumentsArray, boolean waitForResult)
    {
        isThreadBusy = true;
        this.targetObject = targetObject;
        this.methodName = methodName;
        this.argumentsArray = argumentsArray;
        // The worker wakes but can take the monitor only after this method waits or returns.
        notifyAll();

        // Waits until the worker has finished the task or stopped.
        if(waitForResult)
        {
            try
            {
                // With waitForResult false this is skipped, so taskResult and isTaskSuccessful may
                // still reflect the previous task.
                while(isThreadBusy)
                    wait(); // wait for the task to finish
            }
            catch(InterruptedException ex){}
        }
    }

    public boolean isThreadBusy()
    {
        return isThreadBusy;
    }

    /**
     * A waiting worker wakes, finds no task, leaves the loop and notifies any caller still waiting
     * in executeTask.
     */
    public synchronized void stopThread()
    {
        stopThread = true;
        notifyAll();
    }

    public synchronized boolean isTaskSuccessful()
    {
        return isSuccessful;
    }

    public synchronized Object taskResult()
    {
        return resultObject;
    }

    private Class[] getArgumentTypesArray(Object[] argumentsArray)
    {
        Class[] argumentTypes = new Class[argumentsArray.length];
        for(int i=0; i<argumentsArray.length; i++)
        {
            argumentTypes[i] = argumentsArray[i].getClass();
        }
        return argumentTypes;
    }

    /**
     * Starts a worker, sleeps two seconds so it reaches its wait, submits concat on a string
     * literal without waiting for the result, prints taskResult, and then stops the worker.
     */
    public static void main(String[] args)
    {
        String inputObject = "Alex";
        String methodName = "concat";
        Object[] argumentsArray = new Object[1];
        argumentsArray[0] = new String(" Example");

        IEFWorkerThread workerThread = new IEFWorkerThread();
        new Thread(workerThread).start();

        try
        {
            Thread.sleep(2000);
        }
        catch(InterruptedException ex){}

        workerThread.executeTask(inputObject, methodName, argumentsArray, false);
        String resultString = (String)workerThread.taskResult();
        System.out.println("Result value :" + resultString);
        workerThread.stopThread();
    }
}
