/*
 * Runs a listener thread that opens a server socket and hands each accepted connection to a new
 * DSCClientServerThread, keeping every such thread in a list. The socket is bound either to the
 * fixed "PORT" parameter or to a random port in a configured range, and in range mode the chosen
 * port is passed to communicatePortNumberToCSE. stopTheServer clears the listening flag and closes
 * the socket, which makes a blocked accept fail so run ends. It then stops the workers, waiting
 * briefly for each, and removes the port file. The path from communicatePortNumberToCSE is deleted
 * directly; otherwise DSCClientUtil deletes the port and process ID files.
 */
package com.calnera.MCADIntegration.client.clientcommunication;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCSocketBasedClient;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Vector;

public class DSCClientServer extends Thread {
	
	/**
	 * Assigned on the listener thread by run and closed and nulled by stopTheServer, which may run
	 * on another thread.
	 */
	private ServerSocket serverSocket = null;
	/**
	 * Holds every DSCClientServerThread started by run; entries are removed only by the clear in
	 * stopTheServer, so the list grows by one per accepted connection until then.
	 */
	private Vector activeClientThreadsList = null;
	private DSCClientContext clientContext = null;
	private DSCSocketBasedClient socketBasedClient = null; 

	private DSCClientResourceBundle clientResourceBundle = null;
	private MCADLogger clientLogger = null;

	/**
	 * Set only in range mode, after a port is bound and reported; in fixed-port mode it stays
	 * null, which sends stopTheServer to the DSCClientUtil deletion branch.
	 */
	private String portFilePath = null;
	
	/**
	 * Tested only after each accept returns, so clearing it alone does not end a blocked accept;
	 * closing the socket does.
	 */
	private boolean listening = true;
	
	/**
	 * Each failed bind or failed port report counts as one attempt in
	 * getServerSocketWithUnusedPortNumber.
	 */
	private final int maximumAttemptsForMultiPortRange = 1000;
	
	public DSCClientServer(DSCClientContext clientContext,DSCSocketBasedClient socketBasedClient)
	{
		this.clientContext = clientContext;
		this.socketBasedClient = socketBasedClient;
		clientResourceBundle = clientContext.getResourcebundle();
		clientLogger = clientContext.getDebugLogger();
		activeClientThreadsList = new Vector();
		setName("IEF Client Server");
	}

	public void stopTheServer()
	{
		try
		{
			// Closing the server socket
			this.listening = false;
			// The null check covers a stop before run has created the socket, or a second call to
			// stopTheServer.
			if(this.serverSocket != null) {
				this.serverSocket.close();
				this.serverSocket = null;
			}
			clientLogger.logDebug("[DSCClientServer.stopTheServer] Closed ServerSocket");

			// Closing all the worker server threads i.e. sockets for each client
			// If there are any worker threads, we will close them first
			if(this.activeClientThreadsList != null) {
				// Stop and join the worker threads to wrap up their activities
				DSCClientServerThread clientServerThread = null;
				for(int i = 0 ; i < this.activeClientThreadsList.size() ; i++) {
					clientServerThread = (DSCClientServerThread)this.activeClientThreadsList.elementAt(i);
					clientServerThread.stopTheThread();
					// Waits at most one second per worker, so three workers can delay shutdown by
					// up to three seconds; an interruption here jumps to the catch and skips the
					// remaining steps.
					clientServerThread.join(1000);
				}
				// Clearing prevents a later call from stopping the same threads again.
				this.activeClientThreadsList.clear();
			}
			clientLogger.logDebug("[DSCClientServer.stopTheServer] Closed all client Sockets and cleaned all Threads");
			// Deleting the port file
			if ( portFilePath != null && !portFilePath.trim().equals("") && (portFilePath.contains("ief.port"))) {
				File portFile = new File(portFilePath);
				portFile.delete();
				clientLogger.logDebug("[DSCClientServer.stopTheServer] deleting port file: "+portFilePath);
			} else {
				clientLogger.logDebug("[DSCClientServer.stopTheServer] deleting port file: "+portFilePath);
				DSCClientUtil.DeletePortFile(clientContext);
				DSCClientUtil.deleteProcessIDFile(clientContext);
			}

			// Explicitly trigger gc when the client is not running in process.
            if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS) {
			   System.gc();
			}
		}
		catch(Exception e)
		{
		   // Any exception here, including one from a join, ends the shutdown sequence, so later
		   // steps such as file deletion are skipped.
		   clientLogger.logError("[DSCClientServer.stopTheServer] Error while closing the ServerSocket. Error :" + e.getMessage());
		   clientLogger.printStackTrace(e);
		}
	}

	/**
	 * Any failure to create the socket or accept a connection ends the loop; only non-IO failures,
	 * which include a port that cannot be bound, are reported through handleSocketCreationError.
	 */
	public void run()
	{
		try
		{
			clientLogger.logDebug("[DSCClientServer.run] Creating server socket......");
			// Listen for client requests
			serverSocket = getServerSocket();
			clientLogger.logDebug("[DSCClientServer.run] Server socket created");

			// Server client requests
			while(listening)
			{
				// Get ready to serve it again...
				DSCClientServerThread clientServerThread = new DSCClientServerThread(serverSocket.accept(),clientContext,socketBasedClient);
				clientServerThread.start();
				// Adding newly created thread to the list of active threads
				activeClientThreadsList.addElement(clientServerThread);
				clientLogger.logDebug("[DSCClientServer.run] New thread created...");
			}
			clientLogger.logDebug("[DSCClientServer.run] Server socket closing............");
		}
		catch(IOException ioException)
		{
		   clientLogger.logError("[DSCClientServer.run] IO Exception from DSCClientServer"+ioException.getMessage());
		   clientLogger.printStackTrace(ioException);
		}
		catch(Exception exception)
		{
		   clientLogger.logError("[DSCClientServer.run]Exception from DSCClientServer"+exception.getMessage());
		   clientLogger.printStackTrace(exception);
		   try
		   {
		     // Failures while reporting the error are discarded so the thread still ends quietly.
		     socketBasedClient.handleSocketCreationError(exception.getMessage());
		   }
		   catch(Exception e)
		   {}
		}
    }

    
    /**
     * Range mode is chosen only when MULTIPORTRANGEENABLED equals "true" ignoring case; any other
     * value, including null, uses the fixed PORT parameter.
     */
    private ServerSocket getServerSocket() throws Exception {
        int portNumber = 0;
        ServerSocket serverSocket = null;
        boolean port_range_enabled = false;
        String multiPortRangeEnabledValue = socketBasedClient.getParameter("MULTIPORTRANGEENABLED");
        String portParameter = socketBasedClient.getParameter("PORT");
        String multiPortRangeMaxValue = socketBasedClient.getParameter("MULTIPORTRANGEMAX");
        String multiPortRangeMinValue = socketBasedClient.getParameter("MULTIPORTRANGEMIN");
        if ("true".equalsIgnoreCase(multiPortRangeEnabledValue)) {
            port_range_enabled = true;
        }
        if (port_range_enabled) {
            // A missing bound is reported with code IEF0001000001 before any parsing is attempted.
            if ((multiPortRangeMaxValue==null) || (multiPortRangeMinValue==null)) {
                /* One of defined max and min multi port range value is null */
                DSCClientException.createManagedException("IEF0001000001", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001000001"), null);
            }
            // A non-numeric bound throws NumberFormatException, which run treats as a non-IO
            // failure and passes to handleSocketCreationError.
            int maxPortRangeValue = Integer.parseInt(multiPortRangeMaxValue);
            int minPortRangeValue = Integer.parseInt(multiPortRangeMinValue);
            // The maximum must be strictly above the minimum; for example min 5000 and max 5000 is
            // rejected with code IEF0001000002.
            if (maxPortRangeValue <= minPortRangeValue) {
                /* defined max port range value is less than or equal to defined min port range value */
                DSCClientException.createManagedException("IEF0001000002", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001000002"), null);
            }
            serverSocket = getServerSocketWithUnusedPortNumber(maxPortRangeValue, minPortRangeValue);
            clientLogger.logDebug("[DSCClientServer.getServerSocket] Starting the DSCClientServer on port " + serverSocket.getLocalPort());
        } else {
            if (null == portParameter || portParameter.equals("")) {
                DSCClientException.createManagedException("IEF0001000003", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001000003"), null);
            }
            portNumber = Integer.parseInt(portParameter);
            try {
                // A port already in use raises an IOException here, which is rewrapped through
                // createException with the resource-bundle message.
                serverSocket = new ServerSocket(portNumber);
            } catch (IOException e) {
                DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.NotAbleToFindUnusedPortToStartAppletServerSocket"), e);
            }
            clientLogger.logDebug("[DSCClientServer.getServerSocket] Starting the DSCClientServer on port " + portNumber);
        }
        return serverSocket;
    }
    
    /**
     * Tries random ports until one binds and is reported successfully, counting each failure
     * toward maximumAttemptsForMultiPortRange.
     */
    private ServerSocket getServerSocketWithUnusedPortNumber(int maxPortRangeValue, int minPortRangeValue) throws Exception {
        int portNumber = 0;
        ServerSocket serverSocket = null;
        int attempts = 0;
        while (true) {
            try {
                // Math.random returns a value in [0,1) and the cast truncates, so min 5000 and max
                // 5010 yields 5000 through 5009; the maximum itself is never chosen.
                portNumber = (int) (minPortRangeValue + (maxPortRangeValue - minPortRangeValue) * Math.random());
                serverSocket = new ServerSocket(portNumber);
                /*
                 * Communicate the port number to CSE; if that fails, the chosen port
                 * is discarded and another random port is tried.
                 */
                portFilePath = socketBasedClient.communicatePortNumberToCSE(portNumber);
                return serverSocket;
            } catch (Exception e) {
                if (serverSocket != null) {
                    try {
                        // Closing releases the bound port before another random port is tried.
                        serverSocket.close();
                    } catch (IOException closeException) {
                    }
                    serverSocket = null;
                }
                ++attempts;
                // On the 1000th failure the last caught exception is wrapped with the
                // resource-bundle message.
                if (attempts == maximumAttemptsForMultiPortRange) {
                    DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.NotAbleToFindUnusedPortToStartAppletServerSocket"), e);
                }
            }
        }
    }

}
