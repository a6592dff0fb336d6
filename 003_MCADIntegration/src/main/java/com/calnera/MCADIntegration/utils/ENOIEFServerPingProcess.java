package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;

import java.util.Hashtable;

/**
 *	ENOIEFServerPingProcess class implements methods to keep pinging the server
 *
 */
public class ENOIEFServerPingProcess {
	//DSCCommand class object
	DSCCommand command = null;
	//IntegrationName; DSCClientContext class object;
	//DSCClientServerCommunicator class object; MCADLogger class object; 
	String integrationName = null;
	DSCClientContext clientContext = null;
	DSCClientServerCommunicator communicator = null;
	MCADLogger clientDebugLog = null;
	
	/**
	 * Constructor
	 * @param integrationName - IntegrationName
	 * @param clientContext - DSCClientContext class object
	 * @param communicator - DSCClientServerCommunicator class object
	 * @param command - DSCCommand class object
	 */
	public ENOIEFServerPingProcess(String integrationName, DSCClientContext clientContext, DSCClientServerCommunicator communicator, DSCCommand command) {
		this.integrationName = integrationName;
		this.clientContext = clientContext;
		this.communicator = communicator;
		this.command = command;
		clientDebugLog = clientContext.getDebugLogger();
	}
	
	/***
	 * getServerPingThread() method creates a thread that pings the server at the given interval until it is interrupted
	 * @param pingIntervalSeconds - Set the ping interval
	 * @return Returns the ping thread
	 */
	public Thread getServerPingThread(final int pingIntervalSeconds) {
		// The thread is returned unstarted; the caller starts it and stops it by interrupting it.
		Thread thServerCommunicator = new Thread("IEF Server Ping Thread") {
			@Override
			public void run() {
				int ii=0;
				clientDebugLog.logDebug("[ENOIEFServerPingProcess.getServerPingThread] PingInterval : "+ pingIntervalSeconds + "sec");
				// Loops until interrupted; any other exception is logged and the next ping is
				// tried after no sleep.
				while (true) {
					try {
						//if the current thread is interrupted then throws the Interrupted Exception
						if(interrupted()) {
							throw(new InterruptedException());
						}
						clientDebugLog.logDebug("[ENOIEFServerPingProcess.getServerPingThread] Pinging Server.....");
						// Command - Name of the command to be called on the server
						// IntegrationName - Name of the integration being used
						Hashtable hash = new Hashtable();
				        hash.put("Command","isSessionAlive");
				        hash.put("IntegrationName", integrationName);
				        hash.put("IsCreateContext","false");
				        hash.put("ClientMachineName", clientContext.getClientMachineName());
				        hash.put("IsOSWindows", clientContext.isOSWindows());
				        hash.put("Accept-Language", clientContext.getAcceptLanguage());
				        communicator.uploadObjectToServer(null, command.getCommandName(),hash);
						ii++;
						//Making the current thread to sleep for the ping interval before the next ping
						Thread.sleep(pingIntervalSeconds*1000);
					} 
					catch (InterruptedException ie) {
						clientDebugLog.logDebug("[ENOIEFServerPingProcess.getServerPingThread] Thread Interrupted : Exiting gracefully");
					    clientDebugLog.logDebug("[ENOIEFServerPingProcess.getServerPingThread] Server pinged "+ii+" times at "+pingIntervalSeconds+"sec interval");
						return;
					}
					catch (Exception e) {
						clientDebugLog.logDebug("[ENOIEFServerPingProcess.getServerPingThread] Exception : "+e.getMessage());
					}
				}
			}
		};
		return thServerCommunicator;
	}
		
}
