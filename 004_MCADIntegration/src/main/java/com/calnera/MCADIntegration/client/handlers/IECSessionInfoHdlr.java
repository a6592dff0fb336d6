/*
 * Builds the response to the iecsessioninfo command from four values: a ticket, an apps URL, a
 * services description and a tenant. The values come either from a list given to the constructor
 * or, when no list is given, from the client context once a live session is confirmed. execute
 * stores the values in fields and checks them, then createResultActual wraps a JSON body from
 * getFinalJsonInfo in an XML response. If setWriteToSocket(true) was called, the response is also
 * written to the port set by setPortNumber on one worker thread, and execute waits for that write
 * to finish. Exceptions raised in execute's main path become a failure response instead of
 * propagating.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.WriteRespToSocketWorkerTask;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class IECSessionInfoHdlr extends CommandHdlr {
	/**
	 * The four values below are filled by execute and read by getFinalJsonInfo, so they must be
	 * set before a success result is built.
	 */
	private String _tgtInfo = null;
	private String _myAppsURL = null;
	private String _allServiceInfo = null;
	private String _currentTenantInfo = null;
	private DSCClientContext _clientContext = null;
	private List<String> _infoList = null;
	/**
	 * Stays 0 unless setPortNumber is called, and it is read only when socket writing is enabled.
	 */
	private int _externalEXEPortNumber = 0;
	private String _xmlResult = null;
    private boolean _bwriteToSocket = false;
    
	public IECSessionInfoHdlr(String commandName, DSCClientContext clientContext) {
		super(commandName, clientContext);
		this._clientContext = clientContext;
	}

	public IECSessionInfoHdlr(String commandName, DSCClientContext clientContext, List<String> list) {
		super(commandName, clientContext);
		this._clientContext = clientContext;
		// The cast means that a List which is not an ArrayList fails here with a
		// ClassCastException.
		this._infoList = (ArrayList<String>) list;
	}

    public void setWriteToSocket(boolean bwriteToSocket) {
        this._bwriteToSocket = bwriteToSocket;
    }
    
	@Override
	public DSCCommandResult execute(DSCCommand command) {
		this.command = command;
		DSCCommandResult resultValue = null;

		try {
			// Only a non-empty list is checked, yet four entries are read, so a list of one to
			// three entries throws IndexOutOfBoundsException, which the outer catch turns into a
			// failure.
			if(null != _infoList  && _infoList.size() > 0 ) {
				_tgtInfo = _infoList.get(0) ;
				_myAppsURL =  _infoList.get(1) ;
				_allServiceInfo = _infoList.get(2) ;
				// The fourth entry is appended to the JSON unchanged, so it must already be a
				// quoted JSON string, like the value built in the other branch.
				_currentTenantInfo =  _infoList.get(3) ;
				if(MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]input list has values");
					clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]_tgtInfo present: " + (null != _tgtInfo && !_tgtInfo.isEmpty()));
					clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]_myAppsURL: " + _myAppsURL);
					clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]_allServiceInfo: " + _allServiceInfo);
					clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]_currentTenantInfo: " + _currentTenantInfo);
				}
			} else {
				// When no list is supplied the values are fetched here, the tenant quoted as the
				// login's session info sends it.
				DSCClientServerCommunicator serverCommunicator = new DSCClientServerCommunicator(_clientContext);
				// The session is checked before any value is fetched, so an expired session never
				// reaches the fetch calls.
				boolean sessionAlive = checkForSessionAlive(serverCommunicator);
				if(sessionAlive) {
					clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]input list no has values. Getting the information");
					_tgtInfo = DSCClientUtil.getTGT(_clientContext);
					_myAppsURL = clientContext.getRegistryURL();
					// Falls back to the myApps URL when the registry URL is null or empty.
					if(_myAppsURL == null || _myAppsURL.length() == 0 ) {
						_myAppsURL = clientContext.getMyAppsURL();
					}
					_allServiceInfo = DSCClientUtil.getAllServicesInfo(_clientContext, _myAppsURL);
					String tenant = clientContext.getTenantName();
					if(null == tenant || tenant.isEmpty())
						tenant = clientContext.getTenant();
					// For tenant t1 this gives "t1" with its quotes, and a null tenant gives a
					// pair of empty quotes, which still passes the null check below.
					_currentTenantInfo = "\"" + (null != tenant ? tenant : "") + "\"";
				} else {
					// createException throws, and the outer catch answers the failure with this message.
					DSCClientException
					.createException("You should not be getting this exception. Either session has expired or there is a failure in creating new session. Please try logging out and logging in again.", null);
				}
			}
			
			if(MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]_tgtInfo present: " + (null != _tgtInfo && !_tgtInfo.isEmpty()));
				clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]_myAppsURL: " + _myAppsURL);
				clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]_allServiceInfo: " + _allServiceInfo);
				clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]_currentTenantInfo: " + _currentTenantInfo);
			}

			// The ticket, URL and services must be non-empty, but the tenant only has to be
			// non-null, so an empty quoted tenant still counts as success.
			if (null != _tgtInfo && !_tgtInfo.isEmpty()
					&& null != _myAppsURL && !_myAppsURL.isEmpty()
					&& null != _allServiceInfo && !_allServiceInfo.isEmpty()
					&& null != _currentTenantInfo) {
				resultValue = createResultActual(true, null, null);
			} else {
				resultValue = createResultActual(false,	"Failed to get TGT or services information", null);
			}
            // The socket write runs after the result is built, and its failures are only logged,
            // so the returned result is the same either way.
            if (_bwriteToSocket) {
                ExecutorService es = null;
                try {
                    es = Executors.newFixedThreadPool(1);
                    Future[] allFutures = new Future[1];
                    allFutures[0] = es.submit(new WriteRespToSocketWorkerTask(resultValue.getResponse(), _externalEXEPortNumber,clientDebugLog)); //write to socket
                    // get blocks until the worker finishes, so the write is complete before
                    // execute returns.
                    String socketResult = (String)allFutures[0].get();
                    if(MCADAppletServletProtocol.DEBUG_BUILD) {
                        clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]socketResult: " + socketResult);
                    } 
                } catch (Exception e) {
                    if(MCADAppletServletProtocol.DEBUG_BUILD) {
                        clientDebugLog.logDebug("[IECSessionInfoHdlr.execute] writing to socket failed: " + e.getMessage());
                    }       
                }   finally {
                    if (es != null) {
                        es.shutdown();
                    }
                }
            } 
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			clientDebugLog.logError("[IECSessionInfoHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + e.getMessage());
			clientDebugLog.printStackTrace(e);	
			String error = "";		
			String errorCode = DSCClientException.getErrorCode("StateFailed", e);
			
			// The message is prefixed with a space, so "timeout" becomes " timeout", and an
			// exception with no message gives an empty reason.
			if (null != errorMessage && !errorMessage.isEmpty()) {
				error = error + " " + errorMessage;
			} 

			resultValue = createResultActual(false, error, errorCode);
		}
		return resultValue;
	}

	/**
	 * Return code 1 marks success and 2 marks failure, and the XML string becomes the result's
	 * response.
	 */
	private DSCCommandResult createResultActual(boolean res, String reason, String errorCode){
		int returnCode = 1;
		
		IEFXmlNodeImpl cmdRes = new IEFXmlNodeImpl(1);
		cmdRes.setName("response");
		IEFXmlNodeImpl responseNode = null;
		IEFXmlNodeImpl contentNode = null;
		
		String info = "";
		String finalJsonInfo = "";
		if (res) {
			info = "success";
			finalJsonInfo = getFinalJsonInfo(info);
		} 

		Hashtable resAttributes = null;
		
		// When a command is present, its own content node becomes the response root, so its
		// existing attributes are kept and the node made above is set aside; otherwise the new
		// node is named with the command name.
		if (null != command) {
			cmdRes = (IEFXmlNodeImpl) command.getCommandContent();
			resAttributes = cmdRes.getAttributes();

		} else {
			cmdRes.setName("response");
			resAttributes = cmdRes.getAttributes();
			resAttributes.put("cname", "iecsessioninfo");
		}

		if (res) {
			resAttributes.put("result", "success");
		} else {
			resAttributes.put("result", "failure");
			// The StateFailed code and an empty code are left off the response, so only more
			// specific codes reach the caller.
			if (null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed") ) {				
				resAttributes.put("errorcode", errorCode);
			}
		}

		cmdRes.setAttributes(resAttributes);

		responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("info");

		// info is non-empty only when res is true, so this branch is taken exactly on success.
		if (res == true && null != info && !info.isEmpty()) {
			contentNode = new IEFXmlNodeImpl(8);
			if(MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[IECSessionInfoHdlr.createResultActual]finalJsonInfo length: " + finalJsonInfo.length());
			}

			contentNode.setContent(finalJsonInfo);
		} else {
			// Every failure, including an unexpected exception, reports its text in a reason
			// element inside info.
			contentNode = new IEFXmlNodeImpl(1);
			contentNode.setName("reason");
			contentNode.setContent(reason);
			returnCode = 2;
		}
		responseNode.addNode(contentNode);

		cmdRes.addNode(responseNode);
		String responseString = cmdRes.getXmlString();
		if(MCADAppletServletProtocol.DEBUG_BUILD) {
			// the success response carries the session ticket, so only failures are logged in full
			clientDebugLog.logDebug("[IECSessionInfoHdlr.createResultActual]Response: " + (res ? "<session info omitted>" : responseString));
		}
		// create the result object
		DSCCommandResult resultObject = new DSCCommandResult(returnCode, responseString, false);
		return resultObject;
	}

	private String getFinalJsonInfo(String result) {
		// The body takes the form { "result":"success", "iecsessioninfo": {
		// "transientinfo":T,"myappsurl":"U","serviceinfo":S,"tenant":N} }, where T, S and N are
		// inserted unquoted and U is quoted but not escaped.
		String resultJson = "{ \"result\":" + "\"" + result + "\"" + ", " + "\"iecsessioninfo\": { " ;
		StringBuffer jsonInfo = new StringBuffer();
		jsonInfo.append(resultJson);
		jsonInfo.append("\"transientinfo\":");
		jsonInfo.append(_tgtInfo);
		jsonInfo.append(",");
		jsonInfo.append("\"myappsurl\":" + "\"" + _myAppsURL + "\"");
		jsonInfo.append(",");
		jsonInfo.append("\"serviceinfo\":");
		jsonInfo.append(_allServiceInfo);
		jsonInfo.append(",");
		jsonInfo.append("\"tenant\":");
		jsonInfo.append(_currentTenantInfo);
		jsonInfo.append("} }");
		return jsonInfo.toString();
	}
	
	/**
	 * Must be called before execute when socket writing is on, otherwise the write targets port 0.
	 */
	public void setPortNumber(int portNumber) {
		this._externalEXEPortNumber = portNumber;
	}
}
