/*
 * Reads a port number from the first line of a port file, with optional debug logging through the
 * MCADLogger passed to the constructor.
 */
package com.calnera.MCADIntegration.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class IEFDOExeSupportUtil {

	private MCADLogger _clientDebugLog = null;
	
	public IEFDOExeSupportUtil(){
		
	}
	public IEFDOExeSupportUtil(MCADLogger clientDebugLog) {
		_clientDebugLog = clientDebugLog;
	}
	
    /**
     * Returns -1 when the port cannot be read: a missing file, an empty file or a non-numeric
     * first line throws, the error is logged if a logger exists, and ePort stays -1.
     */
    public int getExternalSocketPort(String externalPortFileDir, String externalPortFileName){
    	int ePort = -1;
		try {
				String currentDir = externalPortFileDir;
				// A null or empty directory falls back to the user's home directory.
				if(null == currentDir || currentDir.isEmpty())
					currentDir = System.getProperty("user.home");
				
				File rFile = new File(currentDir, externalPortFileName);
				BufferedReader br = new BufferedReader(new FileReader(rFile));
				String line = br.readLine();
				ePort = new Integer(line);
				if(null != br){
					br.close();
					br = null;
					if(MCADAppletServletProtocol.DEBUG_BUILD && null != _clientDebugLog)
						_clientDebugLog.logDebug("External Portfile closed ...");
				}
				if(MCADAppletServletProtocol.DEBUG_BUILD && null != _clientDebugLog){
					_clientDebugLog.logDebug("External Port :"+ ePort);
				}
		}catch (Exception e) {
			if(null != _clientDebugLog) {
				_clientDebugLog.logDebug("Error while getting the External Port :" + e.getMessage());
				_clientDebugLog.printStackTrace(e);
			}
		}
		return ePort;
    }
 
}
