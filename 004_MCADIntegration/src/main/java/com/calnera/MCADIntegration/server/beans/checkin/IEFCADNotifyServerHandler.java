/*
 * Runs a checkin's object-creation step on its own thread. The constructor captures the context,
 * the request XML and the platform flag, and run() builds an
 * MCADObjectsAndStructureCreationHandler and drives manageBusinessObjectOperations with that XML.
 * The result is reported through the inherited fields isSuccessful, successCode, serverResponse,
 * errorMessage, errorCode and isCompleted. On success the handler is also stored in the session
 * under MCAD_BEAN_FOR_CHECKIN. While run() is in progress, other threads can poll progress and
 * push client status; both are forwarded to the handler once it exists.
 */
package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADBeanThread;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

public class IEFCADNotifyServerHandler extends MCADBeanThread
{
	private MCADServerLogger _logger = null;
	private MCADServerResourceBundle serverResourceBundle = null;
	private Context contextForRun = null;
    private MCADIntegrationSessionData _integSessionData = null;
	private IEFXmlNode xmlRootNode = null;
	private String sIsWindows = null;
	private MCADMxUtil _util = null;
	/**
	 * Volatile because run() assigns it on the worker thread while getProgressBarStatusDetails and
	 * setOperationStatusFromClient read it from other threads; it stays null until run() reaches
	 * the handler construction.
	 */
	private volatile MCADObjectsAndStructureCreationHandler boCreator = null;

	public IEFCADNotifyServerHandler(Context contxt, IEFXmlNode xmlNode, MCADIntegrationSessionData integSessionData,
			String sIntegrationName, String IsWindows)
	{
		contextForRun = contxt;
		_integSessionData = integSessionData;
		xmlRootNode = xmlNode;
		sIsWindows = IsWindows;
		integrationName = sIntegrationName;
        _logger = integSessionData.getLogger();
        serverResourceBundle = integSessionData.getResourceBundle();
        _util = new MCADMxUtil(contxt,_logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
	}

	public void run()
	{
		try
		{			
			MCADLocalConfigObject localConf = _integSessionData.getLocalConfigObject();
			if (localConf.isTurnDebugOn())
			{
				_logger.log("[IEFCADNotifyServerHandler:run] Entered ... ", MCADLogger.DEBUG);
				_logger.log("[IEFCADNotifyServerHandler:run] xmlRootNode ... " + xmlRootNode.getXmlString(), MCADLogger.DEBUG);
			}

			// create handler
			boCreator = new MCADObjectsAndStructureCreationHandler(contextForRun, 
				xmlRootNode, _integSessionData, integrationName, sIsWindows);

			MCADUtil.logTimeForOperation("Start Parallel Object Creation");
					
			boCreator.manageBusinessObjectOperations(contextForRun, xmlRootNode);
			
			MCADUtil.logTimeForOperation("End Parallel Object Creation");
			serverResponse = "CAD_NOTIFY_SUCCESS";
			// Stored only after manageBusinessObjectOperations returns normally, so a run that
			// throws does not put its handler under this key.
			_integSessionData.setSessionObjectByKey("MCAD_BEAN_FOR_CHECKIN", boCreator);

			if (localConf.isTurnDebugOn())
				_logger.log("[IEFCADNotifyServerHandler:run] Exit ... ", MCADLogger.DEBUG);

			isSuccessful = true;
			successCode = "StateSuccessfulIntermediate"; 
		}
		catch (Throwable t)
		{
			String message = "[IEFCADNotifyServerHandler.Run] Exception:"+t.getMessage();
			_logger.printStackTrace(t);
			_logger.log( message, MCADLogger.ERROR);
			isSuccessful = false;
			errorMessage = MCADServerException.getErrorMessage( serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0252200264"),t);

			errorCode = MCADServerException.getErrorCode("IEF0252200264", t);
			// we need to process any messages on the client task list
			String sErrorMessageFromClient = _util.getErrorMessageFromClientTaskList(contextForRun);
					  
			// The final error text is the resource-bundle message for IEF0252200264 combined with
			// the cause, followed by whatever error text the client task list yields for this
			// context.
			errorMessage = errorMessage + sErrorMessageFromClient;	
		}
		finally
		{
			// Set in finally so anything polling isCompleted sees completion whether run()
			// succeeded or threw.
			isCompleted = true;
		}
	}

	// progress details come from the creation handler once it exists
	public Hashtable getProgressBarStatusDetails()
	{
		// Until run() has created the handler, the base class's details are returned; after that,
		// the handler's table replaces them entirely.
		Hashtable progressStatusDetails = super.getProgressBarStatusDetails();
		if (boCreator != null)
		{
			progressStatusDetails = boCreator.getProgressBarStatusDetails();
		}
		return progressStatusDetails;
	}
	
	public void setOperationStatusFromClient(String operationStatus)
	{
		_logger.log("[IEFCADNotifyServerHandler:setOperationStatusFromClient] operationStatus ... " + operationStatus, MCADLogger.DEBUG);
		if (boCreator != null)
		{
			boCreator.setOperationStatusFromClient(operationStatus);
		}
	}
}
