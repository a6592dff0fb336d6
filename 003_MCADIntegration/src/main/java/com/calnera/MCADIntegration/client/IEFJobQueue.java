/*
 * Runs IEFRunnable jobs on a fixed set of worker threads that share one FIFO list; the list itself
 * serves as the lock for all additions, removals, waits and notifications. The constructor starts
 * every worker at once, and execute appends a job and wakes one waiting worker. stopQueue sets a
 * flag and wakes all workers so they exit: queued jobs are left unrun, while a job already running
 * finishes. Job failures are logged only in debug builds, and the worker goes on.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class IEFJobQueue {
	 
    private final int nThreads;
    private final IEFQueueWorker[] threads;
    private final LinkedList queue;
    private MCADLogger logger 	= null;
    /**
     * Once set this flag is never cleared, so a stopped queue cannot be restarted.
     */
    private boolean isStopQueue = false;
 
    /**
     * A count of zero starts no workers, and queued jobs are never run; a negative count fails
     * when the array is created.
     */
    public IEFJobQueue(DSCClientContext clntContext,int nThreads) {
        this.nThreads = nThreads;
        this.logger = clntContext.getDebugLogger();
        queue = new LinkedList();
        threads = new IEFQueueWorker[nThreads];
        for (int i=0; i<nThreads; i++) {
            threads[i] = new IEFQueueWorker("IEF Queue Worker "+i);
            threads[i].start();
        }
    }
 
	public void execute(IEFRunnable runnable) {
        synchronized (queue) {
			if(MCADAppletServletProtocol.DEBUG_BUILD){
            logger.logDebug("[IEFJobQueue:execute] Received Job to execute ...");
            
			}	
            queue.addLast(runnable);
            // One notify per job is enough, because each job is taken by exactly one worker.
            queue.notify();
        }
    }	

    public void stopQueue(){
    	// The flag is set before the lock is taken, and notifyAll wakes every waiting worker so
    	// that each rechecks the flag.
    	isStopQueue = true;
    	synchronized (queue) {
    		queue.notifyAll();
    	}
    }
 
    private class IEFQueueWorker extends Thread {
        public IEFQueueWorker(String nameOfThread) {
        	super(nameOfThread);
        }
 
        public void run() {
        	IEFRunnable r;
            while (true) {
            	if(isStopQueue)
            		break;
                synchronized (queue) {
					// Looping rechecks the condition after every wake-up, covering spurious
					// wake-ups and jobs already taken by another worker; interrupts are ignored.
					while (queue.isEmpty() && !isStopQueue) {
						try {
							queue.wait();
						} catch (InterruptedException ignored) {
						}
					}
					if(isStopQueue)
	            		break;
                    // The job is removed under the lock so only one worker gets it. It runs
                    // outside the lock, so other workers and execute are not blocked meanwhile.
                    r = (IEFRunnable) queue.removeFirst();
                }
 
                try {
                    r.execute();
                }catch(InvocationTargetException ite){
					// A null message falls back to the message of the wrapped target exception.
					if(MCADAppletServletProtocol.DEBUG_BUILD){
						String detailMsg = ite.getMessage();
						if(detailMsg == null){
							Throwable tgtException = ite.getTargetException();
							if(tgtException != null)
								detailMsg = tgtException.getMessage();
        logger.printStackTrace(tgtException);
						}
                    logger.printStackTrace(ite);
							logger.logDebug("[IEFQueueWorker:run] InvocationTargetException while executing job : " + detailMsg );
                    logger.printStackTrace(ite);
					}				    
                }catch(Throwable exp){
					// Any other Throwable, errors included, is swallowed so the worker keeps
					// serving the queue.
					if(MCADAppletServletProtocol.DEBUG_BUILD){
					    String msg = exp.getMessage();
							logger.logDebug("[IEFQueueWorker:run] Exception while executing job : " + msg );
                    logger.printStackTrace(exp);
					}
                }
            }
        }
    }
}
