/*
 * Answers a command asking for a CAS transient token for a service URL. execute first checks the
 * session through a fresh server communicator, reads the URL from the command's serviceURL child,
 * and calls getCAS_TransientToken, which uses the client context's CAS URL. Success, a missing URL
 * and caught throwables are turned into an XML response by createResultActual, which reads the
 * stored command and token fields.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * Fetches a CAS transient token for the service URL given in the command.
 */
public class GetCasTransientInfoCommandHdlr extends CommandHdlr{
	private DSCClientContext _clientContext = null;
	private String _serviceURL = null;
	private boolean _IsSessionAlive = true;
	/**
	 * Token from the latest fetch; createResultActual writes it into the success response, so it
	 * must be set before that call.
	 */
	private String _casTransientToken = null;
	private String _jsonServicesInfo = null;	

	public GetCasTransientInfoCommandHdlr(String sIntegrationName,
			DSCClientContext oClientContext) {
		super(sIntegrationName, oClientContext);
		_clientContext =oClientContext;
	}

	public DSCCommandResult execute(DSCCommand aCommand) {
		DSCCommandResult result = null;
		this.command = aCommand;		

		try {			
			// A new communicator is made for each execute call and used only for the session
			// check.
			DSCClientServerCommunicator serverCommunicator = new DSCClientServerCommunicator(_clientContext);
			
			if (checkForSessionAlive(serverCommunicator)) {
				IEFXmlNodeImpl _commandContent = (IEFXmlNodeImpl) aCommand.getCommandContent();
				if (_commandContent != null) {
					// The URL is read only when the content has child elements; otherwise
					// _serviceURL keeps the value from an earlier call, or stays null on the
					// first.
					if (_commandContent.elements().hasMoreElements()) {
						// Expects a serviceURL child whose first child holds the URL as its
						// content.
						IEFXmlNode serivceUrlNode = _commandContent.getChildByName("serviceURL").getFirstChild();
						String transientToken = "";
						_serviceURL = serivceUrlNode.getContent();
					}

					// A null or empty URL returns a failure response with reason "Service URL is
					// missing" and no errorcode attribute, since errCode is null.
					if (null == _serviceURL || _serviceURL.isEmpty()) {
						return createResultActual(false, "Service URL is missing", null);
					}
					
					_casTransientToken = getCAS_TransientToken(_serviceURL);
					// An empty token, which getCAS_TransientToken returns when there is no context
					// or the lookup throws, is not treated as success.
					if(null != _casTransientToken && !_casTransientToken.isEmpty()) {
						result = createResultActual(true, "Transient token fetched successfully", null);
					}
					else {
						DSCClientException.createException("Failed to get the transient token information.", null);
					}
					
				}
				else {
					DSCClientException.createException("Command is empty", null);
				}
				
			}
			else
			{
				DSCClientException
				.createException("You should not be getting this exception. Either session has expired or there is a failure in creating new session. Please try logging out and logging in again.",
									null);
			}
		} catch (Throwable t) {
			String errorMessage = t.getMessage();
			String debugMessage = "[GetCasTransientInfoCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"
					+ t.getMessage();
			clientDebugLog.logError(debugMessage);
			clientDebugLog.printStackTrace(t);
			String msg = "";
			// When this yields StateFailed, createResultActual leaves the errorcode attribute out
			// of the response.
			String errCode = DSCClientException.getErrorCode("StateFailed", t);
			if((errorMessage != null) && !errorMessage.isEmpty() )
			{
				// The reason starts with a space when a message exists, so message "timeout" gives
				// " timeout"; with no message it stays empty.
				msg = msg + " " + errorMessage;
			}
			
			result = createResultActual(false, msg , errCode);
			
		}
		return result;
	}

	
	/**
	 * This method is to get transient token from CAS API.
	 * */
	private String getCAS_TransientToken(String serviceURL) {
		// Stays empty when there is no client context or the lookup throws; the error is only
		// logged.
		String casTransientToken = "";		
		try {
			if (null != _clientContext) {
				String casURL = _clientContext.getCASURL();
				casTransientToken = DSCClientUtil.getCAS_TransientInfo(_clientContext, casURL, serviceURL);
			}
		}
		catch (Exception e) {
			String debugMessage = "[GetCasTransientInfoCommandHdlr.getCAS_TransientToken]CRITICAL ERROR: Error while executing the command. Error :"
					+ e.getMessage();
			clientDebugLog.logError(debugMessage);
			clientDebugLog.printStackTrace(e);
		}				
		return casTransientToken;
	}
	
	/**
	 * Builds response/info with the command's attributes and result set to success or failure.
	 * Success adds a cas_transient node holding _casTransientToken and result code 1; failure adds
	 * a reason node with msg and code 2, plus errorcode when errCode is not null, empty or
	 * StateFailed.
	 */
	private DSCCommandResult createResultActual(boolean result, String msg, String errCode) {
		int resultVal = 1;
		IEFXmlNodeImpl error_response_node = new IEFXmlNodeImpl(1);
		error_response_node.setName("response");
		Hashtable attributes = ((IEFXmlNodeImpl) this.command.getCommandContent()).getAttributes();
		if (result) {
			attributes.put("result", "success");
		} else {
			attributes.put("result", "failure");
			if ((null != errCode) && !(errCode.equals("")) && !(errCode.equals("StateFailed"))) {
				attributes.put("errorcode", errCode);
			}
		}
		error_response_node.setAttributes(attributes);
		IEFXmlNodeImpl error_node = new IEFXmlNodeImpl(1);
		error_node.setName("info");

		if (result == true) {
			resultVal = 1;
			IEFXmlNodeImpl casTransientNode = new IEFXmlNodeImpl(
					8);
			casTransientNode.setName("cas_transient");
			IEFXmlNode casTransientValue = casTransientNode;
			
				casTransientValue.setContent(_casTransientToken);
				error_node.addNode(casTransientValue);

		} else {
			IEFXmlNodeImpl errMessageNode = new IEFXmlNodeImpl(
					1);
			errMessageNode.setName("reason");
			errMessageNode.setContent(msg);
			error_node.addNode(errMessageNode);
			resultVal = 2;
		}
		error_response_node.addNode(error_node);
		String resultantXML = error_response_node.getXmlString();

		String errorMessage = MCADAppletServletProtocol.DEBUG_BUILD ? ("[GetCasTransientInfoCommandHdlr.createResultActual]"
				+ "Response created for GetCasTransientInfoCommandHdlr:" + resultantXML)
				: "";
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug(errorMessage);
		}
				
		return new DSCCommandResult(resultVal, resultantXML, false);
	}	
	
}
