/*
 * Serves one socket connection from a CAD-side integration client. It reads bytes until they parse
 * as an XML command packet, turns the packet into a DSCCommand, runs it through a preprocessor and
 * a per-thread command manager, and writes the reply on the same socket. A root element named
 * "request" only points to a request file, and in that mode the full reply goes to Response.xml in
 * the same directory while a small pointer element goes over the socket. The per-packet fields
 * cscCommandDir and isFileBasedCommunication are set while reading a request and read again when
 * replying. Version checks, logout cleanup and engine-shutdown flags are applied around each
 * command.
 */
package com.calnera.MCADIntegration.client.clientcommunication;

import com.calnera.MCADIntegration.client.DSCClientCommandManager;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.DSCSocketBasedClient;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.client.helpers.IEFAutomationHelper;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

import org.xml.sax.SAXParseException;

/**
 * One instance handles one accepted socket. The command manager is created on the first executed
 * command and reused for every later command on this connection, whatever that command's
 * application is.
 */
public class DSCClientServerThread extends Thread {

	/**
	 * Maps an application name to a command manager class name. In the shown code only the
	 * "Default" entry is added, by registerCommandManagers, which subclasses may override to add
	 * more.
	 */
	private Hashtable commandMgrRegistry = new Hashtable();
	private Socket myClient = null;
	/**
	 * Checked only at the top of each request loop in run. A read that is blocked in the middle of
	 * a request is released by the socket close in stopTheThread, not by this flag.
	 */
	private boolean listening = true;
	/**
	 * Null until the first command reaches processCommandString. After that it is reused for the
	 * life of the thread, and stopTheThread asks it to close its active commands.
	 */
	private DSCClientCommandManager commandMgr = null;
	private DSCClientResourceBundle clientResourceBundle = null;
	private IEFCommandPreProcessor commandPreProcessor = null;
	private DSCClientContext clientContext = null;
	private DSCSocketBasedClient socketBasedClient = null;
	private MCADLogger clientDebugLog = null;
	private IEFAutomationHelper automationHelper = null;
	/**
	 * Recomputed from each packet's root name by checkFileBasedCommunication. The success and
	 * error branches of run both read it to choose between a file-based reply and an inline reply.
	 */
	private boolean isFileBasedCommunication = true;
	/**
	 * Directory taken from the dirname attribute of the last file-based request.
	 * writeResponseToFile writes Response.xml here, so readRequestFromFile must set it before a
	 * file-mode reply is written.
	 */
	private String cscCommandDir  = "";
	private final String defaultCommandMgrName = "Default";

/**
 * Constructor which is used to hold the client socket and command registry.
 * @param s Socket
 *  @param clientContext DSCClientContext
 *  @param cscomponent DSCSocketBasedClient
 */
 public DSCClientServerThread(Socket s, DSCClientContext clientContext, DSCSocketBasedClient cscomponent) throws DSCClientException {
	 // This generic name is replaced with an application-specific one in createCommandMgr once a
	 // manager is created.
	 super("IEF Client Server Thread");
     myClient = s;
     clientResourceBundle = clientContext.getResourcebundle();
	 clientDebugLog = clientContext.getDebugLogger();
	 automationHelper = clientContext.getAutomationHelper();
	 // Builds a possibly customised IEFCommandPreProcessor through the client registry, passing
	 // the context to a one-argument constructor. Any exception falls back to constructing the
	 // stock class directly, and the failure is logged as critical.
	 try {
		String customClass = "com.calnera.MCADIntegration.client.IEFCommandPreProcessor";
		// Constructor parameter type names and argument values are passed as parallel arrays with
		// one entry each.
		String[] paramArr1 = new String[1]; 
		paramArr1[0] = "com.calnera.MCADIntegration.client.DSCClientContext";
		Object[] paramArr2 = new Object[1]; 
		paramArr2[0] = clientContext;
		commandPreProcessor = (IEFCommandPreProcessor) DSCCustomClassFactory.getCustomClassInstance(customClass, paramArr1, paramArr2, clientContext.getClientRegistry());
	 } catch(Exception e){
		    commandPreProcessor = new IEFCommandPreProcessor(clientContext);
			String message = "[DSCClientServerThread.DSCClientServerThread]CRITICAL ERROR: Error while creating IEFCommandPreProcessor. Error :" + e.getMessage();
		 	clientDebugLog.logError(message);
		 	clientDebugLog.printStackTrace(e);   
	 }
     this.clientContext = clientContext;
     this.socketBasedClient = cscomponent;
    
     // Must run after socketBasedClient is assigned, because registerCommandManagers reads the
     // default manager name from it.
     registerCommandManagers();
}
 
 /**
  * Adds the DSCClientCommandManagers to the registry
  */
 protected void registerCommandManagers() {
	 // The default manager's class name is stored under the key "Default". createCommandMgr falls
	 // back to that key when no entry matches the command's application.
	 String defaultCommandMgr = socketBasedClient.getDefaultCommandManger();
	 commandMgrRegistry.put(defaultCommandMgrName, defaultCommandMgr);
 }

 /** CLOSE         : public void stopTheThread()
  * This method sets local variable listening to false and closes the client socket causing
  * the run method to complete and the thread exits.
  */
public void stopTheThread() {
	try {
		// Listening is cleared first so the loop stops at its next check. Closing the socket then
		// makes a pending blocking read in run fail, which ends the thread through run's outer
		// IOException catch.
		listening = false;
        myClient.close(); 
        if (commandMgr != null){
        	commandMgr.closeActiveCommands();
        }
	} catch (Exception e) {
		clientDebugLog.logDebug("[DDSCClientServerThreadtopTheThread] Error while closing the client socket. Error: " + e.getMessage());
		clientDebugLog.printStackTrace(e);
	} 
}
/** ENTRY         : public void run()
  * This method will read the request from the socket, determine the command manager instance
  * that handles the command and pass the command to it. It will return the result to the caller
  */ 
public void run() {
  
    try {

      // Uses a 100 KB output buffer. Each writeResult call flushes it, so no reply is held back
      // waiting for the buffer to fill.
      BufferedOutputStream outputStream = new BufferedOutputStream(myClient.getOutputStream(), 1024 * 100);
	  BufferedInputStream inputStream = new BufferedInputStream(myClient.getInputStream());      
	  if (MCADAppletServletProtocol.DEBUG_BUILD){
	  	clientDebugLog.logDebug("[DSDSCClientServerThreadn]Input and Output streams are created from socket....");
	  }

      DSCCommandResult commandResult = null;      
      IEFXmlNode commandPacket = null;
      DSCCommand appletCommand = null;
      int bytesRead = -1;      
      clientDebugLog.logDebug("[IEC Client]Started reading request: :listening :" + listening);
      // Reads in 5 KB chunks. A larger request arrives over several reads, and the chunks
      // accumulate in commandBytes until the whole packet parses.
      byte[] inputData = new byte[1024 * 5];
      while (listening) {
		commandPacket = null;
		// Fresh buffers are created for each request, so the bytes of one packet are never parsed
		// together with the next.
		StringBuffer commandStringBuffer = new StringBuffer();
		ByteArrayOutputStream commandBytes = new ByteArrayOutputStream();
		
		// Reading bytes in the byte array.'input' is the byte array.
      	bytesRead = -1;        
		clientDebugLog.logDebug("[IEC Client : DSDSCClientServerThread] Data:" + bytesRead);
		// Keeps reading until the accumulated bytes parse as XML or the stream ends. The whole
		// buffer is decoded and parsed again after every chunk. For example, a 12 KB packet read
		// as 5 KB, 5 KB and 2 KB fails to parse twice and succeeds on the third attempt.
		do {
			// "input" is the byte array.
			bytesRead = inputStream.read(inputData);
			if (bytesRead > 0) {
				commandBytes.write(inputData, 0, bytesRead);
				// Decodes the whole byte buffer rather than only the new chunk. A multi-byte
				// character split across two reads therefore decodes correctly once both halves
				// have arrived.
				commandStringBuffer = new StringBuffer(new String(commandBytes.toByteArray(), clientContext.getCharset()));
			}

			// At end of stream with nothing buffered, the length stays 0 and no parse is tried.
			// The loop then exits with commandPacket still null.
			if (commandStringBuffer.length() > 0){				
				commandPacket = getCommandPacket(commandStringBuffer);
			}
			clientDebugLog.logDebug("[DSDSCClientServerThread : run] After reading commandPacket:" + commandPacket);				
		} while ((commandPacket == null) && (bytesRead >= 0));

		clientDebugLog.logDebug("[DSDSCClientServerThread : run]: Request reading completed:commandStringBuffer:" + commandStringBuffer);

		appletCommand = null;
		commandResult = null;
      	
        try {
			// A null packet means the stream ended before any parseable XML arrived. The thread
			// leaves the loop and closes the connection without sending a reply.
			if(commandPacket == null) {
				clientDebugLog.logError("[DSDSCClientServerThread : run ]Invalid request sent by integration client");				
				break;
			}
          
		    if (MCADAppletServletProtocol.DEBUG_BUILD){
			    clientDebugLog.logDebug("[DSCDSCClientServerThread]Parsed the command stream. Packet content :" + commandPacket.getXmlString());
		    }
          
			// The mode is decided again for every packet, so inline and file-based requests may
			// alternate on one connection.
			checkFileBasedCommunication(commandPacket);
            
			if (isFileBasedCommunication == true) {
				// In file mode the socket packet carries only dirname and filename. The real
				// command XML is parsed from that file, and the stream is closed after parsing.
				InputStream cadtoolRequest = readRequestFromFile(commandPacket);
				appletCommand = this.createCommandObject(cadtoolRequest);
				cadtoolRequest.close();
			} else {
				appletCommand = this.createCommandObject(commandPacket);
			}

            // The node overload of createCommandObject returns null when it cannot build the
            // command. That case gets an "Invalid request" error reply instead of being processed.
            if (appletCommand != null) {
               clientDebugLog.logDebug("[DSDSCClientServerThread : run] processing the command: " + appletCommand.getCommandName());
               
               // If the user is not logged in, skip the version check and go ahead
               if ( (!appletCommand.getCommandName().equals("checkforiec")) && 
               	 (!appletCommand.getCommandName().equals("loginEx")) &&  
               	 (!appletCommand.getCommandName().equals("connect")) &&  
               	 (!appletCommand.getCommandName().equals("encryptionkey")) &&
               	 (clientContext.getUserLoginStatus() == true) ) {
               	 // The check runs before processing only for a logged-in user and only for
               	 // commands other than checkforiec, loginEx, connect and encryptionkey. Anything
               	 // verifyVersion raises lands in the catch below and becomes the reply.
               	 verifyVersion(appletCommand); 
               }
               
               if (appletCommand.getCommandName().equals("logout")) {
               	 clientDebugLog.logDebug("[DSDSCClientServerThread : run] deleting portfile ");
              	 // The port and process-ID files are removed before the logout command itself
              	 // runs. clientContext.doLogout is called only after the reply has been written,
              	 // further down.
              	 DSCClientUtil.DeletePortFile(clientContext);

              	 // Client process file is deleted while the user session is logging out.
              	 clientDebugLog.logDebug("[DSDSCClientServerThread : run] deleting processid file ");
              	 DSCClientUtil.deleteProcessIDFile(clientContext);
              }
                              
              commandResult = processCommandString(appletCommand);

              clientDebugLog.logDebug("[IEC Client] processing of command completed:commandResult: " + commandResult);
				// The flag stays true for every command except loginEx. For loginEx it becomes
				// false only when the response root has an info child holding securitycontextlist,
				// and in that case the version check below is skipped until setsecuritycontext
				// succeeds.
				boolean cseLoginWithEmblemThroughIEC = true;
                if ( (appletCommand.getCommandName().equals("loginEx")) ) {     
                	  // The loginEx response is parsed as utf-8 here, while later parses in this
                	  // loop use the context charset.
                	  IEFXmlNode infoXMLRoot = MCADXMLUtils.parse(commandResult.getResponse(), "utf-8");
                      IEFXmlNode infoElement = infoXMLRoot.getChildByName("info");
                      if (infoElement != null){
						IEFXmlNode securityContextList = infoElement.getChildByName("securitycontextlist");    
						if (securityContextList != null){
							cseLoginWithEmblemThroughIEC = false;
						} else {
							cseLoginWithEmblemThroughIEC = true;
						}
                      } else {
						cseLoginWithEmblemThroughIEC = true;
                      }
                }
                // status 2 marks an error result
                if( ( (appletCommand.getCommandName().equals("loginEx") && cseLoginWithEmblemThroughIEC == true) || (appletCommand.getCommandName().equals("connect")) || (appletCommand.getCommandName().equals("setsecuritycontext")) ) && (commandResult.getStatus() != DSCCommandResult.FAILURE)) {
                	// Once a session is established, the version is checked again after
                	// processing. If this raises, the catch below sends an error reply in place of
                	// the command's own response.
                	verifyVersion(appletCommand);
                } 
                                                    
                clientDebugLog.logDebug("[IEC Client] isFileBasedCommunication:" + isFileBasedCommunication );
				if (isFileBasedCommunication == true) {
					// In file mode the full response goes to Response.xml, and only the pointer
					// element that writeResponseToFile returns is sent over the socket.
					String fileResponse = writeResponseToFile(commandResult);
					writeResult(fileResponse, outputStream);
				    clientDebugLog.logDebug("[IEC Client] write result completed:");
				} else {	
				    writeResult(commandResult, outputStream);
				    clientDebugLog.logDebug("[IEC Client] write result completed:");
				}		
            } else {
				// Built with appletCommand null, because the command object could not be created.
				commandResult = new DSCCommandResult(appletCommand, "Invalid request sent by integration client", true);
				if (isFileBasedCommunication == true) {
					writeResult(writeResponseToFile(commandResult), outputStream);
				} else {
					writeResult(commandResult, outputStream);
				}
            }
       } catch (Throwable t1) {
            // Any Throwable is answered with its message as an error result. The loop continues
            // only when it is an MCADException wrapping a SAXParseException, such as a malformed
            // request file; any other failure ends the connection.
            clientDebugLog.printStackTrace(t1);
            commandResult = new DSCCommandResult(appletCommand, t1.getMessage(), true);
            if (isFileBasedCommunication == true) {
				String fileResponse = writeResponseToFile(commandResult);
				writeResult(fileResponse, outputStream);
			} else {
            	writeResult(commandResult, outputStream);
			}
            if (commandPacket != null){
            	String exceptionMssg = "[DSCClientServerThread : run] Corrupt Packet Sent. Packet content :" + commandPacket.getXmlString();
           		clientDebugLog.logError(exceptionMssg);
            }
            clientDebugLog.logError("[DSCClientServerThread : run] Exception while handling the command :" + t1.getMessage());
            if (!(t1 instanceof MCADException) || !(((MCADException) t1).getBaseException() instanceof SAXParseException)){
   			    break;
            }
        }
              
	// This runs only after a reply has been written. For an engine client the finally block flags
	// shutdown even when doLogout fails.
	if ( (appletCommand != null) && (appletCommand.getCommandName().equals("logout")) ) { 
	      try {
			clientContext.doLogout();        
	      } catch (Exception e1) {
	        clientDebugLog.logError("[DSCClDSCClientServerThreadException while logout :" + e1.getMessage());
	      } finally {
			if(clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE){
				clientContext.setShutdownEngine(true);
			}
	      }
	} else if ((appletCommand != null) && (appletCommand.getCommandName().equals("loginEx") || appletCommand.getCommandName().equals("connect")) && (commandResult.getStatus() == DSCCommandResult.FAILURE) ){
		// A failed loginEx or connect whose response root carries this one errorcode flags engine
		// shutdown for any client type. Other error codes leave the thread listening.
		String errorCode = MCADXMLUtils.parse(commandResult.getResponse(),
				clientContext.getCharset()).getAttribute("errorcode");
		if ( (null != errorCode) && (errorCode.equals("IEF0011200214")) ){
			clientContext.setShutdownEngine(true);
		}
	}
              
      } //while ends...
      
      outputStream.close();
      inputStream.close();
      // The output stream, input stream and socket are closed only when the loop ends normally. An
      // exception raised in the loop goes straight to the catches below.
      myClient.close();

    } catch (IOException npe) {      
      // This catch also covers the read failure caused when stopTheThread closes the socket.
      clientDebugLog.logError("[DSCClientServerThreadOException from Listening loop....:" + npe.getMessage());
      clientDebugLog.printStackTrace(npe);
    } catch (Throwable t) {
      clientDebugLog.logError("[DSCClientServerThreadrowable from Listening loop....:" + t.getMessage());
      clientDebugLog.printStackTrace(t);
    }
    
  } 
  /* 
  *  ENTRY         : private DSCCommandResult processCommandString(DSCCommand command)
  *   This method will check the login status, find the command manager to execute the command
  *   and execute it through the command manager.
  */    
  private DSCCommandResult processCommandString(DSCCommand command) throws DSCClientException {

    DSCCommandResult commandResult = null;
    // Without a login, only the listed session and handshake commands get through. Every other
    // command gets an error result carrying a fixed error code and a localized "not logged in"
    // message, or a plain English one when no resource bundle is set.
    if(clientContext.getUserLoginStatus() ||
                                 command.getCommandName().equals("setsecuritycontext") || 
                                 command.getCommandName().equals("loginEx") || 
                                 command.getCommandName().equals("connect") || 
                                 command.getCommandName().equals("setssocookie") ||
								 command.getCommandName().equals("encryptionkey") ||
								 command.getCommandName().equals("logout") || 
								 command.getCommandName().equals("checkforiec") ){
	  if (MCADAppletServletProtocol.DEBUG_BUILD){
	    clientDebugLog.logDebug("[DSCClientServerThread:processCommandString] Getting command Manager ....");
	  }
      
      // The preprocessor runs before the manager is looked up and before the command executes.
      commandPreProcessor.preProcessCommand(command);
      
      // The manager is chosen from the first command's application only; later commands reuse it.
      DSCClientCommandManager commandmgr = getCommandMgr(command); 
	  if (MCADAppletServletProtocol.DEBUG_BUILD){
	    clientDebugLog.logDebug("[DSCClientServerThread:processCommandString] Command Manager got....");
      }

	  commandResult = commandmgr.executeCommand(command);
    } else {
      command.setErrorCode("IEF0021030105");
      String errorDescription = "User not logged in";
      if(clientResourceBundle != null) {
    	errorDescription = clientResourceBundle.getString("mcadIntegration.Applet.Message.UserNotLoggedIn");
      }  
      commandResult = new DSCCommandResult(command, errorDescription, true);
    }

	return commandResult;
  }  
  /*
   * Creates the DSCCommand object
   */
  private DSCCommand createCommandObject(IEFXmlNode appletCommandXML) {
  	DSCCommand command = null;
  	try {
  		// Marks a CSE command as active in the command controller. Every writeResult call clears
  		// the mark, including the error replies.
  		setCSECommandActive(true);
		
		if (MCADAppletServletProtocol.DEBUG_BUILD){
			clientDebugLog.logDebug("[DSCClientServerThread:createCommandObject] Before creating command object..Command passed is: " + appletCommandXML.getXmlString());            
		}
		
		boolean isIEFSlaveMode = clientContext.isIEFSlaveMode();
		if (MCADAppletServletProtocol.DEBUG_BUILD){
			clientDebugLog.logDebug("[DSCClientServerThread:createCommandObject] isIEFSecondaryMode =>" + isIEFSlaveMode);
		}

		// In slave mode or for a ping command, the ief_transient_info child is handed to
		// storeCASTGCInCookies. It is then removed, so the DSCCommand is built without it.
		String cmdName = appletCommandXML.getAttribute("cname");
		if(isIEFSlaveMode || "ping".equals(cmdName)){   
			if (MCADAppletServletProtocol.DEBUG_BUILD){
				clientDebugLog.logDebug("[DSCClientServerThread:createCommandObject] Collect Transient information");
			}
			DSCClientUtil.storeCASTGCInCookies(appletCommandXML, clientContext, "ief_transient_info", isIEFSlaveMode);
			appletCommandXML.deleteChild(MCADXMLUtils.getChildNodeWithName(appletCommandXML, "ief_transient_info"));
			clientDebugLog.logDebug("[DSCClientServerThread:createCommandObject] commandContent=>" + appletCommandXML.getXmlString());
		}
		
		// A DSCClientException from this constructor is only logged, and null is returned. run
		// turns that null into an "Invalid request" reply.
		command = new DSCCommand(appletCommandXML, clientContext);
		if (MCADAppletServletProtocol.DEBUG_BUILD){            
			clientDebugLog.logDebug("[DSCClientServerThread:createCommandObject] Application is: " + command.getApplication() + " Command name is: " +  command.getCommandName());
		}
	} catch (DSCClientException e) {
		clientDebugLog.printStackTrace(e);
		if (MCADAppletServletProtocol.DEBUG_BUILD){
			clientDebugLog.logDebug(e.getMessage());
		}
		
		String debugMessage = "[DSCClientServerThread:createCommandObject] Exception in creating command object: Command not formed yet : commandString: " + appletCommandXML.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD){
			clientDebugLog.logError(debugMessage);
		}
	}
	return command;
  }

	/*
	 * Creates the DSCCommand object 
	 */
	private DSCCommand createCommandObject(InputStream cadtoolRequest) throws MCADException {
		DSCCommand command = null;
		try {
			setCSECommandActive(true);
  	
			IEFXmlNode appletCommandXML = MCADXMLUtils.parse(cadtoolRequest, clientContext.getCharset());
       
			boolean isIEFSlaveMode = clientContext.isIEFSlaveMode();
			if (MCADAppletServletProtocol.DEBUG_BUILD){
				clientDebugLog.logDebug("[DSCClientServerThread:createCommandObject] isIEFSecondaryMode =>" + isIEFSlaveMode);
			}

			
			String cmdName = appletCommandXML.getAttribute("cname");
			if(isIEFSlaveMode || "ping".equals(cmdName)){   
				if (MCADAppletServletProtocol.DEBUG_BUILD){
					clientDebugLog.logDebug("[DSCClientServerThread:createCommandObject] Collect Transient information");
				}
				DSCClientUtil.storeCASTGCInCookies(appletCommandXML, clientContext, "ief_transient_info", isIEFSlaveMode);
				appletCommandXML.deleteChild(MCADXMLUtils.getChildNodeWithName(appletCommandXML, "ief_transient_info"));
				clientDebugLog.logDebug("[DSCClientServerThread:createCommandObject] commandContent=>" + appletCommandXML.getXmlString());
			}
       
			command = new DSCCommand(appletCommandXML, clientContext);
			// The request is recorded only when an automation helper exists and its player is on,
			// and only after the command object was built successfully.
			Object[] requestMessageArguments = {appletCommandXML};
			if(automationHelper != null && automationHelper.isAutomationPlayerOn()){
				automationHelper.recordEventForAutomation("cadtool", "Request", requestMessageArguments);
			}

			if (MCADAppletServletProtocol.DEBUG_BUILD){            
				clientDebugLog.logDebug("[DSCClientServerThread:createCommandObject] Application is: " + command.getApplication() + " Command name is: " +  command.getCommandName());
			}   	
		} catch (MCADException be) {
			clientDebugLog.printStackTrace(be);
			if (MCADAppletServletProtocol.DEBUG_BUILD){
				clientDebugLog.logDebug(be.getMessage());
			}
  		
			String debugMessage = "[DSCClientServerThread:createCommandObject] Exception in creating command object: Command not formed .";
			if (MCADAppletServletProtocol.DEBUG_BUILD){
				clientDebugLog.logDebug(debugMessage);
			}
			throw be;
		}
  	
		return command;
  	
  	}

  /*
  * ENTRY         : private DSCClientCommandManager getCommandMgr(DSCCommand command)
  * This method will return the commandMgr of this thread, creating it on first use
  * from the application of the command
  */  
  private DSCClientCommandManager getCommandMgr(DSCCommand command) throws DSCClientException {
    // Only the first command on this thread creates a manager. Every later command reuses it, even
    // one for a different application.
    if (commandMgr == null) {    /* first command on this thread */
      createCommandMgr(command);
    } else {
      String debuginfo = "[DSCClientServerThread:getCommandMgr] Picked up existing command manager: Command Mgr name is:" + getName();
      if(MCADAppletServletProtocol.DEBUG_BUILD){
		clientDebugLog.logDebug(debuginfo); 
      } 
    }
    return commandMgr;
  }
/*
* ENTRY         : private void createCommandMgr(DSCCommand command) 
* This method will find the command manager class registered for the application
* of the command and instantiate it
*/    
  private void createCommandMgr(DSCCommand command) throws DSCClientException {

    // The lookup uses the command's application. A miss falls back to the "Default" entry, and a
    // miss there as well reaches the "NOT registered" branch.
    String cmdMgrName = (String) commandMgrRegistry.get(command.getApplication());
	if (MCADAppletServletProtocol.DEBUG_BUILD){
		clientDebugLog.logDebug("[DSCClientServerThread:createCommandMgr] Command manager name is : "+ cmdMgrName);
	}

	//No command manager found for this application, pick up the default command manager
	if(cmdMgrName == null) {
    	cmdMgrName = (String) commandMgrRegistry.get(defaultCommandMgrName);
		clientDebugLog.logError("[DSCClientServerThread:createCommandMgr] command manager of the type exists in the registry. Picking up default ...");
	}

	if (cmdMgrName != null) {
		try {
			// Instantiated by reflection through its no-argument constructor. The thread is then
			// renamed after the application, and the context is set on the new manager before it
			// is returned to getCommandMgr.
			commandMgr = (DSCClientCommandManager)Class.forName(cmdMgrName).newInstance();
			this.setName(command.getApplication()+" Client Server Thread");
			clientDebugLog.logError( "******** This is " + super.getName() + " Manager! ********");
			commandMgr.setClientContext(clientContext);
		} catch (IllegalAccessException iae) {
			// The reflection failures are handed to DSCClientException.createException together
			// with the original cause.
			DSCClientException.createException("[DSCClientServerThread:createCommandMgr] IlllegalAccessException ....:" + iae.getMessage(), iae);
		} catch (ClassNotFoundException cnfe) {
			DSCClientException.createException("[DSCClientServerThread:createCommandMgr] ClassNotFoundException ....:" + cnfe.getMessage(), cnfe);
		} catch (InstantiationException ie) {
			DSCClientException.createException("[DSCClientServerThread:createCommandMgr] InstantiationException ....:" + ie.getMessage(), ie);
		}
    } else {
      String infoToConsole="[[DSCClientServerThread:createCommandMgr] CRITICAL Exception: "+"Command manager for :" + command.getApplication() +" NOT registered in the registry ....:";
      DSCClientException.createException(infoToConsole, null);
    }
    
  }
  /*
  * ENTRY         : private void writeResult(DSCCommandResult result, OutputStream outputStream)
  * This method will write the result back to the client
  */

  private void writeResult(DSCCommandResult result, OutputStream outputStream) throws IOException {
    // Encodes with the context charset and flushes so the reply leaves the 100 KB buffer at once.
    String response = result.getResponse();
    byte[] bytes = response.getBytes(clientContext.getCharset());
    outputStream.write(bytes, 0, bytes.length);   
    outputStream.flush();
    setCSECommandActive(false);
  	if (MCADAppletServletProtocol.DEBUG_BUILD){
		clientDebugLog.logDebug("[DSCClientServerThread:writeResult] response sent:"+ response.length() + "String is" + response);
	}
  }
  
  /**
   * This String overload sends the pointer XML that writeResponseToFile returns in file mode.
   */
  private void writeResult(String response, OutputStream outputStream) throws IOException {
    byte[] bytes = response.getBytes(clientContext.getCharset());
    outputStream.write(bytes, 0, bytes.length);   
    outputStream.flush();
    setCSECommandActive(false);
  	if (MCADAppletServletProtocol.DEBUG_BUILD){
		clientDebugLog.logDebug("[DSCClientServerThread:writeResult] sent to CSE:" + response);
	}
  }
  

  private void verifyVersion(DSCCommand command) throws Exception {
	
	clientDebugLog.logDebug("[DSCClientServerThread:verifyVersion] clientContext.getSupportedUPSIntegrations():"+clientContext.getSupportedUPSIntegrations());
	clientDebugLog.logDebug("[DSCClientServerThread:verifyVersion] command.getApplication()():"+command.getApplication());
	// The mismatch path runs only for an application missing from the supported UPS integrations,
	// and only when isCSEVersionCompatible returns true. The client is notified through
	// handleVersionMismatchError before createException is called.
	if( (!clientContext.getSupportedUPSIntegrations().contains(command.getApplication())) && (isCSEVersionCompatible(command)) ) {
		String errorDescription = getVersionMismatchError(command);
		
		socketBasedClient.handleVersionMismatchError(errorDescription, command.getApplication());
		
		DSCClientException.createException(errorDescription, null);
	 }
  }
 
	/**
	 * This operation opens the request XML file named by the command packet
	 * @param dirNode
	 * @throws MCADException
	 */
	private InputStream readRequestFromFile(IEFXmlNode dirNode) throws MCADException {
		FileInputStream requestStream = null;
		try  {
			// Stores the dirname in a field so that writeResponseToFile later writes Response.xml
			// beside the request file. Any exception here, such as a missing file, is passed to
			// createException with a localized "not well formed" message.
			cscCommandDir = dirNode.getAttribute("dirname");
			String filename = dirNode.getAttribute("filename");
	  	 
			File myCSCCommandRequestFile = new File(cscCommandDir, filename);
			requestStream = new FileInputStream(myCSCCommandRequestFile);	  	
		} catch (Exception e) {
			String errorDescription = "Invalid request sent by integration client";
			if(clientResourceBundle != null) {
				errorDescription = clientResourceBundle.getString("mcadIntegration.Applet.Message.RequestNotWellformed");
			} 	
			DSCClientException.createException(errorDescription, e);
		}
	
		return requestStream;
	}

	/**
	 * This writes the response from the command to the file system
	 * @param commandResult
	 */
	private String writeResponseToFile(DSCCommandResult commandResult) throws IOException {
		// The raw response is recorded for automation before the file is written.
		Object[] responseMessageArguments = {commandResult.getResponse()};
		if(automationHelper != null && automationHelper.isAutomationPlayerOn()){
			automationHelper.recordEventForAutomation("cadtool", "Response", responseMessageArguments);
		}
	

		// Builds the pointer element that is sent over the socket. It is a response node whose
		// dirname and filename attributes tell the client where to read the full reply, with fixed
		// text content.
		IEFXmlNodeImpl cidResponse = new IEFXmlNodeImpl(1);
		cidResponse.setName("response");
		Hashtable nodeAttributes = new Hashtable();
		nodeAttributes.put("dirname", cscCommandDir);
		nodeAttributes.put("filename", "Response.xml");
		cidResponse.setAttributes(nodeAttributes);
		cidResponse.setContent("SomeThing");

		// Every file-based reply overwrites the same Response.xml in the request's directory.
		FileOutputStream responseFile = new FileOutputStream(new File(cscCommandDir, "Response.xml"));
		
		byte[] resultPkt = commandResult.getResponse().getBytes(clientContext.getCharset());
		responseFile.write(resultPkt);
		responseFile.flush();
		responseFile.close();
		
		// A failed result switches the automation player mode off after the response has been
		// recorded.
		if(automationHelper != null && automationHelper.isAutomationPlayerOn() && commandResult.getStatus() == DSCCommandResult.FAILURE){
			automationHelper.setAutomationPlayerMode(false);
		}

		return cidResponse.getXmlString();
	}
  
 	/**
 	 * This will determine whether the request from the client is sent in the form of file or command packet
 	 * @param commandPacket
 	 */
 	private void checkFileBasedCommunication(IEFXmlNode commandPacket) {
 		// A root named "request", compared ignoring case, selects file mode; any other root name
 		// means the command is inline.
 		if (commandPacket.getName().equalsIgnoreCase("request") == true){
 			isFileBasedCommunication = true;
 		} else {
 			isFileBasedCommunication = false;
 		}
	}
      
  // Returns true when the CSE version does not match the client
  private boolean isCSEVersionCompatible(DSCCommand command) {
  	boolean diffFlag = false;
  	
    String appletVersion = clientContext.getApplicationVersion();	
    String compatibleHarnessVersion = command.getHarnessVersion();
    String compatibleCSEVersion = command.getCSEVersion();
    clientDebugLog.logDebug("[appletVersion()():"+appletVersion);
    clientDebugLog.logDebug("[compatibleHarnessVersion()():"+compatibleHarnessVersion);
  	// This is a prefix test. With application version "10.2.1", harness "10.2" passes and "10.3"
  	// sets the flag.
  	if ( !(appletVersion.startsWith(compatibleHarnessVersion)) ) {
  		diffFlag = true;
  	}
  	if (diffFlag == false) {
		// The property key has the form mcadintegration.applet.<application>.compatibleCSEVersion.
		// When it is absent, only the harness check counts. When it is present, the command's CSE
		// version must equal it, ignoring case.
		String property = "mcadintegration.applet." + command.getApplication() + "." + "compatibleCSEVersion";
		
		String propertyValue = clientContext.getMCADProperty(property);
		
		if ( (propertyValue != null) && (!(compatibleCSEVersion.equalsIgnoreCase(propertyValue)))){
  			diffFlag = true;
		} else {
	    	//diffFlag is already false, it is being set again for clarity
			diffFlag = false;
		}
	}
  
  	return diffFlag;
  }
  
	/**
	 * The message template depends on the same property. When it is present, the "New" template
	 * gets the current and compatible CSE versions. When it is absent, the "Old" template gets the
	 * application and harness versions.
	 */
	private String getVersionMismatchError(DSCCommand command) {
	
		String errorDescription = "";
	
		Hashtable h = new Hashtable();
    
		String compatibleHarnessVersion = command.getHarnessVersion();
		
		String property = "mcadintegration.applet." + command.getApplication() + "." + "compatibleCSEVersion";
		String propertyValue = clientContext.getMCADProperty(property);
	
		if (propertyValue != null){
			h.put("CURRENTCSEVERSION", command.getCSEVersion());
			h.put("APPLICATION", command.getApplication());
			h.put("COMPATIBLECSEVERSION", propertyValue);
			errorDescription = clientResourceBundle.getString("mcadIntegration.Applet.Message.ServerAndCSEVersionMismatchNew", h);
		} else {
			h.put("VERSION", clientContext.getApplicationVersion());
			h.put("APPLICATION", command.getApplication());
			h.put("HARNESSVERSION", compatibleHarnessVersion);
			errorDescription = clientResourceBundle.getString("mcadIntegration.Applet.Message.ServerAndCSEVersionMismatchOld", h);
		}
	
		return errorDescription;
	}

	private IEFXmlNode getCommandPacket(StringBuffer commandContent) {
    	IEFXmlNode commandPacket = null;
        
    	try {
    		// Trailing text after the final tag is cut off before parsing. Any parse exception
    		// returns null, which tells run's read loop to keep reading.
    		String commandContentXML = cleanPacketContent(new String(commandContent));
      		commandPacket = MCADXMLUtils.parse(commandContentXML, clientContext.getCharset());
      } catch (Exception e) {
      	// Packet not complete yet; the caller keeps reading
      	if (MCADAppletServletProtocol.DEBUG_BUILD){
			clientDebugLog.logError("[DSCClientServerThread.getCommandPacket] data not yet received completely....");
		}
      } 
      	
      return commandPacket;
   }
   
   private String cleanPacketContent(String commandContentXML){

   	String validContent = commandContentXML;
	if (MCADAppletServletProtocol.DEBUG_BUILD){
       clientDebugLog.logDebug("[DSCClientServerThread.cleanPacketContent] content :" + commandContentXML);
	}
   
	// Uses the last '<' and the last '>'. For "<request dirname='d'/>" followed by a line break,
	// the final tag ends with '/', so the line break is cut off. For "<cmd><a/></cm", the last '<'
	// comes after the last '>', so the text is unchanged and fails to parse until more data
	// arrives.
	int firstEndTagOpenBracket = commandContentXML.lastIndexOf('<');
	int firstEndTagCloseBracket = commandContentXML.lastIndexOf('>');
	if (firstEndTagOpenBracket >= 0 && firstEndTagCloseBracket >= 0 && firstEndTagCloseBracket > firstEndTagOpenBracket) {
		String tagName = commandContentXML.substring(firstEndTagOpenBracket + 1, firstEndTagCloseBracket);
		tagName = tagName.trim();
		if (tagName.startsWith("/") || tagName.endsWith("/")) {
			validContent = commandContentXML.substring(0, firstEndTagCloseBracket + 1);
		}
	}

	if (MCADAppletServletProtocol.DEBUG_BUILD){
		clientDebugLog.logDebug("[DSCClientServerThread.cleanPacketContent] content :" + validContent);
	}
          
	return validContent;
   }
   
   private void setCSECommandActive(boolean flag){
	   // The flag is kept in the context's command controller rather than in this thread.
	   clientContext.getCommandController().setCSECommandActive(flag);
   }
}
