/*
 * Builds an XML response that reports a post-checkin result and sends it over a local socket to a
 * port read from a port file. Start stores the context, info text and result flag, and takes the
 * logger from the context when there is one. It then builds the response and writes it.
 * BuildResponse and WriteToSocket both read these fields, so Start must set them first.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.utils.IEFDOExeSupportUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.WriteRespToSocketWorkerTask;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Utility class to trigger job.
 */

public class IEFTriggerJobExecutionAfterCheckin {
	private String _info = "";
	private boolean _result = true;
	
	private DSCClientContext _context = null;
	private MCADLogger _clientLogger = null;
	
	public void Start(DSCClientContext context, String info, boolean result) {
		_info = info;
		_result = result;
		_context = context;
		// The context may be null, in which case there is no logger
		if(null!=_context){
			_clientLogger = _context.getDebugLogger();
		}
		
		WriteToSocket(BuildResponse());		
	}
	
	private String BuildResponse() {

		String response = "";
		IEFXmlNodeImpl xmlnodeResponse = new IEFXmlNodeImpl(1);
		IEFXmlNode infoNode = null;
		IEFXmlNode reasonNode = null;
		xmlnodeResponse.setName("response");    

		xmlnodeResponse.setName("response");   
		
	    // The node's own attribute table is fetched, filled and set back; cname is always
	    // operationinfo and result mirrors _result.
	    Hashtable nodeTag = xmlnodeResponse.getAttributes();
	    nodeTag.put("cname", "operationinfo");
		if(_result)
			nodeTag.put("result", "success");
		else
			nodeTag.put("result", "failure");

	    xmlnodeResponse.setAttributes(nodeTag);
		
			infoNode = new IEFXmlNodeImpl(1);
			infoNode.setName("info");       
			if(_result)
			{
				// On success the info text goes into a node created with 8 instead of 1 and given
				// no name, unlike the named reason element in the failure branch.
				reasonNode = new IEFXmlNodeImpl(8);
				if(null!=_clientLogger && MCADAppletServletProtocol.DEBUG_BUILD) {
					_clientLogger.logDebug("[IEFTriggerJobExecutionAfterCheckin.BuildResponse] _info (succes): "+ _info);
				}
				reasonNode.setContent(_info);
				infoNode.addNode(reasonNode);
			}
			else
			{
				reasonNode = new IEFXmlNodeImpl(1);
				reasonNode.setName("reason");
				reasonNode.setContent(_info);
				if(null!=_clientLogger && MCADAppletServletProtocol.DEBUG_BUILD) {
					_clientLogger.logDebug("[IEFTriggerJobExecutionAfterCheckin.BuildResponse] _info (failure): "+ _info);
				}
				infoNode.addNode(reasonNode);
			}
			
			xmlnodeResponse.addNode(infoNode);
			response = xmlnodeResponse.getXmlString();
			if(null!=_clientLogger && MCADAppletServletProtocol.DEBUG_BUILD){
				_clientLogger.logDebug("[IEFTriggerJobExecutionAfterCheckin.BuildResponse]Response: "+ response);
			}

			return response;
	}
	
	private void WriteToSocket(String response) {
		
		try {
			int portno = -1;
			String filePath	= "";
			// The directory passed to the port lookup is the environment variable named user.home,
			// not the Java system property; System.getenv returns null when it is unset.
			filePath  = System.getenv("user.home");
			
			IEFDOExeSupportUtil utilDO = new IEFDOExeSupportUtil(_clientLogger);
			portno = utilDO.getExternalSocketPort(filePath, "doservice.port");
			
			// The response is written only when a positive port was found; otherwise it is dropped
			// without any log entry.
			if(portno > 0) {
		 		
		 		// A one-thread executor runs the write task, and get() blocks until it ends, so
		 		// Start returns only after the write finishes or fails; finally shuts the pool
		 		// down in both cases.
		 		ExecutorService executor = Executors.newFixedThreadPool(1);
		 		try {
		 			Future<String> [] futureList = new Future[1];
		 			futureList[0] = executor.submit(new WriteRespToSocketWorkerTask(response, portno, _clientLogger));
		 			
		 			String socketResp = futureList[0].get();
		 			if(null!=_clientLogger && MCADAppletServletProtocol.DEBUG_BUILD)
		 				_clientLogger.logDebug("[IEFTriggerJobExecutionAfterCheckin.WriteToSocket]socketResult: " + socketResp);
		 		} finally {
		 			executor.shutdown();
		 		}
		 		
			}
			
		} catch(Exception ex){
			// Exceptions are logged only when a logger exists and are never passed on to the
			// caller.
			if(null!=_clientLogger){
				_clientLogger.logDebug("[IEFTriggerJobExecutionAfterCheckin.WriteToSocket] EXCEPTION while writing to socket!");
				_clientLogger.printStackTrace(ex);
			}
		}
	}
}
