package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFCreateUsingTemplateDataCreator;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Access;
import matrix.db.Context;
import matrix.db.Person;

/**
 * <code>IEFCreateUsingTemplateManager</code> is a class which is used for
 * handling CreateUsingTemplate command which comes from client.
 * 
 */ 
public class IEFCreateUsingTemplateManager extends IEFManager {

	
	/**
	 * Constructor used to get the Hashtable.
	 * 
	 * @param hashParam
	 *            Hashtable containing input data.
	 */
	public IEFCreateUsingTemplateManager(Hashtable hashParam)
	{
		super.parametersTable = hashParam ;
	}

	
	/**
	 * This method is used for fetching the page data for the CreateUsingTemplate command.
	 * The user needs checkin and checkout access.
	 * @param hashParam : 	  Hashtable containing registered parameters
	 * @param objParam : 	  xml input containing all the parameters passed by the client
	 * @param data : 	  MCADIntegrationSessionData instance
     * @return serverResp : This is the server response send back to the client 
	 *  
	 */ 	
	public IEFServerResponse handleCreateUsingTemplateCommand(Hashtable hashParam, Object objParam, MCADIntegrationSessionData data) 
	{
		IEFServerResponse serverResp = null;
		MCADServerLogger logger = data.getLogger();
		logger.log("[IEFCreateUsingTemplateManager.handleCreateUsingTemplateCommand]...", MCADLogger.DEBUG);
		try {
			// extracting the parameters and converting to the necessary format
			String integrationName = getServletParameter(hashParam,	"IntegrationName");
			String command = getServletParameter(hashParam,	"iid");
			String sourceDetails = getServletParameter(hashParam,	"sourceDetails");
			Context context = data.getContext();
			
			// The checks use the person's access mask from the context. Bit 4 is treated as
			// checkin access and bit 3 as checkout access.
			Access accessMask = Person.getAccessMask(context);
			// checkin access
			if(!accessMask.has(4))
				MCADServerException.createException(data.getResourceBundle().getString("mcadIntegration.Server.Message.CreateUsingTemplateNoCheckinAccessToUser"), null);
			// checkout access
			if(!accessMask.has(3))
				MCADServerException.createException(data.getResourceBundle().getString("mcadIntegration.Server.Message.CreateUsingTemplateNoCheckoutAccessToUser"), null);
			
			MCADLocalConfigObject localConfigObject = data.getLocalConfigObject();
			// creating inputXml(containing the page details) from the inputstream
			IEFXmlNode inputXml = (IEFXmlNode) objParam;
			// Printing the input Xml if the debug prop is on
			if (localConfigObject.isTurnDebugOn()) logger.log(	"[IEFCreateUsingTemplateManager.handleCreateUsingTemplateCommand] CreateUsingTemplate process started"+ inputXml, MCADLogger.DEBUG);
			// populating the outputXml based on the command parameters
			IEFCreateUsingTemplateDataCreator createUsingTemplateDataCreator = new IEFCreateUsingTemplateDataCreator(data, integrationName, command, sourceDetails, inputXml);
			IEFXmlNode outputXmlTree = createUsingTemplateDataCreator.buildPage(context);
			logger.log("[IEFCreateUsingTemplateManager.handleCreateUsingTemplateCommand] CreateUsingTemplate process completed", MCADLogger.DEBUG);
			// setting the output stream to the client from the outputXml 
			serverResp = setServletOutput(data, integrationName, outputXmlTree, "StateSuccessful");
			
		} catch (Throwable e) {
			String errorMessage = e.getMessage();
			logger.log("[IEFCreateUsingTemplateManager.handleCreateUsingTemplateCommand]CRITICAL ERROR: Failed while executing the command. Error :" +  errorMessage, MCADLogger.CRITICAL_ERROR);
			serverResp = getResponseObject(errorMessage,"StateFailed");
		}
		return serverResp;
	}

}
