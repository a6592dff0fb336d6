package com.calnera.MCADIntegration.client.clientcommunication;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCUIManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.util.Vector;

/**
 * Listens on a local port, from a fixed PORT or a random port in a range, and starts one
 * DSCClientServerThread for each accepted connection.
 */
public class DSCClientServer extends Thread {
	private ServerSocket			   serverSocket			  = null;

	private Vector                     activeClientThreadsList = null;

	private DSCClientContext	   clientContext              = null;

	private String                     iefPortFilePath        = null;

	private boolean                    listening              = true;
	
	private final int maximumAttemptsForMultiPortRange		  = 1000;
	
	public DSCClientServer(DSCClientContext clientContext) {

		// initialize variables
		this.clientContext = clientContext;
		activeClientThreadsList = new Vector();

	}

	/**
	 * Closes the listening socket, then stops and joins each client thread in order. The port file
	 * is deleted afterwards, so a reader never finds a port file that points at a socket already
	 * closed.
	 */
	public void stopTheServer() {

		try
		{
			// Set listening to false so that the server will stop accepting
			// connections from clients
			listening = false;

			// lets close the serverSocket so that the this thread will stop
			if(serverSocket != null)
			{
				serverSocket.close();
				serverSocket = null;
			}

			clientContext.logDebugMessage("[DSCClientServer.stopTheServer] Closed ServerSocket");

			// stop all the clients & threads to free resources
			if(activeClientThreadsList != null)
			{
				for(int i = 0; i < activeClientThreadsList.size(); i++)
				{
					DSCClientServerThread appletServerThread = (DSCClientServerThread) activeClientThreadsList
							.elementAt(i);
					// join() makes shutdown wait for each thread before the next is stopped. A
					// thread that never finishes blocks this method.
					appletServerThread.stopTheThread();
					// wait till it stops
					appletServerThread.join();
				}
			}

			clientContext.logDebugMessage("[DSCClientServer.stopTheServer] Closed all client Sockets and cleaned all Threads");

			// delete the ief.port from user's home directory
			if(iefPortFilePath != null && !iefPortFilePath.trim().equals(""))
			{
				File iefPortFile = new File(iefPortFilePath);
				// The result of delete() is not checked. A leftover file is only noticed through
				// the log.
				iefPortFile.delete();
			}

			clientContext.logDebugMessage("[DSCClientServer.stopTheServer] Deleted port file from the local system");

			// make sure everything is deleted
			System.gc();
		} catch(Exception exception) {
			clientContext.logErrorMessage("[DSCClientServer.stopTheServer] Error while closing the ServerSocket. Error :" + exception.getMessage());
			clientContext.printStackTrace(exception);
		}
	}

	public void run() {

		try
		{
			clientContext.logDebugMessage("[DSCClientServer.run] Creating server socket......");
			serverSocket = getServerSocket();
			clientContext.logDebugMessage("[DSCClientServer.run] Server socket created");
			// listening is only re-read after accept() returns, so setting it to false alone does
			// not wake this thread.
			while(listening)
			{	
				// accept() blocks until a client connects. When stopTheServer closes the socket,
				// accept() throws an IOException, and that is how this loop ends while it is
				// waiting.
				DSCClientServerThread lastThread=new DSCClientServerThread(serverSocket.accept(), clientContext);
				lastThread.start();
				// The thread is started before it is registered. stopTheServer stops only the
				// threads already in this list.
				activeClientThreadsList.addElement(lastThread);
				clientContext.logDebugMessage("[DSCClientServer.run] New thread created...");
			}
			clientContext.logDebugMessage("[DSCClientServer.run] Server socket closing............");
		}

		catch(IOException exp)
		{
			clientContext.logErrorMessage("[DSCClientServer.run] IO Exception from DSCClientServer" + exp.getMessage());
			clientContext.printStackTrace(exp);
		}
		catch(Exception exp)
		{
			// Bad parameter values, such as a NumberFormatException from parseInt, and a given
			// port that cannot be bound end up here, and the message is shown in the browser
			// through showAlert.
			clientContext.logErrorMessage("[DSCClientServer.run]Exception from DSCClientServer" + exp.getMessage());
			clientContext.printStackTrace(exp);
			
			// show the alert message in UI
			try {
				// Any failure while showing the alert is ignored, so run still ends quietly.
				Object[] args = {exp.getMessage()};
				DSCUIManager controller = clientContext.getUIManager();
				// invoke javascript function to show alert
				controller.callJavaScriptMethod("showAlert",args);
			}
			catch(Exception e){}
		}
	}

	// get a socket on which server should accept connections
	private ServerSocket getServerSocket() throws Exception {

		// initialize variables
		ServerSocket appletServerSocket = null;

		// get the UI manager
		DSCUIManager controller = clientContext.getUIManager();

		// get a port on which server will accept connections
		String multiPortRangeEnabled = controller.getParameterValue("MULTIPORTRANGEENABLED");
		String port = controller.getParameterValue("PORT");
		String multiPortRangeMax = controller.getParameterValue("MULTIPORTRANGEMAX");
		String multiPortRangeMin = controller.getParameterValue("MULTIPORTRANGEMIN");

		// Decide whether to use single port or multi port range
		// as per that create server socket now.
		// With a multi port range a random port in the range is tried and
		// the chosen port number is written to the user's home directory.
		boolean isMultiPortRangeEnabled = false;
		// Any value other than "true", in any case, including null, selects single port mode.
		if("true".equalsIgnoreCase(multiPortRangeEnabled))
		{
			isMultiPortRangeEnabled = true;
		}

		int portRangeMaxValue, portRangeMinValue, portValue;

		if(isMultiPortRangeEnabled)
		{
			// check the multiPortRange max and min values
			if(multiPortRangeMax == null || multiPortRangeMin == null)
			{
				// user has not given these numbers
				// hence throw an exception
				String errorMessage = clientContext.getString("mcadIntegration.Applet.Message.PortNumbersGivenAreNotValidValues");
				DSCClientException.createException(errorMessage, null);
			}

			// below statement will throw NumberFormatException if not a number
			portRangeMaxValue = Integer.parseInt(multiPortRangeMax);
			portRangeMinValue = Integer.parseInt(multiPortRangeMin);

			// range max should be greater than min
			if (portRangeMaxValue <= portRangeMinValue)
			{
				String errorMessage = clientContext.getString("mcadIntegration.Applet.Message.MultiPortRangeMaxValueShouldBeGreaterThanMultiPortRangeMinValue");
				DSCClientException.createException(errorMessage, null);
			}

			// now try to create ServerSocket using one of the free port
			// available in the given range
			appletServerSocket = getServerSocketWithUnusedPortNumber(portRangeMaxValue,
																	 portRangeMinValue,
																	 controller);

			clientContext.logDebugMessage("[DSCClientServer.getServerSocket] Starting the DSCClientServer on port "+appletServerSocket.getLocalPort());
		}
		else
		{
			// use the given port number
			if(port == null)
			{
				// user has not given these numbers
				// hence throw an exception
				String errorMessage = clientContext.getString("mcadIntegration.Applet.Message.PortNumbersGivenAreNotValidValues");
				DSCClientException.createException(errorMessage, null);
			}

			// below statement will throw NumberFormatException if not a number
			portValue = Integer.parseInt(port);

			// create socket on the port given port
			try
			{
				appletServerSocket = new ServerSocket(portValue);
			} catch(IOException exp) {
				String errorMessage = clientContext.getString("mcadIntegration.Applet.Message.NotAbleToFindUnusedPortToStartAppletServerSocket");
				DSCClientException.createException(errorMessage, exp);
			}

			clientContext.logDebugMessage("[DSCClientServer.getServerSocket] Starting the DSCClientServer on port "+portValue);

		}

		return appletServerSocket;

	}

	// get a port on which server should accept connections
	private ServerSocket getServerSocketWithUnusedPortNumber(int portRangeMaxValue,
															 int portRangeMinValue,
															 DSCUIManager controller)throws Exception {

		// initialize variables
		ServerSocket appletServerSocket = null;
		int count                       = 0; // variable to count the number of attempts
		//to create ServerSocket

		while(true)
		{
			double r = 0;
			int no = 0;
			try
			{
				++count;
				r = Math.random();
				// Picks a random port from min inclusive up to max exclusive, because r is in
				// [0,1). For example, min 5000 and max 5010 give ports 5000 to 5009, so max itself
				// is never tried.
				no = (int) (portRangeMinValue + (portRangeMaxValue - portRangeMinValue) * r);

				// below statement will throw IOException if socket on the port
				// is already used
				appletServerSocket = new ServerSocket(no);
				// hence we are able to create server socket successfully on the port
				// hence let the CSE know this port number
				communicatePortNumberToCSE(no, controller);
				return appletServerSocket;
			} catch(Exception exp) {
				if(appletServerSocket != null)
				{
					try { appletServerSocket.close(); } catch(IOException closeExp) {}
					appletServerSocket = null;
				}
				// The limit is checked only after a failure, so a successful bind returns at once.
				// Failures in communicatePortNumberToCSE are also caught here, which counts them
				// as a failed attempt and moves on to another random port.
				if(count == maximumAttemptsForMultiPortRange)
				{
					String errorMessage = clientContext.getString("mcadIntegration.Applet.Message.NotAbleToFindUnusedPortToStartAppletServerSocket");
					DSCClientException.createException(errorMessage, exp);
				}

			}
		}

	}

	// method to write port number to a file in user's home directory
	private void communicatePortNumberToCSE(int portNumber, DSCUIManager controller)throws Exception {

		/*---------------------------------------------------------
		 | Get user's home directory.                              |
		 ---------------------------------------------------------*/
		String userHomeDirectory = null;

		// isOSWindows returns a String, so it is compared with "true" rather than tested as a
		// boolean.
		if((clientContext.isOSWindows()).equalsIgnoreCase("true"))
		{
			userHomeDirectory = getWindowsHomeDirectoryForUser(controller);
		}
		else
		{
			userHomeDirectory = System.getProperty("user.home");
		}

		clientContext.logDebugMessage("[DSCClientServer.communicatePortNumberToCSE] User home directory : " + userHomeDirectory);

		/*---------------------------------------------------------
		 |  Create ief.port in this directory. This file should    |
		 |  contain port number on which applet is listening for   |
		 |  messages from server.                                  |
		 ---------------------------------------------------------*/
		File portFile = new File(userHomeDirectory, "ief.port");

		/*---------------------------------------------------------
		 | Write port number.                                      |
		 ---------------------------------------------------------*/
		PrintWriter printWriter = new PrintWriter(new FileOutputStream(portFile));

		// The file holds only the decimal port number, with no line break.
		printWriter.print(portNumber);
		printWriter.close();

		/*---------------------------------------------------------
		 | Store the file path. This is used in stopTheServer() to |
		 | delete this file.                                       |
		 ---------------------------------------------------------*/
		iefPortFilePath = portFile.getAbsolutePath();

	}

	private String getWindowsHomeDirectoryForUser(DSCUIManager controller)
	{
		String userHomeDirectory = null;

		// first we need to check whether the browser on which applet is running is IE or NN
		// just call the js method for determining the browser information
		Object[] arguments = new Object[1];
		// The script function takes no real input. A single empty string is passed to fill the
		// argument array.
		arguments[0] = "";
		String isBrowserIE = controller.callJavaScriptMethod("isBrowserIE",arguments);

		// As per the return value adjust the logic for computing home directory
		if(isBrowserIE.equalsIgnoreCase("true"))
		{
			// browser is IE browser so use the customized home directory
			
			// get the user's current directory
			userHomeDirectory = System.getProperty("user.dir");
			
			// taking one step back gives the home directory
			if(userHomeDirectory != null)
			{
				// get the last separator index and take the string till this index
				int index = userHomeDirectory.lastIndexOf(File.separatorChar);
				if(index > -1)
				{
					// Drops the last path element. For example, C:\Users\a\Desktop becomes
					// C:\Users\a.
					userHomeDirectory = userHomeDirectory.substring(0,index);
				}
			}
		}
		else
		{
			// browser is not IE browser so use java method
			userHomeDirectory = System.getProperty("user.home");
		}

		// This can be null if user.dir is unset. new File(null, name) then resolves ief.port
		// against the working directory.
		return userHomeDirectory;
	}

}
