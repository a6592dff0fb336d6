/*
 * Runs a listener thread that binds a server socket, either on the fixed PORT parameter or on a
 * random port within the MULTIPORTRANGEMIN/MAX range, and gives each accepted connection its own
 * DSCClientServerThread. The started workers are kept in a shared list so that stopTheServer can
 * stop and join them. Stopping sets listening false and closes the socket, which makes the blocked
 * accept in run throw an IOException and end the loop. Stopping then deletes the port file, either
 * by the path reported in range mode or through the DSCClientUtil helpers.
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

public class DSCClientServer extends java.lang.Thread {
	
	private ServerSocket serverSocket=null;
	/**
	 * Vector is synchronized, so run can add workers while stopTheServer walks and clears the list
	 * from another thread.
	 */
	private Vector activeClientThreadsList=null;
	private DSCClientContext clientContext=null;
	private DSCSocketBasedClient socketBasedClient=null;
	private DSCClientResourceBundle clientResourceBundle = null;
	private MCADLogger clientLogger = null;
	/**
	 * Set only in multi-port range mode, from the path returned after the chosen port is sent to
	 * CSE; it stays null in fixed-port mode.
	 */
	private String portFilePath = null;
	/**
	 * Checked once before each blocking accept, so clearing it alone does not wake run; closing
	 * the socket does.
	 */
	private boolean listening = true;
	
	private final int maximumAttemptsForMultiPortRange=1000;
	
	public DSCClientServer(DSCClientContext argClientContext, DSCSocketBasedClient argSocketBasedClient) {
		clientContext = argClientContext;
		socketBasedClient = argSocketBasedClient;
		clientResourceBundle = clientContext.getResourcebundle();
		clientLogger = clientContext.getDebugLogger();
		activeClientThreadsList = new Vector();
		setName("IEF Client Server");
	}//DSCClientServer ()
	
	public void stopTheServer()
	{
		try {
			// Cleared before the socket is closed so that the loop in run exits rather than
			// calling accept on a null socket.
			listening=false;
			if(serverSocket!=null)
			{
				serverSocket.close();
				serverSocket=null;
			}
			clientLogger.logDebug("[DSCClientServer.stopTheServer] Closed ServerSocket");
			if(activeClientThreadsList!=null)
			{
				for(int i=0;i<activeClientThreadsList.size();i++)
				{
					DSCClientServerThread serverThread = (DSCClientServerThread) activeClientThreadsList.elementAt(i);
					serverThread.stopTheThread();
					// Waits for each worker to finish before the list is cleared, so no worker is
					// still running when the port files are removed.
					serverThread.join();
				}
				activeClientThreadsList.clear();
			}
			clientLogger.logDebug("[DSCClientServer.stopTheServer] Closed all client Sockets and cleaned all Threads");
			// A recorded path is deleted directly only when it contains "ief.port"; in every other
			// case, including fixed-port mode, the helpers remove the port and process ID files.
			if(this.portFilePath != null && !this.portFilePath.trim().equals("") && portFilePath.contains("ief.port"))
			{
				//Deleting Port File
				File portFile = new File(this.portFilePath);
				portFile.delete();
				clientLogger.logDebug("[DSCClientServer.stopTheServer] deleting port file: "+ this.portFilePath);
			}
			else
			{
				clientLogger.logDebug("[DSCClientServer.stopTheServer] deleting port file: "+ this.portFilePath);
				DSCClientUtil.DeletePortFile(clientContext);
				DSCClientUtil.deleteProcessIDFile(clientContext);
			}
			//calling System.gc() in Client Context
			if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
				System.gc();
		}catch(Exception ioe) {
			clientLogger.logError("[DSCClientServer.stopTheServer] Error while closing the ServerSocket. Error :"+ioe.getMessage());
			clientLogger.printStackTrace(ioe);
		}
	}//end of stopTheServer ()
	
	public void run(){
		try{
			clientLogger.logDebug("[DSCClientServer.run] Creating server socket......");
			serverSocket=getServerSocket();
			clientLogger.logDebug("[DSCClientServer.run] Server socket created");
			while(listening)
			{	
				// accept blocks until a connection arrives; the worker is started before it is
				// recorded, so a stop that comes in between misses it.
				DSCClientServerThread t=new DSCClientServerThread(serverSocket.accept(),clientContext,socketBasedClient);
				t.start();
				activeClientThreadsList.addElement(t);
				clientLogger.logDebug("[DSCClientServer.run] New thread created...");
			}
			clientLogger.logDebug("[DSCClientServer.run] Server socket closing............");
		}catch(IOException ioe){
			clientLogger.logError("[DSCClientServer.run] IO Exception from DSCClientServer" + ioe.getMessage());
			clientLogger.printStackTrace(ioe);
		}catch(Exception e){
			clientLogger.logError("[DSCClientServer.run]Exception from DSCClientServer" + e.getMessage());
			clientLogger.printStackTrace(e);
			try {
				// Only non-IO failures, such as a bad port setting or a port that cannot be bound,
				// are passed to the client; its own errors are ignored.
				socketBasedClient.handleSocketCreationError(e.getMessage());
			} catch (Exception e1) {
			}
		}
	}	
	
	//creates server socket either on a random range provided or fixed port provided
	private ServerSocket getServerSocket() throws Exception
	{
		ServerSocket serverSocketWithUnusedPortNumber=null;
		
		String multiPortRangeEnabled = socketBasedClient.getParameter("MULTIPORTRANGEENABLED");
		String portNumber = socketBasedClient.getParameter("PORT");
		String maxPort = socketBasedClient.getParameter("MULTIPORTRANGEMAX");
		String minPort = socketBasedClient.getParameter("MULTIPORTRANGEMIN");
		
		boolean isMultiPortRangeEnabled=false;
		// The constant is the receiver, so a missing (null) parameter falls back to fixed-port
		// mode.
		if("true".equalsIgnoreCase(multiPortRangeEnabled)){
			isMultiPortRangeEnabled=true;
		}

		if(isMultiPortRangeEnabled){
			if(maxPort == null || minPort == null){
				DSCClientException.createManagedException("IEF0001000001", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001000001"), null);
			}
			int iMaxPort = Integer.parseInt(maxPort);
			int iMinPort = Integer.parseInt(minPort);
			// The range must be non-empty: for example, min 5000 with max 5000 is rejected,
			// because the random pick needs max minus min to be at least 1.
			if(iMaxPort <= iMinPort){
				DSCClientException.createManagedException("IEF0001000002", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001000002"),null);				
			}
			serverSocketWithUnusedPortNumber = getServerSocketWithUnusedPortNumber(iMaxPort,iMinPort);			
			clientLogger.logDebug("[DSCClientServer.getServerSocket] Starting the DSCClientServer on port "+serverSocketWithUnusedPortNumber.getLocalPort());
		}
		else{
			if(portNumber == null || portNumber.equals("")){
				DSCClientException.createManagedException("IEF0001000003", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001000003"),null);
			}
			int iPortNumber = Integer.parseInt(portNumber);
			try{
				// A fixed port gets a single bind attempt with no retry; a port already in use is
				// reported through the resource-bundle message.
				serverSocketWithUnusedPortNumber=new ServerSocket(iPortNumber);
			}catch(IOException e){
				DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.NotAbleToFindUnusedPortToStartAppletServerSocket"),e);
			}
			clientLogger.logDebug("[DSCClientServer.getServerSocket] Starting the DSCClientServer on port "+iPortNumber);
		}
		
		return serverSocketWithUnusedPortNumber;
	}
	
	private ServerSocket getServerSocketWithUnusedPortNumber(int maxPort, int minPort) throws Exception{
		ServerSocket serverSocketWithUnusedPortNumber=null;
		
		int iCurrentAttempt=0;
		while(true){
			try{
				// Math.random is below 1, so the port falls in [min, max): with min 5000 and max
				// 5010 the picks are 5000 to 5009, and max itself is never chosen.
				int randomPort = minPort + (int)((maxPort-minPort)*Math.random());
				serverSocketWithUnusedPortNumber = new ServerSocket(randomPort);
				// If reporting the port fails, the catch closes the bound socket so that the next
				// attempt does not leave that port held.
				portFilePath = socketBasedClient.communicatePortNumberToCSE(randomPort);
				break;
			}catch(Exception e){
				if(serverSocketWithUnusedPortNumber != null){
					try{
						serverSocketWithUnusedPortNumber.close();
					}catch(IOException closeException){
					}
					serverSocketWithUnusedPortNumber = null;
				}
				iCurrentAttempt++;
				// Exact equality means the limit of 1000 failed attempts is checked only at that
				// count.
				if(iCurrentAttempt == 	maximumAttemptsForMultiPortRange){
					DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.NotAbleToFindUnusedPortToStartAppletServerSocket"),e);
				}
			}
		}
		
		return serverSocketWithUnusedPortNumber;
	}
}
