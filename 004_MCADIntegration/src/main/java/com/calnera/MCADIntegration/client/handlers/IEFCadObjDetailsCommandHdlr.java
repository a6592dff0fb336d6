package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFCADObjectDetailsHelper;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/*
 * The class when invoked gets the Object details from the XML Node
 *
 */ 
public class IEFCadObjDetailsCommandHdlr extends CommandHdlr
{
	protected DSCCommand                      command          = null;
	
	protected IEFCADObjectDetailsHelper       cadobjdetailsHelper = null;

	/**
	 * This method is the constructor
	 * @param  integrationName String
	 * @param  dSCClientContext DSCClientContext
	 * @throws DSCClientException
	 */
	public IEFCadObjDetailsCommandHdlr(String integrationName, DSCClientContext dSCClientContext)
		throws DSCClientException	
	{
		super(integrationName, dSCClientContext);
		cadobjdetailsHelper = new IEFCADObjectDetailsHelper(integrationName, dSCClientContext);
	}

	/**
	 * Executes the command
	 */
	public DSCCommandResult execute(DSCCommand command)
	{
		try
		{
				
			performanceLog.log("CADOBJDETAILS_START");
			MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
			this.command        = command;
			
			IEFXmlNodeImpl commandContentNode= (IEFXmlNodeImpl) command.getCommandContent();

			//Compute the file hash codes only if the GCO enables it
			boolean isCalculateHashCode = gco.isEnableHashcodeComputation();
			// Hash codes are generated before reading the details, so the details helper sees the
			// command node after that step.
			if(isCalculateHashCode==true)
			{
				DSCClientHashCodeUtil  clientHashCodeUtil  = new DSCClientHashCodeUtil(clientContext);
				clientHashCodeUtil.generateHashCodeForFiles(commandContentNode, integrationName,false);
			}

			IEFXmlNode info = cadobjdetailsHelper.getCadObjDetails(commandContentNode);
			String canResolve = null;
			if( gco.getCheckUUIDConflict() ){						
				boolean canResolveFlag = clientContext.canResolveUUIDConflict(integrationName);
				canResolve = String.valueOf(canResolveFlag);
			}
			commandResult = createResultActual("StateSuccessful", null, info, canResolve);
			performanceLog.log("CADOBJDETAILS_END");

		}
		catch(Throwable error)
		{
			String strError = "[IEFCadObjDetailsCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" 
				+ error.getMessage();
			clientDebugLog.logError(strError);
			clientDebugLog.printStackTrace(error);
			// Any failure is turned into a failure reply carrying an error code and a localized
			// message, and the progress bar is told about the exception.
			String errorMessage =
				DSCClientException.getErrorMessage(
					clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0051200039"),
					error);
						
			commandResult =
				createResultActual(
					DSCClientException.getErrorCode("IEF0051200039", error),
					errorMessage,
					null,
					null);
			cadobjdetailsHelper.setProgressBarStatusforException(command.getCommandName());
			}
		
		//Setting the status of the command
		this.status = CommandHdlr.COMPLETE;

		return commandResult;
	}

	/**
	 * Create the XML and send it as result
	 * @param  state
	 * @param  reason
	 */
	protected DSCCommandResult createResultActual(String state, String reason, IEFXmlNode node, String canResolve)
	{
		int resultID = 2;
		
		//Create an XML document
		IEFXmlNodeImpl tree = new IEFXmlNodeImpl(1);
		tree.setName("response");

		//Add attributes to the response element
		Hashtable commandOrResponseAttributes = ((IEFXmlNodeImpl)this.command.getCommandContent()).getAttributes();
		if (state.equals("StateSuccessful")) {
			resultID = 1;
			commandOrResponseAttributes.put("result", "success");
		} else {			
			resultID = 2;
			commandOrResponseAttributes.put("result", "failure");
			if (!state.equals("StateFailed"))
				commandOrResponseAttributes.put("errorcode", state);
		}
		String transID = cadobjdetailsHelper.getTransactionUID();
		if (transID != null)
			commandOrResponseAttributes.put("transactionuid", transID);

		//Add the returned node or the reason value to the response
		IEFXmlNodeImpl infoElement = new IEFXmlNodeImpl(1);
		infoElement.setName("info");
		

		if (state.equals("StateSuccessful")) {
			//Add only the returned node
			infoElement.addNode((IEFXmlNodeImpl)node);
			
			// The canresolveuuidconflict attribute is written only on success and only when the
			// GCO requested a UUID-conflict check.
			if (canResolve != null && !canResolve.equals("")) {
				commandOrResponseAttributes.put("canresolveuuidconflict", canResolve);
			}
						
		} else {
			IEFXmlNodeImpl reasonElement = new IEFXmlNodeImpl(1);
			reasonElement.setName("reason");
			reasonElement.setContent(reason);
			infoElement.addNode(reasonElement);
		}
		
		// The attributes are set after the info element is built, because the success branch may
		// still add canresolveuuidconflict to the table.
		tree.setAttributes(commandOrResponseAttributes);
		tree.addNode(infoElement);

		//Convert the tree to string format and store it in XML string variable, strXMLResponse
		String strXmlResponse = tree.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFCadObjDetailsCommandHdlr.createResultActual]Response created for CadObjDetailsCommandHdlr:"+strXmlResponse);
		}
		
		return new DSCCommandResult(resultID, strXmlResponse, false);
	}
}
