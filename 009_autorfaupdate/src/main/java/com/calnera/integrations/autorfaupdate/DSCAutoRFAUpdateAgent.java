/*
 * Runs the update agent forever. It builds the logger, the connected context and the manager once.
 * It then repeatedly runs one update pass for the optional group named by the first argument, and
 * sleeps out what is left of the configured interval. Any exception ends the loop after it is
 * logged.
 */
package com.calnera.integrations.autorfaupdate;

import com.calnera.integrations.autorfaupdate.utils.DSCAutoRFAUpdateLogger;

public class DSCAutoRFAUpdateAgent {
	
	public static void main(String[] args) {
		DSCAutoRFAUpdateContext autoRFAUpdateContext = null;
		DSCAutoRFAUpdateLogger logger = null;
		
		try {
			String groupName = "";
		    if(args.length > 0) {
		     groupName = args[0];
		    }
			
			logger = new DSCAutoRFAUpdateLogger(true);
			autoRFAUpdateContext = new DSCAutoRFAUpdateContext(logger);
			DSCAutoRFAUpdateManager autoRFAUpdateManager = new DSCAutoRFAUpdateManager(autoRFAUpdateContext);
			long executionTimeInterval = autoRFAUpdateManager.getExecutionTimeInterval();

			while( true ) {
			  long startTime = System.currentTimeMillis();
				
			  autoRFAUpdateManager.startUserRFAUpdates(groupName);
				  
			  long endTime = System.currentTimeMillis();
			  long totalExecutionTime = endTime - startTime;
				
			  //Adjust the total execution time with schedule time
			  long timeToWait = executionTimeInterval - totalExecutionTime;
			  // A pass that overruns the interval starts the next pass at once: a 600000 ms
			  // interval with a 650000 ms pass gives -50000, so there is no sleep.
			  if(timeToWait > 0){
			    Thread.sleep(timeToWait);
			  }
			}
		}
		catch ( Exception exception ) {
			logger.logError("Error starting UpdateAgent "+ exception.getMessage());
			exception.printStackTrace();
		}
	}

}
