/*
 * Builds a query string for the workspace manager page from the command's "wstype" attribute and
 * then opens that page. For "local" it asks the server for an initial directory, and for "enovia"
 * it asks for a workspace folder id. For MxCATIAV5 the relative page address is passed to the
 * front end through the UI manager. Every other integration opens the full server URL with the
 * operating system's URL handler. execute stores the command in a field before calling launchLWM,
 * because launchLWM, getDefaultDirectory and createResultActual all read that field. Any Throwable
 * is turned into a failure response.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.net.URLEncoder;
import java.util.Hashtable;

public class IEFLaunchLWMCommandHdlr extends CommandHdlr
{
      
    // to process the command
	private DSCCommand command = null;
    
    //to process the transactionUID
    private String transactionUID = null;
    
	/** 
	 * To Constructor
	 *
	 * @param sIntegrationName - Integration Name
	 * @param appClient - Applet Client
	 */ 
    public IEFLaunchLWMCommandHdlr(String sIntegrationName, DSCClientContext appClient) 
    {
		super(sIntegrationName, appClient);
	}

	/** 
	 * Called by CommandSequenceExecutor
	 *
	 * @param command - DSCCommand
	 * @return DSCCommandResult - return DSCCommandResult
	 * @exception none
	 */ 
	@Override
	public DSCCommandResult execute(DSCCommand command)
	{
        // The catch takes Throwable, so Errors as well as exceptions end in a failure result
        // instead of escaping to the caller.
        try{        
			this.command = command;
            // getting the commandResult after executing the command
            commandResult  = launchLWM();
        } catch(Throwable t){

	        String message = "[IEFLaunchLWMCommandHdlr.execute]" +
                "CRITICAL ERROR: Error while executing the command. Error :" +t.getMessage();
    		
            // logging error message on console
            clientDebugLog.logError(message);
		    clientDebugLog.printStackTrace(t);

            // The localized text for IEF0151200215 is combined with the throwable, and the error
            // code is worked out by DSCClientException from that key and the same throwable.
            String errMsg = DSCClientException.getErrorMessage(
                clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0151200215"),t);

            // returning error result
            commandResult = createResultActual(
                DSCClientException.getErrorCode("IEF0151200215", t),
                errMsg);
        }

        return commandResult;
    }
	
    
    // Passes the workspace manager page to the front end through the "setURL" script method
    private void showManageWorkspaceDialog(String sWSLaunchUrl ) {
    	
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
        	clientDebugLog.logDebug("[IEFLaunchLWMCommandHdlr.showManageWorkspaceDialog] ....");
        }    	
        
        // callJavaScriptMethod takes its arguments as an array, so the single URL is wrapped in a
        // one-element array.
        String[] params = new String[1];
        params[0]= sWSLaunchUrl ;
        
        // The UI manager is fetched from the context on every call and stored in the inherited
        // field before use.
        uiManager = clientContext.getUIManager();
        uiManager.callJavaScriptMethod("setURL", params);    	
    }
	
	/**
	 * Launches the workspace manager for a local or an ENOVIA workspace
	 *
	 * @return DSCCommandResult - returns the result
	 * @exception Exception
	 */
	protected DSCCommandResult launchLWM() throws Exception
	{
		if (MCADAppletServletProtocol.DEBUG_BUILD){
			clientDebugLog.logDebug("[IEFLaunchLWMCommandHdlr.launchLWM] ....");
		}

		// Stays empty when wstype is missing or unrecognised, and the launched address then ends
		// in a bare "?".
		StringBuilder sbLaunchURLParams = new StringBuilder();

		IEFXmlNode commandContent = command.getCommandContent();
		
		// Get Ws type and default ws properties 
    	String sWSType = commandContent.getAttribute("wstype");
    	String sDefaultWSDir = commandContent.getAttribute("wsdefault");
		
		// A null or empty wstype skips both server round trips.
		if(sWSType!=null && !"".equals(sWSType)) {
			// Local workspace is passed as "local"
			if(sWSType.equals("local")){
				// This parameter comes first so that each later one can start with "&".
				sbLaunchURLParams.append("isCSECommand=true");					
				// The value is URL-encoded as UTF-8, so an application name such as "My App" is
				// sent as "My+App".
				sbLaunchURLParams.append("&integrationName=" +URLEncoder.encode(command.getApplication(), "UTF-8"));
				
				// Stays empty when the content has no cadobjectlist node or no cadobject child.
				String sActiveFileList = "";
				String sDefaultDirForLocalWorkspace = getDefaultDirectory();				
				IEFXmlNode objectListNode = commandContent.getChildByName("cadobjectlist");				
				if (null != objectListNode) {					
					IEFXmlNode cadObjectNode = objectListNode.getChildByName("cadobject");					
					if (null != cadObjectNode) {					
						sActiveFileList = cadObjectNode.getAttribute("filename");					
					}					
				}
				
				
				// Both the workspace directory and the file name are normalised by
				// IEFCommandPreProcessor before being sent. The directory path takes the client's
				// OS flag into account.
				sDefaultWSDir   = IEFCommandPreProcessor.getModifiedDirPath(sDefaultWSDir, clientContext.isOSWindows());						
				sActiveFileList = IEFCommandPreProcessor.getModifiedFileName(
						sActiveFileList, command.getApplication());
				
				// The server gets the default workspace directory, the active file name and the
				// local checkout directory. Its reply is used as the initial directory.
				Hashtable<String, String> propsTable = new Hashtable<String, String>();
				transactionUID = clientContext.getNextTransactionUID();
		        propsTable.put("Command","getDirectoryForLWM");
		        propsTable.put("IntegrationName",command.getApplication());
		        propsTable.put("TransactionUID",transactionUID);										
				propsTable.put("wsdefault", sDefaultWSDir);
				propsTable.put("fileName", sActiveFileList);
				propsTable.put("defaultDirectory", sDefaultDirForLocalWorkspace);
				DSCClientServerCommunicator appComm = new DSCClientServerCommunicator(clientContext);		
				
				String sInitialDirectory = ((String) appComm.uploadObjectToServerWithPinging(null, 
						commandContent, propsTable, false));
				
				// The regex "\\\\" matches a single backslash, so a reply of "C:\ws\parts" becomes
				// "C:/ws/parts".
				sInitialDirectory = sInitialDirectory.replaceAll("\\\\", "/"); 
				
				// An empty reply adds no initialDirectory parameter.
				if(!"".equals(sInitialDirectory))
					sbLaunchURLParams.append("&initialDirectory=" +URLEncoder.encode(sInitialDirectory, "UTF-8"));
			}
			else if(sWSType.equals("enovia")){
								
				Hashtable<String, String> propsTable = new Hashtable<String, String>();
				transactionUID = clientContext.getNextTransactionUID();
		        propsTable.put("Command","getWorkspaceFolderId");
		        propsTable.put("IntegrationName",command.getApplication());
		        propsTable.put("TransactionUID",transactionUID);	        							
				
				DSCClientServerCommunicator appComm = new DSCClientServerCommunicator(clientContext);
				String sInitialFolderId = (String) appComm.uploadObjectToServerWithPinging(null, 
						commandContent, propsTable, false);
				
				// String.valueOf turns a null reply into the text "null", so encode receives a
				// non-null string.
				sbLaunchURLParams.append("&initialFolderId=" +URLEncoder.encode(String.valueOf(sInitialFolderId), "UTF-8"));
			}
		}			

		String[] args = new String[1];	
		args[0] = sbLaunchURLParams.toString();
		String sMessage = "";
		// Only this integration goes through the embedded page with a relative address. The others
		// get an absolute server URL.
		if ("MxCATIAV5".equals(integrationName))
		{
			showManageWorkspaceDialog("IEFWorkspaceManager.jsp?" + sbLaunchURLParams);
		}
		else
		{
			String serverURL = clientContext.getServerURL();
			String launchUrl = serverURL + "/integrations/IEFWorkspaceManager.jsp?" + sbLaunchURLParams;
			// rundll32 with url.dll,FileProtocolHandler hands the URL to the Windows default
			// handler. If exec fails, the IOException is caught in execute.
			String[] execURL = new String[] { "rundll32", "url.dll,FileProtocolHandler", launchUrl };
			Runtime aRuntime = Runtime.getRuntime();
			aRuntime.exec(execURL);
		}
		// Success is reported as soon as the script call or process start returns, not when the
		// page has loaded.
		sMessage = "Launched Successfully";
		
		return createResultActual("StateSuccessful", sMessage);

	}
	
	// Return the default path on Cient Machine if the folder exists
    private String getDefaultDirectory() throws DSCClientException{
    	
    	// The checkout directory is read from the LCO for this command's application.
    	String defaultPath = clientContext.getLCO().getCheckoutDirectory(command.getApplication());
    	String sDefaultDir = "";
		
		File directory = new File(defaultPath);
		// The path is returned only if the folder exists; otherwise the server receives an empty
		// defaultDirectory.
		if (directory.exists() == true) {
			sDefaultDir = IEFCommandPreProcessor.getModifiedDirPath(defaultPath, clientContext.isOSWindows());
		}
		return sDefaultDir;
    }
	
	/**
	 * Builds a <response> element carrying the command's attributes plus "result", with
	 * <info><reason> holding ob as text. "StateSuccessful", compared ignoring case, gives result
	 * 1. Any other code gives result 2 and an "errorcode" attribute, except the exact code
	 * "StateFailed". For example, "IEF0151200215" produces result="failure",
	 * errorcode="IEF0151200215" and result 2.
	 */
	private DSCCommandResult createResultActual(String sCode, Object ob)
	{
		int result = 1;
		 		
		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
		response.setName("response");

		// The response starts from the command node's own attribute table, so the request
		// attributes are echoed back alongside the result.
		Hashtable<String,String> htResponseAttributes = 
            ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();

		if (sCode.equalsIgnoreCase("StateSuccessful")){
			htResponseAttributes.put("result","success");
        }else{
			htResponseAttributes.put("result","failure");
			if (!sCode.equals("StateFailed")){
			    htResponseAttributes.put("errorcode",sCode);
            }
		}

		response.setAttributes(htResponseAttributes);

		IEFXmlNodeImpl info = new IEFXmlNodeImpl(1);
		info.setName("info");

        if (sCode.equalsIgnoreCase("StateSuccessful")){
            result  = 1;
            // node to store the reason for successful command execution
            IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
            reason.setName("reason");
            // ob is cast to String. Both branches build the same reason node and differ only in
            // the numeric result.
            reason.setContent((String) ob);
            info.addNode(reason);
        } else{
			result  = 2;
			
			// node to store the actual reason for failure
            IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
            reason.setName("reason");
            reason.setContent((String)ob);
            info.addNode(reason);
		}

		// adding the node object to response document
		response.addNode(info);

		// getting the response document in String form.
		String responseStr = response.getXmlString();

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[IEFLaunchLWMCommandHdlr.createResultActual]"+
                "Response created for UIDefinitionHdlr : "+responseStr);
		}
		DSCCommandResult commandResult = new DSCCommandResult(result , responseStr, false);
		return commandResult;
	}

};
