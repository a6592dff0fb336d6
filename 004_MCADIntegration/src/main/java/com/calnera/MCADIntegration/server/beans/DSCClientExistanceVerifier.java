package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import matrix.db.Context;

public class DSCClientExistanceVerifier extends Timer {
	
	/** This variable is used to have context instance of the thread for which the network existance is verified */
	private Context contextForRun = null;
	
	/** This variable is used for logging purposes */
	private MCADServerLogger logger = null;
	
	/** Set when the client has reported since the last check; cleared by each check */
	protected boolean isClientExists = true;
	
	/** This variable is instance of the thread whose status is set when the client no longer exists, i.e. when the network is lost */
	private MCADBeanThread beanThreadBeingTracked = null;
	
	/** Empty constructor; no existence check is scheduled */
	protected DSCClientExistanceVerifier()
	{
		
	}
	
	public DSCClientExistanceVerifier(Context context, MCADIntegrationSessionData sessionData, MCADBeanThread beanThread)
	{
		logger = sessionData.getLogger();		
		beanThreadBeingTracked = beanThread;
		// Default of 10 seconds, used only when either configured value is missing or not a
		// number.
		int clientExistanceCheckInterval = 10;
		try {
			String pingInterval =  sessionData.getLocalConfigObject().getPingInterval();
				String clientExistanceCheckIntervalTemp = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.ClientExistanceCheckInterval");
				// The interval is the client ping interval plus the configured check interval plus
				// a 3-second margin, e.g. 30 + 20 + 3 = 53 seconds.
				clientExistanceCheckInterval = (new Integer(pingInterval).intValue() + new Integer(clientExistanceCheckIntervalTemp).intValue()) + 3;				
		} catch(Exception e) {
			logger.printStackTrace(e);
		}

		logger.logDebug("[DSCClientExistanceVerifier.DSCClientExistanceVerifier] ClientExistanceCheckInterval: " + clientExistanceCheckInterval);		
		// The first check runs immediately and only clears the flag; the client must report within
		// one interval or the next check treats it as gone.
		this.scheduleAtFixedRate(new DSCExistanceVerifier(), new Date() , clientExistanceCheckInterval * 1000);
		
		contextForRun = context;
	}
	/** used for reseting the network existence state.*/
	public void setClientExists()
	{
		this.isClientExists = true;
	}
	
	/** Timer task that checks whether the client is still reporting */
	class DSCExistanceVerifier extends TimerTask
	{
		public void run()
		{
			try
			{
				logger.logDebug("[DSCExistanceVerifier.run] Verifying the client existance");
				
				if(!isClientExists)
				{
					// With no open transaction there is nothing to abort, and the timer keeps
					// running.
					if(contextForRun.isTransactionActive())
					{			
					    //  Cancel the Timer and get lost.
						DSCClientExistanceVerifier.this.cancel();
						beanThreadBeingTracked.setOperationStatusFromClient("true");
						if(beanThreadBeingTracked.isCompleted())
						{								
						   // The transaction is aborted only when the tracked thread reports it
						   // has completed.
						   contextForRun.abort();
						}
					    logger.logDebug("[DSCExistanceVerifier.run] Transaction aborted because of network failure");
					}
				}
				else
				{
					isClientExists = false;
				}
			}
			catch(Exception e)
			{
				logger.printStackTrace(e);
			}
		}
	}
}
