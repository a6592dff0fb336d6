/*
 * Builds, but does not start, a background thread that uploads an "updateClientExistance" request
 * to the server every ten seconds through the supplied communicator. The constructor keeps the
 * integration name, client context, communicator and command, and takes the debug logger from the
 * context. The caller must start the returned thread and interrupt it to stop it. Any failure
 * other than an interrupt is logged, and the loop tries again after the same ten-second pause.
 */
package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;

import java.util.Hashtable;

/**
 * It is used in communication between client and server for uploading
 * the client existance on the server machine.
 */
public class ENOIEFClientExistanceUpdater {
	
	String integrationName = null;
	DSCClientContext clientContext = null;
	DSCClientServerCommunicator communicator = null;
	DSCCommand command = null;
	
	MCADLogger clientDebugLog = null;

	public ENOIEFClientExistanceUpdater(String sIntegrationName , DSCClientContext clientContext , DSCClientServerCommunicator communicator ,DSCCommand command) {
		integrationName = sIntegrationName;
		this.clientContext = clientContext;
		this.communicator = communicator;
		this.command = command;
		// The logger is read once here, so clientContext must not be null.
		clientDebugLog = clientContext.getDebugLogger(); 
	}

	/**
	 * It is used to create the client's existance updating job
	 * and return its reference.
	 */
	public Thread getClientExistanceUpdaterThread() {
		// Each call builds a new, unstarted thread, and all of them share this object's fields.
		Thread thread = new Thread("IEF Client Existance Updater") {
			public void run() {
				int updateInterval = 10;// in seconds
				clientDebugLog.logDebug("[ENOIEFClientExistanceUpdater.getClientExistanceUpdaterThread] updateInterval : " + updateInterval + "sec");
				while (true) {

					try {
						if (Thread.interrupted())
							throw new InterruptedException();
						
						clientDebugLog.logDebug("[ENOIEFClientExistanceUpdater.getClientExistanceUpdaterThread] Updating client existance at Server.....");
						
						Hashtable requestTable = new Hashtable();
						requestTable.put("Command", "updateClientExistance");
	        			requestTable.put("IntegrationName", integrationName);
	        			requestTable.put("IsCreateContext", "false");
	        			requestTable.put("ClientMachineName", clientContext.getClientMachineName());
	        			requestTable.put("IsOSWindows", clientContext.isOSWindows());
	        			requestTable.put("Accept-Language",clientContext.getAcceptLanguage());
						
						communicator.uploadObjectToServer(null,command.getCommandName(), requestTable);

						// The pause is 10 * 1000 = 10000 ms. An interrupt during the sleep throws
						// InterruptedException and exits the loop.
						Thread.sleep(updateInterval * 1000);

					} catch (InterruptedException e) {
						clientDebugLog.logDebug("[ENOIEFClientExistanceUpdater.getClientExistanceUpdaterThread] Thread Interrupted : Exiting gracefully");
						break;
					} catch (Exception e) {
						// A failed upload does not end the thread; it waits one interval and then
						// sends the request again.
						clientDebugLog.logDebug("[ENOIEFClientExistanceUpdater.getClientExistanceUpdaterThread] Exception : " + e.getMessage());
						try {
							Thread.sleep(updateInterval * 1000);
						} catch (InterruptedException ie) {
							Thread.currentThread().interrupt();
						}
					}
				}
			}
		};

		return thread;
	}
}
