/*
 * Answers a session-info command by gathering a TGT string and a services description, either from
 * a list given to the constructor or fetched from the server while the session is alive. It then
 * builds an XML response whose info node carries one JSON object combining both. execute fills the
 * two info fields, calls createResultActual (which calls getFinalJsonInfo on success) and can then
 * push the response text to a local socket on the port given through setPortNumber. Any exception
 * inside execute becomes a failure result instead of propagating, so the socket flag and port must
 * be set before execute runs.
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
	 * Filled by execute before createResultActual reads them through getFinalJsonInfo, so each
	 * call overwrites the values of the previous one.
	 */
	private String _tgtInfo = null;
	private String _allServiceInfo = null;
	private DSCClientContext _clientContext = null;
	private List<String> _infoList = null;
	

	/**
	 * Stays 0 unless setPortNumber is called before execute with socket writing switched on.
	 */
	private int _externalEXEPortNumber = 0;
	private String _xmlResult = null;
	private boolean _bwriteToSocket = false;
	
	public IECSessionInfoHdlr(String cmdName, DSCClientContext contxt) {
		super(cmdName,contxt);
		_clientContext = contxt;
	}
	
	public IECSessionInfoHdlr(String cmdName, DSCClientContext contxt, List<String> infoList) {
		super(cmdName,contxt);
		_clientContext = contxt;
		_infoList = (ArrayList<String>) infoList;
	}
	
	public void setWriteToSocket(boolean val)
	{
		_bwriteToSocket = val;
	}
	
	@Override
	public DSCCommandResult execute(DSCCommand command) {
		this.command = command;
		DSCCommandResult cResult = null;
		try{
			// With a non-empty list, index 0 is taken as the TGT and index 1 as the service info;
			// a list with only one entry makes get(1) throw, and the outer catch turns that into a
			// failure result.
			if((null != _infoList) && (_infoList.size() > 0))
			{
				_tgtInfo = _infoList.get(0);
				_allServiceInfo = _infoList.get(1);
				if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]input list has values");
				if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]_tgtInfo: " +_tgtInfo);
				if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]_allServiceInfo: " +_allServiceInfo);
			}
			else
			{
				DSCClientServerCommunicator servComm = new DSCClientServerCommunicator(_clientContext);
				if(checkForSessionAlive(servComm))
				{
					clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]input list no has values. Getting the information");
					_tgtInfo = DSCClientUtil.getTGT(_clientContext);
					String myAppsURL = clientContext.getMyAppsURL();
					_allServiceInfo = DSCClientUtil.getAllServicesInfo(_clientContext, myAppsURL);					
				}
				else
				{
					// createException throws, and the outer catch answers the failure with this message.
					DSCClientException.createException("You should not be getting this exception. Either session has expired or there is a failure in creating new session. Please try logging out and logging in again.", null);
				}
			}
			
			if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]_tgtInfo: " +_tgtInfo);
			if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]_allServiceInfo: " +_allServiceInfo);
			
			// Success needs both values present and non-empty; either one missing gives a failure
			// with a fixed reason and no error code.
			if ((null != _tgtInfo && !_tgtInfo.isEmpty()) && (null != _allServiceInfo && !_allServiceInfo.isEmpty()))
				cResult = createResultActual(true, null, null);
			else
				cResult = createResultActual(false, "Failed to get TGT or services information", null);
			
			if(_bwriteToSocket)
			{
				ExecutorService service = null;
				try
				{
					// The single-thread pool runs the write, and get() blocks until it completes,
					// so execute returns only after the write has finished or failed; write
					// failures are only logged and the result is returned unchanged.
					service = Executors.newFixedThreadPool(1);
					@SuppressWarnings("unchecked")
					Future<String>[] futureList = new Future [1];
					futureList[0] = service.submit(new WriteRespToSocketWorkerTask(cResult.getResponse(), _externalEXEPortNumber, clientDebugLog));
					String writeStatus = futureList[0].get();	
					if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IECSessionInfoHdlr.execute]socketResult: " +writeStatus);
				}
				catch ( Exception e )
				{
					if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IECSessionInfoHdlr.execute] writing to socket failed: " +e.getMessage());
				}
				finally
				{
					if(null != service)
						service.shutdown();
				}
			}		
		}
		catch(Exception e)
		{
			String errorMessage = e.getMessage();
			String error="[IECSessionInfoHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + e.getMessage();
			clientDebugLog.logError(error);
			clientDebugLog.printStackTrace(e);
			// The log text is discarded here, so the reason sent back is just a space plus the
			// exception message; for message "timeout" the reason becomes " timeout", and for a
			// null message it is empty.
			error = "";
			String errorCode = DSCClientException.getErrorCode("StateFailed",e);
			if(errorMessage != null && !errorMessage.isEmpty()){
				error+=" "+errorMessage;
			}

			cResult = createResultActual(false, error, errorCode);			
		}
		
		return cResult;
	}

	/**
	 * Builds the XML response and wraps it with code 1 on success or 2 on failure; success always
	 * gets code 1 because getFinalJsonInfo never returns an empty string.
	 */
	private DSCCommandResult createResultActual(boolean exeRes, String reasonParam, String errorCode)
	{
		IEFXmlNodeImpl respNode = new IEFXmlNodeImpl(1);
		respNode.setName("response");
		int retCode = -1;
		String xmlString = null;
		String finalJsonInfo="";
		String writeMessage="";
		
		if(exeRes)
		{
			finalJsonInfo = getFinalJsonInfo("success");
			writeMessage=finalJsonInfo;
		}
		
		Hashtable<String,String> respAttrs;
		// When a command exists, its own content node becomes the response, so the reply keeps the
		// command's attributes and only adds result, errorcode and info; the node created above is
		// then unused.
		if(null != command)
		{
			respNode = (IEFXmlNodeImpl) command.getCommandContent();
			respAttrs = respNode.getAttributes(); 
		}
		else
		{
			respNode.setName("response");
			respAttrs = respNode.getAttributes(); 
			respAttrs.put("cname", "iecsessioninfo");
		}
		if(exeRes)
		{
			respAttrs.put("result", "success");	
		}
		else
		{
			respAttrs.put("result", "failure");
			// The generic StateFailed code is never written as an attribute, so callers see an
			// errorcode only for more specific codes.
			if(null != errorCode && (!errorCode.equals("")) && (!errorCode.equals("StateFailed")))
				respAttrs.put("errorcode", errorCode);
		}
		respNode.setAttributes(respAttrs);
		
		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		if(exeRes)
		{
			if(null != writeMessage && !writeMessage.isEmpty())
			{
				IEFXmlNodeImpl valueNode = new IEFXmlNodeImpl(8);
				retCode = 1;
				if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IECSessionInfoHdlr.createResultActual]finalJsonInfo: " +finalJsonInfo);
				valueNode.setContent(writeMessage);
				infoNode.addNode(valueNode);
			}
		}
		else
		{
			IEFXmlNodeImpl failNode = new IEFXmlNodeImpl(1);
			failNode.setName("reason");
			failNode.setContent(reasonParam);
			infoNode.addNode(failNode);
			retCode = 2;
		}
		respNode.addNode(infoNode);

		xmlString = respNode.getXmlString();
		
		if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IECSessionInfoHdlr.createResultActual]Response: " +xmlString);

		return new DSCCommandResult(retCode, xmlString, false);		
	}
	
	
	/**
	 * Both values are appended without quotes or escaping, so they must already be valid JSON
	 * values; with TGT {"t":1} and services [] this gives { "result":"success", "iecsessioninfo":
	 * { "transientinfo":{"t":1},"serviceinfo":[]} }.
	 */
	private String getFinalJsonInfo(String result)
	{		
		String finalJsonNode = "{ \"result\":\"" + result + "\", \"iecsessioninfo\": { ";
		StringBuffer sb = new StringBuffer();
		sb.append(finalJsonNode);
		sb.append("\"transientinfo\":");
		sb.append(_tgtInfo);
		sb.append(",");
		sb.append("\"serviceinfo\":");
		sb.append(_allServiceInfo);
		sb.append("} }");
		return sb.toString();
	}
	
	public void setPortNumber(int externalEXEPortNumber)
	{
		_externalEXEPortNumber = externalEXEPortNumber;
	}
}
