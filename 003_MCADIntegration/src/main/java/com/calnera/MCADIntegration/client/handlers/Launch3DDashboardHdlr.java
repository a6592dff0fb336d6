package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.DSCBrowserControlUtil;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.net.URLEncoder;
import java.util.Hashtable;

/**
 * This class invokes 3DDashboard
 * 
 */
public class Launch3DDashboardHdlr extends CommandHdlr
{
	private DSCClientContext clientContext = null;
	
	/**
	 * Set on each execute from the command's ODT attribute; it keeps a stale value when the
	 * content is null.
	 */
	String IsAnODT = null;
	
	/**
	 * Cleared by checkForSessionAlive when no session is active. A dead session then gets the same
	 * failure as a missing dashboard URL.
	 */
	boolean IsSessionAlive = true;
	/**
	 * Constructor for the handler.
	 * 
	 * @param integrationName
	 *            The name of the integration requesting for the operation.
	 * 
	 * @param clientContext
	 *            The reference where client related information is set.
	 */
	public Launch3DDashboardHdlr(String integrationName,DSCClientContext clientContext) 
	{
		super(integrationName, clientContext);
		this.clientContext = clientContext;
	}
	
	/**
	 * This is the entry point for the handler. This method is called by the
	 * command controller to launch the 3DDashboard.
	 * 
	 * @param command
	 *            may carry the ODT and appid attributes and the content to
	 *            open in the 3DDashboard.
	 */
	public DSCCommandResult execute(DSCCommand command) 
	{	
		IEFXmlNodeImpl commandContentXML =  null;
		DSCCommandResult result =  null;
		String errorMessage = null;
		String errorCode = null;
		this.command=command;
		String appID = ""; 
		String launch3DDashboardContent = ""; 
		try 
		{
			DSCClientServerCommunicator appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
			checkForSessionAlive(appletServletCommunicator);
			commandContentXML =  (IEFXmlNodeImpl)command.getCommandContent() ;

			if(commandContentXML != null)
			{
				// In ODT mode the URL is only logged, not opened.
				IsAnODT = commandContentXML.getAttribute("ODT");
				appID =  commandContentXML.getAttribute("appid");				
				if(commandContentXML.elements().hasMoreElements())
				{
					// Assumes the first child has a child of its own. The content is URL-encoded
					// so it can sit in the fragment after "content:".
					launch3DDashboardContent =  commandContentXML.getFirstChild().getFirstChild().getContent();
					launch3DDashboardContent = URLEncoder.encode(launch3DDashboardContent, "UTF-8");
				}			
			}
			
			String dashBoardURL = clientContext.get3DDashboardURL();

			// Returns a failure without an error code, so the errorcode attribute is left out.
			if(dashBoardURL == null || dashBoardURL.isEmpty() || !IsSessionAlive)
			{	
				errorMessage = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011210647");	
				return (createResultActual (false, errorMessage, null));
			}

			if((null!= dashBoardURL)&&(!dashBoardURL.endsWith("/")))
			{
				dashBoardURL = dashBoardURL+"/";
			}


			clientDebugLog.logDebug("[Launch3DDashboardHdlr.execute] dashboardURL: " + dashBoardURL);

			// The app and content fragment is added only when both values are non-empty; otherwise
			// the plain dashboard URL is opened.
			if(appID!=null && launch3DDashboardContent!=null && !appID.isEmpty() && !launch3DDashboardContent.isEmpty())
			{	
				dashBoardURL = dashBoardURL+"#app:"+appID+"/content:"+launch3DDashboardContent;
				clientDebugLog.logDebug("dashboardURL formed after appending appid and content, Execution  mode: "+dashBoardURL);
			}
			
		   // Even when nothing is displayed, a reauth URL with a transient ticket is still built.
		   String transientUrl = DSCClientUtil.getReauthURL_withTransientTicket(clientContext, dashBoardURL);
			
			// Equivalent to ODT equal to "yes", ignoring case. Any other value, or no attribute,
			// opens the browser.
			if(IsAnODT!=null && ( IsAnODT ==null || IsAnODT.equalsIgnoreCase("yes")))
			{
				if( IsAnODT!=null && IsAnODT.equalsIgnoreCase("yes"))
				{
					clientDebugLog.logDebug("Launch 3DDashboard, ODT mode: "+transientUrl);
				}
			}
			
			else
			{
				DSCBrowserControlUtil.displayURL(transientUrl, clientContext);
			}
			
			errorMessage=clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011210646");
			result = createResultActual(true,errorMessage,null);

		} 
		catch (Throwable e) 
		{
			String exceptionMessage = e.getMessage();
			String message = "[Launch3DDashboardHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"+ e.getMessage();	
			clientDebugLog.logError(message);
			clientDebugLog.printStackTrace(e);
			
			errorMessage=clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011210647");
		    // The "StateFailed" code is left out of the response by createResultActual; only more
		    // specific codes are sent.
		    errorCode =  DSCClientException.getErrorCode("StateFailed",e);	
		    if(null !=  exceptionMessage && !exceptionMessage.isEmpty())
			{
				errorMessage=errorMessage+" "+exceptionMessage;
			}
		    result = createResultActual (false, errorMessage,errorCode);
		}

		return  result;
	}

/**Creates the <code>DSCCommandResult</code> indicating the result of the operation.
	 * 
	 * @param success The status of the operation.
	 * @param reason The reason for failure.
	 * @param errorcode The error code added to a failure response.
	 * 
	 * @return DSCCommandResult carrying the result of the operation.
	 */
	private DSCCommandResult createResultActual(boolean success, String reason, String errorcode) 
	{	//creating the xml object as 
		//<response name="" result="success|failure">
		//	<info>
		//		<reason></reason>
		//  </info>
		//</response>
		
		DSCCommandResult ret = null;
		// 1 = success, 2 = error
		int resultType =  1;

		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
		response.setName("response");
		
		// As in the other handlers, the command's own attribute table is modified and reused for
		// the response. This requires that execute has already set command.
		Hashtable responseAttributes  = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes(); 
		if (success) 
		{
			responseAttributes. put("result", "success");
		}
		else
		{
			responseAttributes. put("result", "failure");
			if(null != errorcode && !errorcode.equals("") && !errorcode.equals("StateFailed"))
			{
				responseAttributes.put("errorcode", errorcode);
			}
		}
		response.setAttributes(responseAttributes);
		// Unlike InitiateWSMCommandHdlr, an info element is always added, and it is empty on
		// success.
		IEFXmlNodeImpl info = new IEFXmlNodeImpl(1);
		info.setName("info");
		
		if (success) 
		{
			resultType = 1;
		}
		else
		{
			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");
			reasonNode.setContent(reason);
			info.addNode(reasonNode);
			resultType = 2;
		}

		response.addNode(info);
		
		String xmlString = response.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD)
		{
			clientDebugLog.logDebug("[Launch3DDashboardHdlr.createResultActual]Response created for Launch3DDashboardHdlr:" + xmlString);
		}
		
		ret = new DSCCommandResult(resultType,xmlString,false);
		return  ret;
	}

}
