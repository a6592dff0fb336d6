/*
 * Handles a command that opens the workspace manager page for an integration. execute stores the
 * command and runs launchLWM, which reads the workspace type from the command's attributes, asks
 * the server for a starting directory or workspace folder, and builds the page's query string. For
 * MxCATIAV5 the page is shown through the UI manager's JavaScript bridge; for any other
 * integration it is handed to the Windows URL handler. Success and any Throwable both come back as
 * a response XML built by createResultActual, which needs the command field set first.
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

	/**
	 * Constructor of class
	 * @param appName - Name of the application
	 * @param context - Client context
	 */
	public IEFLaunchLWMCommandHdlr(String appName, DSCClientContext context)
	{
		super(appName,context);
	}


	/**
	 * Executes the command by launching the workspace manager.
	 * @param command - Command received from CSE
	 * @return DSCCommandResult - result of command execution
	 */
	@Override
	public DSCCommandResult execute(DSCCommand command)
	{
		// Catching Throwable rather than Exception turns errors from the server call or the
		// process launch into a failure response instead of letting them escape to the caller.
		try
		{
			// Stored before launchLWM runs because launchLWM, getDefaultDirectory and
			// createResultActual all read the command from this field.
			this.command = command ;
			commandResult = launchLWM();
		}
		catch (Throwable t)
		{
			String errMsg = "[IEFLaunchLWMCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + t.getMessage() ;
			clientDebugLog.logError(errMsg);
			clientDebugLog.printStackTrace(t);
			// The logged text is replaced with the localized message for IEF0151200215, combined
			// with the throwable by DSCClientException. The error code is derived from the
			// throwable the same way.
			errMsg = DSCClientException.getErrorMessage(
                    clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0151200215"), t);
		    commandResult = createResultActual(
				DSCClientException.getErrorCode("IEF0151200215", t), errMsg);
		}

		return commandResult ;
	}



	private void showManageWorkspaceDialog( String url ) {

		if (MCADAppletServletProtocol.DEBUG_BUILD)
	            clientDebugLog.logDebug("[IEFLaunchLWMCommandHdlr.showManageWorkspaceDialog] ....");
		String args[] = new String [1];
		args[0] = url;
		// The UI manager is re-read from the client context and stored in the inherited field
		// before the call.
		uiManager = clientContext.getUIManager();
		// Passes the relative page URL, with its query string, as the single argument to the
		// page's setURL function.
		uiManager.callJavaScriptMethod("setURL" , args);

	}

	/**
	 * This function reads the workspace type from the command and then
	 * opens the workspace manager page with the matching parameters.
	 * @return DSCCommandResult - Success message
	 */
	protected DSCCommandResult launchLWM() throws Exception
	{
            if (MCADAppletServletProtocol.DEBUG_BUILD)
	            clientDebugLog.logDebug("[IEFLaunchLWMCommandHdlr.launchLWM] ....");
		StringBuilder urlParams = new StringBuilder() ;
		IEFXmlNode commandContent = this.command.getCommandContent();

		String widgetWSType = commandContent.getAttribute("wstype");
		String widgetWSDefault = commandContent.getAttribute("wsdefault");

		// If wstype is absent, empty, or any value other than local or enovia, urlParams stays
		// empty and the URL ends in a bare "?".
		if((null != widgetWSType) && !"".equals(widgetWSType))
		{

			if(widgetWSType.equals("local"))
			{
				urlParams.append("isCSECommand");
				urlParams.append("=");
				urlParams.append("true");

				urlParams.append("&");
				urlParams.append("integrationName");
				urlParams.append("=");
				urlParams.append(command.getApplication());

				String fileName = "" ;
				String intAbsDirPath = getDefaultDirectory();

				// Only the first cadobject under cadobjectlist supplies the file name. With no
				// list or no object, the name stays empty.
				IEFXmlNode objList = commandContent.getChildByName("cadobjectlist");
				if(null != objList)
				{
					IEFXmlNode obj = objList.getChildByName("cadobject");
					if(null != obj)
					{
						fileName = obj.getAttribute("filename");
					}
				}
				widgetWSDefault = IEFCommandPreProcessor.getModifiedDirPath(widgetWSDefault, clientContext.isOSWindows());
				fileName = IEFCommandPreProcessor.getModifiedFileName(fileName, command.getApplication());

				Hashtable table 	= new Hashtable();
				// Each server request gets a fresh transaction UID from the context, which is also
				// kept in transactionUID.
				String transID = clientContext.getNextTransactionUID();
				transactionUID = transID ;
				table.put("Command", "getDirectoryForLWM");
				table.put("IntegrationName", command.getApplication());
				table.put("TransactionUID", transID);
				table.put("wsdefault", widgetWSDefault);
				table.put("fileName", fileName);
				table.put("defaultDirectory", intAbsDirPath);


				String initialDirectory = (String)(new DSCClientServerCommunicator(clientContext).
						uploadObjectToServerWithPinging(null,commandContent, table,false));
				// Backslashes become forward slashes before encoding, so a reply of
				// "C:\work\parts" becomes "C:/work/parts" and is appended as
				// "C%3A%2Fwork%2Fparts". An empty reply adds no initialDirectory parameter.
				initialDirectory =  initialDirectory.replaceAll("\\\\","/");

				if(!"".equals(initialDirectory)) {
					urlParams.append("&");
					urlParams.append("initialDirectory");
					urlParams.append("=");
					urlParams.append(URLEncoder.encode(initialDirectory, "UTF-8"));
				}

			    }//end of else if
                            else if(widgetWSType.equals("enovia")) {
			     	Hashtable table 	= new Hashtable();
				String transID = clientContext.getNextTransactionUID();
				transactionUID = transID ;
				table.put("Command", "getWorkspaceFolderId");
				table.put("IntegrationName", command.getApplication());
				table.put("TransactionUID", transID);

				String folderId = (String)(new DSCClientServerCommunicator(clientContext).
						uploadObjectToServerWithPinging(null,commandContent, table,false));

				// This branch adds only the folder id parameter. The id is appended exactly as the
				// server returned it, without URL encoding.
				urlParams.append("&");
				urlParams.append("initialFolderId");
				urlParams.append("=");
				urlParams.append(folderId);

			}
		}//end of if

		String urlParamsFinal[] = new String [1];
		urlParamsFinal[0] = urlParams.toString() ;
		String ocxLaunchCmd    = "";

		//MxCATIAV5 shows the page in its own dialog; other integrations open it
		//in the default browser.
		if("MxCATIAV5".equals(integrationName))
		{
			showManageWorkspaceDialog("IEFWorkspaceManager.jsp" + "?" + urlParams);
		}
		else
		{
			// The initial directory is encoded above; the other parameters are appended to the URL
			// as they are.
			String browsePath = clientContext.getServerURL() + "/integrations/IEFWorkspaceManager.jsp" + "?" + urlParams;
			// rundll32 with url.dll's FileProtocolHandler passes the full server URL to Windows,
			// which opens it with the default handler. The launched process is not waited for.
			ocxLaunchCmd = "rundll32 url.dll,FileProtocolHandler " + browsePath ;
			Runtime.getRuntime().exec(ocxLaunchCmd);
		}

		return createResultActual("StateSuccessful", "Launched Successfully");
	}

	/**
	 * This function is used to extract default directory from LCO.
	 *
	 * @return modifiedDirPath - Default directory to store files.
	 */
	private String getDefaultDirectory()
    {
    	// The checkout directory is looked up from the LCO by integration name. It is normalized
    	// only if it exists on disk; otherwise an empty string is sent to the server as
    	// defaultDirectory.
    	String checkoutDir = clientContext.getLCO().getCheckoutDirectory(command.getApplication());
    	String modifiedDirPath = "";

    	if (new File(checkoutDir).exists()) {
    		modifiedDirPath = IEFCommandPreProcessor.getModifiedDirPath(checkoutDir, clientContext.isOSWindows());
    	}

    	return modifiedDirPath;

    }

	/**
	 * This function is used to create response depending upon the result
	 * of the command execution.
	 *
	 * @param sTag - Result of command execution.
	 * @param sResult - Result in string format
	 * @return result - Result of command in DSCCommandResult format
	 */
	private DSCCommandResult createResultActual(String sTag, Object sResult)
	{
		int size=1;DSCCommandResult result=null;
		IEFXmlNodeImpl oXmlNode=new IEFXmlNodeImpl(1);
		oXmlNode.setName("response");

		// The response attributes start from the incoming command's attribute table, so the reply
		// echoes the command's attributes plus result and, on failure, errorcode.
		Hashtable attrsTable=((IEFXmlNodeImpl)(command.getCommandContent())).getAttributes();
		if(sTag.equalsIgnoreCase("StateSuccessful"))
		{
			attrsTable.put("result","success");
		}
		else
		{
			attrsTable.put("result","failure");
			// Success is matched ignoring case, but StateFailed is matched only exactly. Any other
			// tag, such as an IEF error code, is stored as errorcode.
			if(!sTag.equals("StateFailed"))
			{
				attrsTable.put("errorcode", sTag);
			}

		}
		oXmlNode.setAttributes(attrsTable);


		IEFXmlNodeImpl nodeInfo=new IEFXmlNodeImpl(1);
		nodeInfo.setName("info");
		// Both branches add a reason node holding the message. They differ only in the size passed
		// to DSCCommandResult: 1 for success and 2 for failure.
		if(sTag.equalsIgnoreCase("StateSuccessful"))
		{
			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");
			reasonNode.setContent((String)sResult);
			nodeInfo.addNode(reasonNode);
			size = 1;
		}
		else
		{

			IEFXmlNodeImpl nodeReason=new IEFXmlNodeImpl(1);
			nodeReason.setName("reason");
			nodeReason.setContent((String)sResult);
			nodeInfo.addNode(nodeReason);
			size=2;
		}
		oXmlNode.addNode(nodeInfo);

		String xmlString = oXmlNode.getXmlString();
		if(MCADAppletServletProtocol.DEBUG_BUILD)
		clientDebugLog.logDebug("[IEFLaunchLWMCommandHdlr.createResultActual]Response created for UIDefinitionHdlr : "+xmlString);

		result=new DSCCommandResult(size,xmlString,false);
		return result;
	}

	/**
	 * Set by execute and null until then, so createResultActual must not run before execute.
	 */
	private DSCCommand command = null ;
	/**
	 * Holds the transaction UID of the most recent server request made by launchLWM.
	 */
	private String transactionUID = null ;
}
