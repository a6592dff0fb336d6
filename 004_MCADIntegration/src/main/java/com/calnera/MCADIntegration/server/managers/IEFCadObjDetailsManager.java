/*
 * Serves CAD object detail requests from the client. handleCadObjDetailsCommand unpacks a
 * Hashtable carrying the XML command, a map of object details and a hardlink directory, then
 * builds an IEFCadObjDetails worker. For more than ten listed objects that worker starts as a
 * thread stored on the session under TransactionUID; otherwise it runs inline. getInvalidCacheKeys
 * uses the same worker type to check client cache keys, and canResolveUUIDConflict asks
 * MCADServerGeneralUtil whether the user may resolve a UUID conflict. Failures in the first two
 * are reported with a resource-based message and error code, and in the third with StateFailed.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFCadObjDetails;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

import matrix.db.Context;

/**
 * 
 * A helper class that handles operations which need the session data 
 */
public class IEFCadObjDetailsManager extends IEFManager{

	/**
	 * Keeps the request parameters in the inherited parametersTable.
	 */
	public IEFCadObjDetailsManager(Hashtable httpServletRequestParameters)
	{
		super.parametersTable = httpServletRequestParameters;
	}


	public IEFServerResponse handleCadObjDetailsCommand(Hashtable parameters, Object command, MCADIntegrationSessionData sessionData) 
	{
		Context context = null;
		MCADServerLogger logger = sessionData.getLogger();
		IEFServerResponse response = null;
		IEFCadObjDetails cadObjDetails = null;
		try {
			String integrationName = getServletParameter(parameters, "IntegrationName");
			String operationTransactionId = getServletParameter(parameters, "TransactionUID"); 
			// The command must be a Hashtable with keys commandNode,
			// cadidObjectDetailsForUIEvalutionOnly and userHardlinkDirectory; a missing key yields
			// null, which is passed on as is.
			Hashtable commandData = (Hashtable) command; 

			IEFXmlNode xmlRootNode = (IEFXmlNode)commandData.get("commandNode");
			HashMap cadidObjectDetailsForUIEvalutionOnly = (HashMap)commandData.get("cadidObjectDetailsForUIEvalutionOnly");
			String userHardlinkDirectory = (String) commandData.get("userHardlinkDirectory");
			// The null check on xmlRootNode guards only this logging; the getAttribute call below
			// dereferences it regardless, so a missing commandNode ends in the Throwable handler.
			if(xmlRootNode != null  && sessionData.getLocalConfigObject().isTurnDebugOn() && logger != null)
			{				
				logger.log("[IEFCadObjDetailsManager.handleCadObjDetailsCommand] CadObjectDetails command received from client :"+xmlRootNode.getXmlString(),MCADLogger.DEBUG);
				logger.log("[IEFCadObjDetailsManager.handleCadObjDetailsCommand] cadidObjectDetailsForUIEvalutionOnly :"+cadidObjectDetailsForUIEvalutionOnly,MCADLogger.DEBUG);
			}
			String cname = xmlRootNode.getAttribute("cname");
			// Starts from getSecContext, and a cname of cadnotify swaps in a secondary context
			// obtained under the key cadnotify.
			context= sessionData.getSecContext();
			if(cname.equals("cadnotify"))
			{
				context = sessionData.getSecondaryContext("cadnotify"); // use a cloned context
			}
			
			// lists larger than this are processed in a background thread
			int brokeOffCount = 10;
			
			// The size check below counts only the direct children of the cadobjectlist element.
			IEFXmlNodeImpl cadObjListNode = (IEFXmlNodeImpl)xmlRootNode.getChildByName("cadobjectlist");
			cadObjDetails = new IEFCadObjDetails(context, sessionData, integrationName, xmlRootNode, cadidObjectDetailsForUIEvalutionOnly, userHardlinkDirectory);
			
			// Example: 11 child objects exceed brokeOffCount 10 and run in the background, while
			// 10 or fewer run on this request thread.
			if(cadObjListNode.getChildCount() > brokeOffCount)
			{
				// start comes before setOperationThread, so the worker is already running when it
				// is stored under operationTransactionId.
				cadObjDetails.start();
				sessionData.setOperationThread(operationTransactionId, cadObjDetails);
				// StateNotCompleted tells the client that the details are not part of this
				// response.
				response = getResponseObject("Started executing cadObjectDetails command", "StateNotCompleted");
				if(sessionData.getLocalConfigObject().isTurnDebugOn() && logger != null)logger.log("[IEFCadObjDetailsManager.handleCadObjDetailsCommand] Done getResponseObject => response = "+response,MCADLogger.DEBUG);
			}
			else
			{
				// run is called directly, so the worker executes synchronously on the current
				// thread and no new thread is started.
				cadObjDetails.run();
				// Success is read from the worker after run returns; on failure the worker's error
				// message and code are passed to handleAbortCommand.
				if(cadObjDetails.isSuccessful()){
					response = getResponseObject(cadObjDetails.getServerResponse(), "StateSuccessful");
					if(sessionData.getLocalConfigObject().isTurnDebugOn() && logger != null)
						logger.log("[IEFCadObjDetailsManager.handleCadObjDetailsCommand] Done getResponseObject => response = "+response,MCADLogger.DEBUG);
				}else{
					response = handleAbortCommand (parameters, command, sessionData, cadObjDetails.getErrorMessage(), cadObjDetails.getErrorCode());
					if(sessionData.getLocalConfigObject().isTurnDebugOn() && logger != null)
						logger.log("[IEFCadObjDetailsManager.handleCadObjDetailsCommand] Done handleAbortCommand",MCADLogger.DEBUG);
				}
			}
		} catch (Throwable th) {
			// The message combines resource key IEF0052200038 with the Throwable, and the response
			// state is the derived error code rather than StateFailed.
			String errorStringResource = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0052200038");
			String errorMessage = MCADServerException.getErrorMessage(errorStringResource,th);
			String errorCode = MCADServerException.getErrorCode("IEF0052200038",th);

			// Error logging happens only with debug on, so with debug off this failure leaves no
			// log entry.
			if(sessionData.getLocalConfigObject().isTurnDebugOn() && logger !=null)
			{
				logger.log("[IEFCadObjDetailsManager.handleCadObjDetailsCommand]CRITICAL ERROR: CadObjDetailsInfo has failed : "+errorMessage ,MCADLogger.ERROR);
				logger.printStackTrace(th);
			}
			response = getResponseObject(errorMessage, errorCode);
		}
		// Logged on both the success and the error path whenever debug is on.
		if(sessionData.getLocalConfigObject().isTurnDebugOn() && logger != null)logger.log("[IEFCadObjDetailsManager.handleCadObjDetailsCommand] Done executing command",MCADLogger.DEBUG);

		return response;
	}

	
	public IEFServerResponse getInvalidCacheKeys(Hashtable parameters, Object command, MCADIntegrationSessionData sessionData) 
	{
		Context context = null;
		MCADServerLogger logger = sessionData.getLogger();
		IEFServerResponse response = null;
		IEFCadObjDetails cadObjDetails = null;
		boolean useSecondaryContext = false;
		
		try {
			context = sessionData.getContext();
			// USE_CLONED_CONTEXT is read through MCADUtil.getBoolean to decide whether to switch
			// to the cadnotify secondary context.
			String sftUseSecondaryCtx = getServletParameter(parameters, "USE_CLONED_CONTEXT");
			useSecondaryContext = MCADUtil.getBoolean(sftUseSecondaryCtx);
			String integrationName = getServletParameter(parameters, "IntegrationName");
			if(useSecondaryContext)
			{
				// use a cloned context
				context = sessionData.getSecondaryContext("cadnotify");
			}
			// Here the command is a HashMap of cache keys, not the Hashtable used above; these log
			// lines carry the handleCadObjDetailsCommand tag.
			HashMap sciCacheKeys = (HashMap) command; 
			logger.log("[IEFCadObjDetailsManager.handleCadObjDetailsCommand] getInvalidCacheKeys command received from client :"+sciCacheKeys.toString(),MCADLogger.DEBUG);
			 
			// The worker gets null XML, a null details map and a null hardlink directory, since
			// only getInvalidCacheKeys is called on it.
			cadObjDetails = new IEFCadObjDetails(context, sessionData, integrationName, null, null, null);
			HashSet invlidSCIKeys = cadObjDetails.getInvalidCacheKeys(context, sciCacheKeys);
			logger.log("[IEFCadObjDetailsManager.handleCadObjDetailsCommand] getInvalidCacheKeys command response to client :"+invlidSCIKeys.toString(),MCADLogger.DEBUG);
			// The HashSet returned by the worker is the payload, and an empty set is still a
			// StateSuccessful reply.
			response = getResponseObject(invlidSCIKeys,"StateSuccessful");
		} catch (Throwable th) {
			// Follows the same error pattern as handleCadObjDetailsCommand with resource key
			// IEF0052200298, but logs regardless of the debug setting.
			String errorStringResource = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0052200298");
			String errorMessage = MCADServerException.getErrorMessage(errorStringResource,th);
			String errorCode = MCADServerException.getErrorCode("IEF0052200298",th);
			
			logger.log("[IEFCadObjDetailsManager.getInvalidCacheKeys]CRITICAL ERROR: CadObjDetailsInfo has been Failed. "+errorMessage ,MCADLogger.ERROR);
			logger.printStackTrace(th);
			response = getResponseObject(errorMessage, errorCode);
		}
		
		return response;
	}
	
	public IEFServerResponse canResolveUUIDConflict(Hashtable parameters, Object command, MCADIntegrationSessionData sessionData) 
	{
		Context context = null;
		MCADServerLogger logger = sessionData.getLogger();
		IEFServerResponse response = null;
		MCADServerGeneralUtil generalUtil = null;
		
		try {
			// The same getSecContext context is used both to build the util and for the conflict
			// check.
			context = sessionData.getSecContext();
			String integrationName = getServletParameter(parameters, "IntegrationName");
			generalUtil = new MCADServerGeneralUtil(context, sessionData, integrationName);
			logger.log("[IEFCadObjDetailsManager.canResolveUUIDConflict] canResolveUUIDConflict command received from client :"+integrationName,MCADLogger.DEBUG);
			// Boxed into a Boolean so it can serve as the response payload.
			Boolean canResolve = new Boolean(generalUtil.canUserResolveConflictUUID(context, integrationName));
			logger.log("[IEFCadObjDetailsManager.canResolveUUIDConflict] canResolveUUIDConflict command response to client :"+canResolve,MCADLogger.DEBUG);
			response = getResponseObject(canResolve,"StateSuccessful");
		} catch (Throwable th) {
		
			logger.log("[IEFCadObjDetailsManager.canResolveUUIDConflict]CRITICAL ERROR: CadObjDetailsInfo has been Failed. "+th.getMessage() ,MCADLogger.ERROR);
			logger.printStackTrace(th);
			// Failures here report plain StateFailed with the raw Throwable message, not a
			// resource-based error code.
			response = getResponseObject(th.getMessage(), "StateFailed");
		}
		
		return response;
	}
	

}
