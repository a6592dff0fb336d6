/*
 * Sends one response string to a listener on the local machine and reports the outcome as the
 * String "true" or "false". call opens a socket to localhost on the given port, writes the
 * response bytes followed by a zero byte, and closes the socket. Each task holds its own socket
 * field, which the open and close helpers share. Debug lines are written only when a logger was
 * supplied and MCADAppletServletProtocol.DEBUG_BUILD is true.
 */
package com.calnera.MCADIntegration.utils;

import java.io.BufferedOutputStream;
import java.net.Socket;
import java.util.concurrent.Callable;

public class WriteRespToSocketWorkerTask implements Callable 
{
	String _response = "";
	Socket _socket = null;
	int _portNumber = -1;
	MCADLogger _clientDebugLog = null;
	
	public WriteRespToSocketWorkerTask(String p_response, int p_portNumber, MCADLogger p_clientDebugLog)
	{
		_response = p_response;
		_clientDebugLog = p_clientDebugLog;
		_portNumber = p_portNumber;
		
		if( (null != _clientDebugLog) && MCADAppletServletProtocol.DEBUG_BUILD)
			_clientDebugLog.logDebug("[WriteRespToSocketWorkerTask.ctor]  ");
			
	}

	@Override
	public String call() throws Exception 
	{
		if( (null != _clientDebugLog) && MCADAppletServletProtocol.DEBUG_BUILD)
			_clientDebugLog.logDebug("[WriteRespToSocketWorkerTask.call] --- > ");
		// writeToSocket handles its own exceptions, so only a failure in opening or closing the
		// socket leaves "false".
		String retVal = "false";
		try
		{
			openSocket();
			if( (null != _clientDebugLog) && MCADAppletServletProtocol.DEBUG_BUILD)
				_clientDebugLog.logDebug("[WriteRespToSocketWorkerTask.call] socket opened ");

			writeToSocket();
			if( (null != _clientDebugLog) && MCADAppletServletProtocol.DEBUG_BUILD)
				_clientDebugLog.logDebug("[WriteRespToSocketWorkerTask.call] write operation complete");
		
			closesocket();
			if( (null != _clientDebugLog) && MCADAppletServletProtocol.DEBUG_BUILD)
				_clientDebugLog.logDebug("[WriteRespToSocketWorkerTask.call] socket closed");
			
			retVal = "true";
		}
		catch(Exception Ex) {
			
			if( (null != _clientDebugLog) && MCADAppletServletProtocol.DEBUG_BUILD) 
			{
				_clientDebugLog.logDebug("[WriteRespToSocketWorkerTask.call] EXCEPTION: " + Ex.getMessage());
				_clientDebugLog.printStackTrace(Ex);
			}
		}
		finally
		{
			// closesocket nulls the field after closing, so on success this second call does
			// nothing. After an error, it releases a socket opened earlier. An exception thrown
			// here leaves call by propagating.
			closesocket();
			if( (null != _clientDebugLog) && MCADAppletServletProtocol.DEBUG_BUILD)
				_clientDebugLog.logDebug("[WriteRespToSocketWorkerTask.call] socket closed finally");
		}
		if( (null != _clientDebugLog) && MCADAppletServletProtocol.DEBUG_BUILD)
			_clientDebugLog.logDebug("[WriteRespToSocketWorkerTask.call] < --- " + retVal);
		return retVal;
	}
	
	private void openSocket() throws Exception
	{
		// An existing socket is reused; a new one is only created after closesocket has cleared
		// the field.
		if(null == _socket)
		{
			String _serverHostName = "localhost";
			_socket = new Socket(_serverHostName, _portNumber);
			if( (null != _clientDebugLog) && MCADAppletServletProtocol.DEBUG_BUILD)
				_clientDebugLog.logDebug("[WriteRespToSocketWorkerTask.openSocket] at "+_serverHostName+": "+_portNumber );
		}
	}
	
	private void closesocket() throws Exception {
		
		if(null != _socket && !_socket.isClosed()) {
			_socket.close();
			if( (null != _clientDebugLog) && MCADAppletServletProtocol.DEBUG_BUILD)
				_clientDebugLog.logDebug("[WriteRespToSocketWorkerTask.closeSocket]");
			// Clearing the field makes a repeated close harmless and lets openSocket connect
			// again.
			_socket = null;
		}
	}

	private void writeToSocket() {
		
		if( (null != _clientDebugLog) && MCADAppletServletProtocol.DEBUG_BUILD)
			_clientDebugLog.logDebug("[WriteRespToSocketWorkerTask.writeToSocket] --- > ");
		
		try 
		{
			if(null != _socket && !_socket.isClosed()) 
			{
				BufferedOutputStream output=null;
				if( (null != _clientDebugLog) && MCADAppletServletProtocol.DEBUG_BUILD)
					_clientDebugLog.logDebug("[WriteRespToSocketWorkerTask.writeToSocket] Wrting to socket:"+_response);
				output = new BufferedOutputStream(_socket.getOutputStream());
				// String.getBytes uses the platform default charset, and the zero byte written
				// after it marks the end of the response.
				output.write(_response.getBytes());
				output.write(0);
				output.flush();
				// Closing the socket's output stream also closes the socket, so the later
				// closesocket finds it already closed.
				output.close();
				output = null;
			}
		}
		catch (Exception Ex) {
			if( (null != _clientDebugLog) && MCADAppletServletProtocol.DEBUG_BUILD)
			{
				_clientDebugLog.logDebug("[WriteRespToSocketWorkerTask.writeToSocket] EXCEPTION: " + Ex.getMessage());
				_clientDebugLog.printStackTrace(Ex);
			}
		}
		
		if( (null != _clientDebugLog) && MCADAppletServletProtocol.DEBUG_BUILD)
			_clientDebugLog.logDebug("[WriteRespToSocketWorkerTask.writeToSocket] <--- ");	
	}	
}
