package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFCADObjectDetailsHelper;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

/**
 * Web-service variant that returns CAD object details together with the UUID conflict flag.
 */
public class WebserviceCadObjDetailsCommandHdlr extends IEFCadObjDetailsCommandHdlr {

	public WebserviceCadObjDetailsCommandHdlr(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}
	
	/*
	 * Collects the details of the selected CAD objects and returns them
	 * in the response, together with the UUID conflict resolution flag
	 * when the GCO asks for UUID conflict checks.
	 */
	
	@Override
	public DSCCommandResult execute(DSCCommand command){
		try {
			MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);

			this.command = command;
			//Response is created from the command's content. And the attributes that need to be
			//set in the response is set in the createResultActual method called in the end.
			IEFXmlNodeImpl root = (IEFXmlNodeImpl)(command.getCommandContent());
			IEFCADObjectDetailsHelper cadObjDetailsHelper = new IEFCADObjectDetailsHelper(integrationName, clientContext);

			IEFXmlNode cadObjDetails = cadObjDetailsHelper.getCadObjDetails(root);
			
			String canResolveConflictStr = null;

			// The conflict flag is sent only when the GCO asks for UUID conflict checks; otherwise
			// it stays null and is left out of the response.
			if (gco.getCheckUUIDConflict())
			{
				boolean canResolveConflict = clientContext.canResolveUUIDConflict(integrationName);
				canResolveConflictStr = String.valueOf(canResolveConflict);
			}
			commandResult = createResultActual(
							"StateSuccessful", null, 
							cadObjDetails, canResolveConflictStr);
		} catch (Throwable th) {//catch all,something that is not caught by code
			String message = "[WebserviceCadObjDetailsCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + th.getMessage();
			clientDebugLog.logError(message);
			clientDebugLog.printStackTrace(th);
			String errorCode = "IEF0051200039";
			String exceptionMessage = clientResourceBundle.getString("mcadIntegration.Client.Message."+errorCode);
			exceptionMessage = DSCClientException.getErrorMessage(exceptionMessage, th);
			commandResult = createResultActual(DSCClientException.getErrorCode(errorCode, th), exceptionMessage, null, null);
		}		
		return commandResult;
	}

}
